package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.galvazo.util.SettingManager;
import standin.AgencyServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	/** The login screen as the launcher opens it; when an id is given: it and the password typed, the boxes ticked, login pressed. */
	static Splash login(String id, String pw, int... boxes) {
		// The launcher intent makes Splash start as it does when the app is opened.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
		if (id != null) {
			((EditText) splash.findViewById(R.id.et_id)).setText(id);
			((EditText) splash.findViewById(R.id.et_pw)).setText(pw);
			// Boxes are ticked before login is pressed so the login takes them into account.
			for (int box : boxes) splash.findViewById(box).performClick();
			splash.findViewById(R.id.bt_login).performClick();
		}
		return splash;
	}

	static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown or it has already been dismissed.
		return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Login from the launcher (the GCM key registered at start goes with it); with no local zone data,
	 * the regions are listed, all ticked, their buildings and the groups are stored, then the main screen.
	 */
	@Test
	public void loginReachesMainScreen() {
		Splash splash = login("admin1", "1111");
		ShadowActivity shadow = shadowOf(splash);
		// Waits for the server's login reply, after which Splash starts the region download for a
		// result.
		assertTrue(TestEnv.settle(() -> shadow.peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult download = shadow.getNextStartedActivityForResult();
		assertEquals(InsertDBtoSelect.class.getName(), download.intent.getComponent().getClassName());
		SettingManager settings = SettingManager.getInstance(splash);
		assertEquals("역삼배달센터", settings.getCenterName());
		assertEquals("1", settings.getSawonGrade());
		// The server's login row holds the key that was sent along with the login.
		assertEquals("YOUR_GCM_SENDER_ID:kr.co.galvazo.deliveryadm", TestEnv.row("login", "id", "admin1").get("gcmkey"));

		InsertDBtoSelect select = Robolectric.buildActivity(InsertDBtoSelect.class, download.intent).setup().get();
		ListView regions = (ListView) select.findViewById(R.id.lv_list);
		// Three regions are drawn, and each one starts ticked.
		assertEquals(3, regions.getChildCount());
		assertTrue(((CheckBox) regions.getChildAt(2).findViewById(R.id.cb_addr)).isChecked());
		select.findViewById(R.id.tv_save).performClick();
		assertTrue(TestEnv.settle(select::isFinishing));
		// The download's result has to be delivered to Splash by hand.
		shadow.receiveResult(download.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		assertEquals(GalvazoADMActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// An instance is opened around the static queries and closed after them.
		DataHelper db = new DataHelper(splash);
		// Six buildings and two groups were stored from the ticked regions.
		assertEquals(6, count(DataHelper.query("juso_detail", null, null, null, null)));
		assertEquals(2, count(DataHelper.query("juso_group", null, null, null, null)));
		db.close();
	}

	/**
	 * Closes the cursor once it has been counted.
	 */
	static int count(Cursor c) {
		int n = c.getCount();
		c.close();
		return n;
	}

	/** An empty id is caught on the device; a wrong password is refused by the server; neither leaves the login screen. */
	@Test
	public void loginMistakes() {
		// The empty id is refused on the device, before any server call.
		Splash splash = login("", "1111");
		assertTrue(TestEnv.settle(() -> "아이디를 입력하세요.".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) splash.findViewById(R.id.et_id)).setText("admin1");
		((EditText) splash.findViewById(R.id.et_pw)).setText("9999");
		splash.findViewById(R.id.bt_login).performClick();
		assertTrue(TestEnv.settle(() -> "인증 실패 하였습니다.".equals(dialogMessage())));
		assertFalse(splash.isFinishing());
		// Neither mistake starts another screen.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
	}

	/** With the password remembered and auto-login ticked, the next start fills the fields and logs in by itself. */
	@Test
	public void rememberedLoginOnNextStart() {
		// A local zone row exists, so the login skips the region download and goes straight to the
		// main screen.
		new DataHelper(RuntimeEnvironment.getApplication()).insertMaster("1001", "서울특별시", "강남구", "역삼동", "");
		Splash first = login("admin1", "1111", R.id.cb_pw, R.id.cb_autologin);
		assertTrue(TestEnv.settle(first::isFinishing));

		// No typing this time; the remembered id and password fill the fields and auto-login
		// presses login.
		Splash next = login(null, null);
		assertEquals("admin1", TestEnv.text(next, R.id.et_id));
		assertEquals("1111", TestEnv.text(next, R.id.et_pw));
		assertTrue(TestEnv.settle(next::isFinishing));
		assertEquals(GalvazoADMActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	/** A server version above the app's asks for the update and sends the user to the store. */
	@Test
	public void newerVersionAsksForUpdate() {
		// The server's version is raised above the app's.
		TestEnv.row("center", "centerid", "C001").put("ver", "1.1");
		Splash splash = login("admin1", "1111");
		assertTrue(TestEnv.settle(() -> "업데이트 후 사용하시기 바랍니다.".equals(dialogMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the work the button click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=kr.co.galvazo.deliveryadm", shadowOf(splash).getNextStartedActivity().getDataString());
		assertTrue(splash.isFinishing());
	}

	/** A centre with no regions yet: the login says so and opens the main screen. */
	@Test
	public void centreWithoutRegions() {
		// With the zone table empty, the centre has no regions to download.
		AgencyServer.start().store().table("zone").clear();
		Splash splash = login("admin1", "1111");
		assertTrue(TestEnv.settle(splash::isFinishing));
		assertEquals("기초DB를 설정 후 다운받으세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(GalvazoADMActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}
}
