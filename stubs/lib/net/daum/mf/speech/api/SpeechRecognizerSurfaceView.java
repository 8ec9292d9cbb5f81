// Stand-in for the speech SDK's SpeechRecognizerSurfaceView (the animated canvas of the recognition
// screen): a plain view that draws nothing.
package net.daum.mf.speech.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import net.daum.mf.speech.api.impl.view.SpecialSearchRenderer;

public class SpeechRecognizerSurfaceView extends View {
	public SpeechRecognizerSurfaceView(Context context) {
		super(context);
	}

	public SpeechRecognizerSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFormat(int format) {
	}

	public void setRenderer(SpecialSearchRenderer renderer) {
	}

	public void onPause() {
	}

	public void onResume() {
	}
}
