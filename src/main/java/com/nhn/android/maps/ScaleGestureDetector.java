/*
 * Tracks a two-finger pinch from touch events and reports its start, steps and end to a listener.
 * onTouchEvent routes each event by whether a gesture is in progress: a second pointer going down
 * begins a gesture, which starts at once when both pointers lie inside the screen less an edge
 * slop, or else stays pending until a later move finds both inside. While in progress, each move
 * measures span and focus against a saved start event and calls onScale, and a pointer going up or
 * a cancel ends the gesture. Span and scale factor are computed on demand from fields set by
 * updateState and cached until its next call. The left and top of viewBounds are subtracted from
 * every local coordinate, so focus is relative to that rect.
 */
package com.nhn.android.maps;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class ScaleGestureDetector
{
	/**
	 * Screen margin from ViewConfiguration; a pointer closer than this to any display edge counts
	 * as outside.
	 */
	private final float edgeSlop;
	
	private final Context context;
	
	private final OnScaleGestureListener listener;
	
	/**
	 * True between an accepted onScaleBegin and the end of the gesture; selects which switch in
	 * onTouchEvent handles an event.
	 */
	private boolean inProgress;
	/**
	 * Kept by reference, so later changes to this rect's left or top shift every coordinate
	 * computed afterwards.
	 */
	private final Rect viewBounds;
	private float focusX;
	private float focusY;
	/**
	 * maxX and maxY are the display size less the edge slop, set at each gesture start.
	 */
	private float maxY;
	private float maxX;
	
	/**
	 * startSpanX and startSpanY are the offset from pointer 0 to pointer 1 in the start event.
	 */
	private float startSpanX;
	
	private float startSpanY;
	
	/**
	 * scaleFactor, currentSpan and previousSpan hold -1 until first asked for after updateState,
	 * which resets them to that marker.
	 */
	private float scaleFactor;
	
	private float currentSpan;
	private float previousSpan;
	private float spanX;
	private float spanY;
	/**
	 * True while a second pointer is down but at least one pointer sits in the edge margin, so
	 * onScaleBegin has not been called yet.
	 */
	private boolean isPending;
	private long timeDelta;
	private float currentPressure;
	private float previousPressure;
	/**
	 * Baseline for span and time; replaced by the current event each time onScale returns true.
	 */
	private MotionEvent startEvent;
	private MotionEvent prevEvent;
	/**
	 * Ends an active gesture when a pointer lifts, leaving the focus on a pointer still down
	 * before onScaleEnd is called.
	 */
	private void handlePointerUp(MotionEvent event, int pointerUpAction) {
		updateState(event);
		// focus moves to the pointer that stays down
		int index = 0;
		// The lifted pointer's index comes from the action bits: if it is 0, focus moves to
		// pointer 1; any other index leaves focus on pointer 0.
		if ((MotionEvent.ACTION_POINTER_INDEX_MASK & pointerUpAction) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
			index = 1;
		}
		
		this.focusX = event.getX(index) - viewBounds.left;
		this.focusY = event.getY(index) - viewBounds.top;
		
		finishGesture();
	}

	/**
	 * Measures the move against the baseline and, when the listener accepts the step, makes this
	 * event the new baseline so the next factor is relative to it.
	 */
	private void handleScale(MotionEvent event) {
		updateState(event);
		
		// Moves whose summed pressure is 0.67 of the baseline's or less are not reported, and the
		// baseline is kept.
		if (this.currentPressure / this.previousPressure > 0.67f && this.listener.onScale(this)) {
			this.startEvent.recycle();
			this.startEvent = MotionEvent.obtain(event);
		}
	}
	
	/**
	 * While pending, only the focus follows the pointer still down; the pending state itself is
	 * left to the next move.
	 */
	private void updateFocusOnPointerUp(MotionEvent event, int pointerUpAction) {
		if (this.isPending) {
			// focus moves to the pointer that stays down
			int index = 0;
			if ((MotionEvent.ACTION_POINTER_INDEX_MASK & pointerUpAction) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT == 0) {
				index = 1;
			}
			this.focusX = event.getX(index) - viewBounds.left;
			this.focusY = event.getY(index) - viewBounds.top;
		}
	}
	
	/**
	 * Gives pointer's x in screen coordinates by shifting its local x by pointer 0's offset
	 * between raw and local x; the viewBounds term cancels. E.g. getX()=100, getRawX()=150,
	 * getX(1)=300 gives 350.
	 */
	private float getAdjustedX(MotionEvent event, int pointer) {
		float offsetDiffX = event.getX() - viewBounds.left - event.getRawX();
		return event.getX(pointer) - viewBounds.left - offsetDiffX;
	}
	
	private float getAdjustedY(MotionEvent event, int pointer) {
		float offsetDiffY = event.getY() - viewBounds.top - event.getRawY();
		return event.getY(pointer) - viewBounds.top - offsetDiffY;
	}
	
	/**
	 * On each move while pending, retries the start: fewer than two pointers drops the pending
	 * state, both inside calls onScaleBegin, otherwise only the focus is updated.
	 */
	private void tryStartScale(MotionEvent event) {
		if (this.isPending) {
			if (PointerCounter.getInstance().getPointerCount(event) < 2) {
				this.isPending = false;
			} else {
				float edgeSlop = this.edgeSlop;
				float maxX = this.maxX;
				float maxY = this.maxY;
				
				float rawX0 = event.getRawX();
				float rawY0 = event.getRawY();
				float rawX1 = getAdjustedX(event, 1);
				float rawY1 = getAdjustedY(event, 1);
				
				boolean pointer0out = rawX0 < edgeSlop || rawY0 < edgeSlop || rawX0 > maxX || rawY0 > maxY;
				boolean pointer1out = rawX1 < edgeSlop || rawY1 < edgeSlop || rawX1 > maxX || rawY1 > maxY;
				
				if (pointer0out && pointer1out) {
					this.focusX = -1;
					this.focusY = -1;
				} else if (pointer0out) {
					this.focusX = (event.getX(1) - viewBounds.left);
					this.focusY = (event.getY(1) - viewBounds.top);
				} else if (pointer1out) {
					this.focusX = (event.getX(0) - viewBounds.left);
					this.focusY = (event.getY(0) - viewBounds.top);
				} else {
					// If onScaleBegin returns false, both flags end false, so no gesture runs
					// until another pointer goes down.
					this.isPending = false;
					this.inProgress = this.listener.onScaleBegin(this);
				}
			}
		}
	}
	
	/**
	 * Starts a new gesture on a second pointer going down, refreshing the screen bounds and
	 * baseline first.
	 */
	private void beginGesture(MotionEvent event) {
		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		
		this.maxX = metrics.widthPixels - this.edgeSlop;
		this.maxY = metrics.heightPixels - this.edgeSlop;
		
		// Recycles any event copies from an earlier gesture and clears both flags before the new
		// baseline is taken.
		reset();
		this.startEvent = MotionEvent.obtain(event);
		this.timeDelta = 0;
		// Reads pointers 0 and 1 of both the baseline and this event, so it relies on two pointers
		// being down, as on ACTION_POINTER_DOWN.
		updateState(event);
		
		// Same edge test as tryStartScale; here an outside pointer marks the gesture pending
		// instead of being retried.
		if (PointerCounter.getInstance().getPointerCount(event) < 2) {
			this.isPending = false;
		} else {
			float edgeSlop = this.edgeSlop;
			float maxX = this.maxX;
			float maxY = this.maxY;
			
			float rawX0 = event.getRawX();
			float rawY0 = event.getRawY();
			float rawX1 = getAdjustedX(event, 1);
			float rawY1 = getAdjustedY(event, 1);
			
			boolean pointer0out = rawX0 < edgeSlop || rawY0 < edgeSlop || rawX0 > maxX || rawY0 > maxY;
			boolean pointer1out = rawX1 < edgeSlop || rawY1 < edgeSlop || rawX1 > maxX || rawY1 > maxY;
			
			if (pointer0out && pointer1out) {
				this.focusX = -1;
				this.focusY = -1;
				this.isPending = true;
			} else if (pointer0out) {
				this.focusX = (event.getX(1) - viewBounds.left);
				this.focusY = (event.getY(1) - viewBounds.top);
				this.isPending = true;
			} else if (pointer1out) {
				this.focusX = (event.getX(0) - viewBounds.left);
				this.focusY = (event.getY(0) - viewBounds.top);
				this.isPending = true;
			} else {
				this.inProgress = this.listener.onScaleBegin(this);
			}
		}
	}

	/**
	 * Recomputes spans, focus, time and pressure from the baseline and the given event, and clears
	 * the cached span and factor values.
	 */
	private void updateState(MotionEvent event) {
		if (this.prevEvent != null) {
			this.prevEvent.recycle();
		}
		this.prevEvent = MotionEvent.obtain(event);

		this.currentSpan = -1;
		this.previousSpan = -1;
		this.scaleFactor = -1;

		MotionEvent prev = this.startEvent;

		// Start span comes from the baseline's pointers, current span from this event's; both are
		// pointer 1 minus pointer 0.
		float px0 = prev.getX(0) - viewBounds.left;
		float py0 = prev.getY(0) - viewBounds.top;
		float px1 = prev.getX(1) - viewBounds.left;
		float py1 = prev.getY(1) - viewBounds.top;
		float cx0 = event.getX(0) - viewBounds.left;
		float cy0 = event.getY(0) - viewBounds.top;
		float cx1 = event.getX(1) - viewBounds.left;
		float cy1 = event.getY(1) - viewBounds.top;
		float currentSpanX = cx1 - cx0;
		float currentSpanY = cy1 - cy0;

		this.startSpanX = px1 - px0;
		this.startSpanY = py1 - py0;

		this.spanX = currentSpanX;
		this.spanY = currentSpanY;
		// Focus is the midpoint of the two pointers: x0=100 and x1=300 give spanX 200 and focusX
		// 200.
		this.focusX = (currentSpanX * 0.5f + cx0);
		this.focusY = (currentSpanY * 0.5f + cy0);
		this.timeDelta = (event.getEventTime() - prev.getEventTime());

		this.currentPressure = (event.getPressure(0) + event.getPressure(1));
		this.previousPressure = (prev.getPressure(0) + prev.getPressure(1));
	}
	/**
	 * onScaleEnd is skipped while pending, since onScaleBegin was never called for that gesture.
	 */
	private void finishGesture() {
		if (!this.isPending) {
			this.listener.onScaleEnd(this);
		}
		
		reset();
	}

	/**
	 * Focus values survive the reset, so getFocusX and getFocusY still return the last focus.
	 */
	private void reset() {
		if (this.startEvent != null) {
			this.startEvent.recycle();
			this.startEvent = null;
		}
		if (this.prevEvent != null) {
			this.prevEvent.recycle();
			this.prevEvent = null;
		}
		this.isPending = false;
		this.inProgress = false;
	}

	public float getFocusX() {
		return this.focusX;
	}

	public float getFocusY() {
		return this.focusY;
	}

	/**
	 * Always returns true; when no gesture is running, only pointer-down, pointer-up and move
	 * matter, and while running, only move, pointer-up and cancel.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();

		if (!this.inProgress)
			switch (MotionEvent.ACTION_MASK & action) {
			case MotionEvent.ACTION_POINTER_DOWN:
				this.beginGesture(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				this.updateFocusOnPointerUp(event, action);
				break;
			case MotionEvent.ACTION_MOVE:
				this.tryStartScale(event);
			}
		else
			switch (MotionEvent.ACTION_MASK & action) {
			case MotionEvent.ACTION_MOVE:
				this.handleScale(event);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				this.handlePointerUp(event, action);
				break;
			case MotionEvent.ACTION_CANCEL:
				this.finishGesture();
			}
		return true;
	}

	/**
	 * Euclidean length of the current span, cached: spanX 30 and spanY 40 give 50.
	 */
	public float getCurrentSpan() {
		if (this.currentSpan == -1.0F) {
			float currentSpanS = this.spanX * this.spanX + this.spanY
					* this.spanY;

			this.currentSpan = (float) Math.sqrt(currentSpanS);
		}
		return this.currentSpan;
	}

	/**
	 * Euclidean length of the baseline span, cached like the current span.
	 */
	public float getPreviousSpan() {
		if (this.previousSpan == -1.0F) {
			float previousSpanS = this.startSpanX * this.startSpanX
					+ this.startSpanY * this.startSpanY;

			this.previousSpan = (float) Math.sqrt(previousSpanS);
		}
		return this.previousSpan;
	}

	/**
	 * Ratio of current to baseline span: 50 over 25 gives 2.0, a spread of the fingers.
	 */
	public float getScaleFactor() {
		if (this.scaleFactor == -1.0F) {
			this.scaleFactor = getCurrentSpan() / getPreviousSpan();
		}

		return this.scaleFactor;
	}

	/**
	 * Edge slop is scaled for the device density by ViewConfiguration.
	 */
	public ScaleGestureDetector(Context context,
			OnScaleGestureListener listener, Rect viewBounds) {
		ViewConfiguration config = ViewConfiguration.get(context);
		this.context = context;
		this.listener = listener;
		this.edgeSlop = config.getScaledEdgeSlop();
		this.viewBounds = viewBounds;
	}

	/**
	 * onScaleBegin's result decides whether the gesture starts; onScale returning true moves the
	 * baseline to the current event.
	 */
	public static abstract interface OnScaleGestureListener {
		public abstract boolean onScale(ScaleGestureDetector detector);

		public abstract boolean onScaleBegin(ScaleGestureDetector detector);

		public abstract void onScaleEnd(ScaleGestureDetector detector);
	}

	/**
	 * Starts every gesture but never accepts a step, so the factor stays measured from the
	 * gesture's first event.
	 */
	public static class SimpleScaleListener implements OnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			return false;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}
}
