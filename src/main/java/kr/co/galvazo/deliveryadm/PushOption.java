/*
 * Shows a dimmed dialog-style screen of five checkboxes that mirror notification and vibration
 * settings held in SettingManager as strings. onCreate restores each box from its stored value,
 * and only after that attaches the change listener. From then on onCheckedChanged writes "1" or
 * "0" back the moment a box is toggled, so there is no separate save step. Tapping either of the
 * two layouts or the close label ends the screen, and the close label also swaps its background
 * while it is pressed.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.co.galvazo.util.SettingManager;

public class PushOption extends Activity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener{
   
	LinearLayout ll_1, ll_2;
	TextView tv_close;
	CheckBox cb_balanceaccounts, cb_deliveryqna, cb_message, cb_alram, cb_vibrate;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A fresh LayoutParams replaces the window attributes so that the content behind this
		// screen is darkened by dimAmount 0.7; this is done before setContentView.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        lpWindow.dimAmount = 0.7f;
        getWindow().setAttributes(lpWindow);
        
		setContentView(R.layout.pushoption);
		
		ll_1 = (LinearLayout)findViewById(R.id.ll_1);
		ll_2 = (LinearLayout)findViewById(R.id.ll_2);
		
		
		// Both layouts route to onClick, which finishes the activity, so tapping either one
		// dismisses the screen.
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);
		
		tv_close = (TextView)findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		tv_close.setOnTouchListener(this);
		
		cb_balanceaccounts = (CheckBox)findViewById(R.id.cb_balanceaccounts);
		cb_deliveryqna = (CheckBox)findViewById(R.id.cb_deliveryqna);
		cb_message = (CheckBox)findViewById(R.id.cb_message);
		cb_alram = (CheckBox)findViewById(R.id.cb_alram);
		cb_vibrate = (CheckBox)findViewById(R.id.cb_vibrate);
		
		
		/* 저장해둔 값 체크 */
		if("1".equals(SettingManager.getInstance(getApplicationContext()).getPush_BalanceAccounts())){
			// Only the exact string "1" checks a box; "0", any other value or null leaves it
			// unchecked, because "1".equals accepts null.
			cb_balanceaccounts.setChecked(true);
		}
		
		if("1".equals(SettingManager.getInstance(getApplicationContext()).getPush_DeliveryQna())){
			cb_deliveryqna.setChecked(true);
		}
		
		if("1".equals(SettingManager.getInstance(getApplicationContext()).getPush_MessageTime())){
			cb_message.setChecked(true);
		}
		
		if("1".equals(SettingManager.getInstance(getApplicationContext()).getCallList1_Alarm())){
			cb_alram.setChecked(true);		
		}
		
		if("1".equals(SettingManager.getInstance(getApplicationContext()).getVibrate())){
			cb_vibrate.setChecked(true);		
		}
		
		
		// Listeners are attached after the boxes are restored so the setChecked calls above do not
		// fire onCheckedChanged and write back the values they were just read from.
		cb_balanceaccounts.setOnCheckedChangeListener(this);
		cb_deliveryqna.setOnCheckedChangeListener(this);
		cb_message.setOnCheckedChangeListener(this);
		cb_alram.setOnCheckedChangeListener(this);
		cb_vibrate.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		
		if(v==ll_1 ||
		   v==ll_2 ||
		   v==tv_close)
		{
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* 버튼 터치시 이미지변경 */
        if(event.getAction() == MotionEvent.ACTION_DOWN){
        	// The pressed look is drawn by hand: ACTION_DOWN sets the "on" background and
        	// ACTION_UP sets the "off" one, and only for the close label.
        	if(v==tv_close){
        		tv_close.setBackgroundDrawable(getResources().getDrawable(
    					R.drawable.drawable_button_background_on));
        	}
        }else if(event.getAction() == MotionEvent.ACTION_UP){
        	if(v==tv_close){
      		
        		tv_close.setBackgroundDrawable(getResources().getDrawable(
    					R.drawable.drawable_button_background_off));
        	}
        }
		// Returning false leaves the event unconsumed, so the click listener still receives the
		// tap and calls finish.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Each box maps to one SettingManager setter and writes "1" when checked and "0" when
		// cleared, once per toggle. A view id not matched here changes nothing.
		if(buttonView.getId() == R.id.cb_balanceaccounts){
			if(isChecked){
				/* 차수입금 알림 */
				SettingManager.getInstance(getApplicationContext()).setPush_BalanceAccounts("1");
			}else{
				SettingManager.getInstance(getApplicationContext()).setPush_BalanceAccounts("0");
			}
		}
		else if(buttonView.getId() == R.id.cb_deliveryqna){
			if(isChecked){
				/* 배달관련 알림 */
				SettingManager.getInstance(getApplicationContext()).setPush_DeliveryQna("1");
			}else{
				SettingManager.getInstance(getApplicationContext()).setPush_DeliveryQna("0");
			}
		}
		else if(buttonView.getId() == R.id.cb_alram){
			if(isChecked){
				/* 신규콜 알림 */
				SettingManager.getInstance(getApplicationContext()).setCallList1_Alarm("1");
			}else{
				SettingManager.getInstance(getApplicationContext()).setCallList1_Alarm("0");
			}
		}
		else if(buttonView.getId() == R.id.cb_message){
			if(isChecked){
				/* 메세지 새벽시간 알림 */
				SettingManager.getInstance(getApplicationContext()).setPush_MessageTime("1");
			}else{
				SettingManager.getInstance(getApplicationContext()).setPush_MessageTime("0");
			}
		}
		else if(buttonView.getId() == R.id.cb_vibrate){
			if(isChecked){
				SettingManager.getInstance(getApplicationContext()).setVibrate("1");
			}else{
				SettingManager.getInstance(getApplicationContext()).setVibrate("0");
			}
		}
	}
}
