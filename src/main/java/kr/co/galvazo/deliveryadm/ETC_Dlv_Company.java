/*
 * Lists the contracted shops of one province chosen from SIDO, opens Company_InfoTabs with the
 * details of a tapped shop, and adds or deletes shop groups. Selecting a province triggers
 * dlv_companylist, and the spinner position is saved in SettingManager so the same province comes
 * back next time. onRestart reloads the list. All requests share Request and jHandler, which
 * routes each reply by the key1 of its first item and reads the records from the JSON array string
 * in that item's rows field.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 계약업소 목록(시도별). 업소를 누르면 업소정보(Company_InfoTabs)를 열고, 업소 그룹을 추가/삭제한다.
 */
public class ETC_Dlv_Company extends Activity implements View.OnClickListener {

	/**
	 * The spinner position is an index into this array. Both the saved position and Request depend
	 * on this order, so reordering it changes which province a saved position selects.
	 */
	static final String[] SIDO = { "서울", "경기", "인천", "대전", "대구", "광주", "부산", "울산", "세종",
			"강원", "경남", "경북", "제주", "전남", "전북", "충남", "충북" };
	// Company_InfoTabs가 읽는 extra 이름 (dlv_companyinfo 응답의 필드 이름과 같다)
	static final String[] INFO = { "companytype", "companyid", "companyname", "corporatenum", "owner", "companytel", "ownertel",
			"addr1", "addr2", "addr3", "agency", "dgroup", "companyx", "companyy", "vanname", "vanid", "vandate",
			"vanprice", "sawonprice", "cardsms", "pricetype", "typeoption", "typeno", "typename" };

	Spinner sp_sido, sp_dgroup;
	ListView lv_list;
	EditText et_dgroup;
	Button bt_regist, bt_group_add, bt_group_del;

	SettingManager settingManager;
	/**
	 * companyId and companyName are parallel by position, so a tapped row's position picks the id
	 * that dlv_companyinfo sends.
	 */
	ArrayList<String> companyId = new ArrayList<String>();
	ArrayList<String> companyName = new ArrayList<String>();
	/**
	 * These are the entries of the group spinner, rebuilt from each dlv_grouplist reply.
	 */
	ArrayList<String> groupName = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_dlv_company);
		setTitle("계약업소");

		settingManager = SettingManager.getInstance(this);

		sp_sido = (Spinner) findViewById(R.id.sp_sido);
		sp_dgroup = (Spinner) findViewById(R.id.sp_dgroup);
		lv_list = (ListView) findViewById(R.id.lv_list);
		et_dgroup = (EditText) findViewById(R.id.et_dgroup);
		bt_regist = (Button) findViewById(R.id.bt_regist);
		bt_group_add = (Button) findViewById(R.id.bt_group_add);
		bt_group_del = (Button) findViewById(R.id.bt_group_del);
		bt_regist.setOnClickListener(this);
		bt_group_add.setOnClickListener(this);
		bt_group_del.setOnClickListener(this);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SIDO);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_sido.setAdapter(adapter);
		try {
			// The position is stored as a string. If it is missing or not a number, the exception
			// is ignored and the first province stays selected.
			sp_sido.setSelection(Integer.parseInt(settingManager.getDlv_Company_Sido_Position()));
		} catch (Exception e) {
		}
		// 처음 선택과 이후 변경 모두 여기서 목록을 요청한다.
		sp_sido.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is saved on every selection, including the first one made at
				// layout.
				settingManager.setDlv_Company_Sido_Position(Integer.toString(position));
				Request("dlv_companylist", "");
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The reply, not this click, opens the info screen, and only if the server returns
				// a row.
				Request("dlv_companyinfo", companyId.get(position));
			}
		});

		// Groups are loaded once here and again only after a successful add or delete.
		Request("dlv_grouplist", "");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 업소 등록/수정 화면에서 돌아오면 목록을 다시 받는다.
		Request("dlv_companylist", "");
	}

	@Override
	public void onClick(View v) {
		if (v == bt_regist) {
			// Coming back from the registration screen goes through onRestart, which reloads the
			// shop list.
			startActivity(new Intent(this, Dlv_Smartphone_Regist.class));
		} else if (v == bt_group_add) {
			// A name that is empty after trimming is rejected before any request is made.
			if (StringUtils.isEmpty(et_dgroup.getText().toString().trim())) {
				Toast.makeText(getApplicationContext(), "그룹명을 입력하세요.", Toast.LENGTH_SHORT).show();
				return;
			}
			Request("dlv_grouplist_edit", "1");
		} else if (v == bt_group_del) {
			// getSelectedItem is null when the group spinner has no entries.
			if (sp_dgroup.getSelectedItem() == null) {
				Toast.makeText(getApplicationContext(), "삭제할 그룹을 선택하세요.", Toast.LENGTH_SHORT).show();
				return;
			}
			Request("dlv_grouplist_edit", "0");
		}
	}

	/**
	 * dlv_companyinfo는 param10에 업소 아이디, dlv_grouplist_edit는 param11에 그룹명과 param12에 "1"(추가)/"0"(삭제)를 보낸다.
	 */
	public void Request(String key1, String value) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", key1);
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));

			String url = settingManager.getWebServer() + Constants.CENTER_URL_LOAD;
			if ("dlv_companylist".equals(key1)) {
				// The province name at the selected position is converted by SidoConvert with "1"
				// before being sent.
				hm.put("param11", StringUtils.SidoConvert(SIDO[sp_sido.getSelectedItemPosition()], "1"));
			} else if ("dlv_companyinfo".equals(key1)) {
				hm.put("param10", value);
			} else if ("dlv_grouplist_edit".equals(key1)) {
				// "1" adds the trimmed typed name, and "0" deletes the group selected in the
				// spinner. onClick has already checked that whichever of these is used is present.
				hm.put("param11", "1".equals(value) ? et_dgroup.getText().toString().trim() : sp_dgroup.getSelectedItem().toString());
				hm.put("param12", value);
				url = settingManager.getWebServer() + Constants.CENTER_URL_EDIT;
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

				if (Items.size() > 0) {
					if ("dlv_companylist".equals(Items.get(0).key1)) {
						companyId.clear();
						companyName.clear();
						// The records arrive as a JSON array string in the first item's rows
						// field, not as separate parsed items.
						JSONArray rows = new JSONArray(Items.get(0).rows);
						for (int i = 0; i < rows.length(); i++) {
							JSONObject order = rows.getJSONObject(i);
							companyId.add(order.getString("companyid"));
							// Each row shows "name  tel". A missing field makes getString throw,
							// and the catch then drops the rest of the reply without setting an
							// adapter.
							companyName.add(order.getString("companyname") + "  " + order.getString("companytel"));
						}
						lv_list.setAdapter(new ArrayAdapter<String>(ETC_Dlv_Company.this, android.R.layout.simple_list_item_1, companyName));
						if (companyId.size() == 0) {
							Toast.makeText(getApplicationContext(), "등록된 업소가 없습니다.", Toast.LENGTH_SHORT).show();
						}
					} else if ("dlv_companyinfo".equals(Items.get(0).key1)) {
						JSONArray rows = new JSONArray(Items.get(0).rows);
						if (rows.length() > 0) {
							JSONObject order = rows.getJSONObject(0);
							Intent intent = new Intent(ETC_Dlv_Company.this, Company_InfoTabs.class);
							// Each INFO name is both the JSON field read and the extra key
							// written. A missing field throws JSONException into the catch, so no
							// screen opens.
							for (int i = 0; i < INFO.length; i++) {
								intent.putExtra(INFO[i], order.getString(INFO[i]));
							}
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), "업소정보가 없습니다.", Toast.LENGTH_SHORT).show();
						}
					} else if ("dlv_grouplist".equals(Items.get(0).key1)) {
						groupName.clear();
						JSONArray rows = new JSONArray(Items.get(0).rows);
						for (int i = 0; i < rows.length(); i++) {
							groupName.add(rows.getJSONObject(i).getString("dgroup"));
						}
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(ETC_Dlv_Company.this, android.R.layout.simple_spinner_item, groupName);
						adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						sp_dgroup.setAdapter(adapter);
					} else if ("dlv_grouplist_edit".equals(Items.get(0).key1)) {
						Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
						// On success the input is cleared, after a delete as well as an add, and
						// the group spinner is reloaded.
						if ("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0) {
							et_dgroup.setText("");
							Request("dlv_grouplist", "");
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
