// Stand-in for the speech SDK's SpeechRecognizerClient: it keeps only whether a session is
// running; there is no recognition engine, so no callback is ever made.
package net.daum.mf.speech.api;

public class SpeechRecognizerClient {
	boolean mRecording;

	public static class Builder {
		SpeechRecognizerClient mClient = new SpeechRecognizerClient();

		public Builder setApiKey(String apiKey) {
			return this;
		}

		public Builder setUserDictionary(String userDictionary) {
			return this;
		}

		public Builder setServiceType(String serviceType) {
			return this;
		}

		public SpeechRecognizerClient build() {
			return mClient;
		}
	}

	public void setSpeechRecognizeListener(SpeechRecognizeListener listener) {
	}

	/** false when a session is already running. */
	public boolean startRecording(boolean useBeep) {
		if (mRecording)
			return false;
		mRecording = true;
		return true;
	}

	public void stopRecording() {
		mRecording = false;
	}

	public void cancelRecording() {
		mRecording = false;
	}
}
