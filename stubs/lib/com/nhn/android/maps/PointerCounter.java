// Stand-in for the map SDK's PointerCounter: the number of pointers in a touch event.
package com.nhn.android.maps;

import android.view.MotionEvent;

public class PointerCounter {
	private static final PointerCounter sInstance = new PointerCounter();

	public static PointerCounter getInstance() {
		return sInstance;
	}

	public int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}
}
