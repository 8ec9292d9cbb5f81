/*
 * Lists the distance-condition types for a company in a tab and lets the user pick one and save
 * it. Loading and saving both go through RequestProcess, which uses pHandler to run Distance or
 * DistanceSet 100 ms later. Each of those starts a PostThread whose reply arrives in jHandler. A
 * "dlv_distance" reply rebuilds arrayDistance and the parallel ll_distance row array. A successful
 * "dlv_distance_set" reply copies the chosen type into Company_InfoTabs' static fields, which the
 * adapter compares rows against to highlight the saved one. Tapping a row only records and
 * highlights the choice locally, until Save is pressed.
 */
package kr.co.galvazo.deliveryadm;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_Company_3 extends Fragment implements View.OnClickListener, View.OnTouchListener{
	
	ProgressDialog mProgress;
	
	ListView lv_distance;
	
	TextView tv_save;
	
	String strTypeNo = "", strTypeName = "";
	
	LinearLayout[] ll_distance;
	
	/**
	 * isView follows setUserVisibleHint; _1st turns true only after a list has been fully parsed.
	 */
	boolean isView = false, _1st = false;
	Handler pHandler = new Handler();
	
	/**
	 * An instance method, so a caller needs an existing fragment to get a new, argument-less one.
	 */
	public Fragment_Company_3 newInstance() {        
        Fragment_Company_3 fragment = new Fragment_Company_3();        
        return fragment;    
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		View view = inflater.inflate(R.layout.fragment_company_3, container, false);
		// Forces portrait on the host activity each time the view is created.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		lv_distance = (ListView)view.findViewById(R.id.lv_distance);

		tv_save = (TextView)view.findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		tv_save.setOnTouchListener(this);
		
		// The adapter is bound to arrayDistance itself, so DataView_Distance refills that same
		// list and only has to call notifyDataSetChanged.
		distanceAdapter = new DistanceAdapter(getActivity(), R.layout.dlv_distance_item, arrayDistance);
		lv_distance.setAdapter(distanceAdapter);
		lv_distance.setOnItemClickListener(mItemClickListener);
		
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// On return to this screen, reloads only when a list has been loaded before and the tab is
		// currently visible.
		if (_1st && isView)
			RequestProcess("dlv_distance");
	}

    /**
     * Each time the tab becomes visible it reloads the list. This can happen before onCreateView,
     * so RequestProcess posts its work to pHandler rather than through getActivity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
        	// Fires on every show, so switching back to this tab fetches the list again.
        	RequestProcess("dlv_distance");
            // 프래그먼트가 화면에 보일때 해야될일
            isView = true;
        } else {
        	isView = false;
            // 프래그먼트가 화면에서 안보일때 해야될일
        }
        
    }
	
	@Override
	public void onClick(View view) {
		if (view == tv_save) {
			RequestProcess("dlv_distance_set");
		}
	}
	
	/**
	 * key1 picks the request; any other key does nothing. Any progress dialog is dismissed first,
	 * and the request runs 100 ms later on the same handler. A separate thread dismisses again
	 * after 5 s, and exceptions from every dismiss are ignored.
	 */
	public void RequestProcess(final String key1) {
		pHandler.post(new Runnable() {
			public void run() {
				try {
					mProgress.dismiss();
				} catch (Exception e) {}
				pHandler.postDelayed(new Runnable() {
					public void run() {
						try {
							if ("dlv_distance".equals(key1)) {
								Distance();
							} else if ("dlv_distance_set".equals(key1)) {
								DistanceSet();
							}
						} catch (Exception e) {
							try {
								mProgress.dismiss();
							} catch (Exception e1) {}
							
							e.printStackTrace();
						}
					}
				}, 100);
				
				try {
					new Thread(new Runnable() {
						public void run() {
							try {
								// Sleeps off the main thread so the 5-second wait does not block
								// the UI.
								Thread.sleep(5000);
							} catch (Throwable th) {

							}
							try {
								mProgress.dismiss();
							} catch (Exception e) {}
						}
					}).start();
				} catch (Exception e) {}
			}
		});
	}
	
	/**
	 * Sends only the encoded phone number, server IP and center id, to CENTER_URL_LOAD. The reply
	 * is handled by jHandler under key1 "dlv_distance".
	 */
	public void Distance() {
		try {      
			HashMap<String, String> hm = new HashMap<String, String>();
			
			hm.put("key1","dlv_distance");
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));

			hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
			hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));

			String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void DistanceSet() {
		try {     
			// Saves only after a row has been chosen: an empty strTypeNo, or one equal to "0",
			// shows the "choose a distance condition" toast instead.
			if (!StringUtils.isEmpty(strTypeNo) && !"0".equals(strTypeNo)) {
				HashMap<String, String> hm = new HashMap<String, String>();
				
				hm.put("key1","dlv_distance_set");
				hm.put("key2", StringUtils.SpamKey());
				hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
	
				hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
				hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
				
				// Company id comes from the static Company_InfoTabs.strCompanyId; type number and
				// name are sent unencoded.
				hm.put("param10", Company_InfoTabs.strCompanyId);
				hm.put("param11", strTypeNo);
				hm.put("param12", strTypeName);
	
				String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_EDIT;
				PostThread pThread = new PostThread(hm, url, jHandler);
				pThread.start();
				// Returning here skips the dismiss below, because jHandler dismisses when the
				// reply arrives; only the toast path reaches it.
				return;
			} else {
				Toast.makeText(getActivity(), "거리조건을 선택하세요.", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			mProgress.dismiss();
		} catch (Exception e) {}
	}
	
	/**
	 * Dismisses progress before dispatching on the first item's key1. A "dlv_distance_set" reply
	 * updates the saved type only when results is "1" and records is above 0, but shows the server
	 * message either way. The list is not redrawn here, and all exceptions are swallowed.
	 */
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");

				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				
				try {
					mProgress.dismiss();
				} catch (Exception e) {}

				if (Items.size() > 0) {
					if ("dlv_distance".equals(Items.get(0).key1)) {
						DataView_Distance(Items);
					} else if ("dlv_distance_set".equals(Items.get(0).key1)) {
						if ("1".equals(Items.get(0).results) && Integer.parseInt(Items.get(0).records) > 0) {
							Company_InfoTabs.strDis_TypeNo = strTypeNo;
							Company_InfoTabs.strDis_TypeName = strTypeName;
						}
						Toast.makeText(getActivity(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();						
					}
				}

			} catch (Exception e) {

			}
		}
	};
	
	public void DataView_Distance(ArrayList<Json_Info> Items) {
		try {  
			arrayDistance.clear();
			
			// rows holds a JSON array string in the first item. Each element must carry all 18
			// keys, or getString throws and the loop stops. Rows added before that point stay in
			// arrayDistance, while _1st and the refresh are skipped.
			JSONArray rows = new JSONArray(Items.get(0).rows);
			
			ll_distance = null;
			// Sized to the row count, for example 3 slots for 3 rows. Slots are filled only as
			// getView draws rows, so rows not yet drawn leave null entries.
			ll_distance = new LinearLayout[rows.length()];
			
			for (int i = 0; i < rows.length(); i++) {
				JSONObject order = rows.getJSONObject(i);
				
				Distance_Item di = new Distance_Item(
						order.getString("typeno"),
						order.getString("typename"),
						order.getString("basic1"),
						order.getString("over1"),
						order.getString("price1"),
						order.getString("basic2"),
						order.getString("over2"),
						order.getString("price2"),
						order.getString("basic3"),
						order.getString("over3"),
						order.getString("price3"),
						order.getString("basic4"),
						order.getString("over4"),
						order.getString("price4"),
						order.getString("basic5"),
						order.getString("over5"),
						order.getString("price5"),
						order.getString("delivery_limit")
				);
				
				arrayDistance.add(di);
			}
			// Set only after every row parsed, which lets onResume reload later.
			_1st = true;
			distanceAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// 리스트 뷰 어댑터 생성
	DistanceAdapter distanceAdapter;
	
	// 리스트 뷰 어댑터 가져올 변수 선언
	ArrayList<Distance_Item> arrayDistance = new ArrayList<Distance_Item>();
	
	// 리스트뷰 어댑터 항목 클래스
	class Distance_Item {
		/**
		 * One "dlv_distance" row kept as raw strings: type number and name, five basic/over/price
		 * triples, and a delivery limit. None of them is parsed; they are passed on as text to
		 * DistanceInfo.
		 */
		String typeno;
		String typename;
		String basic1;
		String over1;
		String price1;
		String basic2;
		String over2;
		String price2;
		String basic3;
		String over3;
		String price3;
		String basic4;
		String over4;
		String price4;
		String basic5;
		String over5;
		String price5;
		String delivery_limit;
		
		public Distance_Item(String typeno, String typename, String basic1, String over1, String price1, String basic2, String over2, String price2, String basic3, String over3, String price3, String basic4, String over4, String price4, String basic5, String over5, String price5, String delivery_limit) {
			super();
			this.typeno = typeno;
			this.typename = typename;
			this.basic1 = basic1;
			this.over1 = over1;
			this.price1 = price1;
			this.basic2 = basic2;
			this.over2 = over2;
			this.price2 = price2;
			this.basic3 = basic3;
			this.over3 = over3;
			this.price3 = price3;
			this.basic4 = basic4;
			this.over4 = over4;
			this.price4 = price4;
			this.basic5 = basic5;
			this.over5 = over5;
			this.price5 = price5;
			this.delivery_limit = delivery_limit;
		}
		
		String getTypeNo() {
			return typeno;
		}
		
		String getTypeName() {
			return typename;
		}
		
		String getBasic1() {
			return basic1;
		}
		
		String getOver1() {
			return over1;
		}
		
		String getPrice1() {
			return price1;
		}
		
		String getBasic2() {
			return basic2;
		}
		
		String getOver2() {
			return over2;
		}
		
		String getPrice2() {
			return price2;
		}
		
		String getBasic3() {
			return basic3;
		}
		
		String getOver3() {
			return over3;
		}
		
		String getPrice3() {
			return price3;
		}
		
		String getBasic4() {
			return basic4;
		}
		
		String getOver4() {
			return over4;
		}
		
		String getPrice4() {
			return price4;
		}
		
		String getBasic5() {
			return basic5;
		}
		
		String getOver5() {
			return over5;
		}
		
		String getPrice5() {
			return price5;
		}
		
		String getDelivery_Limit() {
			return delivery_limit;
		}
	}
	
	// 리스트 뷰 어댑터 클래스
		class DistanceAdapter extends ArrayAdapter<Distance_Item> {
			/**
			 * The same list object as arrayDistance, so clearing and refilling it is seen here.
			 */
			private ArrayList<Distance_Item> items;

			public DistanceAdapter(Context context, int textViewResourceId, ArrayList<Distance_Item> items) {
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
				// Reuses a recycled row when given one; a new row is inflated without attaching it
				// to the parent.
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.dlv_distance_item, null);
				}
				final Distance_Item p = items.get(position);
				if (p != null) {
					TextView tv_typename = (TextView)v.findViewById(R.id.tv_typename);
					ImageView iv_info = (ImageView)v.findViewById(R.id.iv_info);
					iv_info.setFocusable(false);
					iv_info.setTag(position);
					// The listener captures this row's item, so the info icon opens details for
					// the row it was last bound to. Making iv_info and ll_main non-focusable lets
					// the ListView still deliver item clicks for the row.
					iv_info.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDistanceInfo(p);
						}
					});
					
					LinearLayout ll_main = (LinearLayout)v.findViewById(R.id.ll_main);
					ll_main.setFocusable(false);
					ll_main.setTag(position);
					// Stores the row view under its position for the item-click listener to
					// repaint. A recycled view is stored again under its new position, while
					// earlier slots keep their reference.
					ll_distance[position] = ll_main;
					
					tv_typename.setText(p.getTypeName());
					
					try {
					// Highlights the row whose type number and name both match the saved ones. If
					// those statics are null, the exception is caught and the row keeps whatever
					// background it had.
					if (Company_InfoTabs.strDis_TypeNo.equals(p.getTypeNo()) && Company_InfoTabs.strDis_TypeName.equals(p.getTypeName())) {
						ll_main.setBackgroundColor(Color.parseColor("#FAECC5"));
					} else {
						ll_main.setBackgroundColor(Color.parseColor("#ffffff"));
					}
					} catch (Exception e) {}
				}
				return v;
			}
		}
	
	/**
	 * Passes every field as a String extra, with the delivery limit under "limit"; the type number
	 * is not passed.
	 */
	public void showDistanceInfo(final Distance_Item p) {
		Intent intent = new Intent(getActivity(), DistanceInfo.class);
		
		intent.putExtra("typename", p.getTypeName());
		intent.putExtra("basic1", p.getBasic1());
		intent.putExtra("over1", p.getOver1());
		intent.putExtra("price1", p.getPrice1());
		intent.putExtra("basic2", p.getBasic2());
		intent.putExtra("over2", p.getOver2());
		intent.putExtra("price2", p.getPrice2());
		intent.putExtra("basic3", p.getBasic3());
		intent.putExtra("over3", p.getOver3());
		intent.putExtra("price3", p.getPrice3());
		intent.putExtra("basic4", p.getBasic4());
		intent.putExtra("over4", p.getOver4());
		intent.putExtra("price4", p.getPrice4());
		intent.putExtra("basic5", p.getBasic5());
		intent.putExtra("over5", p.getOver5());
		intent.putExtra("price5", p.getPrice5());
		intent.putExtra("limit", p.getDelivery_Limit());
		
		startActivity(intent);
	}
	
	// 거리조건 선택
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener()  
    {  
        public void onItemClick(AdapterView parent, View view, int position, long id)  
        {
        	// Position indexes arrayDistance directly, matching the adapter's order.
        	Distance_Item p = arrayDistance.get(position);
        	
        	strTypeNo = p.getTypeNo();
	    	strTypeName = p.getTypeName();
	    	
        	try {
        		// Resets every recorded row to white. A null ll_distance or a null slot throws and
        		// ends the reset early, and the error is caught.
        		for (int i = 0; i < ll_distance.length; i++) {
	        		ll_distance[i].setBackgroundColor(Color.WHITE);
        		}
        	} catch (Exception e) {e.printStackTrace();}
        	
        	// Ends with the same #FAECC5 colour the adapter uses for the saved row, so a fresh
        	// pick and the saved row look alike.
        	int mSelectedRGB = 0;
        	try {
        	String pastelYellow = Integer.toString(Color.parseColor("#FAECC5"));
				if (pastelYellow != null)
					mSelectedRGB = Color.parseColor("#FAECC5");
				else if (Integer.toString(Color.rgb(250, 236, 197)) != null)
					mSelectedRGB = Color.rgb(250, 236, 197);	// pastel yellow
				else if (Integer.toString(Color.YELLOW) != null)
					mSelectedRGB = Color.YELLOW;
			} catch (Exception e) {
			}
        	
        	try {
        		// A null array or slot for this position is ignored, so the pick is still recorded
        		// even if nothing is repainted.
        		ll_distance[position].setBackgroundColor(mSelectedRGB);
        	} catch (Exception e) {}
	    	
	    	Toast.makeText(getActivity(), "설정을 저장하세요.", Toast.LENGTH_SHORT).show();
        }
    };

	/**
	 * Swaps the Save button background on press and release. Returning false leaves the event
	 * unconsumed, so onClick still fires.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == tv_save) {
				tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == tv_save) {
				tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
	return false;
	}

}
