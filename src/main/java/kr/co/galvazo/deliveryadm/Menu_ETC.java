/*
 * Implements the Android "more" menu screen, where most buttons open other screens and a few fetch
 * data from the server and store it in the local database. Server requests go through
 * Request_Process, which may show a progress dialog and, 100 ms later, calls a fetch method; that
 * method starts a worker thread whose reply arrives on jHandler. jHandler parses the reply with
 * Parser_Json and dispatches on the first item's key1: it fills the company or address tables
 * through DataHelper, or opens the option screen. A reply whose process is "jusoload" with results
 * "1" goes back through Request_Process as "주소저장" so that JusoInsert stores it. The single
 * mProgress dialog is shared by all of these steps, and every dismiss of it is wrapped in a try
 * block.
 */
package kr.co.galvazo.deliveryadm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.JusoThread;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;

/**
 * Serves as both the click and the touch listener for every button it wires up, telling buttons
 * apart by reference comparison rather than by view id.
 */
public class Menu_ETC extends Activity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Main-thread handler, used only to run the chosen fetch method 100 ms after Request_Process
	 * is called.
	 */
	Handler mHandler;
	/**
	 * Shared progress dialog, null until a "zonemasterlist" or "주소저장" request creates one; each
	 * dismiss is wrapped in a try block so a null or already closed dialog causes no harm.
	 */
	ProgressDialog mProgress;
	Button bt_notification, bt_dlvcompany, bt_callmanual, bt_companylist, bt_sawonlist, bt_jusoload, bt_optionlist, bt_messagecompany, bt_messagesawon, bt_back, bt_pushoption, bt_modifypw, bt_logout, bt_delay;

	TextView tv_verserion;

	SettingManager settingManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_etcmenu);

		// permitAll turns off thread-policy checks for the UI thread; the database writes in
		// ZoneMasterInsert, CompanyInsert and JusoInsert run on that thread from jHandler or
		// mHandler.
		if (android.os.Build.VERSION.SDK_INT > 9) {

			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		ActionBar actionBar = getActionBar();

		// Html.fromHtml is used so the title text can be coloured white with a leading
		// non-breaking space.
		actionBar.setTitle(Html.fromHtml("<font color='white'>&nbsp;더 보기</font>"));

		mHandler = new Handler();

		settingManager = SettingManager.getInstance(this);

		tv_verserion = (TextView) findViewById(R.id.tv_verserion);
		tv_verserion.setText("Ver " + settingManager.getVersionName());

		bt_dlvcompany = (Button)findViewById(R.id.bt_dlvcompany);
		bt_callmanual = (Button)findViewById(R.id.bt_callmanual);
		bt_companylist = (Button)findViewById(R.id.bt_companylist);
		bt_sawonlist = (Button)findViewById(R.id.bt_sawonlist);
		bt_jusoload = (Button)findViewById(R.id.bt_jusoload);
		bt_messagecompany = (Button)findViewById(R.id.bt_messagecompany);
		bt_messagesawon = (Button)findViewById(R.id.bt_messagesawon);
		bt_optionlist = (Button)findViewById(R.id.bt_optionlist);
		bt_back = (Button)findViewById(R.id.bt_back);
		bt_pushoption = (Button)findViewById(R.id.bt_pushoption);
		bt_modifypw = (Button)findViewById(R.id.bt_modifypw);
		bt_logout = (Button)findViewById(R.id.bt_logout);
		bt_notification = (Button)findViewById(R.id.bt_notification);
		bt_delay = (Button)findViewById(R.id.bt_delay);

		// Only grades "1" and "2" keep the company list and delivery company buttons; for any
		// other grade, or a null grade, both are hidden, so CompanyList only ever runs for those
		// two grades.
		if("1".equals(settingManager.getSawonGrade()) || "2".equals(settingManager.getSawonGrade())) {

		} else {
			bt_companylist.setVisibility(View.GONE) ;
			bt_dlvcompany.setVisibility(View.GONE) ;
		}

		bt_dlvcompany.setOnClickListener(this);
		bt_callmanual.setOnClickListener(this);
		bt_companylist.setOnClickListener(this);
		bt_sawonlist.setOnClickListener(this);
		bt_jusoload.setOnClickListener(this);
		bt_messagecompany.setOnClickListener(this);
		bt_messagesawon.setOnClickListener(this);
		bt_optionlist.setOnClickListener(this);
		bt_back.setOnClickListener(this);
		bt_pushoption.setOnClickListener(this);
		bt_modifypw.setOnClickListener(this);
		bt_logout.setOnClickListener(this);
		bt_notification.setOnClickListener(this);
		bt_delay.setOnClickListener(this);

		bt_dlvcompany.setOnTouchListener(this);
		bt_callmanual.setOnTouchListener(this);
		bt_companylist.setOnTouchListener(this);
		bt_sawonlist.setOnTouchListener(this);
		bt_jusoload.setOnTouchListener(this);
		bt_messagecompany.setOnTouchListener(this);
		bt_messagesawon.setOnTouchListener(this);
		bt_optionlist.setOnTouchListener(this);
		bt_back.setOnTouchListener(this);
		bt_pushoption.setOnTouchListener(this);
		bt_modifypw.setOnTouchListener(this);
		bt_logout.setOnTouchListener(this);
		bt_notification.setOnTouchListener(this);
		bt_delay.setOnTouchListener(this);
	}


	protected void onResume() {
	    super.onResume();

	    // "sawonlist" matches no branch in Request_Process, so no dialog is created and the
	    // delayed task only dismisses a dialog that may still be open, e.g. one left showing when
	    // the user moved to another screen.
	    Request_Process("sawonlist", null);

	}

	@Override
	public void onClick(View v) {
		if(v==bt_notification){
			Intent intent = new Intent(this, ETC_Notification.class);
			startActivity(intent);
		} else if(v==bt_dlvcompany){
			Intent intent = new Intent(this, ETC_Dlv_Company.class);
			startActivity(intent);
		}  else if(v==bt_callmanual){
			Intent intent = new Intent(this, ETC_CallManual.class);
			startActivity(intent);
		}  else if (v == bt_companylist){
			// "companylist" does not create a dialog in Request_Process; the reply goes to
			// jHandler, which calls CompanyInsert.
			Request_Process("companylist", null);
		} else if(v==bt_sawonlist){
			Intent intent = new Intent(this, ETC_Sawon_List.class);
			startActivity(intent);
		}  else if (v == bt_jusoload){
			// Asks for confirmation because the zone master reply leads to ZoneMasterInsert, which
			// first empties juso_master, juso_detail and juso_group.
			new AlertDialog.Builder(this)
			.setTitle("주소가져오기")
			.setMessage("이전자료는 모두 삭제됩니다.")
			.setPositiveButton("주소가져오기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					Request_Process("zonemasterlist", null);
				}
			})
			.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int arg1) {
					dialog.dismiss();
				}
			})
			.show();
		} else if (v==bt_messagecompany){
			Intent intent = new Intent(this, Message_Company.class);
			startActivity(intent);
		}  else if (v==bt_messagesawon){
			Intent intent = new Intent(this, Message_Sawon.class);
			startActivity(intent);
		}  else if (v == bt_optionlist){
			Request_Process("optionlist", null);
		}  else if (v == bt_back){
			finish();
		}  else if (v == bt_modifypw){
			Intent intent = new Intent(this, ModifyPW.class);
			startActivity(intent);
		} else if (v == bt_pushoption){
			Intent intent = new Intent(this, PushOption.class);
			startActivity(intent);
		} else if (v == bt_logout){
			// Clearing the remembered-login flag and then starting Splash with CLEAR_TASK removes
			// this activity and the rest of the task, so the back button cannot return to the
			// menu.
			settingManager.setRememberLogin("0");
			Toast.makeText(getApplicationContext(), "로그아웃 되었습니다.", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(this, Splash.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else if (v == bt_delay){


			Intent intent = new Intent(this, ETC_Delay.class);
			startActivity(intent);
		}
	}

	/**
	 * Items is read only for "주소저장"; for other keys it may be null. The whole body is posted to
	 * the UI thread because jHandler's reply path also calls this method.
	 */
	public void Request_Process(final String key1, final ArrayList<Json_Info> Items){
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try{
					// Closes any earlier dialog before a new one may replace the reference;
					// otherwise the old dialog would stay on screen with nothing left pointing to
					// it.
					mProgress.dismiss();
				}catch(Exception ee){}


				if ("zonemasterlist".equals(key1)) {
					mProgress = ProgressDialog.show(Menu_ETC.this, "", "기초DB 요청중...", true);
				} else if("주소저장".equals(key1)){
					mProgress = ProgressDialog.show(Menu_ETC.this, "주소저장중...", "데이터양에 따라 최대 2분까지 소요될 수 있습니다.", true);
				}

				// The selected method runs on the main looper 100 ms later rather than inside this
				// Runnable. JusoInsert does all its database work at that point, and the other
				// fetch methods only start their threads there.
				mHandler.postDelayed(new Runnable() {
		            public void run() {

		            	try{

				        	if ("zonemasterlist".equals(key1)) {
				        		ZoneMasterList();
				        	} else if("주소저장".equals(key1)){
				        		JusoInsert(Items);
				        	} else if ("companylist".equals(key1)) {
				        		CompanyList();
				        	} else if ("optionlist".equals(key1)) {
				        		OptionList();
				        	} else {
				        		// Keys with no matching branch, such as "sawonlist" from onResume,
				        		// just close the dialog.
				        		try{mProgress.dismiss();}catch(Exception ee){}
				        	}


		            	}catch(Exception ee){
		            		try{mProgress.dismiss();}catch(Exception e){}
		            		ee.printStackTrace();
		            	}
		            }
		        }, 100);

		        // close the progress dialog after 5 seconds at the latest
		        try{
			        // Closes whatever dialog mProgress points to 5 s after the call, whether or
			        // not the request has finished. If another request has replaced the dialog by
			        // then, the newer one is the one that gets closed.
			        new Thread(new Runnable() {
			            public void run () {
			                try {
			                    Thread.sleep(5000);
			                } catch (Throwable t) {}
			                try{
				    			mProgress.dismiss();
				    		}catch(Exception ee) {}


			            }
			        }).start();
		        }catch(Exception ee){}
			}
		});
	}

	/**
	 * Posts a company-list request: phone number, server IP and center id are AES-encoded, and
	 * param13 is empty for grade "1" and the agency code otherwise (in practice grade "2"). The
	 * reply arrives on jHandler as key1 "companylist".
	 */
	public void CompanyList() {
		try {

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "companylist");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param12", "");

			if("1".equals(settingManager.getSawonGrade())) {
				hm.put("param13", "");
			} else {
				hm.put("param13", settingManager.getAgencyCode());
			}

			// The endpoint is the configured web server joined with Constants.URL_LOAD, which
			// OptionList uses as well.
			String url = settingManager.getWebServer() + Constants.URL_LOAD;

			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();

		} catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Starts a JusoThread with process "jusoload" and the unencoded center id. A reply from it
	 * whose results are "1" makes jHandler start the "주소저장" save.
	 */
	public void JusoLoad() {
		try {
			String url = "https://www.callservice.example/appdata/smartorder/smartorderload.asp";

			JusoThread jThread = new JusoThread("jusoload", StringUtils.SpamKey(), "", "", settingManager.getCenterId(), url, jHandler);
			jThread.start();

		} catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Same request shape as CompanyList but without param12 or param13, so the server receives no
	 * agency filter.
	 */
	public void OptionList() {
		try {

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "optionlist");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));

			String url = settingManager.getWebServer() + Constants.URL_LOAD;

			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();

		} catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Uses the five-argument JusoThread constructor with the raw center id. The reply is handled
	 * in jHandler under key1 "zonemasterlist" and ends in ZoneMasterInsert.
	 */
	public void ZoneMasterList() {
		try {
			String url = "https://www.callservice.example/appdata/deliveryadm/deliveryadmload.asp";

			JusoThread pThread = new JusoThread("zonemasterlist", StringUtils.SpamKey(), settingManager.getCenterId(), url, jHandler);
			pThread.start();

		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Empties all three address tables, then writes one juso_master row per item, treating "x" or
	 * "X" in an address part as blank. For example, sido "서울", gugun "X", dong "역삼" inserts (code,
	 * "서울", "", "역삼", ri). An empty list leaves the tables empty. Afterwards it opens
	 * InsertDBtoSelect.
	 */
	public void ZoneMasterInsert(ArrayList<Json_Info> Items) {


		DataHelper db = new DataHelper(getApplicationContext());

		db.deleteAll("juso_master");
		db.deleteAll("juso_detail");
		db.deleteAll("juso_group");

		String strSido = "";
		String strGugun = "";
		String strDong = "";
		String strRi = "";

		for(int i=0;i<Items.size();i++){
			if("x".equals(Items.get(i).sido) || "X".equals(Items.get(i).sido)){

			} else {
				strSido = Items.get(i).sido;
			}

			if("x".equals(Items.get(i).gugun) || "X".equals(Items.get(i).gugun)){

			} else {
				strGugun = Items.get(i).gugun;
			}

			if("x".equals(Items.get(i).dong) || "X".equals(Items.get(i).dong)){

			} else {
				strDong = Items.get(i).dong;
			}

			if("x".equals(Items.get(i).ri) || "X".equals(Items.get(i).ri)){

			} else {
				strRi = Items.get(i).ri;
			}

			db.insertMaster(Items.get(i).code, strSido, strGugun, strDong, strRi );

			// Resetting is what makes an "x" field store "" instead of carrying over the previous
			// row's value.
			strSido = "";
			strGugun = "";
			strDong = "";
			strRi = "";

		}

		db.close();

		Intent intent = new Intent(getApplicationContext(), InsertDBtoSelect.class);
		startActivity(intent);

	}


	/**
	 * Deletes the whole company table and reinserts every parsed item, so the local copy always
	 * matches the latest reply; it then opens ETC_CompanyList to show it.
	 */
	public void CompanyInsert(ArrayList<Json_Info> Items) {


		DataHelper db = new DataHelper(getApplicationContext());

		db.delete("company",  null, null);

		for(int i=0;i<Items.size();i++){
			db.insertCompany(Items.get(i).companyid, Items.get(i).companyname, Items.get(i).companytel,
						Items.get(i).companytype,
						Items.get(i).companyaddr1, Items.get(i).companyaddr2, Items.get(i).companyaddr3,
						Items.get(i).companyincome, Items.get(i).companyx, Items.get(i).companyy,
						Items.get(i).vanid, Items.get(i).vancompany, Items.get(i).companymoney);
		}

		db.close();

		Intent intent = new Intent(getApplicationContext(), ETC_CompanyList.class);
		startActivity(intent);

	}


	/**
	 * Reads the master, detail and group JSON arrays from the first item only. Any parse error, or
	 * any missing key read with getString, stops the save at that point, shows "저장실패" and closes
	 * the database without finishing the remaining rows.
	 */
	public void JusoInsert(ArrayList<Json_Info> Items) {
		DataHelper db = new DataHelper(getApplicationContext());

		try{
			JSONArray rows = new JSONArray(Items.get(0).rows);

			// Tables are cleared only when the master array has rows, so an empty reply keeps the
			// existing address data, including the detail and group tables.
			if(rows.length() > 0) {
				db.delete("juso_master", null, null);
				db.delete("juso_detail", null, null);
				db.delete("juso_group", null, null);
			}

			for (int i = 0; i < rows.length(); i++) {


				// Rows with an empty mcode are skipped, but the sido, gugun, dong and ri keys are
				// still required on every kept row.
				if(StringUtils.isEmpty(rows.getJSONObject(i).getString("mcode"))) {

				} else {


					String strSido = "";
					String strGugun = "";
					String strDong = "";
					String strRi = "";

					if("x".equals(rows.getJSONObject(i).getString("sido")) || "X".equals(rows.getJSONObject(i).getString("sido"))){

					} else {
						strSido = rows.getJSONObject(i).getString("sido");
					}

					if("x".equals(rows.getJSONObject(i).getString("gugun")) || "X".equals(rows.getJSONObject(i).getString("gugun"))){

					} else {
						strGugun = rows.getJSONObject(i).getString("gugun");
					}

					if("x".equals(rows.getJSONObject(i).getString("dong")) || "X".equals(rows.getJSONObject(i).getString("dong"))){

					} else {
						strDong = rows.getJSONObject(i).getString("dong");
					}

					if("x".equals(rows.getJSONObject(i).getString("ri")) || "X".equals(rows.getJSONObject(i).getString("ri"))){

					} else {
						strRi = rows.getJSONObject(i).getString("ri");
					}

					db.insertMaster(rows.getJSONObject(i).getString("mcode")
								  , strSido
								  , strGugun
								  , strDong
								  , strRi);
				}
			}

			JSONArray rows_detail = new JSONArray(Items.get(0).rows_detail);
			// Detail rows are stored only when results is "1"; rows missing mcode or dcode are
			// skipped.
			if("1".equals(Items.get(0).results) && rows_detail.length() > 0) {
				for (int i = 0; i < rows_detail.length(); i++) {
					if (StringUtils.isEmpty(rows_detail.getJSONObject(i).getString("mcode")) || StringUtils.isEmpty(rows_detail.getJSONObject(i).getString("dcode"))) {

					} else {
						db.insertDetail(rows_detail.getJSONObject(i).getString("mcode")
								, rows_detail.getJSONObject(i).getString("dcode")
								, rows_detail.getJSONObject(i).getString("apt")
								, rows_detail.getJSONObject(i).getString("bunji")
								, rows_detail.getJSONObject(i).getString("newdong")
								, rows_detail.getJSONObject(i).getString("newbunji")
								, rows_detail.getJSONObject(i).getString("gno"));
					}
				}
			}

			JSONArray rows_group = new JSONArray(Items.get(0).rows_group);
			// Group rows follow the same results "1" rule; a group with an empty gno is not
			// inserted.
			if("1".equals(Items.get(0).results) && rows_group.length() > 0) {
				for (int i = 0; i < rows_group.length(); i++) {
					if (StringUtils.isEmpty(rows_group.getJSONObject(i)) || rows_group.getJSONObject(i).getString("gno").equals("") ) {

					} else {

						db.insertGroup(rows_group.getJSONObject(i).getString("gno")
								, rows_group.getJSONObject(i).getString("gname")); //그룹명
					}
				}
			}

		}catch(Exception ee){
			try{
				mProgress.dismiss();
			}catch(Exception e){}

			Toast.makeText(getApplicationContext(), "저장실패", Toast.LENGTH_SHORT).show();

			ee.printStackTrace();
			db.close();
			return;
		}

		// Reached only when every array parsed; the success toast sits in the same try block, so
		// if the dismiss throws, the toast is skipped.
		try{
			mProgress.dismiss();

			Toast.makeText(getApplicationContext(), "저장완료", Toast.LENGTH_SHORT).show();
		}catch(Exception e){}

		db.close();
	}

	/**
	 * Switches a button's background on press and release for the buttons listed below. Returning
	 * false lets the event continue, so onClick still fires.
	 */
	public boolean onTouch(View v, MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			if(v==bt_callmanual){
				bt_callmanual.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_companylist){
				bt_companylist.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			}  else if(v==bt_jusoload){
				bt_jusoload.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_messagecompany){
				bt_messagecompany.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_messagesawon){
				bt_messagesawon.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_optionlist){
				bt_optionlist.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_dlvcompany){
				bt_dlvcompany.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_back){
				bt_back.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_modifypw){
				bt_modifypw.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_pushoption){
				bt_pushoption.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_notification){
				bt_notification.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			} else if(v==bt_delay){
				bt_delay.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_on));
			}
		} else if(ev.getAction()==MotionEvent.ACTION_UP){
			if(v==bt_callmanual){
				bt_callmanual.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_companylist){
				bt_companylist.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			}  else if(v==bt_jusoload){
				bt_jusoload.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_messagecompany){
				bt_messagecompany.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_messagesawon){
				bt_messagesawon.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_optionlist){
				bt_optionlist.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_dlvcompany){
				bt_dlvcompany.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_back){
				bt_back.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_modifypw){
				bt_modifypw.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_pushoption){
				bt_pushoption.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_notification){
				bt_notification.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			} else if(v==bt_delay){
				bt_delay.setBackgroundDrawable(getResources().getDrawable( R.drawable.drawable_button_background_off));
			}
		}


		return false;
	}


	/**
	 * Created while the activity is being constructed, so it runs on the main thread, where the
	 * insert methods and startActivity calls are made. Worker threads deliver the raw reply under
	 * the "result" key.
	 */
	Handler jHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg){
			ArrayList<Json_Info> Items;


			try{
				String mResult = msg.getData().getString("result");

				Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);

				// Parser() returns the list used from here on, replacing the empty one passed in.
				Items = jp.Parser();

				try{
					mProgress.dismiss();
				}catch(Exception ex){}

				// An empty parse result, or an exception anywhere above, only closes the dialog.
				if(Items.size()>0){
					try{

						// The key1 dispatch and the jusoload check below are separate try blocks,
						// so a failure in one does not stop the other.
						if("companylist".equals(Items.get(0).key1)) {
							CompanyInsert(Items);
						} else if("optionlist".equals(Items.get(0).key1)) {

							Intent intent = new Intent(getApplicationContext(), OptionList.class);
							intent.putParcelableArrayListExtra("Items", Items);
							startActivity(intent);
						} else if("zonemasterlist".equals(Items.get(0).key1)) {
							ZoneMasterInsert(Items);
						}

					}catch(Exception ee) {

					}

					try {

						// This is the only path to "주소저장": Request_Process shows the saving dialog
						// and then runs JusoInsert with these items.
						if ("jusoload".equals(Items.get(0).process) && "1".equals(Items.get(0).results)) {

							Request_Process("주소저장", Items);
						}
					}catch (Exception ex1){}

					return;
				}

			}catch (Exception e) {
				try{
					mProgress.dismiss();
				}catch(Exception ex){}

				e.printStackTrace();
			}
		}
	};
}
