package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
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
 * 대기콜/배정콜 목록에서 콜을 눌렀을 때 보이는 처리 화면.
 * 수정(calldetail → CallDetail), 배정(process011), 배정취소(process016).
 * 처리 후 finish하면 목록이 onResume에서 다시 불러온다.
 * ***************************************************************/
public class CallProcess extends Activity implements View.OnClickListener {
	SettingManager settingManager;
	TextView tv_companyname, tv_addr, tv_note1, tv_amount, tv_calltime, tv_sawon2;
	Button bt_edit, bt_assign, bt_assigncancel, bt_close;

	String CompanyId = "", SaleNo = "";
	ArrayList<Json_Info> SawonItems = new ArrayList<Json_Info>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.callprocess);
		settingManager = SettingManager.getInstance(this);

		Intent intent = getIntent();
		CompanyId = intent.getStringExtra("companyid");
		SaleNo = intent.getStringExtra("saleno");

		tv_companyname = (TextView) findViewById(R.id.tv_companyname);
		tv_addr = (TextView) findViewById(R.id.tv_addr);
		tv_note1 = (TextView) findViewById(R.id.tv_note1);
		tv_amount = (TextView) findViewById(R.id.tv_amount);
		tv_calltime = (TextView) findViewById(R.id.tv_calltime);
		tv_sawon2 = (TextView) findViewById(R.id.tv_sawon2);

		// 01 is cash and 02 is card. Any other code, including a missing one, shows as prepaid.
		String payment = "01".equals(intent.getStringExtra("payment1")) ? "현금" : "02".equals(intent.getStringExtra("payment1")) ? "카드" : "선금";
		tv_companyname.setText(intent.getStringExtra("companyname") + " " + intent.getStringExtra("companytel"));
		tv_addr.setText((intent.getStringExtra("addr1") + " " + intent.getStringExtra("addr2") + " " + intent.getStringExtra("addr3")).trim());
		// x marks an empty note; ETC_CallManual sends x when the note is blank.
		tv_note1.setText("x".equals(intent.getStringExtra("note1")) ? "" : intent.getStringExtra("note1"));
		tv_amount.setText("금액 " + intent.getStringExtra("amount") + " (" + payment + "), 배달비 " + intent.getStringExtra("deliveryprice") + ", 거리 " + intent.getStringExtra("distance") + "m");
		tv_calltime.setText("도착시간 " + intent.getStringExtra("calltime"));
		tv_sawon2.setText("직원 " + intent.getStringExtra("sawon2"));

		bt_edit = (Button) findViewById(R.id.bt_edit);
		bt_assign = (Button) findViewById(R.id.bt_assign);
		bt_assigncancel = (Button) findViewById(R.id.bt_assigncancel);
		bt_close = (Button) findViewById(R.id.bt_close);
		bt_edit.setOnClickListener(this);
		bt_assign.setOnClickListener(this);
		bt_assigncancel.setOnClickListener(this);
		bt_close.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == bt_edit) {
			// Each button only sends a request. The outcome is handled in jHandler, chosen by the
			// key1 of the first reply item.
			Request("calldetail", null, Constants.URL_LOAD);
		} else if (v == bt_assign) {
			// Assigning loads the staff list first. process011 is sent only after a name is picked
			// in SawonSelect.
			Request("sawonlist", null, Constants.URL_LOAD);
		} else if (v == bt_assigncancel) {
			Request("process016", null, Constants.URL_EDIT);
		} else if (v == bt_close) {
			finish();
		}
	}

	/** 공통 요청: param11 companyid, param12 saleno, 배정은 param13 직원전화, param14 직원명 */
	public void Request(String key1, Json_Info sawon, String path) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", key1);
			hm.put("key2", StringUtils.SpamKey());
			// Identity values are AES-encoded; the call ids and staff fields go as plain text.
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			// The staff list is not tied to a call, so companyid and saleno are sent only with the
			// other requests.
			if (!"sawonlist".equals(key1)) {
				hm.put("param11", CompanyId);
				hm.put("param12", SaleNo);
			}
			if (sawon != null) {
				hm.put("param13", sawon.tel);
				hm.put("param14", sawon.name);
			}
			String url = settingManager.getWebServer() + path;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 직원 선택 (총판은 전체, 그 외는 같은 대리점 직원만) */
	public void SawonSelect(ArrayList<Json_Info> Items) {
		SawonItems.clear();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < Items.size(); i++) {
			// Rows without a name are skipped. names and SawonItems grow together, so the dialog's
			// which indexes both.
			if (StringUtils.isEmpty(Items.get(i).name)) continue;
			// Grade 1 sees every staff member; other grades see only staff whose agentno equals
			// their agency code.
			if ("1".equals(settingManager.getSawonGrade()) || settingManager.getAgencyCode().equals(Items.get(i).agentno)) {
				SawonItems.add(Items.get(i));
				names.add(Items.get(i).name);
			}
		}
		if (SawonItems.size() == 0) {
			Toast.makeText(getApplicationContext(), "배정할 직원이 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this)
		.setTitle("직원배정")
		.setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Request("process011", SawonItems.get(which), Constants.URL_EDIT);
			}
		})
		.setNegativeButton("닫기", null)
		.show();
	}

	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				if (Items.size() <= 0) {
					return;
				}
				// The first item carries key1 and results for the whole reply.
				if ("calldetail".equals(Items.get(0).key1)) {
					if ("1".equals(Items.get(0).results) && !StringUtils.isEmpty(Items.get(0).companyid)) {
						Intent intent = new Intent(CallProcess.this, CallDetail.class);
						// The whole reply goes to CallDetail. This screen closes so that going
						// back skips it.
						intent.putParcelableArrayListExtra("Items", Items);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), "콜 정보를 가져오지 못했습니다.", Toast.LENGTH_SHORT).show();
					}
				} else if ("sawonlist".equals(Items.get(0).key1)) {
					SawonSelect(Items);
				} else if ("process011".equals(Items.get(0).key1) || "process016".equals(Items.get(0).key1)) {
					// The server's message is shown either way. The screen closes only on success,
					// so the list reloads.
					Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
					if ("1".equals(Items.get(0).results)) {
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
