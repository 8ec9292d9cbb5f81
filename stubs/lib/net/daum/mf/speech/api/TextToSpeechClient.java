// Stand-in for the speech SDK's TextToSpeechClient: the app never asks it to speak, so it holds nothing.
package net.daum.mf.speech.api;

public class TextToSpeechClient {
	public static class Builder {
		public Builder setApiKey(String apiKey) {
			return this;
		}

		public Builder setSpeechSpeed(double speechSpeed) {
			return this;
		}

		public Builder setSpeechVoice(String speechVoice) {
			return this;
		}

		public Builder setListener(TextToSpeechListener listener) {
			return this;
		}

		public TextToSpeechClient build() {
			return new TextToSpeechClient();
		}
	}
}
