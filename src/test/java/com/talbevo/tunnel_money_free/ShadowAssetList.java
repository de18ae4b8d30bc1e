/*
 * Filters the inherited Robolectric asset listing for API 34 and up. A name containing a slash
 * lies in a subfolder and is dropped, so listing a folder such as im or pe yields only the files
 * directly in it.
 */
package com.talbevo.tunnel_money_free;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

// Robolectric 4.18.1 lists every nested file in AssetManager.list(): keep the direct children only
@Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
public class ShadowAssetList extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		List<String> children = new ArrayList<String>();
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
			if (name.indexOf('/') < 0) {
				children.add(name);
			}
		}
		return children.toArray(new String[0]);
	}
}
