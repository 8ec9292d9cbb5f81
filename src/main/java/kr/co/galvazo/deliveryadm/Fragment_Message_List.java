/*
 * Shows server messages for a chosen date range and sender type, newest first, and highlights rows
 * newer than a saved check time. Picking a date, changing the spinner or pressing the check button
 * first validates the range with UpdateNow, then calls Request_Process. That shows a progress
 * dialog and, 100 ms later, has MsgList post the query on a background PostThread. The reply
 * reaches jHandler, which parses it and passes the rows to DataView to refill msgarray, the list
 * behind CustomAdapter. While drawing rows the adapter moves the saved check time forward, and the
 * next query reloads it, so rows already seen stop being highlighted.
 */
package kr.co.galvazo.deliveryadm;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

public class Fragment_Message_List extends Fragment implements View.OnClickListener, View.OnTouchListener {

	ListView lv_list;
	TextView text_year1, text_year2;
	Spinner sp_sendtype;
	Button bt_check;
	
	CustomAdapter customAdapter;
	ArrayList<Message_Item> msgarray;
	
	/**
	 * Months are zero-based as Calendar returns them; every formatted date adds 1.
	 */
	int mYear1, mMonth1, mDay1;
	int mYear2, mMonth2, mDay2;
	SettingManager settingManager;
	boolean isAutoRefresh = true;
	/**
	 * Sent as param11: "0" for all, "1" for shop messages and "3" for staff messages, as chosen in
	 * the spinner.
	 */
	String mType = "0";
	String mDateTime1 = "";
	String mDateTime2 = "";
    Handler timerHandler, mHandler;
    /**
     * Both hold "date time" strings and are compared lexicographically, so their ordering depends
     * on a fixed-width, year-first format.
     */
    String CheckTime = "", oldCheckTime = "";
    ProgressDialog mProgress;
    
    /**
     * Builds a fresh fragment with an empty arguments bundle; it does not touch this instance.
     */
    public Fragment_Message_List newInstance() {
		Fragment_Message_List fragment = new Fragment_Message_List();
		
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_list, container, false);
		
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		settingManager = SettingManager.getInstance(getActivity());
		mHandler = new Handler();
		
		msgarray = new ArrayList<Message_Item>();
		
		lv_list = (ListView)view.findViewById(R.id.lv_list);
		text_year1 = (TextView)view.findViewById(R.id.text_year1);
		text_year2 = (TextView)view.findViewById(R.id.text_year2);
		sp_sendtype = (Spinner)view.findViewById(R.id.sp_sendtype);
		bt_check = (Button)view.findViewById(R.id.bt_check);
		
		// Both ends of the range start at today, a zero-length range that UpdateNow always
		// accepts.
		Calendar cal = new GregorianCalendar();
		mYear1 = cal.get(Calendar.YEAR);
		mMonth1 = cal.get(Calendar.MONTH);
		mDay1 = cal.get(Calendar.DAY_OF_MONTH);
		mYear2 = cal.get(Calendar.YEAR);
		mMonth2 = cal.get(Calendar.MONTH);
		mDay2 = cal.get(Calendar.DAY_OF_MONTH);
		
		// On first run no check time is stored, so the current time is seeded; only messages newer
		// than that will be highlighted.
		oldCheckTime = settingManager.getCheck_Time();
		if(oldCheckTime.isEmpty())
		{
			oldCheckTime = StringUtils.DateTime();
			settingManager.setCheck_Time(oldCheckTime);
		}
		
		customAdapter = new CustomAdapter(getActivity(), R.layout.calllist_item, msgarray);
		lv_list.setAdapter(customAdapter);
		
		String[] SendType = { "전체", "업소메세지", "직원메세지" };
		ArrayAdapter<String> adapter_dcname = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, SendType);
		adapter_dcname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_sendtype.setAdapter(adapter_dcname);
		
		sp_sendtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Spinner positions map to type codes 0→"0", 1→"1", 2→"3"; code "2" is never
				// requested.
				if (position == 1) {
					mType = "1";
				} else if (position == 2) {
					mType = "3";
				} else {
					mType = "0";
				}
				Request_Process("msglist", mType, text_year1.getText().toString(), text_year2.getText().toString());
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		Fragment_CallList.isCallList = false;
		Fragment_CallList2.isCallList2 = false;
		
		text_year1.setOnClickListener(this);
		text_year2.setOnClickListener(this);
		bt_check.setOnClickListener(this);
		bt_check.setOnTouchListener(this);
		
		// Writes today's date into both text views, which later queries read as date1 and date2.
		UpdateNow();
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		if(v == text_year1) {
			new DatePickerDialog(getActivity(), mDateSetListener1, mYear1, mMonth1, mDay1).show();
		} else if(v == text_year2) {
			new DatePickerDialog(getActivity(), mDateSetListener2, mYear2, mMonth2, mDay2).show();
		} else if(v == bt_check) {
			UpdateNow();
			Request_Process("msglist", mType, text_year1.getText().toString(), text_year2.getText().toString());
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only swaps the button background; returning false lets the click still reach onClick.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			if(v == bt_check) {
				bt_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP) {
			if(v == bt_check) {
				bt_check.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
		return false;
	}
	
	DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Kept so a range that UpdateNow rejects can be undone.
			int oldYear = mYear1, oldMonth = mMonth1, oldDay = mDay1;
			mYear1 = year;
			mMonth1 = monthOfYear;
			mDay1 = dayOfMonth;
			// A rejected range keeps the old date and text, and no query is sent.
			if(UpdateNow()) { 
				Request_Process("msglist", mType, text_year1.getText().toString(), text_year2.getText().toString());
			} else {
				mYear1 = oldYear; mMonth1 = oldMonth; mDay1 = oldDay;
			}
		}
	};
	
	DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// Mirrors mDateSetListener1 for the end date, restoring it when the range is rejected.
			int oldYear = mYear2, oldMonth = mMonth2, oldDay = mDay2;
			mYear2 = year;
			mMonth2 = monthOfYear;
			mDay2 = dayOfMonth;
			if(UpdateNow()) { 
				Request_Process("msglist", mType, text_year1.getText().toString(), text_year2.getText().toString());
			} else {
				mYear2 = oldYear; mMonth2 = oldMonth; mDay2 = oldDay;
			}
		}
	};
	
	/**
	 * Runs on the UI thread so that the dialog and handler calls happen there; any earlier dialog
	 * is dismissed first so only one stays on screen.
	 */
	public void Request_Process(final String key1, final String type, final String date1, final String date2) {
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					if(mProgress != null) { mProgress.dismiss(); }
				} catch(Exception e) { }
				mProgress = ProgressDialog.show(getActivity(), "", "내역 조회중...", true);
				
				// For a key other than "msglist" nothing is sent and the dialog is dismissed at
				// the end of this runnable.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if("msglist".equals(key1)) {
								MsgList(type, date1, date2);
								// Reloads the check time that getView advanced while drawing the
								// previous result, so only rows newer than it are highlighted in
								// the reply.
								oldCheckTime = settingManager.getCheck_Time(); 
								GalvazoADMActivity.tv_msgcolor.setTextColor(Color.parseColor("#000000"));
								// the dialog stays up until the response arrives in jHandler
								return;
							}
						} catch(Exception e) {
							try {
								if(mProgress != null) { mProgress.dismiss(); }
							} catch(Exception ex) { }
							e.printStackTrace();
							return;
						}
						try {
							if(mProgress != null) { mProgress.dismiss(); }
						} catch(Exception ex) { }
					}
				}, 100);
				
				try {
					// Caps the dialog at about five seconds even if no reply ever reaches
					// jHandler.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(5000);
							} catch(Throwable t) { }
							try {
								if(mProgress != null) { mProgress.dismiss(); }
							} catch(Exception e) { }
						}
					}).start();
				} catch(Exception e) { }
			}
		});
	}
	
	/**
	 * Builds the form fields, passing the phone number, server code and center code through
	 * AES_Convert.Encode, and starts a PostThread that posts its reply to jHandler. A failure
	 * while building only prints the stack trace, so no reply arrives.
	 */
	public void MsgList(String type, String date1, String date2) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			
			hm.put("key1", "msglist");												//KEY
			hm.put("key2", StringUtils.SpamKey());									//KEY
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));	//핸드폰번호
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));		//서버코드
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));		//센터코드
			hm.put("param11", type);
			hm.put("param12", date1);
			hm.put("param13", date2);
			
			// The endpoint is the configured web server base plus Constants.URL_LOAD.
			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the list before refilling, so a parse failure below leaves it empty or partly filled.
	 */
	public void DataView(ArrayList<Json_Info> Items) {
		try {
			msgarray.clear();
			
			// The record count is read only from the first item; a count of 0 leaves the list
			// empty.
			if(Integer.parseInt(Items.get(0).records)>0) {
				for(int i=0; i<Items.size(); i++) {
					Message_Item ci = new Message_Item(Items.get(i).senddate, Items.get(i).sendtime, Items.get(i).name, Items.get(i).sendmsg, Items.get(i).sendtype);
					msgarray.add(ci);
					// Collections.sort is stable, so sorting by time and then by date gives
					// date-descending order with time-descending order inside each date.
					Collections.sort(msgarray, new TimeCompare());
					Collections.sort(msgarray, new DateCompare());
				}
			}
			customAdapter.notifyDataSetChanged();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built with the default constructor, it handles replies on the thread that created the
	 * fragment.
	 */
	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				
				try {
					if(mProgress != null) { mProgress.dismiss(); }
				} catch(Exception e) { }
				
				// An empty parse clears the list; a reply whose results is not "1" leaves the
				// previous rows on screen.
				if(Items.size()>0) {
					if("msglist".equals(Items.get(0).key1)) {
						if("1".equals(Items.get(0).results)) {
							DataView(Items);
						}
					}
				} else {
					msgarray.clear();
					customAdapter.notifyDataSetChanged();
				}
			} catch(Exception e) {
				try {
					if(mProgress != null) { mProgress.dismiss(); }
				} catch(Exception ex) { }
				e.printStackTrace();
			}
		}
	};
	
	class Message_Item {
		String senddate, sendtime, name, sendmsg, sendtype;

		public Message_Item(String senddate, String sendtime, String name, String sendmsg, String sendtype) {
			this.senddate = senddate;
			this.sendtime = sendtime;
			this.name = name;
			this.sendmsg = sendmsg;
			this.sendtype = sendtype;
		}
		
		String getSendDate() { return senddate; }
		String getSendTime() { return sendtime; }
		String getName() { return name; }
		String getSendMsg() { return sendmsg; }
		String getSendType() { return sendtype; }
	}
	
	/**
	 * Reads rows from the same msgarray that DataView fills, so notifyDataSetChanged is the only
	 * refresh step needed.
	 */
	public class CustomAdapter extends ArrayAdapter<Message_Item> {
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

			// Recycled row views are reused; only a missing one is inflated.
			if(v == null) {
				LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.messagelist_item, null);
			}

			Message_Item p = (Message_Item) items.get(position);

			if(p != null) {
				TextView tv_sendtype, tv_name, tv_sendtime, tv_sendmsg;
				LinearLayout ll_message_list;
				
				tv_sendtype = (TextView)v.findViewById(R.id.tv_sendtype);
				tv_name = (TextView)v.findViewById(R.id.tv_name);
				tv_sendtime = (TextView)v.findViewById(R.id.tv_sendtime);
				tv_sendmsg = (TextView)v.findViewById(R.id.tv_sendmsg);
				ll_message_list = (LinearLayout)v.findViewById(R.id.ll_message_list);
				
				// Sender-type codes 1 to 5 become direction labels; any other value shows "[]".
				if("1".equals(p.getSendType())) {
					tv_sendtype.setText("[업소→센터]");
				} else if("2".equals(p.getSendType())) {
					tv_sendtype.setText("[센터→업소]");
				} else if("3".equals(p.getSendType())) {
					tv_sendtype.setText("[센터→직원]");
				} else if("4".equals(p.getSendType())) {
					tv_sendtype.setText("[직원→센터]");
				} else if("5".equals(p.getSendType())) {
					tv_sendtype.setText("[직원→업소]");
				} else {
					tv_sendtype.setText("[]");
				}
				
				tv_name.setText(p.getName());
				tv_sendtime.setText(p.getSendDate()+" "+p.getSendTime());
				
				tv_sendmsg.setText(p.getSendMsg());
				CheckTime = p.getSendDate()+" "+p.getSendTime();
				
				// A row whose "date time" is later than oldCheckTime is highlighted, and the
				// stored check time is raised to the newest such row, so drawing rows changes
				// saved state.
				int compare = oldCheckTime.compareTo(CheckTime);
				if(compare < 0) {
					ll_message_list.setBackgroundColor(Color.parseColor("#ffc100"));
					int compare1 = settingManager.getCheck_Time().compareTo(CheckTime);
					if(compare1 < 0) {
						settingManager.setCheck_Time(CheckTime);
					}
				} else {
					ll_message_list.setBackgroundColor(Color.parseColor("#f2f2f2"));
				}
			}
			return v;
		}
	}
	
	/**
	 * Compares the date strings in reverse, newest first.
	 */
	static class DateCompare implements Comparator<Message_Item> {
		@Override
		public int compare(Message_Item arg0, Message_Item arg1) {
			return arg1.getSendDate().compareTo(arg0.getSendDate());
        }
    }
	
	/**
	 * Compares the time strings in reverse, latest first.
	 */
	static class TimeCompare implements Comparator<Message_Item> {
		@Override
		public int compare(Message_Item arg0, Message_Item arg1) {
			return arg1.getSendTime().compareTo(arg0.getSendTime());
        }
    }
	
	/**
	 * Checks that the start is not after the end and that the span is at most 31 days, showing a
	 * toast and returning false otherwise; only an accepted range is written to both text views.
	 */
	private boolean UpdateNow() {
		String date1 = String.format("%d-%02d-%02d", mYear1, mMonth1 + 1, mDay1);
		String date2 = String.format("%d-%02d-%02d", mYear2, mMonth2 + 1, mDay2);;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Both dates are parsed at midnight in the same zone, so their difference is a whole
		// number of days.
		TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
		sdf.setTimeZone(tz);
		
		Date d_date1 = null;
		Date d_date2 = null;
		try {
			d_date1 = sdf.parse(date1);
			d_date2 = sdf.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		if (d_date1.getTime() > d_date2.getTime()) {
			Toast.makeText(getActivity(), "검색 날짜를 확인하세요.", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			long betweenSeconds = (d_date2.getTime() - d_date1.getTime()) / 1000;
			// 2678400 seconds is 31 × 86400. From the 1st to the 1st of the next month in a 31-day
			// month is exactly 2678400 and passes, while one more day gives 2764800 and is
			// rejected.
			if (betweenSeconds > 2678400) {
				Toast.makeText(getActivity(), "검색기간은 최대 한 달 입니다.", Toast.LENGTH_SHORT).show();
				return false;

			} else {
				text_year1.setText(String.format("%d-%02d-%02d", mYear1, mMonth1 + 1, mDay1));
				text_year2.setText(String.format("%d-%02d-%02d", mYear2, mMonth2 + 1, mDay2));
				return true;
			}	
		}
	}
}
