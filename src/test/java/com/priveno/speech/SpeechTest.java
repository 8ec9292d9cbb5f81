package com.priveno.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioRecord;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import com.priveno.speech.recognition.AudioCapture;
import com.priveno.speech.recognition.AudioCaptureFromAndroid;
import com.priveno.speech.recognition.SpeechRecognizer;
import com.priveno.speech.recognition.SpeechRecognizerLong;
import com.priveno.speech.tts.TextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {
	/**
	 * The test jar carries engine libraries that do not load (lib/armeabi): each initializeLibrary finds its .so,
	 * copies it to the cache and reports false, also when a null context follows a stored one.
	 */
	@Test
	public void brokenEngineLibraryIsReportedAsFalse() {
		Context context = RuntimeEnvironment.getApplication();
		// Two of the three classes resolve to the same library file.
		assertEquals("/lib/armeabi/libpriveno-apklib.so", SpeechRecognizer.findLibPath());
		assertEquals("/lib/armeabi/libdialoid-apklib.so", SpeechRecognizerLong.findLibPath());
		assertEquals("/lib/armeabi/libpriveno-apklib.so", TextToSpeech.findLibPath());
		assertFalse(SpeechRecognizer.initializeLibrary(context));
		// A null context after a stored one still gives false, not an exception.
		assertFalse(SpeechRecognizer.initializeLibrary(null));
		assertFalse(SpeechRecognizerLong.initializeLibrary(context));
		assertFalse(SpeechRecognizerLong.initializeLibrary(null));
		assertFalse(TextToSpeech.initializeLibrary(context));
		assertFalse(TextToSpeech.initializeLibrary(null));
	}

	/** Capture ends when stopped right after start, and on a read error when its onError joins it (as the recognizer does). */
	@Test
	public void captureEndsOnStopAndOnReadError() throws Exception {
		// 320 is a normal sample count; ERROR_DEAD_OBJECT is a negative AudioRecord error that
		// takes the error path.
		for (final int read : new int[] { 320, AudioRecord.ERROR_DEAD_OBJECT }) {
			ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
				// Every read returns the same value, so the capture never runs dry on its own.
				@Override
				public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
					return read;
				}
			});
			final AudioCaptureFromAndroid capture = new AudioCaptureFromAndroid();
			final CountDownLatch stopped = new CountDownLatch(1);
			capture.setListener(new AudioCapture.Listener() {
				// Joining here is what ends capture on the error run, because stop is never called
				// there.
				public void onError(int error) { capture.join(); }
				public void onStart() { }
				public void onRecord(short[] speech) { }
				public void onStop() { stopped.countDown(); }
			});
			capture.start();
			// Only the run with successful reads is stopped by hand.
			if (read > 0)
				capture.stop();
			// The 5 s bound makes a capture that never stops fail here instead of hanging.
			assertTrue("read " + read, stopped.await(5, TimeUnit.SECONDS));
		}
	}
}
