package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.SoundManager;
import standin.AgencyServer;
import standin.Store;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	/**
	 * Each tab shows its own fragment; the header shows the server's counts in white (quietly with the alarm off); with
	 * the alarm on, one more waiting call at the next poll turns it yellow, rings and speaks.
	 */
	@Test
	public void tabsAndCallCounts() throws Exception {
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		FragmentManager fm = main.getSupportFragmentManager();
		// The tags are in tab order, so an array index equals its tab index.
		String[] tags = { "calllist", "calllist2", "calllist3", "ridermap", "messagelist" };
		for (int tab = 0; tab < tags.length; tab++) {
			main.tHost.getTabWidget().getChildAt(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int i = 0; i < tags.length; i++) {
				Fragment shown = fm.findFragmentByTag(tags[i]);
				// Only the tapped tab's fragment is attached. Every other fragment is either
				// absent or detached, and a failure names its tag.
				assertEquals(tags[i], i == tab, shown != null && !shown.isDetached());
			}
		}
		TextView header = (TextView) main.findViewById(R.id.tv_callcount);
		// The three counts are separated by pairs of non-breaking spaces.
		assertTrue(TestEnv.settle(() -> header.getText().toString().equals("대기콜 3콜,\u00a0\u00a0배정콜 2콜,\u00a0\u00a0완료콜 2콜")));
		assertEquals(Color.WHITE, header.getCurrentTextColor());
		// The sound pool is private, so reflection reaches it to check which sound was played.
		Field pool = SoundManager.class.getDeclaredField("mSoundPool");
		pool.setAccessible(true);
		ShadowSoundPool sound = shadowOf((SoundPool) pool.get(main.soundManager));
		// The alarm is still off, so the first load plays no sound.
		assertFalse(sound.wasResourcePlayed(R.raw.a52));

		SettingManager.getInstance(main).setCallList1_Alarm("1");
		Store store = AgencyServer.start().store();
		// Locking the store keeps this copy-and-add apart from the server's own use of the store.
		synchronized (store) {
			// Copying call 1001 under a new saleno adds one waiting call, which takes the count
			// from 3 to 4.
			Map<String, String> call = new HashMap<String, String>(TestEnv.row("call", "saleno", "1001"));
			call.put("saleno", "1009");
			store.table("call").add(call);
		}
		// Thirteen seconds of looper time are run so that the next poll fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
		assertTrue(TestEnv.settle(() -> header.getText().toString().startsWith("대기콜 4콜")));
		// The span on the first character shows the colour of the count text.
		assertEquals(Color.YELLOW, ((Spanned) header.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
		assertTrue(sound.wasResourcePlayed(R.raw.a52));
		assertEquals("대기콜을 확인하세요.", shadowOf(GalvazoADMActivity.tts).getLastSpokenText());
	}

	/** The options menu opens the other menus; the first Back only warns, the second leaves, and the screen stops polling. */
	@Test
	public void menuAndBack() {
		ActivityController<GalvazoADMActivity> controller = Robolectric.buildActivity(GalvazoADMActivity.class).setup();
		GalvazoADMActivity main = controller.get();
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.menu_etc));
		assertEquals(Menu_ETC.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first Back only shows the warning toast and keeps the screen open.
		assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
		// After destroy, the handler holds no pending poll messages or callbacks.
		assertFalse(main.timerHandler.hasMessagesOrCallbacks());
	}
}
