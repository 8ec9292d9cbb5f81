/*
 * Lets an operator pick businesses from a server-loaded list and send them a text message, or pull
 * in a stored message template. Each request goes through Request_Process. It shows a progress
 * dialog, then after 100 ms runs one of CompanyList, D2C_SendMsg or SendMsgTemp on the main
 * thread. Replies reach jHandler, which dispatches on the first parsed item's key1. The current
 * selection lives in two pairs of parallel lists. The row TextViews collected in lc_textview let
 * the click handlers recolor rows directly.
 */
package kr.co.galvazo.deliveryadm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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

public class Message_Company extends Activity implements View.OnClickListener, View.OnLongClickListener {

	ListView lv_list;
	TextView tv_allselect;
	/**
	 * Indexed by list position and sized by DataView to the reply's item count. Entries stay null
	 * until getView binds that row, so every recolor through it sits inside a catch.
	 */
	TextView lc_textview[];
	EditText et_message;
	Button bt_send;
	
	SettingManager settingManager;
	
	/**
	 * Backs the adapter, which holds this same instance, so DataView only has to refill it and
	 * notify.
	 */
	ArrayList<Company_Item> companyarray;
	/**
	 * Primary selection, kept in click order. It is cleared only by the all-select toggle, not
	 * after a successful send.
	 */
	ArrayList<String> Array_CompanyId;
	ArrayList<String> Array_CompanyName;
	
	ArrayList<String> Array_ColorPoint;
	ArrayList<String> Array_ColorName;
	/**
	 * Fallback selection that D2C_SendMsg reads when the matching primary list is empty. It is
	 * cleared after a successful send.
	 */
	ArrayList<String> Array_ColorId;
	
	// 전체선택, 전체해제
	String aCompanyId[];
	String aCompanyName[];
	
	/**
	 * Holds the pipe-terminated join built by D2C_SendMsg; ids "7" and "9" give "7|9|".
	 */
	String Select_CompanyId = "";
	String Select_CompanyName = "";
	
	CustomAdapter customAdapter;
	
	// 전체해제 판별값
	boolean isAllSelect = false;
	
	/**
	 * Null until the first Request_Process, so a dismiss before then throws, and the surrounding
	 * catch swallows it.
	 */
	ProgressDialog mProgress;
	/**
	 * Created on the main thread, so the runnables Request_Process posts to it run on the UI
	 * thread.
	 */
	Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_company);

		// Lifts all thread-policy checks for this thread on SDK levels above 9.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Must exist before onResume calls Request_Process, which posts to it.
		mHandler = new Handler();
		
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(Html
				.fromHtml("<font color='white'>&nbsp;메세지전송-업소</font>"));

		settingManager = SettingManager.getInstance(Message_Company.this);
		
		companyarray = new ArrayList<Company_Item>();
	    Array_CompanyId = new ArrayList<String>();
	    Array_CompanyName = new ArrayList<String>();
	    
	    Array_ColorPoint = new ArrayList<String>();
	    Array_ColorName = new ArrayList<String>();
	    Array_ColorId = new ArrayList<String>();
	    
		lv_list = (ListView) findViewById(R.id.lv_list);
		et_message = (EditText) findViewById(R.id.et_message);
		// Long-pressing the message box loads stored templates instead of editing text.
		et_message.setOnLongClickListener(this);
		
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		
		tv_allselect = (TextView) findViewById(R.id.tv_allselect);
		tv_allselect.setOnClickListener(this);
		
		customAdapter = new CustomAdapter(Message_Company.this, 
				R.layout.message_company_item, companyarray);
		
		lv_list.setAdapter(customAdapter);
		lv_list.setOnItemClickListener(mItemClickListener);
	}
	
		@Override
		protected void onResume() {
			super.onResume();
			
			// Runs on every return to the foreground, including after the template screen closes,
			// so the list and its row views are rebuilt each time.
			Request_Process("companylist", null);
		}

		/**
		 * key1 selects both the dialog label and the request to run; "d2csendmsg" gets the generic
		 * label. message is used only by the send request.
		 */
		public void Request_Process(final String key1, final String message){
			
			this.runOnUiThread(new Runnable() {
				
				public void run() {
					
					try {
			        	// Closes any earlier dialog before a new one replaces the reference.
			        	mProgress.dismiss();
						
			        } catch (Exception ex) { }
					if("companylist".equals(key1)){
						mProgress = ProgressDialog.show(Message_Company.this, "", "업소목록 조회중...", true);
					} else if("sendmsgtemp".equals(key1)){
						mProgress = ProgressDialog.show(Message_Company.this, "", "메세지 조회중...", true);
					} else {
						mProgress = ProgressDialog.show(Message_Company.this, "", "잠시만 기다려 주세요...", true);
					}
					// The 100 ms delay lets the dialog show before the request is built on this
					// same thread.
					mHandler.postDelayed(new Runnable(){
						
						@Override
						public void run() {
							
							try {
								if("companylist".equals(key1)){
									CompanyList();
								} else if("d2csendmsg".equals(key1)){
									D2C_SendMsg(message);
								} else if("sendmsgtemp".equals(key1)){
									SendMsgTemp();
								} else {
									try {
							        	mProgress.dismiss();
										
							        } catch (Exception ex) { }
								}
								
							} catch (Exception e) {
								try {
						        	mProgress.dismiss();
									
						        } catch (Exception ex) { }
								e.printStackTrace();
							}
						}
					}, 100);
					
					try {
						// Fallback timer that closes the dialog after 5000 ms even if no reply
						// arrives. It dismisses whichever dialog mProgress refers to then, which
						// can be one opened by a later request.
						new Thread(new Runnable() {
							
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (Throwable e1) { }
								
								try {
									mProgress.dismiss();
								} catch (Exception e) { }
							}
						}).start();
					} catch (Exception e) {}
				}
			});
		}
		
		/**
		 * Phone number, server IP and center id are AES-encoded. param13 is empty when the
		 * employee grade is "1" and otherwise carries the agency code. The reply comes back to
		 * jHandler tagged "companylist".
		 */
		public void CompanyList(){
			
			try{
				HashMap<String, String> hm = new HashMap<String, String>();
				
				hm.put("key1", "companylist");
				hm.put("key2", StringUtils.SpamKey());
				hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
				hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
				hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
				hm.put("param12", "");
				if("1".equals(settingManager.getSawonGrade())){
					hm.put("param13", "");
				} else {
					hm.put("param13", settingManager.getAgencyCode());
				}
				
				// Listing and template reads go to URL_LOAD; the send goes to URL_EDIT.
				String url = settingManager.getWebServer() + kr.co.galvazo.deliveryadm.Constants.URL_LOAD;
				
				PostThread pThread = new PostThread(hm, url, jHandler);
				pThread.start();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Builds the id string and the name string independently, each from its primary list or,
		 * if that list is empty, from its fallback list. Example: primary ids empty and fallback
		 * ids ["7","9"] give "7|9|". If both lists for either part are empty, it closes the
		 * dialog, shows a toast and sends nothing.
		 */
		public void D2C_SendMsg(String message){
			
			if(Array_CompanyId.size() > 0){
				Select_CompanyId = "";
				for(int i=0; i<Array_CompanyId.size(); i++){
					Select_CompanyId += Array_CompanyId.get(i) + "|";
				}
			} else {
				if(Array_ColorId.size() > 0){
					Select_CompanyId = "";
					for(int i=0; i<Array_ColorId.size(); i++){
						Select_CompanyId += Array_ColorId.get(i) + "|";
					}
				} else {
					try {
			        	mProgress.dismiss();
		        } catch (Exception ex) { }
					Toast.makeText(Message_Company.this.getApplicationContext(), 
							"업소를 선택하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			if(Array_CompanyName.size() > 0){
				Select_CompanyName = "";
				for(int i=0; i<Array_CompanyName.size(); i++){
					Select_CompanyName += Array_CompanyName.get(i) + "|";
				}
			} else {
				if(Array_ColorName.size() > 0){
					Select_CompanyName = "";
					for(int i=0; i<Array_ColorName.size(); i++){
						Select_CompanyName += Array_ColorName.get(i) + "|";
					}
				} else {
					try {
			        	mProgress.dismiss();
		        } catch (Exception ex) { }
					Toast.makeText(Message_Company.this.getApplicationContext(), 
							"업소를 선택하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			
			try{
				HashMap<String, String> hm = new HashMap<String, String>();
				
				hm.put("key1", "d2csendmsg");
				hm.put("key2", StringUtils.SpamKey());
				hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
				hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
				hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
				hm.put("param11", Select_CompanyId);
				hm.put("param12", Select_CompanyName);
				// The message text is sent as typed, unlike the AES-encoded identity fields.
				hm.put("param13", message);
				
				String url = settingManager.getWebServer() + kr.co.galvazo.deliveryadm.Constants.URL_EDIT;
				
				PostThread pThread = new PostThread(hm, url, jHandler);
				pThread.start();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Asks for stored message templates; param11 is fixed at "0".
		 */
		public void SendMsgTemp(){
			
			try{
				HashMap<String, String> hm = new HashMap<String, String>();
				
				hm.put("key1", "sendmsgtemp");
				hm.put("key2", StringUtils.SpamKey());
				hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
				hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
				hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
				hm.put("param11", "0");
				
				String url = settingManager.getWebServer() + kr.co.galvazo.deliveryadm.Constants.URL_LOAD;
				
				PostThread pThread = new PostThread(hm, url, jHandler);
				pThread.start();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Only a RESULT_OK reply to request code 1, the template screen started from jHandler, is
		 * used. Its "msg" extra replaces the message text unless it is empty.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			switch(resultCode){
			case Activity.RESULT_OK:
				
				switch(requestCode){
				case 1:
					
					if(!StringUtils.isEmpty(data.getStringExtra("msg"))){
						et_message.setText(data.getStringExtra("msg"));
					}
					break;
				}
			}
		}
		
		/**
		 * Reads the raw reply from the "result" bundle entry, parses it into Json_Info items and
		 * closes the dialog. It then branches on the first item's key1. A parse failure lands in
		 * the outer catch, which also closes the dialog.
		 */
		Handler jHandler = new Handler() {
			public void handleMessage(Message msg) {

				try {
					String mResult = msg.getData().getString("result");
					ArrayList<Json_Info> Items = new ArrayList<Json_Info>();

					Parser_Json jp = new Parser_Json(mResult, Items);

					Items = jp.Parser();
					
					try {
	                	mProgress.dismiss();
						
			        } catch (Exception ex) { }
			        
					if (Items.size() > 0) {

						if ("companylist".equals((Items.get(0).key1))) {
							
							// A results value other than "1" leaves the current list as it was.
							if ("1".equals(Items.get(0).results)) {
								DataView(Items);
							}
						} else if("d2csendmsg".equals(Items.get(0).key1)){
							
							// records must parse as an integer; non-numeric text throws into the
							// outer catch, so no toast appears. Success clears the message box and
							// the fallback selection, but the primary selection and row highlights
							// stay.
							if ("1".equals(Items.get(0).results) &&
									Integer.parseInt(Items.get(0).records) > 0) {
								Toast.makeText(Message_Company.this.getApplicationContext(), 
										Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
								et_message.setText("");
								Array_ColorId.clear();
								Array_ColorName.clear();
							} else {
								Toast.makeText(Message_Company.this.getApplicationContext(), 
										Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
							}
						} else if("sendmsgtemp".equals(Items.get(0).key1)){
							
							if ("1".equals(Items.get(0).results) &&
									Integer.parseInt(Items.get(0).records) > 0) {
								// Passes the whole parsed list to the template screen.
								// putParcelableArrayListExtra compiles here only because Json_Info
								// is Parcelable.
								Intent intent = new Intent(Message_Company.this, SendMSGTEMP.class);
								intent.putParcelableArrayListExtra("Items", Items);
								startActivityForResult(intent, 1);
							} else {
								Toast.makeText(Message_Company.this.getApplicationContext(), 
										"메세지 내용이 없습니다.", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} catch (Exception e) {
					try {
	                	mProgress.dismiss();
						
			        } catch (Exception ex) { }
					e.printStackTrace();
				}
			}
		};
		
		/**
		 * Replaces the list contents with a new reply and keeps the selection. When records is
		 * 0, the arrays stay null and the list is shown empty.
		 */
		public void DataView(ArrayList<Json_Info> Items) {

			try {
				companyarray.clear();
				
				aCompanyId = null;
				aCompanyName = null;
				
				// When records is 0, lc_textview keeps its previous array because it is
				// reallocated only inside this branch.
				if(Integer.parseInt(Items.get(0).records) > 0){
					
					// Sized to the reply so getView can store each bound row at its own position.
					lc_textview = new TextView[Items.size()];
					aCompanyId = new String[Items.size()];
					aCompanyName = new String[Items.size()];
					
					for (int i = 0; i < Items.size(); i++) {
						// aCompanyId and aCompanyName are filled in reply order, so index i
						// matches list position i.
						Company_Item ci = new Company_Item(Items.get(i).companyid,
								Items.get(i).companyname, Items.get(i).companytel,
								Items.get(i).companyx, Items.get(i).companyy, Items.get(i).companymoney);
						companyarray.add(ci);
						
						aCompanyId[i] = Items.get(i).companyid;
						aCompanyName[i] = Items.get(i).companyname;
					}
				}
				customAdapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onClick(View v) {

			if(v==bt_send){
				String msg = et_message.getText().toString();
				// Send only runs for non-empty text.
				if(!StringUtils.isEmpty(msg) && (msg.length() != 0)){
					Request_Process("d2csendmsg", msg);
				}
				
			} else if(v==tv_allselect){
				
				// Clearing all four lists first means the toggle replaces any rows picked one by
				// one.
				Array_CompanyId.clear();
				Array_CompanyName.clear();
				Array_ColorId.clear();
				Array_ColorName.clear();
				
				try{
				
					// Selecting all adds every id and name to both pairs before recoloring. Rows
					// not yet bound have null views; their ids are still added, and the per-row
					// catch skips the recolor.
					if(!isAllSelect){
						tv_allselect.setText("전체해제");
						// 전체선택
						for(int i=0; i<lc_textview.length; i++){
							
							try{
								Array_CompanyId.add(aCompanyId[i]);
								Array_CompanyName.add(aCompanyName[i]);
								
								Array_ColorId.add(aCompanyId[i]);
								Array_ColorName.add(aCompanyName[i]);
								
								lc_textview[i].setBackgroundColor(Color.parseColor("#F29661"));
								lc_textview[i].setTextColor(Color.parseColor("#ffffff"));
							} catch(Exception e){}
						}
						isAllSelect = true;
					} else {
						tv_allselect.setText("전체선택");
						// Deselecting recolors every bound row to the plain colors; the lists are
						// already empty from the clear above.
						for(int i=0; i<lc_textview.length; i++){
							
							try{
								lc_textview[i].setBackgroundColor(Color.parseColor("#efefef"));
								lc_textview[i].setTextColor(Color.parseColor("#000000"));
								
								Array_CompanyId.clear();
								Array_CompanyName.clear();
								
								Array_ColorId.clear();
								Array_ColorName.clear();
							} catch(Exception e){}
						}
						isAllSelect = false;
					}
				} catch(Exception e){}
			}
		}

		@Override
		public boolean onLongClick(View v) {

			// Returning false leaves the long press unconsumed, so the view's default long-press
			// handling still runs.
			if(v==et_message){
				Request_Process("sendmsgtemp", "");
			}
			return false;
		}

		AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        // Toggles the tapped row's id and its name in two separate passes. The fallback
		        // lists are updated with remove(Object), which drops the first equal entry.
		        Company_Item p = companyarray.get(position);
		        
		        boolean isCompanyId = false;
		        for(int i=0; i<Array_CompanyId.size(); i++){
		        	if(Array_CompanyId.get(i).equals(p.getCompanyId())){
		        		isCompanyId = true;
		        		Array_CompanyId.remove(i);
		        		Array_ColorId.remove(p.getCompanyId());
		        		break;
		        	}
		        }
		        
		        // A newly selected id is also added to the fallback list, and a deselected one
		        // leaves it too.
		        if(!isCompanyId){
		        	Array_CompanyId.add(p.getCompanyId());
		        	
		        	Array_ColorId.add(p.getCompanyId());
		        }
		        
		        // The name pass also drives the highlight: removing a name turns the row plain,
		        // adding one highlights it.
		        boolean isCompanyName = false;
		        for(int i=0; i<Array_CompanyName.size(); i++){
		        	if(Array_CompanyName.get(i).equals(p.getCompanyName())){
		        		isCompanyName = true;
		        		Array_CompanyName.remove(i);
		        		Array_ColorName.remove(p.getCompanyName());
		        		
		        		try{
							lc_textview[position].setBackgroundColor(Color.parseColor("#efefef"));
							lc_textview[position].setTextColor(Color.parseColor("#000000"));
						} catch(Exception e){}
		        		
		        		break;
		        	}
		        }
		        
		        if(!isCompanyName){
		        	Array_CompanyName.add(p.getCompanyName());
		        	
		        	try{
		        		lc_textview[position].setBackgroundColor(Color.parseColor("#F29661"));
		        		lc_textview[position].setTextColor(Color.parseColor("#ffffff"));
		        		// Sits inside the same try as the recolor, so the fallback name is skipped
		        		// if the row's view is missing.
		        		Array_ColorName.add(p.getCompanyName());
		        	} catch(Exception e){
		        		e.printStackTrace();
		        	}
		        }
		    }
		};
		
		/**
		 * Value holder for one listed business; this activity reads only its id and name.
		 */
		private static class Company_Item {

			String companyid;
			String companyname;
			String companytel;
			String companyx;
			String companyy;
			String companymoney;

			public Company_Item(String companyid, String companyname, String companytel,
					String companyx, String companyy, String companymoney) {

				this.companyid = companyid;
				this.companyname = companyname;
				this.companytel = companytel;
				this.companyx = companyx;
				this.companyy = companyy;
				this.companymoney = companymoney;
			}

			String getCompanyId() {
				return this.companyid;
			}
			
			String getCompanyName() {
				return this.companyname;
			}
			
			String getCompanyTel() {
				return this.companytel;
			}

			String getCompanyX() {
				return this.companyx;
			}

			String getCompanyY() {
				return this.companyy;
			}

			String getCompanyMoney() {
				return this.companymoney;
			}
		}

		private class CustomAdapter extends ArrayAdapter<Company_Item> {

			/**
			 * Same list instance as companyarray, read directly by getView.
			 */
			private ArrayList items;

			public CustomAdapter(Context context, int textViewResourceId, ArrayList items) {
				super(context, textViewResourceId, items);
				this.items = items;
			}

			public long getItemId(int position) {
				return super.getItemId(position);
			}

			/**
			 * Reuses convertView when given and records the row's name view in lc_textview, so
			 * later clicks recolor whatever view currently shows that position. Color comes from
			 * scanning the selected names. For selected ["A","B"] and row "B", i=0 sets plain and
			 * i=1 matches, highlights and breaks. When nothing is selected the loop does not run,
			 * and the view keeps its existing colors.
			 */
			public View getView(final int position, View convertView, ViewGroup parent) {

				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.message_company_item, null);
				}

				Company_Item p = (Company_Item) items.get(position);
				if (p != null) {
					TextView tv_companyname = (TextView) v.findViewById(R.id.tv_companyname);
					
					tv_companyname.setTag(Integer.valueOf(position));
					tv_companyname.setFocusable(false);
					tv_companyname.setText(p.getCompanyName());
					
					lc_textview[position] = tv_companyname;
					
					for(int i=0; i<Array_CompanyName.size(); i++){
						
						if(Array_CompanyName.get(i).equals(p.getCompanyName())){
							try{
								lc_textview[position].setBackgroundColor(Color.parseColor("#F29661"));
								lc_textview[position].setTextColor(Color.parseColor("#ffffff"));
								break;
							} catch(Exception e){}
						} else {
							try{
								lc_textview[position].setBackgroundColor(Color.parseColor("#efefef"));
								lc_textview[position].setTextColor(Color.parseColor("#000000"));
							} catch(Exception e){}
							
							if(isAllSelect){
								
								// The same name as p.getCompanyName() for this row, so with all
								// selected this repeats the mismatch check above.
								if(Array_CompanyName.get(i).equals(aCompanyName[position])){
									lc_textview[position].setBackgroundColor(Color.parseColor("#F29661"));
									lc_textview[position].setTextColor(Color.parseColor("#ffffff"));
								}
							} else {
								lc_textview[position].setBackgroundColor(Color.parseColor("#efefef"));
								lc_textview[position].setTextColor(Color.parseColor("#000000"));
							}
						}
					}
				}
				return v;
			}
		}

		/**
		 * Sets the list height to the sum of every row's measured height plus one divider between
		 * each pair. Three 40 px rows with a 2 px divider give 120 + 2 × 2 = 124.
		 */
		private void listViewHeightSet(Adapter listAdapter, ListView listView) {
			int totalHeight = 0;

			for (int i = 0; i < listAdapter.getCount(); i++) {
				
				// Creating a fresh view per row also overwrites that row's lc_textview entry,
				// because this adapter's getView stores it.
				View listItem = listAdapter.getView(i, null, listView);
				
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural size.
				listItem.measure(0, 0);
				
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();

			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

			listView.setLayoutParams(params);
		}
}
