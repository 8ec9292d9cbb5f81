// Stand-in for the speech SDK's TextToSpeechManager: library set-up and tear-down with nothing to load.
package net.daum.mf.speech.api;

import android.content.Context;

public class TextToSpeechManager {
	private static final TextToSpeechManager sInstance = new TextToSpeechManager();

	public static TextToSpeechManager getInstance() {
		return sInstance;
	}

	public void initializeLibrary(Context context) {
	}

	public void finalizeLibrary() {
	}
}
