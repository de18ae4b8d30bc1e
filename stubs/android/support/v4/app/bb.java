// Stand-in for the support library's notification builder (shipped shortened):
// each call is handed to android.app.Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class bb {

	private final Notification.Builder builder;

	public bb(Context context) {
		builder = new Notification.Builder(context);
	}

	public bb a(PendingIntent intent) {
		builder.setContentIntent(intent);
		return this;
	}

	public bb a(int icon) {
		builder.setSmallIcon(icon);
		return this;
	}

	public bb a(long when) {
		builder.setWhen(when);
		return this;
	}

	public bb a(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
		return this;
	}

	public bb a(CharSequence title) {
		builder.setContentTitle(title);
		return this;
	}

	public bb b(int color) {
		builder.setColor(color);
		return this;
	}

	public bb b(CharSequence text) {
		builder.setContentText(text);
		return this;
	}

	public bb c(CharSequence ticker) {
		builder.setTicker(ticker);
		return this;
	}

	public Notification a() {
		return builder.build();
	}
}
