/*
 * Shows the completed delivery calls for one chosen day, filtered by shop and by staff member, in
 * a list whose rows open a detail popup. onCreateView wires the views, sets the date to today and
 * sends three POST requests: completed calls, shop list and staff list. Every reply comes back
 * through jHandler, which routes it by the reply's key1 to DataView, DataView_Company or
 * DataView_Sawon. The date picker, the check button and both spinners all lead back to
 * Request_CompleteList. DataView then filters the downloaded day locally, using the strCompanyName
 * and strSawonName values the spinners set. One ProgressDialog in mProgress is shared by every
 * request path and closed by replies, errors, later requests or a 5-second timer thread.
 */
package kr.co.galvazo.deliveryadm;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;

public class Fragment_CallList3 extends Fragment implements View.OnClickListener {
	ListView lv_complete_list;
	TextView tv_complete_count,tv_year1;
	Button bt_check;
	
	Spinner sp_companylist,sp_sawonlist;
	/**
	 * These count onItemSelected callbacks since each spinner's adapter was last set. Only the
	 * second and later callbacks are treated as the user's choice.
	 */
	int company_check = 0,sawon_check = 0;
	
	int mYear1, mMonth1, mDay1;
	int mYear, mMonth, mDay;
		
	ArrayList<Complete_Item> completearray;
	CustomAdapter customAdapter;
	ProgressDialog mProgress;
	
	Handler mHandler;
		
	String strType[];
	
	String mType = "0";

	String strCompanyName = "";
	String strSawonName = "";
	/**
	 * 9999 marks that nothing has been chosen yet. The first list reply replaces it with the index
	 * of the trailing "all" entry, and after that the user's pick is kept, so rebuilt spinners
	 * open on it again.
	 */
	int companyPosition = 9999;
	int sawonPosition = 9999;
	
	public Fragment_CallList3 newInstance() {
		Fragment_CallList3 fragment = new Fragment_CallList3();
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_completecallist,container, false);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Lifts StrictMode's thread checks for the main thread on API levels above 9.
		if (Build.VERSION.SDK_INT > 9) {
		    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		    StrictMode.setThreadPolicy(policy);
		}
		
		// Runs the delayed request runnables on the thread that created the view.
		mHandler = new Handler();
		
		lv_complete_list = (ListView) view.findViewById(R.id.lv_complete_list);
		tv_complete_count = (TextView) view.findViewById(R.id.tv_complete_count);
		
		sp_companylist = (Spinner)view.findViewById(R.id.sp_companylist);
		sp_sawonlist = (Spinner)view.findViewById(R.id.sp_sawonlist);
		
		completearray = new ArrayList<Complete_Item>();
		customAdapter = new CustomAdapter(getActivity(), R.layout.companycallmoney_item, completearray);
		lv_complete_list.setAdapter(customAdapter);
		lv_complete_list.setOnItemClickListener(mItemClickListener);
		
		tv_year1 = (TextView)view.findViewById(R.id.tv_year1);
		tv_year1.setOnClickListener(this);
		bt_check = (Button)view.findViewById(R.id.bt_check);
		bt_check.setOnClickListener(this);
		
		// Both date triples start at today; the picker and the label use mYear1, mMonth1 and
		// mDay1. Calendar.MONTH is zero-based, and UpdateNow adds one when formatting.
		final Calendar cal = new GregorianCalendar();
		mYear1 = cal.get(Calendar.YEAR);
		mMonth1 = cal.get(Calendar.MONTH);
		mDay1 = cal.get(Calendar.DAY_OF_MONTH);
		
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);
		mDay = cal.get(Calendar.DAY_OF_MONTH);
		
		// The shop and staff filters start empty, which means "all".
		UpdateNow();
		// The request reads its date back from tv_year1's text, so UpdateNow must fill the label
		// before this call.
		Request_CompleteList(tv_year1.getText().toString());
		Request_CompanyList();
		Request_SawonList();
		
		return view;
	}
	
	/**
	 * Stores the picked date; UpdateNow returns true on every path, so each pick redraws the label
	 * and reloads the list.
	 */
	DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			
			if(UpdateNow())
			{
				Request_CompleteList(tv_year1.getText().toString());
			}
		}
	};
	
	@Override 
	public void onPause(){
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only redraws the label from the stored date; no request is sent on resume.
		UpdateNow();
	}
	
	public void onClick(View v) {
		// Reloads the same date with the current shop and staff filters.
		if(v == bt_check){
			Request_CompleteList(tv_year1.getText().toString());
		}
		if(v == tv_year1){
			new DatePickerDialog(getActivity(), mDateSetListener1, mYear1, mMonth1, mDay1).show();
		}
	}
	
	/**
	 * Writes the stored date into tv_year1 as yyyy-MM-dd, adding 1 to the zero-based month, so
	 * month index 0 and day 5 give "-01-05". A ParseException only prints a trace, and the method
	 * returns true on every path.
	 */
	private boolean UpdateNow(){
		boolean result = false;
		
		String date1 = String.format("%d-%02d-%02d", mYear1, mMonth1+1 , mDay1);
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
		sdf.setTimeZone(tz);

		try { 
			sdf.parse(date1);
		} catch (ParseException e) { 
			e.printStackTrace(); 
		}

		tv_year1.setText(String.format("%d-%02d-%02d", mYear1, mMonth1+1 , mDay1));
		
		result = true;
		
		return result;
	}
	
	/**
	 * Runs on the UI thread and replaces any open progress dialog with a new one. After 100 ms it
	 * sends the request through getCompleteList on mHandler. A side thread closes the dialog after
	 * 5 seconds if no reply has closed it first.
	 */
	public void Request_CompleteList(final String date1){
		getActivity().runOnUiThread( new Runnable () {       
			public void run(){   
				try{
					// mProgress is null until the first show, so this dismiss is wrapped and its
					// exception dropped.
					mProgress.dismiss();
				} catch (Exception ignored) {

				}
				mProgress = ProgressDialog.show(getActivity(), "", "데이터를 불러오는 중입니다.", true);

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						try {

							getCompleteList(date1);

						} catch (Exception e) {
							try{
								// A failed send brings no reply to close the dialog, so it is
								// closed here.
								mProgress.dismiss();
							} catch (Exception e2) {

							}
							e.printStackTrace();
						}

					}
				}, 100);
				
				// closes the progress dialog after 5 seconds in case no response arrives
				try { 
					new Thread(new Runnable() { 
						public void run() { 
							try { 
								Thread.sleep(5000); 
							} catch (Throwable t) { 
								
							} 
							
							try{
								mProgress.dismiss();
							} catch (Exception e) {
								
							}
						} 
					}
					).start(); 
				} catch (Exception ignored) { 

				} 
			}
		});
	}
	
	/**
	 * Follows the same scheme as Request_CompleteList but opens no dialog of its own. It only
	 * closes one left open, then sends MyCompanyList after 100 ms.
	 */
	public void Request_CompanyList(){ 
		getActivity().runOnUiThread( new Runnable () {       
			public void run(){   
				try{
					mProgress.dismiss();
				} catch (Exception ignored) {

				}

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						try {

							MyCompanyList();

						} catch (Exception e) {

							e.printStackTrace();
						}

					}
				}, 100);
				
				try { 
					new Thread(new Runnable() { 
						public void run() { 
							try { 
								Thread.sleep(5000); 
							} catch (Throwable t) { 
								
							} 
						} 
					}
					).start(); 
				} catch (Exception ignored) { 

				} 
			}
		});
	}
	
	/**
	 * Closes any open dialog and sends SawonList after 100 ms. Its timer thread also closes
	 * whatever dialog is open after 5 seconds.
	 */
	public void Request_SawonList(){ 
		getActivity().runOnUiThread( new Runnable () {       
			public void run(){   
				try{
					mProgress.dismiss();
				} catch (Exception ignored) {

				}

				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {

						try {

							SawonList();

						} catch (Exception e) {
							try{
								mProgress.dismiss();
							} catch (Exception ignored) {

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
							} catch (Throwable t) { 
								
							}

							try{
								mProgress.dismiss();
							} catch (Exception e) {

							}
						} 
					}
					).start(); 
				} catch (Exception ignored) { 

				} 
			}
		});
	}
	
	/**
	 * Builds the POST form for the day's completed calls. key1 names the operation, and jHandler
	 * routes on the same value in the reply. Phone number, server IP and center id are
	 * AES-encoded, while the date goes in param10 as plain yyyy-MM-dd. No shop or staff filter is
	 * sent, so DataView filters the whole day on the device.
	 */
	public void getCompleteList(String date1) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "callcompletelist");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			hm.put("param10", date1);
			hm.put("param11", "");

			String url = SettingManager.getInstance(getActivity()).getWebServer()+ Constants.URL_LOAD;
			// PostThread is a Thread, so the network call runs off the UI thread; its result is
			// read back in jHandler.
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks for the shop list at CENTER_URL_LOAD rather than URL_LOAD; jHandler routes the reply to
	 * DataView_Company.
	 */
	public void MyCompanyList() {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "dlv_mycompanylist");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			
			String url = SettingManager.getInstance(getActivity()).getWebServer()+ Constants.CENTER_URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Asks for the staff list; jHandler routes the reply to DataView_Sawon. It is called both from
	 * Request_SawonList and at the end of DataView_Company.
	 */
	public void SawonList() {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "allsawonlist");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
			hm.put("param11", "");

			String url = SettingManager.getInstance(getActivity()).getWebServer()+ Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			
		}
	}
	
	/**
	 * Reads the shop rows from the first item's rows field as a JSON array. It builds one more
	 * spinner slot than there are rows, for 전체업소 (all shops) at the end. With 3 rows, indexes 0–2
	 * hold shop names and index 3 holds the "all" entry, which is selected on first load.
	 */
	public void DataView_Company(ArrayList<Json_Info> Items){
		try {
			JSONArray rows = new JSONArray(Items.get(0).rows);
			String[] strCompanyList = new String[rows.length()+1];
			
			for (int i = 0; i < rows.length(); i++) {
				strCompanyList[i] = rows.getJSONObject(i).getString("companyname");
			}
			strCompanyList[rows.length()] = "전체업소";
			
			if(companyPosition == 9999)
			{
				companyPosition = rows.length();
			}
			
			ArrayAdapter<String> adapter_companylist =
			new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, strCompanyList
			);
			adapter_companylist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Reset before setAdapter, so the callback caused by the new adapter is skipped again.
			company_check=0;
			sp_companylist.setAdapter(adapter_companylist);
			sp_companylist.setSelection(companyPosition);
			sp_companylist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					company_check++;
					
					// the first callback comes from setting the adapter, not from the user
					if(company_check>1)
					{
						// Stores the shown text, so picking the last entry stores 전체업소, which
						// DataView treats like the empty start value.
						strCompanyName = sp_companylist.getSelectedItem().toString();
						companyPosition = sp_companylist.getSelectedItemPosition();
						
						Request_CompleteList(tv_year1.getText().toString());
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
			// Each shop reply also asks for the staff list again, which rebuilds the staff spinner
			// at its kept position.
			SawonList();
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Staff names come one per reply item, not from a rows array. With records 4 and four items,
	 * slots 0–3 get names and slot 4 gets 전체직원 (all staff).
	 */
	public void DataView_Sawon(ArrayList<Json_Info> Items){
		try {
			// When records is 0, the reply's one placeholder item takes no slot, and the list
			// holds only the trailing "all staff" entry.
			int sawonCount = Integer.parseInt(Items.get(0).records)>0 ? Items.size() : 0;
			String[] strSawonList = new String[sawonCount+1];
			
			if(sawonCount>0)
			{
				for (int i = 0; i < Items.size(); i++) {
					strSawonList[i] = Items.get(i).name;
				}
			}
			
			strSawonList[sawonCount] = "전체직원";
			
			if(sawonPosition == 9999)
			{
				sawonPosition = sawonCount;
			}
			
			ArrayAdapter<String> adapter_sawonlist =
			new ArrayAdapter<String>(
				getActivity(), android.R.layout.simple_spinner_item, strSawonList
			);
			adapter_sawonlist.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Reset before setAdapter, so the callback caused by the new adapter is not taken as a
			// user pick.
			sawon_check=0;
			sp_sawonlist.setAdapter(adapter_sawonlist);
			sp_sawonlist.setSelection(sawonPosition);
			sp_sawonlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					sawon_check++;
					if(sawon_check>1)
					{
						strSawonName = sp_sawonlist.getSelectedItem().toString();
						sawonPosition = sp_sawonlist.getSelectedItemPosition();
						
						// Reloads the day so DataView can apply the new staff filter.
						Request_CompleteList(tv_year1.getText().toString());
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the list from a completed-call reply. An item is kept when its shop equals
	 * strCompanyName or that filter is all or empty, and its rider equals strSawonName or that
	 * filter is all or empty. For example, with an empty shop filter and the staff filter "Kim",
	 * Kim's calls from every shop are kept. When records is 0, the list is left empty but the
	 * label and adapter are still refreshed.
	 */
	public void DataView(ArrayList<Json_Info> Items) {
		try {
			completearray.clear(); 
			
			if (Integer.parseInt(Items.get(0).records) > 0) {
					try {
						for (int i = 0; i < Items.size(); i++) {
							// An exact shop match is tried before the "all" case; all four kept
							// branches copy the same twelve fields.
							if(strCompanyName.equals(Items.get(i).companyname))
							{
								if(strSawonName.equals(Items.get(i).ridername))
								{
									Complete_Item ci = new Complete_Item(Items.get(i)
											.type, 
											Items.get(i).companyname,
											Items.get(i).price,
											Items.get(i).cardcashtype,
											Items.get(i).ridername,
											Items.get(i).customeraddr,
											Items.get(i).completetime,
											Items.get(i).saleno,
											Items.get(i).distance,
											Items.get(i).approvalnum,
											Items.get(i).approvaldate,
											Items.get(i).buyingcompany);
									completearray.add(ci);
								}else if(strSawonName.equals("전체직원") || strSawonName.equals(""))
								{
									Complete_Item ci = new Complete_Item(Items.get(i)
											.type, 
											Items.get(i).companyname,
											Items.get(i).price,
											Items.get(i).cardcashtype,
											Items.get(i).ridername,
											Items.get(i).customeraddr,
											Items.get(i).completetime,
											Items.get(i).saleno,
											Items.get(i).distance,
											Items.get(i).approvalnum,
											Items.get(i).approvaldate,
											Items.get(i).buyingcompany);
									completearray.add(ci);
								}
							}else if(strCompanyName.equals("전체업소") || strCompanyName.equals(""))
							{
								if(strSawonName.equals(Items.get(i).ridername))
								{
									Complete_Item ci = new Complete_Item(Items.get(i)
											.type, 
											Items.get(i).companyname,
											Items.get(i).price,
											Items.get(i).cardcashtype,
											Items.get(i).ridername,
											Items.get(i).customeraddr,
											Items.get(i).completetime,
											Items.get(i).saleno,
											Items.get(i).distance,
											Items.get(i).approvalnum,
											Items.get(i).approvaldate,
											Items.get(i).buyingcompany);
									completearray.add(ci);
								}else if(strSawonName.equals("전체직원") || strSawonName.equals(""))
								{
									Complete_Item ci = new Complete_Item(Items.get(i)
											.type, 
											Items.get(i).companyname,
											Items.get(i).price,
											Items.get(i).cardcashtype,
											Items.get(i).ridername,
											Items.get(i).customeraddr,
											Items.get(i).completetime,
											Items.get(i).saleno,
											Items.get(i).distance,
											Items.get(i).approvalnum,
											Items.get(i).approvaldate,
											Items.get(i).buyingcompany);
									completearray.add(ci);
								}
							}
							
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				
			}
			
				
			// Shows the number of rows left after filtering, not the reply's records total.
			tv_complete_count.setText(completearray.size() + " 건");
			customAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	/**
	 * Holds one completed call as text fields copied from a reply item. The adapter reads it to
	 * draw rows, and the click listener reads it for the popup extras.
	 */
	private static class Complete_Item {
		String type;
		String companyname;
		String price;
		String cardcashtype;
		String ridername;
		String customeraddr;
		String completetime;
		String saleno;
		String distance;
		String approvalnum;
		String approvaldate;
		String buyingcompany;
		
		public Complete_Item(String type, String companyname, String price, 
				String cardcashtype, String ridername, String customeraddr, 
				String completetime, String saleno, String distance, 
				String approvalnum, String approvaldate, String buyingcompany) {
			super();
			this.type = type;
			this.companyname = companyname;
			this.price = price;
			this.cardcashtype = cardcashtype;
			this.ridername = ridername;
			this.customeraddr = customeraddr;
			this.completetime = completetime;
			this.saleno = saleno;
			this.distance = distance;
			this.approvalnum = approvalnum;
			this.approvaldate = approvaldate;
			this.buyingcompany = buyingcompany;
		}
		
		String getType() {
			return type;
		}
		String getCompanyName() {
			return companyname;
		}
		String getPrice() {
			return price;
		}
		String getCardCashType() {
			return cardcashtype;
		}
		String getRiderName() {
			return ridername;
		}
		String getCustomerAddr() {
			return customeraddr;
		}
		String getCompleteTime() {
			return completetime;
		}
		String getSaleNo() {
			return saleno;
		}
		String getDistance() {
			return distance;
		}
		String getApprovalNum() {
			return approvalnum;
		}
		String getApprovalDate() {
			return approvaldate;
		}
		String getBuyingCompany() {
			return buyingcompany;
		}
	}
	
	/**
	 * Draws the rows of completearray. It holds the same list object that DataView clears and
	 * fills, so notifyDataSetChanged is enough to show new data.
	 */
	private class CustomAdapter extends ArrayAdapter<Complete_Item> {
		private ArrayList<Complete_Item> items;
		
		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
		
		public CustomAdapter(Context context, int textViewResourceId, ArrayList<Complete_Item> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A row view is inflated only when no recycled view is passed in.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.completecalllist_item, null);
			}
			Complete_Item p = items.get(position);
			if (p != null) {
				TextView tv_companyname = (TextView) v.findViewById(R.id.tv_companyname);
				TextView tv_completetime = (TextView) v.findViewById(R.id.tv_completetime);
				TextView tv_cardcashtype = (TextView) v.findViewById(R.id.tv_cardcashtype);
				TextView tv_price = (TextView) v.findViewById(R.id.tv_price);
				TextView tv_type = (TextView) v.findViewById(R.id.tv_type);
				
				LinearLayout ll_completecalllist_item = (LinearLayout)v.findViewById(R.id.ll_completecalllist_item);
				tv_companyname.setText(p.getCompanyName());
				tv_completetime.setText(p.getCompleteTime());
				// Set to white on every call, so a recycled row does not keep the blue or orange
				// of a type 4 or type 6 row.
				ll_completecalllist_item.setBackgroundColor(Color.parseColor("#ffffff"));
				String mCardCashType="";
				// Payment codes map as C card, K cash, A prepaid, F payment cancelled; any other
				// code leaves the label blank.
				if("C".equals(p.getCardCashType())){
					mCardCashType="카드";
				}else if("K".equals(p.getCardCashType())){
					mCardCashType="현금";
				}else if("A".equals(p.getCardCashType())){
					mCardCashType="선결제";
				}else if("F".equals(p.getCardCashType())){
					mCardCashType="결제취소";
				}
				tv_cardcashtype.setText(mCardCashType);
				tv_price.setText(p.getPrice()+"원");
				try {
					// Type "1" is an order, "4" a shop cancellation shown on blue, and "6" a
					// refused delivery shown on orange; other types keep the white background.
					if("1".equals(p.getType())){
						tv_type.setText("주문");
					}else if("4".equals(p.getType())){
						ll_completecalllist_item.setBackgroundColor(Color.parseColor("#5373f4"));
						tv_type.setText("업소취소");
					}else if("6".equals(p.getType())){
						ll_completecalllist_item.setBackgroundColor(Color.parseColor("#f7a13d"));
						tv_type.setText("대행거부");
					}
				} catch (Exception e) {

				}
				
			}
			return v;
		}
	}
	
	/**
	 * Position indexes completearray directly. Each of the twelve fields is passed to
	 * Complete_Popup as a string extra named after the field.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            Complete_Item p = completearray.get(position);
    		Intent intent = new Intent(getActivity(), Complete_Popup.class);
    		
    		intent.putExtra("type", p.getType());
    		intent.putExtra("companyname", p.getCompanyName());
    		intent.putExtra("price", p.getPrice());
    		intent.putExtra("cardcashtype", p.getCardCashType());
    		intent.putExtra("ridername", p.getRiderName());
    		intent.putExtra("customeraddr", p.getCustomerAddr());
    		intent.putExtra("completetime", p.getCompleteTime());
    		intent.putExtra("saleno", p.getSaleNo());
    		intent.putExtra("distance", p.getDistance());
    		intent.putExtra("approvalnum", p.getApprovalNum());
    		intent.putExtra("approvaldate", p.getApprovalDate());
    		intent.putExtra("buyingcompany", p.getBuyingCompany());
    		startActivity(intent);
        }
    };
    
    /**
     * Receives the replies of all three request kinds. It parses the "result" string into
     * Json_Info items, closes the progress dialog, then routes by the first item's key1, acting
     * only when results is "1". An empty parse clears the completed list, whichever request the
     * reply answered.
     */
    Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				try{
					mProgress.dismiss();
				} catch (Exception ignored) {

				}
				
				if (Items.size() > 0) {
					if ("callcompletelist".equals(Items.get(0).key1)) {
						
						if ("1".equals(Items.get(0).results)) {
							DataView(Items);
						}
					} else if ("dlv_mycompanylist".equals(Items.get(0).key1)) {
						
						if ("1".equals(Items.get(0).results)) {
							DataView_Company(Items);
						}
					} else if ("allsawonlist".equals(Items.get(0).key1)) {
						if ("1".equals(Items.get(0).results)) {
							DataView_Sawon(Items);
						}
					}
				} else {
					completearray.clear(); 
					tv_complete_count.setText(completearray.size() + " 건");
					customAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				try{
					mProgress.dismiss();
				} catch (Exception ignored) {

				}
				e.printStackTrace();
			}
		}
	};
   
}
