package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.GeoPoint2;
import kr.co.galvazo.util.GeoTrans;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

/*****************************************************************
 * 수동콜 등록 (더보기-수동콜).
 * 주소는 Addr1→Addr2 또는 NewAddr_Search가 static 필드에 채운다.
 * 등록: deliveryprice로 요금을 받은 뒤 processmanual(processedit와 같은 필드)로 보낸다.
 * ***************************************************************/
public class ETC_CallManual extends Activity implements View.OnClickListener {
	SettingManager settingManager;
	/**
	 * Reset on every create. bt_addr2 opens Addr2 only when this is non-empty, and Addr1
	 * otherwise.
	 */
	public static String Select_mCode = "";
	/**
	 * Static, so the address screens can write into these fields. They point at the views of the
	 * latest onCreate.
	 */
	public static TextView et_addr1;
	public static EditText et_addr2, et_addr3;
	EditText et_tel, et_amount, et_note1;
	Spinner sp_company, sp_payment;
	Button bt_addr1, bt_addr2, bt_newaddr, bt_send, bt_cancel;

	ArrayList<Json_Info> CompanyItems = new ArrayList<Json_Info>();
	/**
	 * X and Y are set only by a jibun reply or by NewAddr_Search. An empty X means no confirmed
	 * address and blocks sending.
	 */
	String X = "", Y = "", NewAddr1 = "", NewAddr2 = "";
	/**
	 * Price parts from the deliveryprice reply, combined in ProcessManual.
	 */
	String Fix = "0", OverPrice = "0", CountPrice = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.etc_callmanual);
		settingManager = SettingManager.getInstance(this);
		Select_mCode = "";

		et_addr1 = (TextView) findViewById(R.id.et_addr1);
		et_addr2 = (EditText) findViewById(R.id.et_addr2);
		et_addr3 = (EditText) findViewById(R.id.et_addr3);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_note1 = (EditText) findViewById(R.id.et_note1);
		sp_company = (Spinner) findViewById(R.id.sp_company);
		sp_payment = (Spinner) findViewById(R.id.sp_payment);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[] {"현금", "카드", "선금"});
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_payment.setAdapter(adapter);

		bt_addr1 = (Button) findViewById(R.id.bt_addr1);
		bt_addr2 = (Button) findViewById(R.id.bt_addr2);
		bt_newaddr = (Button) findViewById(R.id.bt_newaddr);
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		et_addr1.setOnClickListener(this);
		bt_addr1.setOnClickListener(this);
		bt_addr2.setOnClickListener(this);
		bt_newaddr.setOnClickListener(this);
		bt_send.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		CompanyList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Addr1/Addr2에서 돌아오면 고른 주소의 좌표를 받는다.
		if (StringUtils.isEmpty(X) && !StringUtils.isEmpty(et_addr1.getText().toString())) {
			DaumGeocoder();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bt_addr1 || v == et_addr1 || v == bt_addr2) {
			if (!isDB()) {
				Toast.makeText(getApplicationContext(), "기초DB가 없습니다.\n더보기-주소가져오기를 진행하세요.", Toast.LENGTH_SHORT).show();
			} else {
				X = "";
				Intent intent = new Intent(this, (v == bt_addr2 && !StringUtils.isEmpty(Select_mCode)) ? Addr2.class : Addr1.class);
				intent.putExtra("activity", "ETC_CallManual");
				startActivity(intent);
			}
		} else if (v == bt_newaddr) {
			X = "";
			startActivityForResult(new Intent(this, NewAddr_Search.class), 1);
		} else if (v == bt_send) {
			if (CompanyItems.size() == 0) {
				Toast.makeText(getApplicationContext(), "업소를 선택하세요.", Toast.LENGTH_SHORT).show();
			} else if (StringUtils.isEmpty(X)) {
				Toast.makeText(getApplicationContext(), "주소를 확인하세요.", Toast.LENGTH_SHORT).show();
			} else {
				DeliveryPrice();
			}
		} else if (v == bt_cancel) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result without receiveX leaves X empty, so sending stays blocked.
		if (resultCode == RESULT_OK && requestCode == 1 && data != null && !StringUtils.isEmpty(data.getStringExtra("receiveX"))) {
			X = data.getStringExtra("receiveX");
			Y = data.getStringExtra("receiveY");
			NewAddr1 = data.getStringExtra("receive_newAddress");
			NewAddr2 = data.getStringExtra("receive_newBunji");
		}
	}

	public boolean isDB() {
		DataHelper db = new DataHelper(ETC_CallManual.this);
		// True only when juso_detail has rows; the address pickers need that table.
		Cursor c = DataHelper.query("juso_detail", null, null, null, null);
		boolean result = c.getCount() > 0;
		c.close();
		db.close();
		return result;
	}

	public HashMap<String, String> Param(String key1) throws Exception {
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("key1", key1);
		hm.put("key2", StringUtils.SpamKey());
		hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
		hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
		hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
		return hm;
	}

	public void CompanyList() {
		try {
			HashMap<String, String> hm = Param("companylist");
			// Grade 1 asks for the companies of every agency with an empty param13; other grades
			// get only their own agency.
			hm.put("param12", "");
			if ("1".equals(settingManager.getSawonGrade())) {
				hm.put("param13", "");
			} else {
				hm.put("param13", settingManager.getAgencyCode());
			}
			new PostThread(hm, settingManager.getWebServer() + Constants.URL_LOAD, jHandler).start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void DaumGeocoder() {
		try {
			String url = "http://www.geocode-api.example/api/daum/newjibun.php";
			// The detail fields are sent as addr2 and addr3 joined by a space, trimmed when either
			// is empty.
			PostThread pThread = new PostThread("jibun", StringUtils.SpamKey(), et_addr1.getText().toString(), (et_addr2.getText().toString() + " " + et_addr3.getText().toString()).trim(), url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Json_Info Company() {
		// Spinner positions match CompanyItems, because names and items are added together in the
		// companylist reply.
		return CompanyItems.get(sp_company.getSelectedItemPosition());
	}

	public String Distance() {
		// The receiver's X/Y go first, then the company's. The double is truncated to a whole
		// number, e.g. 1234.9 is sent as "1234".
		return Integer.toString((int) StringUtils.Distance_Ktm(Double.parseDouble(X), Double.parseDouble(Y), Double.parseDouble(Company().companyx), Double.parseDouble(Company().companyy)));
	}

	public String Amount() {
		String amount = StringUtils.getOnlyDigit(et_amount.getText().toString());
		// An empty result becomes "0".
		return StringUtils.isEmpty(amount) ? "0" : amount;
	}

	public void DeliveryPrice() {
		// Any failure here shows the address toast and sends nothing. This includes a non-numeric
		// X or company coordinate, or a DateTime() shorter than 16 characters.
		try {
			HashMap<String, String> hm = Param("deliveryprice");
			hm.put("param11", Company().companyid);
			hm.put("param12", Distance());
			hm.put("param13", Amount());
			hm.put("param14", StringUtils.DateTime().substring(0, 16));
			hm.put("param15", AES_Convert.Encode(Company().companyx));
			hm.put("param16", AES_Convert.Encode(Company().companyy));
			hm.put("param17", AES_Convert.Encode(X));
			hm.put("param18", AES_Convert.Encode(Y));
			new PostThread(hm, settingManager.getWebServer() + Constants.URL_LOAD, jHandler).start();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "주소를 확인하세요.", Toast.LENGTH_SHORT).show();
		}
	}

	public void ProcessManual() {
		try {
			// Both points use GeoTrans.convert(1, 0, …); the jibun reply handler converts with the
			// two arguments swapped.
			GeoPoint2 com = GeoTrans.convert(1, 0, new GeoPoint2(Double.parseDouble(Company().companyx), Double.parseDouble(Company().companyy)));
			GeoPoint2 rec = GeoTrans.convert(1, 0, new GeoPoint2(Double.parseDouble(X), Double.parseDouble(Y)));
			String Tel = et_tel.getText().toString().trim();
			String Note1 = et_note1.getText().toString();

			HashMap<String, String> hm = Param("processmanual");
			hm.put("param11", Company().companyid);
			hm.put("param12", "");
			// Y goes before X for both points: param16 and param18 take getY, param17 and param19
			// take getX.
			hm.put("param16", AES_Convert.Encode(Double.toString(com.getY())));
			hm.put("param17", AES_Convert.Encode(Double.toString(com.getX())));
			hm.put("param18", AES_Convert.Encode(Double.toString(rec.getY())));
			hm.put("param19", AES_Convert.Encode(Double.toString(rec.getX())));
			// A blank phone is sent as "0" and a blank note as "x", which CallProcess shows as
			// empty.
			hm.put("param20", StringUtils.isEmpty(Tel) ? "0" : Tel);
			hm.put("param21", et_addr1.getText().toString().trim());
			hm.put("param22", et_addr2.getText().toString().trim());
			hm.put("param23", et_addr3.getText().toString().trim());
			hm.put("param24", NewAddr1);
			hm.put("param25", NewAddr2);
			hm.put("param26", AES_Convert.Encode(X));
			hm.put("param27", AES_Convert.Encode(Y));
			hm.put("param28", Amount());
			// The spinner order 현금, 카드, 선금 gives 01, 02, 03, the codes CallProcess reads as
			// payment1.
			hm.put("param29", String.format("%02d", sp_payment.getSelectedItemPosition() + 1));
			hm.put("param30", Distance());
			// Total = Fix + OverPrice + the digits of CountPrice, e.g. 3000 + 500 + 1000 = 4500.
			// OverPrice is parsed as it is, so a non-numeric or empty value throws and nothing is
			// sent.
			hm.put("param31", Integer.toString(Integer.parseInt(Fix) + Integer.parseInt(OverPrice) + Integer.parseInt(StringUtils.getOnlyDigit(CountPrice))));
			hm.put("param32", Fix);
			hm.put("param33", OverPrice);
			hm.put("param34", CountPrice);
			hm.put("param35", StringUtils.isEmpty(Note1) ? "x" : Note1);
			hm.put("param36", StringUtils.DateTime());
			hm.put("param37", "0");
			new PostThread(hm, settingManager.getWebServer() + Constants.URL_EDIT, jHandler).start();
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
				if (Items.size() <= 0) {
					return;
				}
				// Every reply arrives here. The first item's key1, or its process for jibun, picks
				// the branch.
				if ("companylist".equals(Items.get(0).key1)) {
					CompanyItems.clear();
					ArrayList<String> names = new ArrayList<String>();
					for (int i = 0; i < Items.size(); i++) {
						if (!StringUtils.isEmpty(Items.get(i).companyid)) {
							CompanyItems.add(Items.get(i));
							names.add(Items.get(i).companyname);
						}
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(ETC_CallManual.this, android.R.layout.simple_spinner_item, names);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					sp_company.setAdapter(adapter);
				} else if ("jibun".equals(Items.get(0).process)) {
					// A failed look-up leaves X as it was, empty after a pick, so sending stays
					// blocked.
					if ("1".equals(Items.get(0).results)) {
						// A nonzero ktm_x is used as it is. Otherwise lng and lat are converted,
						// with lng as the x input.
						if (!StringUtils.isEmpty(Items.get(0).ktm_x) && !"0".equals(Items.get(0).ktm_x)) {
							X = Items.get(0).ktm_x;
							Y = Items.get(0).ktm_y;
						} else {
							GeoPoint2 out = GeoTrans.convert(0, 1, new GeoPoint2(Double.parseDouble(Items.get(0).lng), Double.parseDouble(Items.get(0).lat)));
							X = Double.toString(out.getX());
							Y = Double.toString(out.getY());
						}
						NewAddr1 = Items.get(0).newaddress;
						NewAddr2 = Items.get(0).newbunji;
					}
				} else if ("deliveryprice".equals(Items.get(0).key1)) {
					Fix = StringUtils.getOnlyDigit(Items.get(0).defaultprice);
					OverPrice = Items.get(0).rateprice;
					CountPrice = Items.get(0).countprice;
					// The price reply leads straight to registration; no price is shown first.
					ProcessManual();
				} else if ("processmanual".equals(Items.get(0).key1)) {
					Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
					// Closes only when results and records are both 1; any other reply keeps the
					// form for another try.
					if ("1".equals(Items.get(0).results) && "1".equals(Items.get(0).records)) {
						finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
