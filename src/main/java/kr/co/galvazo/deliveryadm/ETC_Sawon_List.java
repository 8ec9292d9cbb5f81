/*
 * Loads a staff list from the web server, shows it in a ListView and lets a grade "1" user set a
 * per-staff restrict flag and send all flags back. onCreate and the search link call
 * RequestProcess, which shortly afterwards runs AllSawonList or setCallRestrict on the main
 * thread; both start a PostThread whose reply reaches jHandler. jHandler acts only on a successful
 * "allsawonlist" reply, which DataView turns into Sawon_Item rows for CustomAdapter. While binding
 * rows, the adapter records each name and its flag in two parallel lists (same index, same staff
 * member), the checkboxes edit those lists, and bt_send posts them joined as text.
 */
package kr.co.galvazo.deliveryadm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

public class ETC_Sawon_List extends Activity implements View.OnClickListener, View.OnTouchListener{
	
	//UI object
	Button bt_send, bt_cancel;
	EditText et_sawon;
	TextView tv_search;
	ListView lv_list;
	TextView[] lc_textview;
	CustomAdapter customAdapter;
	
	//ProgressDialog
	ProgressDialog mProgress;
	String searchKeyword;
	Handler mHandler;
	
	ArrayList<Sawon_Item> sawonarray;
	
	NumberFormat numberformat;
	
	String[] strAgentNo;
	
	SettingManager settingManager;
	
	ArrayList<String> restrict_sawon_name_array, restrict_sawon_check_array;
	
	ArrayList<String> restrict_sawon_name_duplicate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.etc_sawon_list);
		
		// On API levels above 9 the thread policy is replaced with one that permits everything, so
		// disk or network work on this thread is not flagged by StrictMode.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		//금액을 표시해주기 위해 콤마를 표시하기위해 설정
		numberformat = new DecimalFormat("###,###,###");
		
		//ActionBar 상단바
		ActionBar actionBar = getActionBar();
		actionBar.setTitle(Html.fromHtml("<font color='white'>&nbsp;직원목록</font>"));
		
		settingManager = SettingManager.getInstance(this);
		
		mHandler = new Handler();
		
		sawonarray = new ArrayList<Sawon_Item>();
		restrict_sawon_name_array = new ArrayList<String>();
		restrict_sawon_check_array = new ArrayList<String>();
		restrict_sawon_name_duplicate = new ArrayList<String>();
		
		//ListView
		lv_list = (ListView) findViewById(R.id.lv_list);
		
		//EditText
		et_sawon = (EditText) findViewById(R.id.et_sawon);
		
		//TextView
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		
		//Button
		bt_send = (Button) findViewById(R.id.bt_send);
		bt_cancel = (Button) findViewById(R.id.bt_cancel);
		bt_send.setOnClickListener(this);
		bt_cancel.setOnClickListener(this);
		bt_send.setOnTouchListener(this);
		bt_cancel.setOnTouchListener(this);
		
		// The first load uses an empty name filter.
		RequestProcess("allsawonlist", "");
	}

	@Override
	public void onResume()
	{
		super.onResume();		
		// Only grade "1" users see the send button; the check boxes are hidden for the same users
		// in getView.
		if(!"1".equals(settingManager.getSawonGrade()))
		{
			bt_send.setVisibility(View.GONE);
		}
	}


	@Override
	public void onClick(View v) {
		
		if (v == tv_search)
		{
			String sawonname = et_sawon.getText().toString();
			RequestProcess("allsawonlist", sawonname);
		}
		else if (v == bt_send)
		{
			RequestProcess("call_restrict", "");
		}
		else if (v == bt_cancel)
		{
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Swaps the pressed and released backgrounds; returning false leaves the event unconsumed,
		// so the click still reaches onClick.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (v == bt_send)
			{
				bt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
			else if (v == bt_cancel)
			{
				bt_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
		}
		else if (event.getAction() == MotionEvent.ACTION_UP)
		{
			if (v == bt_send)
			{
				bt_send.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
			else if (v == bt_cancel)
			{
				bt_cancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
		return false;
	}
	
	// Json handler
	Handler jHandler = new Handler() {
		// Runs on the main thread, since the handler is created with the activity. The reply text
		// travels in the message bundle under "result", and only the first parsed item's key1 and
		// results decide what happens, so a "call_restrict" reply changes nothing on screen.
		public void handleMessage(Message msg) {
			try {
				
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();

				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				try
				{
					mProgress.dismiss();
				}
				catch(Exception e){}
				if (Items.size() > 0) 
				{
					
					if ("allsawonlist".equals(Items.get(0).key1) && "1".equals(Items.get(0).results))
					{
						DataView(Items);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * tAgentNo is reset to "01" in DataView and is only read by getView to pick row colours;
	 * RiderCount counts the rows DataView keeps.
	 */
	String RiderInfo="", tAgentNo="01";
	int RiderCount=0;
	/**
	 * Dismisses any progress dialog, then after 100 ms runs the request matching key1 on the main
	 * thread; any other key1 does nothing. A second thread dismisses the dialog again after 5 s.
	 * Every dismiss error, including a dialog that was never created, is swallowed.
	 */
	public void RequestProcess(final String key1, final String sawonname)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					mProgress.dismiss();
				}
				catch (Exception e){}
				
				mHandler.postDelayed(new Runnable() 
				{
					public void run() 
					{
						try
						{
							// 요청 입력값 프로토콜 수행
							if ("allsawonlist".equals(key1))
							{
								AllSawonList(sawonname);
							}
							else if ("call_restrict".equals(key1))
							{
								setCallRestrict();
							}
						}
						catch(Exception e)
						{
							try
							{
								mProgress.dismiss();
							}
							catch (Exception e2){}
							e.printStackTrace();
						}
					}
				}, 100);
				try
				{
					new Thread(new Runnable() 
					{
						public void run() 
						{
							try
							{
								Thread.sleep(5000);
							}
							catch (Throwable t){}
							try
							{
								mProgress.dismiss();
							}
							catch (Exception e){}
						}
					}).start();
				}
				catch (Exception e){}
			}
		});
	}
	
	public void AllSawonList(String sawonname)
	{
		try
		{
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "allsawonlist");
			// The caller's phone number, server IP and centre id go AES-encoded, while the name
			// filter in param11 goes as plain text.
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", sawonname);
			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			// The POST runs on its own thread and the response comes back through jHandler.
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void setCallRestrict()
	{
		try
		{
			// ArrayList.toString gives "[A, B]", so stripping the brackets leaves "A, B"; with
			// flags ["1","0"] the check string becomes "1, 0", matched to the names by position.
			String mSawonName = restrict_sawon_name_array.toString().replace("[", "").replace("]", "");
			String mSawonCheck = restrict_sawon_check_array.toString().replace("[", "").replace("]", "");
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "call_restrict");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));	
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", mSawonCheck);
			hm.put("param12", mSawonName);
			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Rebuilds the list from a reply whose first item carries the record count. The restrict lists
	 * are not cleared here, so flags recorded for a name carry over into lists loaded by later
	 * searches.
	 */
	public void DataView(ArrayList<Json_Info> Items)
	{
		try
		{
			sawonarray.clear();
			RiderInfo="";
			tAgentNo = "01";
			lc_textview = null;
			RiderCount=0;
			if (Integer.parseInt(Items.get(0).records) > 0)
			{
				lc_textview = new TextView[Items.size()];
				strAgentNo = new String[Items.size()];
				for (int i=0; i < Items.size(); i++)
				{
					Sawon_Item si = null;
					// Grade "1" sees every staff member; anyone else sees only rows whose agentno
					// equals their own agency code. strAgentNo keeps the reply's indexes, so
					// skipped rows leave null slots.
					if (settingManager.getSawonGrade().equals("1"))
					{
						si = new Sawon_Item(Items.get(i).name, Items.get(i).tel, Items.get(i).fee, 
											Items.get(i).agentno, Items.get(i).agentname, Items.get(i).restrictcheck, Items.get(i).level);
						sawonarray.add(si);
						RiderCount++;
						strAgentNo[i] = Items.get(i).agentno;
					} else 
					{
						if (settingManager.getAgencyCode().equals(Items.get(i).agentno))
						{
							si = new Sawon_Item(Items.get(i).name, Items.get(i).tel, Items.get(i).fee, 
												Items.get(i).agentno, Items.get(i).agentname, Items.get(i).restrictcheck, Items.get(i).level);
							sawonarray.add(si);
							RiderCount++;
							strAgentNo[i] = Items.get(i).agentno;
						}
					}
				}	
			}

			// A new adapter is built on each reply, with sawonarray as its backing list.
			customAdapter = new CustomAdapter(this, R.layout.etc_sawon_list_item, sawonarray);
			lv_list.setAdapter(customAdapter);
			lv_list.setOnItemClickListener(mItemClickListener);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() 
	{
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id)
		{
			Sawon_Item item = sawonarray.get(position);

		}
	};
	
	private class CustomAdapter extends ArrayAdapter<Sawon_Item>
	{
		/**
		 * The same list object as sawonarray, so indexes match the click listener's.
		 */
		private ArrayList items;
		
		public CustomAdapter(Context context, int textViewResourceId, ArrayList items)
		{
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		@Override
		public long getItemId(int position)
		{
			return super.getItemId(position);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled row view is reused and only inflated when none is offered.
			View v = convertView;
			
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.etc_sawon_list_item, null);
			}
			
			final Sawon_Item p = (Sawon_Item)items.get(position);
			if (p != null)
			{
				TextView tv_sawonname = (TextView) v.findViewById(R.id.tv_sawonname);
				TextView tv_sawontel = (TextView) v.findViewById(R.id.tv_sawontel);
				TextView tv_sawonfee1 = (TextView) v.findViewById(R.id.tv_sawonfee1);
				ImageView iv_option = (ImageView) v.findViewById(R.id.iv_option);
				final CheckBox cb_check = (CheckBox) v.findViewById(R.id.cb_check);
				LinearLayout ll_background = (LinearLayout) v.findViewById(R.id.ll_background);
				
				ll_background.setFocusable(false);
				ll_background.setTag(Integer.valueOf(position));
				
				if (!"1".equals(settingManager.getSawonGrade()))
				{
					cb_check.setVisibility(View.GONE);
				}
				
				try
				{
					// Rows whose agentno equals tAgentNo get one background colour, all other rows
					// the other.
					if (tAgentNo.equals(p.getAgentNo()))
					{
						ll_background.setBackgroundColor(Color.parseColor("#FFFFE4"));
					}
					else
					{
						ll_background.setBackgroundColor(Color.parseColor("#E6FFFF"));
					}
				}
				catch(Exception e){e.printStackTrace();}
				
				// A recycled row still holds the previous row's listener, which must not see the
				// state restored below.
				cb_check.setOnCheckedChangeListener(null);
				
				try
				{
					// A row's name and flag are recorded on its first binding only, so scrolling a
					// row back into view keeps the flag the user set.
					if ("1".equals(p.getRestrictCheck()) && !restrict_sawon_name_array.contains(p.getName()))
					{
						cb_check.setChecked(true);
						restrict_sawon_name_array.add(p.getName());
						restrict_sawon_check_array.add("1");
					}
					else if ("0".equals(p.getRestrictCheck()) && !restrict_sawon_name_array.contains(p.getName()))
					{
						cb_check.setChecked(true);
						restrict_sawon_name_array.add(p.getName());
						restrict_sawon_check_array.add("0");
					}
				}
				catch(Exception e){e.printStackTrace();}

				// Names are the key of the recorded lists, so two staff with the same name share
				// one flag and one checkbox state.
				try
				{
					if (restrict_sawon_name_array.size() > 0)
					{
						for (int i=0; i<restrict_sawon_name_array.size(); i++)
						{
							if (restrict_sawon_name_array.get(i).equals(p.getName()))
							{
								cb_check.setChecked("1".equals(restrict_sawon_check_array.get(i)));
							}
							else if (restrict_sawon_name_array.get(i).equals(p.getName()))
							{
								cb_check.setChecked(false);
							}
						}
					}
				}
				catch(Exception ex){ex.printStackTrace();}
				
				tv_sawonname.setText(p.getName());
				tv_sawontel.setText(p.getTel());
				// fee1 must be an integer string; for example "12500" is shown as "12,500".
				int sawonfee = Integer.parseInt(p.getFee1());
				tv_sawonfee1.setText(numberformat.format(sawonfee));
	
				iv_option.setTag(Integer.valueOf(position));
				iv_option.setFocusable(false);
				iv_option.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v)
					{
						// ACTION_CALL starts the call without a dialer confirmation and needs the
						// CALL_PHONE permission.
						Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+p.getTel()));
						startActivity(intent); 
					}
				});
				
				// The listener is set after the checked state has been restored above, so
				// restoring the state does not trigger it.
				cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						
						if (isChecked)
						{
							//true
							if (restrict_sawon_name_array.size() > 0 && !"1".equals(p.getLevel()))
							{
								for (int i=0; i<restrict_sawon_name_array.size(); i++)
								{
									if (restrict_sawon_name_array.get(i).equals(p.getName()))
									{
										restrict_sawon_check_array.set(i, "1");
									}
								}
							}
							else 
							{
								// Level "1" marks a manager, who cannot be blocked, and the box is
								// unchecked again.
								if ("1".equals(p.getLevel()))
								{
									// This setChecked(false) fires the listener again with
									// isChecked false, which stores "0" for the manager's name.
									cb_check.setChecked(false);
									Toast.makeText(getApplicationContext(), "관리자는 차단할 수 없습니다.", Toast.LENGTH_SHORT).show();
								}
								else
								{
									restrict_sawon_name_array.add(p.getName());
									restrict_sawon_check_array.add("1");
								}
							}
						}
						else if (!isChecked)
						{
							//false
							for (int i=0; i<restrict_sawon_name_array.size(); i++)
							{
								if (restrict_sawon_name_array.get(i).equals(p.getName()))
								{
									restrict_sawon_check_array.set(i, "0");
								}
							}
						}
					}						
				});
			}
			return v;
		}
	}
	
	/**
	 * Holds one staff row's fields as the server sent them, all kept as strings: restrictcheck is
	 * "1" or "0", and level "1" marks a manager.
	 */
	class Sawon_Item {
		
		String name;
		String telno;
		String fee1;
		String agentno;
		String agentname;
		String restrictcheck;
		String level;
		
		public Sawon_Item(String name, String telno, String fee1, String agentno, String agentname, String restrictcheck, String level)
		{
			this.name = name;
			this.telno = telno;
			this.fee1 = fee1;
			this.agentno = agentno;
			this.agentname = agentname;
			this.restrictcheck = restrictcheck;
			this.level = level;
		}
		
		String getName()
		{
			return this.name;
		}
		
		String getTel()
		{
			return this.telno;
		}
		
		String getFee1()
		{
			return this.fee1;
		}
		
		String getAgentNo()
		{
			return this.agentno;
		}
		
		String getAgentName()
		{
			return this.agentname;
		}
		
		String getRestrictCheck()
		{
			return this.restrictcheck;
		}
		
		String getLevel()
		{
			return this.level;
		}
	}
}
