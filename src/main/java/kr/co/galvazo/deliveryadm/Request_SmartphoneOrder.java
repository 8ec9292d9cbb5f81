/*
 * Lets an admin list, add and remove the phone numbers registered for smartphone ordering under
 * the company id passed in the starting intent. Every server call goes through Request_SmartOrder,
 * which shows a progress dialog and, 100 ms later, dispatches on key1 to one of three methods.
 * Each of these builds a parameter map and starts a PostThread that is given jHandler. jHandler
 * parses the reply, dismisses the dialog and branches on the echoed key1: a listing refills
 * smartphonearray through DataView, while a successful add or remove shows a toast and closes the
 * screen. onResume reloads the list each time the screen comes to the front.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Request_SmartphoneOrder extends Activity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Created with no looper argument in onCreate, so it is bound to the main thread and the
	 * runnables posted to it in Request_SmartOrder run there.
	 */
	Handler mHandler;
	
	SettingManager settingManager;
	
	CustomAdapter customadapter;
	
	ArrayList<Smartphone_Item> smartphonearray;
	
	ListView lv_list;
	
	EditText et_smartphone_number;
	
	Button bt_request, bt_close;
	
	String strCompanyId;
	
	/**
	 * Shared by Request_SmartOrder, jHandler and the five-second timer thread, each of which
	 * dismisses whatever dialog it holds at that moment. Before the first request it is null, and
	 * the empty catches around dismiss absorb the resulting exception.
	 */
	ProgressDialog mProgress;
	
    /**
     * Reads the server reply from the "result" string in the message bundle. Only the first parsed
     * item is examined; an empty list only dismisses the dialog.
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
                }catch(Exception e){
                	
                }
                
                if (Items.size() > 0) {
                	if("rqt_phoneorder".equals(Items.get(0).key1)){
                		// Success needs both results and records to equal "1". For example,
                		// results "1" with records "0" shows the server's returnmsg and keeps the
                		// screen open.
                		if("1".equals(Items.get(0).results)){
                			if("1".equals(Items.get(0).records)){
                        		Toast.makeText(getApplicationContext(),"처리되었습니다.",Toast.LENGTH_SHORT).show();
                            	
                            	finish();
                			}else{
                				/* 실패시 메세지 */
                    			Toast.makeText(getApplicationContext(),Items.get(0).returnmsg,Toast.LENGTH_LONG).show();
                			}
                		}else{
                			Toast.makeText(getApplicationContext(),Items.get(0).returnmsg,Toast.LENGTH_LONG).show();
                		}
                	}else if("rqt_phoneorder_remove".equals(Items.get(0).key1)){
                		if("1".equals(Items.get(0).results)){
                			if("1".equals(Items.get(0).records)){
                        		Toast.makeText(getApplicationContext(),"처리되었습니다.",Toast.LENGTH_SHORT).show();
                            	
                            	finish();
                			}else{
                				/* 실패시 메세지 */
                    			Toast.makeText(getApplicationContext(),Items.get(0).returnmsg,Toast.LENGTH_LONG).show();
                			}
                		}else{
                			Toast.makeText(getApplicationContext(),Items.get(0).returnmsg,Toast.LENGTH_LONG).show();
                		}
                	}else if("rsp_phoneorder".equals(Items.get(0).key1)){
                		// A listing whose results is not "1" is ignored without a message, so the
                		// previous rows stay on screen.
                		if("1".equals(Items.get(0).results)){
                			DataView(Items);
                		}
                	}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.request_smartphoneorder);

		
		Intent intent = getIntent();
		// A missing extra leaves strCompanyId null, and every request then sends that null as
		// param11.
		try{
			strCompanyId = intent.getStringExtra("companyid");
		}catch(Exception e){}
		
		mHandler = new Handler();
		settingManager = SettingManager.getInstance(this);
		
		
		lv_list = (ListView)findViewById(R.id.lv_list);
		et_smartphone_number = (EditText)findViewById(R.id.et_smartphone_number);
		bt_request = (Button)findViewById(R.id.bt_request);
		bt_close = (Button)findViewById(R.id.bt_close);
		
		
		// The adapter wraps this same list object, so DataView only has to refill smartphonearray
		// and call notifyDataSetChanged.
		smartphonearray = new ArrayList<Request_SmartphoneOrder.Smartphone_Item>();
		customadapter = new CustomAdapter(getApplicationContext(), R.layout.request_smartphoneorder_item ,smartphonearray);
		lv_list.setAdapter(customadapter);				
		lv_list.setOnItemClickListener(mItemClickListener);

		bt_request.setOnClickListener(this);		
		bt_close.setOnClickListener(this);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// onResume also runs right after onCreate, so the list is fetched on first display and
		// again on each return to the screen.
		Request_SmartOrder("rsp_phoneorder", "");
	}

	private class CustomAdapter extends ArrayAdapter<Smartphone_Item> {
		private ArrayList items;

		public CustomAdapter(Context context, int textViewResourceId, ArrayList items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// Rows are recycled: a view is inflated only when the ListView offers none. A null
			// item returns the recycled view with whatever texts it showed before.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.request_smartphoneorder_item, null);	
			}

			Smartphone_Item p = (Smartphone_Item) items.get(position);
			if (p != null) {
				TextView tv_tel, tv_conn_date, tv_conn_ver;
												
				tv_tel = (TextView) v.findViewById(R.id.tv_tel);
				tv_conn_date = (TextView) v.findViewById(R.id.tv_conn_date);
				tv_conn_ver = (TextView) v.findViewById(R.id.tv_conn_ver);

				tv_tel.setText(p.getTel());
				tv_conn_date.setText(p.getConnDate());
				tv_conn_ver.setText(p.getConnVer());
			}
			return v;
		}
	}
    
    AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View view, int position, long id) {
    
        	// The item is captured before the dialog opens, and its tel text is sent exactly as
        	// listed; setSmartphoneOrder_Remove strips the dashes from it.
        	final Smartphone_Item p = smartphonearray.get(position);
        	try {
    			new AlertDialog.Builder(Request_SmartphoneOrder.this)
    			.setTitle("요청앱 번호 삭제")
    			.setMessage("선택된 번호( "+p.tel+" )를 삭제하시겠습니까?")
    			.setPositiveButton("삭제", new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					Request_SmartOrder("rqt_phoneorder_remove", p.tel);
    	             }
    			}).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
    				@Override
    				public void onClick(DialogInterface dialog, int arg1) {
    					dialog.dismiss();
    	
    				}
    			}).show();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
        }
    };
	
	@Override
	public void onClick(View v) {
		
		// Adding needs a non-empty number field. The field text is read later inside
		// setSmartphoneOrder rather than passed in, so the empty second argument is not used for
		// this key.
		if(v==bt_request){
			/* 요청완료 클릭 */
			if(StringUtils.isEmpty(et_smartphone_number.getText().toString())){
				Toast.makeText(getApplicationContext(),"번호를 입력해 주세요",Toast.LENGTH_SHORT).show();
				return;
			}else{
				Request_SmartOrder("rqt_phoneorder", "");
			}
		}else if(v==bt_close){
			/* 닫기 클릭 */
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so that a touch is never consumed here and normal click handling still
		// runs.
		return false;
	}
	
	
    /**
     * Runs all three server calls from the UI thread: key1 selects the method, and pTel is used
     * only for removal. The old dialog is dismissed before a new one is shown, so quick repeated
     * calls do not leave two dialogs open.
     */
    public void Request_SmartOrder(final String key1, final String pTel){
    	
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
		    	
		    	try{
		    		mProgress.dismiss();
		    	}catch(Exception e){
		    		
		    	}
		    	
				mProgress = ProgressDialog.show(Request_SmartphoneOrder.this,"","잠시만 기다려주세요",true);
				
				
				// The request starts 100 ms after the dialog appears, on the main thread through
				// mHandler, and the chosen method only builds the map and starts a PostThread. If
				// key1 matches none of the branches, nothing is sent and the dialog is left for
				// the timer below to close.
				mHandler.postDelayed(new Runnable() {
					public void run() {
					    try {
					    	if("rqt_phoneorder".equals(key1)){
					    		setSmartphoneOrder();
					    	}else if("rsp_phoneorder".equals(key1)){
					    		getSmartphoneOrder();
					    	}else if("rqt_phoneorder_remove".equals(key1)){
					    		setSmartphoneOrder_Remove(pTel);
					    	}
					    }catch(Exception e){
					    	
					    	// If starting the request throws, the dialog is dismissed at once
					    	// instead of waiting for the timer.
					    	try{
					    		mProgress.dismiss();
					    	}catch(Exception ex){
					    		
					    	}
					    	
					        e.printStackTrace();
					    }
					}
				}, 100);
				
				try{ 
					// Independently of any reply, a background thread sleeps five seconds and then
					// dismisses whatever dialog mProgress holds at that moment, which may be one
					// shown by a later call.
					new Thread(new Runnable() { public void run() {try{ Thread.sleep(5000); }catch (Throwable t) {}
							try{
								mProgress.dismiss();
							}catch(Exception ex){
								
							}
						}
				    }).start(); 
		    	}catch (Exception err){
		    	}
			}
		});
    }
    
	/**
	 * Builds the add request. The caller's phone number, server address and center id pass through
	 * AES_Convert.Encode; the company id and the typed number go unencoded as param11 and param13;
	 * key2 carries StringUtils.SpamKey. Any exception is dropped, so a failure shows no message
	 * and the dialog is left for the timer.
	 */
	public void setSmartphoneOrder(){
		
		try {
    		String tel = et_smartphone_number.getText().toString();
    		String id = strCompanyId;
			
    		HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "rqt_phoneorder");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", id);
			hm.put("param13", tel);
			
        	String url = "https://www.service-host.example/app.delivery/app.delivery.adm/app.adm.edit.asp";
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start(); 
			
		} catch (Exception e) {}
	}	
	

	public void setSmartphoneOrder_Remove(String pTel){
		
		try {
    		String id = strCompanyId;
			
    		HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "rqt_phoneorder_remove");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", id);
			// Dashes are removed before sending, for example "12-34" becomes "1234"; the number is
			// otherwise sent unencoded.
			hm.put("param12", pTel.replace("-", ""));
			
        	String url = "https://www.service-host.example/app.delivery/app.delivery.adm/app.adm.edit.asp";
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start(); 
			
		} catch (Exception e) {}
	}	

	
	/**
	 * Sends the same identity parameters as the edit requests, but to the load endpoint; the rows
	 * in the reply feed DataView.
	 */
	public void getSmartphoneOrder(){
		
		try {
			
			String id = strCompanyId;
			
    		HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "rsp_phoneorder");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", id);
			
        	String url = "https://www.service-host.example/app.delivery/app.delivery.adm/app.adm.load.asp";
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start(); 
			
		} catch (Exception e) {}
	}
    
	/**
	 * One listed number together with its connection date and version, each stored exactly as the
	 * string in its JSON row.
	 */
	class Smartphone_Item {
        String tel, conn_date, conn_ver;
        
		public Smartphone_Item(String tel, String conn_date, String conn_ver) {
			this.tel = tel;
			this.conn_date = conn_date;
			this.conn_ver = conn_ver;
		}
		
		String getTel() {return tel;}
		String getConnDate() {return conn_date;}
		String getConnVer() {return conn_ver;}
		
	}
	
    
    public void DataView(ArrayList<Json_Info> Items){
    	try {
			// The list is cleared first so that each listing replaces the rows on screen instead
			// of adding to them.
			smartphonearray.clear();
			
			// rows is a JSON array string held in the first parsed item. A row without tel,
			// conn_date or conn_ver makes getString throw, which ends the loop at that row.
			JSONArray rows = new JSONArray(Items.get(0).rows);
	        for (int i = 0; i < rows.length(); i++) {
	        	JSONObject order = rows.getJSONObject(i);
	        	Smartphone_Item si = new Smartphone_Item(order.getString("tel"),order.getString("conn_date"),order.getString("conn_ver"));
	        	
	        	smartphonearray.add(si);
	        }
	        
			/* 화면에 로딩 */
			customadapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			// The rows added before the bad one are shown.
			customadapter.notifyDataSetChanged();
			e.printStackTrace();
		}
    }	    

}
