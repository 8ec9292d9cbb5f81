/*
 * Shows the list of incoming delivery calls fetched from the web server, and lets the user open,
 * reschedule or deny each call. Every server request is a map of form fields posted on a
 * PostThread whose reply comes back to jHandler, which dispatches on the key1 of the first parsed
 * item: deliverylist replies are rebuilt into Call_Item rows by DataView and drawn by
 * CustomAdapter, and agency-list replies fill the agency spinner. onResume wires listeners, loads
 * the list and starts a one-second tick that refreshes the list while auto refresh is checked;
 * onPause stops the tick and resets the static flags that other screens read.
 */
package kr.co.galvazo.deliveryadm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/*****************************************************************
 * 콜 접수에 따른 목록을 이곳에서 보게된다.
 * ***************************************************************/


public class Fragment_CallList extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * One call row as received from the server; every field is kept as the raw string from the
	 * parsed JSON, and numeric text is only formatted at display time in CustomAdapter.
	 */
	private static class Call_Item {
		String status1;
		String status2;
		String sawon1;
		String sawon2;
		String companyid;
		String saleno;
		String calltime;
		String companyname;
		String companytel;
		String companyx;
		String companyy;
		String tel;
		String addr1;
		String addr2;
		String addr3;
		String x;
		String y;
		String note1;
		String distance;
		String amount;
		/**
		 * The same codes decide the name prefix and row background in getView and are passed on as
		 * the payment1 extra when a call is opened.
		 */
		String payment1;				// 01(현금), 02(카드), 03(선금)
		String deliveryprice;
		
		public Call_Item(String status1, String status2, String sawon1, String sawon2, String companyid, String saleno, String calltime, String companyname, String companytel, String companyx, String companyy, String tel, String addr1, String addr2, String addr3, String x, String y, String note1, String distance, String amount, String payment1, String deliveryprice) {
			this.status1 = status1;
			this.status2 = status2;
			this.sawon1 = sawon1;
			this.sawon2 = sawon2;
			this.companyid = companyid;
			this.saleno = saleno;
			this.calltime = calltime;
			this.companyname = companyname;
			this.companytel = companytel;
			this.companyx = companyx;
			this.companyy = companyy;
			this.tel = tel;
			this.addr1 = addr1;
			this.addr2 = addr2;
			this.addr3 = addr3;
			this.x = x;
			this.y = y;
			this.note1 = note1;
			this.distance = distance;
			this.amount = amount;
			this.payment1 = payment1;
			this.deliveryprice = deliveryprice;
			}
		
		String getStatus1() {						return status1; }
		String getStatus2() {						return status2; }
		String getSawon1() {						return sawon1; }
		String getSawon2() {						return sawon2; }
		String getCompanyId() {						return companyid; }
		String getSaleno() {						return saleno; }
		String getCallTime() {						return calltime; }
		String getCompanyName() {					return companyname; }
		String getCompanyTel() {					return companytel; }
		String getCompanyX() {						return companyx; }
		String getCompanyY() {						return companyy; }
		String getTel() {							return tel; }
		String getAddr1() {							return addr1; }
		String getAddr2() {							return addr2; }
		String getAddr3() {							return addr3; }
		String getX() {								return x; }
		String getY() {								return y; }
		String getNote1() {							return note1; }
		String getDistance() {						return distance; }
		String getAmount()	{						return amount; }
		String getPayment1() {						return payment1; }
		String getDeliveryPrice() {					return deliveryprice; }
	}
	
	/**
	 * Keeps its own reference to the list it was built with, so getView reads the same ArrayList
	 * that DataView fills; DataView builds a new adapter on every reply instead of notifying this
	 * one.
	 */
	private class CustomAdapter extends ArrayAdapter<Call_Item> {
		private ArrayList items;
		public CustomAdapter(Context context, int textViewResourceId, ArrayList items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		public long getItemId (int position) {
			return super.getItemId(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row view when the ListView offers one, so every field below must
			// be set or hidden on each call, or values from a previous row would stay visible.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.calllist_item, null);
			}
			
			// Child views are tagged with the row position and made non-focusable so the row
			// itself still receives list item clicks.
			final Call_Item p = (Call_Item) items.get(position);
			if (p != null) {
				LinearLayout ll_item = (LinearLayout) v.findViewById(R.id.ll_item);
				ll_item.setTag(position);
				ll_item.setFocusable(false);
			
				LinearLayout ll_sawon = (LinearLayout) v.findViewById(R.id.ll_sawon);
				ll_sawon.setTag(position);
				ll_sawon.setFocusable(false);
				
				TextView tv_sawon1 = (TextView) v.findViewById(R.id.tv_sawon1);
				TextView tv_sawon2 = (TextView) v.findViewById(R.id.tv_sawon2);
				TextView tv_calltime = (TextView) v.findViewById(R.id.tv_calltime);
				TextView tv_companyname = (TextView) v.findViewById(R.id.tv_companyname);
				TextView tv_addr = (TextView) v.findViewById(R.id.tv_addr);
				TextView tv_note1 = (TextView) v.findViewById(R.id.tv_note1);
				TextView tv_distance = (TextView) v.findViewById(R.id.tv_distance);
				TextView tv_amount = (TextView) v.findViewById(R.id.tv_amount);
				TextView tv_deliveryprice = (TextView) v.findViewById(R.id.tv_deliveryprice);
				TextView tv_limittime = (TextView) v.findViewById(R.id.tv_limittime);
				ImageView iv_option = (ImageView) v.findViewById(R.id.iv_option);
				iv_option.setTag(position);
				iv_option.setFocusable(false);
				tv_limittime.setTag(position);
				tv_limittime.setFocusable(false);
				
				tv_sawon1.setText(p.getSawon1());
				tv_sawon2.setText(p.getSawon2());
				
				// The second staff line is shown only when a receiving staff name is present;
				// otherwise the whole staff block is hidden.
				if( !StringUtils.isEmpty( p.getSawon2() ) ) {
					tv_sawon2.setText( "직원 접수 완료 : " + p.getSawon2() );
					ll_sawon.setVisibility(View.VISIBLE);;
				} else {
					ll_sawon.setVisibility(View.GONE);
				}
				
				// Drops the last three characters of the call time, so a "yyyy-MM-dd HH:mm:ss"
				// value shows without its ":ss" part; a value shorter than three characters would
				// throw here.
				tv_calltime.setText(p.getCallTime().substring(0, p.getCallTime().length()-3));
				tv_addr.setText((p.getAddr1() + " " + p.getAddr2() + " " +p.getAddr3()).trim());
				// The note is hidden when it is empty or exactly "x" or "0", and shown with its
				// text otherwise.
				if( StringUtils.isEmpty(p.getNote1())
						|| "x".equals(p.getNote1())
						|| "0".equals(p.getNote1())	) {
					tv_note1.setVisibility(View.GONE);
				} else {
					tv_note1.setText(p.getNote1());
					tv_note1.setVisibility(View.VISIBLE);
				}
				// Non-digits are stripped before parsing, so "12345" shows as "12,345 m"; if
				// parsing fails, for example on an empty string, the raw text is shown instead.
				try {
						tv_distance.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(p.getDistance()))) + " m");
				} catch (Exception e) {
					tv_distance.setText(p.getDistance() + " m");
				}
				
				try {
					tv_amount.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(p.getAmount()))) + " 원");
				} catch (Exception e) {
					tv_amount.setText(p.getAmount());
					e.printStackTrace();
				}
				
				// Code 01 adds a cash prefix on white, 02 a card prefix on light blue, 03 a
				// prepaid prefix on light green, and any other value shows the bare name on white.
				if( "01".equals(p.getPayment1()) ) {
					tv_companyname.setText("현금)" + p.getCompanyName());
					ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
				} else if( "02".equals(p.getPayment1()) ) {
					tv_companyname.setText("카드)" + p.getCompanyName());
					ll_item.setBackgroundColor(Color.parseColor("#a6caf0"));
				} else if( "03".equals(p.getPayment1()) ) {
					tv_companyname.setText("선금)" + p.getCompanyName());
					ll_item.setBackgroundColor(Color.parseColor("#cfe6ce"));
				} else {
					tv_companyname.setText(p.getCompanyName());
					ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
				}


				try {
					tv_deliveryprice.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(p.getDeliveryPrice()))) + " 원");
				} catch (Exception e) {
					tv_deliveryprice.setText(p.getDeliveryPrice());
					e.printStackTrace();
					}

				// Shows the minutes elapsed since the call time, or a negative value when the call
				// time is still ahead; see time_to.
				tv_limittime.setText(time_to(p.getCallTime()));
				
				// The option icon opens the call-time edit screen for this call, passing the ids
				// that identify it and its current call time.
				iv_option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), Fragment_CallList_CallTimeEdit.class);
						intent.putExtra("companyid", p.getCompanyId());
						intent.putExtra("saleno", p.getSaleno());
						intent.putExtra("calltime", p.getCallTime());
						intent.putExtra("companyname", p.getCompanyName());
						startActivity(intent);						
					}
				});
				
				}
			return v;
			}
		}
	
	
	/**
	 * Static so other classes can read it; true while this list screen is showing, and
	 * onCreateView clears the matching flag of the second list screen.
	 */
	public static boolean isCallList = false;
	/**
	 * Holds the record count from the last successful deliverylist reply and is reset to 0 in
	 * onPause.
	 */
	public static int Cnt_CallList = 0;
	
	/**
	 * Returns a new fragment with no arguments; it is an instance method, so a caller needs an
	 * existing instance to use it.
	 */
	public Fragment_CallList newInstance() {
		Fragment_CallList fragment = new Fragment_CallList();
		return fragment;
		}
	
	Spinner sp_sort, sp_agency;
	TextView tv_count, tv_call_restrict;
	ListView lv_list;
	CheckBox cb_auto_refresh, cb_agencyflag;
	/**
	 * One of "asc", "desc" or "company"; it is sent as param12 and persisted through
	 * setSP_Position1 so the spinner restores it.
	 */
	String mSort = "asc";								// 정렬
	ArrayList<Call_Item> callarray;
	ArrayList<Call_Item> temp_callarray;
	CustomAdapter customAdapter;
	ProgressDialog mProgress;
	/**
	 * Set when a fetch is started from onResume or the sort spinner, and cleared in onPause so the
	 * next resume loads the list again.
	 */
	boolean isListProcess = false;						// 리스트 불러오기 처리가 되고 있는가?
	SettingManager settingManager;
	Handler mHandler, timerHandler;
	NumberFormat numberformat;
	
	/**
	 * Read on every fifteenth tick of the timer; the checkbox listener keeps it in step with the
	 * checkbox.
	 */
	boolean isAutoRefresh = true;						// 자동 새로고침 선택여부(true : 체크, false : 미체크)
	/**
	 * Tick counter for TimerThread; it is not reset on pause, so the first refresh after a resume
	 * may come sooner than a full cycle.
	 */
	int timercount = 0;
	
	/**
	 * Parallel arrays for the agency spinner; the last index always holds an empty code with the
	 * all-agencies label.
	 */
	String[] strAgencyNo, strAgencyName;
	String mSelectedAgency;
	
	/*****************************************************************
	 * oncreateview함수
	 * 화면 레이아웃을 만들고 각 뷰를 초기화하는 함수
	 * *************************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calllist, container, false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Permits all operations on the main thread, which the request code here relies on, for
		// example getDeliveryList being called directly from spinner and handler callbacks.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		settingManager = SettingManager.getInstance(getActivity());
		mHandler = new Handler();
		timerHandler = new Handler();
		
		// Groups digits by thousands with no decimals, so 1234567 formats as "1,234,567".
		numberformat = new DecimalFormat("###,###,###");
		lv_list = (ListView) view.findViewById(R.id.lv_list);
		callarray = new ArrayList<Call_Item>();
		temp_callarray = new ArrayList<Call_Item>();
		
		sp_sort = (Spinner) view.findViewById(R.id.sp_sort);
		int sp_position;
		// Maps the saved sort value back to a spinner index: "asc" is 0, "desc" is 1, and any
		// other value, including none saved, falls to 2.
		if( "asc".equals(settingManager.getSP_Position1()) ) {				// 시간순정렬
			sp_position = 0;
		} else if( "desc".equals(settingManager.getSP_Position1()) ) {		// 시간역순정렬
			sp_position = 1;
		} else {															// 상호순정렬
			sp_position = 2;
		}
		ArrayAdapter<String> adapter_dcname = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[] {"시간순정렬", "시간역순정렬", "상호순정렬"});
		adapter_dcname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_sort.setAdapter(adapter_dcname);
		sp_sort.setSelection(sp_position);
		// Each selection saves the sort order and reloads the list; the spinner also reports its
		// initial selection, which triggers a fetch as well.
		sp_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if( position == 0 ) {
					mSort = "asc";							// 시간순정렬(시작시간 오름차순)
				} else if( position == 1 ) {
					mSort = "desc";							// 시간역순정렬(시작시간 내림차순)
				} else {
					mSort = "company";						// 상호순정렬
				}
				
				// Saving here is what lets onCreateView restore the same spinner position on the
				// next visit.
				settingManager.setSP_Position1(mSort);		// 선택포지션 저장
				Request_DeliveryList();
				isListProcess = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		sp_agency = (Spinner) view.findViewById(R.id.sp_agency);
		tv_count = (TextView) view.findViewById(R.id.tv_count);
		cb_auto_refresh = (CheckBox) view.findViewById(R.id.cb_auto_refresh);
		
		cb_agencyflag = (CheckBox) view.findViewById(R.id.cb_agencyflag);
		tv_call_restrict = (TextView) view.findViewById(R.id.tv_call_restrict);

		// Lets other screens know this list is active and that the second list screen is not.
		isCallList = true;
		Fragment_CallList2.isCallList2 = false;
		return view;
	}
	
	
	/*****************************************************************
	 * onresume함수
	 * 화면이 다시 보일때 리스너를 등록하고 리스트와 타이머를 시작한다.
	 * **************************************************************/
	@Override
	public void onResume() {
		super.onResume();
		
		// Listeners are attached before the setChecked calls below, so those calls also fire
		// onCheckedChanged and write the same values back.
		cb_auto_refresh.setOnCheckedChangeListener(this);
		cb_agencyflag.setOnCheckedChangeListener(this);
		tv_call_restrict.setOnClickListener(this);

		if( isAutoRefresh ) {
			cb_auto_refresh.setChecked(true);
		} else {
			cb_auto_refresh.setChecked(false);
		}
		
		// Grade "1" loads the agency list and shows the agency spinner; the reply arrives later in
		// jHandler.
		if( "1".equals(settingManager.getSawonGrade()) ) {		// 총판
			AgencyList();
			sp_agency.setVisibility(View.VISIBLE);
		}
		
		// The saved agency selection is a spinner index stored as a string; an empty string means
		// none was chosen.
		if( !"".equals(settingManager.getSelectedAgency())) {
			sp_agency.setSelection(Integer.parseInt(settingManager.getSelectedAgency()));
		}
		
		// Only grade "2" sees the agency-flag checkbox, whose saved value decides param14 in
		// getDeliveryList.
		if( "2".equals(settingManager.getSawonGrade())) {
			cb_agencyflag.setVisibility(View.VISIBLE);
			if( "1".equals(settingManager.getDeliveryList_Agency_Flag())) {
				cb_agencyflag.setChecked(true);
			} else {
				cb_agencyflag.setChecked(false);
			}
		}
		
		// Loads the list only when no fetch has been started since the last pause.
		if( !isListProcess ) {
			isListProcess = true;
			Request_DeliveryList();
		}

		isCallList = true;
		// Starts a new ticking runnable on each resume; onPause clears it so only one keeps
		// running.
		TimerThread();
	}
	
	
	/*****************************************************************
	 * onpause함수
	 * 화면이 가려질때 타이머 메시지를 지우고 상태값을 초기화한다.
	 * ***************************************************************/
	@Override
	public void onPause() {
		super.onPause();
		// Runnables posted to a Handler are queued as messages with what 0, so this stops the
		// timer started in onResume.
		timerHandler.removeMessages(0);
		isListProcess = false;
		isCallList = false;
		// Clears the shared count so other screens do not read a stale value while this list is
		// hidden.
		Cnt_CallList = 0;	

	}
	
	/*****************************************************************
	 * 체크박스 변화가 있을때 처리 함수
	 * 
	 * ***************************************************************/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		try {
			// The auto-refresh box only changes the in-memory flag, while the agency-flag box is
			// saved as "1" or "0" so it survives a restart and reaches getDeliveryList.
			if( buttonView.getId() == R.id.cb_auto_refresh ) {
				if( isChecked ) {
					isAutoRefresh = true;
				} else {
					isAutoRefresh = false;
				}
			} else if( buttonView.getId() == R.id.cb_agencyflag ) {
				if( isChecked ) {
					settingManager.setDeliveryList_Agency_Flag("1");
				} else {
					settingManager.setDeliveryList_Agency_Flag("0");
				}
			}
		} catch (Exception e) {
		}
	}

	/*****************************************************************
	 * 15초마다 콜리스트 자동 새로고침 하는 곳
	 * 
	 * ***************************************************************/
	public void TimerThread() {
		// The runnable re-posts itself every second; the counter climbs from 0 to 15, and the tick
		// that finds 15 refreshes and resets it, so a refresh happens once every sixteen ticks.
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Re-posting first keeps the tick going even if the work below throws.
				timerHandler.postDelayed(this, 1000);
				// Refreshes only while auto refresh is checked, but the counter is reset either
				// way, so turning it back on waits for the next full cycle.
				if( timercount == 15 ) {						// 15초 경과됨
					if( isAutoRefresh ) {						// 자동 새로고침 선택됨
						Request_DeliveryList();
					}
					timercount = 0;
				} else {
					timercount++;
				}
			}
		};
		timerHandler.postDelayed(r, 1000);
	}

	
	/*****************************************************************
	 * 배달 리스트 요청
	 * 
	 * ***************************************************************/
	public void Request_DeliveryList() {
		// Runs on the UI thread because it shows a dialog, and it may be called from the timer
		// runnable or a spinner listener.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any earlier progress dialog is dismissed first so repeated refreshes never stack
				// dialogs.
				try {mProgress.dismiss();} catch (Exception e) {}
				mProgress = ProgressDialog.show(getActivity(), "", "" , true);
				// The request is posted 100 ms later so the progress dialog can appear before the
				// request work runs on this thread.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try {
							getDeliveryList();
						} catch (Exception e) {
							try {mProgress.dismiss();} catch (Exception e2) {}
							e.printStackTrace();
						}
					}
				}, 100);
				
				try {
					// A background thread dismisses the dialog after five seconds, so it does not
					// stay up if no reply reaches jHandler.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(5*1000);
							} catch (Throwable t) {
							}
							try {mProgress.dismiss();} catch (Exception e) {}				
						}
					}).start();
				} catch (Exception e) {}
			}
		});
	}
	
	/*****************************************************************
	 * 배달 리스트 요청 하기
	 * 
	 * ***************************************************************/
	public void getDeliveryList() {
		try {
			// The phone number, server IP and center id are AES-encoded before sending; the sort
			// order and agency fields go as plain text.
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "deliverylist");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", "1");
			hm.put("param12", mSort);										// 리스트 받아오는 정열순서(asc, desc, company)
			// Grade "1" with no chosen agency sends an empty code with param14 "0"; with a chosen
			// agency it sends that code with "1". Grade "2" sends its own code, with param14
			// following the saved agency flag; every other grade sends its own code with "1".
			if( "1".equals(settingManager.getSawonGrade())) {				// 총판
				if( "".equals(settingManager.getAgencyCode())) {
					hm.put("param13", "");									// agencycode(선택된 리스트)
					hm.put("param14", "0");
				} else {
					hm.put("param13", settingManager.getAgencyCode());
					hm.put("param14", "1");
				}
			} else if( "2".equals(settingManager.getSawonGrade())) {
				hm.put("param13", settingManager.getAgencyCode());
				if( "1".equals(settingManager.getDeliveryList_Agency_Flag())) {
					hm.put("param14", "1");
				} else {
					hm.put("param14", "0");
				}
			} else {
				hm.put("param13", settingManager.getAgencyCode());
				hm.put("param14", "1");
			}
					
			// The reply is delivered to jHandler, which recognises it by key1 "deliverylist".
			String url = settingManager.getWebServer() + Constants.URL_LOAD;;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*****************************************************************
	 * 총판일 경우 대리점 리스트 불러오는 함수
	 * 
	 * 
	 * ***************************************************************/
	public void AgencyList() {
		try {
			// Uses the same encoded identity fields as the list request; the reply is handled by
			// DataView_AgencyList through jHandler.
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "dlv_agencylist");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			
			// Uses the center URL rather than the list URL.
			String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*****************************************************************
	 * 콜 거부 설정하는 함수
	 * 
	 * ***************************************************************/
	public void setCallDeny(String pCompanyId, String pSaleNo) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "processdeny");				// 콜 거부 처리
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			hm.put("param11", pCompanyId);
			hm.put("param12", pSaleNo);
			
			String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.URL_EDIT;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/*****************************************************************
	 * 저장된 콜 제한 설정 내역 보내기
	 * 
	 * ***************************************************************/
	public void setCallRestrict(String pCallRestrict) {
		// Sends the call-restrict list stored in settings as param10; the reply reaches jHandler
		// under key1 "call_restrict", where success is not acted on.
		try {
			String callRestrict = settingManager.getCallRestrict();
			
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "call_restrict");			// 콜 제한 설정
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			hm.put("param10", callRestrict);			// 콜 제한 리스트

			String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_EDIT;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/*****************************************************************
	 * sk안심전화중 해당 전화번호에 대하여 끊음
	 * 
	 * ***************************************************************/
	private void Request_SKTelink_Remove(String pTel) {
		// Posts the customer phone number to a separate relay service with a fixed service code
		// and a fresh trace number; its reply also goes to jHandler.
		HashMap<String, String> hm = new HashMap<String, String>();
		hm.put("SERVICE_CODE", "DVRY_IN_ANSIM_RT");	//	고정값
		hm.put("TRACE_NO", StringUtils.TraceNo());
		hm.put("in_ORDER_ANSIM", pTel );			//	SKT 안심번호
		String url ="Http://203.0.113.10/ansim/index.f.php";
		PostThread pThread = new PostThread(hm, url, jHandler);
		pThread.start();
	}
	
	/*****************************************************************
	 * jHandler함수
	 * 통신을 받는곳...
	 * 
	 * ***************************************************************/
	Handler jHandler = new Handler() {
		// Runs on the thread that created the fragment, so it may update views; any exception is
		// caught and only dismisses the progress dialog.
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				
				Items = jp.Parser();
				// The progress dialog is closed for every reply type before it is dispatched.
				try {mProgress.dismiss();} catch (Exception e) {}
				// Only the first parsed item's key1 and results are checked; an empty parse result
				// does nothing.
				if (Items.size() > 0) {
					if ("deliverylist".equals(Items.get(0).key1)) {
						if( "1".equals(Items.get(0).results)) {								// 성공일경우
							// records must parse as an integer; if not, the exception skips the
							// count update and the list rebuild.
							Cnt_CallList = Integer.parseInt(Items.get(0).records);
	
							tv_count.setText(Items.get(0).records + " 건");
							DataView(Items);
						}
					} else if( "dlv_agencylist".equals(Items.get(0).key1)) {
						DataView_AgencyList(Items);
					} else if( "processdeny".equals(Items.get(0).key1)) {
						// A successful denial reloads the list at once, without the progress
						// dialog shown by Request_DeliveryList.
						if( "1".equals(Items.get(0).results) ) {
							Toast.makeText(getActivity(), "콜이 정상적으로 거부되었습니다.", Toast.LENGTH_SHORT).show();
							getDeliveryList();
						} else {
							Toast.makeText(getActivity(), "처리할 내용이 없습니다.", Toast.LENGTH_SHORT).show();
						}
					}  else if( "call_restrict".equals(Items.get(0).key1)) {
						if( "1".equals(Items.get(0).results) ) {
						}
					}
				}
			} catch (Exception e) {
				try {mProgress.dismiss();} catch (Exception e2) {}
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * 대리점 리스트를 이곳에서 받아본다...
	 */
	public void DataView_AgencyList(ArrayList<Json_Info> Items) {
		try {
			// Arrays get one slot more than the rows; for three rows, indexes 0 to 2 hold agencies
			// and index 3 holds the all-agencies entry.
			JSONArray rows = new JSONArray(Items.get(0).rows);
			// The loop fills each row by index and writes the all-agencies entry when it reaches
			// the final slot.
			strAgencyNo = new String[rows.length() + 1];
			strAgencyName = new String[rows.length() + 1];
			for (int i = 0; i < strAgencyNo.length; i++) {
				if( strAgencyNo.length - 1 == i ) {
					strAgencyNo[i] = "";
					strAgencyName[i] = "전체대리점";
				} else {
					JSONObject order = rows.getJSONObject(i);
					strAgencyNo[i] = order.getString("agencyno");
					strAgencyName[i] = order.getString("agencyname");
				}
			}
			
			// With no saved selection the spinner starts on the last, all-agencies entry.
			if( "".equals(settingManager.getSelectedAgency()) ) {
				mSelectedAgency = Integer.toString(strAgencyNo.length - 1);
			} else {
				mSelectedAgency = settingManager.getSelectedAgency();
			}

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, strAgencyName);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			sp_agency.setAdapter(adapter);
			sp_agency.setSelection(Integer.parseInt(mSelectedAgency));

			// The spinner also reports its initial selection, so setting the adapter here leads to
			// a list fetch as well.
			sp_agency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					
					// Choosing the last entry clears both the saved code and the saved index; any
					// other entry saves its index and agency code, which getDeliveryList then
					// sends as param13.
					if( sp_agency.getSelectedItemPosition() == strAgencyNo.length - 1 ) {
						settingManager.setAgencyCode("");
						settingManager.setSelectedAgency("");
						getDeliveryList();
					} else {
						mSelectedAgency = Integer.toString(sp_agency.getSelectedItemPosition());
						settingManager.setSelectedAgency(mSelectedAgency);
						settingManager.setAgencyCode(strAgencyNo[sp_agency.getSelectedItemPosition()]);
						getDeliveryList();
					}
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/*****************************************************************
	 * DataView함수
	 * Items값을 받아와서 리스트를 재구성함.(파싱된 json을 리스트뷰에 뿌려주는 곳)
	 * 
	 * ***************************************************************/
	public void DataView(ArrayList<Json_Info> Items) {
		try {
			// The list is cleared before rebuilding, so a reply with zero records leaves it empty.
			callarray.clear();		
			
			// When the count is positive every parsed item becomes a row, including the first one
			// that carried the header fields.
			int cnt = Integer.parseInt(Items.get(0).records);
			if( cnt > 0 ) {
				for (int i=0; i < Items.size(); i++ ) {			
					String mAddr1;
					try {
						// Only the last space-separated word of addr1 is kept, so "A B C" becomes
						// "C"; if the split throws, the full value is used.
						String[] split_mAddress = Items.get(i).addr1.split(" ");
						mAddr1 =  split_mAddress[split_mAddress.length-1];
					} catch (Exception e) {
						mAddr1 = Items.get(i).addr1;
					}
					Call_Item ci = new Call_Item(
								Items.get(i).status1,
								Items.get(i).status2,
								Items.get(i).sawon1,
								Items.get(i).sawon2,
								Items.get(i).companyid,
								Items.get(i).saleno,
								Items.get(i).calltime,
								Items.get(i).companyname,
								Items.get(i).companytel,
								Items.get(i).companyx,
								Items.get(i).companyy,
								Items.get(i).tel,
								mAddr1,
								Items.get(i).addr2,
								Items.get(i).addr3,
								Items.get(i).x,
								Items.get(i).y,
								Items.get(i).note1,
								Items.get(i).distance,
								Items.get(i).amount,
								Items.get(i).payment1,
								Items.get(i).deliveryprice
								);
						callarray.add(ci);
				}
			}
			
			// Tells the hosting activity that the count changed before the new adapter is set.
			ProcessBradcast();
			// A fresh adapter on every reply resets the list view, so scroll position is not kept
			// across refreshes.
			customAdapter = new CustomAdapter(getActivity(), R.layout.calllist_item, callarray);
			lv_list.setAdapter(customAdapter);
			lv_list.setOnItemClickListener(mItemClickListener);
			lv_list.setOnItemLongClickListener(mItemLongClickListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*********************************************************************
	 * 리스트 갯수(카운트) Broadcast 보내주는곳.
	 *
	 ********************************************************************/
	public void ProcessBradcast() {
		// Uses a fixed action string with msg "CountUpdate"; only receivers registered for that
		// action get it.
		Intent intent = new Intent("Galvazo");			// 액티비티에서 리시버로 전달된다.
		intent.putExtra("msg", "CountUpdate");
		getActivity().sendBroadcast(intent);
	}
	
	/*****************************************************************
	 * 콜 항목, 콜 클릭
	 * 
	 * 
	 * ***************************************************************/
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Auto refresh is stopped when a call is opened, so the list cannot rebuild under the
			// user; onResume starts the timer again on return.
			Call_Item p = callarray.get(position);

			// 콜 접수시 자동 업데이트 중지 설정
			timerHandler.removeMessages(0);
			
			Intent intent = new Intent(getActivity(), CallProcess.class);
			intent.putExtra("payment1", p.getPayment1());				// 주문방법(01:현금주문, 02:카드주문, 03:선금주문)
			intent.putExtra("sawon2", p.getSawon2());					// 접수직원명
			intent.putExtra("companyid", p.getCompanyId());
			intent.putExtra("saleno", p.getSaleno());
			intent.putExtra("companyname", p.getCompanyName());
			intent.putExtra("companytel", p.getCompanyTel());					
			intent.putExtra("companyx", p.getCompanyX());
			intent.putExtra("companyy", p.getCompanyY());
			intent.putExtra("addr1", p.getAddr1());
			intent.putExtra("addr2", p.getAddr2());
			intent.putExtra("addr3", p.getAddr3());
			intent.putExtra("x", p.getX());
			intent.putExtra("y", p.getY());
			intent.putExtra("note1", p.getNote1());
			intent.putExtra("amount", p.getAmount());
			intent.putExtra("distance", p.getDistance());					
			intent.putExtra("deliveryprice", p.getDeliveryPrice());			// 배달비
			intent.putExtra("calltime", p.getCallTime());
			startActivity(intent);
		}
	};
	
	AdapterView.OnItemLongClickListener mItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		// Returns true so the long press does not also count as a normal item click.
		public boolean onItemLongClick(AdapterView parent, View view, final int position, long id) {
			try {
				final Call_Item p = callarray.get(position);

				new AlertDialog.Builder(getActivity())
				.setTitle("거부작업")
				.setMessage("콜을 거부하시겠습니까?")
				.setPositiveButton("거부", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, int whichButton) {
						String strCompanId = p.getCompanyId();
						// Company ids starting with "_bk" cannot be denied and only show a
						// message.
						if( strCompanId.substring(0,3).equals("_bk")) {
							Toast.makeText(getActivity(), "베스킨라빈스 콜은 거부할 수 없습니다.", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							setCallDeny(p.getCompanyId(), p.getSaleno());
							// The deny request is sent first, and the dialog is closed one second
							// later on a timer thread.
							new Timer().schedule(new TimerTask() {
								@Override
								public void run() {
								dialog.dismiss();
							}}, 1 * 1000);
							
							// The length check guards the four-character prefix read; numbers
							// starting with "0504" are also sent to the relay removal request.
							if( p.tel.length() > 3 ) {
								if( "0504".equals(p.tel.substring(0, 4)) ) {
									Request_SKTelink_Remove(p.tel);
								}
							}
						}
					}})
				.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int arg1) {
						dialog.dismiss();
					}})
				.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	};
	
	/*****************************************************************
	 * 콜발생시간에 따른 경과 시간을 보여주는 곳
	 * 
	 * 
	 * ***************************************************************/
	String time_to(String _time) {
		Calendar calendar = Calendar.getInstance();
		// Expects call times in "yyyy-MM-dd HH:mm:ss"; if parsing fails, tempDate stays null
		// before it is passed to setTime.
		SimpleDateFormat stringFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long orderTime = 0L;
		try {
			Date tempDate = null;
	        try {
				tempDate = stringFormat.parse(_time);
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
		    calendar.setTime(tempDate);
		    orderTime = calendar.getTimeInMillis();
		} catch (android.net.ParseException e) {
		}
		    
	    // The gap is taken in either direction, and the branch chosen here later decides whether
	    // the result gets a minus sign.
	    long currentTime = System.currentTimeMillis();
	    long l = currentTime - orderTime;
	    long elapsedTime = 0L;
	    if( currentTime >= orderTime ) {
	    	// Nine hours are subtracted so the gap, read back as a date by the default calendar,
	    	// lands near the start of day one: a 90-minute gap reads as hour 1 and minute 30 when
	    	// that calendar's zone is nine hours ahead.
	    	elapsedTime = (currentTime-orderTime)-32400000L;			// 9시간 차감
	    } else {
	    	elapsedTime = (orderTime - currentTime) - 32400000L;			// 9시간 차감
	    }
	    Date formatTime = new Date(elapsedTime);
	    
	    calendar.setTime(formatTime);
	    // Hours are turned into minutes and added to the minute field, so hour 1 and minute 30
	    // give 90.
	    int returnTime1 = calendar.get(Calendar.HOUR_OF_DAY)*60;
	    int returnTime2 = calendar.get(Calendar.MINUTE);
	    if( currentTime >= orderTime ) {
	    	// Date.toString places the day of month at characters 8 to 10; day "01" means less
	    	// than one whole day, so only hours and minutes count.
	    	if( formatTime.toString().substring(8, 10).equals("01") ) {
	    		return Integer.toString(returnTime1 + returnTime2) + "분";
	    	} else {
	    		// Each day past the first adds 1440 minutes: day "03", hour 2 and minute 5 give
	    		// 2*1440 + 120 + 5 = 3005 minutes.
	    		return Integer.toString((Integer.parseInt(formatTime.toString().substring(8, 10)) -1) * 24 * 60 + returnTime1 + returnTime2) + "분";
	    	}
	    } else {
	    	// When the call time is still ahead the same day, hour and minute sum is returned with
	    	// a leading minus sign.
	    	if( Integer.toString(returnTime1 + returnTime2).equals("0") ) {
	    		return "-" + Integer.toString((Integer.parseInt(formatTime.toString().substring(8, 10)) -1) * 24 * 60 + returnTime1 + returnTime2) + "분";
	    	} else {
	    		return "-" + Integer.toString((Integer.parseInt(formatTime.toString().substring(8, 10)) -1) * 24 * 60 + returnTime1 + returnTime2) + "분";
	    	}
	    }
	}

	
	@Override
	public void onClick(View v) {
		// Only the call-restrict text is wired to this listener; it opens the staff list screen.
		if( v == tv_call_restrict ) {
			Intent intent = new Intent(getActivity(), ETC_Sawon_List.class);
			startActivity(intent);
		}
		
	}

}
