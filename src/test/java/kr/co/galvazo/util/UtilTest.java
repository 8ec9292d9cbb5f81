package kr.co.galvazo.util;

import static org.junit.Assert.assertEquals;

import android.media.SoundPool;

import java.util.Locale;

import kr.co.galvazo.deliveryadm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	/** Records the id stop() is given; Robolectric's pool answers every play with stream id 1. */
	@Implements(SoundPool.class)
	public static class StopRecorder extends ShadowSoundPool {
		/**
		 * This field is static, so it outlives a test; -1 means stop was never reached.
		 */
		static int stopped = -1;

		@Implementation
		protected void stop(int streamID) {
			stopped = streamID;
		}
	}

	@Test
	public void padsToFullLength() {
		// The arguments are the text, the pad character and the total length.
		assertEquals("00ab", StringUtils.lpad_("ab", "0", 4));
		assertEquals("ab  ", StringUtils.rpad_("ab", " ", 4));
	}

	/** About 11.12 m between two points 0.0001 degree of latitude apart, under a comma-decimal locale. */
	@Test
	public void distanceUnderGermanLocale() {
		Locale old = Locale.getDefault();
		// Germany writes decimals with a comma, so this fails if Distance parses or formats by the
		// default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			assertEquals(11.1, StringUtils.Distance("37.5666", "126.9784", "37.5667", "126.9784"), 0.1);
		} finally {
			// Restored in finally so that later tests in the same JVM keep their locale.
			Locale.setDefault(old);
		}
	}

	/** Key 16 is the second sound loaded (sound id 2); its looping stream is the one stopped. */
	@Test
	@Config(shadows = StopRecorder.class)
	public void stopEndsTheLoopedStream() {
		SoundManager sm = new SoundManager(RuntimeEnvironment.getApplication());
		sm.create();
		sm.load(15, R.raw.a52);
		sm.load(16, R.raw.a52);
		sm.playLoop(16);
		sm.stop(16);
		// The shadow's stream id 1 must reach stop, rather than the sound id 2.
		assertEquals(1, StopRecorder.stopped);
	}
}
