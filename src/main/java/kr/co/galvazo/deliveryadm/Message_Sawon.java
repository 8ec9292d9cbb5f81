/*
 * Lists staff fetched from a server, lets the user pick recipients and sends them a typed message.
 * Each request goes through Request_Process, which shows a progress dialog and, 100 ms later on
 * the UI thread, calls SawonList, SendMsgTemp or D2S_SendMsg. Each of these posts a parameter map
 * on a PostThread that reports back to jHandler. jHandler dispatches on the first parsed item's
 * key1: a staff list goes to DataView, a stored-message list opens SendMSGTEMP for a result, and a
 * send result clears the message. Row taps, the select-all toggle, getView and D2S_SendMsg all
 * share the selection lists, isAllSelect and the per-row TextViews in lc_textview.
 */
package kr.co.galvazo.deliveryadm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

public class Message_Sawon extends Activity implements View.OnClickListener, View.OnLongClickListener {

	/* 레이아웃 변수 선언 */
	EditText et_message;
	/**
	 * Toggles between selecting every loaded row and clearing the selection, and relabels itself
	 * each time.
	 */
	TextView tv_allselect;
	Button bt_send;
	ListView lv_list;
	CustomAdapter customAdapter;
	SettingManager settingManager;
	ProgressDialog mProgress;
	Handler mHandler;

	/* 사용자 변수 선언 */
	ArrayList<Sawon_Item> sawonarray;
	/**
	 * Digits-only phone numbers of the selected staff; a row tap and select-all add to or remove
	 * from it together with Array_RiderName.
	 */
	ArrayList<String> Array_RiderTel;
	ArrayList<String> Array_RiderName;
	/**
	 * Mirrors of the selection lists; a successful send clears only these two.
	 */
	ArrayList<String> Array_ColorTel;
	ArrayList<String> Array_ColorName;
	/**
	 * Pipe-joined recipient strings that D2S_SendMsg rebuilds on each send, e.g. numbers 0101111
	 * and 0102222 become "0101111|0102222|" with a trailing pipe.
	 */
	String Select_RiderTel = "";
	String Select_RiderName = "";
	/**
	 * Filled by DataView and indexed by the row's position in sawonarray, which is how select-all
	 * reads them.
	 */
	String[] aRiderTel;
	String[] aRiderName;

	/**
	 * Holds the name TextView that getView last bound to each position, so the click handlers can
	 * recolour a row directly; a slot stays null until its row is drawn.
	 */
	TextView[] lc_textview;
	boolean isAllSelect = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_sawon);

		// permitAll lifts the StrictMode thread checks on this thread, so work done on the main
		// thread raises no StrictMode penalty.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// Created on the main thread, so the runnables posted through it in Request_Process run on
		// the UI thread.
		mHandler = new Handler();

		ActionBar actionBar = getActionBar();
		actionBar.setTitle(Html.fromHtml("<font color='white'>&nbsp;" + "메세지전송-직원" + "</font>"));

		settingManager = SettingManager.getInstance(this);
		sawonarray = new ArrayList<Sawon_Item>();
		Array_RiderTel = new ArrayList<String>();
		Array_RiderName = new ArrayList<String>();
		Array_ColorTel = new ArrayList<String>();
		Array_ColorName = new ArrayList<String>();

		lv_list = (ListView) findViewById(R.id.lv_list);
		et_message = (EditText) findViewById(R.id.et_message);
		// A long press on the message field fetches stored messages (see onLongClick).
		et_message.setOnLongClickListener(this);
		tv_allselect = (TextView) findViewById(R.id.tv_allselect);
		tv_allselect.setOnClickListener(this);

		bt_send = (Button) findViewById(R.id.bt_send);
		bt_send.setOnClickListener(this);

		// The adapter wraps sawonarray itself, so DataView only changes that list and then calls
		// notifyDataSetChanged.
		customAdapter = new CustomAdapter(this, R.layout.message_sawon_item, sawonarray);
		lv_list.setAdapter(customAdapter);

		lv_list.setOnItemClickListener(mItemClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The staff list is fetched again on every resume, including the return from SendMSGTEMP.
		Request_Process("sawonlist", null);
	}

	/**
	 * key1 selects both the dialog label and the request; message is used only by "d2ssendmsg".
	 * For an unknown key the dialog is shown and then dismissed in the delayed step, and no
	 * request is made.
	 */
	public void Request_Process(final String key1, final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					// mProgress is null on the first call, so the resulting exception is swallowed
					// here.
					mProgress.dismiss();
				} catch (Exception e) {
				}
				if ("sawonlist".equals(key1)) {
					mProgress = ProgressDialog.show(Message_Sawon.this, "", "직원 목록 조회중...", true);
				} else if ("sendmsgtemp".equals(key1)) {
					mProgress = ProgressDialog.show(Message_Sawon.this, "", "메세지 조회중...", true);
				} else {
					mProgress = ProgressDialog.show(Message_Sawon.this, "", "잠시만 기다려 주세요.", true);
				}

				// The 100 ms delay lets the new dialog appear before the request is built.
				mHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if ("sawonlist".equals(key1)) {
								SawonList();
							} else if ("sendmsgtemp".equals(key1)) {
								SendMsgTemp();
							} else if ("d2ssendmsg".equals(key1)) {
								D2S_SendMsg(message);
							} else {
								try {
									mProgress.dismiss();
								} catch (Exception e) {
								}
							}
						} catch (Exception e) {
							try {
								mProgress.dismiss();
							} catch (Exception e1) {
							}
							e.printStackTrace();
						}
					}
				}, 100);

				// 응답이 없어도 5초 후 진행창 닫기
				try {
					// The thread sleeps 5 s and then dismisses whatever dialog mProgress refers to
					// when it wakes, even if no response has arrived.
					new Thread(new Runnable() {
						public void run() {
							try {
								Thread.sleep(5000);
							} catch (Throwable th) {
							}
							try {
								mProgress.dismiss();
							} catch (Exception e) {
							}
						}
					}).start();
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Requests the staff list from URL_LOAD; the reply reaches jHandler with key1 "sawonlist".
	 */
	public void SawonList() {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "sawonlist");
			// key2 comes from SpamKey, while phone number, server IP and centre id are sent
			// AES-encoded.
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));

			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the recipient number and name strings from the selection, falling back to the Color
	 * lists. If either is empty it dismisses the dialog, shows a toast and posts nothing;
	 * otherwise it posts to URL_EDIT.
	 */
	public void D2S_SendMsg(String message) {
		try {
			// The Color lists act as a fallback until a successful send or select-all toggle
			// clears them.
			if (Array_RiderTel.size() > 0) {
				Select_RiderTel = "";
				for (int i = 0; i < Array_RiderTel.size(); i++) {
					// Each number is reduced to digits and followed by a pipe, e.g.
					// "010-1234-5678" adds "01012345678|".
					Select_RiderTel += StringUtils.getOnlyDigit(Array_RiderTel.get(i)) + "|";
				}
			} else {
				if (Array_ColorTel.size() > 0) {
					Select_RiderTel = "";
					for (int i = 0; i < Array_ColorTel.size(); i++) {
						// Color-list entries were already stored digits-only, so no conversion is
						// needed here.
						Select_RiderTel += Array_ColorTel.get(i) + "|";
					}
				} else {
					try {
						mProgress.dismiss();
					} catch (Exception e) {
					}
					Toast.makeText(getApplicationContext(), "직원을 선택하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			if (Array_RiderName.size() > 0) {
				Select_RiderName = "";
				for (int i = 0; i < Array_RiderName.size(); i++) {
					Select_RiderName += Array_RiderName.get(i) + "|";
				}
			} else {
				if (Array_ColorName.size() > 0) {
					Select_RiderName = "";
					for (int i = 0; i < Array_ColorName.size(); i++) {
						Select_RiderName += Array_ColorName.get(i) + "|";
					}
				} else {
					try {
						mProgress.dismiss();
					} catch (Exception e) {
					}
					Toast.makeText(getApplicationContext(), "업소를 선택하세요.", Toast.LENGTH_SHORT).show();
					return;
				}
			}

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "d2ssendmsg");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", Select_RiderTel);
			hm.put("param12", Select_RiderName);
			// The message text is sent as typed, unlike params 1, 6 and 7, which are AES-encoded.
			hm.put("param13", message);

			String url = settingManager.getWebServer() + Constants.URL_EDIT;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests stored message texts from URL_LOAD with param11 "1"; jHandler opens them in
	 * SendMSGTEMP.
	 */
	public void SendMsgTemp() {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "sendmsgtemp");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			hm.put("param11", "1");

			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the SendMSGTEMP screen started from jHandler; a non-empty "msg" extra
		// replaces the message text.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				if (!StringUtils.isEmpty(data.getStringExtra("msg"))) {
					et_message.setText(data.getStringExtra("msg"));
				}
				break;
			}
		}
	}

	/**
	 * Rebuilds sawonarray from a parsed staff response. The list is cleared first, so a zero or
	 * non-numeric record count, or any exception, leaves it empty. notifyDataSetChanged runs in
	 * every case.
	 */
	public void DataView(ArrayList<Json_Info> Items) {
		try {
			sawonarray.clear();
			aRiderTel = null;
			aRiderName = null;

			if (Integer.parseInt(Items.get(0).records) > 0) {
				// The arrays are sized to every returned row, even when the agency filter below
				// keeps fewer. They are filled by list position, so the slots past the kept rows
				// stay null.
				lc_textview = new TextView[Items.size()];
				aRiderTel = new String[Items.size()];
				aRiderName = new String[Items.size()];
				for (int i = 0; i < Items.size(); i++) {

					// With sawon grade "1" every row is kept at its own index; otherwise only rows
					// whose agentno equals the stored agency code are kept.
					if (settingManager.getSawonGrade().equals("1")) {
						Sawon_Item si = new Sawon_Item(Items.get(i).name, Items.get(i).tel, Items.get(i).card,
								Items.get(i).x, Items.get(i).y, Items.get(i).fee);
						sawonarray.add(si);
						aRiderTel[i] = StringUtils.getOnlyDigit(Items.get(i).tel);
						aRiderName[i] = Items.get(i).name;
					} else {
						if (settingManager.getAgencyCode().equals(Items.get(i).agentno)) {
							Sawon_Item si = new Sawon_Item(Items.get(i).name, Items.get(i).tel, Items.get(i).card,
									Items.get(i).x, Items.get(i).y, Items.get(i).fee);
							sawonarray.add(si);
							// size() - 1 packs kept rows, e.g. if rows 0 and 2 are kept they are
							// stored at 0 and 1, matching their list positions.
							aRiderTel[sawonarray.size() - 1] = StringUtils.getOnlyDigit(Items.get(i).tel);
							aRiderName[sawonarray.size() - 1] = Items.get(i).name;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		customAdapter.notifyDataSetChanged();
	}

	/**
	 * Created as a field of an activity built on the main thread, so handleMessage runs there. It
	 * parses the "result" string and routes on the first item's key1 and results.
	 */
	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();

				try {
					// The dialog is dismissed for every response before it is dispatched.
					mProgress.dismiss();
				} catch (Exception e) {
				}
				if (Items.size() > 0) {
					if ("sawonlist".equals(Items.get(0).key1)) {
						if ("1".equals(Items.get(0).results)) {
							DataView(Items);
						}
					} else if ("d2ssendmsg".equals(Items.get(0).key1)) {
						// Success needs results "1" and a positive record count; the server's
						// returnmsg is shown in both branches.
						if ("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0) {
							Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
							et_message.setText("");
							// Only the Color lists are cleared, so Array_RiderTel and
							// Array_RiderName keep the current recipients for the next send.
							Array_ColorName.clear();
							Array_ColorTel.clear();
						} else {
							Toast.makeText(getApplicationContext(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
						}
					} else if ("sendmsgtemp".equals(Items.get(0).key1)) {
						if ("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0) {

							Intent intent = new Intent(Message_Sawon.this, SendMSGTEMP.class);
							// Every parsed item is passed to SendMSGTEMP, whose result comes back
							// through onActivityResult with request code 1.
							intent.putParcelableArrayListExtra("Items", Items);
							startActivityForResult(intent, 1);
						} else {
							Toast.makeText(getApplicationContext(), "메세지 내용이 없습니다.", Toast.LENGTH_SHORT).show();
						}
					}
				}
			} catch (Exception e) {
				try {
					mProgress.dismiss();
				} catch (Exception e1) {
				}
				e.printStackTrace();
			}
		}
	};

	/**
	 * Inflates or reuses a row view and records its name TextView in lc_textview by position for
	 * the click handlers.
	 */
	private class CustomAdapter extends ArrayAdapter<Sawon_Item> {
		private ArrayList items;

		public CustomAdapter(Context context, int textViewResourceId, ArrayList items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public long getItemId(int position) {
			return super.getItemId(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.message_sawon_item, null);
			}
			// items is the same list object as sawonarray.
			final Sawon_Item p = (Sawon_Item) items.get(position);

			TextView tv_name;
			if (p != null) {
				tv_name = (TextView) v.findViewById(R.id.tv_name);
				tv_name.setTag(position);
				tv_name.setFocusable(false);
				tv_name.setText(p.getName());
				lc_textview[position] = tv_name;

				// The colour is decided against each selected name in turn. A match highlights the
				// row and returns at once. Otherwise the row is reset to grey, and under
				// select-all it is highlighted again if the name equals aRiderName at this
				// position. E.g. with selection [A, B] and row B: i=0 greys the row, then i=1
				// highlights it and returns.
				for (int i = 0; i < Array_RiderName.size(); i++) {
					if (Array_RiderName.get(i).equals(p.getName())) {
						try {
							lc_textview[position].setBackgroundColor(Color.parseColor("#F29661"));
							lc_textview[position].setTextColor(Color.parseColor("#ffffff"));
							return v;
						} catch (Exception e) {
						}
					} else {
						try {
							lc_textview[position].setBackgroundColor(Color.parseColor("#efefef"));
							lc_textview[position].setTextColor(Color.parseColor("#000000"));
						} catch (Exception e) {
						}

						if (isAllSelect) {
							// aRiderName is indexed by list position, like the rows.
							if (Array_RiderName.get(i).equals(aRiderName[position])) {
								lc_textview[position].setBackgroundColor(Color.parseColor("#F29661"));
								lc_textview[position].setTextColor(Color.parseColor("#ffffff"));
							}
						} else {
							lc_textview[position].setBackgroundColor(Color.parseColor("#efefef"));
							lc_textview[position].setTextColor(Color.parseColor("#000000"));
						}
					}
				}
			}
			return v;
		}
	}

	/**
	 * Plain holder for one staff row's fields, all kept as strings from the parsed response.
	 */
	class Sawon_Item {
		String name;
		String tel;
		String card;
		String x;
		String y;
		String fee;

		public Sawon_Item(String name, String tel, String card, String x, String y, String fee) {
			this.name = name;
			this.tel = tel;
			this.card = card;
			this.x = x;
			this.y = y;
			this.fee = fee;
		}

		String getName() {
			return name;
		}

		String getTel() {
			return tel;
		}

		String getCard() {
			return card;
		}

		String getX() {
			return x;
		}

		String getY() {
			return y;
		}

		String getFee() {
			return fee;
		}
	}

	@Override
	public void onClick(View v) {
		if (v == bt_send) {
			String msg = et_message.getText().toString();
			// An empty message is ignored without any feedback.
			if (StringUtils.isEmpty(msg) || msg.length() == 0) {
			} else {
				Request_Process("d2ssendmsg", msg);
			}
		} else if (v == tv_allselect) {

			try {
				if (!isAllSelect) {
					tv_allselect.setText("전체해제");

					// The selection is cleared first, so rows picked individually are not added
					// twice.
					Array_RiderTel.clear();
					Array_RiderName.clear();
					Array_ColorTel.clear();
					Array_ColorName.clear();
					for (int i = 0; i < sawonarray.size(); i++) {
						try {
							// aRiderTel and aRiderName are read by list position, which matches
							// sawonarray. The adds come before the recolour, so a row not yet
							// drawn (null lc_textview slot) is still selected; its exception is
							// caught per row.
							Array_RiderTel.add(aRiderTel[i]);
							Array_RiderName.add(aRiderName[i]);
							Array_ColorTel.add(aRiderTel[i]);
							Array_ColorName.add(aRiderName[i]);

							lc_textview[i].setBackgroundColor(Color.parseColor("#F29661"));
							lc_textview[i].setTextColor(Color.parseColor("#ffffff"));

						} catch (Exception e) {
						}
					}
					isAllSelect = true;
				} else {
					tv_allselect.setText("전체선택");

					// The recolour walks every stored row view; the lists are cleared on each
					// pass, which has the same effect as clearing them once.
					for (int i = 0; i < lc_textview.length; i++) {
						try {
							lc_textview[i].setBackgroundColor(Color.parseColor("#efefef"));
							lc_textview[i].setTextColor(Color.parseColor("#000000"));
							Array_RiderTel.clear();
							Array_RiderName.clear();
							Array_ColorTel.clear();
							Array_ColorName.clear();
						} catch (Exception e) {
						}
					}
					isAllSelect = false;
				}
			} catch (Exception e) {
			}

		}
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press on the message field fetches stored messages; returning false leaves the
		// event unconsumed.
		if (v == et_message) {
			Request_Process("sendmsgtemp", "");
		}
		return false;
	}

	/**
	 * Tapping a row toggles its number and name independently, and the name branch sets the row
	 * colour.
	 */
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, final int position, long id) {
			Sawon_Item p = sawonarray.get(position);
			boolean isRiderTel = false;
			// Tapping a row toggles it. The number is removed if present, otherwise added, in
			// Array_ColorTel too.
			for (int i = 0; i < Array_RiderTel.size(); i++) {
				// Numbers are compared digits-only, the same form in which they are stored.
				if (Array_RiderTel.get(i).equals(StringUtils.getOnlyDigit(p.getTel()))) {
					isRiderTel = true;
					Array_RiderTel.remove(i);
					// remove(Object) drops the first equal entry by value, since the Color list's
					// order may differ from the Rider list's order.
					Array_ColorTel.remove(StringUtils.getOnlyDigit(p.getTel()));
					break;
				}
			}
			if (!isRiderTel) {
				Array_RiderTel.add(StringUtils.getOnlyDigit(p.getTel()));
				Array_ColorTel.add(StringUtils.getOnlyDigit(p.getTel()));
			}

			boolean isRiderName = false;
			for (int i = 0; i < Array_RiderName.size(); i++) {
				if (Array_RiderName.get(i).equals(p.getName())) {
					isRiderName = true;
					Array_RiderName.remove(i);
					Array_ColorName.remove(p.getName());

					try {
						lc_textview[position].setBackgroundColor(Color.parseColor("#efefef"));
						lc_textview[position].setTextColor(Color.parseColor("#000000"));
					} catch (Exception e) {
					}
					break;
				}
			}
			if (!isRiderName) {
				Array_RiderName.add(p.getName());
				Array_ColorName.add(p.getName());
				try {
					lc_textview[position].setBackgroundColor(Color.parseColor("#F29661"));
					lc_textview[position].setTextColor(Color.parseColor("#ffffff"));
				} catch (Exception e) {
				}
			}
		}
	};

}
