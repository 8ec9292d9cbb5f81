/*
 * Main screen of the delivery admin app. It hosts five tabs that swap fragments in one container
 * and polls the server for waiting, assigned and completed call counts. A one-second timer drives
 * the polling, and jHandler parses each reply into setCallCount. That method, or
 * UpdateLocalCallCount when a broadcast asks for a local refresh, colours any count that rose
 * yellow and beeps and speaks when the waiting count grows. The counters, errorCount and the
 * static tts and tv_msgcolor are shared by the timer, the handler and the broadcast receiver. A
 * "Galvazo" broadcast receiver opens GcmMsg_Popup for pushed messages.
 */
package kr.co.galvazo.deliveryadm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.Dlog;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.SoundManager;
import kr.co.galvazo.util.StringUtils;

import net.daum.mf.speech.api.TextToSpeechClient;
import net.daum.mf.speech.api.TextToSpeechListener;
import net.daum.mf.speech.api.TextToSpeechManager;

public class GalvazoADMActivity extends FragmentActivity implements TextToSpeechListener, TextToSpeech.OnInitListener{
	TabHost tHost;
	TextView tv_callcount;
	boolean isBack = false;
	/**
	 * Static so the static TextToSpeak can reach it; it is set once in onCreate and shut down in
	 * onDestroy.
	 */
	static TextToSpeech tts;
	Handler jHandler, timerHandler, mHandler, pHandler;
	int timercount = 0;
	SettingManager settingManager;
	/**
	 * Set to true at the end of onCreate and to false in onDestroy.
	 */
	public static boolean Running = false; 
	/**
	 * Title view of the fifth tab; it is turned red for unread messages and black when that tab is
	 * opened.
	 */
	static TextView tv_msgcolor;
	/**
	 * Timestamp sent as param16 with every call-count request; onCreate seeds it when the stored
	 * value is empty.
	 */
	static String MessageTime = "";
	String CheckTime = "";
	SoundManager soundManager;
	CustomBroadcastReceiver receiver;
	TextToSpeechClient ttsClient;
	TelephonyManager telephony;
	String callPhone;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.zcalladm);
       
        // Runs on the main thread with the reply from the PostThread started in getCallCount, read
        // from the bundle key "result". A non-empty parse resets errorCount. A parse exception
        // increments it, and ProcessClean reads that count on the next poll. An empty list changes
        // neither.
        jHandler = new Handler() {
        	@Override
        	public void handleMessage(Message msg) {
        		try {

        			String mResult = msg.getData().getString("result");
        			
                    ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
    				Parser_Json jp = new Parser_Json(mResult, Items);
    				Items = jp.Parser();

    				if(Items.size() > 0) {
    					errorCount = 0;
    					// Only the first item is checked, and counts are applied only when it is a
    					// "callcount" reply with results "1".
    					if("callcount".equals(Items.get(0).key1) && "1".equals(Items.get(0).results)) {
    						setCallCount(Items);
    					}
    				}
    			}catch(Exception e){
    				errorCount++;
    				e.printStackTrace();
    			}
        		
        	}
        };
        
        mHandler = new Handler();
        timerHandler = new Handler();
        
        settingManager = SettingManager.getInstance(this);
        
        try {
        	 
        	/* 사운드 매니저를 초기화 */
        	soundManager = new SoundManager(GalvazoADMActivity.this);
        	/* 사운드 매니저를 구동 */
        	soundManager.create();
        	/* SoundPool에 "Beep" 사운드를 로딩 */
        	soundManager.load(15, R.raw.a52);
        	
        }catch(Exception e) {
        	e.printStackTrace();
        }
        
        MessageTime = settingManager.getMessage_Time();
        
        // First run, or a cleared setting: store the current time, so the first poll sends a real
        // timestamp instead of an empty one.
        if(MessageTime.isEmpty()) {
        	MessageTime = StringUtils.DateTime();
        	settingManager.setMessage_Time(MessageTime);
        }
        
        try {
        	tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
        		@Override
        		public void onInit(int status) { 
        			if(status == TextToSpeech.SUCCESS) {
        				// Korean is chosen only once the engine reports SUCCESS; if init fails,
        				// the language is left as it was.
        				tts.setLanguage(Locale.KOREA); 
        			} 
        		}
        	});
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        try {
        	
            TextToSpeechManager.getInstance().initializeLibrary(getApplicationContext());
            // 음성합성 클라이언트 생성
            ttsClient = new TextToSpeechClient.Builder().setApiKey("YOUR_API_KEY")
                                                  .setSpeechSpeed(2.0)
                                                  .setSpeechVoice("WOMAN_DIALOG_BRIGHT")
                                                  .setListener(this)
                                                  .build();
        }catch(Exception e){
        	e.printStackTrace();
        }
        
        //콜카운트 세팅
        tv_callcount = (TextView)findViewById(R.id.tv_callcount);
	    // Placeholder line with all three counts at zero, shown until the first poll reply
	    // arrives.
	    tv_callcount.setText(Html.fromHtml("<font color=\"white\">대기콜 0콜,&nbsp&nbsp</font><font color=\"white\">배정콜 0콜,&nbsp&nbsp</font><font color=\"white\">완료콜 0콜</font>"));
		
	    // 탭 세팅      
        tHost = (TabHost) findViewById(android.R.id.tabhost);
        tHost.setup();
        
        // Fragments are kept in the manager by tag. Each change detaches every existing one, then
        // attaches the fragment for the chosen tab, or adds it the first time, so a fragment keeps
        // its state between visits. Only one transaction is committed per change.
        TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

    		@Override
    		public void onTabChanged(String tabId) {
    			
    			FragmentManager fm = getSupportFragmentManager();  
    			Fragment_CallList frag_calllist = (Fragment_CallList)fm.findFragmentByTag("calllist");
    			Fragment_CallList2 frag_calllist2 = (Fragment_CallList2)fm.findFragmentByTag("calllist2");
    			Fragment_CallList3 frag_calllist3 = (Fragment_CallList3)fm.findFragmentByTag("calllist3");
    			Fragment_RiderMap frag_ridermap = (Fragment_RiderMap)fm.findFragmentByTag("ridermap");
    			Fragment_Message_List frag_message_list = (Fragment_Message_List)fm.findFragmentByTag("messagelist");
    		
    			FragmentTransaction ft = fm.beginTransaction();
    			
    			if(frag_calllist != null) {
    				ft.detach(frag_calllist);
    			}
    			
    			if(frag_calllist2 != null) {
    				ft.detach(frag_calllist2);
    			}
    			
    			if(frag_calllist3 != null) {
    				ft.detach(frag_calllist3);
    			}
    			
    			if(frag_ridermap != null) {
    				ft.detach(frag_ridermap);
    			}
    			
    			if(frag_message_list != null) {
    				ft.detach(frag_message_list);
    			}
    			
    			if(tabId.equalsIgnoreCase("calllist")) {
    				if(frag_calllist == null) {
    					ft.add(R.id.realtabcontent, new Fragment_CallList(),"calllist");
    				}else {
    					ft.attach(frag_calllist);
    				}
    			} else if(tabId.equalsIgnoreCase("calllist2")) {
    				if(frag_calllist2 == null) {
    					ft.add(R.id.realtabcontent, new Fragment_CallList2(),"calllist2");
    				}else {
    					ft.attach(frag_calllist2);
    				}
    			}else if(tabId.equalsIgnoreCase("calllist3")){
    				if(frag_calllist3 == null) {
    					ft.add(R.id.realtabcontent, new Fragment_CallList3(),"calllist3");
    				}else {
    					ft.attach(frag_calllist3);
    				}
    			}else if(tabId.equalsIgnoreCase("ridermap")){
    				if(frag_ridermap == null) {
    					ft.add(R.id.realtabcontent, new Fragment_RiderMap(),"ridermap");
    				}else {
    					ft.attach(frag_ridermap);
    				}
    			}else{
    				if(frag_message_list == null) {
    					ft.add(R.id.realtabcontent, new Fragment_Message_List(),"messagelist");
    				}else {
    					ft.attach(frag_message_list);
    				}
    				// Child index 4 is the fifth tab added below, so this index depends on the
    				// order of the addTab calls. Opening the tab turns its title black again.
    				tv_msgcolor = (TextView)tHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
    				tv_msgcolor.setTextColor(Color.parseColor("#000000"));
    			}
    			
    			ft.commit();
    		}
    	};
        // The listener is set before any tab is added, because the first addTab selects tab 0 and
        // so already shows the waiting-call fragment.
        tHost.setOnTabChangedListener(tabChangeListener);

        TabHost.TabSpec Tab1 = tHost.newTabSpec("calllist");
		Tab1.setIndicator("대기콜",null);
		// Each tab gets an empty view because the real content lives in R.id.realtabcontent.
		Tab1.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(Tab1);
		
		TabHost.TabSpec Tab2 = tHost.newTabSpec("calllist2");
		Tab2.setIndicator("배정콜",null);
		Tab2.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(Tab2);

		TabHost.TabSpec Tab3 = tHost.newTabSpec("calllist3");
		Tab3.setIndicator("완료콜",null);
		Tab3.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(Tab3);
		
		TabHost.TabSpec Tab4 = tHost.newTabSpec("ridermap");
		Tab4.setIndicator("직원위치",null);
		Tab4.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(Tab4);
		
		TabHost.TabSpec Tab5 = tHost.newTabSpec("etcmenu");
		Tab5.setIndicator("메세지\n  조회",null);
		Tab5.setContent(new DummyTabContent(getBaseContext()));
		tHost.addTab(Tab5);
		
		/* 콜카운트 갱신 시작 */
        TimerThread();
        
        /* 브로드 캐스트 리시버 등록 */
        try {
             IntentFilter filter = new IntentFilter("Galvazo");  
        	 receiver = new CustomBroadcastReceiver();  
        	 registerReceiver(receiver, filter);  
        } catch (Exception e) {
        	e.printStackTrace();
        }
        
        // Set only after the timer and the receiver are running.
        Running = true;
        
		// Runs last so the fifth tab view exists when it is coloured red.
		GCMHistory();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_etc, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.menu_etc) {
			Intent intent = new Intent(getApplicationContext(),Menu_ETC.class);
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Removes the pending timer runnable; without this it would keep rescheduling itself and
		// polling after the activity is gone.
		timerHandler.removeCallbacksAndMessages(null);
		
		try {
			tts.shutdown();
			soundManager.destroy();
		}catch(Exception e) {}
		
		try {
		    unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			soundManager.destroy();
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			TextToSpeechManager.getInstance().finalizeLibrary();
        } catch (Exception e) {
        	e.printStackTrace();
        }
		Running = false;
	}

	@Override
	public void onInit(int status) {
	
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The first back press arms isBack and shows the hint; a second press within 2000
				// ms calls finish.
				if(isBack == false)
				{
					isBack = true;
					Toast.makeText(getApplicationContext(), "'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
					// The second press counts only while the hint shows.
					mHandler.postDelayed(new Runnable() {
						public void run() {
							isBack = false;
						}
					}, 2000);
				}
				else
				{
					finish();
				}
				break;
			}
		}
		return false;
	}
	
	
	/**
	 * The runnable reposts itself every 1000 ms. At zero it resets the counter to 12 and runs
	 * ProcessClean, then Request_CallCount. Otherwise it counts down. The first poll fires at 1 s.
	 * The counter then steps 12 → 0 over ticks 2 to 13, so tick 14 polls again: one request every
	 * 13 seconds.
	 */
	public void TimerThread() {
		try {
		
	        Runnable r = new Runnable(){  
	            public void run(){  
	                try{  
	                	
	                	// Reposting before the work means an exception below does not stop the
	                	// cycle.
	                	timerHandler.postDelayed(this, 1000);
	               	    
	                    if(timercount == 0){
	                	
	                	    timercount = 12;
	                	    
	                	    ProcessClean();
	                	    
	                	    Request_CallCount();
	                	    
	               	    }else {
	               		    timercount--;
	               	    }
	                    
	                }catch(Exception e) {
	                	e.printStackTrace();
	                }
	           }
	        };

	        timerHandler.postDelayed(r, 1000); 
	            
		}catch(Exception e) {}	
		
	}
	
	
	/**
	 * Hops onto the UI thread and waits 100 ms before getCallCount starts the network thread.
	 */
	public void Request_CallCount() {
		// 콜카운트를 가져온다.
		runOnUiThread(new Runnable() {  
	        public void run() {  
	            mHandler.postDelayed(new Runnable() {  
	        		public void run() {
	                	
	        				try {
	        					
	        					getCallCount();
	        					
		        			}catch(Exception e) {
		        				e.printStackTrace();
		        			}
	        				
	                	}  
	            }, 100);  
	        }  
	    });  
	}
	
	/**
	 * Builds the form for a "callcount" request and posts it to the web server's URL_LOAD on a
	 * PostThread, which replies through jHandler. The phone number, server IP and center id go
	 * through AES_Convert.Encode. param13 and param14 depend on the employee grade.
	 */
	public void getCallCount() {
		
		try
		{
			HashMap<String,String> hm = new HashMap<String,String>();
			
			hm.put("key1", "callcount");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber())); 
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			Log.i("agencycode", ""+settingManager.getAgencyCode());
			// Grade "1": an empty agency code sends param13 "" with param14 "0"; any code sends
			// that code with "1".
			if("1".equals(settingManager.getSawonGrade())) {
				
				if("".equals(settingManager.getAgencyCode())) {
					// 회사와 대리점을 선택하지 않았을때.
					hm.put("param13", ""); 
					hm.put("param14", "0"); 
				}else {
					// 회사는 전체고 대리점 하나만 선택.
					hm.put("param13", settingManager.getAgencyCode()); 
					hm.put("param14", "1"); 
				}
			}else if("2".equals(settingManager.getSawonGrade())) {
				// 회사는 선택 대리점은 모두 선택
				
				hm.put("param13", settingManager.getAgencyCode()); 
				if("1".equals(settingManager.getDeliveryList_Agency_Flag())) {
					hm.put("param14", "1"); 
				}else{
					hm.put("param14", "0"); 
				}
			}else {
				// 회사는 하나만 선택, 대리점은 필요없. 
				hm.put("param13", settingManager.getAgencyCode()); 
				hm.put("param14", "1"); 
			}
			hm.put("param16", settingManager.getMessage_Time());
			
			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			
			PostThread pThread = new PostThread(hm,url,jHandler);
	    	pThread.start();
	    	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The old values are the counts shown last. A count is coloured yellow only when the new value
	 * beats it. All start at 0, so the first non-zero waiting count raises the alarm.
	 */
	int oldAssignCall = 0, oldWaitCall = 0, oldCompleteCall = 0;
	int mAssignCall = 0, mWaitCall = 0, mCompleteCall = 0;
	boolean isAlarm = false;
	
	/**
	 * Builds the three-count line from a server reply. When a call-list fragment reports that it
	 * is active, its live count replaces the server value; the completed count always comes from
	 * the server. Each count that rose since the last display is coloured yellow. The alarm sounds
	 * only for a rise in waiting calls, and only when the CallList1_Alarm setting is "1". Example:
	 * old waiting 2, new 3 → yellow, beep and speech; 3 again next poll → white and silent.
	 */
	public void setCallCount(ArrayList<Json_Info> Items) {
		
		mAssignCall = 0; mWaitCall = 0;	mCompleteCall = 0;
		
		try {
			if(Fragment_CallList.isCallList) {
				mWaitCall = Fragment_CallList.Cnt_CallList;
			}else{
				mWaitCall = Items.get(0).waitcall;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(Fragment_CallList2.isCallList2) {
				mAssignCall = Fragment_CallList2.Cnt_CallList2;
			}else{
				mAssignCall = Items.get(0).assigncall;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			// A missing or bad first item leaves this at the 0 set above, and the same holds for
			// the other two counts.
			mCompleteCall = Items.get(0).completecall;
		}catch(Exception e) {
			e.printStackTrace();
		}

		String strWaitCall = "";
		try {
			if(oldWaitCall < mWaitCall) {
				isAlarm = true;
				strWaitCall = "<font color=\"yellow\">대기콜 "+mWaitCall+"콜,&nbsp&nbsp</font>";
			}else{
				isAlarm = false;
				strWaitCall = "<font color=\"white\">대기콜 "+mWaitCall+"콜,&nbsp&nbsp</font>";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		String strAssignCall = "";
		try {
			if(oldAssignCall < mAssignCall) {
				strAssignCall = "<font color=\"yellow\">배정콜 "+mAssignCall+"콜,&nbsp&nbsp</font>";
			}else{
				strAssignCall = "<font color=\"white\">배정콜 "+mAssignCall+"콜,&nbsp&nbsp</font>";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		String strCompleteCall = "";
		
		try {
			if(oldCompleteCall < mCompleteCall) {
				strCompleteCall = "<font color=\"yellow\">완료콜 "+mCompleteCall+"콜</font>";
			}else{
				strCompleteCall = "<font color=\"white\">완료콜 "+mCompleteCall+"콜</font>";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			 if(isAlarm && "1".equals(settingManager.getCallList1_Alarm())) {
				 soundManager.play(15);
				 TextToSpeak("대기콜을 확인하세요.");
			 }
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		isAlarm = false;
		
		// The current values become the baseline so the next comparison only flags new increases.
		oldAssignCall = mAssignCall;
		oldWaitCall = mWaitCall;
		oldCompleteCall = mCompleteCall;
		
		tv_callcount.setText(Html.fromHtml(strWaitCall+strAssignCall+strCompleteCall));
	}
	
	/**
	 * Uses QUEUE_FLUSH, so a new phrase cuts off any phrase still being spoken.
	 */
	public static void TextToSpeak(String message) {
		try {
        	tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
        }catch(Exception e) {
        	e.printStackTrace();
        }
	}
	
	/**
	 * Same rendering and alarm as setCallCount, but without a server reply. Waiting and assigned
	 * counts come from the fragments when they are active and otherwise stay at their old values.
	 * The completed count always stays as it was, so it never turns yellow here; only a fragment
	 * count that grew is highlighted.
	 */
	public void UpdateLocalCallCount() {
		
		try {
			if(Fragment_CallList.isCallList) {
				mWaitCall = Fragment_CallList.Cnt_CallList;
			}else{
				mWaitCall = oldWaitCall;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			if(Fragment_CallList2.isCallList2) {
				mAssignCall = Fragment_CallList2.Cnt_CallList2;
			}else{
				mAssignCall = oldAssignCall;
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			mCompleteCall = oldCompleteCall;
		}catch(Exception e) {
			e.printStackTrace();
		}

		String strWaitCall = "";
		try {
			if(oldWaitCall < mWaitCall) {
				isAlarm = true;
				strWaitCall = "<font color=\"yellow\">대기콜 "+mWaitCall+"콜,&nbsp&nbsp</font>";
			}else{
				isAlarm = false;
				strWaitCall = "<font color=\"white\">대기콜 "+mWaitCall+"콜,&nbsp&nbsp</font>";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		String strAssignCall = "";
		try {
			if(oldAssignCall < mAssignCall) {
				strAssignCall = "<font color=\"yellow\">배정콜 "+mAssignCall+"콜,&nbsp&nbsp</font>";
			}else{
				strAssignCall = "<font color=\"white\">배정콜 "+mAssignCall+"콜,&nbsp&nbsp</font>";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		String strCompleteCall = "";
		
		try {
			if(oldCompleteCall < mCompleteCall) {
				strCompleteCall = "<font color=\"yellow\">완료콜 "+mCompleteCall+"콜</font>";
			}else{
				strCompleteCall = "<font color=\"white\">완료콜 "+mCompleteCall+"콜</font>";
			}
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			 if(isAlarm && "1".equals(settingManager.getCallList1_Alarm())) {
				 soundManager.play(15);
				 TextToSpeak("대기콜을 확인하세요.");
			 }
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		isAlarm = false;
		
		oldAssignCall = mAssignCall;
		oldWaitCall = mWaitCall;
		oldCompleteCall = mCompleteCall;
		
		tv_callcount.setText(Html.fromHtml(strWaitCall+strAssignCall+strCompleteCall));

	}
	
	/**
	 * Counts replies that failed to parse in a row; a non-empty reply resets it to 0.
	 */
	int errorCount = 0;
	
	/**
	 * Called before each poll. Once more than 3 failures have piled up, that is from the fourth
	 * one on, it shows a toast and then exits the process 1000 ms later, which leaves time for the
	 * toast to appear.
	 */
	public void ProcessClean() {
		
		if(errorCount > 3) {
			
			try {
				Toast.makeText(getApplicationContext(), "서버와의 통신이 되지않아 프로그램을 종료합니다.", Toast.LENGTH_SHORT).show();
				
				pHandler = new Handler();
				runOnUiThread(new Runnable() {  
		        	public void run() {  
		        		pHandler.postDelayed(new Runnable() {  
			        		public void run() {
			        			try {
			                		
			                		finish();
			       	     			System.exit(0);
			                	}catch(Exception e) {}
			                	}  
			            
		        		}, 1000);  
		            }  
				});

			}catch(Exception e) {
				finish();
				System.exit(0);
			}
		}
	}
	
	/**
	 * Registered for the "Galvazo" action and dispatched on the "msg" extra. "CountUpdate"
	 * refreshes the counts locally. The other values open GcmMsg_Popup with a "process" extra
	 * naming the case. The "BalanceAccount" and "MessageTime" popups open only when
	 * GcmMsg_Popup.isview is false. Unknown values do nothing.
	 */
	public class CustomBroadcastReceiver extends BroadcastReceiver { 
		
		@Override  
		public void onReceive(Context context, Intent intent) { 
			
			try {

				String receiveMSG = intent.getStringExtra("msg");
			
				if("CountUpdate".equals(receiveMSG)) {
					UpdateLocalCallCount();
				}else if("BalanceAccount".equals(receiveMSG)) {
					
					if(!GcmMsg_Popup.isview) {
						
						String strMsrl = intent.getStringExtra("msrl");
						String strRiderTel = intent.getStringExtra("ridertel");
						String strRiderName = intent.getStringExtra("ridername");
						String strGcmMsg = intent.getStringExtra("gcmmsg");
						
						Intent mIntent = new Intent(GalvazoADMActivity.this,GcmMsg_Popup.class);
						mIntent.putExtra("process", "BalanceAccount");
						mIntent.putExtra("msrl", strMsrl);
						mIntent.putExtra("ridertel", strRiderTel);
						mIntent.putExtra("ridername", strRiderName);
						mIntent.putExtra("gcmmsg", strGcmMsg);
						startActivity(mIntent);
						
					}
					
				}else if("DeliveryQNA".equals(receiveMSG)) {
					String strMsrl = intent.getStringExtra("msrl");
					String strGcmTel = intent.getStringExtra("gcmtel");
					String strGcmMsg = intent.getStringExtra("gcmmsg");
					
					Intent mIntent = new Intent(GalvazoADMActivity.this,GcmMsg_Popup.class);
					mIntent.putExtra("process", "DeliveryQNA");
					mIntent.putExtra("msrl", strMsrl);
					mIntent.putExtra("gcmtel", strGcmTel);
					mIntent.putExtra("gcmmsg", strGcmMsg);
					startActivity(mIntent);
				}else if("Notification".equals(receiveMSG)) {
					String strMsrl = intent.getStringExtra("msrl");
					// The rider phone arrives as "ridertel" but is handed on under "gcmtel", the
					// key the DeliveryQNA case uses.
					String strGcmTel = intent.getStringExtra("ridertel");
					String strGcmMsg = intent.getStringExtra("gcmmsg");
					
					Intent mIntent = new Intent(GalvazoADMActivity.this,GcmMsg_Popup.class);
					mIntent.putExtra("process", "Notification");
					mIntent.putExtra("msrl", strMsrl);
					mIntent.putExtra("gcmtel", strGcmTel);
					mIntent.putExtra("gcmmsg", strGcmMsg);
					startActivity(mIntent);
				}else if("MessageTime".equals(receiveMSG)) {
					
					if(!GcmMsg_Popup.isview) {
						
						String strMsrl = intent.getStringExtra("msrl");
						String strGcmTel = intent.getStringExtra("ridertel");
						String strGcmMsg = intent.getStringExtra("gcmmsg");
						String strMsgtitle = intent.getStringExtra("msgtitle");
						String strMessageTime = intent.getStringExtra("messagetime");
						
						Intent mIntent = new Intent(GalvazoADMActivity.this,GcmMsg_Popup.class);
						
						// Vibrates for 1000 ms, and only when the Vibrate setting is "1".
						if("1".equals(settingManager.getVibrate())) {
							Vibrator vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
							vibrator.vibrate(1000);
						}
						
						mIntent.putExtra("process", "MessageTime");
						mIntent.putExtra("msrl", strMsrl);
						mIntent.putExtra("ridertel", strGcmTel);
						mIntent.putExtra("gcmmsg", strGcmMsg);
						mIntent.putExtra("msgtitle", strMsgtitle);
						mIntent.putExtra("messagetime", strMessageTime);
						startActivity(mIntent);
						
						// Marks the message tab red until the user opens it; the tab listener
						// turns it black again.
						tv_msgcolor = (TextView)tHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
						tv_msgcolor.setTextColor(Color.parseColor("#ee3d3d"));
					
					}
					// This alert sits outside the isview check, so the sound and speech play even
					// when a popup is already showing, gated only by CallList1_Alarm.
					isAlarm = true;
					
					try {
						 if(isAlarm && "1".equals(settingManager.getCallList1_Alarm())) {
							 soundManager.play(15);
							 TextToSpeak("새로운 메세지가 있습니다.");
						 }
					}catch(Exception e) {
						e.printStackTrace();
					}
					
					isAlarm = false;
				}
				
			}catch(Exception e) {
				e.printStackTrace();
			}
		} 
	}

	@Override
	public void onFinished() {
	}

	/**
	 * Error callback from the speech client. Each known code is logged with its description; the
	 * daily-limit code also shows a toast that voice support is restricted. Unknown codes are
	 * ignored.
	 */
	@Override
	public void onError(int code, String message) {
		
		try {
			if(code == 2) {
				Dlog.e("Newtone_Talk", "네트워크 오류 발생");
			}else if(code == 3) {
				Dlog.e("Newtone_Talk", "네트워크 타임아웃 발생(클라이언트에서 Socket Read TimeOut 5초 초과)");
			}else if(code == 5) {
				Dlog.e("Newtone_Talk", "클라이언트 내부 오류 발생");
			}else if(code == 6) {
				Dlog.e("Newtone_Talk", "서버에서 오류 발생");
			}else if(code == 7) {
				Dlog.e("Newtone_Talk", "서버 최대 접속시간 초과(세션 30초 초과 또는 서버에서 Socket Read TimeOut 5초 초과");
			}else if(code == 8) {
				Dlog.e("Newtone_Talk", "AppId 또는 AppKey 불일치로 인증실패");
			}else if(code == 9) {
				Dlog.e("Newtone_Talk", "뉴톤톡 텍스트 오류");
			}else if(code == 10) {
				Dlog.e("Newtone_Talk", "뉴톤톡 최대 허용 길이 초과 (합성길이가 30초 이상 또는 100Byte 이상)");
			}else if(code == 14) {
				Dlog.e("Newtone_Talk", "뉴톤톡 금칙어 오류");
			}else if(code == 13) {
				Dlog.e("Newtone_Talk", "뉴톤톡 서비스 최대 허용 횟수 초과");
				Toast.makeText(getApplicationContext(), "일일 이용횟수 초과로 음성지원이 제한됩니다.", Toast.LENGTH_SHORT).show();
			}else if(code == 99) {
				Dlog.e("Newtone_Talk", "알 수 없는 오류 발생");
			}
		}catch(Exception e) {}
	}
	
	/**
	 * Looks up stored push messages whose msg_check is "0", ordered by datetime. If there are any,
	 * it marks the message tab red and opens GcmMsg_History. The cursor and database are closed in
	 * both branches.
	 */
	public void GCMHistory() {
		try {
			
			GCMDB db = new GCMDB(this);
			Cursor c = db.query("gcmmessage", null, "msg_check=?", new String[]{"0"}, "datetime");
			c.moveToFirst();
			
			if(c.getCount() > 0) {
				Intent intent = new Intent(this, GcmMsg_History.class);
				
				tv_msgcolor = (TextView)tHost.getTabWidget().getChildAt(4).findViewById(android.R.id.title);
				tv_msgcolor.setTextColor(Color.parseColor("#ee3d3d"));
			
				startActivity(intent);
				
				c.close();
				db.close();
				
			}else{
				c.close();
				db.close();
			}
			
		}catch(Exception e) {
			e.printStackTrace();
		} 
		
	}
	
}
