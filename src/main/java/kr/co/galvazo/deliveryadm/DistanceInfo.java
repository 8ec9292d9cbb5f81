/*
 * Shows a dimmed popup with a distance fee table for one type name: five rows of basic, over and
 * price values, each taken from a string extra and displayed as given. Tapping the close text or
 * either of two layout areas finishes the activity. A touch listener on the close text switches
 * its background between pressed and released drawables. It returns false, so the click still
 * reaches onClick.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DistanceInfo extends Activity implements View.OnClickListener,View.OnTouchListener {

	TextView tv_close,tv_basic1,tv_basic2,tv_basic3,tv_basic4,tv_basic5,tv_over1,tv_over2,tv_over3,tv_over4,tv_over5,tv_price1,tv_price2,tv_price3,tv_price4,tv_price5,tv_typename;
	LinearLayout ll_1,ll_2;
	
	/**
	 * Raw extras; a missing key gives null, and TextView shows null as empty text.
	 */
	String strTypeName,strBasic1,strOver1,strPrice1,strBasic2,strOver2,strPrice2,strBasic3,strOver3,strPrice3,strBasic4,strOver4,strPrice4,strBasic5,strOver5,strPrice5,strLimit;
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.7f;
	    getWindow().setAttributes(lpWindow);
	    setContentView(R.layout.distanceinfo);
	    
	    // Each getIntent call returns the same intent that started the activity, so these reads
	    // all see one set of extras.
	    strTypeName = getIntent().getStringExtra("typename");
	    strBasic1 = getIntent().getStringExtra("basic1");
	    strOver1 = getIntent().getStringExtra("over1");
	    strPrice1 = getIntent().getStringExtra("price1");
	    strBasic2 = getIntent().getStringExtra("basic2");
	    strOver2 = getIntent().getStringExtra("over2");
	    strPrice2 = getIntent().getStringExtra("price2");
	    strBasic3 = getIntent().getStringExtra("basic3");
	    strOver3 = getIntent().getStringExtra("over3");
	    strPrice3 = getIntent().getStringExtra("price3");
	    strBasic4 = getIntent().getStringExtra("basic4");
	    strOver4 = getIntent().getStringExtra("over4");
	    strPrice4 = getIntent().getStringExtra("price4");
	    strBasic5 = getIntent().getStringExtra("basic5");
	    strOver5 = getIntent().getStringExtra("over5");
	    strPrice5 = getIntent().getStringExtra("price5");
	    strLimit = getIntent().getStringExtra("limit");
	    
	    tv_close = (TextView)findViewById(R.id.tv_close);
	    tv_close.setOnClickListener(this);
	    tv_close.setOnTouchListener(this);
	    
	    ll_1 = (LinearLayout)findViewById(R.id.ll_1);
	    ll_2 = (LinearLayout)findViewById(R.id.ll_2);
	    
	    // Both layout areas close the popup too, so tapping those regions dismisses it the same
	    // way as the close text.
	    ll_1.setOnClickListener(this);
	    ll_2.setOnClickListener(this);
	    
	    tv_typename= (TextView)findViewById(R.id.tv_typename);
	    tv_basic1  = (TextView)findViewById(R.id.tv_basic1);
	    tv_basic2 = (TextView)findViewById(R.id.tv_basic2);
	    tv_basic3 = (TextView)findViewById(R.id.tv_basic3);
	    tv_basic4 = (TextView)findViewById(R.id.tv_basic4);
	    tv_basic5 = (TextView)findViewById(R.id.tv_basic5);
	    tv_over1 = (TextView)findViewById(R.id.tv_over1);
	    tv_over2 = (TextView)findViewById(R.id.tv_over2);
	    tv_over3 = (TextView)findViewById(R.id.tv_over3);
	    tv_over4 = (TextView)findViewById(R.id.tv_over4);
	    tv_over5 = (TextView)findViewById(R.id.tv_over5);
	    tv_price1 = (TextView)findViewById(R.id.tv_price1);
	    tv_price2 = (TextView)findViewById(R.id.tv_price2);
	    tv_price3 = (TextView)findViewById(R.id.tv_price3);
	    tv_price4 = (TextView)findViewById(R.id.tv_price4);
	    tv_price5 = (TextView)findViewById(R.id.tv_price5);
	    
	    tv_typename.setText(strTypeName);
	    tv_basic1.setText(strBasic1);
	    tv_basic2.setText(strBasic2);
	    tv_basic3.setText(strBasic3);
	    tv_basic4.setText(strBasic4);
	    tv_basic5.setText(strBasic5);
	    tv_over1.setText(strOver1);
	    tv_over2.setText(strOver2);
	    tv_over3.setText(strOver3);
	    tv_over4.setText(strOver4);
	    tv_over5.setText(strOver5);
	    tv_price1.setText(strPrice1);
	    tv_price2.setText(strPrice2);
	    tv_price3.setText(strPrice3);
	    tv_price4.setText(strPrice4);
	    tv_price5.setText(strPrice5);
	    
	}

	@Override
	public void onClick(View v) {
		// Views are matched by reference against the three bound fields; a click from anywhere
		// else does nothing.
		if(v == ll_1 || v == ll_2 || v == tv_close){
			finish();
		}
		
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN shows the pressed drawable and UP restores the normal one; other actions such as
		// move or cancel leave the background unchanged.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(v == tv_close){ 
				tv_close.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
			}
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			if(v == tv_close){ 
				tv_close.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
			}
		}
		
		// Returning false leaves the event unconsumed, so the view's own click handling still runs
		// and onClick finishes the activity.
		return false;
	}
	
}
