/*
 * Shows a dimmed, dialog-style screen for changing one sale's call time. It reads the sale number,
 * company id, company name and current call time from the launching Intent and splits that time
 * into year, month, day, hour, minute and second fields. The date and time picker listeners
 * overwrite those fields and refresh the two labels. Sending formats the fields back into a
 * "yyyy-MM-dd HH:mm:ss" string and closes without a request when the minute-level value is
 * unchanged. Otherwise it starts a background PostThread whose reply arrives in jHandler, which
 * shows the server message and closes on success.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

public class Fragment_CallList_CallTimeEdit extends Activity implements View.OnClickListener {
	
	TextView tv_company, tv_date, tv_time, tv_send, tv_close;
	  
	  /**
	   * Month is kept zero-based, as Calendar and DatePickerDialog use it; every label and the
	   * outgoing string add 1.
	   */
	  int mYear;
	  int mMonth; 
	  int mDay;  
	  int mHour;
	  int mMinute;
	  /**
	   * No picker changes mSecond, so the parsed (or fallback) seconds are what the outgoing time
	   * string carries.
	   */
	  int mSecond;
	  
	  String strSaleno = "", strCompanyId = "", strCompany = "", strCallTime = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.7f;
	    getWindow().setAttributes(lpWindow); 
	    
	    setContentView(R.layout.fragment_calllist_calltimeedit);
	    
	    strSaleno = getIntent().getStringExtra("saleno");
	    strCompanyId = getIntent().getStringExtra("companyid");
	    strCompany = getIntent().getStringExtra("companyname");
	    strCallTime = getIntent().getStringExtra("calltime");
	    
	    // Expects "yyyy-MM-dd HH:mm:ss": the space splits date from time, then "-" and ":" split
	    // the parts, so a month part "03" becomes mMonth 2.
	    try {
	    	sDate = strCallTime.split(" ");
	    	sDate1 = sDate[0].split("\\-");
	    	sTime1 = sDate[1].split("\\:");
	    	mYear = Integer.parseInt(sDate1[0]);
		    mMonth = Integer.parseInt(sDate1[1])-1;
		    mDay = Integer.parseInt(sDate1[2]);
		    
		    mHour = Integer.parseInt(sTime1[0]);
		    mMinute = Integer.parseInt(sTime1[1]);
		    mSecond = Integer.parseInt(sTime1[2]);
	    } catch (Exception e) {
		    Calendar cal = new GregorianCalendar();
		    mYear = cal.get(Calendar.YEAR);
		    mMonth = cal.get(Calendar.MONTH);
		    mDay = cal.get(Calendar.DAY_OF_MONTH);
		    
		    mHour = cal.get(Calendar.HOUR_OF_DAY);
		    mMinute = cal.get(Calendar.MINUTE);
		    mSecond = cal.get(Calendar.SECOND);
	    }
	    
	    tv_company = (TextView)findViewById(R.id.tv_company);
	    tv_date = (TextView)findViewById(R.id.tv_date);
	    tv_time = (TextView)findViewById(R.id.tv_time);
	    tv_send = (TextView)findViewById(R.id.tv_send);
	    tv_close = (TextView)findViewById(R.id.tv_close);
	    
	    tv_date.setOnClickListener(this);
	    tv_time.setOnClickListener(this);
	    tv_send.setOnClickListener(this);
	    tv_close.setOnClickListener(this);
	    
	    tv_company.setText(strCompany);
	    // Labels show only down to minutes; seconds are never displayed.
	    tv_date.setText(String.format("%d-%02d-%02d", mYear,(mMonth+1),mDay));
	    tv_time.setText(String.format("%02d:%02d",mHour, mMinute));
	    
	}
	
	DatePickerDialog.OnDateSetListener mDateSetListener =
	        new DatePickerDialog.OnDateSetListener() {
	            public void onDateSet(DatePicker view, int year,
	                    int monthOfYear, int dayOfMonth) {
	                // 사용자가 입력한 값을 가져온뒤
	                // 그값으로 텍스트뷰를 갱신한다. (monthOfYear는 0부터 시작하기 때문에 +1)
	                mYear = year;
	                mMonth = monthOfYear;
	                mDay = dayOfMonth;
	                tv_date.setText(String.format("%d-%02d-%02d", mYear,(mMonth+1),mDay));
	            }
	        };
	
	/**
	 * Only hour and minute are replaced; mSecond keeps its earlier value.
	 */
	TimePickerDialog.OnTimeSetListener mTimeSetListener =
	        new TimePickerDialog.OnTimeSetListener() {
            public void onTimeSet(TimePicker view, int hourOfDay,
                    int minute) {
                // 사용자가 입력한 값으로 시간, 분을 갱신시킨다.
                mHour = hourOfDay;
                mMinute = minute;
                tv_time.setText(String.format("%02d:%02d",mHour, mMinute));
            }
        };
	
	/**
	 * Split pieces of strCallTime, filled only while onCreate parses it.
	 */
	String[] sDate, sDate1, sTime1;

	@Override
	public void onClick(View v) {
		if (v == tv_date) {
			new DatePickerDialog(this, mDateSetListener,
		            mYear, mMonth, mDay).show();
		} else if (v == tv_time) {
			// The final true opens the picker in 24-hour mode, matching the HH:mm label.
			new TimePickerDialog(this,0,
		            mTimeSetListener, mHour, mMinute, true).show();
		} else if (v == tv_send) {
			CallTimeEdit();
		} else if (v == tv_close) {
			finish();
		}
	}
	
	/**
	 * Runs on the main thread with the response under the "result" key. Only a first item whose
	 * key1 is "dlv_calltime_edit" is handled: results "1" with records above 0 shows the message
	 * and closes, anything else shows the message and keeps the screen open. Parse errors are
	 * swallowed silently.
	 */
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");

				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();

				if (Items.size() > 0) {
					if ("dlv_calltime_edit".equals(Items.get(0).key1)) {
						if ("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0) {
							Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
							finish();
						} else {
							Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
						}
					}
				}

			} catch (Exception e) {

			}
		}
	};
	
	public void CallTimeEdit() {
		try {
			String strParam36 = "";
			try {
				// %04d zero-pads the year; month is shifted back to 1-based here.
				strParam36 = String.format("%04d-%02d-%02d %02d:%02d:%02d",
						mYear,(mMonth+1),mDay, mHour, mMinute, mSecond);
			} catch (Exception e) {}
			
			// Compares only the first 16 characters, "yyyy-MM-dd HH:mm", so a change in seconds
			// alone counts as unchanged and the screen simply closes. A null or shorter
			// strCallTime throws into the outer catch, and nothing is sent.
			if (strCallTime.substring(0, 16).equals(strParam36.substring(0, 16))) {
				finish();
			} else {
				HashMap<String, String> hm = new HashMap<String, String>();

				hm.put("key1","dlv_calltime_edit");
				hm.put("key2", StringUtils.SpamKey());
				// Phone number, server IP and center id go through AES_Convert.Encode; company id,
				// sale number and the new time are sent as plain strings.
				hm.put("param1", AES_Convert.Encode(SettingManager
						.getInstance(getApplicationContext()).getPhoneNumber()));
				
				hm.put("param6", AES_Convert.Encode(SettingManager
						.getInstance(getApplicationContext()).getServerIp()));

				hm.put("param7", AES_Convert.Encode(SettingManager
						.getInstance(getApplicationContext()).getCenterId()));
				
				hm.put("param10", strCompanyId);
				hm.put("param11", strSaleno);
				hm.put("param36", strParam36);
				
				String url = SettingManager.getInstance(getApplicationContext()).getWebServer() + Constants.CENTER_URL_EDIT;
				PostThread pThread = new PostThread(hm, url, jHandler);
				pThread.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
