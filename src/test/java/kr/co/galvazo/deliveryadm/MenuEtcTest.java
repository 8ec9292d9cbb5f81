/*
 * Checks Menu_ETC as the main screen's options menu opens it. openMenu logs in, builds the main
 * screen and follows the menu item. started clicks a button and returns the intent it records.
 * download confirms the address download and builds the region picker opened by the zone-list
 * reply. The tests cover the push options and the logout back to Splash, the download keeping only
 * the ticked regions' buildings, and a download the server refuses.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.galvazo.util.SettingManager;
import standin.AgencyServer;

/** The "more" menu as the main screen's options menu opens it: push options, logout, address download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class MenuEtcTest {

	@Before
	public void setUp() throws Exception {
		// There is no login here, because each test logs in through openMenu with the id it needs.
		TestEnv.begin();
	}

	/** Logged in as id, the main screen's options menu item "더 보기" opens Menu_ETC. */
	static Menu_ETC openMenu(String id) {
		TestEnv.login(id);
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		// clickMenuItem goes through the activity's own menu handling, not a direct method call.
		shadowOf(main).clickMenuItem(R.id.menu_etc);
		Intent menu = shadowOf(main).getNextStartedActivity();
		assertEquals(Menu_ETC.class.getName(), menu.getComponent().getClassName());
		return Robolectric.buildActivity(Menu_ETC.class, menu).setup().get();
	}

	/** The screen a button of the menu starts. */
	static Intent started(Activity from, int button) {
		from.findViewById(button).performClick();
		ShadowActivity shadow = shadowOf(from);
		// peek waits without consuming, so the intent is still there for the get that follows.
		assertTrue(TestEnv.settle(() -> shadow.peekNextStartedActivity() != null));
		return shadow.getNextStartedActivity();
	}

	/** 주소가져오기, confirmed: the region picker that the zone list reply opens. */
	static InsertDBtoSelect download(Menu_ETC menu) {
		menu.findViewById(R.id.bt_jusoload).performClick();
		// The download first asks for confirmation, and the positive button starts the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowActivity shadow = shadowOf(menu);
		assertTrue(TestEnv.settle(() -> shadow.peekNextStartedActivity() != null));
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(InsertDBtoSelect.class.getName(), pick.getComponent().getClassName());
		return Robolectric.buildActivity(InsertDBtoSelect.class, pick).setup().get();
	}

	@Test
	public void pushOptionThenLogoutToSplashWithoutAutoLogin() {
		Menu_ETC menu = openMenu("admin1");
		SettingManager settings = SettingManager.getInstance(menu);
		// Remember-login is set on, so the logout can be seen clearing it to "0".
		settings.setRememberLogin("1");
		assertEquals(PushOption.class.getName(), started(menu, R.id.bt_pushoption).getComponent().getClassName());

		Intent splash = started(menu, R.id.bt_logout);
		assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
		// The splash intent carries FLAG_ACTIVITY_CLEAR_TASK, so it starts in a new task.
		assertTrue((splash.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertEquals("0", settings.getRememberLogin());
		Splash login = Robolectric.buildActivity(Splash.class, splash).setup().get();
		assertFalse(((CheckBox) login.findViewById(R.id.cb_autologin)).isChecked());
		// The id field is still filled in, although auto login is now unticked.
		assertEquals("admin1", TestEnv.text(login, R.id.et_id));
	}

	/** Confirm, then the regions of the centre; one unticked, only the others' buildings are kept. */
	@Test
	public void addressDownloadKeepsTickedRegions() {
		Menu_ETC menu = openMenu("admin1");
		InsertDBtoSelect select = download(menu);
		ListView regions = (ListView) select.findViewById(R.id.lv_list);
		assertEquals(3, regions.getAdapter().getCount());
		// getView builds the second row directly, so its checkbox can be clicked without a layout
		// pass.
		CheckBox second = (CheckBox) regions.getAdapter().getView(1, null, regions).findViewById(R.id.cb_addr);
		assertEquals("강남구 논현동", second.getText().toString());
		// The click unticks this region, and JU1002 then has no buildings saved.
		second.performClick();
		select.findViewById(R.id.tv_save).performClick();
		assertTrue(TestEnv.settle(select::isFinishing));

		// The helper is opened before the static queries and closed after the cursors.
		DataHelper db = new DataHelper(menu);
		Cursor all = DataHelper.query("juso_detail", null, null, null, null);
		Cursor skipped = DataHelper.query("juso_detail", null, "mcode=?", new String[] { "JU1002" }, null);
		// Four buildings remain from the ticked regions, and none belong to JU1002.
		assertEquals(4, all.getCount());
		assertEquals(0, skipped.getCount());
		all.close();
		skipped.close();
		db.close();
	}

	/** Regions whose buildings the server no longer has: the refused download is reported as failed, and the picker stays. */
	@Test
	public void refusedDownloadFails() {
		// The building table is emptied before the menu opens, so the server lists regions but has
		// no buildings for them.
		AgencyServer.start().store().table("building").clear();
		InsertDBtoSelect select = download(openMenu("admin1"));
		select.findViewById(R.id.tv_save).performClick();
		assertTrue(TestEnv.settle(() -> "저장실패".equals(ShadowToast.getTextOfLatestToast())));
		// After the failure toast, the picker stays open.
		assertFalse(select.isFinishing());
	}
}
