/*
 * Presents a dimmed pick list of message templates handed over by the caller and returns the
 * chosen text. onCreate copies the msgtemp field of each Json_Info in the "Items" intent extra
 * into msgarray, and the adapter shows one template per row, in the caller's order. Tapping a row
 * returns its text as the "msg" extra with RESULT_OK and finishes. The close label finishes
 * without setting a result, so the caller receives the default RESULT_CANCELED.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsavik.json.Json_Info;

import java.util.ArrayList;

public class SendMSGTEMP extends Activity implements View.OnClickListener, View.OnTouchListener {

	ArrayList<Message_Item> msgarray;
	ArrayList<Json_Info> Items_DATA;
	TextView tv_close;
	ListView lv_list;

	CustomAdapter customAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window attributes are replaced before setContentView so that the caller's screen
		// behind this list is darkened by dimAmount 0.8.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.sendmsgtemp);

		msgarray = new ArrayList<SendMSGTEMP.Message_Item>();
		lv_list = (ListView) findViewById(R.id.lv_list);
		tv_close = (TextView) findViewById(R.id.tv_close);

		tv_close.setOnClickListener(this);
		tv_close.setOnTouchListener(this);

		// The loop below calls size on this list directly, so the caller must supply the "Items"
		// extra.
		Items_DATA = this.getIntent().getParcelableArrayListExtra("Items");

		for (int i = 0; i < Items_DATA.size(); i++) {
			Message_Item ci = new Message_Item(Items_DATA.get(i).msgtemp);

			msgarray.add(ci);
		}

		customAdapter = new CustomAdapter(this, R.layout.message_company_item, msgarray);
		lv_list.setAdapter(customAdapter);
		lv_list.setOnItemClickListener(mItemClickListener);
	}

	@Override
	public void onClick(View v) {

		if (v == tv_close) {
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		/* 버튼 터치시 이미지변경 */
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == tv_close) {
				tv_close.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_background_on));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == tv_close) {

				tv_close.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_background_off));
			}
		}
		// Returns false after the background swap so the click listener still receives the tap.
		return false;
	}

	private class CustomAdapter extends ArrayAdapter<Message_Item> {
		private ArrayList items;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public long getItemId(int position) {
			return super.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			// A row is inflated only when no recycled view is offered; a null item leaves the
			// recycled view showing its old text.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.sendmsgtemp_item, null);
			}

			Message_Item p = (Message_Item) items.get(position);
			if (p != null) {
				TextView tv_msg;
				tv_msg = (TextView) v.findViewById(R.id.tv_msg);

				tv_msg.setText(p.getMsg());
			}
			return v;
		}
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {

			// position indexes msgarray directly, the same list the adapter displays, so the
			// returned text always matches the tapped row.
			Message_Item p = msgarray.get(position);
			try {
				Intent intent = new Intent();
				intent.putExtra("msg", p.getMsg());
				setResult(Activity.RESULT_OK, intent);
				finish();

			} catch (Exception e) {

			}
		}
	};

	/**
	 * Holds one template's text. It is static because it uses nothing from the enclosing activity.
	 */
	private static class Message_Item {
		String msgtemp;

		public Message_Item(String msgtemp) {
			this.msgtemp = msgtemp;
		}

		String getMsg() {
			return msgtemp;
		}
	}
}
