package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import kr.co.galvazo.util.SettingManager;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	/** Login from the launcher; with no local zone data, downloading it and then the main screen. */
	@Test
	public void loginReachesMainScreen() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Splash splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();
		((EditText) splash.findViewById(R.id.et_id)).setText("admin1");
		((EditText) splash.findViewById(R.id.et_pw)).setText("1111");
		splash.findViewById(R.id.bt_login).performClick();

		ShadowActivity shadow = shadowOf(splash);
		assertTrue(TestEnv.settle(() -> shadow.peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult download = shadow.getNextStartedActivityForResult();
		assertEquals(InsertDBtoSelect.class.getName(), download.intent.getComponent().getClassName());
		SettingManager settings = SettingManager.getInstance(splash);
		assertEquals("역삼배달센터", settings.getCenterName());
		assertEquals("1", settings.getSawonGrade());

		InsertDBtoSelect select = Robolectric.buildActivity(InsertDBtoSelect.class, download.intent).setup().get();
		select.findViewById(R.id.tv_save).performClick();
		assertTrue(TestEnv.settle(select::isFinishing));
		shadow.receiveResult(download.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());

		assertEquals(GalvazoADMActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
		DataHelper db = new DataHelper(splash);
		Cursor buildings = DataHelper.query("juso_detail", null, "mcode=?", new String[] { "JU1001" }, null);
		assertEquals(2, buildings.getCount());
		buildings.close();
		db.close();
	}
}
