/*
 * Shows a dimmed, dialog-style screen where the user types the current password and the new one
 * twice, then asks the server to change it. Tapping send runs Request_Process, which shows a
 * progress dialog, runs setModifyPW 100 ms later and starts a five-second timer that closes the
 * dialog. setModifyPW checks the input and starts a PostThread with AES-encoded fields. jHandler
 * then parses the reply and either closes the screen or shows the server's message.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

public class ModifyPW extends Activity implements View.OnClickListener,	View.OnTouchListener {
	EditText et_pw, et_changepw1, et_changepw2;
	Button bt_send, bt_cancel;
	LinearLayout ll_1, ll_2;

	ProgressDialog mProgress;
	Handler mHandler;
	
	SettingManager settingManager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Dims whatever lies behind this window to 70 percent, so the screen reads as a popup over
		// the previous one.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.7f;
		getWindow().setAttributes(lpWindow);
		setContentView(R.layout.modifypw);

		settingManager = SettingManager.getInstance(this);
		mHandler = new Handler();

		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);
		bt_send.setOnTouchListener(this);

		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		bt_cancel.setOnTouchListener(this);

		et_pw = (EditText) findViewById(R.id.et_pw);
		
		et_changepw1 = (EditText) findViewById(R.id.et_changepw1);
		et_changepw2 = (EditText) findViewById(R.id.et_changepw2);

		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);

		// The two outer layouts act as the backdrop, so a tap outside the form closes the screen
		// just as cancel does.
		ll_1.setOnClickListener(this);
		ll_2.setOnClickListener(this);

	}

	public void onClick(View v) {
		if (v == bt_send) {
			Request_Process();
		} 
		else if (v == bt_cancel || v == ll_1 || v == ll_2) {
			finish();
		}
	}
	
	/**
	 * Swaps the button background to the pressed look on down and back on up; it returns false so
	 * the click listener still receives the tap.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == bt_send) {
				bt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			} else if (v == bt_cancel) {
				bt_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}

		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == bt_send) {
				bt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			} else if (v == bt_cancel) {
				bt_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
		return false;
	}
	
	public void Request_Process() {
		runOnUiThread(new Runnable() {
			public void run() {
			try {
				// On the first request mProgress is still null, so this throws and the empty catch
				// absorbs it.
				mProgress.dismiss();}catch(Exception e){}

				mProgress = ProgressDialog.show(ModifyPW.this, "",
				"잠시만 기다려주세요...", true);

			// The 100 ms delay lets the progress dialog appear before the input is checked and the
			// request is built.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					try {
						setModifyPW();
					} catch (Exception e) {
						try{mProgress.dismiss();}catch(Exception e1){}
						e.printStackTrace();
					}
				}				
			}, 100);

			try {
				// Closes the progress dialog after 5000 ms whether or not a reply has arrived, so
				// it cannot stay up indefinitely.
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
	 * Receives the PostThread reply as the "result" string in the message data and parses it into
	 * Json_Info items; only the first item is examined.
	 */
	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				String mResult = bundle.getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();

				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				
				try{mProgress.dismiss();}catch(Exception e){}
				
				if (Items.size() > 0) {
					// A reply whose key1 is not "modifypw", or an empty list, is ignored apart
					// from closing the dialog.
					if ("modifypw".equals(Items.get(0).key1)) {
						// Success needs results "1" and a positive records count; records "0"
						// shows the server's message instead. A non-numeric count throws and lands
						// in the outer catch.
						if ("1".equals(Items.get(0).results) && (Integer.parseInt(Items.get(0).records) > 0)) {
							Toast.makeText(getApplicationContext(),Items.get(0).returnmsg ,Toast.LENGTH_SHORT).show();
							// Replaces the stored password with the new one only when the
							// remember-password setting is "1".
							if ("1".equals(settingManager.getRememberPw())) settingManager.setPW(et_changepw1.getText().toString());
							finish();
						} 
						else {
							new AlertDialog.Builder(ModifyPW.this).setMessage(Items.get(0).returnmsg).setNegativeButton("닫기", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int arg1) {
									dialog.dismiss();
								}
							}).show();
						}
					}
				}
			} catch (Exception e) {
				try{mProgress.dismiss();}catch(Exception e1){}
				e.printStackTrace();
			}
		}
	};
	
	public void setModifyPW() {
		try {
			String mPW = et_pw.getText().toString();

			// An empty current password stops here, and the dialog is closed because no request
			// will follow.
			if (StringUtils.isEmpty(mPW) || mPW.length() == 0) {
				Toast.makeText(getApplicationContext(), "기존 비밀번호를 입력하시기 바랍니다." , Toast.LENGTH_SHORT).show();
				try{mProgress.dismiss();}catch(Exception e1){}
			} else {
				String changePW1 = et_changepw1.getText().toString();
				String changePW2 = et_changepw2.getText().toString();
				// The two new-password fields must match exactly; two empty fields also count as
				// equal.
				if(changePW1.equals(changePW2)){

					HashMap<String, String> hm = new HashMap<String, String>();
					// jHandler acts only on a reply whose key1 is "modifypw"; params 1 to 4 carry
					// the phone number, ID, old password and new password, each AES-encoded.
					hm.put("key1", "modifypw");
					hm.put("key2", StringUtils.SpamKey());
					hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
					hm.put("param2", AES_Convert.Encode(settingManager.getID()));
					hm.put("param3", AES_Convert.Encode(mPW));
					hm.put("param4", AES_Convert.Encode(changePW1));

					String url = "https://api.orderhub.example/app.delivery/app.delivery.f.edit.php";
					PostThread pThread = new PostThread(hm, url, jHandler);
					pThread.start();
				}
				else{
					Toast.makeText(getApplicationContext(), "변경할 비밀번호가 일치하지 않습니다." , Toast.LENGTH_SHORT).show();
					try{mProgress.dismiss();}catch(Exception e1){}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
