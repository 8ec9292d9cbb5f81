/*
 * Loads the call options with optionlist, lets the user edit only the automatic delay flag and its
 * minutes, and saves them with calloption. The other four option values from the load are kept in
 * fields and sent back unchanged. For that reason the save button stays disabled until an
 * optionlist reply has filled those fields. After a successful save the options are loaded again,
 * so the screen shows what the server now holds.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

/*****************************************************************
 * 배달지연 설정 (더보기-지연설정): optionlist의 autodelay, autodelaytime을
 * calloption으로 저장한다. calloption의 나머지 값은 불러온 그대로 보낸다.
 * ***************************************************************/
public class ETC_Delay extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	SettingManager settingManager;
	CheckBox cb_autodelay;
	EditText et_autodelaytime;
	Button bt_save, bt_close;
	/**
	 * These are copied from the optionlist reply and resent as param11, param12, param13 and
	 * param18 on save. They are null before the first reply arrives.
	 */
	String autonomy, autonomydelay, autonomydeny, autostop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_delay);
		settingManager = SettingManager.getInstance(this);

		cb_autodelay = (CheckBox) findViewById(R.id.cb_autodelay);
		et_autodelaytime = (EditText) findViewById(R.id.et_autodelaytime);
		bt_save = (Button) findViewById(R.id.bt_save);
		bt_close = (Button) findViewById(R.id.bt_close);
		cb_autodelay.setOnCheckedChangeListener(this);
		bt_save.setOnClickListener(this);
		bt_close.setOnClickListener(this);
		bt_save.setEnabled(false);

		Request("optionlist");
	}

	@Override
	public void onClick(View v) {
		if (v == bt_save) {
			Request("calloption");
		} else if (v == bt_close) {
			finish();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The delay time is editable only while the flag is checked.
		et_autodelaytime.setEnabled(isChecked);
	}

	public void Request(String key1) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", key1);
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			if ("calloption".equals(key1)) {
				hm.put("param11", autonomy);
				hm.put("param12", autonomydelay);
				hm.put("param13", autonomydeny);
				// When checked, this sends "1" and the minutes exactly as typed. When unchecked,
				// it sends "0" for both, whatever the field holds.
				hm.put("param14", (cb_autodelay.isChecked() ? "1" : "0"));
				hm.put("param15", (cb_autodelay.isChecked() ? et_autodelaytime.getText().toString() : "0"));
				hm.put("param18", autostop);
				url = settingManager.getWebServer() + Constants.URL_EDIT;
			}
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				// An empty parse leaves the screen as it was, and save stays disabled if this was
				// the first load.
				if (Items.size() <= 0) {
					return;
				}
				if ("optionlist".equals(Items.get(0).key1)) {
					autonomy = Items.get(0).autonomy;
					autonomydelay = Items.get(0).autonomydelay;
					autonomydeny = Items.get(0).autonomydeny;
					autostop = Items.get(0).autostop;
					cb_autodelay.setChecked("1".equals(Items.get(0).autodelay));
					// setChecked calls the listener only when the state actually changes, so the
					// enabled state is set here directly for the case where the loaded flag
					// matches the current state.
					et_autodelaytime.setEnabled(cb_autodelay.isChecked());
					et_autodelaytime.setText(Items.get(0).autodelaytime);
					bt_save.setEnabled(true);
				} else if ("calloption".equals(Items.get(0).key1)) {
					Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
					// The save counts as done only for results "1" with records above zero, and
					// only then are the options reloaded.
					if ("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0) {
						Request("optionlist");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
