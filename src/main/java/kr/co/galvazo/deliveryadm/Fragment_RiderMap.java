/*
 * Lists staff with their position in WGS84 degrees, their distance from the center and their
 * number of assigned calls. Tapping a staff member shows that person's call list below.
 * onCreateView requests sawonlist, and jHandler passes replies whose results is "1" to
 * DataView_Sawon or DataView_Call by key1; each of these rebuilds its list and adapter. A tapped
 * row's position indexes sawonTel and sawonName, which DataView_Sawon fills in step with
 * sawonText.
 */
package kr.co.galvazo.deliveryadm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.GeoPoint2;
import kr.co.galvazo.util.GeoTrans;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

/**
 * 직원위치 탭. 지도 대신 직원별 위치(위도, 경도), 센터에서의 거리, 배정콜 수를 목록으로 보이고,
 * 직원을 누르면 그 직원의 콜 목록을 아래에 보인다.
 */
public class Fragment_RiderMap extends Fragment {

	ListView lv_list, lv_call;
	TextView tv_sawonname;
	SettingManager settingManager;

	/**
	 * sawonTel, sawonName and sawonText are parallel by row, so staff skipped by the agency filter
	 * are left out of all three.
	 */
	ArrayList<String> sawonTel = new ArrayList<String>();
	ArrayList<String> sawonName = new ArrayList<String>();
	ArrayList<String> sawonText = new ArrayList<String>();
	ArrayList<String> callText = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_ridermap, container, false);
		settingManager = SettingManager.getInstance(getActivity());

		lv_list = (ListView) view.findViewById(R.id.lv_list);
		lv_call = (ListView) view.findViewById(R.id.lv_call);
		tv_sawonname = (TextView) view.findViewById(R.id.tv_sawonname);

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				tv_sawonname.setText(sawonName.get(position) + " 콜 목록");
				Request("sawoncalllist", sawonTel.get(position));
			}
		});

		// 탭을 다시 붙일 때마다 새 위치를 받는다.
		Request("sawonlist", "");
		return view;
	}

	/**
	 * sawoncalllist는 param11에 직원 전화번호(숫자만)를 보낸다.
	 */
	public void Request(String key1, String tel) {
		try {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", key1);
			hm.put("key2", StringUtils.SpamKey());
			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			if ("sawoncalllist".equals(key1)) {
				hm.put("param11", tel);
			}

			String url = settingManager.getWebServer() + Constants.URL_LOAD;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void DataView_Sawon(ArrayList<Json_Info> Items) {
		sawonTel.clear();
		sawonName.clear();
		sawonText.clear();
		DecimalFormat numberformat = new DecimalFormat("###,###,###");
		try {
			// Nothing is listed unless records parses to a number above zero. A non-numeric value
			// is caught, which leaves the lists empty.
			if (Integer.parseInt(Items.get(0).records) > 0) {
				for (int i = 0; i < Items.size(); i++) {
					Json_Info p = Items.get(i);
					// 관리자(1)가 아니면 자기 지사 직원만 보인다 (Message_Sawon과 같다).
					if (!"1".equals(settingManager.getSawonGrade()) && !settingManager.getAgencyCode().equals(p.agentno)) continue;

					String place;
					try {
						// x and y are KATEC metres. Converting type 1 to type 0 yields longitude
						// as X and latitude as Y, which is why latitude is printed first.
						double x = Double.parseDouble(p.x);
						double y = Double.parseDouble(p.y);
						GeoPoint2 geo = GeoTrans.convert(1, 0, new GeoPoint2(x, y));
						// The distance is measured in KATEC metres between the staff point and the
						// center coordinates held in settings.
						double distance = StringUtils.Distance_Ktm(x, y, Double.parseDouble(settingManager.getCenterX()), Double.parseDouble(settingManager.getCenterY()));
						// For example, a distance of 12345.6 is formatted by "###,###,###" as
						// "12,346".
						place = String.format("위치 %.5f, %.5f  센터에서 %sm", geo.getY(), geo.getX(), numberformat.format(distance));
					} catch (Exception e) {
						// A parse failure affects only this person, who is still listed but
						// without a position.
						place = "위치 정보 없음";
					}
					// Only the digits of the phone number are kept, and these are what
					// sawoncalllist sends as param11.
					sawonTel.add(StringUtils.getOnlyDigit(p.tel));
					sawonName.add(p.name);
					sawonText.add(p.name + "  배정콜 " + p.oncall + "건\n" + place);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The adapter is set even after an exception, so it shows whatever rows were added before
		// the failure.
		lv_list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, sawonText));
	}

	public void DataView_Call(ArrayList<Json_Info> Items) {
		callText.clear();
		for (int i = 0; i < Items.size(); i++) {
			Json_Info p = Items.get(i);
			// 콜이 없으면 업소명이 빈 한 줄이 온다.
			if (StringUtils.isEmpty(p.companyname)) continue;
			callText.add(p.companyname + " → " + p.addr1 + " " + p.addr2 + " " + p.addr3 + "\n접수 " + p.calltime
					+ ("1".equals(p.startflag) ? "  출발 " + p.starttime : ""));
		}
		lv_call.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, callText));
		if (callText.size() == 0) {
			Toast.makeText(getActivity(), "배정된 콜이 없습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();

				if (Items.size() > 0) {
					if ("sawonlist".equals(Items.get(0).key1)) {
						// Any other results value leaves the current list untouched.
						if ("1".equals(Items.get(0).results)) {
							DataView_Sawon(Items);
						}
					} else if ("sawoncalllist".equals(Items.get(0).key1)) {
						if ("1".equals(Items.get(0).results)) {
							DataView_Call(Items);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
