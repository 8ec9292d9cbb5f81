/*
 * Checks OptionList, opened from the "more" menu as admin1, against the server's options row for
 * centre C001, which holds each box as "1" or "0" and each value as text. Options are saved in
 * groups, each by its own text button: rates, denials and calls. One test saves each group and
 * reopens the screen; the other clicks boxes against the rules that tie them together.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The centre's options (OptionList from the "more" menu). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class OptionListTest {

	Menu_ETC menu;

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		// Opened again before each test, so open() always starts from a menu logged in after the
		// last reset.
		menu = MenuEtcTest.openMenu("admin1");
	}

	OptionList open() {
		return Robolectric.buildActivity(OptionList.class, MenuEtcTest.started(menu, R.id.bt_optionlist)).setup().get();
	}

	static boolean on(Activity a, int box) {
		return ((CheckBox) a.findViewById(box)).isChecked();
	}

	static String option(String field) {
		return TestEnv.row("options", "centerid", "C001").get(field);
	}

	/** Loaded as the server holds them; each group saved; opened again, as saved. */
	@Test
	public void loadSaveAndReopenAsSaved() {
		OptionList options = open();
		assertTrue(on(options, R.id.cb_ratedaymax));
		assertTrue(on(options, R.id.cb_denydaymax));
		assertTrue(on(options, R.id.cb_ratesnow));
		assertFalse(on(options, R.id.cb_autostop));
		assertEquals("도착시간 20분전 미배정콜 있을 때 다른콜 전송 안함", ((CheckBox) options.findViewById(R.id.cb_autostop)).getText());
		assertEquals("3000", TestEnv.text(options, R.id.et_denydistanceval));

		// Snow is switched off first, because ticking rain while snow is on is refused, as
		// checkBoxRules shows.
		options.findViewById(R.id.cb_ratesnow).performClick();
		options.findViewById(R.id.cb_raterainy).performClick();
		options.findViewById(R.id.tv_rateoption).performClick();
		assertTrue(TestEnv.settle(() -> "1".equals(option("raterainy"))));
		options.findViewById(R.id.cb_denydistance).performClick();
		options.findViewById(R.id.tv_denyoption).performClick();
		// The distance denial was on at load (its value field read 3000), so one click turns it
		// off.
		assertTrue(TestEnv.settle(() -> "0".equals(option("denydistance"))));
		options.findViewById(R.id.cb_sameaddr).performClick();
		((EditText) options.findViewById(R.id.et_autodelaytime)).setText("40");
		options.findViewById(R.id.tv_calloption).performClick();
		assertTrue(TestEnv.settle(() -> "1".equals(option("sameaddr")) && "40".equals(option("autodelaytime"))));
		// The rate save stored snow as off. The deny save kept the daily-maximum denial on, since
		// the daily-maximum rate it depends on stayed ticked.
		assertEquals("0", option("ratesnow"));
		assertEquals("1", option("denydaymax"));

		OptionList again = open();
		assertTrue(on(again, R.id.cb_raterainy));
		assertFalse(on(again, R.id.cb_ratesnow));
		assertFalse(on(again, R.id.cb_denydistance));
		// A value field is disabled while its box is off.
		assertFalse(again.findViewById(R.id.et_denydistanceval).isEnabled());
		assertTrue(on(again, R.id.cb_sameaddr));
		assertTrue(on(again, R.id.cb_denydaymax));
		assertEquals("40", TestEnv.text(again, R.id.et_autodelaytime));
	}

	/** Pairs that exclude each other, the daily-maximum dependency, autonomy delay implying deny, the value fields. */
	@Test
	public void checkBoxRules() {
		OptionList options = open();
		// Snow starts ticked, so rain is refused with a toast and left unticked.
		options.findViewById(R.id.cb_raterainy).performClick();
		assertEquals("눈올때 할증과 같이 사용할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(on(options, R.id.cb_raterainy));
		options.findViewById(R.id.cb_denyaddrcharge).performClick();
		assertFalse(on(options, R.id.cb_denyaddrcharge));
		options.findViewById(R.id.cb_ratesaleszone).performClick();
		options.findViewById(R.id.cb_denysaleszone).performClick();
		assertEquals("영업구역초과 할증과 동시에 설정할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(on(options, R.id.cb_ratesaleszone));
		assertFalse(on(options, R.id.cb_denysaleszone));

		// The daily-maximum denial starts ticked and is turned off. Once the daily-maximum rate is
		// also turned off, the denial can no longer be ticked.
		options.findViewById(R.id.cb_denydaymax).performClick();
		options.findViewById(R.id.cb_ratedaymax).performClick();
		options.findViewById(R.id.cb_denydaymax).performClick();
		assertEquals("일일최대콜수 할증이 설정되있어야 합니다.", ShadowToast.getTextOfLatestToast());
		assertFalse(on(options, R.id.cb_denydaymax));

		// Whatever the first click leaves, ticking the autonomy delay leaves the autonomy deny
		// ticked.
		options.findViewById(R.id.cb_autonomydeny).performClick();
		options.findViewById(R.id.cb_autonomydelay).performClick();
		assertTrue(on(options, R.id.cb_autonomydeny));
		// After this click the minutes field is disabled, so the field follows the autodelay box.
		options.findViewById(R.id.cb_autodelay).performClick();
		assertFalse(options.findViewById(R.id.et_autodelaytime).isEnabled());
	}
}
