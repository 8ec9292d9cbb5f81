/*
 * Shows one existing delivery call and lets the user edit its customer phone, address, amount,
 * payment type, arrival time and price fields, then posts the edit to the server. onCreate reads
 * the call from the intent and copies every value into a matching Temp_ field, so the edit button
 * can compare against them and close without sending when nothing changed. Address edits run
 * Addr2Coord, which geocodes the typed address, recomputes the distance from the company and calls
 * DeliveryPrice. Every server reply from a PostThread arrives at jHandler, which dispatches on the
 * reply's key1 and then on its process field. Phone numbers not starting with "050" or "15" first
 * go through Request_SKTelink, and its reply in jHandler sets Tel and calls RequestProcess, which
 * runs ProcessEdit.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import api.daum.Addr2Coord_Item;
import api.daum.DaumAPI;
import api.naver.NaverAPI;
import api.naver.nAddr2Coord_Item;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.GeoPoint2;
import kr.co.galvazo.util.GeoTrans;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

/**
 * Implements four listener interfaces so that clicks, focus changes, touches and checkbox changes
 * all come to this activity's handlers, which tell the source apart by view identity or view id.
 */
public class CallDetail extends Activity implements View.OnClickListener, View.OnFocusChangeListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	SettingManager settingManager;
	TextView tv_time5, tv_time10, tv_time15, tv_timeetc;

	/**
	 * Working values of the call: loaded in onCreate, overwritten from the form and the geocoders
	 * while editing, and sent by ProcessEdit.
	 */
	String CompanyId = "", SaleNo = "";
	String CompanyName = "", CompanyTel = "";
	String CompanyAddr1 = "", CompanyAddr2 = "", CompanyAddr3 = "";
	String CompanyX = "", CompanyY = "";

	String VanId = "", VanCompany = "";
	String Tel = "";
	String Addr1 = "", Addr2 = "", Addr3 = "";
	String NewAddr1 = "", NewAddr2 = "";
	String X = "", Y = "";
	String PaymentType = "";
	String Distance = "";
	/**
	 * ManualRate starts at "0", but onCreate overwrites it with the loaded item's value.
	 */
	String Amount = "", Divided = "", Fix = "", OverPrice = "", CountPrice = "", ManualRate="0", Note1 = "";
	String CallTime = "";

	/**
	 * Filled only by Addr2Coord from a geocoder hit and sent encoded as param18 and param19, so
	 * they stay empty until a lookup succeeds.
	 */
	String CustomerLat = "", CustomerLng = "";
	String CompanyLat = "", CompanyLng = "";
	
	/**
	 * mMonth is 1-based: onDateSet adds 1 to the picker's month, and the picker is opened with
	 * mMonth - 1.
	 */
	int mYear = 0, mMonth = 0, mDay = 0, mHour = 0, mMinute = 0, mSecond=0;
	String clat = "", clng = "";
	/**
	 * Set to true by Addr2Coord once either geocoder returns a result.
	 */
	boolean AddrCheck = false;

	/**
	 * Snapshot of the loaded call, taken once in onCreate; the edit button compares current values
	 * against it, and Temp_Tel is the old number that Request_SKTelink_Remove asks to release.
	 */
	String Temp_CompanyId = "", Temp_SaleNo = "";
	String Temp_CompanyName = "", Temp_CompanyTel = "";
	String Temp_CompanyAddr1 = "", Temp_CompanyAddr2 = "", Temp_CompanyAddr3 = "";
	String Temp_CompanyX = "", Temp_CompanyY = "";

	String Temp_VanId = "", Temp_VanCompany = "";
	String Temp_Tel = "";
	String Temp_Addr1 = "", Temp_Addr2 = "", Temp_Addr3 = "";
	String Temp_NewAddr1 = "", Temp_NewAddr2 = "";
	String Temp_X = "", Temp_Y = "";
	String Temp_PaymentType = "";
	String Temp_Distance = "";
	String Temp_Amount = "", Temp_Divided = "", Temp_Fix = "", Temp_OverPrice = "", Temp_CountPrice = "";
	String Temp_Note1 = "";
	String Temp_ManualRate = "";
	String Temp_CallTime = "";
	int Temp_mYear = 0, Temp_mMonth = 0, Temp_mDay = 0, Temp_mHour = 0, Temp_mMinute = 0, Temp_mSecond=0;

	ProgressDialog mProgress;

	TextView bt_addr1, bt_addr2;
	Button bt_calledit, bt_cancel;
	EditText et_company, et_tel, et_amount, et_distance, et_note1, et_arrivehour, et_arriveminute,
			et_overprice, et_countprice, et_rate_n_discount, et_fee;
	/**
	 * Public static, so they can be reached without an instance of this activity; onCreate resets
	 * Select_mCode to empty, and while it is empty the bt_addr2 button opens Addr1 instead of
	 * Addr2.
	 */
	public static String Select_mCode = "";
	public static TextView et_addr1;
	public static EditText et_addr2, et_addr3;
	CheckBox cb_card, cb_cashcomplete;

	/**
	 * Groups thousands with commas, e.g. 12345 becomes "12,345"; amounts and prices are shown in
	 * this form and stripped back to digits before they are sent.
	 */
	NumberFormat numberformat = new DecimalFormat("###,###,###");
	TextView tv_arrivedate;
	/**
	 * The DatePicker month is 0-based, so it is stored plus one (picker month 2 becomes mMonth 3),
	 * and the new date is written to tv_arrivedate.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;
			UpdateNow();
		}
	};
	/**
	 * Used by RequestProcess to run ProcessEdit 100 ms after the progress dialog is shown.
	 */
	Handler mHandler = new Handler();

	/**
	 * Results of the last lookup by each geocoder; Addr2Coord replaces them on every call.
	 */
	ArrayList<Addr2Coord_Item> arrayitem = new ArrayList<Addr2Coord_Item>();
	ArrayList<nAddr2Coord_Item> arrayitem2 = new ArrayList<nAddr2Coord_Item>();

	/**
	 * Reads only the first Json_Info of the "Items" extra, decodes the coordinates and VanId,
	 * splits CallTime into its parts, snapshots all of it into the Temp_ fields, and then binds
	 * and fills the views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calldetail);
		settingManager = SettingManager.getInstance(CallDetail.this);
		Select_mCode = "";
		ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
		try {
			Items = getIntent().getParcelableArrayListExtra("Items");

			CompanyId = Items.get(0).companyid;
			SaleNo = Items.get(0).saleno;
			CompanyName = Items.get(0).companyname;
			CompanyTel = Items.get(0).companytel;
			CompanyAddr1 = Items.get(0).companyaddr1;
			CompanyAddr2 = Items.get(0).companyaddr2;
			CompanyAddr3 = Items.get(0).companyaddr3;
			// Only CompanyX, CompanyY, VanId, X and Y arrive encoded and pass through
			// AES_Convert.Decode; the other fields are used as received.
			CompanyX = AES_Convert.Decode(Items.get(0).companyx);
			CompanyY = AES_Convert.Decode(Items.get(0).companyy);

			VanId = AES_Convert.Decode(Items.get(0).vanid); // 카드사
			VanCompany = Items.get(0).vancompany; // 카드사
			Tel = Items.get(0).tel;
			Addr1 = Items.get(0).addr1;
			Addr2 = Items.get(0).addr2;
			Addr3 = Items.get(0).addr3;
			NewAddr1 = Items.get(0).newaddr1;
			NewAddr2 = Items.get(0).newaddr2;
			X = AES_Convert.Decode(Items.get(0).x);
			Y = AES_Convert.Decode(Items.get(0).y);
			PaymentType = Items.get(0).paymenttype;
			Distance = Items.get(0).distance;
			Amount = Items.get(0).amount;
			Divided = Items.get(0).divided;
			Fix = Items.get(0).fix;
			OverPrice = Items.get(0).overprice;
			CountPrice = Items.get(0).countprice;
			ManualRate = Items.get(0).manualrate;
			
			Note1 = Items.get(0).note1;
			CallTime = Items.get(0).calltime;
			
			// CallTime is cut by fixed positions in the "yyyy-MM-dd HH:mm:ss" layout: 0-4 year,
			// 5-7 month, 8-10 day, 11-13 hour, 14-16 minute, 17-19 second.
			mYear = Integer.parseInt(CallTime.substring(0,4));
			mMonth = Integer.parseInt(CallTime.substring(5,7));
			mDay = Integer.parseInt(CallTime.substring(8,10));
			mHour = Integer.parseInt(CallTime.substring(11,13));
			mMinute = Integer.parseInt(CallTime.substring(14,16));
			mSecond = Integer.parseInt(CallTime.substring(17,19));
			
			// If any step above throws, the catch skips the rest, so the snapshot fields after the
			// failing line keep their initial "" or 0.
			Temp_CompanyId = CompanyId;
			Temp_SaleNo = SaleNo;
			Temp_CompanyName = CompanyName;
			Temp_CompanyTel = CompanyTel;
			Temp_CompanyAddr1 = CompanyAddr1;
			Temp_CompanyAddr2 = CompanyAddr2;
			Temp_CompanyAddr3 = CompanyAddr3;
			Temp_CompanyX = CompanyX;
			Temp_CompanyY = CompanyY;

			Temp_VanId = VanId; // 카드사
			Temp_VanCompany = VanCompany; // 카드사
			Temp_Tel = Tel;
			Temp_Addr1 = Addr1;
			Temp_Addr2 = Addr2;
			Temp_Addr3 = Addr3;
			Temp_NewAddr1 = NewAddr1;
			Temp_NewAddr2 = NewAddr2;
			Temp_X = X;
			Temp_Y = Y;
			Temp_PaymentType = PaymentType;
			Temp_Distance = Distance;
			Temp_Amount = Amount;
			Temp_Divided = Divided;
			Temp_Fix = Fix;
			Temp_OverPrice = OverPrice;
			Temp_CountPrice = CountPrice;
			Temp_ManualRate = ManualRate;
			
			Temp_Note1 = Note1;
			Temp_CallTime = CallTime;
			
			Temp_mYear = mYear;
			Temp_mMonth = mMonth;
			Temp_mDay = mDay;
			Temp_mHour = mHour;
			Temp_mMinute = mMinute;
			Temp_mSecond = mSecond;

		} catch (Exception e) {
			// The exception is only printed, and onCreate goes on to fill the views with whatever
			// values were set before the failure.
			e.printStackTrace();
		}
		Items.clear();

		// The company position is converted with GeoTrans.convert(1, 0); getY is taken as latitude
		// and getX as longitude, and ProcessEdit sends these as param16 and param17.
		GeoPoint2 com_in = new GeoPoint2(Double.parseDouble(CompanyX), Double.parseDouble(CompanyY));
		GeoPoint2 com_out = GeoTrans.convert(1, 0, com_in);
		CompanyLat = Double.toString(com_out.getY());
		CompanyLng = Double.toString(com_out.getX());

		et_company = (EditText) findViewById(R.id.et_company);
		et_tel = (EditText) findViewById(R.id.et_tel);
		et_addr1 = (TextView) findViewById(R.id.et_addr1);
		et_addr1.setOnClickListener(this);
		et_addr2 = (EditText) findViewById(R.id.et_addr2);
		et_addr3 = (EditText) findViewById(R.id.et_addr3);
		et_note1 = (EditText) findViewById(R.id.et_note1);
		et_amount = (EditText) findViewById(R.id.et_amount);
		et_distance = (EditText) findViewById(R.id.et_distance);
		et_arrivehour = (EditText) findViewById(R.id.et_arrivehour);
		et_arriveminute = (EditText) findViewById(R.id.et_arriveminute);
		et_overprice = (EditText) findViewById(R.id.et_overprice);
		et_countprice = (EditText) findViewById(R.id.et_countprice);
		et_rate_n_discount = (EditText) findViewById(R.id.et_rate_n_discount);
		et_fee = (EditText) findViewById(R.id.et_fee);
		tv_arrivedate = (TextView) findViewById(R.id.tv_arrivedate);
		tv_arrivedate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new DatePickerDialog(CallDetail.this, mDateSetListener, mYear, mMonth - 1, mDay).show();
			}
		});
		cb_card = (CheckBox) findViewById(R.id.cb_card);
		cb_cashcomplete = (CheckBox) findViewById(R.id.cb_cashcomplete);
		// The card checkbox is offered only when the decoded VanId has more than 5 characters.
		if(VanId.length()>5){
			cb_card.setVisibility(View.VISIBLE);
		}else{
			cb_card.setVisibility(View.GONE);
		}
		
		// The initial PaymentType ticks a box: "02" ticks card, "03" ticks cash complete. The
		// listeners are attached only after this, so these setChecked calls do not run
		// onCheckedChanged.
		if("02".equals(PaymentType)){
			cb_card.setChecked(true);
		}else if("03".equals(PaymentType)){
			cb_cashcomplete.setChecked(true);
		}
		
		cb_card.setOnCheckedChangeListener(this);
		cb_cashcomplete.setOnCheckedChangeListener(this);

		bt_addr1 = (TextView) findViewById(R.id.bt_addr1);
		bt_addr2 = (TextView) findViewById(R.id.bt_addr2);
		bt_calledit = (Button) findViewById(R.id.bt_calledit);

		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_addr1.setOnClickListener(this);
		bt_addr2.setOnClickListener(this);
		bt_calledit.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);

		bt_calledit.setOnTouchListener(this);
		bt_cancel.setOnTouchListener(this);

		et_company.setText(CompanyName);
		et_tel.setText(Tel);
		et_addr1.setText(Addr1);
		et_addr2.setText(Addr2);
		et_addr3.setText(Addr3);

		// An empty note is sent as "x" (see the edit path), so a stored "x" is shown as an empty
		// field.
		if (StringUtils.isEmpty(Note1)||"x".equals(Note1)) {
			et_note1.setText("");
		} else {
			et_note1.setText(Note1);
		}
		// getOnlyDigit drops separators before parsing, e.g. "12,000" parses to 12000 and is shown
		// again as "12,000".
		et_amount.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(Amount))));
		et_distance.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(Distance))));

		// Calltime update
		Temp_mYear = mYear;
		Temp_mMonth = mMonth;
		Temp_mDay = mDay;
		// Writes only the date part to tv_arrivedate as yyyy-MM-dd; hour and minute go into their
		// own fields below.
		UpdateNow();
		et_arrivehour.setText(String.format("%02d", mHour));
		et_arriveminute.setText(String.format("%02d", mMinute));

		// Empty prices default to "0" so that the Integer.parseInt calls below and the sum in
		// ProcessEdit can parse them.
		if(StringUtils.isEmpty(OverPrice)){
			OverPrice = "0";
		}
		if(StringUtils.isEmpty(CountPrice)){
			CountPrice = "0";
		}
		if(StringUtils.isEmpty(Fix)){
			Fix = "0";
		}
		
		et_overprice.setText(numberformat.format(Integer.parseInt(OverPrice)));
		et_countprice.setText(numberformat.format(Integer.parseInt(CountPrice)));
		et_rate_n_discount.setText(numberformat.format(Integer.parseInt(ManualRate)));
		et_fee.setText(numberformat.format(Integer.parseInt(Fix)));

		// When focus leaves the hour or minute field, the value is clamped; when it leaves addr2
		// or amount, the address is geocoded again.
		et_arrivehour.setOnFocusChangeListener(this);
		et_arriveminute.setOnFocusChangeListener(this);
		et_addr2.setOnFocusChangeListener(this);
		et_amount.setOnFocusChangeListener(this);
		// Passes an IME-private option string that asks supporting keyboards to start in numeric
		// mode.
		et_addr2.setPrivateImeOptions("defaultInputmode=numeric");
		et_rate_n_discount.setPrivateImeOptions("defaultInputmode=numeric");

		tv_time5 = (TextView) findViewById(R.id.tv_time5);
		tv_time10 = (TextView) findViewById(R.id.tv_time10);
		tv_time15 = (TextView) findViewById(R.id.tv_time15);
		tv_timeetc = (TextView) findViewById(R.id.tv_timeetc);
		tv_time5.setOnClickListener(this);
		tv_time10.setOnClickListener(this);
		tv_time15.setOnClickListener(this);
		tv_timeetc.setOnClickListener(this);

	}

	/**
	 * Dispatches on which view was clicked: the address pickers, edit, cancel, or the preset
	 * arrival-time buttons.
	 */
	@Override
	public void onClick(View v) {
		if (v == bt_addr1 || v == et_addr1) {
			// The address pickers need rows in the local juso_detail table; without them a toast
			// is shown and nothing opens.
			if (!isDB()) {
				Toast.makeText(getApplicationContext(), "기초DB가 없습니다.\n더보기-주소가져오기를 진행하세요.", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(this, Addr1.class);
				intent.putExtra("activity", "CallDetail");
				startActivity(intent);
			}
		} else if (v == bt_addr2) {
			if (!isDB()) {
				Toast.makeText(getApplicationContext(), "기초DB가 없습니다.\n더보기-주소가져오기를 진행하세요.", Toast.LENGTH_SHORT).show();
			} else {
				// Until the first picker has set Select_mCode, the second address button opens the
				// first picker instead.
				if (StringUtils.isEmpty(Select_mCode)) {
					Intent intent = new Intent(this, Addr1.class);
					intent.putExtra("activity", "CallDetail");
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, Addr2.class);
					intent.putExtra("activity", "CallDetail");
					startActivity(intent);
				}
			}
		} else if (v == bt_calledit) {
			try{

				// Geocodes again first, so that X, Y, NewAddr1, NewAddr2 and Distance match the
				// address now in the form before the comparison below.
				Addr2Coord();
				Addr1 = et_addr1.getText().toString();
				Addr2 = et_addr2.getText().toString();
				Addr3 = et_addr3.getText().toString();
				Note1 = et_note1.getText().toString();
				Tel = et_tel.getText().toString();
				Amount = et_amount.getText().toString();
				ManualRate = et_rate_n_discount.getText().toString();
				CallTime = tv_arrivedate.getText().toString();
				CountPrice = et_countprice.getText().toString();
				
				// Builds "yyyy-MM-dd HH:mm" with zero-padding, e.g. hour "7" and minute "5" give
				// "07:05". A non-numeric hour or minute throws into the outer catch, which ends
				// the click with no feedback.
				CallTime = tv_arrivedate.getText().toString()+" "+String.format("%02d",Integer.parseInt(et_arrivehour.getText().toString()))+":"+String.format("%02d",Integer.parseInt(et_arriveminute.getText().toString()));
				// X and Y are floored to whole numbers so they can be compared with the snapshot
				// as text, e.g. "312345.78" becomes "312345".
				int x = (int) Math.floor(Double.parseDouble(X));
				int y = (int) Math.floor(Double.parseDouble(Y));
	
				try {
					// A phone of 0 or 1 characters becomes "0". When the old number began with
					// "0504" and was changed or cleared, the old number is released. The inner
					// catches absorb substring failures when Temp_Tel has fewer than 4 characters.
					if (Tel.length() > 1) {
						try {
							if (!Tel.equals(Temp_Tel) && Temp_Tel.substring(0, 4).equals("0504")) {
								Request_SKTelink_Remove();
							}
						} catch (Exception e) {}
					} else {
						try {
							if (Temp_Tel.substring(0, 4).equals("0504")) {
								Request_SKTelink_Remove();
							}
						} catch (Exception e) {}
						Tel = "0";
					}
					
					// nothing changed: close without sending
					if ((Tel.equals(Temp_Tel)) && (Addr1.equals(Temp_Addr1)) && (Addr2.equals(Temp_Addr2))
							&& (Addr3.equals(Temp_Addr3)) && (NewAddr1.equals(Temp_NewAddr1))
							&& (NewAddr2.equals(Temp_NewAddr2)) && (Integer.toString(x).equals(Temp_X))
							&& (Integer.toString(y).equals(Temp_Y)) && PaymentType.equals(Temp_PaymentType)
							&& (Distance.replace(",", "").equals(Temp_Distance))
							&& (Amount.replace(",", "").equals(Temp_Amount)) && (Divided.equals(Temp_Divided))
							&& (Fix.equals(Temp_Fix)) && (Note1.equals(Temp_Note1)) 
							&& (CountPrice.replace(",", "").equals(Temp_CountPrice))
							&& (StringUtils.getOnlyDigit(CountPrice).equals(Temp_CountPrice))
							&& (ManualRate.replace(",", "").equals(Temp_ManualRate))
							&& (CallTime.equals(Temp_CallTime.substring(0,16)))
							) {
						finish();
						return;
					}
				}catch(Exception e){
					// Any failure during the comparison, e.g. Temp_CallTime shorter than 16
					// characters, is printed and triggers Request_SKTelink, and the edit then goes
					// on.
					e.printStackTrace();
					Request_SKTelink();
				}
	
				try{
					// CallTime is rebuilt here so that an unparseable hour or minute shows a toast
					// and stops before anything is sent.
					CallTime = tv_arrivedate.getText().toString()+" "+String.format("%02d",Integer.parseInt(et_arrivehour.getText().toString()))+":"+String.format("%02d",Integer.parseInt(et_arriveminute.getText().toString()));
				}catch(Exception e){
					Toast.makeText(getApplicationContext(), "도착시간을 확인하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
	
				// The address fields are trimmed only at this point; the comparison above used the
				// untrimmed text.
				Addr1 = et_addr1.getText().toString().trim();
				Addr2 = et_addr2.getText().toString().trim();
				Addr3 = et_addr3.getText().toString().trim();
				Note1 = et_note1.getText().toString();
	
				if(StringUtils.isEmpty(Distance)){
					Distance = "0";
				}
				// Amount keeps only digits, e.g. "15,000" becomes "15000".
				Amount = StringUtils.getOnlyDigit(et_amount.getText().toString());
				// An empty note is sent as "x", and onCreate shows "x" as empty again.
				if(StringUtils.isEmpty(Note1)){
					Note1 = "x";
				}
				
				// For card payment, the formatted amount text must have at least 4 characters:
				// "999" is rejected with a toast and nothing is sent, while "1,000" passes.
				if(cb_card.isChecked()){
					if(et_amount.getText().toString().length()<4){
						Toast.makeText(getApplicationContext(), "카드결제 최소 금액은 1,000원 입니다.", Toast.LENGTH_SHORT).show();
					}else{
						// Numbers starting with "050" or "15", and a Tel of "0", go straight to
						// ProcessEdit. Other numbers go to Request_SKTelink, and its reply in
						// jHandler starts ProcessEdit.
						if (Tel.length() > 1) {
							if ("050".equals(Tel.substring(0, 3)) || "15".equals(Tel.substring(0, 2))) {
								RequestProcess("processedit");
							} else {
								Request_SKTelink();
							}
						}else{
							RequestProcess("processedit");
						}
					}
				}else{
					// Same phone routing as the card case, without the minimum amount check.
					if (Tel.length() > 1) {
						if ("050".equals(Tel.substring(0, 3)) || "15".equals(Tel.substring(0, 2))) {
							RequestProcess("processedit");
						} else {
							Request_SKTelink();
						}
	
					}else{
						RequestProcess("processedit");
					}
				}
				
				
			}catch(Exception e){}
		} else if (v == bt_cancel) {
			finish();
		} else if (v == tv_time5) {
			setDateTime("5");
		} else if (v == tv_time10) {
			setDateTime("10");
		} else if (v == tv_time15) {
			setDateTime("15");
		} else if (v == tv_timeetc) {
			// Request code 2 is matched in onActivityResult, which applies the returned minutes
			// through setDateTime.
			Intent intent = new Intent(this, Time_Etc.class);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Only a successful result for request 2 with a non-empty "time" extra is used; that value is
	 * a minute count that setDateTime adds to the current time.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 2) { // Time_Etc.java
				try {
					if (!StringUtils.isEmpty(data.getStringExtra("time"))) {
						setDateTime(data.getStringExtra("time"));
					}
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Sets the arrival time to the current Seoul time plus the given minutes, updates the date,
	 * hour and minute fields and CallTime, and highlights the matching preset button. Any
	 * exception ends the method silently, possibly after some fields have already changed.
	 */
	public void setDateTime(String minute) {
		try{
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
		sdf.setTimeZone(tz);
		Date d_NowTime = null;
		try {
			// StringUtils.DateTime() must match "yyyy-MM-dd HH:mm:ss". If parsing fails, d_NowTime
			// stays null and the next line throws into the outer catch.
			d_NowTime = sdf.parse(StringUtils.DateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The minutes are turned into milliseconds with int arithmetic, so values are expected to
		// be well under 35,791 minutes. Formatting the result back makes day and month rollover
		// follow the calendar, e.g. 23:58 plus 5 minutes gives 00:03 of the next day.
		long PlusTime = d_NowTime.getTime() + (Integer.parseInt(minute) * 60 * 1000);
		String AfterTime = sdf.format(PlusTime);

		mYear = Integer.parseInt(AfterTime.substring(0, 4));
		mMonth = Integer.parseInt(AfterTime.substring(5, 7));
		mDay = Integer.parseInt(AfterTime.substring(8, 10));
		mHour = Integer.parseInt(AfterTime.substring(11, 13));
		mMinute = Integer.parseInt(AfterTime.substring(14, 16));
		mSecond = Integer.parseInt(AfterTime.substring(17, 19));

		tv_arrivedate.setText(String.format("%d-%02d-%02d", mYear, mMonth, mDay));
		et_arrivehour.setText(String.format("%02d", mHour));
		et_arriveminute.setText(String.format("%02d", mMinute));
		
		// CallTime is kept in the same "yyyy-MM-dd HH:mm" form that the edit button builds.
		CallTime = tv_arrivedate.getText().toString()+" "+String.format("%02d",Integer.parseInt(et_arrivehour.getText().toString()))+":"+String.format("%02d",Integer.parseInt(et_arriveminute.getText().toString()));
		
		// "5", "10" and "15" each highlight their own button, and any other minute count
		// highlights the "etc" button.
		if ("5".equals(minute)) {
			tv_time5.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time_select));
			tv_time10.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_time15.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_timeetc.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
		} else if ("10".equals(minute)) {
			tv_time5.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_time10.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time_select));
			tv_time15.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_timeetc.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
		} else if ("15".equals(minute)) {
			tv_time5.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_time10.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_time15.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time_select));
			tv_timeetc.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
		} else {
			tv_time5.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_time10.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_time15.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time));
			tv_timeetc.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_time_select));
		}
		}catch(Exception e){}
	}

	/**
	 * Returns true when the juso_detail table has at least one row, and closes both the cursor and
	 * the helper on either path.
	 */
	public boolean isDB() {
		DataHelper db = new DataHelper(CallDetail.this);
		Cursor c = DataHelper.query("juso_detail", null, null, null, null);
		c.moveToFirst();
		if (c.getCount() > 0) {
			c.close();
			db.close();
			return true;
		} else {
			c.close();
			db.close();
			return false;
		}
	}

	/**
	 * Geocodes again each time the screen returns, so any address text changed while another
	 * activity was in front is converted to coordinates and priced.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Addr2Coord();
	}

	/**
	 * Shows only the date, e.g. mYear, mMonth and mDay of 2024, 3 and 7 would display
	 * "2024-03-07".
	 */
	public void UpdateNow() {
		tv_arrivedate.setText(String.format("%d-%02d-%02d", mYear, mMonth, mDay));
	}

	/**
	 * On the UI thread, closes any open progress dialog, shows a new one, and runs ProcessEdit 100
	 * ms later through mHandler. A separate thread closes the dialog after 5 seconds in case no
	 * reply arrives; jHandler also closes it when a reply comes. Only the key "processedit" leads
	 * to any work.
	 */
	public void RequestProcess(final String key1) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					mProgress.dismiss();
				} catch (Exception e) {
				}
				mProgress = ProgressDialog.show(CallDetail.this, "", "잠시만 기다려 주세요.", true);
				mHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if ("processedit".equals(key1))
								ProcessEdit();
						} catch (Exception e) {
							try {
								mProgress.dismiss();
							} catch (Exception e2) {
							}
							e.printStackTrace();
						}
					}
				}, 100);
				try {
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(5000);
							} catch (Throwable e) {
							}
							try {
								mProgress.dismiss();
							} catch (Exception e) {
							}
						}
					}).start();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Collects the edited values, normalises them, and posts them with key1 "processedit" to the
	 * edit URL; jHandler handles the reply and closes the screen on success.
	 */
	public void ProcessEdit() {
		try {
			String mAmount = et_amount.getText().toString();
			if (StringUtils.isEmpty(mAmount)) {
				mAmount = "0";
			} else {
				mAmount = StringUtils.getOnlyDigit(mAmount);
			}
			Note1 = et_note1.getText().toString();
			if (StringUtils.isEmpty(X)) {
				X = "0";
			}
			if (StringUtils.isEmpty(Y)) {
				Y = "0";
			}
			
			// Examples of the ManualRate cases: "" and "-" become "0", "-1,500" becomes "-1500",
			// and "2,000" becomes "2000".
			ManualRate = et_rate_n_discount.getText().toString().trim();
			if(ManualRate.length()==0){
				ManualRate = "0";
			}else if(ManualRate.length()==1 && ManualRate.equals("-")){
				ManualRate = "0";
			}else if("-".equals(ManualRate.substring(0, 1))){
				ManualRate = "-"+StringUtils.getOnlyDigit(et_rate_n_discount.getText().toString().trim());
			}else{
				ManualRate = StringUtils.getOnlyDigit(et_rate_n_discount.getText().toString().trim());
			}
			
			// Divided is the sum Fix + OverPrice + digits of CountPrice, e.g. "3000" + "500" +
			// "1,000" gives "4500". Fix and OverPrice must therefore be plain integer strings.
			Divided = Integer.toString((Integer.parseInt(Fix) + Integer.parseInt(OverPrice) + Integer.parseInt(StringUtils.getOnlyDigit(CountPrice))));
			Distance = StringUtils.getOnlyDigit(et_distance.getText().toString().trim());

			// Only numbers starting with "050" or "15" are sent as they are; every other phone is
			// sent as "0".
			if (Tel.length() > 1) {
				if ("050".equals(Tel.substring(0, 3)) || "15".equals(Tel.substring(0, 2))) {

				} else {
					Tel = "0";
				}
			} else {
				Tel = "0";
			}

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "processedit");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", CompanyId);
			hm.put("param12", SaleNo);
			hm.put("param16", AES_Convert.Encode(CompanyLat));
			hm.put("param17", AES_Convert.Encode(CompanyLng));
			hm.put("param18", AES_Convert.Encode(CustomerLat));
			hm.put("param19", AES_Convert.Encode(CustomerLng));
			hm.put("param20", Tel);
			hm.put("param21", Addr1);
			hm.put("param22", Addr2);
			hm.put("param23", Addr3);
			hm.put("param24", NewAddr1);
			hm.put("param25", NewAddr2);
			hm.put("param26", AES_Convert.Encode(X));
			hm.put("param27", AES_Convert.Encode(Y));
			hm.put("param28", mAmount);
			hm.put("param29", PaymentType);
			hm.put("param30", Distance);
			hm.put("param31", Divided);
			hm.put("param32", Fix);
			hm.put("param33", OverPrice);
			hm.put("param34", CountPrice);
			hm.put("param35", Note1);
			
			// Appends the current seconds to the "yyyy-MM-dd HH:mm" CallTime, taken as the last
			// two characters of DateTime(), e.g. "... 12:03" becomes "... 12:03:30".
			hm.put("param36", CallTime+":"+StringUtils.DateTime().substring(StringUtils.DateTime().length()-2, StringUtils.DateTime().length()));
			hm.put("param37", ManualRate);

			String url = settingManager.getWebServer() + Constants.URL_EDIT;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Asks the server for a price using the current distance, amount, arrival time and both
	 * coordinate pairs, with key1 "deliveryprice". jHandler fills in the fee, over price and count
	 * price from the reply. An unparseable hour or minute aborts the request, and the exception is
	 * only printed.
	 */
	public void DeliveryPrice() {
		try{
			String distance = et_distance.getText().toString().trim();
			if(StringUtils.isEmpty(distance)){
				distance = "0";
			}else{
				distance = StringUtils.getOnlyDigit(distance);
			}
			
			String amount = et_amount.getText().toString();
			if(StringUtils.isEmpty(amount)){
				amount = "0";
			}else{
				amount = StringUtils.getOnlyDigit(amount);
			}
			
			// The arrival time comes from mYear, mMonth and mDay plus the hour and minute fields,
			// in the same "yyyy-MM-dd HH:mm" form as CallTime.
			String ArriveTime = Integer.toString(mYear)+"-"+String.format("%02d", mMonth)+"-"+String.format("%02d", mDay)+" "+String.format("%02d",Integer.parseInt(et_arrivehour.getText().toString()))+":"+String.format("%02d",Integer.parseInt(et_arriveminute.getText().toString()));
			
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "deliveryprice");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", CompanyId);
			hm.put("param12", distance);
			hm.put("param13", amount);
			hm.put("param14", ArriveTime);
			hm.put("param15", AES_Convert.Encode(CompanyX));
			hm.put("param16", AES_Convert.Encode(CompanyY));
			hm.put("param17", AES_Convert.Encode(X));
			hm.put("param18", AES_Convert.Encode(Y));
			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts a "jibun" lookup made of addr1 and the trimmed addr2 + addr3. The reply comes to
	 * jHandler, whose "jibun"/"road" branch reads it; the type argument does not change the
	 * request.
	 */
	private void DaumGeocoder(String type) {
		try {
			String url = "http://www.geocode-api.example/api/daum/newjibun.php";
			PostThread pThread = new PostThread("jibun", StringUtils.SpamKey(), et_addr1.getText().toString(), (et_addr2.getText().toString() + " " + et_addr3.getText().toString()).trim(), url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts a "geocoder" lookup of the same address pieces. jHandler's "geocoder" branch reads the
	 * reply and then chains DaumGeocoder.
	 */
	private void NaverGeocoder() {
		try {
			String url = "http://www.geocode-api.example/api/naver/jibun.php";
			String strAddr1 = et_addr1.getText().toString();
			String strAddr2 = et_addr2.getText().toString();
			String strAddr3 = et_addr3.getText().toString();
			PostThread pThread = new PostThread("geocoder", StringUtils.SpamKey(), strAddr1, (strAddr2 + " " + strAddr3).trim(), url, jHandler);

			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins the three address fields and asks DaumAPI.Addr2Coord for one match, falling back to
	 * NaverAPI.nAddr2Coord when the first returns nothing. On a hit, it converts longitude and
	 * latitude with GeoTrans.convert(0, 1) into X and Y, stores the new-address parts, recomputes
	 * Distance against CompanyX/CompanyY, and requests a price. With no hit, or on any exception,
	 * nothing changes.
	 */
	public void Addr2Coord() {
		try {
			arrayitem.clear();
			String inAddr = (et_addr1.getText().toString().trim() + " " + et_addr2.getText().toString().trim() + " " + et_addr3.getText().toString().trim()).trim();
			arrayitem = DaumAPI.Addr2Coord(inAddr, 1, "json");
			if (arrayitem.size() > 0) {
				Addr2Coord_Item p = arrayitem.get(0);
				GeoPoint2 in_pt = new GeoPoint2(Double.parseDouble(p.getLng()), Double.parseDouble(p.getLat()));
				GeoPoint2 out_pt = GeoTrans.convert(0, 1, in_pt);
				X = Double.toString(out_pt.getX());
				Y = Double.toString(out_pt.getY());

				CustomerLat = p.getLat();
				CustomerLng = p.getLng();
				NewAddr1 = p.getNewAddr1();
				NewAddr2 = p.getNewAddr2();

				// Distance is stored in its comma-grouped display form here; ProcessEdit reads the
				// distance field again and strips it back to digits.
				Distance = numberformat.format(StringUtils.Distance_Ktm(Double.parseDouble(X), Double.parseDouble(Y), Double.parseDouble(CompanyX), Double.parseDouble(CompanyY)));
				et_distance.setText(Distance);
				DeliveryPrice();
				AddrCheck = true;
			} else {
				// fall back to the Naver lookup
				arrayitem2 = NaverAPI.nAddr2Coord(inAddr, 1, "json");
				if (arrayitem2.size() > 0) {
					nAddr2Coord_Item p = arrayitem2.get(0);
					GeoPoint2 in_pt = new GeoPoint2(Double.parseDouble(p.getLng()), Double.parseDouble(p.getLat()));
					GeoPoint2 out_pt = GeoTrans.convert(0, 1, in_pt);
					
					X = Double.toString(out_pt.getX());
					Y = Double.toString(out_pt.getY());
					CustomerLat = p.getLat();
					CustomerLng = p.getLng();
					NewAddr1 = p.getNewAddr1();
					NewAddr2 = p.getNewAddr2();

					Distance = numberformat.format(StringUtils.Distance_Ktm(Double.parseDouble(X), Double.parseDouble(Y), Double.parseDouble(CompanyX), Double.parseDouble(CompanyY)));
					et_distance.setText(Distance);
					DeliveryPrice();
					AddrCheck = true;
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * 나우텍 안심번호 조회
	 */
	private void Request_NowTech_number() {
		// Sends only when the phone field has at least 7 characters; jHandler has a matching
		// "nowtech" branch that takes a returned number starting with "050".
		String PhonNumber = et_tel.getText().toString();
		if (PhonNumber.length() >= 7) {
			String url = "http://203.0.113.10:8088/ansim1/index_assign.jsp?called=" + et_tel.getText().toString() + "&term=1&subcode=SUBCODE_PLACEHOLDER";
			PostThread pThread = new PostThread("nowtech", url, jHandler);
			pThread.start();
		}
	}

	/** 050번호 신청 SK텔링크 연동 */
	private void Request_SKTelink() {
		// Requests a number for the typed phone only when it has at least 7 characters. Otherwise
		// nothing is posted, so no reply arrives and ProcessEdit is not started by this path.
		String PhoneNumber = et_tel.getText().toString();
		if (PhoneNumber.length() >= 7) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("SERVICE_CODE", "DVRY_IN_ANSIM_CT");
			hm.put("in_ORDER_TEL", PhoneNumber);
			hm.put("in_MPT_TYPE", "food");
			String url = "Http://203.0.113.20/ansim/index.f.php";
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		}
	}

	/** 050번호 삭제 SK텔링크 연동 */
	private void Request_SKTelink_Remove() {
		// Sends the number from the loaded call (Temp_Tel), not the edited one, together with a
		// trace number from StringUtils.TraceNo().
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("SERVICE_CODE", "DVRY_IN_ANSIM_RT");
		hm.put("TRACE_NO", StringUtils.TraceNo());
		hm.put("in_ORDER_ANSIM", Temp_Tel);
		String url = "Http://203.0.113.20/ansim/index.f.php";
		PostThread pThread = new PostThread(hm, url, jHandler);
		pThread.start();
	}

	/**
	 * Parses the "result" string of each reply into Json_Info items, closes the progress dialog,
	 * and looks only at the first item. It first dispatches on key1 (edit result, price, phone
	 * number services) and then, separately, on process (geocoder replies). Every exception is
	 * swallowed at some level.
	 */
	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				try {
					Parser_Json jp = new Parser_Json(mResult, Items);
					Items = jp.Parser();
					try {
						mProgress.dismiss();
					} catch (Exception e) {
					}

					if (Items.size() > 0) {
						try {
							if ("processedit".equals(Items.get(0).key1)) {
								// The edit counts as done only when both results and records are
								// "1"; then the returned message is shown and the screen closes.
								// Otherwise only the message is shown, and the form stays open for
								// another try.
								if ("1".equals(Items.get(0).results) && "1".equals(Items.get(0).records)) {
									Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
									finish();
								} else {
									Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
								}
							} else if ("deliveryprice".equals(Items.get(0).key1)){
								try{
									// The fee is shown comma-grouped, e.g. "3500" becomes "3,500";
									// if it cannot be parsed, the raw text is shown.
									et_fee.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(Items.get(0).defaultprice))));
								}catch(Exception e){
									et_fee.setText(Items.get(0).defaultprice);
								}
								
								
								try{
									et_overprice.setText(numberformat.format(Integer.parseInt(Items.get(0).rateprice)));
								}catch(Exception e){
									et_overprice.setText(Integer.parseInt(Items.get(0).rateprice));
								}
								
								try{
									et_countprice.setText(numberformat.format(Integer.parseInt(Items.get(0).countprice)));
								}catch(Exception e){
									et_countprice.setText(Integer.parseInt(Items.get(0).countprice));
								}
								// The raw server values are stored, and ProcessEdit later parses
								// Fix and OverPrice with Integer.parseInt and strips CountPrice to
								// digits.
								Fix = Items.get(0).defaultprice;
								OverPrice = Items.get(0).rateprice;
								CountPrice = Items.get(0).countprice;
								
							} else if ("nowtech".equals(Items.get(0).key1)) { // 나우텍 안심번호
								// A returned number starting with "050" replaces Tel and starts
								// the edit. Any other result restores the typed phone and does not
								// start it.
								if ("050".equals(Items.get(0).ansimnumber.substring(0, 3))) {
									Tel = Items.get(0).ansimnumber;
									RequestProcess("processedit");
								} else {
									Tel = et_tel.getText().toString();
								}
							} else if ("SKO2O".equals(Items.get(0).key1)) { // SK텔링크 안심번호
								// A returned number starting with "0504" replaces Tel, and any
								// other result falls back to the typed phone. In both cases the
								// edit is started, and ProcessEdit then sends "0" for numbers
								// without a "050" or "15" prefix.
								if ("0504".equals(Items.get(0).ansimnumber.substring(0, 4))) {
									Tel = Items.get(0).ansimnumber;
								} else {
									Tel = et_tel.getText().toString();
								}
								RequestProcess("processedit");
							}
						} catch (Exception e) {
							
						}

						try {
							// For a "geocoder" reply, non-empty, non-"0" ktm_x/ktm_y are
							// preferred. They become X and Y, and both points are converted with
							// GeoTrans.convert(1, 0) for the distance. Otherwise lat/lng are used
							// for the distance and converted through 0 to 2 to 1 into X and Y.
							// Either path then requests a price.
							if ("geocoder".equals(Items.get(0).process)) {
								if ("1".equals(Items.get(0).results) && "1".equals(Items.get(0).records)) {
									try {
										if (!StringUtils.isEmpty(Items.get(0).ktm_x) && !StringUtils.isEmpty(Items.get(0).ktm_y) && (!"0".equals(Items.get(0).ktm_x)) && (!"0".equals(Items.get(0).ktm_y))) {
											X = Items.get(0).ktm_x;
											Y = Items.get(0).ktm_y;
											GeoPoint2 com_in = new GeoPoint2(Double.parseDouble(CompanyX), Double.parseDouble(CompanyY));
											GeoPoint2 com_out = GeoTrans.convert(1, 0, com_in);
											GeoPoint2 rec_in = new GeoPoint2(Double.parseDouble(X), Double.parseDouble(Y));
											GeoPoint2 rec_out = GeoTrans.convert(1, 0, rec_in);
											et_distance.setText(numberformat.format(StringUtils.Distance(Double.toString(com_out.getY()), Double.toString(com_out.getX()), Double.toString(rec_out.getY()), Double.toString(rec_out.getX()))));
											Distance = Double.toString(StringUtils.Distance(Double.toString(com_out.getY()), Double.toString(com_out.getX()), Double.toString(rec_out.getY()), Double.toString(rec_out.getX())));
											DeliveryPrice();
										} else if (!StringUtils.isEmpty(Items.get(0).lat) && !StringUtils.isEmpty(Items.get(0).lng) && (!"0".equals(Items.get(0).lat)) && (!"0".equals(Items.get(0).lng))) {
											GeoPoint2 com_in = new GeoPoint2(Double.parseDouble(CompanyX), Double.parseDouble(CompanyY));
											GeoPoint2 com_out = GeoTrans.convert(1, 0, com_in);
											et_distance.setText(numberformat.format(StringUtils.Distance(Double.toString(com_out.getY()), Double.toString(com_out.getX()), Items.get(0).lat, Items.get(0).lng)));
											Distance = Double.toString(StringUtils.Distance(Double.toString(com_out.getY()), Double.toString(com_out.getX()), Items.get(0).lat, Items.get(0).lng));
											System.out.println("2-"+Distance);
											GeoPoint2 rec_in = new GeoPoint2(Double.parseDouble(Items.get(0).lng), Double.parseDouble(Items.get(0).lat));
											GeoPoint2 rec_tm = GeoTrans.convert(0, 2, rec_in);
											GeoPoint2 rec_out = GeoTrans.convert(2, 1, rec_tm);
											X = Double.toString(rec_out.getX());
											Y = Double.toString(rec_out.getY());
											DeliveryPrice();
										}
										
										// The new-address parts are replaced only when the reply
										// carries both of them.
										if (!StringUtils.isEmpty(Items.get(0).newaddress) && !StringUtils.isEmpty(Items.get(0).newbunji)) {
											NewAddr1 = Items.get(0).newaddress;
											NewAddr2 = Items.get(0).newbunji;
										}
										// After a successful "geocoder" reply, the jibun lookup
										// always follows.
										DaumGeocoder("jibun");
									}catch(Exception e){e.printStackTrace();}
								}
							} else if ("jibun".equals(Items.get(0).process) || "road".equals(Items.get(0).process)) {
								// Same handling as "geocoder", with one difference: the lat/lng
								// path fills X and Y only when one of them is still empty, so
								// coordinates already set are kept.
								if ("1".equals(Items.get(0).results) && "1".equals(Items.get(0).records)) {
									try {
										if (!StringUtils.isEmpty(Items.get(0).ktm_x) && !StringUtils.isEmpty(Items.get(0).ktm_y) && (!"0".equals(Items.get(0).ktm_x)) && (!"0".equals(Items.get(0).ktm_y))) {
											X = Items.get(0).ktm_x;
											Y = Items.get(0).ktm_y;
											GeoPoint2 com_in = new GeoPoint2(Double.parseDouble(CompanyX), Double.parseDouble(CompanyY));
											GeoPoint2 com_out = GeoTrans.convert(1, 0, com_in);
											GeoPoint2 rec_in = new GeoPoint2(Double.parseDouble(X), Double.parseDouble(Y));
											GeoPoint2 rec_out = GeoTrans.convert(1, 0, rec_in);
											et_distance.setText(numberformat.format(StringUtils.Distance(Double.toString(com_out.getY()), Double.toString(com_out.getX()), Double.toString(rec_out.getY()), Double.toString(rec_out.getX()))));
											Distance = Double.toString(StringUtils.Distance(Double.toString(com_out.getY()), Double.toString(com_out.getX()), Double.toString(rec_out.getY()), Double.toString(rec_out.getX())));
											DeliveryPrice();
										} else if (!StringUtils.isEmpty(Items.get(0).lat) && !StringUtils.isEmpty(Items.get(0).lng) && (!"0".equals(Items.get(0).lat)) && (!"0".equals(Items.get(0).lng))) {
											if(StringUtils.isEmpty(X) || StringUtils.isEmpty(Y)) {
												GeoPoint2 com_in = new GeoPoint2(Double.parseDouble(CompanyX), Double.parseDouble(CompanyY));
												GeoPoint2 com_out = GeoTrans.convert(1, 0, com_in);
												et_distance.setText(numberformat.format(StringUtils.Distance(Double.toString(com_out.getY()), 
														Double.toString(com_out.getX()), Items.get(0).lat, Items.get(0).lng)));
												Distance = Double.toString(StringUtils.Distance(Double.toString(com_out.getY()), 
														Double.toString(com_out.getX()), Items.get(0).lat, Items.get(0).lng));
												GeoPoint2 rec_in = new GeoPoint2(Double.parseDouble(Items.get(0).lng), Double.parseDouble(Items.get(0).lat));
												GeoPoint2 rec_tm = GeoTrans.convert(0, 2, rec_in);
												GeoPoint2 rec_out = GeoTrans.convert(2, 1, rec_tm);
												X = Double.toString(rec_out.getX());
												Y = Double.toString(rec_out.getY());
												DeliveryPrice();
											}
										}
										
										if (!StringUtils.isEmpty(Items.get(0).newaddress) && !StringUtils.isEmpty(Items.get(0).newbunji)) {
											NewAddr1 = Items.get(0).newaddress;
											NewAddr2 = Items.get(0).newbunji;
										}
										
										// Warns when coordinates or either new-address part are
										// still empty after this reply.
										if(StringUtils.isEmpty(X) || StringUtils.isEmpty(Y) || StringUtils.isEmpty(NewAddr1) || StringUtils.isEmpty(NewAddr2)){
											Toast.makeText(getApplicationContext(), "주소를 확인하세요.", Toast.LENGTH_SHORT).show();
										}
										
									}catch(Exception e){e.printStackTrace();}
								}
							}
						} catch (Exception e) {
							System.out.println("-------------------");
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception e) {
			}
		}
	};

	/**
	 * Keeps the two boxes mutually exclusive and maps them to PaymentType: card gives "02", cash
	 * complete gives "03", neither gives "01". Calling setChecked on the other box re-enters this
	 * method. For example, ticking card while cash is ticked sets "02", and the re-entry for
	 * unchecking cash sees card checked and leaves "02".
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.cb_card) {
			if (isChecked) {
				PaymentType = "02";
				cb_card.setChecked(true);
				cb_cashcomplete.setChecked(false);

			} else {
				if(!cb_cashcomplete.isChecked()){
					PaymentType = "01";
					cb_card.setChecked(false);
				}
			}
		} else if (buttonView.getId() == R.id.cb_cashcomplete) {
			if (isChecked) {
				PaymentType = "03";
				cb_card.setChecked(false);
				cb_cashcomplete.setChecked(true);

			} else {
				if(!cb_card.isChecked()){
					PaymentType = "01";
					cb_cashcomplete.setChecked(false);
				}
			}
		}
	}

	/**
	 * When focus leaves them, the hour is clamped to at most 23 and the minute to at most 59, and
	 * unparseable or empty text becomes "00". Leaving addr2 or amount geocodes and prices again,
	 * so a changed amount reaches DeliveryPrice.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == et_arrivehour) {
			try {
				if (!hasFocus) {
					if (Integer.parseInt(et_arrivehour.getText().toString()) > 23) {
						et_arrivehour.setText("23");
						Toast.makeText(getApplicationContext(), "시간을 획인하세요", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				et_arrivehour.setText("00");
			}
		} else if (v == et_arriveminute) {
			try {
				if (!hasFocus) {
					if (Integer.parseInt(et_arriveminute.getText().toString()) > 59) {
						et_arriveminute.setText("59");
						Toast.makeText(getApplicationContext(), "시간을 획인하세요", Toast.LENGTH_SHORT).show();
					}
				}
			} catch (Exception e) {
				et_arriveminute.setText("00");
			}

		} else if (v == et_addr2) {
			if (!hasFocus) {
				Addr2Coord();
			}
		} else if (v == et_amount) {
			if (hasFocus) {
				// A lone "0" is cleared when the amount field gains focus, so typing does not
				// start after it.
				if ("0".equals(et_amount.getText().toString())) {
					et_amount.setText("");
				}
			} else {
				Addr2Coord();
			}
		}

	}

	/**
	 * Swaps the button background on press and release. It returns false, so the click listener
	 * still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == bt_calledit) {
				bt_calledit.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			} else if (v == bt_cancel) {
				bt_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == bt_calledit) {
				bt_calledit.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			} else if (v == bt_cancel) {
				bt_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
		return false;
	}
}
