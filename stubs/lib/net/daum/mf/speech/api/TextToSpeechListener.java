// Stand-in for the speech SDK's text-to-speech callbacks (TextToSpeechListener), as GalvazoADMActivity implements them.
package net.daum.mf.speech.api;

public interface TextToSpeechListener {
	void onFinished();

	void onError(int code, String message);
}
