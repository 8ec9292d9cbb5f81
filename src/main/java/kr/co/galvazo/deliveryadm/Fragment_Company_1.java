/*
 * Edits one company's profile in a form and saves it to the server. onResume fills the form from
 * the static fields of Company_InfoTabs, then requests the agency and group lists. The save and
 * VAN buttons also send requests. Every request goes through RequestProcess, which after 100 ms
 * calls one builder method; that method starts a PostThread whose reply comes back to jHandler.
 * jHandler parses the reply and uses the key1 of the first parsed item to pick a DataView_ method
 * or the save-result branch. The shared state is the mProgress dialog, the agency and group arrays
 * that CompanyReg indexes by spinner position, and the static Company_InfoTabs fields, which are
 * read on resume and written on spinner changes and after a successful save.
 */
package kr.co.galvazo.deliveryadm;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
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
import kr.co.galvazo.util.Dlog;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click and touch listener for its own buttons; both callbacks tell the buttons apart
 * by comparing view references.
 */
public class Fragment_Company_1 extends Fragment implements OnClickListener,OnTouchListener{
	
	/**
	 * Created only for the save request and null until then; every dismiss is wrapped in
	 * try/catch, so a null or already closed dialog is ignored.
	 */
	ProgressDialog			mProgress;
	Spinner					sp_agency,sp_dgroup;
	/**
	 * Parallel arrays where index equals the sp_agency position; the last entry of each is an
	 * empty string. They stay null until the agency list reply arrives, and CompanyReg indexes
	 * them by the selected position.
	 */
	String[]				strAgencyNo,strAgencyName;
	/**
	 * One entry per group row, indexed by sp_dgroup position; an entry "ALL" is sent to the server
	 * as an empty group.
	 */
	String[]				strGroupName;
	EditText				et_companyname,et_companytel,et_owner,et_ownertel								// 업소상호, 업소전화, 대표자명, 담당자전화번호
							,et_addr1,et_addr2,et_addr3														// 업소정보(지번, 도로명, 상세주소)
							,et_corporatenum																// 사업자번호
							,et_companyx,et_companyy														// 업소위치정보(x, y)
							,et_vanname,et_vanid,et_vanprice												// VAN 정보(소지여부, 아이디번호, 이용금액)
							,et_sawonprice;																	// 업소 정보(이용사원당 요금)

	CheckBox				cb_typeoption,cb_cardsms;														// 타입(옵션여부), CARD-SMS 부과여부
	TextView				tv_companytype,tv_vaninfo,tv_vandate,tv_request,tv_save;						// 업소 타입, VAN 정보 아이콘, VAN 신청일자, 스마트폰요청, 저장
	TextView				tv_empty_check;																	// 업소주소, 사업자번호 입력경고 텍스트
	Spinner					sp_pricetype;																	// 결제타입
	/**
	 * Index of the row matching Company_InfoTabs.strDGroup; if no row matches, it keeps its
	 * previous value, which starts at 0.
	 */
	int						GroupNo;
	
	/**************************************VAN 등록 데이트 피커***************************************/
	int						mYear_Van	= 1,
							mMonth_Van	= 2,
							mDay_Van	= 7;
	
	/**
	 * Instance method, so it needs an existing fragment to call it; it returns a new fragment with
	 * no arguments.
	 */
	public Fragment_Company_1 newInstance() {
		Fragment_Company_1 fragment = new Fragment_Company_1();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_company_1 ,container,false);
		// Locks this screen to portrait while the fragment is shown.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		/***************************************spinner 선언***********************************************/
		sp_agency						= (Spinner)view.findViewById(R.id.sp_agency);
		sp_dgroup						= (Spinner)view.findViewById(R.id.sp_dgroup);
		/*******************************************EditText 선언***********************************/
		tv_companytype					= (TextView)view.findViewById(R.id.tv_companytype);
		et_companyname					= (EditText)view.findViewById(R.id.et_companyname);
		et_owner						= (EditText)view.findViewById(R.id.et_owner);
		et_companytel					= (EditText)view.findViewById(R.id.et_companytel);
		et_corporatenum					= (EditText)view.findViewById(R.id.et_corporatenum);
		et_ownertel						= (EditText)view.findViewById(R.id.et_ownertel);
		et_addr1						= (EditText)view.findViewById(R.id.et_addr1);
		et_addr2						= (EditText)view.findViewById(R.id.et_addr2);
		et_addr3						= (EditText)view.findViewById(R.id.et_addr3);
		et_companyx						= (EditText)view.findViewById(R.id.et_companyx);
		et_companyy						= (EditText)view.findViewById(R.id.et_companyy);
		tv_vaninfo						= (TextView)view.findViewById(R.id.tv_vaninfo);
		et_vanname						= (EditText)view.findViewById(R.id.et_vanname);
		et_vanid						= (EditText)view.findViewById(R.id.et_vanid);
		et_vanprice						= (EditText)view.findViewById(R.id.et_vanprice);
		tv_vandate						= (TextView)view.findViewById(R.id.tv_vandate);
		et_sawonprice					= (EditText)view.findViewById(R.id.et_sawonprice);
		cb_cardsms						= (CheckBox)view.findViewById(R.id.cb_cardsms);
		sp_pricetype					= (Spinner)view.findViewById(R.id.sp_pricetype);
		cb_typeoption					= (CheckBox)view.findViewById(R.id.cb_typeoption);
		tv_request						= (TextView)view.findViewById(R.id.tv_request);
		tv_empty_check					= (TextView)view.findViewById(R.id.tv_empty_check);
		
		// Types compare by equals on a literal, so a null type falls to the last branch. Type "3"
		// shows a red label and the smartphone request button; every other type shows the address
		// and business number warning instead.
		if("1".equals(Company_InfoTabs.strCompanyType)){
			tv_companytype.setText("일반업소");
			tv_empty_check.setVisibility(View.VISIBLE);
		}else if("3".equals(Company_InfoTabs.strCompanyType)){
			tv_companytype.setText("스마트폰업소");
			tv_companytype.setTextColor(Color.RED);
			tv_request.setVisibility(View.VISIBLE);
		}else{
			tv_companytype.setText("기타업소");
			tv_empty_check.setVisibility(View.VISIBLE);
		}
		
		tv_save							= (TextView)view.findViewById(R.id.tv_save);
		
		// Save and request get both listeners: onTouch only swaps the background and returns
		// false, so the click still fires.
		tv_save.setOnClickListener(this);
		tv_save.setOnTouchListener(this);
		tv_vaninfo.setOnClickListener(this);
		tv_vandate.setOnClickListener(this);
		tv_request.setOnClickListener(this);
		tv_request.setOnTouchListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		if(v == tv_save){
			RequestProcess("dlv_companyreg");
		}else if(v == tv_vaninfo){
			RequestProcess("dlv_vaninfo");
		}else if(v == tv_vandate){
			// DatePickerDialog takes a zero-based month; it opens on the stored van date, or on
			// the field defaults if onResume could not parse one.
			new DatePickerDialog(getActivity(), mDateSetListener1, mYear_Van, mMonth_Van, mDay_Van).show();
		}else if(v == tv_request){
			
			Intent intent = new Intent(getActivity(),Request_SmartphoneOrder.class);
			intent.putExtra("companyid", Company_InfoTabs.strCompanyId);
			startActivity(intent);
		}
	}
	
	/******************************************** VAN 등록일자 데이트피커 *******************************************/
	OnDateSetListener mDateSetListener1 = new OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based and is stored as is; 1 is added only when the text is
			// formatted.
			mYear_Van							= year;
			mMonth_Van							= monthOfYear;
			mDay_Van							= dayOfMonth;
			
			setDate_Vandate();
	   }
	};
	
	public void setDate_Vandate(){
		// For example, mMonth_Van 0 and mDay_Van 5 print as "-01-05" after the year.
		tv_vandate.setText(String.format("%d-%02d-%02d", mYear_Van, mMonth_Van+1, mDay_Van));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A failure anywhere in this block is only logged, and the rest is skipped, including the
		// agency and group requests at the end.
		try{
			
			et_companyname.setText(Company_InfoTabs.strCompanyName);
			et_corporatenum.setText(Company_InfoTabs.strCorporateNum);
			et_owner.setText(Company_InfoTabs.strOwner);
			et_companytel.setText(Company_InfoTabs.strCompanyTel);
			et_ownertel.setText(Company_InfoTabs.strOwnerTel);
			et_addr1.setText(Company_InfoTabs.strAddr1);
			et_addr2.setText(Company_InfoTabs.strAddr2);
			et_addr3.setText(Company_InfoTabs.strAddr3);
			et_companyx.setText(Company_InfoTabs.strCompanyX);
			et_companyy.setText(Company_InfoTabs.strCompanyY);
			et_vanname.setText(Company_InfoTabs.strVanName);
			et_vanid.setText(Company_InfoTabs.strVanId); 
			// Separate try, so a malformed van date only leaves the picker fields unchanged; the
			// raw text is still shown below.
			try {
				if(!StringUtils.isEmpty(Company_InfoTabs.strVanDate)){
					// Expects year-month-day separated by "-"; a stored month "03" with day "07"
					// gives mMonth_Van 2 and mDay_Van 7.
					String[] vanDate = Company_InfoTabs.strVanDate.split("\\-");

					mYear_Van	= Integer.parseInt(vanDate[0]);
					mMonth_Van	= Integer.parseInt(vanDate[1])-1;
					mDay_Van	= Integer.parseInt(vanDate[2]);
				}
			} catch (Exception e) {}
			// Shows the stored string verbatim, not the reformatted one from setDate_Vandate.
			tv_vandate.setText(Company_InfoTabs.strVanDate);
			et_vanprice.setText(Company_InfoTabs.strVanPrice);
			et_sawonprice.setText(Company_InfoTabs.strSawonPrice);
			
			// Only the exact value "1" checks the box; null or anything else clears it.
			if("1".equals(Company_InfoTabs.strCardSms))	cb_cardsms.setChecked(true);
			else										cb_cardsms.setChecked(false);
			
			int pos1 = 0;
			// "0" selects position 0 and shows the option checkbox; any other value, including
			// null, selects position 1 and hides it.
			if("0".equals(Company_InfoTabs.strPriceType)){ pos1 = 0;cb_typeoption.setVisibility(View.VISIBLE); }
			else 										{ pos1 = 1;cb_typeoption.setVisibility(View.INVISIBLE); }

			// Array order is the value saved: CompanyReg sends the selected position (0 or 1) as
			// param30, and the save-result branch stores it in strPriceType.
			final String[] PRICE_TYPE = { "후불제","예치금제" };
				
			ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, PRICE_TYPE);
			adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			sp_pricetype.setAdapter(adapter1);
			sp_pricetype.setSelection(pos1);
            // Keeps the same rule as above when the user changes the price type: position 0 shows
            // the option checkbox and position 1 hides it.
            sp_pricetype.setOnItemSelectedListener(new OnItemSelectedListener() {
    			@Override
    			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
    				if(position == 0) cb_typeoption.setVisibility(View.VISIBLE);
    				else 			  cb_typeoption.setVisibility(View.INVISIBLE);
    			}
    
    			@Override
    			public void onNothingSelected(AdapterView<?> parent) {}
			});
            if("1".equals(Company_InfoTabs.strTypeOption))	cb_typeoption.setChecked(true);
			else											cb_typeoption.setChecked(false);
            
			// Both lists are requested on every resume; the replies are handled independently by
			// jHandler in whatever order they arrive.
			RequestProcess("dlv_agencylist");
			RequestProcess("dlv_grouplist");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * key1 picks which builder runs; an unknown key runs no builder but still starts the 5-second
	 * dismiss thread. Work is posted to the UI thread, so this may be called from any thread.
	 */
	public void RequestProcess(final String key1){
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes any dialog already shown before a new one may be created.
				try{ mProgress.dismiss();}catch(Exception ex){}
				// Only the save request shows a blocking progress dialog; list and VAN requests
				// run without one.
				if("dlv_companyreg".equals(key1)) mProgress = ProgressDialog.show(getActivity(), "", "잠시만 기다려 주세요.", true);
					
				// The builder runs 100 ms later through pHandler; the network call itself happens
				// in the PostThread that the builder starts.
				pHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try{
							if("dlv_agencylist".equals(key1)){
								AgencyList();
							}else if("dlv_grouplist".equals(key1)){
								GroupList();
							}else if("dlv_vaninfo".equals(key1)){
								VanInfo();
							}else if("dlv_companyreg".equals(key1)){
								CompanyReg();
							}
						}catch(Exception e){
							// A builder that throws closes the dialog so the screen is not left
							// blocked.
							try{mProgress.dismiss();}catch(Exception Ex){}
							e.printStackTrace();
						}
					}
				}, 100);
				
				try{
					// After 5 seconds this thread dismisses whatever dialog mProgress refers to at
					// that moment, whether or not a reply has arrived.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try{Thread.sleep(5000);}catch(Throwable e){}
							try{mProgress.dismiss();}catch(Exception ex){}
						}
					}).start();
				}catch(Exception ex){}
			}
		});
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	 * which is where the delayed builders run.
	 */
	Handler pHandler = new Handler();
	
	/**
	 * Sends the caller's phone number, server IP and center id, each passed through
	 * AES_Convert.Encode, with key1 "dlv_agencylist"; the reply reaches DataView_AgencyList
	 * through jHandler.
	 */
	public void AgencyList(){
		try{
			HashMap<String, String>hm	= new HashMap<String, String>();
			PostThread pThread 			= null;
			String url 					= "";
			
			hm.put("key1", 		"dlv_agencylist");
			hm.put("key2", 		StringUtils.SpamKey());
			hm.put("param1", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));	
			hm.put("param6", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			
			// The address is the web server base from SettingManager followed by the load path
			// constant.
			url = SettingManager.getInstance(getActivity()).getWebServer()+Constants.CENTER_URL_LOAD;
			
			pThread						= new PostThread(hm, url, jHandler);
			pThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * Same request as AgencyList except key1, which alone tells the server to return the group
	 * list.
	 */
	public void GroupList(){
		try{
			HashMap<String, String>hm	= new HashMap<String, String>();
			PostThread pThread 			= null;
			String url 					= "";
			
			hm.put("key1", 		"dlv_grouplist");
			hm.put("key2", 		StringUtils.SpamKey());
			hm.put("param1", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));	
			hm.put("param6", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			
			url = SettingManager.getInstance(getActivity()).getWebServer()+Constants.CENTER_URL_LOAD;
			
			pThread						= new PostThread(hm, url, jHandler);
			pThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other builders, param1, param6 and param7 are sent without AES_Convert.Encode,
	 * and the address is a fixed one, not the SettingManager base. Company type and id are added
	 * as param9 and param10.
	 */
	public void VanInfo(){
		try{
			HashMap<String, String>hm	= new HashMap<String, String>();
			PostThread pThread 			= null;
			String url 					= "";
			
			hm.put("key1", 		"dlv_vaninfo");
			hm.put("key2", 		StringUtils.SpamKey());
			hm.put("param1", 	SettingManager.getInstance(getActivity()).getPhoneNumber());	
			hm.put("param6", 	SettingManager.getInstance(getActivity()).getServerIp());
			hm.put("param7", 	SettingManager.getInstance(getActivity()).getCenterId());
			hm.put("param9",	Company_InfoTabs.strCompanyType);
			hm.put("param10", 	Company_InfoTabs.strCompanyId);
			
			url = "https://www.delivery-admin.example/app.delivery/app.delivery.adm/app.adm.load.asp";
			
			pThread						= new PostThread(hm, url, jHandler);
			pThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the form, checks the two required fields, and posts everything to the edit path; the
	 * result arrives in jHandler's "dlv_companyreg" branch.
	 */
	public void CompanyReg(){
		try{
			HashMap<String, String> hm 	= new HashMap<String, String>();
			PostThread pThread 			= null;
			String url 					= "";
			String strParam9			= Company_InfoTabs.strCompanyType;
			String strParam10			= Company_InfoTabs.strCompanyId;
			String strParam11			= et_companyname.getText().toString().trim();
			String strParam12 			= et_corporatenum.getText().toString().trim();
			String strParam13 			= et_owner.getText().toString().trim();
			String strParam14 			= et_companytel.getText().toString().trim();
			String strParam15 			= et_ownertel.getText().toString().trim();
			String strParam16 			= et_addr1.getText().toString().trim();
			String strParam17 			= et_addr2.getText().toString().trim();
			String strParam18 			= et_addr3.getText().toString().trim();
			String strParam19 			= "";
			String strParam20 			= "";
			String strParam21 			= "";
			String strParam22 			= et_companyx.getText().toString().trim();
			String strParam23 			= et_companyy.getText().toString().trim();
			String strParam24 			= et_vanname.getText().toString().trim();
			String strParam25 			= et_vanid.getText().toString().trim();
			String strParam26 			= tv_vandate.getText().toString().trim();
			String strParam27 			= StringUtils.getOnlyDigit(et_vanprice.getText().toString().trim());
			String strParam28 			= StringUtils.getOnlyDigit(et_sawonprice.getText().toString().trim());
			String strParam29 			= "";
			String strParam30 			= "";
			String strParam31 			= "";
			
			// The checkbox is sent as "1" or "0", the same encoding onResume reads from
			// strCardSms.
			if(cb_cardsms.isChecked())	strParam29 = "1";
			else						strParam29 = "0";
			
			// An empty company name or owner name closes the dialog, shows a toast and sends
			// nothing; every other field may be empty.
			if(strParam11.length() == 0){
				try{mProgress.dismiss();}catch(Exception ex){}
				Toast.makeText(getActivity(), "업소 상호를 입력하세요.", Toast.LENGTH_SHORT).show();
			}else{
				if(strParam13.length() ==0){
					try{mProgress.dismiss();}catch(Exception ex){}
					Toast.makeText(getActivity(), "대표자명을 입력하세요.", Toast.LENGTH_SHORT).show();
				}else{
					// Needs the agency and group lists: if their replies have not arrived, the
					// arrays are null, the exception is caught at the end, and no request is sent.
					strParam19 = strAgencyNo[sp_agency.getSelectedItemPosition()];
					strParam20 = strAgencyName[sp_agency.getSelectedItemPosition()];
					// The "ALL" group is sent as an empty string; any other group name is sent as
					// is.
					if(strGroupName[sp_dgroup.getSelectedItemPosition()].equals("ALL"))	strParam21 = "";
					else																strParam21 = strGroupName[sp_dgroup.getSelectedItemPosition()];
					// Sends the price-type position as a string, "0" or "1", the same value
					// onResume compares against "0".
					strParam30 = Integer.toString(sp_pricetype.getSelectedItemPosition());
					if(cb_typeoption.isChecked()) strParam31 = "1";
					else						  strParam31 = "0";
					
					hm.put("key1", 		"dlv_companyreg");
					hm.put("key2", 		StringUtils.SpamKey());
					hm.put("param1", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
					hm.put("param6", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
					hm.put("param7", 	AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
					hm.put("param9",	strParam9);
					hm.put("param10",	strParam10);
					hm.put("param11", 	strParam11);
					hm.put("param12", 	strParam12);
					hm.put("param13", 	strParam13);
					hm.put("param14",	strParam14);
					hm.put("param15", 	strParam15);
					hm.put("param16",	strParam16);
					hm.put("param17", 	strParam17);
					hm.put("param18", 	strParam18);
					hm.put("param19", 	strParam19);
					hm.put("param20", 	strParam20);
					hm.put("param21", 	strParam21);
					hm.put("param22", 	strParam22);
					hm.put("param23", 	strParam23);
					hm.put("param24", 	strParam24);
					hm.put("param25", 	strParam25);
					hm.put("param26", 	strParam26);
					hm.put("param27", 	strParam27);
					hm.put("param28", 	strParam28);
					hm.put("param29", 	strParam29);
					hm.put("param30", 	strParam30);
					hm.put("param31", 	strParam31);
					
					url = SettingManager.getInstance(getActivity()).getWebServer()+Constants.CENTER_URL_EDIT;
					
					pThread						= new PostThread(hm, url, jHandler);
					pThread.start();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills sp_agency from the reply and selects the company's current agency.
	 */
	public void DataView_AgencyList(ArrayList<Json_Info> Items){
		try{
			// The rows of the first parsed item hold the JSON array text.
			JSONArray rows = new JSONArray(Items.get(0).rows);
			JSONObject order;
			
			// One slot longer than the rows: with 3 rows the arrays have length 4, indexes 0–2
			// come from the rows, and index 3 is left empty so no agency can be chosen.
			strAgencyNo		= new String[rows.length()+1];
			strAgencyName	= new String[rows.length()+1];
			
			for(int i=0;i<strAgencyNo.length;i++){
				
				if((strAgencyNo.length-1) == i){
					strAgencyNo[i]		= "";
					strAgencyName[i]	= "";

				}else{
					order				= rows.getJSONObject(i);
					strAgencyNo[i]		= order.getString("agencyno");
					strAgencyName[i]	= order.getString("agencyname");
				}
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),android.R.layout.simple_spinner_item, strAgencyName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_agency.setAdapter(adapter);
			
			Dlog.i("agency",""+Company_InfoTabs.strAgency);
			// strAgency holds an agencyno: its row in the returned list is selected ("" selects the
			// trailing empty entry).
			sp_agency.setSelection(java.util.Arrays.asList(strAgencyNo).indexOf(Company_InfoTabs.strAgency));
			
			// Each pick is written to Company_InfoTabs.strAgency right away, before any save.
			sp_agency.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Company_InfoTabs.strAgency = strAgencyNo[position];
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills sp_dgroup from the reply, with no extra empty entry, and selects the company's current
	 * group.
	 */
	public void DataView_GroupList(ArrayList<Json_Info> Items){
		try{
			JSONArray rows = new JSONArray(Items.get(0).rows);
			JSONObject order;
			
			
			strGroupName		= new String[rows.length()];
			
			for(int i=0;i<rows.length();i++){
				order			= rows.getJSONObject(i);
				strGroupName[i]	= order.getString("dgroup");
				// If several rows match, the last one wins. A null strDGroup throws here, and the
				// catch leaves the spinner unfilled.
				if(Company_InfoTabs.strDGroup.equals(strGroupName[i])) GroupNo = i;
			}
			Dlog.i("no",""+GroupNo);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getActivity(),android.R.layout.simple_spinner_item, strGroupName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			sp_dgroup.setAdapter(adapter);
			sp_dgroup.setSelection(GroupNo);
			sp_dgroup.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Each pick is written to Company_InfoTabs.strDGroup right away, before any
					// save.
					Company_InfoTabs.strDGroup = strGroupName[position];
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Uses only the first row. The "income" value goes into the business number field, and the VAN
	 * id and name replace the form values. A toast appears when both VAN values are empty. Any
	 * parse failure, such as an empty array, is ignored silently.
	 */
	public void DataView_VanInfo(ArrayList<Json_Info> Items){
		try{
			JSONArray rows = new JSONArray(Items.get(0).rows);
			JSONObject order = rows.getJSONObject(0);
			
			et_corporatenum.setText(order.getString("income"));
			et_vanid.setText(order.getString("vanid"));
			et_vanname.setText(order.getString("vanname"));
			
			if(StringUtils.isEmpty(order.getString("vanid")) && StringUtils.isEmpty(order.getString("vanname"))){
				Toast.makeText(getActivity(), "밴사등록이 되지 않았습니다.", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){}
	}
	
	/**
	 * Swaps the pressed and released backgrounds of save and request; returns false so the click
	 * listener still runs.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(v == tv_save){
				tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}else if(v == tv_request){
				tv_request.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
				
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(v == tv_save){
				tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}else if(v == tv_request){
				tv_request.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
				
			}
		}
		return false;
	}
	
	/**
	 * Runs on the thread that created the fragment, so the DataView_ methods may update views. Any
	 * reply closes the progress dialog, and any exception here is swallowed.
	 */
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				String mResult							= msg.getData().getString("result");
				
				ArrayList<Json_Info> Items				= new ArrayList<Json_Info>();
				Parser_Json jp							= new Parser_Json(mResult, Items);
				Items									= jp.Parser();
				try{mProgress.dismiss();}catch(Exception ex){}
				
				// An empty parse result does nothing beyond closing the dialog.
				if(Items.size() > 0){
					if("dlv_agencylist".equals(Items.get(0).key1)){
						DataView_AgencyList(Items);
					}else if("dlv_grouplist".equals(Items.get(0).key1)){
						DataView_GroupList(Items);
					}else if("dlv_vaninfo".equals(Items.get(0).key1)){
						DataView_VanInfo(Items);
					}else if("dlv_companyreg".equals(Items.get(0).key1)){
						// Success needs results "1" and a positive records count; a records value
						// that is not a number throws and is swallowed, so no toast is shown.
						if("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0){
							Toast.makeText(getActivity(),Items.get(0).returnmsg,Toast.LENGTH_SHORT).show();
							// Copies the trimmed form back into Company_InfoTabs, so the next
							// onResume shows the saved values.
							Company_InfoTabs.strCompanyName = et_companyname.getText().toString().trim();
							Company_InfoTabs.strCorporateNum = et_corporatenum.getText().toString().trim();
							Company_InfoTabs.strOwner = et_owner.getText().toString().trim();
							Company_InfoTabs.strCompanyTel = et_companytel.getText().toString().trim();
							Company_InfoTabs.strOwnerTel = et_ownertel.getText().toString().trim();
							Company_InfoTabs.strAddr1 = et_addr1.getText().toString().trim();
							Company_InfoTabs.strAddr2 = et_addr2.getText().toString().trim();
							Company_InfoTabs.strAddr3 = et_addr3.getText().toString().trim();
							Company_InfoTabs.strCompanyX = et_companyx.getText().toString().trim();
							Company_InfoTabs.strCompanyY = et_companyy.getText().toString().trim();
							Company_InfoTabs.strVanName = et_vanname.getText().toString().trim();
							Company_InfoTabs.strVanId = et_vanid.getText().toString().trim();
							Company_InfoTabs.strVanDate = tv_vandate.getText().toString().trim();
							Company_InfoTabs.strVanPrice = et_vanprice.getText().toString().trim();
							Company_InfoTabs.strSawonPrice = et_sawonprice.getText().toString().trim();
							Company_InfoTabs.strCardSms = (cb_cardsms.isChecked())? "1" : "0";
							// Stored as the position string "0" or "1", the format onResume
							// checks.
							Company_InfoTabs.strPriceType = Integer.toString(sp_pricetype.getSelectedItemPosition());
							// strDGroup keeps "ALL" as is here, though the request sent it as an
							// empty group.
							Company_InfoTabs.strDGroup = sp_dgroup.getSelectedItem().toString();
							Company_InfoTabs.strTypeOption = (cb_typeoption.isChecked())? "1" : "0";
							Company_InfoTabs.strAgency = strAgencyNo[sp_agency.getSelectedItemPosition()];
							Company_InfoTabs.strDGroup = strGroupName[sp_dgroup.getSelectedItemPosition()];
						}else{
							// On failure, only the server's returnmsg is shown and the shared
							// fields are left unchanged.
							Toast.makeText(getActivity(),Items.get(0).returnmsg,Toast.LENGTH_SHORT).show();
						}
					}
				}
			}catch(Exception e){}
		}
	};
}
