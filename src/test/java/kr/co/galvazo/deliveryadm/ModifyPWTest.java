/*
 * Changes the admin1 password through ModifyPW, opened from the "more" menu, then starts Splash to
 * check that the remembered login still goes through. A confirmation that differs from the new
 * password is refused with a toast. A matching one finishes the screen and writes the new password
 * into the server's login row. Splash then starts with the settings the change left behind.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import kr.co.galvazo.util.SettingManager;

/** Password change from the "more" menu, then the next login. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ModifyPWTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	// Fills the current, new and confirmation fields before pressing send, so each press is
	// checked against all three values just typed.
	static void type(ModifyPW screen, String pw, String pw1, String pw2) {
		((EditText) screen.findViewById(R.id.et_pw)).setText(pw);
		((EditText) screen.findViewById(R.id.et_changepw1)).setText(pw1);
		((EditText) screen.findViewById(R.id.et_changepw2)).setText(pw2);
		screen.findViewById(R.id.bt_send).performClick();
	}

	/** A confirmation that differs is refused; the change is made; the login that remembers the password logs in with the new one. */
	@Test
	public void changedPasswordLogsInNextTime() {
		Menu_ETC menu = MenuEtcTest.openMenu("admin1");
		SettingManager settings = SettingManager.getInstance(menu);
		// The remembered password is switched on and set to the old one. The final login reaches
		// the download screen only if the change replaced this stored password with the new one.
		settings.setRememberPw("1");
		settings.setPW("1111");
		ModifyPW screen = Robolectric.buildActivity(ModifyPW.class, MenuEtcTest.started(menu, R.id.bt_modifypw)).setup().get();
		type(screen, "1111", "5555", "5556");
		assertTrue(TestEnv.settle(() -> "변경할 비밀번호가 일치하지 않습니다.".equals(ShadowToast.getTextOfLatestToast())));
		type(screen, "1111", "5555", "5555");
		assertTrue(TestEnv.settle(screen::isFinishing));
		assertEquals("비밀번호가 변경되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("5555", TestEnv.row("login", "id", "admin1").get("pw"));

		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		splash.findViewById(R.id.bt_login).performClick();
		ShadowActivity shadow = shadowOf(splash);
		assertTrue(TestEnv.settle(() -> InsertDBtoSelect.class.getName()
				.equals(shadow.peekNextStartedActivityForResult().intent.getComponent().getClassName())));
	}
}
