/*
 * Collects a store's registration details on a form, checks them and posts them to the server,
 * then opens Company_InfoTabs with the entered values once the server reports success. The address
 * comes from the AddrSearch activity, which opens by itself 500 ms after creation and can be
 * reopened by a tap. Its result fills the address fields and converts the returned latitude and
 * longitude through GeoTrans into the x/y fields. Leaving the lot-number or building field
 * geocodes the combined address again through DaumAPI. Sending runs RequestProcess, then
 * SmartPhone_Regist, then PostThread, and the reply arrives on jHandler; mProgress and the strSido
 * to strRi fields are state shared across these steps.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import api.daum.Addr2Coord_Item;
import api.daum.DaumAPI;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.util.GeoPoint2;
import kr.co.galvazo.util.GeoTrans;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

public class Dlv_Smartphone_Regist extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {
	EditText et_companyname;
	EditText et_companytel;
	EditText et_corporatenum;
	EditText et_owner;
	EditText et_ownertel;
	EditText et_addr1;
	EditText et_addr2;
	EditText et_addr3;
	TextView tv_addrsearch;
	EditText et_companyx;
	EditText et_companyy;
	EditText et_arrivetime;
	EditText et_companypw;

    /**
     * cb_1 to cb_7 are packed together into param25, while cb_addr, cb_tel, cb_multi and cb_delay5
     * each become their own "1"/"0" parameter.
     */
    CheckBox cb_1, cb_2, cb_3, cb_4, cb_5, cb_6, cb_7, cb_denytime, cb_addr, cb_tel, cb_multi, cb_delay5;
	
	TextView tv_denytime1;
	TextView tv_denytime2;
	TextView tv_send;
	TextView tv_close;
    /**
     * These seed both time pickers at 02:00 and then hold the last picked time; unchecking
     * cb_denytime clears only the labels, so a picker reopens at the previous choice.
     */
    int Hour1=2;
    int Minute1=0;
    int Hour2=2;
    int Minute2=0;
    
	ProgressDialog mProgress;

	/**
	 * Fires once from onCreate and uses the same request code as the search button, so both paths
	 * return through onActivityResult.
	 */
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent intent=new Intent(Dlv_Smartphone_Regist.this, AddrSearch.class);
			startActivityForResult(intent, INTENT_ADDRSEARCH);
		}
	};
	int INTENT_ADDRSEARCH=1;
	
    /**
     * strSido to strRi are set from the search result and sent as param16 to param19; the lot
     * number and building name travel only as the text of et_addr2 and et_addr3.
     */
    String strSido="";
    String strGugun="";
    String strDong="";
    String strRi="";
    String strBunji="";
    String strApt="";
	
    /**
     * Each listener stores the chosen time and calls its UpdateTime method, which also ticks
     * cb_denytime so the time is sent.
     */
    TimePickerDialog.OnTimeSetListener mTimeSetListener1=new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Hour1=hourOfDay;
            Minute1=minute;
            UpdateTime1();
        }
    };
    TimePickerDialog.OnTimeSetListener mTimeSetListener2=new TimePickerDialog.OnTimeSetListener(){
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            Hour2=hourOfDay;
            Minute2=minute;
            UpdateTime2();
        }
    };
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dlv_smartphone_regist);
    	getActionBar().setDisplayShowHomeEnabled(false);
		et_companyname=(EditText)findViewById(R.id.et_companyname);
		et_companytel=(EditText)findViewById(R.id.et_companytel);
		et_corporatenum=(EditText)findViewById(R.id.et_corporatenum);
		et_owner=(EditText)findViewById(R.id.et_owner);
		et_ownertel=(EditText)findViewById(R.id.et_ownertel);
		et_addr1=(EditText)findViewById(R.id.et_addr1);
		et_addr2=(EditText)findViewById(R.id.et_addr2);
		et_addr3=(EditText)findViewById(R.id.et_addr3);
		tv_addrsearch=(TextView)findViewById(R.id.tv_addrsearch);

		et_companyx=(EditText)findViewById(R.id.et_companyx);
		et_companyy=(EditText)findViewById(R.id.et_companyy);
		et_arrivetime=(EditText)findViewById(R.id.et_arrivetime);
		et_companypw=(EditText)findViewById(R.id.et_companypw);
		cb_1=(CheckBox)findViewById(R.id.cb_1);
		cb_2=(CheckBox)findViewById(R.id.cb_2);
		cb_3=(CheckBox)findViewById(R.id.cb_3);
		cb_4=(CheckBox)findViewById(R.id.cb_4);
		cb_5=(CheckBox)findViewById(R.id.cb_5);
		cb_6=(CheckBox)findViewById(R.id.cb_6);
		cb_7=(CheckBox)findViewById(R.id.cb_7);
		cb_denytime=(CheckBox)findViewById(R.id.cb_denytime);
		tv_denytime1=(TextView)findViewById(R.id.tv_denytime1);
		tv_denytime2=(TextView)findViewById(R.id.tv_denytime2);
		cb_addr=(CheckBox)findViewById(R.id.cb_addr);
		cb_tel=(CheckBox)findViewById(R.id.cb_tel);
		cb_multi=(CheckBox)findViewById(R.id.cb_multi);
		cb_delay5=(CheckBox)findViewById(R.id.cb_delay5);

		tv_send=(TextView)findViewById(R.id.tv_send);
		tv_close=(TextView)findViewById(R.id.tv_close);
		
		tv_addrsearch.setOnClickListener(this);
		tv_denytime1.setOnClickListener(this);
		tv_denytime2.setOnClickListener(this);
		tv_send.setOnClickListener(this);
		tv_close.setOnClickListener(this);
		
		cb_denytime.setOnCheckedChangeListener(this);

		// Numeric input hint for the lot number; the focus listeners on addr2 and addr3 trigger
		// the geocoding in onFocusChange when either field loses focus.
		et_addr2.setPrivateImeOptions("defaultInputmode=numeric");
		et_addr2.setOnFocusChangeListener(this);
		et_addr3.setOnFocusChangeListener(this);

		
		mHandler.sendEmptyMessageDelayed(0, 500);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or unrelated results are ignored. A missing extra or unparsable lat/lng throws
		// into the catch after the address fields are already set, leaving x/y unchanged.
		if(resultCode==RESULT_OK&&requestCode==INTENT_ADDRSEARCH){
			try{
				String strLat=data.getStringExtra("lat");
				String strLng=data.getStringExtra("lng");
				strSido=data.getStringExtra("sido");
				strGugun=data.getStringExtra("gugun");
				strDong=data.getStringExtra("dong");
				strRi=data.getStringExtra("ri");
				String strBunji=data.getStringExtra("bunji");
				String strApt=data.getStringExtra("apt");
				data.getStringExtra("newaddr1");
				data.getStringExtra("newaddr2");

				// 시도, 구군, 동이름, 리이름, 아파트이름, 지번주소, 도로명주소 등
				et_addr1.setText(new StringBuilder(String.valueOf(strSido)).append(" ").append(strGugun).append(" ").append(strDong).append(" ").append(strRi).toString().trim());
				et_addr2.setText(strBunji);
				et_addr3.setText(strApt);

		    	// GeoPoint2 takes longitude as x and latitude as y; the result of convert with
		    	// modes 0 and 1 fills companyx/companyy.
		    	GeoPoint2 in_pt = new GeoPoint2(Double.parseDouble(strLng), Double.parseDouble(strLat));
		    	GeoPoint2 out_pt= GeoTrans.convert( 0, 1, in_pt);

		    	// The ".###" pattern keeps at most three fraction digits and no forced integer
		    	// digit, e.g. 198056.12345 becomes "198056.123" and 0.5 becomes ".5".
		    	java.text.NumberFormat numberforamt  = new java.text.DecimalFormat(".###");
				et_companyx.setText(numberforamt.format(out_pt.getX()));
				et_companyy.setText(numberforamt.format(out_pt.getY()));

				// Moving focus to et_addr3 makes et_addr2 lose focus if it held it, which runs the
				// geocoding in onFocusChange a second time.
				et_addr1.setSelection(et_addr1.getText().toString().length());
				et_addr3.requestFocus();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v==tv_addrsearch){
			Intent intent=new Intent(this, AddrSearch.class);
			startActivityForResult(intent, INTENT_ADDRSEARCH);
		}else if(v==tv_denytime1){
			// The true argument shows the picker in 24-hour mode, matching the %02d:%02d labels.
			new TimePickerDialog(this, 0, mTimeSetListener1, Hour1, Minute1, true).show();
		}else if(v==tv_denytime2){
			new TimePickerDialog(this, 0, mTimeSetListener2, Hour2, Minute2, true).show();
		}else if(v==tv_send){
			RequestProcess("dlv_smartphone_regist");
		}else if(v==tv_close){
			finish();
		}
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Clearing the labels means that re-ticking the box without picking a time sends empty
		// param32/param33.
		if(buttonView.getId()==R.id.cb_denytime){
			if(isChecked==false){
				tv_denytime1.setText("");
				tv_denytime2.setText("");
			}
		}
	}
    private void UpdateTime1(){
    	// E.g. hour 2, minute 5 gives "02:05".
    	String time1=String.format("%02d:%02d", Hour1, Minute1);
		tv_denytime1.setText(time1);
		cb_denytime.setChecked(true);
    }

    private void UpdateTime2(){
    	String time2=String.format("%02d:%02d", Hour2, Minute2);
		tv_denytime2.setText(time2);
		cb_denytime.setChecked(true);
    }
    /**
     * Created on the UI thread, so the Runnable posted to it runs SmartPhone_Regist on the main
     * thread.
     */
    Handler pHandler=new Handler();
	/**
	 * Shows the wait dialog, runs the request 100 ms later, and starts a thread that closes the
	 * dialog after 5 s whether or not a reply has come.
	 */
	public void RequestProcess(final String key1){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Closes any dialog left from an earlier send; on the first call mProgress is null
				// and the exception is swallowed.
				try{mProgress.dismiss();}catch(Exception e){}
				if("dlv_smartphone_regist".equals(key1)){
					mProgress=ProgressDialog.show(Dlv_Smartphone_Regist.this, "", "잠시만 기다려 주세요.", true);
				}

				// The 100 ms delay lets the progress dialog appear before validation and the
				// request start.
				pHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						try{
							// 여기서 분리한다.
							if("dlv_smartphone_regist".equals(key1)){
								SmartPhone_Regist();
							}
						}catch(Exception e){
							try{mProgress.dismiss();}catch(Exception ee){}
							e.printStackTrace();
						}
					}},100);
				try{
					new Thread(new Runnable(){
						@Override
						public void run() {
							try{
								// This timeout closes the dialog even when the server never
								// answers, so the screen cannot stay blocked.
								Thread.sleep(5000);
							}catch(Throwable e){	}
							try {mProgress.dismiss();} catch (Exception e) {	}
						}}).start();
				}catch(Exception e){	}
			}});
	}
	
	// 입력값을 검사하고 서버에 업소 등록을 요청
	public void SmartPhone_Regist(){
		// Required fields are checked in this order: store tel, password of at least 4 characters,
		// store name, owner name, address. Each failure shows a toast, closes the dialog and
		// returns without posting.
		try{
			String strParam10 = et_companytel.getText().toString().trim();
			if(strParam10.length()==0){
				Toast.makeText(getApplicationContext(), "업소 대표번호를 입력하세요.", Toast.LENGTH_SHORT).show();
				try{mProgress.dismiss();}catch(Exception ee){}return;
			}
			String strParam11 = et_companypw.getText().toString().trim();
			if(strParam11.length()==0){
				Toast.makeText(getApplicationContext(), "비밀번호를 입력하세요.", Toast.LENGTH_SHORT).show();
				try{mProgress.dismiss();}catch(Exception ee){}return;
			}else if(strParam11.length()<4){
				Toast.makeText(getApplicationContext(), "비밀번호를 최소 4자리 입력하세요.", Toast.LENGTH_SHORT).show();
				try{mProgress.dismiss();}catch(Exception ee){}return;
			}
			String strParam12 = et_companyname.getText().toString().trim();
			if(strParam12.length()==0){
				Toast.makeText(getApplicationContext(), "상호를 입력하세요.", Toast.LENGTH_SHORT).show();
				try{mProgress.dismiss();}catch(Exception ee){}return;
			}
			String strParam13 = et_corporatenum.getText().toString().trim();
			String strParam14 = et_owner.getText().toString().trim();
			if(strParam14.length()==0){
				Toast.makeText(getApplicationContext(), "대표자명을 입력하세요.", Toast.LENGTH_SHORT).show();
				try{mProgress.dismiss();}catch(Exception ee){}return;
			}
			String strParam15 = et_ownertel.getText().toString().trim();

	    	String strParam16=strSido;
	    	String strParam17=strGugun;
	    	String strParam18=strDong;
	    	String strParam19=strRi;
			
			// This checks the text of et_addr1, not strSido; a typed address passes without a
			// search, and param16 to param19 then stay "".
			if(et_addr1.getText().toString().trim().length()==0){
				Toast.makeText(getApplicationContext(), "주소를 검색하세요.", Toast.LENGTH_SHORT).show();
				try{mProgress.dismiss();}catch(Exception ee){}return;
			}
			
			String strParam20 = et_addr2.getText().toString().trim();
			String strParam21 = et_addr3.getText().toString().trim();
			String strParam22 = et_companyx.getText().toString().trim();
			String strParam23 = et_companyy.getText().toString().trim();
			String strParam24 = et_arrivetime.getText().toString().trim();
			
			String str1 = "0";
			String str2 = "0";
			String str3 = "0";
			String str4 = "0";
			String str5 = "0";
			String str6 = "0";
			String str7 = "0";
			
			str1 = (cb_1.isChecked()) ? "1" : "0";
			str2 = (cb_2.isChecked()) ? "1" : "0";
			str3 = (cb_3.isChecked()) ? "1" : "0";
			str4 = (cb_4.isChecked()) ? "1" : "0";
			str5 = (cb_5.isChecked()) ? "1" : "0";
			str6 = (cb_6.isChecked()) ? "1" : "0";
			str7 = (cb_7.isChecked()) ? "1" : "0";
			// E.g. with only cb_1 and cb_3 ticked this yields "1|0|1|0|0|0|0", always seven flags
			// in cb_1 to cb_7 order.
			String strParam25 = new StringBuilder(str1).append("|").append(str2).append("|").append(str3).append("|").append(str4).append("|").append(str5).append("|").append(str6).append("|").append(str7).toString();

			// Both are sent as empty strings from this screen.
			String strParam26 = "";	// 계약서이미지
			String strParam27 = "";	// 계약일시
			// 거부시간을 쓰면 param32/param33이 숫자만 남긴 시각이 된다. 예: "02:30"은 "0230"이 된다. 시각을 고르지 않고
			// 체크만 했다면 빈 문자열이 된다.
			String strParam32 = "";
			String strParam33 = "";
			// Only the digits of the two labels are kept, so the values are sent only while the
			// box is ticked.
			if(cb_denytime.isChecked()){
				strParam32 = tv_denytime1.getText().toString().trim();
				strParam33 = tv_denytime2.getText().toString().trim();
				strParam32= StringUtils.getOnlyDigit(strParam32);
				strParam33= StringUtils.getOnlyDigit(strParam33);
			}

			String strParam28 = (cb_addr.isChecked()) ? "1" : "0";
			String strParam29 = (cb_tel.isChecked()) ? "1" : "0";
			String strParam30 = (cb_multi.isChecked()) ? "1" : "0";
			String strParam31 = (cb_delay5.isChecked()) ? "1" : "0";
			
			java.util.HashMap<String, String> hm=new java.util.HashMap<String, String>();
			// key1 names the operation, and jHandler acts only on a reply whose first item echoes
			// this key1.
			hm.put("key1", "dlv_smartphone_regist");			// 스마트폰등록
			hm.put("key2", StringUtils.SpamKey());		
			// Phone number, server IP and center id are read from the stored settings for every
			// request.
			hm.put("param1", SettingManager.getInstance(getApplicationContext()).getPhoneNumber());
			hm.put("param6", SettingManager.getInstance(getApplicationContext()).getServerIp());
			hm.put("param7", SettingManager.getInstance(getApplicationContext()).getCenterId());
			hm.put("param9", "1");	// 등록유형 : 1-스마트폰
			hm.put("param10", strParam10);
			hm.put("param11", strParam11);
			hm.put("param12", strParam12);
			hm.put("param13", strParam13);
			hm.put("param14", strParam14);
			hm.put("param15", strParam15);
			hm.put("param16", strParam16);
			hm.put("param17", strParam17);
			hm.put("param18", strParam18);
			hm.put("param19", strParam19);
			hm.put("param20", strParam20);
			hm.put("param21", strParam21);
			hm.put("param22", strParam22);
			hm.put("param23", strParam23);
			hm.put("param24", strParam24);
			hm.put("param25", strParam25);
			hm.put("param26", strParam26);
			hm.put("param27", strParam27);
			hm.put("param28", strParam28);
			hm.put("param29", strParam29);
			hm.put("param30", strParam30);
			hm.put("param31", strParam31);
			hm.put("param32", strParam32);
			hm.put("param33", strParam33);
			
			String url="https://www.delivery-service.example/app.delivery/app.delivery.adm/app.adm.edit.asp";
			// The reply comes back to jHandler as the "result" string in the message data.
			PostThread pThread=new PostThread(hm, url, jHandler);
			pThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	// post 메소드 실행 결과 값 가져오기
	Handler jHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			try{
			// The dialog is closed before the result is checked, so it closes on both success and
			// failure replies.
			String mResult=msg.getData().getString("result");
			ArrayList<Json_Info> Items=new ArrayList<Json_Info>();
			Parser_Json jp=new Parser_Json(mResult, Items);
			Items=jp.Parser();
			try{mProgress.dismiss();}catch(Exception ee){}
			if(Items.size()>0&&"dlv_smartphone_regist".equals(Items.get(0).key1)){
				// Success needs results "1" and a positive records count; a non-numeric records
				// value throws into the empty catch, so no toast appears.
				if("1".equals(Items.get(0).results)&&Integer.parseInt(Items.get(0).records)>0){
					Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
					// The next screen gets the form values, with companyid set to the store tel,
					// companytype "3", fixed default VAN and price fields, and the process flag
					// "smartphone_regist".
					Intent intent=new Intent(Dlv_Smartphone_Regist.this, Company_InfoTabs.class);
					intent.putExtra("companytype", "3");
					intent.putExtra("companyid", et_companytel.getText().toString().trim());
					intent.putExtra("companyname", et_companyname.getText().toString().trim());
					intent.putExtra("corporatenum", et_corporatenum.getText().toString().trim());
					intent.putExtra("owner", et_owner.getText().toString().trim());
					intent.putExtra("companytel", et_companytel.getText().toString().trim());
					intent.putExtra("ownertel", et_ownertel.getText().toString().trim());
					// 업소주소정보(소위치)
					intent.putExtra("addr1", et_addr1.getText().toString().trim());
					intent.putExtra("addr2", et_addr2.getText().toString().trim());
					intent.putExtra("addr3", et_addr3.getText().toString().trim());
					intent.putExtra("agency", "");
					intent.putExtra("dgroup", "");
					intent.putExtra("companyx", et_companyx.getText().toString().trim());
					intent.putExtra("companyy", et_companyy.getText().toString().trim());
					intent.putExtra("vanname", "");
					intent.putExtra("vanid", "");
					intent.putExtra("vandate", "");
					intent.putExtra("vanprice", "0");
					intent.putExtra("sawonprice", "0");
					intent.putExtra("cardsms", "0");
					intent.putExtra("pricetype", "1");
					intent.putExtra("typeoption", "0");
					
					intent.putExtra("process", "smartphone_regist");
					startActivity(intent);
					// 등록한 업소정보 직접 등록하는 창을 보여 준다.
					finish();
				}else{
					// 등록실패
					Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
				}
			}
			}catch(Exception e){
				
			}
		}
	};

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Built on every focus change but used only when addr2 or addr3 loses focus, e.g. "sido
		// gugun dong 123-4 apt".
		String inAddr=new StringBuilder(et_addr1.getText().toString().trim()).append(" ").append(et_addr2.getText().toString().trim()).append(" ").append(et_addr3.getText().toString().trim()).toString().trim();
		
		if(v==et_addr2||v==et_addr3){
			if(hasFocus==false){
				// 입력된 주소를 조합해서 좌표를 다시 구한다.
				try{
					ArrayList<Addr2Coord_Item> arrayitem=new ArrayList<Addr2Coord_Item>();
					arrayitem.clear();
					// Only the first match is used. No match, or any exception, leaves the current
					// x/y text unchanged.
					arrayitem=DaumAPI.Addr2Coord(inAddr, 1, "json");
					if(arrayitem.size()>0){
						Addr2Coord_Item p=arrayitem.get(0);
				    	GeoPoint2 in_pt = new GeoPoint2(Double.parseDouble(p.getLng()), Double.parseDouble(p.getLat()));
				    	GeoPoint2 out_pt= GeoTrans.convert( 0, 1, in_pt);
				    	java.text.NumberFormat numberforamt  = new java.text.DecimalFormat(".###");
				    	
						et_companyx.setText(numberforamt.format(out_pt.getX()));
						et_companyy.setText(numberforamt.format(out_pt.getY()));
					}
				}catch(Exception e){}
			}
		}
	}
	
}
