// Stand-in for the GL wallpaper library (shipped shortened): the wallpaper service whose engines are n.
package a.a.a.a;

import android.service.wallpaper.WallpaperService;

public abstract class m extends WallpaperService {
}
