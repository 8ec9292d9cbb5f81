/*
 * Shows a single incoming message as a dimmed popup whose title and text depend on the "process"
 * extra: BalanceAccount, DeliveryQNA, MessageTime or Notification. onCreate copies the Intent
 * extras into fields, which onClick and Process reuse later. Tapping tv_process calls Process,
 * which marks the matching gcmmessage row read, broadcasts the new unread count and closes; for a
 * DeliveryQNA message with a phone number, tapping the main area offers to call it. The static
 * isview flag is true from the end of onCreate until onDestroy.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.galvazo.util.StringUtils;

public class GcmMsg_Popup extends Activity implements View.OnClickListener, View.OnTouchListener{

	/**
	 * Public static so code outside this class can tell whether a popup is on screen; it is shared
	 * by all instances, so destroying any one popup sets it false.
	 */
	public static boolean isview = false;
	LinearLayout ll_1;
	LinearLayout ll_2;
	LinearLayout ll_3;
	LinearLayout ll_4;
	LinearLayout ll_main;
	TextView tv_title;
	TextView tv_message;
	TextView tv_process;
	
	/**
	 * The process extra, read once in onCreate; it selects both the texts shown and which where
	 * clause Process uses.
	 */
	String strProcess;
	String strMsrl;
	String strRiderTel;
	String strRiderName;
	String strGcmMsg;
	/**
	 * Phone number for DeliveryQNA messages; used both to dial and as the ridertel value when
	 * marking that message read.
	 */
	String strGcmTel;
	String strMessageTime;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// * 백그라운드 투명처리
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = (float) 0.7; 
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.gcmmsg_popup);
		
		ll_1 = (LinearLayout)findViewById(R.id.ll_1);
		ll_2 = (LinearLayout)findViewById(R.id.ll_2);
		ll_3 = (LinearLayout)findViewById(R.id.ll_3);
		ll_4 = (LinearLayout)findViewById(R.id.ll_4);		
		ll_1.setOnClickListener(GcmMsg_Popup.this);
		ll_2.setOnClickListener(GcmMsg_Popup.this);
		ll_3.setOnClickListener(GcmMsg_Popup.this);
		ll_4.setOnClickListener(GcmMsg_Popup.this);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_message = (TextView)findViewById(R.id.tv_message);
		tv_process = (TextView)findViewById(R.id.tv_process);
		tv_process.setOnClickListener(GcmMsg_Popup.this);
		tv_process.setOnTouchListener(GcmMsg_Popup.this);
		
		ll_main = (LinearLayout)findViewById(R.id.ll_main);
		// ll_main is the only view whose click can lead to a phone call; see onClick.
		ll_main.setOnClickListener(GcmMsg_Popup.this);
		
		
		//*현재 처리에 대한 구분값을 받는다.
		strProcess = getIntent().getStringExtra("process");
		strMsrl = getIntent().getStringExtra("msrl");
		strRiderTel = getIntent().getStringExtra("ridertel");
		strRiderName = getIntent().getStringExtra("ridername");
		strGcmMsg = getIntent().getStringExtra("gcmmsg");
		strGcmTel = getIntent().getStringExtra("gcmtel");
		strMessageTime = getIntent().getStringExtra("messagetime");
		
		
		// For BalanceAccount the rider name is placed before the message on its own line; any
		// process value not matched below leaves the layout's own title, message and button text
		// unchanged.
		if("BalanceAccount".equals(strProcess)){
			tv_title.setText("정산요청");
			tv_message.setText(strRiderName + "입니다.\n" + strGcmMsg);
			tv_process.setText("확인");
		}else if("DeliveryQNA".equals(strProcess)){
			tv_title.setText("배달대행 문의");
			tv_message.setText(strGcmMsg);
			tv_process.setText("확인");
		}else if("MessageTime".equals(strProcess)){
			// MessageTime takes its title from a separate msgtitle extra instead of a fixed
			// string.
			tv_title.setText(getIntent().getStringExtra("msgtitle"));
			tv_message.setText(strGcmMsg);
			tv_process.setText("확인");
		}else if("Notification".equals(strProcess)){
			tv_title.setText("공지사항");
			tv_message.setText(strGcmMsg);
			tv_process.setText("확인");
		}				
		

		
		//현재 Activity 화면 Show 상태를 true 로 세팅
		isview = true;
	}
	
	@Override
	public void onClick(View v) {
		if(v == ll_1 || v == ll_2 || v == ll_3 || v == ll_4){
			finish();
		}else if(v == tv_process){
			// Process finishes the activity, but finish() only schedules the close, so the
			// notification with id 1 is still cancelled below.
			Process(strProcess);
			
			//* 알림바 동작 cancel
			NotificationManager nm = (NotificationManager) GcmMsg_Popup.this.getSystemService(GcmMsg_Popup.this.NOTIFICATION_SERVICE);
			nm.cancel(1);
		}else if(v == ll_main){
			// Only a DeliveryQNA message with a non-empty gcmtel offers a call; for other types a
			// tap on ll_main does nothing.
			if("DeliveryQNA".equals(strProcess) && !StringUtils.isEmpty(strGcmTel)){
				
				new AlertDialog.Builder(GcmMsg_Popup.this)
			    .setMessage("전화 연결 하시겠습니까?")
			    .setPositiveButton("전화연결", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) { 
			        	dialog.dismiss();
			        	// ACTION_CALL dials strGcmTel directly rather than opening the dialer.
			        	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + strGcmTel));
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
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared after super.onDestroy so isview reads false once this popup is gone.
		isview = false;
	}

	
	/**
	 * 확인 클릭 이밴트 
	 * @param process => 현재 처리에 대한 구분값을 받는다.
	 */
	public void Process(String process){
		try{
			
			// The four branches differ only in the where clause: BalanceAccount matches msrl plus
			// strRiderTel, DeliveryQNA matches msrl plus strGcmTel, and Notification and
			// MessageTime match msrl alone. An unknown process updates nothing and sends no
			// broadcast.
			if("BalanceAccount".equals(process)){
				//* 기존 메세지 읽음 처리
				GCMDB mDBHelper = new GCMDB(GcmMsg_Popup.this);
				String[] strFields = new String[]{"msg_check"};
				String[] strValues = new String[]{"1"};
				
				String strWhere = "msrl=? and ridertel=?";
				String[] strWhereValue = new String[]{strMsrl, strRiderTel};
				mDBHelper.update("gcmmessage", strFields, strValues, strWhere, strWhereValue);
				
				//-- :: 배지(배지상태 업데이트한다.) :: --//
				try{
					// After the update, counts every row still unread and broadcasts that number
					// with this package and the Splash class as the badge value; errors here are
					// logged and the helper is still closed.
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
			}else  if("DeliveryQNA".equals(process)){
				
				//* 기존 메세지 읽음 처리
				GCMDB mDBHelper = new GCMDB(GcmMsg_Popup.this);
				String[] strFields = new String[]{"msg_check"};
				String[] strValues = new String[]{"1"};
				
				String strWhere = "msrl=? and ridertel=?";
				String[] strWhereValue = new String[]{strMsrl, strGcmTel};
				mDBHelper.update("gcmmessage", strFields, strValues, strWhere, strWhereValue);
				
				//-- :: 배지(배지상태 업데이트한다.) :: --//
				try{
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
			}else  if("Notification".equals(process)){
				
				//* 기존 메세지 읽음 처리
				GCMDB mDBHelper = new GCMDB(GcmMsg_Popup.this);
				String[] strFields = new String[]{"msg_check"};
				String[] strValues = new String[]{"1"};
				
				String strWhere = "msrl=? ";
				String[] strWhereValue = new String[]{strMsrl};
				mDBHelper.update("gcmmessage", strFields, strValues, strWhere, strWhereValue);
				
				//-- :: 배지(배지상태 업데이트한다.) :: --//
				try{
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
			}else  if("MessageTime".equals(process)){
				
				//* 기존 메세지 읽음 처리
				GCMDB mDBHelper = new GCMDB(GcmMsg_Popup.this);
				String[] strFields = new String[]{"msg_check"};
				String[] strValues = new String[]{"1"};
				
				String strWhere = "msrl=? ";
				String[] strWhereValue = new String[]{strMsrl};
				mDBHelper.update("gcmmessage", strFields, strValues, strWhere, strWhereValue);
				
				//-- :: 배지(배지상태 업데이트한다.) :: --//
				try{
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
			}
			
		}catch(Exception e){}
		
		
		finish();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Press shows the off background with dark red text and release restores the on background
		// with white text; unlike GcmMsg_History this calls setBackgroundDrawable on every SDK
		// level, and although the colour is set outside the v check, only tv_process registers
		// this listener.
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			if(v == tv_process){
				tv_process.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off) );
			}
			tv_process.setTextColor(Color.parseColor("#A90000"));
		}else if(event.getAction()==MotionEvent.ACTION_UP){
			if(v == tv_process){
				tv_process.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on) );
			}
			tv_process.setTextColor(Color.parseColor("#ffffff"));
		}
		
		// Returning false lets the click still reach onClick.
		return false;
	}
}
