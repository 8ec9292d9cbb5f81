/*
 * Shows a delivery call list fetched from a web server, with sort and agency filters and an
 * automatic refresh roughly every sixteen seconds. onResume and the spinners start requests by
 * handing a parameter map to PostThread, whose reply arrives on jHandler; jHandler parses the JSON
 * and routes it by key1 to DataView, which rebuilds callarray and the list adapter, or to
 * DataView_AgencyList, which fills the agency spinner. Sort order, selected agency, agency code
 * and agency flag are kept in SettingManager so they survive restarts, while the static
 * isCallList2 and Cnt_CallList2 publish whether this list is showing and its last record count.
 * Tapping a row opens CallProcess, and a row's option icon opens the call-time edit screen.
 */
package kr.co.galvazo.deliveryadm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_CallList2 extends Fragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{


	/**
	 * Instance method that builds and returns a new fragment; it reads no state from the instance
	 * it is called on.
	 */
	public Fragment_CallList2 newInstance(){
		Fragment_CallList2 fragment = new Fragment_CallList2();
		return fragment;
	}
	
	/**
	 * Sort key sent as param12, one of "asc", "desc", "company" or "sawon"; it is static, so every
	 * instance shares it, and it is also saved through setSP_Position2.
	 */
	static String mSort = "asc";
	
	SettingManager settingManager;
	Handler mHandler;
	ProgressDialog mProgress;
	CustomAdapter customAdapter;
	
	TextView tv_count;
	CheckBox cb_auto_refresh;
	ListView lv_list;
	ArrayList<Call_Item> callarray;
	Spinner sp_sort;
	
	/**
	 * Set true while this list is showing and false in onPause; onCreateView also clears
	 * Fragment_CallList.isCallList, so at most one of the two flags is set by this class.
	 */
	public static boolean isCallList2 = false;
	/**
	 * Record count of the last successful deliverylist reply, reset to 0 in onPause.
	 */
	public static int Cnt_CallList2 = 0;
	NumberFormat numberformat;
	
	/**
	 * Set when a list request has been started, so onResume skips its extra direct getDeliveryList
	 * call; onPause clears it.
	 */
	boolean isListProcess = false;
	/**
	 * Read by the timer on every refresh tick; toggled only through the cb_auto_refresh listener.
	 */
	boolean isAutoRefresh = true;
	
	CheckBox cb_agencyflag;
	Spinner sp_agency;
	 
	/**
	 * Filled in parallel with strAgencyName by DataView_AgencyList; the last slot holds an empty
	 * code that stands for all agencies.
	 */
	String[] strAgencyNo;
	String[] strAgencyName;
	/**
	 * Spinner index kept as a string, because SettingManager stores the selected agency as text.
	 */
	String mSelectedAgency;
	
	TextView tv_call_restrict;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_calllist, container, false);
		// Locks the hosting activity to portrait whenever this view is created.
		getActivity().setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// From API 10 up, permits every kind of work on the main thread, so blocking calls made
		// there are not flagged by StrictMode.
		if (android.os.Build.VERSION.SDK_INT > 9) {
	      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
	      StrictMode.setThreadPolicy(policy);
	    }
		
		settingManager = SettingManager.getInstance(getActivity());
		mHandler = new Handler();
		timerHandler = new Handler();
		// Groups digits in threes, for example 12345 becomes "12,345"; used for distance, amount
		// and delivery price in each row.
		numberformat = new DecimalFormat("###,###,###");
		lv_list = (ListView)view.findViewById(R.id.lv_list);
		callarray = new ArrayList<Call_Item>();
		
		sp_sort = (Spinner)view.findViewById(R.id.sp_sort);
		// Maps the stored sort key back to its spinner index so the dropdown opens on the saved
		// order; unknown or empty values fall back to 0, which is "asc".
		int sp_position = 0;
		if("asc".equals(settingManager.getSP_Position2())) sp_position = 0;
		else if("desc".equals(settingManager.getSP_Position2())) sp_position = 1;
		else if("company".equals(settingManager.getSP_Position2())) sp_position = 2;
		else if("sawon".equals(settingManager.getSP_Position2())) sp_position = 3;
		else sp_position = 0;
		
		// The four labels follow the index order used by the listener below: 0 asc, 1 desc, 2
		// company, 3 sawon.
		ArrayAdapter<String> adapter_dcname = new ArrayAdapter<String>(getActivity(), 
				android.R.layout.simple_spinner_item, 
				new String[]{"시간순정렬","시간역순정렬","상호순정렬","직원순정렬"});
		adapter_dcname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_sort.setAdapter(adapter_dcname);
		sp_sort.setSelection(sp_position);
		sp_sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions outside 0 to 3 cannot come from this adapter, but they still fall back
				// to "asc".
				if (position == 0) mSort = "asc";
				else if (position == 1) mSort = "desc";
				else if (position == 2) mSort = "company";
				else if (position == 3) mSort = "sawon";
				else mSort = "asc";
				
				// The new key is saved before the reload, so the request and any later restart
				// both use it.
				settingManager.setSP_Position2(mSort);
				Request_DeliveryList();
				isListProcess = true;
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		tv_count = (TextView)view.findViewById(R.id.tv_count);
		cb_auto_refresh = (CheckBox)view.findViewById(R.id.cb_auto_refresh);
		
		// Marks this list as the active one for the rest of the app and clears the flag of the
		// first call list.
		isCallList2 = true;
		Fragment_CallList.isCallList = false;
		
		cb_agencyflag = (CheckBox)view.findViewById(R.id.cb_agencyflag);
		sp_agency = (Spinner)view.findViewById(R.id.sp_agency);
		
		tv_call_restrict = (TextView)view.findViewById(R.id.tv_call_restrict);
		
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		
		isListProcess = false;
		// Messages posted with postDelayed carry what 0, so this also drops the timer's pending
		// tick and stops the self-reposting refresh loop until TimerThread runs again.
		timerHandler.removeMessages(0);
		
		isCallList2 = false;
		Cnt_CallList2 = 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();
    	
		// Shows the progress dialog and queues a list load 100 ms later.
		Request_DeliveryList();
		
    	// Listeners are attached after layout, so the setChecked calls below also run through
    	// onCheckedChanged and keep isAutoRefresh and the stored flag in step.
    	cb_auto_refresh.setOnCheckedChangeListener(this);
    	cb_agencyflag.setOnCheckedChangeListener(this);
    	
    	tv_call_restrict.setOnClickListener(this);

		// Grade "1" gets the agency picker; its entries arrive later through jHandler and
		// DataView_AgencyList.
		if("1".equals(settingManager.getSawonGrade())){
			AgencyList();
			sp_agency.setVisibility(View.VISIBLE);
		}
    	// Restores the stored agency index right away; because the agency list loads
    	// asynchronously, DataView_AgencyList applies the same index again once the adapter
    	// exists.
    	if(!("".equals(settingManager.getSelectedAgency())))sp_agency.setSelection(Integer.parseInt(settingManager.getSelectedAgency()));
    	
		// Grade "2" gets the checkbox instead, which controls the stored flag later sent as
		// param14.
		if("2".equals(settingManager.getSawonGrade())){
    		cb_agencyflag.setVisibility(View.VISIBLE);
	    	if("1".equals(settingManager.getDeliveryList_Agency_Flag())){
	    		cb_agencyflag.setChecked(true);
			}
			else{
				cb_agencyflag.setChecked(false);
			}
    	}
    	
    	if(isAutoRefresh) cb_auto_refresh.setChecked(true);
    	else cb_auto_refresh.setChecked(false);
    	
    	// Skipped when the sort spinner's listener has already started a load and set
    	// isListProcess.
    	if(!isListProcess){
    		isListProcess = true;
        	getDeliveryList();
    	}
    	
    	isCallList2 = true;
    	
    	// Starts a new tick loop; onPause removes the pending tick, so one loop runs per resume.
    	TimerThread();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any exception is swallowed, so a failed settings write leaves the checkbox changed but
		// the stored flag unchanged.
		try{
			if(buttonView.getId() == R.id.cb_auto_refresh){
				if(isChecked){
					isAutoRefresh = true;
				}
				else{
					isAutoRefresh = false;
				}
			}
			else if(buttonView.getId() == R.id.cb_agencyflag){
				if(isChecked){
					// Saved as "1" or "0"; getDeliveryList reads it for grade "2" users to choose
					// param14.
					settingManager.setDeliveryList_Agency_Flag("1");
				}
				else{
					settingManager.setDeliveryList_Agency_Flag("0");
				}
			}
		}
		catch(Exception e){}
	}
	
	Handler timerHandler;
	/**
	 * Counts one-second ticks between refreshes; it is not reset in onPause, so a resumed loop
	 * continues from the last value.
	 */
	int timercount = 0;
	public void TimerThread(){
		
		// Re-posts itself before doing any work, so the loop keeps running even if a refresh
		// throws.
		Runnable r = new Runnable() {
		    public void run() {
		        timerHandler.postDelayed(this, 1000);
		        
		        // Ticks 1 to 15 only raise the counter; on tick 16 it equals 15, the list reloads
		        // if auto refresh is on, and the counter returns to 0, giving one reload about
		        // every 16 seconds.
		        if(timercount == 15){
		        	if(isAutoRefresh) {
		        		Request_DeliveryList();
		        	}
		        	timercount = 0;
		        }
		        else {
		        	timercount ++;
		        }
		    }
		};
		
		timerHandler.postDelayed(r, 1000);
	}
	
	public void Request_DeliveryList(){
		// Runs on the UI thread because it creates a dialog and uses mHandler, which was created
		// on the main thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Any dialog still open from an earlier request is closed first, so overlapping
				// requests never stack dialogs.
				try{mProgress.dismiss();}catch(Exception e){}
				
				mProgress = ProgressDialog.show(getActivity(), "", "",true);
				
				// The short delay lets the dialog appear before the request is sent; if starting
				// the request throws, the dialog is closed at once.
				mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						try{
							getDeliveryList();
						}catch(Exception e){
							try{mProgress.dismiss();}catch(Exception e2){}
							e.printStackTrace();
						}
					}
				},100);
				
				try{
					// 서버가 언제 응답이 돌아올지 알 수 없기 때문에
					// 타임을 정해서 그 시간 뒤에 응답이 없을시 프로그래스 종료
					new Thread(new Runnable(){
						@Override
						public void run() {
							try {
					            Thread.sleep(5000);
					        } catch (Throwable t) {
					            
					        }
							 
							try{mProgress.dismiss();}catch(Exception e){}
						}
					}).start();
				}catch(Exception e){}
				
			}
		});
	}
		
	/**
	 * Asks the center endpoint for the agency list; the reply comes back through jHandler with
	 * key1 "dlv_agencylist".
	 */
	public void AgencyList(){
    	try{
    		
    		HashMap<String, String> hm = new HashMap<String, String>();
    		// key1 names the action and is echoed back in the reply, which is how jHandler tells
    		// responses apart.
    		hm.put("key1","dlv_agencylist");
    		hm.put("key2",StringUtils.SpamKey());
    		hm.put("param1",AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));  			

    		hm.put("param6",AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
    		hm.put("param7",AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
    		
    		String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_LOAD;
    		PostThread pThread = new PostThread(hm, url,jHandler);
            pThread.start();
            
		} catch(Exception e){
			e.printStackTrace();
		} 
    }
    
    /**
     * Posts the delivery list query; param11 is fixed at "2" and param12 carries the current sort
     * key.
     */
    public void getDeliveryList(){
    	try{
    		
    		HashMap<String, String> hm = new HashMap<String, String>();
    		hm.put("key1","deliverylist");
    		hm.put("key2",StringUtils.SpamKey());
    		hm.put("param1",AES_Convert.Encode(settingManager.getPhoneNumber()));
    		hm.put("param6",AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7",AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11","2");
			hm.put("param12",mSort);
			
			// Chooses param13 (agency code) and param14 by grade: grade "1" sends "" and "0" when
			// no agency is chosen, or the code and "1"; grade "2" sends the code with the stored
			// flag; any other grade sends the code with "1".
			if("1".equals(settingManager.getSawonGrade())){
			
				if("".equals(settingManager.getAgencyCode())) {
					hm.put("param13","");
					hm.put("param14","0");
				}
				else {
					hm.put("param13",settingManager.getAgencyCode());
					hm.put("param14","1");
				}
			}
			else if("2".equals(settingManager.getSawonGrade())){
				hm.put("param13",settingManager.getAgencyCode());
				
				if("1".equals(settingManager.getDeliveryList_Agency_Flag())) 
					hm.put("param14","1");
				else 
					hm.put("param14","0");
			}
			else{
				hm.put("param13",settingManager.getAgencyCode());
				hm.put("param14","1");
			}
							
    		String url = settingManager.getWebServer() + Constants.URL_LOAD;		
    		PostThread pThread = new PostThread(hm, url,jHandler);
            pThread.start();
		} catch(Exception e){
			e.printStackTrace();
		} 
    }
    
    /**
     * Sends the given value as param10 to the center edit endpoint; the reply reaches jHandler
     * under key1 "call_restrict", where a "1" result triggers no further action.
     */
    public void setCallRestrict(String pCallRestrict){
    	try{
    		
    		HashMap<String, String> hm = new HashMap<String, String>();
    		hm.put("key1","call_restrict");
    		hm.put("key2",StringUtils.SpamKey());
    		hm.put("param1",AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));  			

    		hm.put("param6",AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
    		hm.put("param7",AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
    		
    		hm.put("param10",pCallRestrict);
    		
    		String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_EDIT;
    		PostThread pThread = new PostThread(hm, url,jHandler);
            pThread.start();
            
		} catch(Exception e){
			e.printStackTrace();
		} 
    }
    
    /**
     * Builds the agency arrays with one more slot than the reply has rows; for example, 3 rows
     * fill indexes 0 to 2 from the JSON and index 3 becomes the all-agencies entry with an empty
     * code.
     */
    public void DataView_AgencyList(ArrayList<Json_Info> Items){
    	 try {
    		JSONArray rows = new JSONArray(Items.get(0).rows);
    		strAgencyNo = new String[rows.length() + 1];
    		strAgencyName = new String[rows.length() + 1];
			 	
    		for(int i = 0; i < strAgencyNo.length; i++){	
    			if((strAgencyNo.length - 1) == i){
    				strAgencyNo[i] = "";
    				strAgencyName[i] = "전체대리점";
    			}
    			else{
    				JSONObject order = rows.getJSONObject(i);
    				strAgencyNo[i] = order.getString("agencyno");
    				strAgencyName[i] = order.getString("agencyname");
    			}
    		}
    		
    		// With nothing stored, the selection defaults to the last index, the all-agencies
    		// entry.
    		if("".equals(settingManager.getSelectedAgency())){
    			mSelectedAgency = Integer.toString(strAgencyNo.length - 1);
    		}
    		else{
    			mSelectedAgency = settingManager.getSelectedAgency();
    		}
    		
    		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), 
    				android.R.layout.simple_spinner_item, 
    				strAgencyName);
    		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		sp_agency.setAdapter(adapter);
    		// Throws on a stored index that is not a number; the outer catch then leaves the
    		// spinner without its listener.
    		sp_agency.setSelection(Integer.parseInt(mSelectedAgency));
		 	// Every selection, including the one made by setSelection above, saves the choice and
		 	// reloads the list.
		 	sp_agency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					//전체대리점을 선택할 경우
					if(sp_agency.getSelectedItemPosition() == strAgencyNo.length - 1){
						// Choosing the last entry clears both the agency code and the stored
						// index, so getDeliveryList sends an empty param13.
						settingManager.setAgencyCode("");
						settingManager.setSelectedAgency("");
				    	getDeliveryList();
					}
					else{
						mSelectedAgency = Integer.toString(sp_agency.getSelectedItemPosition());
						settingManager.setSelectedAgency(mSelectedAgency);
						// The array index matches the spinner position, because both come from the
						// same strAgencyName order.
						settingManager.setAgencyCode(strAgencyNo[sp_agency.getSelectedItemPosition()]);
			    		getDeliveryList();
					}
				}
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
    		 	
    	 } catch(Exception e) {
    		 e.printStackTrace();
		 }
    }
	
	public void DataView(ArrayList<Json_Info> Items) {
		
		try{
			
			// The list is cleared first, so a reply with zero records leaves the list empty
			// instead of showing old rows.
			callarray.clear();
			
			// Only the first item's records count is checked; when it is positive, every parsed
			// item becomes a row.
			if(Integer.parseInt(Items.get(0).records) > 0){
				for (int i = 0; i < Items.size(); i++) {
					String mAddr1 = "";
					try{
						// Keeps only the last space-separated word of addr1, for example "A B C"
						// becomes "C"; if splitting throws, as with a null addr1, the raw value is
						// used.
						String[] split_mAddress = Items.get(i).addr1.split(" ");
						mAddr1 = split_mAddress[split_mAddress.length - 1];
					}catch(Exception e){
						mAddr1 = Items.get(i).addr1;
					}
				
					Call_Item ci = new Call_Item(Items.get(i).status1, Items.get(i).status2,
												 Items.get(i).sawon1, Items.get(i).sawon2,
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
												 Items.get(i).deliveryprice,
												 Items.get(i).pickuptime
												 );
					callarray.add(ci);
				}
			}
			
			// Broadcasts a "CountUpdate" message on the "Galvazo" action so that listeners can
			// refresh counts after each list load.
			ProcessBradcast();
			// A new adapter is built on each load rather than refreshing the old one; row clicks
			// index callarray directly, which stays in the same order as the adapter.
			customAdapter = new CustomAdapter(getActivity(), R.layout.calllist_item2, callarray);
			lv_list.setAdapter(customAdapter);
			lv_list.setOnItemClickListener(mItemClickListener);
			
		}catch (Exception e) {
			 	e.printStackTrace();
		}
	}
	
	/**
	 * Sends an implicit broadcast with action "Galvazo" and extra msg "CountUpdate"; any
	 * registered receiver can pick it up.
	 */
	public void ProcessBradcast(){
		   Intent intent = new Intent("Galvazo");
	   	   intent.putExtra("msg", "CountUpdate");
	   	   getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Created with the no-argument constructor when the fragment is built, so replies are handled
	 * on the main thread and may touch views.
	 */
	Handler jHandler = new Handler() {
	    public void handleMessage(Message msg) {
	    	try{
	    		// PostThread's reply text is read from the message data under "result" and parsed
	    		// into Json_Info items.
	    		String mResult = msg.getData().getString("result");
	    		ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
	    		Parser_Json jp = new Parser_Json(mResult,Items);
	    		Items = jp.Parser();
	    		
	    		// Any reply closes the progress dialog, even one for the agency list or call
	    		// restriction.
	    		try{mProgress.dismiss();}catch(Exception e){}
	    		
	    		if(Items.size()>0){
	    			
	    			// Only a deliverylist reply with results "1" updates the shared count, the
	    			// count label and the rows; other results leave the screen as it was.
	    			if("deliverylist".equals(Items.get(0).key1)){
	    				if("1".equals(Items.get(0).results)){
	    					Cnt_CallList2 = Integer.parseInt(Items.get(0).records);
	    					tv_count.setText(Items.get(0).records + " 건");
		    				DataView(Items);
	    				}
	    			}
	    			else if("dlv_agencylist".equals(Items.get(0).key1)){
	    				DataView_AgencyList(Items);
	    			}
	    			else if("call_restrict".equals(Items.get(0).key1)){
	    				if("1".equals(Items.get(0).results)){
	    					
	    				}
	    			}
	    		}
	    		
	    	}catch(Exception e){
	    		try{mProgress.dismiss();}catch(Exception e2){}
	    		e.printStackTrace();
	    	}
	    }
	};
	 
	/**
	 * Renders one call per row from the list it was built with, using the row layout
	 * calllist_item2.
	 */
	private class CustomAdapter extends ArrayAdapter<Call_Item> {
		private ArrayList items;
		
		public CustomAdapter(Context context, int textViewResourceId, ArrayList items) {
			super(context, textViewResourceId,items);
			this.items = items;
			
		}

		public long getItemId(int position) {
	        return super.getItemId(position);
	    }
		
		@Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View v = convertView;
	        // Recycled rows are reused as they are, so every view below is reset for each
	        // position.
	        if (v == null) {
	            LayoutInflater vi =
	            	(LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.calllist_item2, null);
	        }
	        
	        final Call_Item p = (Call_Item)items.get(position);
	        
	        if (p != null) {
	        	LinearLayout ll_item = (LinearLayout)v.findViewById(R.id.ll_item);
	        	// Each clickable child records its row position in its tag; the children are made
	        	// non-focusable so they do not take focus from the list row.
	        	ll_item.setTag(Integer.valueOf(position));
		        ll_item.setFocusable(false);
		        
	        	LinearLayout ll_sawon = (LinearLayout)v.findViewById(R.id.ll_sawon);
	        	ll_sawon.setTag(Integer.valueOf(position));
		        ll_sawon.setFocusable(false);
	        	
	        	TextView tv_sawon1 = (TextView)v.findViewById(R.id.tv_sawon1);
		        TextView tv_sawon2 = (TextView)v.findViewById(R.id.tv_sawon2);
	            TextView tv_calltime = (TextView)v.findViewById(R.id.tv_calltime);
	            TextView tv_companyname = (TextView)v.findViewById(R.id.tv_companyname);
	            TextView tv_addr = (TextView)v.findViewById(R.id.tv_addr);
	            TextView tv_note1 = (TextView)v.findViewById(R.id.tv_note1);
	            TextView tv_distance = (TextView)v.findViewById(R.id.tv_distance);
	            TextView tv_amount = (TextView)v.findViewById(R.id.tv_amount);
	            TextView tv_deliveryprice = (TextView)v.findViewById(R.id.tv_deliveryprice);
	            TextView tv_limittime = (TextView)v.findViewById(R.id.tv_limittime);
	            ImageView iv_option = (ImageView)v.findViewById(R.id.iv_option);
	            iv_option.setTag(Integer.valueOf(position));
	            iv_option.setFocusable(false);
	            tv_limittime.setTag(Integer.valueOf(position));
	            tv_limittime.setFocusable(false);
	            
	            tv_sawon1.setText(p.getSawon1());
		        tv_sawon2.setText(p.getSawon2());
	        	
			    // The second staff block is shown only when sawon2 has text.
			    if (!StringUtils.isEmpty(p.getSawon2())){
			    	tv_sawon2.setText(p.getSawon2());
			    	ll_sawon.setVisibility(View.VISIBLE);
		        }
		        else{
		        	ll_sawon.setVisibility(View.GONE);
		        }
	             
		        // Drops the last three characters of the call time, for example "12:34:56" shows
		        // as "12:34"; a value shorter than three characters would throw here.
		        tv_calltime.setText(p.getCallTime().substring(0,p.getCallTime().length()-3));
	            tv_addr.setText((p.getAddr1() + " " + p.getAddr2() + " " + p.getAddr3()).trim());
	            	
	            // The note is hidden when it is empty or is exactly "x" or "0".
	            if(!StringUtils.isEmpty(p.getNote1()) && !"x".equals(p.getNote1()) && !"0".equals(p.getNote1())){
	            	tv_note1.setText(p.getNote1());
	            	tv_note1.setVisibility(View.VISIBLE);
	            }
	            else{ 
	            	tv_note1.setVisibility(View.GONE);
	            }
	            	
	            try{
	            	// Takes only the digits, groups them and adds " m"; if that fails, the raw
	            	// value is shown with " m".
	            	tv_distance.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(p.getDistance()))) + " m");
				}catch(Exception e){
					tv_distance.setText(p.getDistance() + " m");
				}

				try{
					tv_amount.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(p.getAmount()))) + " 원");
				}catch(Exception e){
					// On failure the amount is shown raw, with no unit.
					tv_amount.setText(p.getAmount());
					e.printStackTrace();
				}
				
				// A non-empty pickup time gives one fixed background whatever the payment code;
				// payment codes "02" and "03" still add their name prefixes.
				if(!StringUtils.isEmpty(p.getPickupTime())){
					ll_item.setBackgroundColor(Color.parseColor("#E7CC7A"));
					if("01".equals(p.getPayment1()))tv_companyname.setText(p.getCompanyName());
					else if("02".equals(p.getPayment1())) tv_companyname.setText("카) " +p.getCompanyName());
					else if("03".equals(p.getPayment1())) tv_companyname.setText("선) " +p.getCompanyName());
					else tv_companyname.setText(p.getCompanyName());
				}
				else{
					// With no pickup time, payment codes "02" and "03" each get a prefix and their
					// own background, and code "01" and any other code show a white background.
					if("01".equals(p.getPayment1())){
						tv_companyname.setText(p.getCompanyName());
						ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
					}
					else if("02".equals(p.getPayment1())){
						tv_companyname.setText("카) " + p.getCompanyName());
						ll_item.setBackgroundColor(Color.parseColor("#a6caf0"));
					}
					else if("03".equals(p.getPayment1())){
						tv_companyname.setText("선) " + p.getCompanyName());
						ll_item.setBackgroundColor(Color.parseColor("#cfe6ce"));
					}
					else{
						tv_companyname.setText(p.getCompanyName());
						ll_item.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				}
				
				try{
					tv_deliveryprice.setText(numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(p.getDeliveryPrice()))) + " 원");
				}catch(Exception e){
					tv_deliveryprice.setText(p.getDeliveryPrice());
					e.printStackTrace();
				}
				
				// time_to produces the minutes label, negative when the call time is still ahead.
				tv_limittime.setText(time_to(p.getCallTime()));
				
				// Opens the call-time edit screen with the identifiers of the call this row showed
				// when the listener was attached.
				iv_option.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(getActivity(),Fragment_CallList_CallTimeEdit.class);
	         		   	intent.putExtra("companyid",p.getCompanyId());
	         		   	intent.putExtra("saleno",p.getSaleno());
	         		   	intent.putExtra("calltime",p.getCallTime());
	         		    intent.putExtra("companyname",p.getCompanyName());
	         		    startActivity(intent);
				
					}
				});
	        }
	        return v;
	    }
	}
	
	 /**
	  * Holds one call's fields as strings, copied from a parsed Json_Info item, with addr1 already
	  * cut to its last word.
	  */
	 private static class Call_Item {
		 
		 String status1,status2;
		 String sawon1, sawon2;
		 String companyid;
		 String saleno;
		 String calltime;
		 String companyname;
		 String companytel;
		 String companyx, companyy;
		 String tel;
		 String addr1, addr2, addr3;
		 String x, y;
		 String note1;
		 String distance;
		 String amount;
		 String payment1;
		 String deliveryprice;
		 String pickuptime;
		 
		 
		 public Call_Item(String status1, String status2,
				 		  String sawon1, String sawon2,
						  String companyid , String saleno, String calltime, String companyname, String companytel,
						  String companyx, String companyy, //상호좌표
				          String tel, String addr1,String addr2, String addr3,
				          String x, String y, //위도,경도
				          String note1,String distance,String amount,String payment1,String deliveryprice,String pickuptime){
			 	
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
			 this.pickuptime = pickuptime;
		 }
		 
		 String getStatus1(){ return this.status1; }
		 String getStatus2(){ return this.status2; }
		 String getSawon1(){ return this.sawon1; }
		 String getSawon2(){ return this.sawon2; }
		 String getCompanyId(){ return this.companyid; }
		 String getSaleno(){ return this.saleno; }
		 String getCallTime(){ return this.calltime; }
		 String getCompanyName(){ return this.companyname; }
		 String getCompanyTel(){ return this.companytel; }
		 String getCompanyX(){ return this.companyx; }
		 String getCompanyY(){ return this.companyy; }
		 String getTel(){ return this.tel; }
		 String getAddr1(){ return this.addr1; }
		 String getAddr2(){ return this.addr2; }
		 String getAddr3(){ return this.addr3; }
		 String getX(){ return this.x; }
		 String getY(){ return this.y; }
		 String getNote1(){ return this.note1; }
		 String getDistance(){ return this.distance; }
		 String getAmount(){ return this.amount; }	 
		 String getPayment1(){ return this.payment1; }
		 String getDeliveryPrice(){ return this.deliveryprice;}
		 String getPickupTime(){ return this.pickuptime;}
		 
	 }
	 
	 /**
	  * Returns the gap between now and _time as a minutes label, with "-" in front when _time is
	  * still ahead.
	  */
	 String time_to(String _time) {
	        Calendar   calendar  = Calendar.getInstance();
	        SimpleDateFormat stringFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        long orderTime = 0;
	 
	        try {
	        Date tempDate = null;
	        try {
	                  tempDate = stringFormat.parse(_time);
	                  } catch (ParseException e) {
	                        e.printStackTrace();
	                 }
	                  // If parsing failed, tempDate is still null here.
	                  calendar.setTime(tempDate);
	                  orderTime = calendar.getTimeInMillis();
	        } catch (android.net.ParseException e) {}
	      
	        long currentTime = System.currentTimeMillis();
	      
	 
	        long diffTime = (currentTime - orderTime);
	        long rtnTime = 0;
	 
	        if(currentTime >= orderTime){
	        	// The absolute gap has nine hours of milliseconds taken off before it is turned
	        	// into a Date, whose hour and minute are then read through the default calendar.
	        	rtnTime = ((currentTime-orderTime)-1000*60*60*9);    
	        }
	        else{
	        	 rtnTime = ((orderTime-currentTime)-1000*60*60*9);        
	        }
	 
	        Date elapsedDate = new Date(rtnTime);
	        calendar.setTime(elapsedDate);
	        // Hours are converted to minutes right away, so rtnhour + rtnmin is the total within
	        // the day.
	        int rtnhour = calendar.get(Calendar.HOUR_OF_DAY)*60;
	        int rtnmin = calendar.get(Calendar.MINUTE);
	        String rtnSite = null;
	      
	        if(currentTime >= orderTime){
	        	// Date.toString() has the form "EEE MMM dd HH:mm:ss zzz yyyy", so indexes 8-9 are the
	        	// day of month. Day 01 means under one day has passed, so only
	        	// hours and minutes are counted. For example, "Thu Jan 01 01:25:00" gives 60 + 25
	        	// = "85분".
	        	if(elapsedDate.toString().substring(8,10).equals("01")){
	        		rtnSite = Integer.toString(rtnhour+rtnmin)+"분";
	        		return rtnSite;
	        	}
	        	else{
	        		// Each day past the first adds 24*60 minutes. For example, day "2" at 00:10
	        		// gives (2-1)*1440 + 0 + 10 = "1450분".
	        		rtnSite = Integer.toString((Integer.parseInt(elapsedDate.toString().substring(8,10))-1)*24*60+ rtnhour+rtnmin)+"분";
	        		return rtnSite;
	        	}
	   
	        } 
	        else{
	        	// Both branches build the same text: "-" followed by the day-adjusted minutes.
	        	if(Integer.toString(rtnhour+rtnmin).equals("0")){
	        		rtnSite = "-"+ Integer.toString((Integer.parseInt(elapsedDate.toString().substring(8,10))-1)*24*60+ rtnhour+rtnmin)+"분";
	        		return rtnSite;
	        	}
	        	else{
	        		rtnSite = "-"+ Integer.toString((Integer.parseInt(elapsedDate.toString().substring(8,10))-1)*24*60+ rtnhour+rtnmin)+"분";
	        		return rtnSite;
	        	}
	        } 
	   }

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) 
        {
     	   // The click position indexes callarray directly, which matches the adapter's order.
     	   Call_Item p = callarray.get(position);
     	   
     	   // Stops the refresh loop while the detail screen is open; onResume starts it again on
     	   // return.
     	   timerHandler.removeMessages(0);
     	   
     	   // Passes the tapped call's fields to CallProcess by name; status, staff one and phone
     	   // are not sent.
     	   Intent intent = new Intent(getActivity(),CallProcess.class);
     	   intent.putExtra("payment1", p.getPayment1());
     	   intent.putExtra("sawon2", p.getSawon2());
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
     	   intent.putExtra("distance",p.getDistance());
     	   intent.putExtra("deliveryprice",p.getDeliveryPrice());
     	   intent.putExtra("calltime",p.getCallTime());
	   	   startActivity(intent);
        }
    };
    
	@Override
	public void onClick(View v) {
		
		// Only the call-restriction label is handled here; it opens ETC_Sawon_List.
		if(v == tv_call_restrict){
			Intent intent = new Intent(getActivity(), ETC_Sawon_List.class);
			startActivity(intent);
		}
		
	}
}
