package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.util.ArrayList;

import kr.co.galvazo.util.StringUtils;

/*****************************************************************
 * 업소 등록용 주소 검색 (Dlv_Smartphone_Regist가 결과로 연다).
 * 지번 검색(jibun) 결과 중 하나를 골라 lat, lng, sido ... newaddr2로 돌려준다.
 * ***************************************************************/
public class AddrSearch extends Activity implements View.OnClickListener {
	EditText et_addr1, et_addr2;
	TextView tv_search;
	ListView lv_list;
	ArrayList<Json_Info> AddrItems = new ArrayList<Json_Info>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addrsearch);
		et_addr1 = (EditText) findViewById(R.id.et_addr1);
		et_addr2 = (EditText) findViewById(R.id.et_addr2);
		et_addr2.setPrivateImeOptions("defaultInputmode=numeric");
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);
		lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_search) {
			// Only the first field is required; the second may be empty.
			if (et_addr1.getText().toString().trim().length() == 0) {
				Toast.makeText(getApplicationContext(), "주소를 입력하세요.", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				String url = "http://www.geocode-api.example/api/daum/newjibun.php";
				PostThread pThread = new PostThread("jibun", StringUtils.SpamKey(), et_addr1.getText().toString().trim(), et_addr2.getText().toString().trim(), url, jHandler);
				pThread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	Handler jHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				// AddrItems and rows grow together, so a row's list position is also its index in
				// AddrItems, which mItemClickListener relies on.
				AddrItems.clear();
				ArrayList<String> rows = new ArrayList<String>();
				for (int i = 0; i < Items.size(); i++) {
					// Only successful jibun items are kept; anything else in the reply is skipped.
					if ("jibun".equals(Items.get(i).process) && "1".equals(Items.get(i).results)) {
						Json_Info p = Items.get(i);
						AddrItems.add(p);
						// Empty parts leave double spaces inside the row; trim removes them only
						// at the ends.
						rows.add((p.sido + " " + p.gugun + " " + p.dong + " " + p.ri + " " + p.bunji + " " + p.apt).trim());
					}
				}
				if (AddrItems.size() == 0) {
					Toast.makeText(getApplicationContext(), "해당 주소를 찾을 수 없습니다.", Toast.LENGTH_SHORT).show();
				}
				// The adapter is replaced even when rows is empty, which clears the rows of an
				// earlier search.
				lv_list.setAdapter(new ArrayAdapter<String>(AddrSearch.this, android.R.layout.simple_list_item_1, rows));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			Json_Info p = AddrItems.get(position);
			Intent intent = new Intent();
			intent.putExtra("lat", p.lat);
			intent.putExtra("lng", p.lng);
			intent.putExtra("sido", p.sido);
			intent.putExtra("gugun", p.gugun);
			intent.putExtra("dong", p.dong);
			intent.putExtra("ri", p.ri);
			intent.putExtra("bunji", p.bunji);
			intent.putExtra("apt", p.apt);
			// newaddress and newbunji go back under the extra names newaddr1 and newaddr2.
			intent.putExtra("newaddr1", p.newaddress);
			intent.putExtra("newaddr2", p.newbunji);
			setResult(RESULT_OK, intent);
			finish();
		}
	};
}
