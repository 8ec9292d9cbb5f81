/*
 * Runs SpeechRecognizerActivity under Robolectric through a subclass that supplies every string
 * and view id and builds the screen in code. The first test checks what resume leaves behind:
 * music muted, the please-speak message shown, the speech library initialised. It then feeds a
 * result bundle into the activity's own listener by reflection, because the stub client never
 * calls back. The hook gets that result only once the main looper has run 1 s. The second test
 * maps the canvas to a TextView and expects onCreate to finish the activity and destroy to
 * complete.
 */
package net.daum.mf.speech.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecognizerActivityTest {
	/** A minimal caller's subclass: every string is its key's name, every view id its key's ordinal + 1. */
	public static class VoiceActivity extends SpeechRecognizerActivity {
		/**
		 * Set only by onRecognitionSuccess, so results stays null and marked false until a result
		 * is delivered.
		 */
		List<String> results;
		boolean marked;

		@Override
		protected void onResourcesWillInitialize() {
			// Each string key maps to its own name, so the message view can be compared with the
			// literal PLEASE_SPEAK.
			for (RES_STRINGS s : RES_STRINGS.values())
				putString(s, s.name());
			// The id is ordinal + 1, so the first key gets 1, the second 2 and so on; add and the
			// test work out ids the same way.
			for (RES_VIEWID v : RES_VIEWID.values())
				putViewId(v, v.ordinal() + 1);
		}

		/** The screen a caller gives as VIEW_VOICE_RECO_ACTIVITY, built in code with the mapped ids. */
		@Override
		public void setContentView(int layoutResID) {
			// layoutResID is not used; this tree is built in its place, each view carrying the id
			// mapped for its key.
			FrameLayout root = new FrameLayout(this);
			LinearLayout column = new LinearLayout(this);
			column.setOrientation(LinearLayout.VERTICAL);
			// add returns the child, so the column goes inside the LAYOUT_MAIN frame rather than
			// directly under root.
			add(root, new FrameLayout(this), RES_VIEWID.LAYOUT_MAIN).addView(column);
			FrameLayout top = add(column, new FrameLayout(this), RES_VIEWID.LAYOUT_TOP);
			add(top, new SpeechRecognizerSurfaceView(this), RES_VIEWID.CANVAS_SURFACE_VIEW);
			add(top, new Button(this), RES_VIEWID.BUTTON_TOP_RETRY);
			add(column, new TextView(this), RES_VIEWID.TEXTVIEW_MESSAGE);
			add(column, new TextView(this), RES_VIEWID.TEXTVIEW_INTERMEDIATE_MESSAGE);
			add(column, new TextView(this), RES_VIEWID.TEXTVIEW_TIP);
			add(column, new ProgressBar(this), RES_VIEWID.PROGRESSBAR_ANALYSIS);
			FrameLayout buttons = new FrameLayout(this);
			column.addView(buttons);
			add(buttons, new Button(this), RES_VIEWID.BUTTON_VOICE_START);
			add(buttons, new Button(this), RES_VIEWID.BUTTON_RETRY);
			add(column, new ListView(this), RES_VIEWID.LISTVIEW_SUGGEST_PORTRAIT);
			// The inner add returns the landscape row, so the landscape list is placed inside it.
			add(add(column, new LinearLayout(this), RES_VIEWID.LAYOUT_SUGGEST_LANDSCAPE), new ListView(this),
					RES_VIEWID.LISTVIEW_SUGGEST_LANDSCAPE);
			// This resolves to the View overload, not to this method, so the override does not
			// call itself.
			setContentView(root);
		}

		private <T extends View> T add(ViewGroup parent, T view, RES_VIEWID key) {
			view.setId(key.ordinal() + 1);
			parent.addView(view);
			return view;
		}

		@Override
		protected void onRecognitionSuccess(List<String> results, boolean marked) {
			this.results = results;
			this.marked = marked;
		}
	}

	/** Resume starts recording (guide shown, music muted); a marked result reaches the hook 1 s later; destroy finalises. */
	@Test
	public void recognitionRunsOverTheClient() throws Exception {
		// setup() goes through create, start and resume, so recording has already started and
		// music is already muted.
		ActivityController<VoiceActivity> controller = Robolectric.buildActivity(VoiceActivity.class).setup();
		VoiceActivity activity = controller.get();
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals("PLEASE_SPEAK", ((TextView) activity.findViewById(SpeechRecognizerActivity.RES_VIEWID.TEXTVIEW_MESSAGE.ordinal() + 1)).getText().toString());
		assertTrue(SpeechRecognizerManager.getInstance().isInitialized());

		// The private callback field holds the activity's listener, which the test calls directly.
		Field callback = SpeechRecognizerActivity.class.getDeclaredField("callback");
		callback.setAccessible(true);
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("recognition_results", new ArrayList<String>(Arrays.asList("역삼동", "역삼")));
		bundle.putBoolean("is_marked_result", true);
		((SpeechRecognizeListener) callback.get(activity)).onResults(bundle);
		// Music is unmuted as soon as results arrive, before the delayed hook runs.
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		// The hook is posted with a delay; moving the main looper's clock 1 s runs it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Arrays.asList("역삼동", "역삼"), activity.results);
		assertTrue(activity.marked);

		// Destroy is reached through pause and stop; the manager's flag shows that it finalised
		// the library.
		controller.pause().stop().destroy();
		assertFalse(SpeechRecognizerManager.getInstance().isInitialized());
	}

	/** A caller that maps CANVAS_SURFACE_VIEW to a view of another type. */
	public static class WrongCanvasActivity extends VoiceActivity {
		@Override
		protected void onResourcesWillInitialize() {
			super.onResourcesWillInitialize();
			// The canvas key now points at the tip TextView, so the view found for it is not a
			// SpeechRecognizerSurfaceView.
			putViewId(RES_VIEWID.CANVAS_SURFACE_VIEW, RES_VIEWID.TEXTVIEW_TIP.ordinal() + 1);
		}
	}

	/** A canvas of the wrong type closes the screen in onCreate, and the destroy that follows runs through. */
	@Test
	public void wrongCanvasFinishesQuietly() {
		// Only create runs; destroy is then called directly to check that teardown after an early
		// finish does not throw.
		ActivityController<WrongCanvasActivity> controller = Robolectric.buildActivity(WrongCanvasActivity.class).create();
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}
}
