/*
 * Handles incoming GCM intents on the IntentService worker thread, acting only on data messages
 * whose "key1" names one of four kinds. Each kind is gated by its own "1" switch in
 * SettingManager. It then stores the message once per kind and msrl in the "gcmmessage" table of
 * GCMDB and broadcasts the unread count as a launcher badge. After that it either posts a
 * notification through setNoti or sends an in-app "Galvazo" broadcast. The messagetime kind also
 * needs its timestamp to be newer than the stored one. Every intent ends in completeWakefulIntent.
 */
package kr.co.galvazo.gcmapi;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.deliveryadm.GCMDB;
import kr.co.galvazo.deliveryadm.R;
import kr.co.galvazo.deliveryadm.GalvazoADMActivity;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

public class GcmIntentService extends IntentService {

	/**
	 * One fixed ID, so each new notification replaces the one still showing.
	 */
	public static final int NOTIFICATION_ID = 1;

	public static final String TAG = "GcmIntentService";

	private NotificationManager mNotificationManager;

	NotificationCompat.Builder builder;

	public GcmIntentService() {
		// The name given to super becomes the name of the worker thread that runs onHandleIntent.
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

		String messageType = gcm.getMessageType(intent);
		// Send-error and deleted types fall through empty. So does any data message whose key1 is
		// not one of the four kinds, and each goes straight to completeWakefulIntent.
		if (!extras.isEmpty()) {
			// has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) { // error 발생

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) { // 메시지가 deleke된 상태

			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) { // message 받음
				String key1 = intent.getExtras().getString("key1");
				if ("balanceaccounts-gcm".equals(key1)) {

					String pushBalanceAccounts = SettingManager.getInstance(
							getApplicationContext()).getPush_BalanceAccounts();
					if ("1".equals(pushBalanceAccounts)) {

						GCMDB db = new GCMDB(getApplicationContext());
						String strMsrl = intent.getStringExtra("msrl");
						String strRiderTel = intent.getStringExtra("ridertel");
						// ridertel arrives AES-encoded and is decoded before it is stored or
						// broadcast, while setNoti reads its own values from the raw intent.
						strRiderTel = AES_Convert.Decode(strRiderTel);
						String strRiderName = intent.getStringExtra("ridername");
						String strGcmMsg = intent.getStringExtra("gcmmsg");
						String strMessageTime = intent
								.getStringExtra("messagetime");

						Cursor c;
						// Dedup check on kind plus msrl: a second delivery with the same msrl
						// finds one row, so nothing is inserted, but the badge update and the
						// notification or broadcast below still run.
						c = db.query("gcmmessage", null,
								"message1=? and msrl=?", new String[] { key1,
										strMsrl }, null);
						c.moveToFirst();

						if (c.getCount() == 0) {
							// A negative result from insertGCM triggers one more insert with the
							// same arguments.
							if (0 > db.insertGCM(key1, strMsrl,
									StringUtils.DateTime(), strRiderTel,
									strRiderName, strGcmMsg, "0",
									strMessageTime)) {
								db.insertGCM(key1, strMsrl,
										StringUtils.DateTime(), strRiderTel,
										strRiderName, strGcmMsg, "0",
										strMessageTime);
							}
						}
						// The dedup cursor is closed before the badge query opens a second one.
						c.close();
						try {
							// The badge counts every row with msg_check "0" across all kinds, not
							// just this one; e.g. two unread balance rows and one unread QnA row
							// give 3.
							Cursor cc = db.query("gcmmessage", null,
									"msg_check=?", new String[] { "0" }, null);
							int badgeCount = cc.getCount();
							// A broadcast for launchers that listen for this action, naming the
							// package and the Splash class to badge. Exceptions are only logged,
							// so a failed badge does not stop the notification.
							Intent badgeIntent = new Intent(
									"android.intent.action.BADGE_COUNT_UPDATE");
							badgeIntent.putExtra("badge_count", badgeCount);
							badgeIntent
									.putExtra("badge_count_package_name",
											"kr.co.galvazo.deliveryadm");
							badgeIntent
									.putExtra("badge_count_class_name",
											"kr.co.galvazo.deliveryadm.Splash");
							sendBroadcast(badgeIntent);
							cc.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The database is closed before notifying, so broadcast receivers get the
						// values in extras rather than reading the table.
						db.close();
						// The notification is posted only when GalvazoADMActivity.Running is false.
						// Otherwise the same fields go out as a package-scoped "Galvazo" broadcast,
						// and the "msg" extra names the kind.
						if (!GalvazoADMActivity.Running) {
							setNoti(intent);
						} else {
							Intent mIntent = new Intent("Galvazo");
							mIntent.setPackage(getPackageName());
							mIntent.putExtra("msg", "BalanceAccount");
							mIntent.putExtra("msrl", strMsrl);
							mIntent.putExtra("ridertel", strRiderTel);
							mIntent.putExtra("ridername", strRiderName);
							mIntent.putExtra("gcmmsg", strGcmMsg);
							mIntent.putExtra("messagetime", strMessageTime);

							sendBroadcast(mIntent);
						}

					}

				} else if ("messagetime-gcm".equals(key1)) {
					// Unlike the other kinds, this one opens GCMDB before its setting and
					// timestamp checks.
					GCMDB db = new GCMDB(getApplicationContext());
					String strMsrl = intent.getStringExtra("msrl");
					String strGcmTel = intent.getStringExtra("ridertel");
					strGcmTel = AES_Convert.Decode(strGcmTel);
					String strGcmMsg = intent.getStringExtra("gcmmsg");
					String strMsgtitle = intent.getStringExtra("msgtitle");
					String strMessageTime = intent.getStringExtra("messagetime");

					String messageTime = SettingManager.getInstance(this)
							.getMessage_Time();

					// String compareTo is lexical, so "0930" against a stored "0915" passes while
					// an equal or older value drops the message. This only orders times that share
					// one fixed-width format.
					if ((strMessageTime.compareTo(messageTime)) > 0) {
						// The newer time is saved before the push switch is read, so it is
						// recorded even when this kind's notifications are off.
						SettingManager.getInstance(this).setMessage_Time(
								strMessageTime);

						String pushMessageTime = SettingManager.getInstance(
								getApplicationContext()).getPush_MessageTime();
						if ("1".equals(pushMessageTime)) {
							Cursor c;
							c = db.query("gcmmessage", null,
									"message1=? and msrl=?", new String[] {
											key1, strMsrl }, null);
							c.moveToFirst();

							if (c.getCount() == 0) {
								// The message title is stored in the slot where the balance branch
								// stores the rider name.
								if (0 > db.insertGCM(key1, strMsrl,
										StringUtils.DateTime(), strGcmTel,
										strMsgtitle, strGcmMsg, "0",
										strMessageTime)) {
									db.insertGCM(key1, strMsrl,
											StringUtils.DateTime(), strGcmTel,
											strMsgtitle, strGcmMsg, "0",
											strMessageTime);
								}
							}
							c.close();
							try {
								Cursor cc = db.query("gcmmessage", null,
										"msg_check=?", new String[] { "0" },
										null);
								int badgeCount = cc.getCount();
								Intent badgeIntent = new Intent(
										"android.intent.action.BADGE_COUNT_UPDATE");
								badgeIntent.putExtra("badge_count", badgeCount);
								badgeIntent.putExtra("badge_count_package_name",
										"kr.co.galvazo.deliveryadm");
								badgeIntent.putExtra("badge_count_class_name",
										"kr.co.galvazo.deliveryadm.Splash");
								sendBroadcast(badgeIntent);
								cc.close();
							} catch (Exception e) {
								e.printStackTrace();
							}

							db.close();
							if (!GalvazoADMActivity.Running) {
								setNoti(intent);
							} else {
								Intent mIntent = new Intent("Galvazo");
								mIntent.setPackage(getPackageName());
								mIntent.putExtra("msg", "MessageTime");
								mIntent.putExtra("msrl", strMsrl);
								mIntent.putExtra("ridertel", strGcmTel);
								mIntent.putExtra("gcmmsg", strGcmMsg);
								mIntent.putExtra("msgtitle", strMsgtitle);
								mIntent.putExtra("messagetime", strMessageTime);
								sendBroadcast(mIntent);
							}
						}
					}

				} else if ("deliveryqna-gcm".equals(key1)) {

					String pushDeliveryQna = SettingManager.getInstance(
							getApplicationContext()).getPush_DeliveryQna();
					if ("1".equals(pushDeliveryQna)) {
						GCMDB db = new GCMDB(getApplicationContext());
						String strMsrl = intent.getStringExtra("msrl");
						// This kind reads its phone from "gcmtel" rather than "ridertel", and key1
						// itself fills the name slot in the row.
						String strGcmTel = intent.getStringExtra("gcmtel");
						strGcmTel = AES_Convert.Decode(strGcmTel);
						String strGcmMsg = intent.getStringExtra("gcmmsg");
						String strMessageTime = intent
								.getStringExtra("messagetime");

						Cursor c;
						c = db.query("gcmmessage", null,
								"message1=? and msrl=?", new String[] { key1,
										strMsrl }, null);
						c.moveToFirst();

						if (c.getCount() == 0) {
							if (0 > db.insertGCM(key1, strMsrl,
									StringUtils.DateTime(), strGcmTel, key1,
									strGcmMsg, "0", strMessageTime)) {
								db.insertGCM(key1, strMsrl,
										StringUtils.DateTime(), strGcmTel, key1,
										strGcmMsg, "0", strMessageTime);
							}
						}

						c.close();
						try {
							Cursor cc = db.query("gcmmessage", null,
									"msg_check=?", new String[] { "0" }, null);
							int badgeCount = cc.getCount();
							Intent badgeIntent = new Intent(
									"android.intent.action.BADGE_COUNT_UPDATE");
							badgeIntent.putExtra("badge_count", badgeCount);
							badgeIntent
									.putExtra("badge_count_package_name",
											"kr.co.galvazo.deliveryadm");
							badgeIntent
									.putExtra("badge_count_class_name",
											"kr.co.galvazo.deliveryadm.Splash");
							sendBroadcast(badgeIntent);
							cc.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						db.close();
						if (!GalvazoADMActivity.Running) {
							setNoti(intent);
						} else {
							Intent mIntent = new Intent("Galvazo");
							mIntent.setPackage(getPackageName());
							// Receivers tell the kind apart by "msg"; this one sends the phone as
							// "gcmtel", unlike the other kinds.
							mIntent.putExtra("msg", "DeliveryQNA");
							mIntent.putExtra("msrl", strMsrl);
							mIntent.putExtra("gcmtel", strGcmTel);
							mIntent.putExtra("gcmmsg", strGcmMsg);
							mIntent.putExtra("messagetime", strMessageTime);
							sendBroadcast(mIntent);
						}

					}
				}

				else if ("notification-gcm".equals(key1)) {

					// The switch for this kind comes from getNotification, not from a getPush_
					// method.
					String pushNotification = SettingManager.getInstance(
							getApplicationContext()).getNotification();
					if ("1".equals(pushNotification)) {
						GCMDB db = new GCMDB(getApplicationContext());
						String strMsrl = intent.getStringExtra("msrl");
						String strGcmTel = intent.getStringExtra("ridertel");
						strGcmTel = AES_Convert.Decode(strGcmTel);
						String strMsgtitle = intent.getStringExtra("msgtitle");
						String strGcmMsg = intent.getStringExtra("gcmmsg");
						String strMessageTime = intent
								.getStringExtra("messagetime");

						Cursor c;
						c = db.query("gcmmessage", null,
								"message1=? and msrl=?", new String[] { key1,
										strMsrl }, null);
						c.moveToFirst();

						if (c.getCount() == 0) {
							// As in the QnA branch, key1 fills the name slot of the stored row.
							if (0 > db.insertGCM(key1, strMsrl,
									StringUtils.DateTime(), strGcmTel, key1,
									strGcmMsg, "0", strMessageTime)) {
								db.insertGCM(key1, strMsrl,
										StringUtils.DateTime(), strGcmTel, key1,
										strGcmMsg, "0", strMessageTime);
							}
						}
						c.close();
						try {
							Cursor cc = db.query("gcmmessage", null,
									"msg_check=?", new String[] { "0" }, null);
							int badgeCount = cc.getCount();
							Intent badgeIntent = new Intent(
									"android.intent.action.BADGE_COUNT_UPDATE");
							badgeIntent.putExtra("badge_count", badgeCount);
							badgeIntent
									.putExtra("badge_count_package_name",
											"kr.co.galvazo.deliveryadm");
							badgeIntent
									.putExtra("badge_count_class_name",
											"kr.co.galvazo.deliveryadm.Splash");
							sendBroadcast(badgeIntent);
							cc.close();
						} catch (Exception e) {
							e.printStackTrace();
						}

						db.close();
						if (!GalvazoADMActivity.Running) {
							setNoti(intent);
						} else {
							Intent mIntent = new Intent("Galvazo");
							mIntent.setPackage(getPackageName());
							mIntent.putExtra("msg", "Notification");
							mIntent.putExtra("msrl", strMsrl);
							mIntent.putExtra("ridertel", strGcmTel);
							mIntent.putExtra("gcmmsg", strGcmMsg);
							mIntent.putExtra("messagetime", strMessageTime);
							sendBroadcast(mIntent);
						}

					}
				}

			}
		}
		// Releases the wake lock GcmBroadcastReceiver took for this intent; it runs after every
		// branch, including the ignored ones.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Builds the text from the intent's own extras. For balanceaccounts-gcm, ridername "R1" with
	 * gcmmsg "done" gives "(R1) done"; every other kind, messagetime and notification included,
	 * shows gcmmsg as it is.
	 */
	private void setNoti(Intent gcmIntent) {
		String msg = gcmIntent.getStringExtra("gcmmsg");

		String riderName = gcmIntent.getStringExtra("ridername");
		String key1 = gcmIntent.getStringExtra("key1");
		String Message = null;
		if ("balanceaccounts-gcm".equals(key1)) {
			Message = "(" + riderName + ") " + msg;
		} else if ("deliveryqna-gcm".equals(key1)) {
			Message = msg;
		} else if ("message-gcm".equals(key1)) {
			Message = msg;
		} else {
			Message = msg;
		}

		// Looked up on each call and kept in the field for the notify call below.
		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent(this, GalvazoADMActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with no flags means every notification reuses one PendingIntent that
		// opens GalvazoADMActivity. CLEAR_TOP with SINGLE_TOP reuses an existing instance instead of
		// stacking a new one.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, 0);

		// BigTextStyle lets long messages expand, and setContentText supplies the one-line
		// collapsed form.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("[제트콜]")

				.setStyle(
						new NotificationCompat.BigTextStyle().bigText(Message))
				.setContentText(Message);

		mBuilder.setContentIntent(contentIntent);

		// Auto-cancel removes the notification once tapped, and the system default notification
		// sound plays when it is posted.
		mBuilder.setAutoCancel(true);
		mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
}
