package kr.co.galvazo.util;

import android.util.Log;

/**
 * The app's debug log over android.util.Log; a null message is logged as "null".
 */
public class Dlog {
	public static void i(String tag, String msg) {
		// Log throws on a null message, so String.valueOf turns null into "null".
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
