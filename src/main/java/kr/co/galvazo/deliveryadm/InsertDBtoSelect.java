/*
 * Shows every row of the local juso_master table as a checkbox list, lets the user choose rows,
 * then asks a server for their details and replaces the local juso_detail and juso_group tables
 * with the reply. onCreate fills three lists that share one index per row, and toggling a box goes
 * through DB_Update. Save joins the checked codes and passes them to Request_Process, which starts
 * ZoneDetailList. The server reply reaches jHandler, which passes it back through Request_Process
 * to JusoInsert. A saved reply ends the screen with extra "juso" = "ok", and the close button ends
 * it with "no".
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.JusoThread;
import com.alsavik.json.Parser_Json;

import java.util.ArrayList;

import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;

public class InsertDBtoSelect extends Activity implements View.OnTouchListener, View.OnClickListener {

	ListView lv_list;
	TextView tv_save;
	TextView tv_close;
	Handler mHandler;
	CustomAdapter customAdapter;
	/**
	 * addrarray, arrayCode and arrayCheck share one index per list row, so position i in each
	 * refers to the same juso_master row; arrayCheck holds "1" for checked and "0" for unchecked.
	 */
	ArrayList<AddrItem> addrarray;
	ArrayList<String> arrayCode;
	ArrayList<String> arrayCheck;
	SettingManager settingManager;
	ProgressDialog mProgress;
	/**
	 * Built as a field while the activity is constructed, so it handles messages on the main
	 * thread. It expects the reply text under the bundle key "result". Only a first parsed item
	 * whose key1 is "zonedetaillist" leads on to saving, and any other reply is silently dropped.
	 */
	Handler jHandler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				// Closes the request dialog before Request_Process opens the saving dialog.
				try{mProgress.dismiss();}catch(Exception e){}
				
				int size = Items.size();
				
				try{
					if(size>0 && "zonedetaillist".equals(Items.get(0).key1)){
						Request_Process("주소저장", null, Items);
					}
				}catch(Exception e){

				}

			} catch (Exception e) {
				try{mProgress.dismiss();}catch(Exception e1){}
				e.printStackTrace();
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		

		// Dims whatever lies behind this window to 80 percent darkness.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.insertdbtoselect);
		settingManager = SettingManager.getInstance(this);
		
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_save = (TextView) findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		tv_save.setOnTouchListener(this);
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		tv_close.setOnTouchListener(this);
		
		
		mHandler = new Handler();
		
		addrarray = new ArrayList<InsertDBtoSelect.AddrItem>();
		arrayCode = new ArrayList<String>();
		arrayCheck = new ArrayList<String>();
		DataHelper db = new DataHelper(InsertDBtoSelect.this);
		Cursor c = db.query("juso_master", null, null, null, null);
		// The loop runs getCount() times, so an empty table gives an empty list and moveToFirst's
		// result does not matter.
		c.moveToFirst();
		arrayCode.clear();
		arrayCheck.clear();
		for(int i=0;i<c.getCount();i++){
			String strSido = "";
			// A value of "x" or "X" means the part is absent and becomes "". For example, gugun
			// "A", dong "x" and ri "X" give the label "A  ", which is trimmed to "A".
			if(!"x".equals(c.getString(c.getColumnIndex("sido"))) && !"X".equals(c.getString(c.getColumnIndex("sido")))){
				strSido = c.getString(c.getColumnIndex("sido"));
			}
			
			String strGugun = "";
			if(!"x".equals(c.getString(c.getColumnIndex("gugun"))) && !"X".equals(c.getString(c.getColumnIndex("gugun")))){
				strGugun = c.getString(c.getColumnIndex("gugun"));
			}
			
			String strDong = "";
			if(!"x".equals(c.getString(c.getColumnIndex("dong"))) && !"X".equals(c.getString(c.getColumnIndex("dong")))){
				strDong = c.getString(c.getColumnIndex("dong"));
			}
			
			String strRi = "";
			if(!"x".equals(c.getString(c.getColumnIndex("ri"))) && !"X".equals(c.getString(c.getColumnIndex("ri")))){
				strRi = c.getString(c.getColumnIndex("ri"));
			}
			
			AddrItem ai = new AddrItem(c.getString(c.getColumnIndex("mcode")), "", strSido, strGugun, strDong, strRi, "", "");
			addrarray.add(ai);
			arrayCode.add(c.getString(c.getColumnIndex("mcode")));
			// Every row starts checked; the stored jm_int1 value is not read here.
			arrayCheck.add("1");
			c.moveToNext();
		}
		c.close();
		db.close();
		
		customAdapter = new CustomAdapter(this, R.layout.insertdbtoselect_item, addrarray);
		lv_list.setAdapter(customAdapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)) {
				
			}
		}
		return false;
	}
	
	@Override
	public void onClick(View v) {
		if(v==tv_save){
			// Builds a "|"-terminated list of checked codes. For example, codes A1 and B2 with
			// checks "1" and "0" give "A1|".
			String mCode = "";
			try{
				if(arrayCheck.size()>0){
					for(int i=0;i<arrayCheck.size();i++){
						try{
							if("1".equals(arrayCheck.get(i))){
								mCode = mCode + arrayCode.get(i) + "|";
							}
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
				}
			}catch(Exception e){
				
			}
			
			// With nothing checked, the screen closes without setting any result.
			if(!StringUtils.isEmpty(mCode)){
				Request_Process("zonedetaillist", mCode, null);
			}else{
				finish();
			}
			
			
		}else if(v==tv_close){
			Intent intent = new Intent();
			intent.putExtra("juso", "no");
			setResult(RESULT_OK, intent);
			finish();
		}
	}
	
	/**
	 * key1 picks both the dialog text and the action. param6 is used only for "zonedetaillist" and
	 * Items only for "주소저장"; any other key just shows and dismisses a dialog.
	 */
	public void Request_Process(final String key1, final String param6, final ArrayList<Json_Info> Items){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try{mProgress.dismiss();}catch(Exception e){}
				if("zonedetaillist".equals(key1)){
					mProgress = ProgressDialog.show(InsertDBtoSelect.this, null, "잠시만 기다려주세요..", true);
				}else if("주소저장".equals(key1)){
					mProgress = ProgressDialog.show(InsertDBtoSelect.this, "주소저장중...", "데이터양이 많은 경우 일정 시간이 소요됩니다.", true);
				}else{
					mProgress = ProgressDialog.show(InsertDBtoSelect.this, null, "잠시만 기다려주세요..", true);
				}
				
				// mHandler was created on the main thread, so ZoneDetailList and the whole
				// JusoInsert database write run there, 100 ms after this runnable shows the
				// dialog.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						try{
							if("zonedetaillist".equals(key1)){
								ZoneDetailList(param6);
							}else if("주소저장".equals(key1)){
								JusoInsert(Items);
							}else{
								try{mProgress.dismiss();}catch(Exception e){}
							}
						}catch(Exception e){
							try{mProgress.dismiss();}catch(Exception e2){}
							e.printStackTrace();
						}
						
					}
				}, 100);
				
				
				try{
					// A timer that dismisses whatever dialog mProgress refers to when it wakes:
					// after 300 s for saving, 15 s for the request, or at once for other keys. By
					// then that may be a later dialog.
					new Thread(new Runnable() {
							public void run() {
								try {
									if("주소저장".equals(key1)){
										Thread.sleep(300000);
									}else if("zonedetaillist".equals(key1)){
										Thread.sleep(15000);
									}else{
										Thread.sleep(0);
									}
								} catch (Throwable t) {}
								
								try{mProgress.dismiss();}catch(Exception e){}
							}
						}).start();
				}catch(Exception e){
					
				}
				
			}
		});
		
	}
	
	public void ZoneDetailList(String param6){
		try{
			String url = "https://www.delivery-center.example/appdata/deliveryadm/deliveryadmload.asp";
			// jHandler is handed to the thread, and the reply comes back through it.
			JusoThread pThread = new JusoThread("zonedetaillist", StringUtils.SpamKey(), settingManager.getCenterId(), param6, url, jHandler);
			pThread.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if(v==tv_save){
				tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}else if(v==tv_close){
				tv_close.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
			
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			if(v==tv_save){
				tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}else if(v==tv_close){
				tv_close.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
		return false;
	}
	
	/**
	 * Writes jm_int1 for the row whose mcode matches and mirrors the value into arrayCheck. Any
	 * str other than "0" counts as checked.
	 */
	public void DB_Update(int position, String str, String code){
		DataHelper db = new DataHelper(InsertDBtoSelect.this);
		db.update("juso_master", new String[]{"jm_int1"}, new String[]{str}, "mcode=?", new String[]{code});
		db.close();
		try{
			if("0".equals(str)){
				arrayCheck.set(position, "0");
			}else{
				arrayCheck.set(position, "1");
			}
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Runs on the main thread through Request_Process. It clears both tables and then refills them
	 * from the first parsed item.
	 */
	public void JusoInsert(ArrayList<Json_Info> Items){
		DataHelper db = new DataHelper(InsertDBtoSelect.this);
		
		try{
			// Only a successful reply replaces the stored addresses; any other is a failure.
			if(Items.size()>0 && "1".equals(Items.get(0).results)){
				db.delete("juso_detail", null, null);
				db.delete("juso_group", null, null);
			}else{
				// An empty Items list makes get(0) throw, which also lands in the failure branch
				// below.
				throw new Exception("results " + Items.get(0).results);
			}
			
			// rows_detail is a JSON array string. A row is inserted only when both code and dcode
			// are non-empty; a missing gno is stored as "".
			JSONArray rows_detail = new JSONArray(Items.get(0).rows_detail);
			// results was already checked above, so only the length test matters here.
			if("1".equals(Items.get(0).results) && rows_detail.length()>0){
				for(int i=0;i<rows_detail.length();i++){
					
					if(!StringUtils.isEmpty(rows_detail.getJSONObject(i).getString("code"))
							&& !StringUtils.isEmpty(rows_detail.getJSONObject(i).getString("dcode"))){
							String mGno = "";
							try{
								mGno = rows_detail.getJSONObject(i).getString("gno");
							}catch(Exception e){}
						
							db.insertDetail(rows_detail.getJSONObject(i).getString("code") /*지역코드*/
											, rows_detail.getJSONObject(i).getString("dcode")/*주소코드*/
											, rows_detail.getJSONObject(i).getString("daddr") /*동리명*/
											, rows_detail.getJSONObject(i).getString("dbunji") /*지번*/
											, rows_detail.getJSONObject(i).getString("dnewdong") /*새주소동*/
											, rows_detail.getJSONObject(i).getString("dnewbunji") /*새주소지번*/
											, mGno);
					}
				}
			}
			
			// A group row needs a non-empty gno. A missing gname is stored as "".
			JSONArray rows_group = new JSONArray(Items.get(0).rows_group);
			if("1".equals(Items.get(0).results) && rows_group.length()>0){
				for(int i=0;i<rows_group.length();i++){
					if(!StringUtils.isEmpty(rows_group.getJSONObject(i))
							&& !rows_group.getJSONObject(i).getString("gno").equals("")){
							String mGno = "";
							try{
								mGno = rows_group.getJSONObject(i).getString("gno");
							}catch(Exception e){}
							
							String mGname = "";
							try{
								mGname = rows_group.getJSONObject(i).getString("gname");
							}catch(Exception e){}
							
							db.insertGroup(mGno, mGname);
					}
				}
			}
		}catch(Exception e){
			// On failure the screen stays open with a toast so the user can retry. The tables may
			// already have been cleared.
			try{mProgress.dismiss();}catch(Exception e1){}
			Toast.makeText(getApplicationContext(), "저장실패", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			db.close();
			return;
		}
		
		// On success the screen closes with "juso" = "ok".
		try{
			mProgress.dismiss();
			Toast.makeText(getApplicationContext(), "저장완료", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.putExtra("juso", "ok");
			setResult(RESULT_OK, intent);
			finish();
		}catch(Exception e){}
		
		db.close();
	}
	
	/**
	 * Renders each AddrItem as a checkbox row. Check state comes from arrayCheck rather than from
	 * the view, because row views are reused.
	 */
	private class CustomAdapter extends ArrayAdapter<AddrItem> {
		private ArrayList items;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList objects) {
			super(context, textViewResourceId, objects);
			this.items = objects;
		}
		
		public long getItemId(int position) {
            return super.getItemId(position);
        }

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {

				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.insertdbtoselect_item, null);

			}

			// The position given by the list indexes items and arrayCheck alike, so those lists
			// must stay the same length.
			final AddrItem p = (AddrItem) items.get(position);
			if (p != null) {
				
				CheckBox cb_addr = (CheckBox) v.findViewById(R.id.cb_addr);
				cb_addr.setTag(position);
				cb_addr.setFocusable(false);
				cb_addr.setText((p.getGugun() + " " + p.getDong() + " " + p.getRi()).trim());
				// The listener is attached before setChecked below. On a reused view, setChecked
				// therefore calls DB_Update for this position with the value arrayCheck already
				// holds, which writes the same jm_int1 again.
				cb_addr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(isChecked){
							DB_Update(position, "1", p.getCode());
						}else{
							DB_Update(position, "0", p.getCode());
						}
					}
				});
				
				try{
					if("1".equals(arrayCheck.get(position))){
						arrayCheck.set(position, "1");
						cb_addr.setChecked(true);
					}else{
						arrayCheck.set(position, "0");
						cb_addr.setChecked(false);
					}
				}catch(Exception e){
					
				}
				
			}
			return v;
		}
	}
	
	/**
	 * One juso_master row. onCreate always passes "" for addr, centerip and centername, so only
	 * code and the four name parts carry data.
	 */
	class AddrItem{
		String code;
		String addr;
		String sido;
		String gugun;
		String dong;
		String ri;
		String centerip;
		String centername;
		
		public AddrItem(String code, String addr, String sido, String gugun, String dong, String ri, String centerip, String centername){
			this.code = code;
			this.addr = addr;
			this.sido = sido;
			this.gugun = gugun;
			this.dong = dong;
			this.ri = ri;
			this.centerip = centerip;
			this.centername = centername;
		}
		
		String getCode(){
			return this.code;
		}
		String getAddr(){
			return this.addr;
		}
		String getSido(){
			return this.sido;
		}
		
		String getGugun(){
			return this.gugun;
		}
		
		String getDong(){
			return this.dong;
		}
		
		String getRi(){
			return this.ri;
		}
		
		String getCenterIp(){
			return this.centerip;
		}
		
		String getCenterName(){
			return this.centername;
		}
		
	}
	
}
