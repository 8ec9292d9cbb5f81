/*
 * Looks up an address from a road name and a building number and hands the match back to the
 * screen that opened it. After a search, RequestProcess shows a progress dialog and calls
 * DaumGeocoder 100 ms later, which posts the input. The reply comes to jHandler. With exactly one
 * match it fills ETC_CallManual's static address fields and finishes with coordinates and
 * new-style address extras; with several it lists them, and picking a row does the same. Cancel, a
 * backdrop tap and Back all finish with RESULT_OK and four empty extras.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;

import kr.co.galvazo.util.StringUtils;

public class NewAddr_Search extends Activity implements View.OnClickListener, View.OnTouchListener{

	EditText et_addr1, et_addr2;
	TextView tv_search, tv_cancel;
	LinearLayout ll_1, ll_2;
	
	ProgressDialog mProgress;
	
	ListView lv_list;
	ArrayList<AddrItem> addritem;
	AddrAdapter addrAdapter;

	/**
	 * 결과값 전송용.
	 */
	String ReceiveX = "";
	String ReceiveY = "";
	String Receive_NewAddress = "";
	String Receive_NewBunji = "";

	/**
	 * Created during field initialisation, so it posts to the main thread; it delays the lookup
	 * until the progress dialog is shown.
	 */
	Handler mHandler = new Handler();
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.newaddr_search);
		et_addr1 = (EditText)findViewById(R.id.et_addr1);
		et_addr2 = (EditText)findViewById(R.id.et_addr2);
		// Asks the keyboard to open in numeric mode for the building number.
		et_addr2.setPrivateImeOptions("defaultInputmode=numeric");

		tv_search = (TextView)findViewById(R.id.tv_search);
		tv_cancel = (TextView)findViewById(R.id.tv_cancel);
		
		tv_search.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		
		tv_search.setOnTouchListener(this);
		tv_cancel.setOnTouchListener(this);
		
		lv_list = (ListView)findViewById(R.id.lv_list);
		addritem = new ArrayList<AddrItem>();
		
		ll_1 = (LinearLayout)findViewById(R.id.ll_1);
		ll_2 = (LinearLayout)findViewById(R.id.ll_2);
		
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
	}
	
	public void onClick(View v) {
		if(v == tv_search){
			// Both fields are trimmed before the empty check, so input made only of spaces is
			// rejected and no request is sent.
			if(et_addr1.getText().toString().trim().length() == 0){
				Toast.makeText(getApplicationContext(), "도로명을 입력하세요.", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(et_addr2.getText().toString().trim().length() == 0){
				Toast.makeText(getApplicationContext(), "건물번호를 입력하세요.", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The key chooses the lookup inside RequestProcess; any other key would show the
			// dialog, send nothing and close it only after the five-second timer.
			RequestProcess("DaumGeocoder");
		}
		else if (v == tv_cancel || v == ll_1 || v == ll_2) {
			// Empty strings rather than missing extras, so the receiver always finds all four keys
			// set.
			Intent intent = new Intent();
			intent.putExtra("receiveX", "");
			intent.putExtra("receiveY", "");
			intent.putExtra("receive_newAddress", "");
			intent.putExtra("receive_newBunji", "");
			setResult(RESULT_OK, intent);
			
			this.finish();	
		}

	}

	public void RequestProcess(final String key1) {
		NewAddr_Search.this.runOnUiThread(new Runnable() {
			public void run() {
				// The first call finds mProgress null; the resulting exception is swallowed.
				try{mProgress.dismiss();}catch(Exception e){}
				mProgress = ProgressDialog.show(NewAddr_Search.this, "",
						"잠시만 기다려 주세요.", true);

				mHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						if("DaumGeocoder".equals(key1)){
							DaumGeocoder("road");
						}

					} catch (Exception e) {
						try{mProgress.dismiss();}catch(Exception e2){}
						e.printStackTrace();
					}
				}				
				}, 100);

				// Safety timer that closes the progress dialog after 5000 ms even if no reply
				// arrives.
				try {
					new Thread(new Runnable() {
					public void run() {
						try { Thread.sleep(5000); } catch (Throwable t) {}
						try{mProgress.dismiss();}catch(Exception e){}
						}
					}).start();
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * 결과데이터 처리
	 */
	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Declared outside the try so the second block can use the parsed list; a parse
			// failure returns early.
			ArrayList<Json_Info> Items;
			int size;
			try {
				Bundle bundle = msg.getData();
				String mResult = bundle.getString("result");
				Items = new ArrayList<Json_Info>();

				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				
				try{mProgress.dismiss();}catch(Exception e){}
				
				/**
				 * 기본 리스팅 list view의 숨김.
				 */
				try {
					// Hides any earlier result list before the new reply is handled; DataView
					// shows it again only when several matches come back.
					lv_list.setVisibility(View.GONE);
				} catch (Exception e3) {}

				size = Items.size();
			} catch (Exception e) {
				try{mProgress.dismiss();}catch(Exception e1){}
				e.printStackTrace();
				return;
			}

			try {
				if (size > 0) {
					// Only replies whose process is "road" are handled; anything else is dropped
					// silently.
					if ("road".equals(Items.get(0).process)) {
						if ("1".equals(Items.get(0).results) && (Integer.parseInt(Items.get(0).records) > 0)) {
							// records "1" returns at once; records "3", for example, goes to
							// DataView so the user can choose.
							if(1 == Integer.parseInt(Items.get(0).records)){
								// The four parts are joined with spaces and trimmed, so an empty
								// ri such as "A B C " + "" becomes "A B C".
								ETC_CallManual.et_addr1.setText((Items.get(0).sido + " " + Items.get(0).gugun +" " + Items.get(0).dong + " " + Items.get(0).ri).trim());
								ETC_CallManual.et_addr2.setText(Items.get(0).bunji);
								ETC_CallManual.et_addr3.setText(Items.get(0).apt);

								ReceiveX = Items.get(0).ktm_x;
								ReceiveY = Items.get(0).ktm_y;
								
								// If the reply lacks either new-style field, the typed road name
								// and building number are returned instead.
								if(StringUtils.isEmpty(Items.get(0).newaddress) || StringUtils.isEmpty(Items.get(0).newbunji)){
									Receive_NewAddress = et_addr1.getText().toString().trim();
									Receive_NewBunji = et_addr2.getText().toString().trim();
								}
								else{
									Receive_NewAddress = Items.get(0).newaddress;
									Receive_NewBunji = Items.get(0).newbunji;
								}
								
								Intent intent = new Intent();
								intent.putExtra("receiveX", ReceiveX);
								intent.putExtra("receiveY", ReceiveY);
								intent.putExtra("receive_newAddress", Receive_NewAddress);
								intent.putExtra("receive_newBunji", Receive_NewBunji);
								setResult(RESULT_OK, intent);
								
								finish();
							}
							else{
								/**
								 * 리스트출력.
								 */
								DataView(Items);
							}
						}
						else{
							// Shown when results is not "1" or records is 0.
							Toast.makeText(getApplicationContext(), "해당 주소를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
						}
					}
				}

			} catch (Exception e) {}
			
		}
	};
	
	
    /**
     * Back also sets RESULT_OK with four empty extras before closing.
     */
    @Override 
    public void onBackPressed() {
        Intent intent = new Intent();
		intent.putExtra("receiveX", "");
		intent.putExtra("receiveY", "");
		intent.putExtra("receive_newAddress", "");
		intent.putExtra("receive_newBunji", "");
		setResult(RESULT_OK, intent);
        super.onBackPressed();
        finish();
    }
	
	private void DaumGeocoder(String type){
		try{
			// Sends the type ("road"), a spam key, and the trimmed road name and building number;
			// jHandler receives the reply.
			String url = "http://api.orderhub.example/api/daum/newjibun.php";
			PostThread pThread = new PostThread(type, StringUtils.SpamKey(),
					et_addr1.getText().toString().trim(), 
					et_addr2.getText().toString().trim(),
					url, jHandler);
			pThread.start();
	
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds addritem from every parsed item and attaches a new adapter. Rows are inflated in
	 * AddrAdapter.getView, so the layout id passed here only goes to the ArrayAdapter constructor.
	 */
	public void DataView(ArrayList<Json_Info> Items){
		addritem.clear();
		for (int i = 0; i < Items.size(); i++) {
			AddrItem ai = new AddrItem(
					Items.get(i).sido, 
					Items.get(i).gugun, 
					Items.get(i).dong, 
					Items.get(i).ri, 
					Items.get(i).bunji, 
					Items.get(i).apt, 
					Items.get(i).lat, 
					Items.get(i).lng, 
					Items.get(i).ktm_x, 
					Items.get(i).ktm_y);
			addritem.add(ai);
		}
		
		/**
		 * 리스트 출력.
		 */
		lv_list.setVisibility(View.VISIBLE);
		addrAdapter = new AddrAdapter(NewAddr_Search.this, R.layout.calllist_item, addritem);
		lv_list.setAdapter(addrAdapter);
		lv_list.setOnItemClickListener(mItemClickListener);
	}
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// position indexes addritem, the same list the adapter shows, so the tapped row maps
			// to the right item.
			AddrItem p = addritem.get(position);
			
			// On this path the new-style address always comes from the typed input, never from the
			// chosen item.
			Receive_NewAddress = et_addr1.getText().toString().trim();
			Receive_NewBunji = et_addr2.getText().toString().trim();
			
			ETC_CallManual.et_addr1.setText((p.getSido() +" "+ p.getGugun() +" "+ p.getDong()+" "+p.getRi()).trim());
			ETC_CallManual.et_addr2.setText(p.getBunji());
			ETC_CallManual.et_addr3.setText(p.getApt());
			
			Intent intent = new Intent();
			intent.putExtra("receiveX", p.getKtm_X());
			intent.putExtra("receiveY", p.getKtm_Y());
			intent.putExtra("receive_newAddress", Receive_NewAddress);
			intent.putExtra("receive_newBunji", Receive_NewBunji);
			setResult(RESULT_OK, intent);
			
			finish();
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(v == tv_search){
				tv_search.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
			else if(v == tv_cancel){
				tv_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_UP){
			if(v == tv_search){
				tv_search.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
			else if(v == tv_cancel){
				tv_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
		return false;
	}
	
	/**
	 * 주소리스트 항목 정보.
	 */
	class AddrItem{
        String sido;
        String gugun;
        String dong;
        String ri;
        String bunji; 
        String apt;
        String lat; //위도
        String lng; //경도
        String ktm_x; //KTM 좌표(x)
        String ktm_y; //KTM 좌표(y)
        
		public AddrItem(String sido, String gugun, String dong, String ri, String bunji, String apt, String lat, String lng, String ktm_x, String ktm_y) {
			this.sido = sido;
			this.gugun = gugun;
			this.dong = dong;
			this.ri = ri;
			this.bunji = bunji;
			this.apt = apt;
			this.lat = lat;
			this.lng = lng;
			this.ktm_x = ktm_x;
			this.ktm_y = ktm_y;
		}

		String getSido(){return sido;}
		String getGugun(){return gugun;}
		String getDong(){return dong;}
		String getRi(){return ri;}
		String getBunji(){return bunji;}
		String getApt(){return apt;}
		String getLat(){return lat;}
		String getLng(){return lng;}
		String getKtm_X(){return ktm_x;}
		String getKtm_Y(){return ktm_y;}
	}
	
	private class AddrAdapter extends ArrayAdapter<AddrItem> {
		/**
		 * Points at the same list as addritem, so DataView's clear and refill are what this
		 * adapter shows.
		 */
		private ArrayList items;
		
		public AddrAdapter(Context context, int textViewResourceId, ArrayList items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		public long getItemId(int position) {
			return super.getItemId(position);
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Recycled rows are reused and only a null convertView is inflated; every row shows
			// the item at its position.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.newaddr_search_item, null);
			}
			AddrItem p = (AddrItem) items.get(position);
			if (p != null) {
				TextView tv_addr1 = (TextView) v.findViewById(R.id.tv_addr1);
				TextView tv_addr2 = (TextView) v.findViewById(R.id.tv_addr2);
		
				// Rows leave out sido and show gugun, dong and ri, trimmed so an empty ri adds no
				// trailing space.
				tv_addr1.setText((p.getGugun() + " " + p.getDong() + " " + p.getRi()).trim());
				tv_addr2.setText(p.getBunji().trim());
			}
			return v;
		}
	}
}
