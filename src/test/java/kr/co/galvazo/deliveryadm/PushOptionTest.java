/*
 * Opens PushOption from the menu as admin1 and checks that its five boxes mirror five
 * SettingManager values. Each box, clicked once in turn, flips only its own setting. A fresh
 * screen opened from the same intent then shows the flipped values.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import kr.co.galvazo.util.SettingManager;

@RunWith(RobolectricTestRunner.class)
public class PushOptionTest {

	/**
	 * Kept in the same order as the getters joined in settings(), so character i of both strings
	 * belongs to the same box.
	 */
	static final int[] BOXES = { R.id.cb_balanceaccounts, R.id.cb_deliveryqna, R.id.cb_message, R.id.cb_alram, R.id.cb_vibrate };

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	static String settings(SettingManager s) {
		return s.getPush_BalanceAccounts() + s.getPush_DeliveryQna() + s.getPush_MessageTime() + s.getCallList1_Alarm() + s.getVibrate();
	}

	static String boxes(PushOption screen) {
		String ticks = "";
		for (int box : BOXES) ticks += ((CheckBox) screen.findViewById(box)).isChecked() ? "1" : "0";
		return ticks;
	}

	/** Opened from the menu, the boxes show the settings; each box clicked saves its own; the next opening shows them. */
	@Test
	public void eachBoxSavesItsSetting() {
		Menu_ETC menu = Robolectric.buildActivity(Menu_ETC.class).setup().get();
		menu.findViewById(R.id.bt_pushoption).performClick();
		Intent opened = shadowOf(menu).getNextStartedActivity();
		PushOption screen = Robolectric.buildActivity(PushOption.class, opened).setup().get();
		SettingManager settings = SettingManager.getInstance(screen);
		String expected = "11100";
		assertEquals(expected, boxes(screen));
		for (int i = 0; i < BOXES.length; i++) {
			screen.findViewById(BOXES[i]).performClick();
			// Flips character i alone. Starting from "11100", clicking box 0 gives "01100", and
			// after all five clicks the string is "00011".
			expected = expected.substring(0, i) + (expected.charAt(i) == '1' ? "0" : "1") + expected.substring(i + 1);
			assertEquals(expected, settings(settings));
		}
		assertEquals("00011", boxes(Robolectric.buildActivity(PushOption.class, opened).setup().get()));
	}
}
