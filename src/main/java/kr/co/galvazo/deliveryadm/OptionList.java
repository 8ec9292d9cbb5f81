/*
 * Android screen for viewing and editing a staff member's call-option flags, shown as checkboxes.
 * onCreate copies the first record passed in the intent into string fields, and CheckUpdate turns
 * each "1" into a checked box. Tapping one of three labels posts a group of the current checkbox
 * states to the server's edit URL through PostThread. jHandler parses each reply: a successful
 * save triggers Optionlist, which posts to the load URL, and that reply refreshes the fields and
 * calls CheckUpdate again. onCheckedChanged runs on every checkbox change, including the ones
 * CheckUpdate makes, and enforces pairs of options that exclude or require each other.
 */
package kr.co.galvazo.deliveryadm;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class OptionList extends Activity implements View.OnClickListener, View.OnTouchListener,CompoundButton.OnCheckedChangeListener {
	TextView tv_rateoption,tv_denyoption,tv_calloption;
	SettingManager settingManager;
	/**
	 * Server-side option values, where "1" means on; CheckUpdate treats any other value, null
	 * included, as off. denydistanceval and autodelaytime hold text for the edit fields rather
	 * than flags.
	 */
	String autoassign1,autoassign2,autonomy,sameaddr,denydaymax,denysaleszone,denyaddrcharge,denydistance,denyzone,denydistanceval;
	String rateholiday,ratesnow,raterainy,ratedaymax,ratesaleszone,rateaddrcharge,ratezone,autodelay,autodelaytime,autonomydelay,autonomydeny,autostop;
	/**
	 * Minutes shown in the cb_autostop label; stays 0 if reading the intent fails.
	 */
	int autostoptime;
	Button bt_close;
	CheckBox cb_ratesnow,cb_raterainy,cb_rateholiday,cb_ratedaymax,cb_ratesaleszone,cb_rateaddrcharge,cb_ratezone,cb_autodelay;
	CheckBox cb_denydaymax,cb_denysaleszone,cb_denyaddrcharge,cb_denydistance,cb_denyzone,cb_autonomy,cb_sameaddr,cb_autostop;
	CheckBox cb_autonomydelay,cb_autonomydeny;
	/**
	 * Parsed records handed over by the caller; only element 0 is read.
	 */
	ArrayList<Json_Info> Items;
	EditText et_autodelaytime,et_denydistanceval;
	LinearLayout ll_autonomy;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.optionlist);
		settingManager = SettingManager.getInstance(this);
		
		// A missing extra (null list) or an empty list throws here and is swallowed, so the fields
		// keep whatever was assigned before the failure and the rest stay null, which CheckUpdate
		// shows as unchecked.
		try {
			Items = getIntent().getParcelableArrayListExtra("Items");
			autoassign1 = Items.get(0).autoassign1;
			autoassign2 = Items.get(0).autoassign2;
			autonomy = Items.get(0).autonomy;
			sameaddr = Items.get(0).sameaddr;
			denydaymax = Items.get(0).denydaymax;
			denysaleszone = Items.get(0).denysaleszone;
			denyaddrcharge = Items.get(0).denyaddrcharge;
			denydistance = Items.get(0).denydistance;
			denydistanceval = Items.get(0).denydistanceval;
			denyzone = Items.get(0).denyzone;
			rateholiday = Items.get(0).rateholiday;
			ratesnow = Items.get(0).ratesnow;
			raterainy = Items.get(0).raterainy;
			ratedaymax = Items.get(0).ratedaymax;
			ratesaleszone = Items.get(0).ratesaleszone;
			rateaddrcharge = Items.get(0).rateaddrcharge;
			ratezone = Items.get(0).ratezone;
			autodelay = Items.get(0).autodelay;
			autodelaytime = Items.get(0).autodelaytime;
			autonomydelay = Items.get(0).autonomydelay;
			autonomydeny = Items.get(0).autonomydeny;
			autostop = Items.get(0).autostop;
			autostoptime = Items.get(0).autostoptime;
		} catch (Exception e) {
		}
		bt_close = (Button) findViewById(R.id.bt_close);
		bt_close.setOnClickListener(this);
		bt_close.setOnTouchListener(this);
		
		cb_ratesnow = (CheckBox) findViewById(R.id.cb_ratesnow);
		cb_raterainy = (CheckBox) findViewById(R.id.cb_raterainy);
		cb_rateholiday = (CheckBox) findViewById(R.id.cb_rateholiday);
		cb_ratedaymax = (CheckBox) findViewById(R.id.cb_ratedaymax);
		cb_ratesaleszone = (CheckBox) findViewById(R.id.cb_ratesaleszone);
		cb_rateaddrcharge = (CheckBox) findViewById(R.id.cb_rateaddrcharge);
		cb_ratezone = (CheckBox) findViewById(R.id.cb_ratezone);
		cb_autodelay = (CheckBox) findViewById(R.id.cb_autodelay);
		
		cb_denydaymax = (CheckBox) findViewById(R.id.cb_denydaymax);
		cb_denysaleszone = (CheckBox) findViewById(R.id.cb_denysaleszone);
		cb_denyaddrcharge = (CheckBox) findViewById(R.id.cb_denyaddrcharge);
		cb_denydistance = (CheckBox) findViewById(R.id.cb_denydistance);
		cb_denyzone = (CheckBox) findViewById(R.id.cb_denyzone);
		
		cb_autonomy = (CheckBox) findViewById(R.id.cb_autonomy);
		cb_sameaddr = (CheckBox) findViewById(R.id.cb_sameaddr);
		cb_autonomydelay = (CheckBox) findViewById(R.id.cb_autonomydelay);
		cb_autonomydeny = (CheckBox) findViewById(R.id.cb_autonomydeny);
		cb_autostop = (CheckBox) findViewById(R.id.cb_autostop);
		
		ll_autonomy = (LinearLayout) findViewById(R.id.ll_autonomy);
		
		// Example: autostoptime 10 puts 10 into the label text. Only the exact value "0" unchecks
		// this box, so a null autostop shows as checked, unlike the flags in CheckUpdate.
		cb_autostop.setText("도착시간 "+Integer.toString(autostoptime)+"분전 미배정콜 있을 때 다른콜 전송 안함");
		if("0".equals(autostop)){
			cb_autostop.setChecked(false);
		}else{
			cb_autostop.setChecked(true);
		}
		// The autonomy group is hidden unless the stored grade is "1"; the hidden boxes still
		// report their state in CallOption.
		if(!"1".equals(settingManager.getSawonGrade())){
			ll_autonomy.setVisibility(View.GONE);
		}
		
		// Listeners are attached before CheckUpdate runs, so its setChecked calls pass through
		// onCheckedChanged and the pairing rules apply to loaded values too.
		cb_ratesnow.setOnCheckedChangeListener(this);
		cb_raterainy.setOnCheckedChangeListener(this);
		cb_rateholiday.setOnCheckedChangeListener(this);
		cb_ratedaymax.setOnCheckedChangeListener(this);
		cb_ratesaleszone.setOnCheckedChangeListener(this);
		cb_rateaddrcharge.setOnCheckedChangeListener(this);
		cb_ratezone.setOnCheckedChangeListener(this);
		cb_autodelay.setOnCheckedChangeListener(this);
		
		cb_denydaymax.setOnCheckedChangeListener(this);
		cb_denysaleszone.setOnCheckedChangeListener(this);
		cb_denyaddrcharge.setOnCheckedChangeListener(this);
		cb_denydistance.setOnCheckedChangeListener(this);
		cb_denyzone.setOnCheckedChangeListener(this);
		
		cb_autonomy.setOnCheckedChangeListener(this);
		cb_sameaddr.setOnCheckedChangeListener(this);
		cb_autonomydelay.setOnCheckedChangeListener(this);
		cb_autonomydeny.setOnCheckedChangeListener(this);
		
		// Both fields must be found before CheckUpdate, because it and the cb_denydistance and
		// cb_autodelay branches of onCheckedChanged enable, disable and fill them.
		et_autodelaytime = (EditText) findViewById(R.id.et_autodelaytime);
		et_denydistanceval = (EditText) findViewById(R.id.et_denydistanceval);
		CheckUpdate();
		
		// These labels act as save buttons, one per option group.
		tv_rateoption = (TextView) findViewById(R.id.tv_rateoption);
		tv_denyoption = (TextView) findViewById(R.id.tv_denyoption);
		tv_calloption = (TextView) findViewById(R.id.tv_calloption);
		tv_rateoption.setOnClickListener(this);
		tv_denyoption.setOnClickListener(this);
		tv_calloption.setOnClickListener(this);
	}
	@SuppressWarnings("deprecation")
	public void CheckUpdate(){

		if("1".equals(autonomy)){
			cb_autonomy.setChecked(true);
		}else{
			cb_autonomy.setChecked(false);
		}
		
		if("1".equals(sameaddr)){
			cb_sameaddr.setChecked(true);
		}else{
			cb_sameaddr.setChecked(false);
		}
		
		if("1".equals(denysaleszone)){
			cb_denysaleszone.setChecked(true);
		}else{
			cb_denysaleszone.setChecked(false);
		}
		if("1".equals(denyaddrcharge)){
			cb_denyaddrcharge.setChecked(true);
		}else{
			cb_denyaddrcharge.setChecked(false);
		}
		// When off, the field is disabled and cleared, so DenyOption will send "0" for the
		// distance.
		if("1".equals(denydistance)){
			cb_denydistance.setChecked(true);
			et_denydistanceval.setEnabled(true);
			et_denydistanceval.setText(denydistanceval);
		}else{
			cb_denydistance.setChecked(false);
			et_denydistanceval.setEnabled(false);
			et_denydistanceval.setText("");
		}
		if("1".equals(denyzone)){
			cb_denyzone.setChecked(true);
		}else{
			cb_denyzone.setChecked(false);
		}
		
		// Worked example: if both ratesnow and raterainy are "1", ratesnow is checked first; then
		// checking raterainy here finds ratesnow checked, so the listener shows a toast and
		// unchecks raterainy.
		if("1".equals(ratesnow)){
			cb_ratesnow.setChecked(true);
		}else{
			cb_ratesnow.setChecked(false);
		}
		if("1".equals(raterainy)){
			cb_raterainy.setChecked(true);
		}else{
			cb_raterainy.setChecked(false);
		}
		if("1".equals(rateholiday)){
			cb_rateholiday.setChecked(true);
		}else{
			cb_rateholiday.setChecked(false);
		}
		// ratedaymax is set before denydaymax so that a loaded pair with both set to "1" passes
		// the rule in onCheckedChanged that denydaymax needs ratedaymax.
		if("1".equals(ratedaymax)){
			cb_ratedaymax.setChecked(true);
		}else{
			cb_ratedaymax.setChecked(false);
		}
		if("1".equals(denydaymax)){
			cb_denydaymax.setChecked(true);
		}else{
			cb_denydaymax.setChecked(false);
		}
		// denysaleszone was set earlier, so if both are "1" this box is turned back off by the
		// listener; rateaddrcharge below behaves the same way against denyaddrcharge.
		if("1".equals(ratesaleszone)){
			cb_ratesaleszone.setChecked(true);
		}else{
			cb_ratesaleszone.setChecked(false);
		}
		if("1".equals(rateaddrcharge)){
			cb_rateaddrcharge.setChecked(true);
		}else{
			cb_rateaddrcharge.setChecked(false);
		}
		if("1".equals(ratezone)){
			cb_ratezone.setChecked(true);
		}else{
			cb_ratezone.setChecked(false);
		}
		if("1".equals(autodelay)){
			cb_autodelay.setChecked(true);
			et_autodelaytime.setEnabled(true);
			et_autodelaytime.setText(autodelaytime);
		}else{
			cb_autodelay.setChecked(false);
			et_autodelaytime.setEnabled(false);
			et_autodelaytime.setText("");
		}
		// Checking autonomydelay makes the listener check autonomydeny as well; the next step then
		// sets autonomydeny to its own value. For example, delay "1" and deny "0" ends with deny
		// unchecked.
		if("1".equals(autonomydelay)){
			cb_autonomydelay.setChecked(true);
		}else{
			cb_autonomydelay.setChecked(false);
		}
		if("1".equals(autonomydeny)){
			cb_autonomydeny.setChecked(true);
		}else{
			cb_autonomydeny.setChecked(false);
		}
	}
	@SuppressWarnings("deprecation")
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v == bt_close) {
				bt_close.setBackgroundColor(Color.parseColor("#B2CCFF"));
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v == bt_close) {
				bt_close.setBackgroundColor(Color.parseColor("#D9E5FF"));
			}
		}
		return false;
	}

	/**
	 * The call-option label sends two separate requests, and each reply goes through jHandler on
	 * its own, so each successful reply triggers a reload.
	 */
	public void onClick(View v) {
		if(v == bt_close){
			finish();
		}else if(v == tv_rateoption){
			RateOption();
		}else if(v == tv_denyoption){
			DenyOption();
		}else if(v == tv_calloption){
			CallOption();
			SameAddr();
		}
	}
	/**
	 * Every request carries the action name in key1, a value from SpamKey in key2, and the
	 * AES-encoded phone number, server IP and center ID in param1, param6 and param7. Flags are
	 * sent as "1" or "0". An exception is printed and nothing is sent.
	 */
	public void CallOption(){
		try {

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "calloption");
			hm.put("key2", StringUtils.SpamKey());

			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			
			hm.put("param11", (cb_autonomy.isChecked()?"1":"0"));
			hm.put("param12", (cb_autonomydelay.isChecked()?"1":"0"));
			hm.put("param13", (cb_autonomydeny.isChecked()?"1":"0"));
			
			hm.put("param14", (cb_autodelay.isChecked()?"1":"0"));
			// The delay text is sent exactly as typed, so an empty field goes out as an empty
			// string.
			hm.put("param15", (cb_autodelay.isChecked()?et_autodelaytime.getText().toString():"0"));
			
			hm.put("param18", (cb_autostop.isChecked()?"1":"0"));
			
			String url = settingManager.getWebServer() +Constants.URL_EDIT;
			// The reply comes back to jHandler; the thread is started and not kept.
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends only the same-address flag, under its own action name.
	 */
	public void SameAddr(){
		try {

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "sameaddr");
			hm.put("key2", StringUtils.SpamKey());

			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			
			hm.put("param11", (cb_sameaddr.isChecked()?"1":"0"));
			String url = settingManager.getWebServer() + Constants.URL_EDIT;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void DenyOption() {
		try {

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "denyoption");
			hm.put("key2", StringUtils.SpamKey());

			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			
			hm.put("param11", (cb_denydaymax.isChecked()?"1":"0"));
			hm.put("param12", (cb_denysaleszone.isChecked()?"1":"0"));
			hm.put("param13", (cb_denyaddrcharge.isChecked()?"1":"0"));
			hm.put("param14", (cb_denydistance.isChecked()?"1":"0"));
			// Examples: checked with "5" sends "5"; checked with an empty field sends "0";
			// unchecked sends "0" whatever the field holds.
			hm.put("param15", (cb_denydistance.isChecked()? (!StringUtils.isEmpty(et_denydistanceval.getText().toString())?et_denydistanceval.getText().toString():"0"):"0"));
			hm.put("param16", (cb_denyzone.isChecked()?"1":"0"));
			
			String url = settingManager.getWebServer() + Constants.URL_EDIT;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void RateOption() {
		try {

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "rateoption");
			hm.put("key2", StringUtils.SpamKey());

			hm.put("param1", AES_Convert.Encode(settingManager.getPhoneNumber()));
			hm.put("param6", AES_Convert.Encode(settingManager.getServerIp()));
			hm.put("param7", AES_Convert.Encode(settingManager.getCenterId()));
			
			// The parameter slots are fixed by position: rainy is param11 and snow is param12, the
			// reverse of the checkbox order.
			hm.put("param11", (cb_raterainy.isChecked()?"1":"0"));
			hm.put("param12", (cb_ratesnow.isChecked()?"1":"0"));
			hm.put("param13", (cb_rateholiday.isChecked()?"1":"0"));
			hm.put("param14", (cb_ratedaymax.isChecked()?"1":"0"));
			hm.put("param15", (cb_ratesaleszone.isChecked()?"1":"0"));
			hm.put("param16", (cb_rateaddrcharge.isChecked()?"1":"0"));
			hm.put("param17", (cb_ratezone.isChecked()?"1":"0"));
			
			String url = settingManager.getWebServer() + Constants.URL_EDIT;
			PostThread pThread = new PostThread(hm, url, jHandler);
			pThread.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests the current options; the reply arrives in jHandler with key1 "optionlist".
	 */
	public void Optionlist() {
		try {

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("key1", "optionlist");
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
	// Saved option edits reload the option list; a loaded list refreshes the checkboxes.
	Handler jHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// PostThread's response body is read from the "result" entry of the message
				// bundle.
				String mResult = msg.getData().getString("result");
				ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
				Parser_Json jp = new Parser_Json(mResult, Items);
				Items = jp.Parser();
				// An empty parse ends handling silently, with no toast.
				if (Items.size() <= 0) {
					return;
				}
				try {
					if ("calloption".equals(Items.get(0).key1)
							||"sameaddr".equals(Items.get(0).key1)
							||"denyoption".equals(Items.get(0).key1)
							||"rateoption".equals(Items.get(0).key1)) {
						// Success needs results "1" and records parsing to a positive number. For
						// example, records "0" shows the message without reloading, and a
						// non-numeric records value throws into the inner catch, which shows
						// nothing.
						if ("1".equals(Items.get(0).results)
								&&Integer.parseInt(Items.get(0).records) > 0) {
							Optionlist();
							Toast.makeText(getApplicationContext(),
									Items.get(0).returnmsg, Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(getApplicationContext(),
									Items.get(0).returnmsg, Toast.LENGTH_SHORT)
									.show();
						}
					}else if ("optionlist".equals(Items.get(0).key1)) {
						// Copies the same fields as onCreate except autostop and autostoptime, so
						// cb_autostop keeps its current state after a reload.
						autoassign1 = Items.get(0).autoassign1;
						autoassign2 = Items.get(0).autoassign2;
						autonomy = Items.get(0).autonomy;
						sameaddr = Items.get(0).sameaddr;
						denydaymax = Items.get(0).denydaymax;
						denysaleszone = Items.get(0).denysaleszone;
						denyaddrcharge = Items.get(0).denyaddrcharge;
						denydistance = Items.get(0).denydistance;
						denydistanceval = Items.get(0).denydistanceval;
						denyzone = Items.get(0).denyzone;
						rateholiday = Items.get(0).rateholiday;
						ratesnow = Items.get(0).ratesnow;
						raterainy = Items.get(0).raterainy;
						ratedaymax = Items.get(0).ratedaymax;
						ratesaleszone = Items.get(0).ratesaleszone;
						rateaddrcharge = Items.get(0).rateaddrcharge;
						ratezone = Items.get(0).ratezone;
						autodelay = Items.get(0).autodelay;
						autodelaytime = Items.get(0).autodelaytime;
						autonomydelay = Items.get(0).autonomydelay;
						autonomydeny = Items.get(0).autonomydeny;
						CheckUpdate();
					}
				} catch (Exception e) {
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Rules are checked by view id. Rejecting a check calls setChecked(false), which re-enters
	 * this method with isChecked false, and that call then matches none of the rejecting branches.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Snow and rain surcharges exclude each other; the toast names the option that is already
		// on.
		if(buttonView.getId() == R.id.cb_ratesnow){
			if(isChecked&&cb_raterainy.isChecked()){
				Toast.makeText(getApplicationContext(), "비올때 할증과 같이 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
				cb_ratesnow.setChecked(false);
			}
		}else if (buttonView.getId() == R.id.cb_raterainy) {
			if(isChecked&&cb_ratesnow.isChecked()){
				Toast.makeText(getApplicationContext(), "눈올때 할증과 같이 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
				cb_raterainy.setChecked(false);
			}
		}
		
		// A separate if-chain, so a change to a snow or rain box is still tested against the
		// branches below, which simply don't match its id.
		if(buttonView.getId() == R.id.cb_ratesaleszone){
			if(isChecked&&cb_denysaleszone.isChecked()){
				Toast.makeText(getApplicationContext(), "영업구역초과 거부와 동시에 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
				cb_ratesaleszone.setChecked(false);
			}
		}else if (buttonView.getId() == R.id.cb_denysaleszone) {
			if(isChecked&&cb_ratesaleszone.isChecked()){
				Toast.makeText(getApplicationContext(), "영업구역초과 할증과 동시에 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
				cb_denysaleszone.setChecked(false);
			}
		}
		// This chain carries the remaining rules, so at most one of its branches runs for a given
		// box.
		if(buttonView.getId() == R.id.cb_denyaddrcharge){
			if(isChecked&&cb_rateaddrcharge.isChecked()){
				Toast.makeText(getApplicationContext(), "특정주소 할증과 동시에 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
				cb_denyaddrcharge.setChecked(false);
			}
		}else if (buttonView.getId() == R.id.cb_rateaddrcharge) {
			if(isChecked&&cb_denyaddrcharge.isChecked()){
				Toast.makeText(getApplicationContext(), "특정주소 거부와 동시에 설정할 수 없습니다.", Toast.LENGTH_SHORT).show();
				cb_rateaddrcharge.setChecked(false);
			}
		}else if (buttonView.getId() == R.id.cb_autonomydelay) {
			// Turning autonomydelay on forces autonomydeny on; turning it off leaves autonomydeny
			// unchanged.
			if(isChecked){
				cb_autonomydeny.setChecked(true);
			}
		}else if (buttonView.getId() == R.id.cb_denydistance) {
			// The distance and delay fields are editable only while their checkbox is on; their
			// text is kept when they are disabled.
			if(isChecked){
				et_denydistanceval.setEnabled(true);
			}else{
				et_denydistanceval.setEnabled(false);
			}
		}else if (buttonView.getId() == R.id.cb_autodelay) {
			if(isChecked){
				et_autodelaytime.setEnabled(true);
			}else{
				et_autodelaytime.setEnabled(false);
			}
		}else if (buttonView.getId() == R.id.cb_denydaymax) {
			// denydaymax can be turned on only while ratedaymax is checked; the test runs only
			// when denydaymax itself changes.
			if(isChecked&&!cb_ratedaymax.isChecked()){
				Toast.makeText(getApplicationContext(), "일일최대콜수 할증이 설정되있어야 합니다.", Toast.LENGTH_SHORT).show();
				cb_denydaymax.setChecked(false);
			}
		}
	}
}
