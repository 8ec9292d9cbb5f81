// Stand-in for the speech SDK's SpeechRecognizerManager: it only records whether the library is initialised.
package net.daum.mf.speech.api;

import android.content.Context;

public class SpeechRecognizerManager {
	private static final SpeechRecognizerManager sInstance = new SpeechRecognizerManager();
	private boolean mInitialized;

	public static SpeechRecognizerManager getInstance() {
		return sInstance;
	}

	public boolean isInitialized() {
		return mInitialized;
	}

	public void initializeLibrary(Context context) {
		mInitialized = true;
	}

	public void finalizeLibrary() {
		mInitialized = false;
	}
}
