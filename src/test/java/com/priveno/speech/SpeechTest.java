package com.priveno.speech;

import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.priveno.speech.recognition.SpeechRecognizer;
import com.priveno.speech.recognition.SpeechRecognizerLong;
import com.priveno.speech.tts.TextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
	/** The engine library is neither installed nor carried in the jar: each initializeLibrary reports false. */
	@Test
	public void missingEngineLibraryIsReportedAsFalse() {
		Context context = RuntimeEnvironment.getApplication();
		assertFalse(SpeechRecognizer.initializeLibrary(context));
		assertFalse(SpeechRecognizerLong.initializeLibrary(context));
		assertFalse(TextToSpeech.initializeLibrary(context));
	}
}
