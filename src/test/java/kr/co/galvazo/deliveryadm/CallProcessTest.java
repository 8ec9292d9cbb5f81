/*
 * Drives a call's process screen through Robolectric against seeded data. setUp resets the
 * environment, logs in as agency1 and only then builds the main activity. open scans the list tab
 * now shown, clicking each row and reading the intent it starts, and builds the screen for the row
 * whose saleno matches. The test checks the status and sawon1 columns of the stored call after
 * each action. The second open has to follow the switch to tab 1, because by then the call has
 * left the tab shown first.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class CallProcessTest {
	// Built once per test in setUp. open reads its list and the intents it starts, and the test
	// switches its tab host.
	GalvazoADMActivity main;

	@Before
	public void setUp() throws Exception {
		// begin, then login, then the build: the activity is created only after the agency1
		// session is set.
		TestEnv.begin();
		TestEnv.login("agency1");
		main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
	}

	/** The row of the shown list tab whose call has saleno, opened as the list opens it. */
	CallProcess open(String saleno) {
		ListView list = (ListView) main.findViewById(R.id.lv_list);
		// settle is used as a wait that reports whether the condition came true. More than one row
		// must be loaded before the scan starts.
		assertTrue(TestEnv.settle(() -> list.getAdapter() != null && list.getCount() > 1));
		for (int i = 0; i < list.getCount(); i++) {
			// Each click starts an activity, and getNextStartedActivity consumes it, so each row's
			// intent is read once. The first intent whose saleno extra matches is used to build
			// the screen.
			list.performItemClick(null, i, i);
			Intent intent = shadowOf(main).getNextStartedActivity();
			if (saleno.equals(intent.getStringExtra("saleno"))) return Robolectric.buildActivity(CallProcess.class, intent).setup().get();
		}
		// Reached when no row of the shown tab has the saleno, for example once the call has moved
		// to the other tab.
		throw new AssertionError("no row " + saleno);
	}

	/**
	 * A waiting call assigned to a staff member of the agency (agency1 sees its own two) moves to
	 * the assigned list; cancelling there moves it back; cancelling a waiting call is refused.
	 */
	@Test
	public void assignAndCancel() {
		CallProcess process = open("1001");
		// On a waiting call the cancel is refused with a toast, and the screen stays open, as the
		// next check shows.
		process.findViewById(R.id.bt_assigncancel).performClick();
		assertTrue(TestEnv.settle(() -> "배정된 콜이 아닙니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(process.isFinishing());

		process.findViewById(R.id.bt_assign).performClick();
		// The assign button opens a list dialog later, so the wait needs both the dialog and its
		// list view.
		assertTrue(TestEnv.settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().getListView() != null));
		AlertDialog pick = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[김기사, 이기사]", Arrays.toString(shadowOf(pick).getItems()));
		// Item 1 is the second of the two staff names. Picking it assigns the call and closes the
		// screen.
		shadowOf(pick).clickOnItem(1);
		assertTrue(TestEnv.settle(process::isFinishing));
		// Assignment stores status 2 and puts the picked name in sawon1.
		assertEquals("2", TestEnv.row("call", "saleno", "1001").get("status"));
		assertEquals("이기사", TestEnv.row("call", "saleno", "1001").get("sawon1"));

		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Opened again from tab 1, where the assigned call now appears. This time the same cancel
		// is accepted.
		process = open("1001");
		process.findViewById(R.id.bt_assigncancel).performClick();
		assertTrue(TestEnv.settle(process::isFinishing));
		// Cancelling sets status back to 1, the value the waiting call had.
		assertEquals("1", TestEnv.row("call", "saleno", "1001").get("status"));
	}
}
