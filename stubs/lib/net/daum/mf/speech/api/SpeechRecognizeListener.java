// Stand-in for the speech SDK's recognition callbacks (SpeechRecognizeListener), as SpeechRecognizerActivity implements them.
package net.daum.mf.speech.api;

import android.os.Bundle;

public interface SpeechRecognizeListener {
	void onReady();

	void onBeginningOfSpeech();

	void onEndOfSpeech();

	void onError(int errorCode, String errorMsg);

	void onPartialResult(String partialResult);

	void onResults(Bundle results);

	void onAudioLevel(float audioLevel);

	void onFinished();
}
