/*
 * Shows a dimmed popup with the details of one finished delivery call, filled entirely from string
 * extras on the launching intent. onCreate reads the extras and writes them into text views. It
 * maps the call type code and the payment code to display labels, and shows the three card
 * approval rows only for card payments. The cancel button is the only action, and it closes the
 * activity.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Complete_Popup extends Activity implements View.OnClickListener {
	TextView tv_type, tv_companyname, tv_price,tv_cardcashtype, tv_ridername, tv_customeraddr, tv_completetime, tv_distance
		,tv_approvalnum, tv_approvaldate, tv_buyingcompany;
	
	LinearLayout ll_approvalnum, ll_approvaldate, ll_buyingcompany;
	
	Button bt_cancel;
	
	/**
	 * Raw values read from the intent extras; each is null when its key was absent.
	 */
	String mType,mCompanyName,mPrice,mCardCashType,mRiderName,mCustomerAddr,mCompleteTime,mSaleNo,mDistance
		,mApprovalNum, mApprovalDate, mBuyingCompany;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The window is dimmed behind to 0.7, so the screen underneath stays visible but faded
		// while the popup is open.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
	    lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
	    lpWindow.dimAmount = 0.7f;
	 
	    getWindow().setAttributes(lpWindow);
		
		setContentView(R.layout.complete_popup);

		ll_approvalnum = (LinearLayout) findViewById(R.id.ll_approvalnum);
		ll_approvaldate= (LinearLayout) findViewById(R.id.ll_approvaldate);
		ll_buyingcompany= (LinearLayout) findViewById(R.id.ll_buyingcompany);
		
		tv_type= (TextView) findViewById(R.id.tv_type);
		tv_companyname= (TextView) findViewById(R.id.tv_companyname);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_cardcashtype= (TextView) findViewById(R.id.tv_cardcashtype);
		tv_ridername= (TextView) findViewById(R.id.tv_ridername);
		tv_customeraddr= (TextView) findViewById(R.id.tv_customeraddr);
		tv_completetime= (TextView) findViewById(R.id.tv_completetime);
		tv_distance= (TextView) findViewById(R.id.tv_distance);
		tv_approvalnum= (TextView) findViewById(R.id.tv_approvalnum);
		tv_approvaldate= (TextView) findViewById(R.id.tv_approvaldate);
		tv_buyingcompany= (TextView) findViewById(R.id.tv_buyingcompany);
		
		// getStringExtra returns null for a missing key, so with no price or distance the
		// concatenations below display the text null followed by the suffix.
		Intent intent = getIntent();
		
		mType = intent.getStringExtra("type");
		mCompanyName = intent.getStringExtra("companyname");
		mPrice= intent.getStringExtra("price");
		mCardCashType= intent.getStringExtra("cardcashtype");
		mRiderName= intent.getStringExtra("ridername");
		mCustomerAddr= intent.getStringExtra("customeraddr");
		mCompleteTime= intent.getStringExtra("completetime");
		mSaleNo= intent.getStringExtra("saleno");
		mDistance= intent.getStringExtra("distance");
		
		//카드거래 인경우 세팅
		mApprovalNum= intent.getStringExtra("approvalnum");
		mApprovalDate= intent.getStringExtra("approvaldate");
		mBuyingCompany= intent.getStringExtra("buyingcompany");
		
		tv_companyname.setText(mCompanyName);
		tv_price.setText(mPrice+"원");
		// The raw payment code is shown first; the mapping below overwrites it only for K, C, A or
		// F, so any other code stays visible as it was sent.
		tv_cardcashtype.setText(mCardCashType);
		tv_ridername.setText(mRiderName);
		tv_customeraddr.setText(mCustomerAddr);
		tv_completetime.setText(mCompleteTime);
		tv_distance.setText(mDistance+" M");
		
		//주문 콜 종류에따른 분기 : 1=주문, 4=업소취소, 6=대행거부
		if("1".equals(mType)){
			tv_type.setText("주문");
		}else if("4".equals(mType)){
			tv_type.setText("업소취소");
		}else if("6".equals(mType)){
			tv_type.setText("대행거부");
		}
		
		//카드거래종류에 따른 분기
		if("K".equals(mCardCashType)){
			tv_cardcashtype.setText("현금결제");
		}else if("C".equals(mCardCashType)){
			tv_cardcashtype.setText("카드결제");
		}else if("A".equals(mCardCashType)){
			tv_cardcashtype.setText("선결제");
		}else if("F".equals(mCardCashType)){
			tv_cardcashtype.setText("결제취소");
		}
		
		// All card rows are hidden first, so every payment type except C leaves them hidden; only
		// the C branch below makes them visible again.
		ll_approvalnum.setVisibility(View.GONE);
		ll_approvaldate.setVisibility(View.GONE);
		ll_buyingcompany.setVisibility(View.GONE);
		
		//결제건의 종류가 카드거래인경우 세팅
		if("C".equals(mCardCashType)){
			ll_approvalnum.setVisibility(View.VISIBLE);
			ll_approvaldate.setVisibility(View.VISIBLE);
			ll_buyingcompany.setVisibility(View.VISIBLE);
			
			tv_approvalnum.setText(mApprovalNum);
			tv_approvaldate.setText(mApprovalDate);
			tv_buyingcompany.setText(mBuyingCompany);
		}
		
		bt_cancel= (Button) findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(this);
		
		
	}

	@Override
	public void onClick(View v) {
		// The view is matched by reference against the bound button, so clicks from any other view
		// are ignored.
		if(v == bt_cancel){
			finish();
		}
		
	}
	
}
