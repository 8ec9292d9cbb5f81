/*
 * Shows the deposit balance of each shop cached in the local company table and, for the tapped
 * shop, that shop's deposit history fetched from the server. Tapping a row stores the shop id and
 * requests callmoneysublist. The charge button posts companymoney; on success the handler requests
 * companylist, rewrites the company table, redraws the shop list, and requests the history again.
 * Every request runs on a PostThread, and all replies come back through jHandler, which tells them
 * apart by the key1 of the first parsed item.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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

/**
 * 업소 예치금. Menu_ETC가 채운 company 테이블의 업소와 예치금 잔액을 보이고, 업소를 누르면 예치금 내역을,
 * 충전하면 companymoney를 보낸 뒤 업소 목록(companylist)과 내역을 다시 받는다.
 */
public class ETC_CompanyList extends Activity implements View.OnClickListener {

	ListView lv_list, lv_money;
	TextView tv_companyname;
	EditText et_money;
	Button bt_money;

	SettingManager settingManager;
	/**
	 * companyId, companyName and companyText are parallel by list position, so a tapped row's
	 * position indexes all three, and CompanyView always refills them together.
	 */
	ArrayList<String> companyId = new ArrayList<String>();
	ArrayList<String> companyName = new ArrayList<String>();
	ArrayList<String> companyText = new ArrayList<String>();
	ArrayList<String> moneyText = new ArrayList<String>();
	/**
	 * Empty until a row is tapped, and onClick refuses to charge while it is empty. Both
	 * callmoneysublist and companymoney send it as param11.
	 */
	String Select_CompanyId = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_companylist);
		setTitle("업소 예치금");

		settingManager = SettingManager.getInstance(this);

		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_money = (ListView) findViewById(R.id.lv_money);
		tv_companyname = (TextView) findViewById(R.id.tv_companyname);
		et_money = (EditText) findViewById(R.id.et_money);
		bt_money = (Button) findViewById(R.id.bt_money);
		bt_money.setOnClickListener(this);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Select_CompanyId = companyId.get(position);
				tv_companyname.setText(companyName.get(position));
				// The reply replaces the history list below with the entries of the newly selected
				// shop.
				Request("callmoneysublist");
			}
		});

		CompanyView();
	}

	/**
	 * company 테이블에서 업소 목록을 읽어 보인다.
	 */
	public void CompanyView() {
		companyId.clear();
		companyName.clear();
		companyText.clear();
		DataHelper db = new DataHelper(getApplicationContext());
		// Rows come sorted by company name, and the third column is the balance shown after "잔액".
		Cursor c = DataHelper.query("company", new String[] { "companyid", "companyname", "companymoney" }, null, null, "companyname");
		while (c.moveToNext()) {
			companyId.add(c.getString(0));
			companyName.add(c.getString(1));
			// For example, the name "A" with companymoney "5000" gives the row "A  잔액 5000원".
			companyText.add(c.getString(1) + "  잔액 " + c.getString(2) + "원");
		}
		c.close();
		db.close();
		// A new adapter is set on each refill, so the list shows the lists as they were just
		// rebuilt.
		lv_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, companyText));
	}

	@Override
	public void onClick(View v) {
		if (v == bt_money) {
			// The shop is checked first and the amount second, so only one toast shows per press.
			if (StringUtils.isEmpty(Select_CompanyId)) {
				Toast.makeText(getApplicationContext(), "업소를 선택하세요.", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(StringUtils.getOnlyDigit(et_money.getText().toString()))) {
				Toast.makeText(getApplicationContext(), "충전금액을 입력하세요.", Toast.LENGTH_SHORT).show();
			} else {
				Request("companymoney");
			}
		}
	}

	/**
	 * callmoneysublist는 param11에 업소 아이디, companymoney는 param11에 업소 아이디와 param12에 충전금액(숫자만)을 보낸다.
	 * companylist는 Menu_ETC와 같은 필드를 보낸다.
	 */
	public void Request(String key1) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", key1);
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));

			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			// Grade "1" sends an empty param13, and any other grade sends its agency code.
			if ("companylist".equals(key1)) {
				hm.put("param12", "");
				hm.put("param13", "1".equals(settingManager.getSawonGrade()) ? "" : settingManager.getAgencyCode());
			} else if ("callmoneysublist".equals(key1)) {
				hm.put("param11", Select_CompanyId);
			} else if ("companymoney".equals(key1)) {
				hm.put("param11", Select_CompanyId);
				hm.put("param12", StringUtils.getOnlyDigit(et_money.getText().toString()));
				// Only companymoney goes to the edit URL; the other two keys stay on the load URL.
				url = settingManager.getWebServer() + Constants.URL_EDIT;
			}

			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler is created in a field initializer on the main thread, so handleMessage runs on
	 * the UI thread and may update views directly.
	 */
	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();

				if (Items.size() > 0 && "companylist".equals(Items.get(0).key1)) {
					// Menu_ETC.CompanyInsert와 같이 테이블을 새로 채운다.
					DataHelper db = new DataHelper(getApplicationContext());
					// All rows are deleted before each item is inserted, so the table holds
					// exactly the shops of the last companylist reply.
					db.delete("company", null, null);
					for (int i = 0; i < Items.size(); i++) {
						Json_Info p = Items.get(i);
						db.insertCompany(p.companyid, p.companyname, p.companytel, p.companytype, p.companyaddr1, p.companyaddr2, p.companyaddr3,
								p.companyincome, p.companyx, p.companyy, p.vanid, p.vancompany, p.companymoney);
					}
					db.close();
					CompanyView();
				} else if (Items.size() > 0 && "companymoney".equals(Items.get(0).key1)) {
					Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
					// Success needs results "1" and records numeric and above zero. A non-numeric
					// records throws into the catch, so no reload happens.
					if ("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0) {
						et_money.setText("");
						// Both requests start at once and their replies can arrive in either
						// order, which works because each reply is routed by its own key1.
						Request("companylist");
						Request("callmoneysublist");
					}
				} else {
					// 예치금 내역이 없으면 파서가 아무것도 돌려주지 않는다.
					moneyText.clear();
					for (int i = 0; i < Items.size(); i++) {
						Json_Info p = Items.get(i);
						// Items that are not callmoneysublist are skipped. An empty parse also
						// lands in this branch and simply clears the history list.
						if (!"callmoneysublist".equals(p.key1)) continue;
						moneyText.add(p.regdatetime + "  " + p.type1 + "  " + p.receipt_money + "원  잔액 " + p.balance + "원  " + p.note1);
					}
					lv_money.setAdapter(new ArrayAdapter<String>(ETC_CompanyList.this, R.layout.companycallmoney_item, moneyText));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
