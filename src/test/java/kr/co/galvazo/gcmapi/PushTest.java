package kr.co.galvazo.gcmapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.deliveryadm.GCMDB;
import kr.co.galvazo.deliveryadm.GalvazoADMActivity;
import kr.co.galvazo.deliveryadm.TestEnv;
import kr.co.galvazo.util.SettingManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		// This is a static flag, so it is reset before each test, which all take the path where
		// the main screen is absent.
		GalvazoADMActivity.Running = false;
	}

	/**
	 * A push as GCM delivers it: a RECEIVE broadcast with the extras (key1, msrl, ...; ridertel and gcmtel
	 * AES-encoded as the server sends them) to the manifest's receiver, which starts the service; the
	 * service handles it and the main looper delivers what it broadcasts.
	 */
	public static void push(String key1, String msrl, String... extras) {
		Application app = RuntimeEnvironment.getApplication();
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("key1", key1).putExtra("msrl", msrl);
		// The extras come in name/value pairs, and an odd count throws. Every name ending in "tel"
		// (ridertel, gcmtel) is AES-encoded.
		for (int i = 0; i < extras.length; i += 2)
			push.putExtra(extras[i], extras[i].endsWith("tel") ? AES_Convert.Encode(extras[i + 1]) : extras[i + 1]);
		app.sendBroadcast(push);
		// Delivers the broadcast to the receiver. Robolectric only records the service start it
		// makes.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedService();
		// The service never runs by itself here, so it is built and its handler called with the
		// very intent the receiver started.
		Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		// Delivers what the service posted or broadcast while handling.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The four kinds, each with its extras as the server sends them. */
	public static void pushAll(String n, String messagetime) {
		// Each msrl is the kind's letter plus n, so a new n gives four msrls that have not been
		// seen before.
		push("balanceaccounts-gcm", "b" + n, "ridertel", "01050000001", "ridername", "김기사", "gcmmsg", "정산 부탁드립니다");
		push("messagetime-gcm", "m" + n, "ridertel", "01050000002", "msgtitle", "센터 메세지", "gcmmsg", "점심 배달 몰립니다", "messagetime", messagetime);
		push("deliveryqna-gcm", "q" + n, "gcmtel", "025551001", "gcmmsg", "배달 언제 오나요");
		push("notification-gcm", "n" + n, "ridertel", "025551000", "msgtitle", "공지", "gcmmsg", "내일 휴무입니다");
	}

	static String stored() {
		GCMDB db = new GCMDB(RuntimeEnvironment.getApplication());
		// Ordering by _id lists the rows in the order they were stored.
		Cursor c = db.query("gcmmessage", null, null, null, "_id");
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext())
			rows.append(c.getString(c.getColumnIndex("message1"))).append(' ').append(c.getString(c.getColumnIndex("msrl"))).append(' ')
					.append(c.getString(c.getColumnIndex("ridertel"))).append(' ').append(c.getString(c.getColumnIndex("ridername"))).append('\n');
		c.close();
		db.close();
		return rows.toString();
	}

	/**
	 * Without the main screen each kind is stored with its phone decoded and posted as the notification (the
	 * latest replaces the one before) and the wake lock is let go; a repeated msrl and an older message time
	 * are not stored again; with its setting off a kind is not stored.
	 */
	@Test
	public void pushesStoredByTheirSettings() {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		push("balanceaccounts-gcm", "b1", "ridertel", "01050000001", "ridername", "김기사", "gcmmsg", "정산 부탁드립니다");
		Notification shown = shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals("[제트콜]", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("(김기사) 정산 부탁드립니다", shown.extras.getString(Notification.EXTRA_TEXT));
		// The handler must release the wake lock taken for the push.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

		pushAll("1", "2030-01-01 09:00:00");
		// Its time is a day before m1's, so it must not be stored. The expected rows below have no
		// m0.
		push("messagetime-gcm", "m0", "ridertel", "01050000002", "msgtitle", "지난 메세지", "gcmmsg", "늦게 온 메세지", "messagetime", "2029-12-31 09:00:00");
		// The phone numbers appear decoded, so the AES encoding in push and the decoding in the
		// service must agree.
		String all = "balanceaccounts-gcm b1 01050000001 김기사\nmessagetime-gcm m1 01050000002 센터 메세지\n"
				+ "deliveryqna-gcm q1 025551001 deliveryqna-gcm\nnotification-gcm n1 025551000 notification-gcm\n";
		assertEquals(all, stored());
		// Only one notification id is used, so the last push of pushAll (the notice) is the one
		// shown.
		assertEquals("내일 휴무입니다", shadowOf(nm).getNotification(GcmIntentService.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));

		SettingManager settings = SettingManager.getInstance(app);
		// "0" turns each kind off. The new msrls and later time below would otherwise be stored,
		// so the rows must not change.
		settings.setPush_BalanceAccounts("0");
		settings.setPush_MessageTime("0");
		settings.setPush_DeliveryQna("0");
		settings.setNotification("0");
		pushAll("2", "2030-01-01 10:00:00");
		assertEquals(all, stored());
	}
}
