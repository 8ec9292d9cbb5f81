package com.nhn.android.maps;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleGestureDetectorTest {
	private final List<String> calls = new ArrayList<String>();
	private final ScaleGestureDetector detector = new ScaleGestureDetector(RuntimeEnvironment.getApplication(),
			new ScaleGestureDetector.OnScaleGestureListener() {
				public boolean onScaleBegin(ScaleGestureDetector d) {
					return record("begin", d);
				}

				public boolean onScale(ScaleGestureDetector d) {
					return record("scale", d);
				}

				public void onScaleEnd(ScaleGestureDetector d) {
					record("end", d);
				}
			}, new Rect(10, 20, 310, 460));

	private boolean record(String what, ScaleGestureDetector d) {
		calls.add(what + " " + d.getFocusX() + "," + d.getFocusY() + " x" + d.getScaleFactor());
		return true;
	}

	/** Two pointers on the y = 200 line at x0 and x1; the screen is 320 x 470 px with an edge slop of 12 px. */
	private void touch(int action, float x0, float x1) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		float[] xs = { x0, x1 };
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 200;
			coords[i].pressure = 1;
		}
		detector.onTouchEvent(MotionEvent.obtain(0, calls.size(), action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Apart, then together: each accepted step becomes the new start, so 100 -> 200 is x2 and 200 -> 100 is x0.5.
	 * Then a second finger down at the screen edge waits (focus on the inner finger) until it moves inside.
	 */
	@Test
	public void pinchApartAndTogether() {
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 200);
		// The span grows from 100 to 200, so the factor is x2.
		touch(MotionEvent.ACTION_MOVE, 50, 250);
		// The previous accepted step is the new start, so a span of 200 back to 100 gives x0.5,
		// not x1.
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		// No index bits, so pointer 0 lifts; the end focus is the remaining finger, 200 - 10 =
		// 190.
		touch(MotionEvent.ACTION_POINTER_UP, 100, 200);
		// 315 lies inside the 12 px slop of the 320 px edge (above 308), so no gesture begins yet.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 315);
		// Begin, two scales and end: the edge pointer added nothing.
		assertEquals(4, calls.size());
		// At 250 the finger is inside the edge; begin still takes its focus from the inner finger,
		// 100 - 10 = 90.
		touch(MotionEvent.ACTION_MOVE, 100, 250);
		assertEquals(Arrays.asList("begin 140.0,180.0 x1.0", "scale 140.0,180.0 x2.0", "scale 140.0,180.0 x0.5",
				"end 190.0,180.0 x1.0", "begin 90.0,180.0 x1.0"), calls);
	}
}
