// Stand-in for the speech SDK's DeviceUtils: tablet check by screen size; every device is supported.
package net.daum.mf.speech.api.impl.util;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
	public static boolean isTablet(Context context) {
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isSupportedDevice() {
		return true;
	}
}
