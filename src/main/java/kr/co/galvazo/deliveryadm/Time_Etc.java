/*
 * A dimmed, dialog-style activity that lets the user pick one of four time choices and hands the
 * choice back to the activity that started it. A tap on a choice sets RESULT_OK with a string
 * "time" extra of "20", "30", "40" or "50" and finishes. The close button finishes without a
 * result. onTouch only swaps backgrounds for pressed feedback and then lets the click go through
 * to onClick.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class Time_Etc extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	/**
	 * onClick and onTouch tell these views apart by reference against these fields, so each must
	 * hold the instance found in onCreate.
	 */
	TextView tv_time20, tv_time30, tv_time40, tv_time50;
	Button bt_close;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fresh LayoutParams replaces the window attributes, and FLAG_DIM_BEHIND with dimAmount
		// 0.8 darkens whatever lies behind this activity.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.time_etc);

		tv_time20 = (TextView) findViewById(R.id.tv_time20);
		tv_time30 = (TextView) findViewById(R.id.tv_time30);
		tv_time40 = (TextView) findViewById(R.id.tv_time40);
		tv_time50 = (TextView) findViewById(R.id.tv_time50);

		// Each choice gets both listeners: the touch listener gives visual feedback and the click
		// listener returns the result.
		tv_time20.setOnClickListener(this);
		tv_time30.setOnClickListener(this);
		tv_time40.setOnClickListener(this);
		tv_time50.setOnClickListener(this);

		tv_time20.setOnTouchListener(this);
		tv_time30.setOnTouchListener(this);
		tv_time40.setOnTouchListener(this);
		tv_time50.setOnTouchListener(this);

		bt_close = (Button) findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
		bt_close.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == tv_time20) {
			// The time goes out as a String, not an int, so the caller must read it with
			// getStringExtra.
			Intent intent = new Intent();
			intent.putExtra("time", "20");
			setResult(RESULT_OK, intent);
			finish();

		} else if (v == tv_time30) {
			Intent intent = new Intent();
			intent.putExtra("time", "30");
			setResult(RESULT_OK, intent);
			finish();

		} else if (v == tv_time40) {
			Intent intent = new Intent();
			intent.putExtra("time", "40");
			setResult(RESULT_OK, intent);
			finish();

		} else if (v == tv_time50) {
			Intent intent = new Intent();
			intent.putExtra("time", "50");
			setResult(RESULT_OK, intent);
			finish();

		} else if (v == bt_close) {
			// finish() without setResult leaves the caller with RESULT_CANCELED and no data.
			finish();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ACTION_DOWN shows the selected drawable and ACTION_UP restores the normal one, for the
		// four choices and the close button alike.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == tv_time20) {
				tv_time20.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time_select));
			} else if (v == tv_time30) {
				tv_time30.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time_select));
			} else if (v == tv_time40) {
				tv_time40.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time_select));
			} else if (v == tv_time50) {
				tv_time50.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time_select));
			} else if (v == bt_close) {
				bt_close.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_background_on));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == tv_time20) {
				tv_time20.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time));
			} else if (v == tv_time30) {
				tv_time30.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time));
			} else if (v == tv_time40) {
				tv_time40.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time));
			} else if (v == tv_time50) {
				tv_time50.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_time));
			} else if (v == bt_close) {
				bt_close.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.drawable_button_background_off));
			}
		}

		// Returning false leaves the event unconsumed, so the view's own handling still runs and
		// onClick fires after ACTION_UP.
		return false;
	}

}
