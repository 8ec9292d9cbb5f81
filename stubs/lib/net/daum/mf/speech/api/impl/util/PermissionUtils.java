// Stand-in for the speech SDK's PermissionUtils: whether the app holds a permission.
package net.daum.mf.speech.api.impl.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
	public static boolean checkMandatoryPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
