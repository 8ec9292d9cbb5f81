/*
 * Shows the push notices stored in the gcmmessage table whose message1 is "notification-gcm",
 * newest first. Each row shows its time and text on two lines. The checkbox mirrors the
 * Notification setting, with "1" meaning checked, and writes "1" or "0" back on every change.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;

import kr.co.galvazo.util.SettingManager;

/*****************************************************************
 * 공지사항 (더보기-공지사항): 푸시로 받은 공지(notification-gcm) 목록, 최근순.
 * 체크박스는 공지 푸시 수신 여부(Notification 설정)이다.
 * ***************************************************************/
public class ETC_Notification extends Activity implements CompoundButton.OnCheckedChangeListener {
	SettingManager settingManager;
	CheckBox cb_notification;
	ListView lv_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_notification);
		settingManager = SettingManager.getInstance(this);

		cb_notification = (CheckBox) findViewById(R.id.cb_notification);
		// The checkbox is set before the listener is attached, so loading the setting does not
		// write it straight back.
		cb_notification.setChecked("1".equals(settingManager.getNotification()));
		cb_notification.setOnCheckedChangeListener(this);

		lv_list = (ListView) findViewById(R.id.lv_list);
		ArrayList<String> rows = new ArrayList<String>();
		GCMDB db = new GCMDB(ETC_Notification.this);
		Cursor c = db.query("gcmmessage", null, "message1=?", new String[]{"notification-gcm"}, "datetime desc");
		// The loop is bounded by getCount, so an empty cursor adds no rows even though moveToFirst
		// finds nothing.
		c.moveToFirst();
		for (int i = 0; i < c.getCount(); i++) {
			rows.add(c.getString(c.getColumnIndex("datetime")) + "\n" + c.getString(c.getColumnIndex("gcmmsg")));
			c.moveToNext();
		}
		c.close();
		db.close();
		lv_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		settingManager.setNotification(isChecked ? "1" : "0");
	}
}
