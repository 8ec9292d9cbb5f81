// Stand-in for the support library's ActivityCompat (later releases than r7): this source class takes the
// place of r7's, so it keeps r7's startActivities and adds the permission calls,
// over the framework's own.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

public class ActivityCompat {
	public static boolean startActivities(Activity activity, Intent[] intents) {
		activity.startActivities(intents);
		return true;
	}

	public static int checkSelfPermission(Context context, String permission) {
		return context.checkPermission(permission, Process.myPid(), Process.myUid());
	}

	public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
		// Unlike the library, skips its API-level check.
		activity.requestPermissions(permissions, requestCode);
	}
}
