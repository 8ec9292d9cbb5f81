/*
 * Shows the unread entries of the gcmmessage table as a dimmed list screen and lets the user mark
 * them all read. onCreate loads each row whose msg_check is "0" into arrayitem and its msrl into
 * aStrMsrl, and CustomAdapter draws those items. Tapping tv_process runs Process, which sets
 * msg_check to "1" for exactly the msrl values captured at load time, broadcasts the remaining
 * unread count and closes the screen. Tapping one of the four outer layouts closes it without
 * changing the table.
 */
package kr.co.galvazo.deliveryadm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.galvazo.util.StringUtils;

public class GcmMsg_History extends Activity implements View.OnClickListener, View.OnTouchListener{
	
	LinearLayout ll_1;
	LinearLayout ll_2;
	LinearLayout ll_3;
	LinearLayout ll_4;
	TextView tv_process;
	ListView lv_list;
	
	/**
	 * Variable
	 */
	CustomAdapter customAdapter;
	/**
	 * Same list object that CustomAdapter renders; onItemClick reads it by list position, so its
	 * order must match the rows on screen.
	 */
	ArrayList<Custom_Item> arrayitem;
	/**
	 * msrl of each loaded row, index-aligned with arrayitem; Process marks only these ids read, so
	 * a message stored after onCreate stays unread.
	 */
	String aStrMsrl[];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// * 백그라운드 투명처리
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		// A fresh LayoutParams replaces the window attributes; FLAG_DIM_BEHIND with dimAmount 0.7
		// darkens whatever lies behind this screen.
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = (float) 0.7; 
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.gcmmsg_history);
		
		ll_1 = (LinearLayout)findViewById(R.id.ll_1);
		ll_2 = (LinearLayout)findViewById(R.id.ll_2);
		ll_3 = (LinearLayout)findViewById(R.id.ll_3);
		ll_4 = (LinearLayout)findViewById(R.id.ll_4);
		ll_1.setOnClickListener(GcmMsg_History.this);
		ll_2.setOnClickListener(GcmMsg_History.this);
		ll_3.setOnClickListener(GcmMsg_History.this);
		ll_4.setOnClickListener(GcmMsg_History.this);
		
		tv_process = (TextView)findViewById(R.id.tv_process);
		tv_process.setOnClickListener(GcmMsg_History.this);
		// The touch listener only swaps the button's look on press and release; the action itself
		// comes from onClick, which still fires because onTouch returns false.
		tv_process.setOnTouchListener(GcmMsg_History.this);		
		
		lv_list = (ListView)findViewById(R.id.lv_list);
		
		arrayitem = new ArrayList<Custom_Item>();
		
		GCMDB dbHelper = new GCMDB(GcmMsg_History.this);
		// Only unread rows (msg_check "0") are loaded; an empty result gives a zero-length
		// aStrMsrl and an empty list, and Process then updates nothing.
		Cursor c = dbHelper.query("gcmmessage", null, "msg_check=?", new String[]{"0"}, "datetime");
		c.moveToFirst();
		
		aStrMsrl = new String[c.getCount()];
		// The cursor is advanced once per pass, so the loop runs exactly getCount() times and
		// never reads past the last row.
		for(int i=0; i < c.getCount(); i++){
			Custom_Item ci = new Custom_Item(c.getString(c.getColumnIndex("msrl"))
											,c.getString(c.getColumnIndex("datetime"))
											,c.getString(c.getColumnIndex("ridertel"))
											,c.getString(c.getColumnIndex("ridername"))
											,c.getString(c.getColumnIndex("gcmmsg"))
											,c.getString(c.getColumnIndex("msg_check")));
			arrayitem.add(ci);
			aStrMsrl[i] = c.getString(c.getColumnIndex("msrl"));
			c.moveToNext();	
		}
		// Cursor and helper are closed here; Process opens its own GCMDB later.
		c.close();
		dbHelper.close();
		
		customAdapter = new CustomAdapter(GcmMsg_History.this, R.layout.gcmmsg_history_item, arrayitem);
		lv_list.setAdapter(customAdapter);
		lv_list.setOnItemClickListener(mItemClickListener);		
	}
	
	@Override
	public void onClick(View v) {
		if(v == ll_1 || v == ll_2 || v == ll_3 || v == ll_4){
			finish();
		}else if(v == tv_process){
			// Process calls finish(), but that only schedules the close, so the notification with
			// id 1 is still cancelled below.
			Process();
			
			//* 알림바 동작 cancel
			NotificationManager nm = (NotificationManager) GcmMsg_History.this.getSystemService(GcmMsg_History.this.NOTIFICATION_SERVICE);
			nm.cancel(1);
		}
	}
	
	@SuppressLint("NewApi") @SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Below Jelly Bean the view has no setBackground method, so the older
		// setBackgroundDrawable call is used there; both branches set the same drawable.
		int sdk = android.os.Build.VERSION.SDK_INT;
		
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(v == tv_process){
				if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN){
					tv_process.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off) );
				}else{
					tv_process.setBackground(getResources().getDrawable(R.drawable.drawable_button_background_off) );
				}
				tv_process.setTextColor(Color.parseColor("#A90000"));
			}
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			if(v == tv_process){
				if(sdk < android.os.Build.VERSION_CODES.JELLY_BEAN){
					tv_process.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on) );
				}else{
					tv_process.setBackground(getResources().getDrawable(R.drawable.drawable_button_background_on) );
				}
				tv_process.setTextColor(Color.parseColor("#ffffff"));
			}
		}
		// Returning false leaves the event unconsumed so normal click handling still reaches
		// onClick.
		return false;
	}
	
	
	/**
	 * 리스트 클릭 이밴트 
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id ) {
			final Custom_Item p = arrayitem.get(position);
			
			// Only rows whose ridername is the marker "deliveryqna-gcm" and that carry a phone
			// number offer a call; for them ridertel holds the number to dial, and a tap on any
			// other row does nothing.
			if("deliveryqna-gcm".equals(p.getRiderName()) && !StringUtils.isEmpty(p.getRiderTel())){
				new AlertDialog.Builder(GcmMsg_History.this)
			    .setMessage("전화 연결 하시겠습니까?")
			    .setPositiveButton("전화연결", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	dialog.dismiss();
			        	// ACTION_CALL places the call directly instead of opening the dialer.
			        	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + p.getRiderTel()));
						startActivity(intent);
						
			        }
			     })
			     .setNegativeButton("닫기", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	dialog.dismiss();
			        }
			     })
			    .show();
			}
		}
	};
	
	
	/**
	 * 리스트 아이템 
	 */	
	class Custom_Item{
		String msrl;
		String datetime;
		String ridertel;
		String ridername;
		String gcmmsg;
		String msg_check;
		
		public Custom_Item(String Msrl, String DateTime, String RiderTel, String RiderName, String GcmMsg, String Msg_check){
			msrl = Msrl;
			datetime = DateTime;
			ridertel = RiderTel;
			ridername = RiderName;
			gcmmsg = GcmMsg;
			msg_check = Msg_check;
		}		

		String getMsrl(){
			return msrl;
		}
		String getDateTime(){
			return datetime;
		}
		String getRiderTel(){
			return ridertel;
		}
		String getRiderName(){
			return ridername;
		}
		
		String getGcmMsg(){
			return gcmmsg;
		}
		 
		String getMsgCheck(){
			return msg_check;	
		}
	}
	
	/**
	 * 리스트 아답터 
	 */	
	private class CustomAdapter extends ArrayAdapter<Custom_Item>{
		/**
		 * Holds the same list passed to the super constructor, so items.get(position) and the
		 * adapter's own data agree.
		 */
		private ArrayList items;
		
		public CustomAdapter(Context context, int textViewResourceId, ArrayList items) {
			super(context, textViewResourceId, items);
			
			this.items = items;
		}
		
		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A non-null convertView is a recycled row, so inflation happens only for new rows;
			// every field below is reset because a reused row keeps its old text and visibility.
			if(v == null){
				
				//* 리스트 항목 뷰 생성
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.gcmmsg_history_item, null);
			}
			final Custom_Item p = (Custom_Item) items.get(position);
			if(p != null){
				TextView tv_ridertel = (TextView) v.findViewById(R.id.tv_ridertel);
				TextView tv_ridername = (TextView) v.findViewById(R.id.tv_ridername);
				TextView tv_datetime = (TextView) v.findViewById(R.id.tv_datetime);
				TextView tv_message = (TextView) v.findViewById(R.id.tv_message);
				
				tv_ridertel.setText(p.getRiderTel());
				tv_ridername.setText(p.getRiderName());
				
				// Exactly one of name and phone is shown: rows with no name or with the
				// "deliveryqna-gcm" marker show the phone number, all others show the name.
				if(StringUtils.isEmpty(p.getRiderName())){
					tv_ridername.setVisibility(View.GONE);
					tv_ridertel.setVisibility(View.VISIBLE);
				}else if("deliveryqna-gcm".equals(p.getRiderName()) ){
					tv_ridername.setVisibility(View.GONE);
					tv_ridertel.setVisibility(View.VISIBLE);
				}else{
					tv_ridername.setVisibility(View.VISIBLE);
					tv_ridertel.setVisibility(View.GONE);
				}				
				
				String strDateTime = p.getDateTime();
				
				//* 날짜 수정(초를 삭제한다.)
				if(strDateTime.length() == 19){					
					strDateTime = p.getDateTime().substring(5, 16);
					tv_datetime.setText(strDateTime);
				}else{
					tv_datetime.setText(p.getDateTime());
				}
				tv_message.setText(p.getGcmMsg());		
			}
			
			return v;
		}	
	}
	
	/**
	 * 확인 클릭 이밴트 
	 */
	public void Process(){
		
		
		//* 기존 메세지 읽음 처리
		try{
			GCMDB mDBHelper = new GCMDB(GcmMsg_History.this);
			String[] strFields = new String[]{"msg_check"};
			String[] strValues = new String[]{"1"};
			
			String strWhere = "msrl=?";
			String[] strWhereValue;
			
			// One update per captured msrl; a row inserted after onCreate is not in aStrMsrl and
			// keeps msg_check "0".
			for(int i=0; i < aStrMsrl.length; i++){
				strWhereValue = new String[]{aStrMsrl[i]};
				mDBHelper.update("gcmmessage", strFields, strValues, strWhere, strWhereValue);
			}
							
			//-- :: 배지(배지상태 업데이트한다.) :: --//
			try{
				// Counts the rows still unread after the updates and sends that number, with this
				// package and the Splash class name, in the badge update broadcast; a failure here
				// is logged and does not stop the helper from being closed.
				Cursor cc = mDBHelper.query("gcmmessage", null, "msg_check=?", new String[]{"0"}, null);
				int mBadgeCount = cc.getCount();
				
				Intent mBadges = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
				mBadges.putExtra("badge_count", mBadgeCount);
				mBadges.putExtra("badge_count_package_name", "kr.co.galvazo.deliveryadm");
				mBadges.putExtra("badge_count_class_name", "kr.co.galvazo.deliveryadm.Splash");
				sendBroadcast(mBadges);	
				
				cc.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			
			mDBHelper.close();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		// Runs whether or not the database work threw, so the screen always closes after the
		// confirm tap.
		finish();
	}
}
