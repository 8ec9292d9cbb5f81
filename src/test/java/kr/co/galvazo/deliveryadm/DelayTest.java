/*
 * Checks the delay settings screen as admin1, opened from Menu_ETC through MenuEtcTest's helpers.
 * It is stored on with 30 minutes, saved as 15, then switched off, and each time reopened and read
 * back. open waits until the save button is enabled before the fields are used. The final stored
 * options row has autodelay and its minutes at 0, while the other call options keep their values.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 지연설정 (ETC_Delay from the menu): autodelay and its minutes from optionlist, saved with calloption. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class DelayTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	static ETC_Delay open(Menu_ETC menu) {
		ETC_Delay delay = Robolectric.buildActivity(ETC_Delay.class, MenuEtcTest.started(menu, R.id.bt_delay)).setup().get();
		assertTrue(TestEnv.settle(() -> delay.findViewById(R.id.bt_save).isEnabled()));
		return delay;
	}

	/** Shown as stored; a new time saved, then switched off; each reloads as saved, the other call options kept. */
	@Test
	public void savedAndReloaded() {
		Menu_ETC menu = MenuEtcTest.openMenu("admin1");
		ETC_Delay delay = open(menu);
		CheckBox on = (CheckBox) delay.findViewById(R.id.cb_autodelay);
		EditText minutes = (EditText) delay.findViewById(R.id.et_autodelaytime);
		assertTrue(on.isChecked());
		assertEquals("30", minutes.getText().toString());
		minutes.setText("15");
		delay.findViewById(R.id.bt_save).performClick();
		assertTrue(TestEnv.settle(() -> "저장되었습니다.".equals(ShadowToast.getTextOfLatestToast())));

		// Opened again from the same menu, so the screen reads the saved 15 from the store.
		delay = open(menu);
		assertEquals("15", TestEnv.text(delay, R.id.et_autodelaytime));
		on = (CheckBox) delay.findViewById(R.id.cb_autodelay);
		on.performClick();
		// Unchecking disables the minutes field.
		assertFalse(delay.findViewById(R.id.et_autodelaytime).isEnabled());
		// Reset so the wait below needs a new toast, not the one left from the first save with the
		// same text.
		ShadowToast.reset();
		delay.findViewById(R.id.bt_save).performClick();
		assertTrue(TestEnv.settle(() -> "저장되었습니다.".equals(ShadowToast.getTextOfLatestToast())));

		delay = open(menu);
		assertFalse(((CheckBox) delay.findViewById(R.id.cb_autodelay)).isChecked());
		assertFalse(delay.findViewById(R.id.et_autodelaytime).isEnabled());
		Map<String, String> options = TestEnv.row("options", "centerid", "C001");
		// Once switched off, autodelaytime is stored as 0 as well, not 15. The other four options
		// still read 1 0 1 0.
		assertEquals("0 0 1 0 1 0", options.get("autodelay") + " " + options.get("autodelaytime") + " " + options.get("autonomy") + " "
				+ options.get("autonomydelay") + " " + options.get("autonomydeny") + " " + options.get("autostop"));
	}
}
