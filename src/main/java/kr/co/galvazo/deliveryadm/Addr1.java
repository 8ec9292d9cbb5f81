/*
 * Lists the top-level region rows of juso_master (jm_int1 = "1"), each shown as gugun, dong and
 * ri. A tap writes the row's mcode and full address into static fields of the screen named by the
 * "activity" extra, then opens Addr2 with the same extra and closes itself. Addr2 reads that mcode
 * back from the same static field, so the write has to come before the start. Any other extra
 * value only logs and keeps this screen open.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.galvazo.util.Dlog;

/**
 * 지역 목록 화면
 */
public class Addr1 extends Activity {

	/**
	 * Caller name from the "activity" extra; only "ETC_CallManual" and "CallDetail" lead anywhere.
	 */
	String Activity = "";
	
	/**
	 * Backs the adapter and is read by the click listener by position, so both rely on the same
	 * order.
	 */
	ArrayList<CustomItem> customarray;
	CustomAdapter customAdapter;

	ListView lv_list;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr1);

		lv_list = (ListView) findViewById(R.id.lv_list);
		customarray = new ArrayList<CustomItem>();
		
        // Must be read before DataView, since the click listener set there compares against it.
        Activity = getIntent().getStringExtra("activity");

        DataView();

	}

	
	
	//-------------------------------------------------------
	// data view list
	//-------------------------------------------------------
	
	public void DataView() {
		// Cleared first so a repeated call rebuilds rather than appends; any exception is printed
		// and leaves the list as it stood.
		try {
			customarray.clear();

			DataHelper db = new DataHelper(Addr1.this);
			// sido 가져오기
			Cursor c = DataHelper.query("juso_master", null, "jm_int1=?", new String[]{"1"}, null);
			c.moveToFirst();
			// Walks the cursor by its row count from the first row; an empty result gives an empty
			// list.
			for (int i = 0; i < c.getCount(); i++) {
				CustomItem ci = new CustomItem(c.getString(c.getColumnIndex("mcode")), c.getString(c.getColumnIndex("sido")),c.getString(c.getColumnIndex("gugun")),c.getString(c.getColumnIndex("dong")),c.getString(c.getColumnIndex("ri")));
				customarray.add(ci);
				c.moveToNext();
			}
			c.close();
			db.close();
			
			// The adapter is handed the same list object, so items and customarray are one list.
			customAdapter = new CustomAdapter(Addr1.this, R.layout.addr1_item, customarray);
			lv_list.setAdapter(customAdapter);
			lv_list.setOnItemClickListener(mItemClickListener);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	//-------------------------------------------------------
	// CUSTOM ADAPTER	
	//-------------------------------------------------------
	
	private class CustomAdapter extends ArrayAdapter<CustomItem> {
		private ArrayList items;

		public CustomAdapter(Context context, int textViewResourceId,ArrayList items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row view is reused; only new rows are inflated.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.addr1_item, null);
			}

			CustomItem p = (CustomItem) items.get(position);

			if (p != null) {
				TextView tv_addr = (TextView) v.findViewById(R.id.tv_addr);
				
				// Trim removes the spaces left by empty parts: gugun "A", dong "B" and an empty ri
				// give "A B".
				tv_addr.setText((p.getGugun()+" "+p.getDong()+" "+p.getRi()).trim());
				
			}
			return v;
		}
	}

	
	//-------------------------------------------------------
	// LISTVIEW ITEM CLICK LISTENER
	//-------------------------------------------------------
	
	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,long id) {
			
			// The address written to the caller also includes sido, unlike the list text.
			CustomItem p = customarray.get(position);
			if("ETC_CallManual".equals(Activity)){
				ETC_CallManual.Select_mCode = p.getMcode();
				ETC_CallManual.et_addr1.setText((p.getSido()+" "+p.getGugun()+" "+p.getDong()+" "+p.getRi()).trim());
			}else if("CallDetail".equals(Activity)){
				CallDetail.Select_mCode = p.getMcode();
				CallDetail.et_addr1.setText((p.getSido()+" "+p.getGugun()+" "+p.getDong()+" "+p.getRi()).trim());
			}else{
				Dlog.i("Addr2", "Activity is "+Activity);
				return;
			}
			
			// Passes the caller name on so Addr2 knows which screen's fields to read and fill.
			Intent intent = new Intent(Addr1.this,Addr2.class);
			intent.putExtra("activity", Activity);
			startActivity(intent);
			finish();
		}
	};

	
	//-------------------------------------------------------
	// CUSTOM ITEM
	//-------------------------------------------------------
	
	private static class CustomItem {
		/**
		 * One juso_master row; mcode identifies the region and the other four fields are its
		 * address parts.
		 */
		String mcode;
		String sido;
		String gugun;
		String dong;
		String ri;

		public CustomItem(String mcode,String sido, String gugun, String dong, String ri) {
			this.mcode = mcode;
			this.sido = sido;
			this.gugun = gugun;
			this.dong = dong;
			this.ri = ri;
		}
		String		getMcode() 	{ return mcode; 	}
		String 		getSido() 	{ return sido; 		}
		String 		getGugun() 	{ return gugun; 	}
		String 		getDong() 	{ return dong; 		}
		String 		getRi() 	{ return ri; 		}

	}
	
}
