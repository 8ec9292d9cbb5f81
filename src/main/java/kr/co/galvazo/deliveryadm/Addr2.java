/*
 * Lists building rows of juso_detail for the region whose code the calling screen left in its
 * static Select_mCode, matched as "JU" plus that code. Two filters narrow the list: a group picked
 * from a grid built from juso_group, and typed text matched against each apt name by Hangul
 * initial sound through InitialsoundSearchUtils. Each text change or group tap rebuilds the list
 * through DataView, getDataInfoList and addDataInfo, which read searchKeyword as shared state, and
 * the text watcher also reads searchGno. Tapping a row writes its bunji and apt into the caller's
 * static fields and closes this screen.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsavik.initialsoundsearch.InitialsoundSearchUtils;

import java.util.ArrayList;

import kr.co.galvazo.util.Dlog;
import kr.co.galvazo.util.StringUtils;

//-------------------------------------------------------
// 아파트/건물 목록 화면
//-------------------------------------------------------

public class Addr2 extends Activity implements View.OnClickListener {

	String Activity = "";
	/**
	 * Region code taken from the caller's static field; the query adds the "JU" prefix.
	 */
	String mCode = "";
	/**
	 * Tracks whether the group grid is shown, so the header toggles it and a group tap can close
	 * it.
	 */
	boolean isGroupView = false;
	
	ArrayList<CustomItem> customarray;
	CustomAdapter customAdapter;

	ImageView iv_group;
	GridView grid_group;
	GroupAdapter groupAdapter;
	LinearLayout ll_group;

	ListView lv_list;
	EditText et_inputtext;

	/**
	 * dGname, dGno and lc_gname are parallel by position, with slot 0 for all groups.
	 */
	String dGname[];
	String dGno[];
	TextView lc_gname[];
	
	/**
	 * Last typed text; null or blank means no text filter.
	 */
	String searchKeyword;
	// The group picked in the grid; null for "전체".
	String searchGno;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addr2);

		lv_list = (ListView) findViewById(R.id.lv_list);
		grid_group = (GridView) findViewById(R.id.grid_group);
		ll_group = (LinearLayout)findViewById(R.id.ll_group);
		ll_group.setOnClickListener(this);

		iv_group = (ImageView) findViewById(R.id.iv_group);

		customarray = new ArrayList<CustomItem>();

		Activity = getIntent().getStringExtra("activity");

		// An unknown caller returns here, before the text watcher and group grid are set up,
		// leaving the list empty.
		if ("ETC_CallManual".equals(Activity)) {
			mCode = ETC_CallManual.Select_mCode;
		} else if ("CallDetail".equals(Activity)) {
			mCode = CallDetail.Select_mCode;
		} else {
			Dlog.i("Addr2", "Activity is " + Activity);
			return;
		}

		et_inputtext = (EditText) findViewById(R.id.et_inputtext);
		try {

			et_inputtext.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable arg0) {}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
					
					try {
						 searchKeyword = s.toString();
						 // Each keystroke re-queries the details of the region, or of the group picked in
						 // the grid, and builds a new adapter; the filter itself is applied row by row in
						 // addDataInfo.
						 if (searchGno == null) {
							 DataView("mcode=?", new String[] { "JU" + mCode });
						 } else {
							 DataView("mcode=? and gno=?", new String[] { "JU" + mCode, searchGno });
						 }
						
					} catch (Exception e) {
						Dlog.e("", e.getMessage());
					}
				}
			});
			// First load shows every row of the region, as searchKeyword is still null.
			DataView("mcode=?", new String[] { "JU" + mCode });
		} catch (Exception e) {
			Dlog.e("", e.getMessage());
		}

		// Built after the list so an empty group table can hide the group toggle.
		Create_GridView();

	}

	// -------------------------------------------------------
	// data view list
	// -------------------------------------------------------

	public void DataView(String selection ,String[] selectiongArgs) {
		// Builds a fresh list and adapter on each call; errors are printed and the previous
		// adapter stays.
		try {
			
        	// This local list shadows the customarray field, which stays empty; the click listener
        	// therefore reads rows from the adapter.
        	ArrayList<CustomItem> customarray = getDataInfoList(selection, selectiongArgs);
        	
        	customAdapter = new CustomAdapter(Addr2.this, R.layout.addr2_item,	customarray);
			lv_list.setAdapter(customAdapter);
			lv_list.setOnItemClickListener(mItemClickListener);
			lv_list.setItemsCanFocus(false);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//-------------------------------------------------------
	// address detail data info list
	//-------------------------------------------------------

	private ArrayList<CustomItem> getDataInfoList(String selection ,String[] selectiongArgs) throws Exception {

		ArrayList<CustomItem> customList = new ArrayList<CustomItem>();
		
		DataHelper db = new DataHelper(Addr2.this);
		// selection and its args come from the caller, either region only or region and group.
		Cursor c = DataHelper.query("juso_detail", null,selection, selectiongArgs, null);
		c.moveToFirst();

		for (int i = 0; i < c.getCount(); i++) {
			
			addDataInfo(customList, c, i);

			c.moveToNext();
		}
		c.close();
		db.close();

		return customList;
		
	}

	//--------------------------------------------------------
	// 현재 DataCursor 에서 값을 얻어와서 배열에 넣는다.
	//-------------------------------------------------------- 
    private void addDataInfo(ArrayList<CustomItem> CompanyArray, Cursor c, int i) throws Exception {

        // The message reads that the list is null.
        if (CompanyArray == null)
            throw new NullPointerException("CompanyArray가 null 입니다.");

        boolean isAdd = false;
        // With no keyword every row passes this check; otherwise the apt name converted with the
        // keyword must contain the keyword.
        if (searchKeyword == null || "".equals(searchKeyword.trim())){
        	isAdd = true;
        } else {
            // 초성 검색
            String iniName = InitialsoundSearchUtils.getHangulInitialSound(c.getString(c.getColumnIndex("apt")), searchKeyword);
            if( iniName.indexOf(searchKeyword) >= 0){
                isAdd = true;
            }
        }

        // Rows whose apt or bunji is empty by StringUtils.isEmpty are never listed, even without a
        // filter.
        if (isAdd && !StringUtils.isEmpty(c.getString(c.getColumnIndex("apt")))
        		&& !StringUtils.isEmpty(c.getString(c.getColumnIndex("bunji")))
        		){
        	
        	CompanyArray.add(new CustomItem(c.getString(c.getColumnIndex("apt")), c.getString(c.getColumnIndex("bunji"))));
        	
        }

    }
	
	// -------------------------------------------------------
	// GRID VIEW
	// -------------------------------------------------------

	public void Create_GridView() {
		// Fills the group arrays from juso_group, sizes the grid's height, and hides the toggle
		// when there are no groups.
		DataHelper db = new DataHelper(Addr2.this);
		
		Cursor c = DataHelper.query("juso_group", null, null, null, null);
		try {
			c.moveToFirst();

			// One extra slot for the "전체" entry: three groups give four slots.
			dGname = new String[c.getCount() + 1];
			dGno = new String[c.getCount() + 1];
			lc_gname = new TextView[c.getCount() + 1];
			dGname[0] = "전체";
			// A null group number makes a tap on "전체" query by region only.
			dGno[0] = null;
			
			if(c.getCount()>0){
				for (int i = 0; i < c.getCount(); i++) {
					dGname[i + 1] = c.getString(c.getColumnIndex("gname"));
					dGno[i + 1] = c.getString(c.getColumnIndex("gno"));
					c.moveToNext();
				}
			}else{
				// The group toggle is hidden when there are no groups.
				ll_group.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
		// Closed after the try, so the cursor is released even when reading rows throws.
		c.close();
		db.close();

		groupAdapter = new GroupAdapter(this);
		grid_group.setAdapter(groupAdapter);
		
		setGridViewHeightBasedOnChildren(grid_group, 2);
	}

	/**
	 * Sets the grid's height from one measured cell times an estimated row count, plus two thirds.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// Always at least 1 here, since slot 0 exists even with no groups, so getView(0) has a
		// cell to measure.
		int items = listAdapter.getCount();
		int rows = 0;

		View listItem = listAdapter.getView(0, null, gridView);
		listItem.measure(0, 0);
		totalHeight = listItem.getMeasuredHeight();

		// items / columns is integer division before the float: 5 items over 2 columns gives 2, so
		// 3 rows; 4 items also gives 3 rows; 2 or fewer stay one row.
		if (items > columns) {
			float x = items / columns;
			rows = (int) (x + 1);
			totalHeight *= rows;
		}
		
		android.view.ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight;
		// Adds two thirds of the total: a total of 60 becomes 100.
		params.height += (totalHeight / 3) * 2;
		gridView.setLayoutParams(params);
	}

	/**
	 * Shows the group names as plain TextViews built in code.
	 */
	class GroupAdapter extends BaseAdapter {
		private Context mContext;

		public GroupAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return dGno.length;
		}

		public Object getItem(int position) {
			return dGname[position];
		}

		public long getItemId(int position) {
			return position;
		}

		// create a new TextView for each item referenced by the Adapter
		public View getView(final int position, View convertView, ViewGroup parent) {
			TextView tv_gname = null;
			if (convertView == null) {
				tv_gname = new TextView(mContext);
			} else {
				tv_gname = (TextView) convertView;
			}
			// Each view is recorded by position so a tap can recolor every name.
			lc_gname[position] = tv_gname;
			
			try {
				tv_gname.setText(dGname[position]);
				tv_gname.setTextSize(18);
				tv_gname.setGravity(Gravity.CENTER);
				tv_gname.setPadding(10, 5, 10, 5);
				tv_gname.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stored for the text watcher, so later typing stays within this group.
						searchGno = dGno[position];
						if(position==0){
							DataView("mcode=?", new String[] { "JU" + mCode });	
						}else{
							DataView("mcode=? and gno=?",new String[] { "JU" + mCode, dGno[position] });
						}
						
						try {
							// Every recorded name turns black, then the picked one red.
							for (int i = 0; i < lc_gname.length; i++) {
								lc_gname[i].setTextColor(Color.parseColor("#000000"));
							}
							lc_gname[position].setTextColor(Color.parseColor("#ff0000"));
							Toast.makeText(getApplicationContext(), dGname[position]+ " 선택", Toast.LENGTH_SHORT).show();
						} catch (Exception e) {}
						// Picking a group closes the grid and resets the arrow, as the header
						// toggle would.
						isGroupView = false;
						grid_group.setVisibility(View.GONE);
						
						iv_group.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}

			return tv_gname;
		}
	}

	// -------------------------------------------------------
	// GROUP TOGGLE
	// -------------------------------------------------------

	public void onClick(View v) {
		// Switches the grid between shown and hidden and swaps the arrow image to match.
		if (v == ll_group) {
			if (!isGroupView) {
				isGroupView = true;
				grid_group.setVisibility(View.VISIBLE);

				iv_group.setImageDrawable(getResources().getDrawable(R.drawable.img_down));
			} else {
				isGroupView = false;
				grid_group.setVisibility(View.GONE);
				iv_group.setImageDrawable(getResources().getDrawable(R.drawable.img_up));
			}
		}
	}

	// -------------------------------------------------------
	// CUSTOM ADAPTER
	// -------------------------------------------------------

	private class CustomAdapter extends ArrayAdapter<CustomItem> {
		private ArrayList items;

		public CustomAdapter(Context context, int textViewResourceId,	ArrayList items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public long getItemId(int position) {
			return super.getItemId(position);
		}

		/**
		 * Row layout shows apt and bunji side by side in their own TextViews.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.addr2_item, null);
			}

			CustomItem p = (CustomItem) items.get(position);

			if (p != null) {
				TextView tv_apt = (TextView) v.findViewById(R.id.tv_apt);
				TextView tv_bunji = (TextView) v.findViewById(R.id.tv_bunji);

				tv_apt.setText(p.getApt());
				tv_bunji.setText(p.getBunji());

			}
			return v;
		}
	}
	

	// -------------------------------------------------------
	// LISTVIEW ITEM CLICK LISTENER
	// -------------------------------------------------------

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,long id) {

			// Read from the adapter because DataView's list is local and changes with each filter.
			CustomItem p = (CustomItem) parent.getAdapter().getItem(position);
			// bunji goes to the caller's second field and apt to its third.
			if ("ETC_CallManual".equals(Activity)) {
				ETC_CallManual.et_addr2.setText(p.getBunji());
				ETC_CallManual.et_addr3.setText(p.getApt());
			} else if ("CallDetail".equals(Activity)) {
				CallDetail.et_addr2.setText(p.getBunji());
				CallDetail.et_addr3.setText(p.getApt());
			} else {
				Dlog.i("Addr2", "Activity is " + Activity);
				return;
			}
			
			// Closes only after a known caller's fields were filled; an unknown caller leaves this
			// screen open.
			finish();
		}
	};

	// -------------------------------------------------------
	// CUSTOM ITEM
	// -------------------------------------------------------

	private static class CustomItem {
		/**
		 * One juso_detail row: apt is the name searched by initial sound, bunji is written as the
		 * address.
		 */
		String apt;
		String bunji;

		public CustomItem(String apt, String bunji) {
			this.apt = apt;
			this.bunji = bunji;
		}

		String getApt() { 	return apt; 	}
		String getBunji() {	return bunji; 	}
	}

}
