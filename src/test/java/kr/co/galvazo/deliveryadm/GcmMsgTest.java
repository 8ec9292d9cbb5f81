/*
 * Checks how pushed messages reach the admin screens and the local GCMDB store. PushTest delivers
 * the pushes. popup builds the next popup from the intent the main screen recorded, reads its
 * title and text, and confirms it. unread lists the msrl of rows still flagged "0", in _id order.
 * The tests cover popups over a running main screen, the history list of messages left unread
 * before it starts, and two helpers open at once.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.galvazo.gcmapi.PushTest;
import kr.co.galvazo.util.SettingManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class GcmMsgTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
		// These static flags outlive a test in the same JVM, so each test clears them and starts
		// with no main screen and no popup counted as shown.
		GalvazoADMActivity.Running = false;
		GcmMsg_Popup.isview = false;
	}

	/**
	 * With the main screen running, each kind of push opens the popup with its title and text (a message also
	 * buzzes, speaks and marks the message tab); confirming marks that message read; an inquiry offers the call back.
	 */
	@Test
	public void popupsOverMainScreen() {
		SettingManager settings = SettingManager.getInstance(RuntimeEnvironment.getApplication());
		settings.setCallList1_Alarm("1");
		// With the alarm and vibration on, a message push marks the tab, buzzes and speaks.
		settings.setVibrate("1");
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		PushTest.pushAll("1", "2030-01-01 09:00:00");
		assertEquals(Color.parseColor("#ee3d3d"), messageTab(main).getCurrentTextColor());
		// The vibrator records the length of the buzz in milliseconds.
		assertEquals(1000, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("새로운 메세지가 있습니다.", shadowOf(GalvazoADMActivity.tts).getLastSpokenText());

		// the popups opened, newest first
		assertEquals("공지사항|내일 휴무입니다", popup(main));
		// The second popup is the inquiry. It is built here and not through popup, so its
		// call-back path can be followed.
		ActivityController<GcmMsg_Popup> qna = Robolectric.buildActivity(GcmMsg_Popup.class, shadowOf(main).getNextStartedActivity()).setup();
		assertEquals("배달대행 문의", TestEnv.text(qna.get(), R.id.tv_title));
		// Tapping the inquiry's body asks whether to call the sender.
		qna.get().findViewById(R.id.ll_main).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("전화 연결 하시겠습니까?", shadowOf(call).getMessage().toString());
		call.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(qna.get()).getNextStartedActivity();
		// Action and data are joined into one string, so a mismatch shows both.
		assertEquals(Intent.ACTION_CALL + " tel:025551001", dial.getAction() + " " + dial.getDataString());
		// The popup is torn down before the next intent is read, as popup does for the others.
		qna.destroy();
		assertEquals("센터 메세지|점심 배달 몰립니다", popup(main));
		assertEquals("정산요청|김기사입니다.\n정산 부탁드립니다", popup(main));
		// Only the inquiry is left unread, because it was called back and never confirmed.
		assertEquals("q1", unread());
	}

	/** Unread messages waiting when the main screen starts are listed (a rider by name, an inquiry by number); confirming marks them read. */
	@Test
	public void unreadListedAtStart() {
		// These pushes arrive before any main screen exists, so they stay stored as unread.
		PushTest.push("balanceaccounts-gcm", "b1", "ridertel", "01050000001", "ridername", "김기사", "gcmmsg", "정산 부탁드립니다");
		PushTest.push("deliveryqna-gcm", "q1", "gcmtel", "025551001", "gcmmsg", "배달 언제 오나요");
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		assertEquals(Color.parseColor("#ee3d3d"), messageTab(main).getCurrentTextColor());
		Intent opened = shadowOf(main).getNextStartedActivity();
		// At start, the waiting unread messages open GcmMsg_History instead of popups.
		assertEquals(GcmMsg_History.class.getName(), opened.getComponent().getClassName());

		GcmMsg_History history = Robolectric.buildActivity(GcmMsg_History.class, opened).setup().get();
		ListView list = (ListView) history.findViewById(R.id.lv_list);
		// One row per unread message, in the order they were pushed.
		assertEquals(2, list.getChildCount());
		assertEquals("김기사 정산 부탁드립니다", shown(list.getChildAt(0)));
		assertEquals("025551001 배달 언제 오나요", shown(list.getChildAt(1)));
		history.findViewById(R.id.tv_process).performClick();
		assertTrue(history.isFinishing());
		// Confirming finishes the history screen and marks both rows read, so unread returns an
		// empty string.
		assertEquals("", unread());
	}

	/** A screen's helper and the push service's are open at once: the service's closing leaves the screen's working. */
	@Test
	public void helpersCloseApart() {
		GCMDB screen = new GCMDB(RuntimeEnvironment.getApplication());
		// A second helper is opened and closed at once. The insert and close on the first helper
		// below must still work.
		new GCMDB(RuntimeEnvironment.getApplication()).close();
		screen.insertGCM("notification-gcm", "n1", "2030-01-01 09:00:00", "025551000", "", "내일 휴무입니다", "0", "");
		screen.close();
		// The inserted row carries "0" as its read flag, so it shows as unread.
		assertEquals("n1", unread());
	}

	/** The popup the main screen opened next: its title and message; then confirmed. */
	static String popup(GalvazoADMActivity main) {
		// getNextStartedActivity consumes the intent, so calls in a row walk the popups in the
		// order they opened.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(GcmMsg_Popup.class.getName(), opened.getComponent().getClassName());
		ActivityController<GcmMsg_Popup> popup = Robolectric.buildActivity(GcmMsg_Popup.class, opened).setup();
		String shown = TestEnv.text(popup.get(), R.id.tv_title) + "|"
				+ TestEnv.text(popup.get(), R.id.tv_message);
		popup.get().findViewById(R.id.tv_process).performClick();
		assertTrue(popup.get().isFinishing());
		popup.destroy();
		return shown;
	}

	static TextView messageTab(GalvazoADMActivity main) {
		// The fifth tab's title view, whose text colour the tests compare with red.
		return (TextView) main.tHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
	}

	/** The visible sender (name or number) and the message of a history row. */
	static String shown(View row) {
		TextView name = (TextView) row.findViewById(R.id.tv_ridername), tel = (TextView) row.findViewById(R.id.tv_ridertel);
		// A history row shows either the rider's name or the number, whichever view is visible.
		return (name.getVisibility() == View.VISIBLE ? name : tel).getText() + " " + TestEnv.text(row, R.id.tv_message);
	}

	static String unread() {
		GCMDB db = new GCMDB(RuntimeEnvironment.getApplication());
		// msg_check "0" selects unread rows. Sorting on _id keeps them in insert order.
		Cursor c = db.query("gcmmessage", null, "msg_check=?", new String[] { "0" }, "_id");
		StringBuilder msrl = new StringBuilder();
		while (c.moveToNext()) msrl.append(' ').append(c.getString(c.getColumnIndex("msrl")));
		c.close();
		db.close();
		// trim removes the space before the first msrl, and the result is empty when nothing is
		// unread.
		return msrl.toString().trim();
	}
}
