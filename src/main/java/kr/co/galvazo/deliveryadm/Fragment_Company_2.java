/*
 * Shows and edits one contracted company's fee contract: ten numbered price rows plus an automatic
 * row, limits, dates, grade, contract method, surcharge rates and on/off flags. When the tab
 * becomes visible, RequestProcess posts a load request. Its JSON reply reaches jHandler, which
 * copies the row into static strings on Company_InfoTabs, fills in blank dates and times, and
 * calls dataSet to put those strings into the widgets. Save sends every widget value in a second
 * request, and that reply makes jHandler copy the screen back into the same statics. TextWatchers
 * keep the money fields comma-grouped, and picker dialogs write dates and times in fixed text
 * formats.
 */
package kr.co.galvazo.deliveryadm;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alsavik.json.Json_Info;
import com.alsavik.json.Parser_Json;
import com.alsavik.json.PostThread;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.galvazo.aes.AES_Convert;
import kr.co.galvazo.util.SettingManager;
import kr.co.galvazo.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

// 계약정보
public class Fragment_Company_2 extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
	
	// ===============================================================
	// 구간 금액
	EditText et_price1_between1, et_price1_between2, et_price1_fix; 
	/**
	 * Rows 2 to 10 repeat row 1's pattern of two bound fields and a fixed price. Dlv_CallMoney_Set
	 * sends row n as param(3n+9), param(3n+10) and param(3n+11), so row 1 is param12..param14 and
	 * row 10 is param39..param41. The load reply fills them from the dlv_priceN_between1,
	 * dlv_priceN_between2 and dlv_priceN_fix keys.
	 */
	EditText et_price2_between1, et_price2_between2, et_price2_fix; 
	EditText et_price3_between1, et_price3_between2, et_price3_fix; 
	EditText et_price4_between1, et_price4_between2, et_price4_fix; 
	EditText et_price5_between1, et_price5_between2, et_price5_fix; 
	EditText et_price6_between1, et_price6_between2, et_price6_fix; 
	EditText et_price7_between1, et_price7_between2, et_price7_fix; 
	EditText et_price8_between1, et_price8_between2, et_price8_fix; 
	EditText et_price9_between1, et_price9_between2, et_price9_fix; 
	EditText et_price10_between1, et_price10_between2, et_price10_fix; 
	/**
	 * The automatic row goes out as param42, param43 and param44 and is loaded from the
	 * dlv_price_auto_* keys. Its rate field gets the same comma-grouping watcher as the money
	 * fields, so a rate is grouped too.
	 */
	EditText et_price_auto_between1, et_price_auto_between2, et_price_auto_rate;
	// 최대한도요금
	EditText et_max_limit_price; 
	// 일정요금
	EditText et_day_fee; 
	// 일정시작
	TextView tv_day_sdate; 
	// 가입일
	TextView tv_joindate; 
	// 계약등급
	Spinner sp_contract_grade; 
	// 계약콜 수료
	EditText et_contract_call_number; 
	// 초과 요금
	EditText et_excess_rate; 
	// 방식 선택(계약방식)
	RadioButton rb_0, rb_1, rb_2, rb_3, rb_4;
	// 콜수 방식
	LinearLayout ll_contract_count;
	// 계약 콜수 직접 방식 요금 
	EditText et_contract_count_direct_price, et_contract_count_direct_fee;
	// 계약 콜수 직접 방식 요금 등급
	Spinner sp_contract_count_money_grade; 
	/**
	 * Label for et_contract_count_direct_price. onCheckedChanged shows both views only when rb_4
	 * is checked and makes them INVISIBLE for rb_3. rb_0 to rb_2 hide the whole ll_contract_count
	 * block instead of touching these two views.
	 */
	TextView tv_contract_count_direct_price;
	// 거부시간
	TextView tv_deny_time1, tv_deny_time2; 
	// 특수할증 (토,일,우천,폭설)
	EditText et_saturday_rate, et_sunday_rate, et_rainy_rate, et_snowy_rate;
	// 특수할증(심야,공휴일)
	EditText et_night_rate, et_holiday_rate;
	// 특수할증(심야시간) 
	TextView tv_night_time1, tv_night_time2;
	// 요금할증(시간대)
	EditText et_time_rate, et_twotime_rate;
	// 시간대 
	TextView tv_time_zone1, tv_time_zone2;
	// 2중 할증 체크
	CheckBox cb_twotime_nocheck;
	// 수금카드 사용 (계약업체)
	CheckBox cb_com_delivery_zero; 
	// 주문권외
	EditText et_saleszone_miter, et_saleszone_rate;
	// 추가지점 계산유무
	CheckBox cb_extrazone_flag;
	// 추가지점 포함
	CheckBox cb_extrazone_always;
	// 노선가산
	CheckBox cb_addr_charge_always;
	
	// =============================================================== ===============================================================
	// 저장
	TextView tv_save;
	// =============================================================== ===============================================================
	
	// 년,월,일,시,분
	int mYear_day = 1, mMonth_day = 2, mDay_day = 7;
	/**
	 * Picker state for the two date fields. Months are 0-based because DatePickerDialog expects
	 * them that way: dataSet subtracts one when it parses the text, and setDay_Sdate or
	 * setJoinDate adds one back when printing. The starting values matter only until dataSet
	 * parses the stored dates.
	 */
	int mYear_join = 1, mMonth_join = 2, mDay_join = 7;
	/**
	 * Hour and minute pairs for the start and end of each time window, in 24-hour form. Each pair
	 * seeds its TimePickerDialog, is rewritten by that dialog's listener, and is then printed as
	 * HH:mm by the matching setter.
	 */
	int mHour_deny1 = 11, mMinute_deny1 = 12;
	int mHour_deny2 = 11, mMinute_deny2 = 12;
	int mHour_night1 = 11, mMinute_night1 = 12;
	int mHour_night2 = 11, mMinute_night2 = 12;
	int mHour_zone1 = 11, mMinute_zone1 = 12;
	int mHour_zone2 = 11, mMinute_zone2 = 12;
	
	// NumberFormat
	NumberFormat numberformat = new DecimalFormat("###,###,###");
	
	/**
	 * True while the host reports this fragment as visible through setUserVisibleHint. onResume
	 * reloads only while it is true, so a resume of a hidden tab sends nothing.
	 */
	boolean isView = false;
	/**
	 * Becomes true after the first load reply that carries at least one record, just before
	 * dataSet runs. Until then onResume sends no request, so the first load comes from
	 * setUserVisibleHint alone. No code in this class sets it back to false.
	 */
	boolean _1st = false;
	
	// 프로그레스바
	ProgressDialog mProgress;
	/**
	 * Handler made when the fragment is constructed, bound to that thread's looper. RequestProcess
	 * posts both its outer runnable and the 100 ms delayed request through it, so both run in
	 * posting order on that looper.
	 */
	Handler pHandler = new Handler();

    /**
     * Instance method that returns a new fragment with no arguments. No state of the receiver is
     * passed to the new instance, so whatever it needs comes later from the Company_InfoTabs
     * statics and the load reply.
     */
    public Fragment_Company_2 newInstance(){
    	
    	Fragment_Company_2 fragment = new Fragment_Company_2();
    	return fragment;
    }
    
	/**
	 * Binds every widget field, gives both spinners their letter adapters and wires the click,
	 * touch, check and text listeners. dataSet, Dlv_CallMoney_Set and the watchers all dereference
	 * the fields bound here.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Inflated with attachToRoot false because the fragment manager adds the returned view to
		// the container itself.
		final View view = inflater.inflate(R.layout.fragment_company_2, container, false);
		
		// 세로 화면 고정
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// 구간 금액
		et_price1_between1 = (EditText)view.findViewById(R.id.et_price1_between1);
		et_price1_between2 = (EditText)view.findViewById(R.id.et_price1_between2);
		et_price1_fix = (EditText)view.findViewById(R.id.et_price1_fix);
		et_price2_between1 = (EditText)view.findViewById(R.id.et_price2_between1);
		et_price2_between2 = (EditText)view.findViewById(R.id.et_price2_between2);
		et_price2_fix = (EditText)view.findViewById(R.id.et_price2_fix);
		et_price3_between1 = (EditText)view.findViewById(R.id.et_price3_between1);
		et_price3_between2 = (EditText)view.findViewById(R.id.et_price3_between2);
		et_price3_fix = (EditText)view.findViewById(R.id.et_price3_fix);
		et_price4_between1 = (EditText)view.findViewById(R.id.et_price4_between1);
		et_price4_between2 = (EditText)view.findViewById(R.id.et_price4_between2);
		et_price4_fix = (EditText)view.findViewById(R.id.et_price4_fix);
		et_price5_between1 = (EditText)view.findViewById(R.id.et_price5_between1);
		et_price5_between2 = (EditText)view.findViewById(R.id.et_price5_between2);
		et_price5_fix = (EditText)view.findViewById(R.id.et_price5_fix);
		et_price6_between1 = (EditText)view.findViewById(R.id.et_price6_between1);
		et_price6_between2 = (EditText)view.findViewById(R.id.et_price6_between2);
		et_price6_fix = (EditText)view.findViewById(R.id.et_price6_fix);
		et_price7_between1 = (EditText)view.findViewById(R.id.et_price7_between1);
		et_price7_between2 = (EditText)view.findViewById(R.id.et_price7_between2);
		et_price7_fix = (EditText)view.findViewById(R.id.et_price7_fix);
		et_price8_between1 = (EditText)view.findViewById(R.id.et_price8_between1);
		et_price8_between2 = (EditText)view.findViewById(R.id.et_price8_between2);
		et_price8_fix = (EditText)view.findViewById(R.id.et_price8_fix);
		et_price9_between1 = (EditText)view.findViewById(R.id.et_price9_between1);
		et_price9_between2 = (EditText)view.findViewById(R.id.et_price9_between2);
		et_price9_fix = (EditText)view.findViewById(R.id.et_price9_fix);
		et_price10_between1 = (EditText)view.findViewById(R.id.et_price10_between1);
		et_price10_between2 = (EditText)view.findViewById(R.id.et_price10_between2);
		et_price10_fix = (EditText)view.findViewById(R.id.et_price10_fix);
		
		et_price_auto_between1 = (EditText)view.findViewById(R.id.et_price_auto_between1);
		et_price_auto_between2 = (EditText)view.findViewById(R.id.et_price_auto_between2);
		et_price_auto_rate = (EditText)view.findViewById(R.id.et_price_auto_rate);
		
		// 최대한도요금
		et_max_limit_price = (EditText)view.findViewById(R.id.et_max_limit_price);
		
		// 일정요금
		et_day_fee = (EditText)view.findViewById(R.id.et_day_fee);
		
		// 일정 시작
		tv_day_sdate = (TextView)view.findViewById(R.id.tv_day_sdate);
		
		// 가입일
		tv_joindate = (TextView)view.findViewById(R.id.tv_joindate);
		
		// 계약 등급
		sp_contract_grade = (Spinner)view.findViewById(R.id.sp_contract_grade);
		// Six labels at spinner positions 0 to 5. Dlv_CallMoney_Set sends the position plus one as
		// param49, so picking C (position 2) sends 3.
		String CONTRACT_GRADE[] = new String[] {"A", "B", "C", "D", "E", "F"};
		// The grade adapters are made here, not in dataSet, so a shop with no contract yet
		// still saves grade 1..6.
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, CONTRACT_GRADE);
		// The open list uses the platform dropdown row layout, while the closed spinner shows
		// simple_spinner_item.
		adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_contract_grade.setAdapter(adapter1);
		
		// 계약 콜수
		et_contract_call_number = (EditText)view.findViewById(R.id.et_contract_call_number);
		
		// 초과요금
		et_excess_rate = (EditText)view.findViewById(R.id.et_excess_rate);
		
		// 거부시간
		tv_deny_time1 = (TextView)view.findViewById(R.id.tv_deny_time1);
		tv_deny_time2 = (TextView)view.findViewById(R.id.tv_deny_time2);
		
		// The five method buttons are kept mutually exclusive by onCheckedChanged, which unchecks
		// the other four whenever one becomes checked. dataSet maps the stored methods "1" to "5"
		// onto rb_0 to rb_4.
		rb_0 = (RadioButton)view.findViewById(R.id.rb_0);
		rb_1 = (RadioButton)view.findViewById(R.id.rb_1);
		rb_2 = (RadioButton)view.findViewById(R.id.rb_2);
		rb_3 = (RadioButton)view.findViewById(R.id.rb_3);
		rb_4 = (RadioButton)view.findViewById(R.id.rb_4);
		
		// Block of call-count inputs. It is visible only for methods 4 and 5 (rb_3 and rb_4), both
		// when dataSet applies a stored method and when the user taps a button.
		ll_contract_count = (LinearLayout)view.findViewById(R.id.ll_contract_count);

		// 직접 방식 금액
		et_contract_count_direct_price = (EditText)view.findViewById(R.id.et_contract_count_direct_price);
		
		sp_contract_count_money_grade = (Spinner)view.findViewById(R.id.sp_contract_count_money_grade);
		// Uses the same six letters as the grade spinner. Its position plus one goes out as
		// param54, and dataSet selects strContract_Count_Money_Grade minus one, so stored "2"
		// shows B.
		String CONTRACT_COUNT_MONEY_GRADE[] = new String[] {"A", "B", "C", "D", "E", "F"};
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, CONTRACT_COUNT_MONEY_GRADE);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_contract_count_money_grade.setAdapter(adapter2);
		
		// For rb_3 this label is made INVISIBLE rather than GONE, so the row keeps its space in
		// the layout.
		tv_contract_count_direct_price = (TextView)view.findViewById(R.id.tv_contract_count_direct_price);
		
		// 직접 방식 요금
		et_contract_count_direct_fee = (EditText)view.findViewById(R.id.et_contract_count_direct_fee);

		// 특수할증 (토,일,우천,폭설)
		et_saturday_rate = (EditText)view.findViewById(R.id.et_saturday_rate);
		et_sunday_rate = (EditText)view.findViewById(R.id.et_sunday_rate);
		et_rainy_rate = (EditText)view.findViewById(R.id.et_rainy_rate);
		et_snowy_rate = (EditText)view.findViewById(R.id.et_snowy_rate);

		// 특수할증(심야,공휴일)
		et_night_rate = (EditText)view.findViewById(R.id.et_night_rate);

		// 특수할증(심야시간)
		tv_night_time1 = (TextView)view.findViewById(R.id.tv_night_time1);
		tv_night_time2 = (TextView)view.findViewById(R.id.tv_night_time2);

		// 특수할증(공휴일)
		et_holiday_rate = (EditText)view.findViewById(R.id.et_holiday_rate);
		
		// 요금 할증(시간대)
		et_time_rate = (EditText)view.findViewById(R.id.et_time_rate);
		
		// 시간대
		tv_time_zone1 = (TextView)view.findViewById(R.id.tv_time_zone1);
		tv_time_zone2 = (TextView)view.findViewById(R.id.tv_time_zone2);
		
		// 2중 할증체크
		et_twotime_rate = (EditText)view.findViewById(R.id.et_twotime_rate);
		// The checkbox state travels as "1" or "0" in param70. On load, only the exact string "1"
		// checks it.
		cb_twotime_nocheck = (CheckBox)view.findViewById(R.id.cb_twotime_nocheck);
		
		// 주문권외
		et_saleszone_miter = (EditText)view.findViewById(R.id.et_saleszone_miter);
		et_saleszone_rate = (EditText)view.findViewById(R.id.et_saleszone_rate);
		
		// 수금카드 사용 (계약업체)
		cb_com_delivery_zero = (CheckBox)view.findViewById(R.id.cb_com_delivery_zero);

		// These three flags go out as param74, param75 and param76. They load from
		// dlv_extrazone_flag, dlv_extrazone_always and dlv_addr_charge_always, with "1" meaning
		// checked.
		cb_extrazone_flag = (CheckBox)view.findViewById(R.id.cb_extrazone_flag);
		cb_extrazone_always = (CheckBox)view.findViewById(R.id.cb_extrazone_always);
		cb_addr_charge_always = (CheckBox)view.findViewById(R.id.cb_addr_charge_always);
				
		// 저장
		tv_save = (TextView)view.findViewById(R.id.tv_save);
		
		// 클릭 이벤트
		tv_save.setOnClickListener(this);
		// onTouch only swaps the save button's background on press and release. The request itself
		// starts from onClick, which still fires because onTouch returns false.
		tv_save.setOnTouchListener(this);

		// Tapping a date or time text opens a picker seeded from the matching m* fields. The text
		// is written by the setter methods or by dataSet, and it is not read back when a picker
		// opens.
		tv_day_sdate.setOnClickListener(this);
		tv_joindate.setOnClickListener(this);
		tv_deny_time1.setOnClickListener(this);
		tv_deny_time2.setOnClickListener(this);
		tv_night_time1.setOnClickListener(this);
		tv_night_time2.setOnClickListener(this);
		tv_time_zone1.setOnClickListener(this);
		tv_time_zone2.setOnClickListener(this);
		
		// These listeners are attached before any dataSet call, so dataSet's setChecked calls also
		// run onCheckedChanged whenever they change a button's state. That callback is what sets
		// the direct-price label and field visibility for methods 4 and 5.
		rb_0.setOnCheckedChangeListener(this);
		rb_1.setOnCheckedChangeListener(this);
		rb_2.setOnCheckedChangeListener(this);
		rb_3.setOnCheckedChangeListener(this);
		rb_4.setOnCheckedChangeListener(this);

		// 텍스트 변경 이벤트
		setTextWatcher();
		
		return view;
	}
	
	@Override
	public void onResume() {
	
		// Reloads on resume only after a successful first load, and only while the tab is visible.
		// The first load itself comes from setUserVisibleHint.
		super.onResume();
		
		// 처음 화면 아닐경우만 호출
		if(_1st == true && isView==true) {
			
			RequestProcess("dlv_callmoney");
		}
	}
	
	/**
	 * Each time the host marks the fragment visible, a fresh load is requested, even if one was
	 * just made. The reply overwrites whatever the user has typed but not saved.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser) {
			
			// "dlv_callmoney" selects Dlv_CallMoney inside RequestProcess's delayed runnable. The
			// request is therefore sent about 100 ms after this call, not immediately.
			RequestProcess("dlv_callmoney");
			isView=true;
			
		}else {
			
			// Hiding only clears the flag. A request already posted still runs, and its reply
			// still updates the statics and the widgets.
			isView=false;
		}
	}
	
	// 데이터 셋팅
	@SuppressLint("DefaultLocale")
	public void dataSet() {
		
		// Copies the static Company_InfoTabs strings into the widgets and the picker state. The
		// whole method sits in one try, and all date and time parsing comes first. A malformed
		// date or time (a missing '-' or ':' part, or a non-number) therefore throws before any
		// widget is touched, and the screen keeps its previous values. A failure further down
		// leaves the earlier widgets updated and the later ones not.
		try {
			
			// 일정 시작일
			String sDay[] = Company_InfoTabs.strDay_Sdate.split("\\-");
			// Dates are read as year-month-day joined by '-'. A month part of 03 becomes 2 here
			// because the picker counts months from 0, and setDay_Sdate prints it back as 03.
			mYear_day = Integer.parseInt(sDay[0]);
			mMonth_day = Integer.parseInt(sDay[1]) - 1 ;
			mDay_day = Integer.parseInt(sDay[2]);
			
			// 가입일
			String sJoin[] = Company_InfoTabs.strJoinDate.split("\\-");
			// Same parsing for the join date. These values seed the second DatePickerDialog, and
			// the text view shows the stored string as-is.
			mYear_join = Integer.parseInt(sJoin[0]);
			mMonth_join = Integer.parseInt(sJoin[1]) - 1 ;
			mDay_join = Integer.parseInt(sJoin[2]);
			
			// 거부시간
			String sDeny1[] = Company_InfoTabs.strDeny_Time1.split("\\:");
			String sDeny2[] = Company_InfoTabs.strDeny_Time2.split("\\:");
			// Times must contain ':' with the hour first. A value without a colon splits into one
			// element, so index 1 throws ArrayIndexOutOfBoundsException and the catch ends dataSet
			// at this point.
			mHour_deny1 = Integer.parseInt(sDeny1[0]);
			mMinute_deny1 = Integer.parseInt(sDeny1[1]);
			mHour_deny2 = Integer.parseInt(sDeny2[0]);
			mMinute_deny2 = Integer.parseInt(sDeny2[1]);
			
			// 심야시간
			String sNight1[] = Company_InfoTabs.strNight_Time1.split("\\:");
			String sNight2[] = Company_InfoTabs.strNight_Time2.split("\\:");
			// Night window start and end use the same hour:minute split. They seed the third and
			// fourth time pickers.
			mHour_night1 = Integer.parseInt(sNight1[0]);
			mMinute_night1 = Integer.parseInt(sNight1[1]);
			mHour_night2 = Integer.parseInt(sNight2[0]);
			mMinute_night2 = Integer.parseInt(sNight2[1]);
			
			// 요금할증(시간대)
			String sZone1[] = Company_InfoTabs.strTime_Zone1.split("\\:");
			String sZone2[] = Company_InfoTabs.strTime_Zone2.split("\\:");
			// Time-band start and end also use the hour:minute split. They seed the last two time
			// pickers.
			mHour_zone1 = Integer.parseInt(sZone1[0]);
			mMinute_zone1 = Integer.parseInt(sZone1[1]);
			mHour_zone2 = Integer.parseInt(sZone2[0]);
			mMinute_zone2 = Integer.parseInt(sZone2[1]);
			
			// 일정시작
			tv_day_sdate.setText(Company_InfoTabs.strDay_Sdate);
			
			// 가입일
			tv_joindate.setText(Company_InfoTabs.strJoinDate);
			
			// 거부시간
			tv_deny_time1.setText(Company_InfoTabs.strDeny_Time1);
			// The text views receive the stored strings unchanged, not reformatted. A stored time
			// such as 6:00 therefore shows that way until the user picks a new time, and
			// Dlv_CallMoney_Set sends it back the same way.
			tv_deny_time2.setText(Company_InfoTabs.strDeny_Time2);
			
			// 심야시간
			tv_night_time1.setText(Company_InfoTabs.strNight_Time1);
			tv_night_time2.setText(Company_InfoTabs.strNight_Time2);
			
			// 시간대
			tv_time_zone1.setText(Company_InfoTabs.strTime_Zone1);
			tv_time_zone2.setText(Company_InfoTabs.strTime_Zone2);
			
			// 구간 금액
			et_price1_between1.setText(Company_InfoTabs.strPrice1_BetWeen1);
			// Each setText here fires that field's watcher. Because the text differs from the
			// watcher's cached string, the watcher regroups the digits: a stored 12000 displays as
			// 12,000 when the locale groups with commas.
			et_price1_between2.setText(Company_InfoTabs.strPrice1_BetWeen2);
			et_price1_fix.setText(Company_InfoTabs.strPrice1_Fix);
			et_price2_between1.setText(Company_InfoTabs.strPrice2_BetWeen1);
			et_price2_between2.setText(Company_InfoTabs.strPrice2_BetWeen2);
			et_price2_fix.setText(Company_InfoTabs.strPrice2_Fix);
			et_price3_between1.setText(Company_InfoTabs.strPrice3_BetWeen1);
			et_price3_between2.setText(Company_InfoTabs.strPrice3_BetWeen2);
			et_price3_fix.setText(Company_InfoTabs.strPrice3_Fix);
			et_price4_between1.setText(Company_InfoTabs.strPrice4_BetWeen1);
			et_price4_between2.setText(Company_InfoTabs.strPrice4_BetWeen2);
			et_price4_fix.setText(Company_InfoTabs.strPrice4_Fix);
			et_price5_between1.setText(Company_InfoTabs.strPrice5_BetWeen1);
			et_price5_between2.setText(Company_InfoTabs.strPrice5_BetWeen2);
			et_price5_fix.setText(Company_InfoTabs.strPrice5_Fix);
			et_price6_between1.setText(Company_InfoTabs.strPrice6_BetWeen1);
			et_price6_between2.setText(Company_InfoTabs.strPrice6_BetWeen2);
			et_price6_fix.setText(Company_InfoTabs.strPrice6_Fix);
			et_price7_between1.setText(Company_InfoTabs.strPrice7_BetWeen1);
			et_price7_between2.setText(Company_InfoTabs.strPrice7_BetWeen2);
			et_price7_fix.setText(Company_InfoTabs.strPrice7_Fix);
			et_price8_between1.setText(Company_InfoTabs.strPrice8_BetWeen1);
			et_price8_between2.setText(Company_InfoTabs.strPrice8_BetWeen2);
			et_price8_fix.setText(Company_InfoTabs.strPrice8_Fix);
			et_price9_between1.setText(Company_InfoTabs.strPrice9_BetWeen1);
			et_price9_between2.setText(Company_InfoTabs.strPrice9_BetWeen2);
			et_price9_fix.setText(Company_InfoTabs.strPrice9_Fix);
			et_price10_between1.setText(Company_InfoTabs.strPrice10_BetWeen1);
			et_price10_between2.setText(Company_InfoTabs.strPrice10_BetWeen2);
			et_price10_fix.setText(Company_InfoTabs.strPrice10_Fix);
			
			// The auto row fields go through the same watchers as the numbered rows, so their
			// stored values are grouped on display too.
			et_price_auto_between1.setText(Company_InfoTabs.strPrice_Auto_BetWeen1);
			et_price_auto_between2.setText(Company_InfoTabs.strPrice_Auto_BetWeen2);
			et_price_auto_rate.setText(Company_InfoTabs.strPrice_Auto_Rate);
			
			// 최대 한도 요금
			et_max_limit_price.setText(Company_InfoTabs.strMax_Limit_Price);
			
			// 일정 요금
			et_day_fee.setText(Company_InfoTabs.strDay_Fee);
						
			// 계약등급
	        // Positions 0..5 show grades A..F. The server grade is 1-based, so grade 1 selects A.
	        // A grade outside 1..6 makes setSelection throw, which ends dataSet through the outer
	        // catch.
	        sp_contract_grade.setSelection(Integer.parseInt(Company_InfoTabs.strContract_Grade) - 1);
			// Both handlers are empty. The selection is read back only at save time through
			// getSelectedItemPosition. Each dataSet call installs a new listener in place of the
			// previous one.
			sp_contract_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	
	            }

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
	        });
			
			// 계약 방식
			if("1".equals(Company_InfoTabs.strContract_Method)) {
				
				// Stored method codes "1" to "5" select rb_0 to rb_4. Only codes "4" and "5" show
				// the call-count block.
				rb_0.setChecked(true);
				ll_contract_count.setVisibility(View.GONE);
				
			}else if("2".equals(Company_InfoTabs.strContract_Method)) {
				
				rb_1.setChecked(true);
				ll_contract_count.setVisibility(View.GONE);
				
			}else if("3".equals(Company_InfoTabs.strContract_Method)) {
				
				rb_2.setChecked(true);
				ll_contract_count.setVisibility(View.GONE);
				
			}else if("4".equals(Company_InfoTabs.strContract_Method)) {
				
				rb_3.setChecked(true);
				ll_contract_count.setVisibility(View.VISIBLE);
			
			}else if("5".equals(Company_InfoTabs.strContract_Method)) {
				
				rb_4.setChecked(true);
				ll_contract_count.setVisibility(View.VISIBLE);
				
			}else { // 기본값
				
				// Any other value, including null, falls back to rb_1, the same button as code
				// "2". Dlv_CallMoney_Set likewise sends "2" when no button is checked.
				rb_1.setChecked(true);
				ll_contract_count.setVisibility(View.GONE);
				
			}
			
			// 콜수
			et_contract_call_number.setText(Company_InfoTabs.strContract_CallNumber);
			// 초과 요금
			et_excess_rate.setText(Company_InfoTabs.strExcess_Rate);
			
			// 콜수 방식 금액
			et_contract_count_direct_price.setText(Company_InfoTabs.strContract_Count_Direct_Price);
			
	        // The money grade uses the same 1-based code as the contract grade: stored "2" selects
	        // position 1, letter B. A non-numeric value throws NumberFormatException here, which
	        // skips every line below it.
	        sp_contract_count_money_grade.setSelection(Integer.parseInt(Company_InfoTabs.strContract_Count_Money_Grade) - 1);
	        sp_contract_count_money_grade.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	            	
	            }

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
	        });
	        
	        // 콜수 방식 요금
	        et_contract_count_direct_fee.setText(Company_InfoTabs.strContract_Count_Direct_Fee);
	        
	        // 토요일
	        et_saturday_rate.setText(Company_InfoTabs.strSaturday_Rate);
	        // 일요일
	        et_sunday_rate.setText(Company_InfoTabs.strSunday_Rate);
	        // 우천
	        et_rainy_rate.setText(Company_InfoTabs.strRainy_Rate);
	        // 폭설
	        et_snowy_rate.setText(Company_InfoTabs.strSnow_Rate);
	        // 심야 할증
	        et_night_rate.setText(Company_InfoTabs.strNight_Rate);
	        // 공휴일 할증
	        et_holiday_rate.setText(Company_InfoTabs.strHoliday_Rate);
	        // 시간대별 할증
	        et_time_rate.setText(Company_InfoTabs.strTime_Rate);
	        // 더블 할증
	        et_twotime_rate.setText(Company_InfoTabs.strTwoTime_Rate);
	        // 더블 할증 계산체크
	        if("1".equals(Company_InfoTabs.strTwoTime_Nocheck)) {
	        	
	        	// Only the exact string "1" checks the box. "0", an empty string and null all
	        	// leave it unchecked, because "1".equals(...) is false for each of them.
	        	cb_twotime_nocheck.setChecked(true);
	        	
	        }else {
	        	
	        	cb_twotime_nocheck.setChecked(false);
	        }
	        // 수금카드 사용여부
	        if("1".equals(Company_InfoTabs.strCom_Delivery_Zero)) {
	        	
	        	cb_com_delivery_zero.setChecked(true);
	        	
	        }else {
	        	
	        	cb_com_delivery_zero.setChecked(false);
	        }
	        // 주문권외
	        et_saleszone_miter.setText(Company_InfoTabs.strSaleszone_Miter);
	        // These two fields have no TextWatcher, so they show the stored text without grouping.
	        et_saleszone_rate.setText(Company_InfoTabs.strSaleszone_Rate);

	        if("1".equals(Company_InfoTabs.strExtrazone_Flag)) {
	        	
	        	cb_extrazone_flag.setChecked(true);
	        	
	        }else {
	        	
	        	cb_extrazone_flag.setChecked(false);
	        }
	        
	        // Same rule for the remaining flags: exactly "1" checks the box and anything else
	        // unchecks it.
	        if("1".equals(Company_InfoTabs.strExtrazone_Always)) {
	        	
	        	cb_extrazone_always.setChecked(true);
	        	
	        }else {
	        	
	        	cb_extrazone_always.setChecked(false);
	        }
	        
	        if("1".equals(Company_InfoTabs.strAddr_Charge_Always)) {
	        	
	        	cb_addr_charge_always.setChecked(true);
	        	
	        }else {
	        	
	        	cb_addr_charge_always.setChecked(false);
	        }
	        
	        // 업체 타입과 관계없이 수금카드 사용 항목을 보여줌.
	        if("1".equals(Company_InfoTabs.strCompanyType)) {
	        	
	        	cb_com_delivery_zero.setVisibility(View.VISIBLE);
	        	
	        }else {
	        	
	        	cb_com_delivery_zero.setVisibility(View.VISIBLE);
	        }
	        
		}catch(Exception e) {
			
			// A failure only prints a stack trace and no message is shown. Widgets already filled
			// keep their new values.
			e.printStackTrace();
		}
	}
	
	// 클릭 이벤트
	@Override
	public void onClick(View v) {
	
		// Save uses the same RequestProcess path as load. The widgets are read when the delayed
		// runnable runs, about 100 ms after the tap, so an edit made in that gap is included.
		if(v==tv_save) {
			
			RequestProcess("dlv_callmoney_set");
			
		}else if(v==tv_day_sdate) {
			
			// The picker opens at the values held in the m* fields, which come from dataSet's
			// parse or from the last picker choice. The text view is not re-read, so the picker
			// state and the text can differ after a failed parse.
			new DatePickerDialog(getActivity(), mDateSetListener1, mYear_day, mMonth_day, mDay_day).show();
			
		}else if(v==tv_joindate) {
			
			// The join-date picker is seeded the same way from mYear_join, mMonth_join and
			// mDay_join, and reports back through mDateSetListener2.
			new DatePickerDialog(getActivity(), mDateSetListener2, mYear_join, mMonth_join, mDay_join).show();
			
		}else if(v==tv_deny_time1) {
			
			// Theme argument 0 uses the context's default dialog theme. The final true requests a
			// 24-hour clock, matching the HH:mm text the setters print.
			new TimePickerDialog(getActivity(), 0, mTimeSetListener1, mHour_deny1, mMinute_deny1, true).show();
			
		}else if(v==tv_deny_time2) {
			
			new TimePickerDialog(getActivity(), 0, mTimeSetListener2, mHour_deny2, mMinute_deny2, true).show();
		
		}else if(v==tv_night_time1) {
			
			new TimePickerDialog(getActivity(), 0, mTimeSetListener3, mHour_night1, mMinute_night1, true).show();
			
		}else if(v==tv_night_time2) {
			
			new TimePickerDialog(getActivity(), 0, mTimeSetListener4, mHour_night2, mMinute_night2, true).show();
		
		}else if(v==tv_time_zone1) {
			
			new TimePickerDialog(getActivity(), 0, mTimeSetListener5, mHour_zone1, mMinute_zone1, true).show();
			
		}else if(v==tv_time_zone2) {
			
			new TimePickerDialog(getActivity(), 0, mTimeSetListener6, mHour_zone2, mMinute_zone2, true).show();
		}
	}
	
	// 날짜 설정-일정요금 시작
	DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			// Stores the picked date, then setDay_Sdate rewrites the text. The month stays 0-based
			// in mMonth_day, exactly as the picker reported it.
			mYear_day = year;
			mMonth_day = monthOfYear;
			mDay_day = dayOfMonth;
			
			setDay_Sdate();
	    }
	};
	
	// 날짜 설정-가입일
	DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			
			// Same flow for the join date: store the picker values first, then print them through
			// setJoinDate.
			mYear_join = year;
			mMonth_join = monthOfYear;
			mDay_join = dayOfMonth;
			
			setJoinDate();
	    }
	};
	
	// 시간 설정-거부시간 앞
	TimePickerDialog.OnTimeSetListener mTimeSetListener1 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// Updates the picker state first so the next tap reopens at this choice, then prints
			// it through setDenyTime1.
			mHour_deny1 = hourOfDay;
			mMinute_deny1 = minute;
			
			setDenyTime1();
	    }
	};
	
	// 시간 설정-거부시간 뒷
	TimePickerDialog.OnTimeSetListener mTimeSetListener2 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// The end of the deny window follows the same order, then setDenyTime2 prints it.
			mHour_deny2 = hourOfDay;
			mMinute_deny2 = minute;
			
			setDenyTime2();
	    }
	};
	
	// 시간 설정-심야할증 앞
	TimePickerDialog.OnTimeSetListener mTimeSetListener3 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// The night window start is stored, then printed by setNightTime1.
			mHour_night1 = hourOfDay;
			mMinute_night1 = minute;
			
			setNightTime1();
	    }
	};
	
	// 시간 설정-심야할증 뒷
	TimePickerDialog.OnTimeSetListener mTimeSetListener4 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// The night window end is stored, then printed by setNightTime2.
			mHour_night2 = hourOfDay;
			mMinute_night2 = minute;
			
			setNightTime2();
	    }
	};
	
	// 시간 설정-시간대 앞
	TimePickerDialog.OnTimeSetListener mTimeSetListener5 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// The time-band start is stored, then printed by setTimeZone1.
			mHour_zone1 = hourOfDay;
			mMinute_zone1 = minute;
			
			setTimeZone1();
	    }
	};
	
	// 시간 설정-시간대 뒷
	TimePickerDialog.OnTimeSetListener mTimeSetListener6 = new TimePickerDialog.OnTimeSetListener() {
		
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			
			// The time-band end is stored, then printed by setTimeZone2.
			mHour_zone2 = hourOfDay;
			mMinute_zone2 = minute;
			
			setTimeZone2();
	    }
	};
	
	// 일정요금 - 일정 시작
	@SuppressLint("DefaultLocale")
	public void setDay_Sdate() {
		
		// Adds one to the 0-based month and zero-pads month and day. With mMonth_day 0 and
		// mDay_day 5, the text ends in -01-05. This text is what Dlv_CallMoney_Set sends as
		// param47.
		tv_day_sdate.setText(String.format("%d-%02d-%02d", mYear_day, mMonth_day+1, mDay_day));
	}
	
	// 일정요금 - 가입일
	@SuppressLint("DefaultLocale")
	public void setJoinDate() {
		
		// Same format for the join date, which is sent as param48.
		tv_joindate.setText(String.format("%d-%02d-%02d", mYear_join, mMonth_join+1, mDay_join));
	}
	
	// 거부시간 앞
	@SuppressLint("DefaultLocale")
	public void setDenyTime1() {
		
		// Prints a two-digit hour and minute, so 9 and 5 become 09:05. The result is sent as
		// param56.
		tv_deny_time1.setText(String.format("%02d:%02d", mHour_deny1, mMinute_deny1));
	}
	
	// 거부시간 뒤
	@SuppressLint("DefaultLocale")
	public void setDenyTime2() {
		
		// Deny window end, in the same HH:mm form, sent as param57.
		tv_deny_time2.setText(String.format("%02d:%02d", mHour_deny2, mMinute_deny2));
	}
	
	// 심야할증 앞
	@SuppressLint("DefaultLocale")
	public void setNightTime1() {
		
		// Night window start, sent as param62.
		tv_night_time1.setText(String.format("%02d:%02d", mHour_night1, mMinute_night1));
	}
	
	// 심야할증 뒤
	@SuppressLint("DefaultLocale")
	public void setNightTime2() {
		
		// Night window end, sent as param63.
		tv_night_time2.setText(String.format("%02d:%02d", mHour_night2, mMinute_night2));
	}
	
	// 시간대 앞
	@SuppressLint("DefaultLocale")
	public void setTimeZone1() {
		
		// Time-band start, sent as param66.
		tv_time_zone1.setText(String.format("%02d:%02d", mHour_zone1, mMinute_zone1));
	}
	
	// 시간대 뒤
	@SuppressLint("DefaultLocale")
	public void setTimeZone2() {
		
		// Time-band end, sent as param67.
		tv_time_zone2.setText(String.format("%02d:%02d", mHour_zone2, mMinute_zone2));
	}

	// 라디오 이벤트
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	
		// Hand-rolled exclusivity for the five method buttons. When one becomes checked, it
		// unchecks the other four, and each of those calls back here with isChecked false and does
		// nothing. The setChecked(true) on the button itself changes no state, so it triggers no
		// further callback.
		if(buttonView.getId() == R.id.rb_0) {
			
			if(isChecked) {
				
				// Methods 1 to 3 need no call-count inputs, so the block is removed from the
				// layout.
				ll_contract_count.setVisibility(View.GONE);
				rb_0.setChecked(true);
				rb_1.setChecked(false);
				rb_2.setChecked(false);
				rb_3.setChecked(false);
				rb_4.setChecked(false);
			} 
			
		}else if(buttonView.getId() == R.id.rb_1) {
		
			if(isChecked) {
				
				ll_contract_count.setVisibility(View.GONE);
				rb_0.setChecked(false);
				rb_1.setChecked(true);
				rb_2.setChecked(false);
				rb_3.setChecked(false);
				rb_4.setChecked(false);
			} 
			
		}else if(buttonView.getId() == R.id.rb_2) {
		
			if(isChecked) {
				
				ll_contract_count.setVisibility(View.GONE);
				rb_0.setChecked(false);
				rb_1.setChecked(false);
				rb_2.setChecked(true);
				rb_3.setChecked(false);
				rb_4.setChecked(false);
			} 
		
		}else if(buttonView.getId() == R.id.rb_3) {
			
			if(isChecked) {
				
				ll_contract_count.setVisibility(View.VISIBLE);
				rb_0.setChecked(false);
				rb_1.setChecked(false);
				rb_2.setChecked(false);
				rb_3.setChecked(true);
				rb_4.setChecked(false);
				// rb_3 keeps the call-count block but hides only the direct price label and field.
				// INVISIBLE keeps their space, so the rest of the block does not shift.
				tv_contract_count_direct_price.setVisibility(View.INVISIBLE);
				et_contract_count_direct_price.setVisibility(View.INVISIBLE);
			} 
			
		}else if(buttonView.getId() == R.id.rb_4) {
		
			if(isChecked) {
				
				ll_contract_count.setVisibility(View.VISIBLE);
				rb_0.setChecked(false);
				rb_1.setChecked(false);
				rb_2.setChecked(false);
				rb_3.setChecked(false);
				rb_4.setChecked(true);
				// rb_4 shows the direct price inputs again. rb_0 to rb_2 never touch these two
				// views, so they keep whatever state rb_3 or rb_4 last set while the block is
				// hidden.
				tv_contract_count_direct_price.setVisibility(View.VISIBLE);
				et_contract_count_direct_price.setVisibility(View.VISIBLE);
			} 
		} 
	}
	
	// 요청 처리
	public void RequestProcess(final String key1) {
		
		// Posted to pHandler, the UI thread's, so it can be called from any thread, and before
		// the fragment is attached.
		pHandler.post(new Runnable() {
			
			@Override
			public void run() {
				
				try {
					
					// Dismisses any progress dialog left from an earlier request. Any exception,
					// including one from an unset dialog, is swallowed.
					mProgress.dismiss();
				
				}catch(Exception e) {
					
				}
				
				// The request itself runs 100 ms later on the same handler, after this outer
				// runnable has finished.
				pHandler.postDelayed(new Runnable() {
					
					public void run() {
						
						try {
							
							// key1 picks the request. Any other value makes the delayed runnable
							// do nothing.
							if("dlv_callmoney".equals(key1)) {
								
								Dlv_CallMoney();
								
							}else if("dlv_callmoney_set".equals(key1)) {
								
								Dlv_CallMoney_Set();
							}
							
						}catch(Exception e) {
							
							// If building or starting the request throws, the dialog is dismissed
							// and the trace is printed. The caller is not told.
							try {
								
								mProgress.dismiss();
							
							}catch(Exception e2) {
								
							}
							e.printStackTrace();
						}
					}
				}, 100);

				try {
					
					 // 5초 후 프로그레스 다이얼로그 종료
					 Thread thread = new Thread (new Runnable() {
						
				            @Override
				            public void run() {
				            	
				                    try {
				                    	
				                    	// A separate thread waits five seconds and then dismisses
				                    	// the dialog, whether or not the reply has arrived. If the
				                    	// sleep is interrupted, the interruption is ignored and
				                    	// the dismiss still runs at once.
				                    	Thread.sleep(5000);
				                    
				                    } catch(Throwable th) {
				                    	
				                    }
				                    
				                    try {
				                    	
				                    	mProgress.dismiss();
				                    	
				                    }catch(Exception ex) {
				                    	
				                    	
				                    }
				            }
				       });
				      thread.start();
			      
				}catch(Exception e) {
					
				}
			}
		});
	}
	
	// 설정 정보보기
	public void Dlv_CallMoney() {
		
        try {
        	
        	// Load request. key1 names the operation and key2 carries StringUtils.SpamKey().
        	// param1, param6 and param7 carry the phone number, server IP and center ID from
        	// SettingManager, passed through AES_Convert.Encode. param10 is the company ID, sent
        	// without encoding.
        	HashMap<String, String> hm = new HashMap<String, String>();
        	
        	hm.put("key1", "dlv_callmoney");
            hm.put("key2", StringUtils.SpamKey());
            
            //FOR CRYPT START ======================================
            hm.put("param1", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getPhoneNumber()));
            hm.put("param6", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getServerIp()));
            hm.put("param7", AES_Convert.Encode(SettingManager.getInstance(getActivity()).getCenterId()));
            //FOR CRYPT END ======================================
            
            // 계약업체
            hm.put("param10", Company_InfoTabs.strCompanyId);
            
            // The target is the configured web server plus Constants.CENTER_URL_LOAD. The save
            // request uses CENTER_URL_EDIT on the same server.
            String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_LOAD;
            
            // PostThread is given jHandler, whose handleMessage reads the reply text from the
            // message data under "result". This method returns without waiting for the reply.
            PostThread pThread = new PostThread(hm, url, jHandler);
            pThread.start();
            
        }catch(Exception e) {
        	
        	e.printStackTrace();
        }
	}
	
	// 설정 정보 저장
	public void Dlv_CallMoney_Set() {
		
        try {
        	
        	// 계약 방식
        	String strParam50 = "";
        	// Method code sent as param50: rb_0 to rb_4 give "1" to "5", the same codes dataSet
        	// reads when choosing a button.
        	if(rb_0.isChecked()) {
        		
        		strParam50 = "1";
        	
        	}else if(rb_1.isChecked()) {
        		
        		strParam50 = "2";
        		
        	}else if(rb_2.isChecked()) {
        		
        		strParam50 = "3";
        	
        	}else if(rb_3.isChecked()) {
        		
        		strParam50 = "4";
        	
        	}else if(rb_4.isChecked()) {
        		
        		strParam50 = "5";
        	
        	}else {
        		
        		// With no button checked, "2" is sent, matching the button dataSet checks for an
        		// unknown code.
        		strParam50 = "2";
        	}
        	
        	// 센터 번호
        	String strParam1 = SettingManager.getInstance(getActivity()).getPhoneNumber();
        	
        	// 접속 아이피
        	String strParam6 = SettingManager.getInstance(getActivity()).getServerIp();
        	
        	// 센터 아이디
        	String strParam7 = SettingManager.getInstance(getActivity()).getCenterId();
            	
        	// 구간 금액
    		String strParam12 = StringUtils.getOnlyDigit(et_price1_between1.getText().toString().trim());
    		// Each numeric field is trimmed and passed through StringUtils.getOnlyDigit. An empty
    		// result is replaced by "0", so a cleared field saves as 0 rather than as an empty
    		// parameter.
    		if(strParam12.length() == 0) {
    			
    			strParam12 = "0";
    		}
    		
    		String strParam13 = StringUtils.getOnlyDigit(et_price1_between2.getText().toString().trim());
    		if(strParam13.length() == 0) {
    			
    			strParam13 = "0";
    		}
    		
    		String strParam14 = StringUtils.getOnlyDigit(et_price1_fix.getText().toString().trim());
    		if(strParam14.length() == 0) {
    			
    			strParam14 = "0";
    		}
    		
    		String strParam15 = StringUtils.getOnlyDigit(et_price2_between1.getText().toString().trim());
    		if(strParam15.length() == 0) {
    			
    			strParam15 = "0";
    		}
    		
    		String strParam16 = StringUtils.getOnlyDigit(et_price2_between2.getText().toString().trim());
    		if(strParam16.length() == 0) {
    			
    			strParam16 = "0";
    		}
    		
    		String strParam17 = StringUtils.getOnlyDigit(et_price2_fix.getText().toString().trim());
    		if(strParam17.length() == 0) {
    			
    			strParam17 = "0";
    		}
    		
    		String strParam18 = StringUtils.getOnlyDigit(et_price3_between1.getText().toString().trim());
    		if(strParam18.length() == 0) {
    			
    			strParam18 = "0";
    		}
    		
    		String strParam19 = StringUtils.getOnlyDigit(et_price3_between2.getText().toString().trim());
    		if(strParam19.length() == 0) {
    			
    			strParam19 = "0";
    		}
    		
    		String strParam20 = StringUtils.getOnlyDigit(et_price3_fix.getText().toString().trim());
    		if(strParam20.length() == 0) {
    			
    			strParam20 = "0";
    		}
    		
    		String strParam21 = StringUtils.getOnlyDigit(et_price4_between1.getText().toString().trim());
    		if(strParam21.length() == 0) {
    			
    			strParam21 = "0";
    		}
    		
    		String strParam22 = StringUtils.getOnlyDigit(et_price4_between2.getText().toString().trim());
    		if(strParam22.length() == 0) {
    			
    			strParam22 = "0";
    		}
    		
    		String strParam23 = StringUtils.getOnlyDigit(et_price4_fix.getText().toString().trim());
    		if(strParam23.length() == 0) {
    			
    			strParam23 = "0";
    		}
    		
    		String strParam24 = StringUtils.getOnlyDigit(et_price5_between1.getText().toString().trim());
    		if(strParam24.length() == 0) {
    			
    			strParam24 = "0";
    		}
    		
    		String strParam25 = StringUtils.getOnlyDigit(et_price5_between2.getText().toString().trim());
    		if(strParam25.length() == 0) {
    			
    			strParam25 = "0";
    		}
    		
    		String strParam26 = StringUtils.getOnlyDigit(et_price5_fix.getText().toString().trim());
    		if(strParam26.length() == 0) {
    			
    			strParam26 = "0";
    		}
    		
    		String strParam27 = StringUtils.getOnlyDigit(et_price6_between1.getText().toString().trim());
    		if(strParam27.length() == 0) {
    			
    			strParam27 = "0";
    		}
    		
    		String strParam28 = StringUtils.getOnlyDigit(et_price6_between2.getText().toString().trim());
    		if(strParam28.length() == 0) {
    			
    			strParam28 = "0";
    		}
    		
    		String strParam29 = StringUtils.getOnlyDigit(et_price6_fix.getText().toString().trim());
    		if(strParam29.length() == 0) {
    			
    			strParam29 = "0";
    		}
    		
    		String strParam30 = StringUtils.getOnlyDigit(et_price7_between1.getText().toString().trim());
    		if(strParam30.length() == 0) {
    			
    			strParam30 = "0";
    		}
    		
    		String strParam31 = StringUtils.getOnlyDigit(et_price7_between2.getText().toString().trim());
    		if(strParam31.length() == 0) {
    			
    			strParam31 = "0";
    		}
    		
    		String strParam32 = StringUtils.getOnlyDigit(et_price7_fix.getText().toString().trim());
    		if(strParam32.length() == 0) {
    			
    			strParam32 = "0";
    		}
    		
    		String strParam33 = StringUtils.getOnlyDigit(et_price8_between1.getText().toString().trim());
    		if(strParam33.length() == 0) {
    			
    			strParam33 = "0";
    		}
    		
    		String strParam34 = StringUtils.getOnlyDigit(et_price8_between2.getText().toString().trim());
    		if(strParam34.length() == 0) {
    			
    			strParam34 = "0";
    		}
    		
    		String strParam35 = StringUtils.getOnlyDigit(et_price8_fix.getText().toString().trim());
    		if(strParam35.length() == 0) {
    			
    			strParam35 = "0";
    		}
    		
    		String strParam36 = StringUtils.getOnlyDigit(et_price9_between1.getText().toString().trim());
    		if(strParam36.length() == 0) {
    			
    			strParam36 = "0";
    		}
    		
    		String strParam37 = StringUtils.getOnlyDigit(et_price9_between2.getText().toString().trim());
    		if(strParam37.length() == 0) {
    			
    			strParam37 = "0";
    		}
    		
    		String strParam38 = StringUtils.getOnlyDigit(et_price9_fix.getText().toString().trim());
    		if(strParam38.length() == 0) {
    			
    			strParam38 = "0";
    		}
    		
    		String strParam39 = StringUtils.getOnlyDigit(et_price10_between1.getText().toString().trim());
    		if(strParam39.length() == 0) {
    			
    			strParam39 = "0";
    		}
    		
    		String strParam40 = StringUtils.getOnlyDigit(et_price10_between2.getText().toString().trim());
    		if(strParam40.length() == 0) {
    			
    			strParam40 = "0";
    		}
    		
    		String strParam41 = StringUtils.getOnlyDigit(et_price10_fix.getText().toString().trim());
    		if(strParam41.length() == 0) {
    			
    			strParam41 = "0";
    		}
    		
    		
    		// The auto row values for param42 to param44 follow the same empty-to-"0" rule.
    		String strParam42 = StringUtils.getOnlyDigit(et_price_auto_between1.getText().toString().trim());
    		if(strParam42.length() == 0) {
    			
    			strParam42 = "0";
    		}
    		String strParam43 = StringUtils.getOnlyDigit(et_price_auto_between2.getText().toString().trim());
    		if(strParam43.length() == 0) {
    			
    			strParam43 = "0";
    		}
    		String strParam44 = StringUtils.getOnlyDigit(et_price_auto_rate.getText().toString().trim());
    		if(strParam44.length() == 0) {
    			
    			strParam44 = "0";
    		}
    		
    		
    		// 최대한도요금
    		String strParam45 = StringUtils.getOnlyDigit(et_max_limit_price.getText().toString().trim());
    		if(strParam45.length() == 0) {
    			
    			strParam45 = "0";
    		}
    		
    		// 일정요금
    		String strParam46 = StringUtils.getOnlyDigit(et_day_fee.getText().toString().trim());
    		if(strParam46.length() == 0) {
    			
    			strParam46 = "0";
    		}
    		
    		// 계약콜수
    		String strParam51 = et_contract_call_number.getText().toString().trim();
    		// Call count and excess rate skip getOnlyDigit and are sent as trimmed text, with only
    		// the empty case mapped to "0". Neither field has a watcher, so this class adds no
    		// grouping separators to them.
    		if(strParam51.length() == 0) {
    			
    			strParam51 = "0";
    		}
    		
    		// 초과요금
    		String strParam52 = et_excess_rate.getText().toString().trim();
    		if(strParam52.length() == 0) {
    			
    			strParam52 = "0";
    		}
    		
    		// 계약콜수방식요금-콜수
    		String strParam53 = StringUtils.getOnlyDigit(et_contract_count_direct_fee.getText().toString().trim());
    		// param53 is the direct fee field and param55 the direct price field. Both are read
    		// and sent even when rb_3 hides the price, or rb_0 to rb_2 hide the whole block.
    		if(strParam53.length() == 0) {
    			
    			strParam53 = "0";
    		}
    		
    		// 계약콜수방식요금-콜수 금액
    		String strParam55 = StringUtils.getOnlyDigit(et_contract_count_direct_price.getText().toString().trim());
    		if(strParam55.length() == 0) {
    			
    			strParam55 = "0";
    		}
    		
    		// 토요일
    		String strParam58 = StringUtils.getOnlyDigit(et_saturday_rate.getText().toString().trim());
    		// The surcharge rates each become one parameter: 58 to 61 for Saturday, Sunday, rain
    		// and snow; 64 and 65 for night and holiday; 68 and 69 for the time band and the
    		// double surcharge.
    		if(strParam58.length() == 0) {
    			
    			strParam58 = "0";
    		}
    		
    		// 일요일
    		String strParam59 = StringUtils.getOnlyDigit(et_sunday_rate.getText().toString().trim());
    		if(strParam59.length() == 0) {
    			
    			strParam59 = "0";
    		}
    		
    		// 우천
    		String strParam60 = StringUtils.getOnlyDigit(et_rainy_rate.getText().toString().trim());
    		if(strParam60.length() == 0) {
    			
    			strParam60 = "0";
    		}
    		
    		// 폭설
    		String strParam61 = StringUtils.getOnlyDigit(et_snowy_rate.getText().toString().trim());
    		if(strParam61.length() == 0) {
    			
    			strParam61 = "0";
    		}
    		
    		// 심야
    		String strParam64 = StringUtils.getOnlyDigit(et_night_rate.getText().toString().trim());
    		if(strParam64.length() == 0) {
    			
    			strParam64 = "0";
    		}
    		
    		// 공휴일
    		String strParam65 = StringUtils.getOnlyDigit(et_holiday_rate.getText().toString().trim());
    		if(strParam65.length() == 0) {
    			
    			strParam65 = "0";
    		}
    		
    		// 시간대별 할증
    		String strParam68 = StringUtils.getOnlyDigit(et_time_rate.getText().toString().trim());
    		if(strParam68.length() == 0) {
    			
    			strParam68 = "0";
    		}
    		
    		// 더블 할증
    		String strParam69 = StringUtils.getOnlyDigit(et_twotime_rate.getText().toString().trim());
    		if(strParam69.length() == 0) {
    			
    			strParam69 = "0";
    		}
    		
    		// 주문권외
    		String strParam72 = StringUtils.getOnlyDigit(et_saleszone_miter.getText().toString().trim());
    		// Sales-zone distance and rate go out as param72 and param73. They pass through
    		// getOnlyDigit even though no watcher formats them.
    		if(strParam72.length() == 0) {
    			
    			strParam72 = "0";
    		}
    		String strParam73 = StringUtils.getOnlyDigit(et_saleszone_rate.getText().toString().trim());
    		if(strParam73.length() == 0) {
    			
    			strParam73 = "0";
    		}
    		
	    	// Save request map. Besides the encoded identity params and param10, it sends spinner
	    	// positions plus one (param49, param54), checkboxes as "1" or "0", and the date and
	    	// time texts exactly as displayed: year-MM-dd and HH:mm when set by the pickers.
	    	HashMap<String, String> hm = new HashMap<String, String>();

	        hm.put("key1", "dlv_callmoney_set");
	        hm.put("key2", StringUtils.SpamKey());
	        
	        // 기본정보
	        hm.put("param1", AES_Convert.Encode(strParam1)); // 센터 번호
	        // The same three SettingManager values as the load request, encoded the same way, so
	        // both requests identify the caller identically.
	        hm.put("param6", AES_Convert.Encode(strParam6)); // 접속 아이피
	        hm.put("param7", AES_Convert.Encode(strParam7)); // 센터 아이디
	        
	        // 계약업체
	        hm.put("param10", Company_InfoTabs.strCompanyId);

	        // 계약업체 구간 요금
	        hm.put("param12", strParam12); 
	        hm.put("param13", strParam13); 
	        hm.put("param14", strParam14); 
	        hm.put("param15", strParam15); 
	        hm.put("param16", strParam16); 
	        hm.put("param17", strParam17); 
	        hm.put("param18", strParam18); 
	        hm.put("param19", strParam19); 
	        hm.put("param20", strParam20); 
	        hm.put("param21", strParam21); 
	        hm.put("param22", strParam22); 
	        hm.put("param23", strParam23); 
	        hm.put("param24", strParam24); 
	        hm.put("param25", strParam25); 
	        hm.put("param26", strParam26); 
	        hm.put("param27", strParam27); 
	        hm.put("param28", strParam28); 
	        hm.put("param29", strParam29); 
	        hm.put("param30", strParam30); 
	        hm.put("param31", strParam31); 
	        hm.put("param32", strParam32); 
	        hm.put("param33", strParam33); 
	        hm.put("param34", strParam34); 
	        hm.put("param35", strParam35); 
	        hm.put("param36", strParam36); 
	        hm.put("param37", strParam37); 
	        hm.put("param38", strParam38); 
	        hm.put("param39", strParam39); 
	        hm.put("param40", strParam40); 
	        hm.put("param41", strParam41);
	        
	        hm.put("param42", strParam42);
	        hm.put("param43", strParam43);
	        hm.put("param44", strParam44);
	        
	        // 최대한도요금
	        hm.put("param45", strParam45);
	        
	        // 일정요금
	        hm.put("param46", strParam46);
	        
	        // 일정 시작
	        hm.put("param47", tv_day_sdate.getText().toString().trim());
	        
	        // 가입일
	        hm.put("param48", tv_joindate.getText().toString().trim());
	        
	        // 계약등급
	        hm.put("param49", Integer.toString(sp_contract_grade.getSelectedItemPosition() + 1));
	        
	        // 계약방식
	        hm.put("param50", strParam50);
	        
	        // 계약콜수
	        hm.put("param51", strParam51);
	        
	        // 초과요금
	        hm.put("param52", strParam52);
	        
	        // 계약콜수방식요금-콜수
	        hm.put("param53", strParam53);
	        
	        // 계약콜수등급-금액
	        hm.put("param54", Integer.toString(sp_contract_count_money_grade.getSelectedItemPosition() + 1));
	        
	        // 계약콜수방식요금-금액
	        hm.put("param55", strParam55);
	        
	        // 거부시간
	        hm.put("param56", tv_deny_time1.getText().toString().trim()); 
	        // Deny window start and end are sent as the text views show them. Because dataSet
	        // copies stored text unchanged, a value that was not in HH:mm form is resent as it was
	        // unless a picker rewrote it.
	        hm.put("param57", tv_deny_time2.getText().toString().trim()); 
	        
	        // 토요일
	        hm.put("param58", strParam58); 
	        
	        // 일요일
	        hm.put("param59", strParam59); 
	        
	        // 우천
	        hm.put("param60", strParam60); 
	        
	        // 폭설
	        hm.put("param61", strParam61); 
	        
	        // 심야할증 시작
	        hm.put("param62", tv_night_time1.getText().toString().trim()); 
			
	        // 심야할증 종료
	        hm.put("param63", tv_night_time2.getText().toString().trim()); 
	        
	        // 심야
	        hm.put("param64", strParam64); 
	        
	        // 공휴일
	        hm.put("param65", strParam65); 
	        
	        // 시간대 시작
	        hm.put("param66", tv_time_zone1.getText().toString().trim());
	        
	        // 시간대 종료
	        hm.put("param67", tv_time_zone2.getText().toString().trim());
	        
	        // 시간대
	        hm.put("param68", strParam68); 
	        
	        // 더블 할증
	        hm.put("param69", strParam69); 
	        
	        // 더블할증 중복 허용
	        hm.put("param70", cb_twotime_nocheck.isChecked() ? "1" : "0"); 
	        
	        // 수금카드 사용 여부
	        hm.put("param71", cb_com_delivery_zero.isChecked() ? "1" : "0"); 
	        
	        // 주문권외
	        hm.put("param72", strParam72); 
	        hm.put("param73", strParam73); 
	        
	        // 추가지점
	        hm.put("param74", cb_extrazone_flag.isChecked() ? "1" : "0");
	        
	        // 추가지점 항상함
	        hm.put("param75", cb_extrazone_always.isChecked() ? "1" : "0");

            // 노선가산 포함
	        hm.put("param76", cb_addr_charge_always.isChecked() ? "1" : "0");
	        
            // Sent to the edit endpoint. jHandler recognises this reply by key1
            // "dlv_callmoney_set".
            String url = SettingManager.getInstance(getActivity()).getWebServer() + Constants.CENTER_URL_EDIT;
            
            // Starts the post and returns. The toast and the copy into the statics happen later,
            // when the reply is handled.
            PostThread pThread = new PostThread(hm, url, jHandler);
            pThread.start();
            
        }catch(Exception e) {
        	
        	e.printStackTrace();
        }
	}
	
    // Async Handler
    Handler jHandler = new Handler() {
    	
        // Runs on the looper jHandler was created on and handles both replies. Only the first
        // parsed item's key1, results, records, rows and returnmsg are consulted. Any exception,
        // including a JSONException from a missing key, jumps to the final catch, which only
        // prints the trace.
        @Override
        public void handleMessage(Message msg) {
        	
            try {
            	
            	// The reply text is taken from the message's data bundle under "result".
            	String mResult = msg.getData().getString("result");
            	
            	ArrayList<Json_Info> Items = new ArrayList<Json_Info>();
            	Parser_Json jp = new Parser_Json(mResult, Items);
            	
            	// The list returned by Parser() replaces the one passed to the constructor, and
            	// only the returned list is used below.
            	Items = jp.Parser();
            	
            	try {
            		
            		// The progress dialog is dismissed before the reply is examined, so it closes
            		// even when the reply is rejected below.
            		mProgress.dismiss();
            		
            	}catch (Exception e) {
            		
            		e.printStackTrace();
            	}
            	
            	// An empty parse result does nothing, leaving the screen and the statics as they
            	// were.
            	if(Items.size() > 0) {
            		
	            	if("dlv_callmoney".equals(Items.get(0).key1)){
	            		
	            		// Only results "1" with records above zero updates anything. Otherwise the
	            		// screen is left alone and _1st keeps its value, so onResume keeps
	            		// skipping reloads until a load succeeds.
	            		if("1".equals(Items.get(0).results)) {
	                        
	                        // records is parsed as an int. A non-numeric value throws and is
	                        // caught below, with the same effect as a rejected reply.
	                        if (Integer.parseInt(Items.get(0).records) > 0) {
	                        	
	                            JSONArray rows = new JSONArray(Items.get(0).rows);
	                            
	                            // Every row overwrites the same statics, so with several rows the
	                            // last row's values are the ones dataSet shows.
	                            for (int i = 0; i < rows.length(); i++) {
	                            	
	                                JSONObject order = rows.getJSONObject(i);
	                                
	                                // 구간거리별 요금
	    							Company_InfoTabs.strPrice1_BetWeen1 = order.getString("dlv_price1_between1");
	    							// getString throws JSONException when a key is absent, which
	    							// aborts the whole reply. Statics assigned so far keep their
	    							// new values, but _1st is not set and dataSet is not called.
	    							Company_InfoTabs.strPrice1_BetWeen2 = order.getString("dlv_price1_between2");
	    							Company_InfoTabs.strPrice1_Fix = order.getString("dlv_price1_fix");
	    							
	    							Company_InfoTabs.strPrice2_BetWeen1 = order.getString("dlv_price2_between1");
	    							Company_InfoTabs.strPrice2_BetWeen2 = order.getString("dlv_price2_between2");
	    							Company_InfoTabs.strPrice2_Fix = order.getString("dlv_price2_fix");
	    							
	    							Company_InfoTabs.strPrice3_BetWeen1 = order.getString("dlv_price3_between1");
	    							Company_InfoTabs.strPrice3_BetWeen2 = order.getString("dlv_price3_between2");
	    							Company_InfoTabs.strPrice3_Fix = order.getString("dlv_price3_fix");
	    							
	    							Company_InfoTabs.strPrice4_BetWeen1 = order.getString("dlv_price4_between1");
	    							Company_InfoTabs.strPrice4_BetWeen2 = order.getString("dlv_price4_between2");
	    							Company_InfoTabs.strPrice4_Fix = order.getString("dlv_price4_fix");
	    							
	    							Company_InfoTabs.strPrice5_BetWeen1 = order.getString("dlv_price5_between1");
	    							Company_InfoTabs.strPrice5_BetWeen2 = order.getString("dlv_price5_between2");
	    							Company_InfoTabs.strPrice5_Fix = order.getString("dlv_price5_fix");
	    							
	    							Company_InfoTabs.strPrice6_BetWeen1 = order.getString("dlv_price6_between1");
	    							Company_InfoTabs.strPrice6_BetWeen2 = order.getString("dlv_price6_between2");
	    							Company_InfoTabs.strPrice6_Fix = order.getString("dlv_price6_fix");
	    							
	    							Company_InfoTabs.strPrice7_BetWeen1 = order.getString("dlv_price7_between1");
	    							Company_InfoTabs.strPrice7_BetWeen2 = order.getString("dlv_price7_between2");
	    							Company_InfoTabs.strPrice7_Fix = order.getString("dlv_price7_fix");
	    							
	    							Company_InfoTabs.strPrice8_BetWeen1 = order.getString("dlv_price8_between1");
	    							Company_InfoTabs.strPrice8_BetWeen2 = order.getString("dlv_price8_between2");
	    							Company_InfoTabs.strPrice8_Fix = order.getString("dlv_price8_fix");
	    							
	    							Company_InfoTabs.strPrice9_BetWeen1 = order.getString("dlv_price9_between1");
	    							Company_InfoTabs.strPrice9_BetWeen2 = order.getString("dlv_price9_between2");
	    							Company_InfoTabs.strPrice9_Fix = order.getString("dlv_price9_fix");
	    							
	    							Company_InfoTabs.strPrice10_BetWeen1 = order.getString("dlv_price10_between1");
	    							Company_InfoTabs.strPrice10_BetWeen2 = order.getString("dlv_price10_between2");
	    							Company_InfoTabs.strPrice10_Fix = order.getString("dlv_price10_fix");
	    							
	    							Company_InfoTabs.strPrice_Auto_BetWeen1 = order.getString("dlv_price_auto_between1");
	    							Company_InfoTabs.strPrice_Auto_BetWeen2 = order.getString("dlv_price_auto_between2");
	    							Company_InfoTabs.strPrice_Auto_Rate = order.getString("dlv_price_auto_rate");
	    							
	    							// 최대 한도 요금
	    							Company_InfoTabs.strMax_Limit_Price = order.getString("dlv_max_limit_price");
	    							
	    							// 일정 요금
	    							Company_InfoTabs.strDay_Fee = order.getString("dlv_day_fee");
	    							
	    							// 일정 요금 시작
	    							Company_InfoTabs.strDay_Sdate = order.getString("dlv_day_sdate");
	    							
	    							// 가입일
	    							Company_InfoTabs.strJoinDate = order.getString("dlv_joindate");
	    							
	    							// 계약등급
	    							Company_InfoTabs.strContract_Grade = order.getString("dlv_contract_grade");
	    							
	    							// 결제방식
	    							Company_InfoTabs.strContract_Method = order.getString("dlv_contract_method");
	    							
	    							// 콜수
	    							Company_InfoTabs.strContract_CallNumber = order.getString("dlv_contract_callnumber");
	    							
	    							// 초과요금
	    							Company_InfoTabs.strExcess_Rate = order.getString("dlv_excess_rate");
	    							
	    							// 계약콜수방식 요금
	    							Company_InfoTabs.strContract_Count_Direct_Price = order.getString("dlv_contract_count_direct_price");
	    							
	    							// 계약콜수방식 요금등급
	    							Company_InfoTabs.strContract_Count_Money_Grade = order.getString("dlv_contract_count_money_grade");
	    							
	    							// 계약콜수방식 요금
	    							Company_InfoTabs.strContract_Count_Direct_Fee = order.getString("dlv_contract_count_direct_fee");
	    							
	    							// 거부시간
	    							Company_InfoTabs.strDeny_Time1 = order.getString("dlv_deny_time1");
	    							// The deny times are stored raw here. The length checks
	    							// further down replace a value with "06:00" only when it is
	    							// shorter than four characters.
	    							Company_InfoTabs.strDeny_Time2 = order.getString("dlv_deny_time2");
	    							
	    							// 토요일
	    							Company_InfoTabs.strSaturday_Rate = order.getString("dlv_saturday_rate");
	    							
	    							// 일요일
	    							Company_InfoTabs.strSunday_Rate = order.getString("dlv_sunday_rate");
	    							
	    							// 우천
	    							Company_InfoTabs.strRainy_Rate = order.getString("dlv_rainy_rate");
	    							
	    							// 폭설
	    							Company_InfoTabs.strSnow_Rate = order.getString("dlv_snow_rate");
	    							
	    							// 심야 시작
	    							Company_InfoTabs.strNight_Time1 = order.getString("dlv_night_time1");
	    							
	    							// 심야 종료
	    							Company_InfoTabs.strNight_Time2 = order.getString("dlv_night_time2");
	    							
	    							// 심야 할증
	    							Company_InfoTabs.strNight_Rate = order.getString("dlv_night_rate");
	    							
	    							// 공휴일 할증
	    							Company_InfoTabs.strHoliday_Rate = order.getString("dlv_holiday_rate");
	    							
	    							// 시간대 시작
	    							Company_InfoTabs.strTime_Zone1 = order.getString("dlv_time_zone1");
	    							
	    							// 시간대 종료
	    							Company_InfoTabs.strTime_Zone2 = order.getString("dlv_time_zone2");
	    							
	    							// 시간대
	    							Company_InfoTabs.strTime_Rate = order.getString("dlv_time_rate");
	    							
	    							// 2중 할증
	    							Company_InfoTabs.strTwoTime_Rate = order.getString("dlv_twotime_rate");
	    							
	    							// 2중 할증 체크
	    							Company_InfoTabs.strTwoTime_Nocheck = order.getString("dlv_twotime_nocheck");

	    							// 수금카드 사용
	    							Company_InfoTabs.strCom_Delivery_Zero = order.getString("dlv_com_delivery_zero");
	    							
	    							// 주문권외
	    							Company_InfoTabs.strSaleszone_Miter = order.getString("dlv_saleszone_miter");
	    							// Sales-zone values stay as plain strings. dataSet shows them
	    							// in fields that have no watcher, so they appear ungrouped.
	    							Company_InfoTabs.strSaleszone_Rate = order.getString("dlv_saleszone_rate");
	    								
	    							// 추가지점 사용 유무
	    							Company_InfoTabs.strExtrazone_Flag = order.getString("dlv_extrazone_flag");
	    							// 추가지점 항상 포함
	    							Company_InfoTabs.strExtrazone_Always = order.getString("dlv_extrazone_always");
	    							// 노선가산 항상 포함
	    							Company_InfoTabs.strAddr_Charge_Always = order.getString("dlv_addr_charge_always");

	                                // =================================
	    							// 일단 초기값이 없는 경우를 대비해서 Default 값 만들어주고 업데이트 해줌.
	    							if(Company_InfoTabs.strDay_Sdate.length() < 8) {
	    								
	    								// Dates shorter than eight characters, such as an empty
	    								// string, are replaced by the first ten characters of
	    								// StringUtils.DateTime() before dataSet parses them. These
	    								// checks run after every key is read, so they replace only
	    								// values that came back short.
	    								Company_InfoTabs.strDay_Sdate = StringUtils.DateTime().substring(0, 10);		
	    							}
	    							
	    							if(Company_InfoTabs.strJoinDate.length() < 8) {
	    								
	    								Company_InfoTabs.strJoinDate = StringUtils.DateTime().substring(0, 10);	
	    							}
	    							
	    							if(Company_InfoTabs.strDeny_Time1.length() < 4) {
	    								
	    								// Times shorter than four characters, such as an empty
	    								// string, become "06:00". The same fallback applies to all
	    								// six time fields.
	    								Company_InfoTabs.strDeny_Time1 = "06:00";	
	    							}
	    							
	    							if(Company_InfoTabs.strDeny_Time2.length() < 4) {
	    								
	    								Company_InfoTabs.strDeny_Time2 = "06:00";	
	    							}
	    							
	    							if(Company_InfoTabs.strNight_Time1.length() < 4) {
	    								
	    								Company_InfoTabs.strNight_Time1 = "06:00";	
	    							}
	    							
	    							if(Company_InfoTabs.strNight_Time2.length() < 4) {
	    								
	    								Company_InfoTabs.strNight_Time2 = "06:00";	
	    							}
	    							
	    							if(Company_InfoTabs.strTime_Zone1.length() < 4) {
	    								
	    								Company_InfoTabs.strTime_Zone1 = "06:00";	
	    							}
	    							
	    							if(Company_InfoTabs.strTime_Zone2.length() < 4) {
	    								
	    								Company_InfoTabs.strTime_Zone2 = "06:00";	
	    							}
	                                
	                            }
	                            
	    						// 성공하면서 처음 호출 안되게 막아둠.
	    						_1st = true;
	    						
	                            // _1st is set before dataSet runs, so even if dataSet fails
	                            // partway, later resumes will reload.
	                            dataSet();
	                            
	                            return;
	                        }
	            		}
	                    
	            	}else if("dlv_callmoney_set".equals(Items.get(0).key1)){
	            		
	            		// The server's returnmsg is shown as a toast. The screen is then copied
	            		// into the Company_InfoTabs statics without reading results, so a later
	            		// dataSet without a reload shows what was typed.
	            		Toast.makeText(getActivity(), Items.get(0).returnmsg, Toast.LENGTH_SHORT).show();
	            		
	            		// =============================================
	            		// 값을 넣음
	            		// 구간거리별 요금
						Company_InfoTabs.strPrice1_BetWeen1 = et_price1_between1.getText().toString().trim();
						// Money fields are copied with the watchers' grouping, e.g. 12,000. When
						// dataSet later sets this text, the watcher reparses it to the same
						// display.
						Company_InfoTabs.strPrice1_BetWeen2 = et_price1_between2.getText().toString().trim();
						Company_InfoTabs.strPrice1_Fix = et_price1_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice2_BetWeen1 = et_price2_between1.getText().toString().trim();
						Company_InfoTabs.strPrice2_BetWeen2 = et_price2_between2.getText().toString().trim();
						Company_InfoTabs.strPrice2_Fix = et_price2_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice3_BetWeen1 = et_price3_between1.getText().toString().trim();
						Company_InfoTabs.strPrice3_BetWeen2 = et_price3_between2.getText().toString().trim();
						Company_InfoTabs.strPrice3_Fix = et_price3_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice4_BetWeen1 = et_price4_between1.getText().toString().trim();
						Company_InfoTabs.strPrice4_BetWeen2 = et_price4_between2.getText().toString().trim();
						Company_InfoTabs.strPrice4_Fix = et_price4_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice5_BetWeen1 = et_price5_between1.getText().toString().trim();
						Company_InfoTabs.strPrice5_BetWeen2 = et_price5_between2.getText().toString().trim();
						Company_InfoTabs.strPrice5_Fix = et_price5_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice6_BetWeen1 = et_price6_between1.getText().toString().trim();
						Company_InfoTabs.strPrice6_BetWeen2 = et_price6_between2.getText().toString().trim();
						Company_InfoTabs.strPrice6_Fix = et_price6_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice7_BetWeen1 = et_price7_between1.getText().toString().trim();
						Company_InfoTabs.strPrice7_BetWeen2 = et_price7_between2.getText().toString().trim();
						Company_InfoTabs.strPrice7_Fix = et_price7_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice8_BetWeen1 = et_price8_between1.getText().toString().trim();
						Company_InfoTabs.strPrice8_BetWeen2 = et_price8_between2.getText().toString().trim();
						Company_InfoTabs.strPrice8_Fix = et_price8_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice9_BetWeen1 = et_price9_between1.getText().toString().trim();
						Company_InfoTabs.strPrice9_BetWeen2 = et_price9_between2.getText().toString().trim();
						Company_InfoTabs.strPrice9_Fix = et_price9_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice10_BetWeen1 = et_price10_between1.getText().toString().trim();
						Company_InfoTabs.strPrice10_BetWeen2 = et_price10_between2.getText().toString().trim();
						Company_InfoTabs.strPrice10_Fix = et_price10_fix.getText().toString().trim();
						
						Company_InfoTabs.strPrice_Auto_BetWeen1 = et_price_auto_between1.getText().toString().trim();
						Company_InfoTabs.strPrice_Auto_BetWeen2 = et_price_auto_between2.getText().toString().trim();
						Company_InfoTabs.strPrice_Auto_Rate = et_price_auto_rate.getText().toString().trim();
						
						// 최대 한도 요금
						Company_InfoTabs.strMax_Limit_Price = et_max_limit_price.getText().toString().trim();
						
						// 일정 요금
						Company_InfoTabs.strDay_Fee = et_day_fee.getText().toString().trim();
						
						// 일정 요금 시작
						Company_InfoTabs.strDay_Sdate = tv_day_sdate.getText().toString().trim();
						
						// 가입일
						Company_InfoTabs.strJoinDate = tv_joindate.getText().toString().trim();
						
						// 계약등급
						Company_InfoTabs.strContract_Grade = sp_contract_grade.getSelectedItem().toString().trim();
						
						// 결제방식
					   if (rb_0.isChecked()) {
		                      
		                   Company_InfoTabs.strContract_Method = "0";
		                   
		               }else if (rb_1.isChecked()) {
							
		            	   Company_InfoTabs.strContract_Method = "1";
							
						}else if (rb_2.isChecked()) {
								
							Company_InfoTabs.strContract_Method = "2";
							
						}else if (rb_3.isChecked()) {
							
							Company_InfoTabs.strContract_Method = "3";
							
						}else if (rb_4.isChecked()) {
								
							Company_InfoTabs.strContract_Method = "4";
							
						}
						
						// 콜수
						Company_InfoTabs.strContract_CallNumber = et_contract_call_number.getText().toString().trim();
						
						// 초과요금
						Company_InfoTabs.strExcess_Rate = et_excess_rate.getText().toString().trim();
						
						// 계약콜수방식요금 - 콜수
						Company_InfoTabs.strContract_Count_Direct_Fee = et_contract_count_direct_fee.getText().toString().trim();
						
						// 계약콜수방식요금 - 콜수 등급
						Company_InfoTabs.strContract_Count_Money_Grade = sp_contract_count_money_grade.getSelectedItem().toString();
						
						// 계약콜수방식 요금
						Company_InfoTabs.strContract_Count_Direct_Price = et_contract_count_direct_price.getText().toString();
						
						// 거부시간
						Company_InfoTabs.strDeny_Time1 = tv_deny_time1.getText().toString().trim();
						// Time texts are copied as displayed, so they go through dataSet's colon
						// split on the next fill.
						Company_InfoTabs.strDeny_Time2 = tv_deny_time2.getText().toString().trim();
						
						// 토요일
						Company_InfoTabs.strSaturday_Rate = et_saturday_rate.getText().toString().trim();
						
						// 일요일
						Company_InfoTabs.strSunday_Rate = et_sunday_rate.getText().toString().trim();
						
						// 우천
						Company_InfoTabs.strRainy_Rate = et_rainy_rate.getText().toString().trim();
						
						// 폭설
						Company_InfoTabs.strSnow_Rate = et_snowy_rate.getText().toString().trim();
						
						// 심야 시작
						Company_InfoTabs.strNight_Time1 = tv_night_time1.getText().toString().trim();
						
						// 심야 종료
						Company_InfoTabs.strNight_Time2 = tv_night_time2.getText().toString().trim();
						
						// 심야 할증
						Company_InfoTabs.strNight_Rate = et_night_rate.getText().toString().trim();
						
						// 공휴일 할증
						Company_InfoTabs.strHoliday_Rate = et_holiday_rate.getText().toString().trim();
						
						// 시간대 시작
						Company_InfoTabs.strTime_Zone1 = tv_time_zone1.getText().toString().trim();
						
						// 시간대 종료
						Company_InfoTabs.strTime_Zone2 = tv_time_zone2.getText().toString().trim();
						
						// 시간대
						Company_InfoTabs.strTime_Rate = et_time_rate.getText().toString().trim();
						
						// 2중 할증
						Company_InfoTabs.strTwoTime_Rate = et_twotime_rate.getText().toString().trim();
						
						// 2중 할증 체크
						Company_InfoTabs.strTwoTime_Nocheck = cb_twotime_nocheck.isChecked() ? "1" : "0";

						// 수금카드 사용
						Company_InfoTabs.strCom_Delivery_Zero = cb_com_delivery_zero.isChecked() ? "1" : "0";
						
						// 주문권외
						Company_InfoTabs.strSaleszone_Miter = et_saleszone_miter.getText().toString().trim();
						Company_InfoTabs.strSaleszone_Rate = et_saleszone_rate.getText().toString().trim();
						
						// 추가지점
						Company_InfoTabs.strExtrazone_Flag = cb_extrazone_flag.isChecked() ? "1" : "0";
						// Checkboxes are stored as "1" or "0", the form dataSet tests with
						// "1".equals.
						Company_InfoTabs.strExtrazone_Always = cb_extrazone_always.isChecked() ? "1" : "0";
						Company_InfoTabs.strAddr_Charge_Always = cb_addr_charge_always.isChecked() ? "1" : "0";
						
						// =============================================
	            	}
            	}
            	
            }catch(Exception e) {
            	
            	// Any failure while handling either reply only prints the trace. Statics already
            	// copied keep their new values.
            	e.printStackTrace();
            }
        }
    };
	
	// 텍스트 변경 감시자
    String price1_between1 = "", price1_between2 = "", price1_fix = "";
    /**
     * The last text each watcher wrote into its field. A watcher reformats only when the field's
     * text differs from its string here, which stops the setText inside the watcher from starting
     * another round. These strings live on the fragment, so they survive view recreation.
     */
    String price2_between1 = "", price2_between2 = "", price2_fix = "";
    String price3_between1 = "", price3_between2 = "", price3_fix = "";
    String price4_between1 = "", price4_between2 = "", price4_fix = "";
    String price5_between1 = "", price5_between2 = "", price5_fix = "";
    String price6_between1 = "", price6_between2 = "", price6_fix = "";
    String price7_between1 = "", price7_between2 = "", price7_fix = "";
    String price8_between1 = "", price8_between2 = "", price8_fix = "";
    String price9_between1 = "", price9_between2 = "", price9_fix = "";
    String price10_between1 = "", price10_between2 = "", price10_fix = "";
    String price_auto_between1 = "", price_auto_between2 = "", price_auto_rate = "";
    String max_limit_price = "", day_fee = "", contract_direct_fee = "", contract_direct_price = "";
	String sunday_rate = "", saturday_rate = "", rainy_rate = "", snowy_rate = "", night_rate = "", holiday_rate = "", timezone_rate = "", twotime_rate = "";
   
	/**
	 * Builds one watcher per formatted field and registers it. All of them share the same logic
	 * and differ only in the field and cached string they use. It is called once per onCreateView,
	 * so each newly inflated field gets one watcher from this class.
	 */
	public void setTextWatcher() {
	    
	    // Formats et_price1_between1. Only onTextChanged does work; beforeTextChanged and
	    // afterTextChanged are empty.
	    TextWatcher tw11 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                // Skips the text this watcher just wrote. For input 12345, the text differs
	                // from the cache, the digits parse to 12345 and format to 12,345, and setText
	                // stores it and calls back here. The text now equals the cache, so nothing
	                // more happens.
	                if (!s.toString().equals(price1_between1)) {
	                	
	                	// The output of StringUtils.getOnlyDigit goes through Integer.parseInt, so
	                	// a value above 2,147,483,647, or text parseInt rejects, throws and the
	                	// empty catch leaves the field as typed. A DecimalFormat built from a
	                	// pattern uses the default locale's symbols, so the group separator can
	                	// differ from a comma.
	                	price1_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price1_between1.getText().toString())));
	                	
	                    et_price1_between1.setText(price1_between1); 
	                    // Moves the cursor to the end after setText. An edit in the middle of the
	                    // number therefore sends the caret to the end.
	                    et_price1_between1.setSelection(price1_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        // Same logic for et_price1_between2, with its own cache price1_between2, so each field's
        // check compares only against what was last written into that field.
        TextWatcher tw12 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price1_between2)) {
	                	
	                	price1_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price1_between2.getText().toString())));
	                	
	                    et_price1_between2.setText(price1_between2); 
	                    et_price1_between2.setSelection(price1_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        // Row 1's fixed price uses cache price1_fix and the same parse-format-write cycle.
        TextWatcher tw13 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price1_fix)) {
	                	
	                	price1_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price1_fix.getText().toString())));
	                	
	                    et_price1_fix.setText(price1_fix); 
	                    et_price1_fix.setSelection(price1_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        // Row 2's watchers repeat the pattern with the price2_* caches. Rows 3 to 10 follow with
        // their own numbered caches.
        TextWatcher tw21 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price2_between1)) {
	                	
	                	price2_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price2_between1.getText().toString())));
	                	
	                    et_price2_between1.setText(price2_between1); 
	                    et_price2_between1.setSelection(price2_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw22 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price2_between2)) {
	                	
	                	price2_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price2_between2.getText().toString())));
	                	
	                    et_price2_between2.setText(price2_between2); 
	                    et_price2_between2.setSelection(price2_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw23 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price2_fix)) {
	                	
	                	price2_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price2_fix.getText().toString())));
	                	
	                    et_price2_fix.setText(price2_fix); 
	                    et_price2_fix.setSelection(price2_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw31 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price3_between1)) {
	                	
	                	price3_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price3_between1.getText().toString())));
	                	
	                    et_price3_between1.setText(price3_between1); 
	                    et_price3_between1.setSelection(price3_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw32 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price3_between2)) {
	                	
	                	price3_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price3_between2.getText().toString())));
	                	
	                    et_price3_between2.setText(price3_between2); 
	                    et_price3_between2.setSelection(price3_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw33 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price3_fix)) {
	                	
	                	price3_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price3_fix.getText().toString())));
	                	
	                    et_price3_fix.setText(price3_fix); 
	                    et_price3_fix.setSelection(price3_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw41 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price4_between1)) {
	                	
	                	price4_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price4_between1.getText().toString())));
	                	
	                    et_price4_between1.setText(price4_between1); 
	                    et_price4_between1.setSelection(price4_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw42 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price4_between2)) {
	                	
	                	price4_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price4_between2.getText().toString())));
	                	
	                    et_price4_between2.setText(price4_between2); 
	                    et_price4_between2.setSelection(price4_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw43 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price4_fix)) {
	                	
	                	price4_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price4_fix.getText().toString())));
	                	
	                    et_price4_fix.setText(price4_fix); 
	                    et_price4_fix.setSelection(price4_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        // Row 5's between1 watcher. A pasted value with more than ten digits overflows parseInt,
        // so the paste stays unformatted.
        TextWatcher tw51 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price5_between1)) {
	                	
	                	price5_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price5_between1.getText().toString())));
	                	
	                    et_price5_between1.setText(price5_between1); 
	                    et_price5_between1.setSelection(price5_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw52 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price5_between2)) {
	                	
	                	price5_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price5_between2.getText().toString())));
	                	
	                    et_price5_between2.setText(price5_between2); 
	                    et_price5_between2.setSelection(price5_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw53 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price5_fix)) {
	                	
	                	price5_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price5_fix.getText().toString())));
	                	
	                    et_price5_fix.setText(price5_fix); 
	                    et_price5_fix.setSelection(price5_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw61 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price6_between1)) {
	                	
	                	price6_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price6_between1.getText().toString())));
	                	
	                    et_price6_between1.setText(price6_between1); 
	                    et_price6_between1.setSelection(price6_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw62 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price6_between2)) {
	                	
	                	price6_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price6_between2.getText().toString())));
	                	
	                    et_price6_between2.setText(price6_between2); 
	                    et_price6_between2.setSelection(price6_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw63 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price6_fix)) {
	                	
	                	price6_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price6_fix.getText().toString())));
	                	
	                    et_price6_fix.setText(price6_fix); 
	                    et_price6_fix.setSelection(price6_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw71 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price7_between1)) {
	                	
	                	price7_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price7_between1.getText().toString())));
	                	
	                    et_price7_between1.setText(price7_between1); 
	                    et_price7_between1.setSelection(price7_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw72 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price7_between2)) {
	                	
	                	price7_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price7_between2.getText().toString())));
	                	
	                    et_price7_between2.setText(price7_between2); 
	                    et_price7_between2.setSelection(price7_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw73 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price7_fix)) {
	                	
	                	price7_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price7_fix.getText().toString())));
	                	
	                    et_price7_fix.setText(price7_fix); 
	                    et_price7_fix.setSelection(price7_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw81 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price8_between1)) {
	                	
	                	price8_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price8_between1.getText().toString())));
	                	
	                    et_price8_between1.setText(price8_between1); 
	                    et_price8_between1.setSelection(price8_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw82 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price8_between2)) {
	                	
	                	price8_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price8_between2.getText().toString())));
	                	
	                    et_price8_between2.setText(price8_between2); 
	                    et_price8_between2.setSelection(price8_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw83 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price8_fix)) {
	                	
	                	price8_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price8_fix.getText().toString())));
	                	
	                    et_price8_fix.setText(price8_fix); 
	                    et_price8_fix.setSelection(price8_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw91 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price9_between1)) {
	                	
	                	price9_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price9_between1.getText().toString())));
	                	
	                    et_price9_between1.setText(price9_between1); 
	                    et_price9_between1.setSelection(price9_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw92 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price9_between2)) {
	                	
	                	price9_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price9_between2.getText().toString())));
	                	
	                    et_price9_between2.setText(price9_between2); 
	                    et_price9_between2.setSelection(price9_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw93 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price9_fix)) {
	                	
	                	price9_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price9_fix.getText().toString())));
	                	
	                    et_price9_fix.setText(price9_fix); 
	                    et_price9_fix.setSelection(price9_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        // Row 10's between1 watcher is the last of the thirty numbered-row watchers, which all
        // share this structure.
        TextWatcher tw101 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price10_between1)) {
	                	
	                	price10_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price10_between1.getText().toString())));
	                	
	                    et_price10_between1.setText(price10_between1); 
	                    et_price10_between1.setSelection(price10_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw102 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price10_between2)) {
	                	
	                	price10_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price10_between2.getText().toString())));
	                	
	                    et_price10_between2.setText(price10_between2); 
	                    et_price10_between2.setSelection(price10_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw103 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price10_fix)) {
	                	
	                	price10_fix = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price10_fix.getText().toString())));
	                	
	                    et_price10_fix.setText(price10_fix); 
	                    et_price10_fix.setSelection(price10_fix.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        // First auto row bound, cached in price_auto_between1.
        TextWatcher twauto1 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price_auto_between1)) {
	                	
	                	price_auto_between1 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price_auto_between1.getText().toString())));
	                	
	                    et_price_auto_between1.setText(price_auto_between1); 
	                    et_price_auto_between1.setSelection(price_auto_between1.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher twauto2 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price_auto_between2)) {
	                	
	                	price_auto_between2 = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price_auto_between2.getText().toString())));
	                	
	                    et_price_auto_between2.setText(price_auto_between2); 
	                    et_price_auto_between2.setSelection(price_auto_between2.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        // The auto rate is grouped like the money fields, so a rate of 1500 shows as 1,500 and is
        // sent as param44 after getOnlyDigit.
        TextWatcher twauto3 = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(price_auto_rate)) {
	                	
	                	price_auto_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_price_auto_rate.getText().toString())));
	                	
	                    et_price_auto_rate.setText(price_auto_rate); 
	                    et_price_auto_rate.setSelection(price_auto_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        // Maximum-limit price watcher, cached in max_limit_price. The field is sent as param45.
        TextWatcher tw_max_limit_price = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(max_limit_price)) {
	                	
	                	max_limit_price = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_max_limit_price.getText().toString())));
	                	
	                    et_max_limit_price.setText(max_limit_price); 
	                    et_max_limit_price.setSelection(max_limit_price.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
       
        // Day-fee watcher, cached in day_fee. The field is sent as param46.
        TextWatcher tw_day_fee = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(day_fee)) {
	                	
	                	day_fee = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_day_fee.getText().toString())));
	                	
	                    et_day_fee.setText(day_fee);
	                    et_day_fee.setSelection(day_fee.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        // Watches et_contract_count_direct_fee, which Dlv_CallMoney_Set sends as param53.
        TextWatcher tw_direct_fee = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(contract_direct_fee)) {
	                	
	                	contract_direct_fee = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_contract_count_direct_fee.getText().toString())));
	                	
	                    et_contract_count_direct_fee.setText(contract_direct_fee);
	                    et_contract_count_direct_fee.setSelection(contract_direct_fee.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        // Watches et_contract_count_direct_price (param55). It keeps formatting even while the
        // field is INVISIBLE, since visibility does not stop text changes.
        TextWatcher tw_direct_price = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(contract_direct_price)) {
	                	
	                	contract_direct_price = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_contract_count_direct_price.getText().toString())));
	                	
	                    et_contract_count_direct_price.setText(contract_direct_price);
	                    et_contract_count_direct_price.setSelection(contract_direct_price.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
	        
        // Sunday watcher. Its cache, sunday_rate, is separate from the Saturday one even though
        // the two are declared side by side.
        TextWatcher tw_sunday = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(sunday_rate)) {
	                	
	                	sunday_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_sunday_rate.getText().toString())));
	                	
	                    et_sunday_rate.setText(sunday_rate);
	                    et_sunday_rate.setSelection(sunday_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
             	
        TextWatcher tw_saturday = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(saturday_rate)) {
	                	
	                	saturday_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_saturday_rate.getText().toString())));
	                	
	                    et_saturday_rate.setText(saturday_rate);
	                    et_saturday_rate.setSelection(saturday_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        TextWatcher tw_rainy = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(rainy_rate)) {
	                	
	                	rainy_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_rainy_rate.getText().toString())));
	                	
	                    et_rainy_rate.setText(rainy_rate);
	                    et_rainy_rate.setSelection(rainy_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw_snowy = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(snowy_rate)) {
	                	
	                	snowy_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_snowy_rate.getText().toString())));
	                	
	                    et_snowy_rate.setText(snowy_rate);
	                    et_snowy_rate.setSelection(snowy_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };

        TextWatcher tw_night = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(night_rate)) {
	                	
	                	night_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_night_rate.getText().toString())));
	                	
	                    et_night_rate.setText(night_rate);
	                    et_night_rate.setSelection(night_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
             	
        TextWatcher tw_holiday = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(holiday_rate)) {
	                	
	                	holiday_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_holiday_rate.getText().toString())));
	                	
	                    et_holiday_rate.setText(holiday_rate);
	                    et_holiday_rate.setSelection(holiday_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
             	
        // The time-band rate's cache is named timezone_rate, but it belongs to et_time_rate and
        // not to the HH:mm time zone texts.
        TextWatcher tw_time = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(timezone_rate)) {
	                	
	                	timezone_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_time_rate.getText().toString())));
	                	
	                    et_time_rate.setText(timezone_rate);
	                    et_time_rate.setSelection(timezone_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        // Double-surcharge rate watcher (param69). The call count and excess rate fields get no
        // watcher and stay unformatted.
        TextWatcher tw_twotime = new TextWatcher() {
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	            
	        }
	
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	           
	        }
	
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	            try {
	                if (!s.toString().equals(twotime_rate)) {
	                	
	                	twotime_rate = numberformat.format(Integer.parseInt(StringUtils.getOnlyDigit(et_twotime_rate.getText().toString())));
	                	
	                    et_twotime_rate.setText(twotime_rate);
	                    et_twotime_rate.setSelection(twotime_rate.length());
	                }
	            } catch (Exception ex) {
	                
	            }
	        }
        };
        
        
        // 구간 금액
        et_price1_between1.addTextChangedListener(tw11);
        // Each watcher is paired with the field it reads and writes. A watcher attached to a
        // different field would rewrite its own field whenever that other field changed.
        et_price1_between2.addTextChangedListener(tw12);
        et_price1_fix.addTextChangedListener(tw13);
        
        et_price2_between1.addTextChangedListener(tw21);
        et_price2_between2.addTextChangedListener(tw22);
        et_price2_fix.addTextChangedListener(tw23);
        
        et_price3_between1.addTextChangedListener(tw31);
        et_price3_between2.addTextChangedListener(tw32);
        et_price3_fix.addTextChangedListener(tw33);

        et_price4_between1.addTextChangedListener(tw41);
        et_price4_between2.addTextChangedListener(tw42);
        et_price4_fix.addTextChangedListener(tw43);
        
        et_price5_between1.addTextChangedListener(tw51);
        et_price5_between2.addTextChangedListener(tw52);
        et_price5_fix.addTextChangedListener(tw53);
        
        et_price6_between1.addTextChangedListener(tw61);
        et_price6_between2.addTextChangedListener(tw62);
        et_price6_fix.addTextChangedListener(tw63);
        
        et_price7_between1.addTextChangedListener(tw71);
        et_price7_between2.addTextChangedListener(tw72);
        et_price7_fix.addTextChangedListener(tw73);
        
        et_price8_between1.addTextChangedListener(tw81);
        et_price8_between2.addTextChangedListener(tw82);
        et_price8_fix.addTextChangedListener(tw83);
        
        et_price9_between1.addTextChangedListener(tw91);
        et_price9_between2.addTextChangedListener(tw92);
        et_price9_fix.addTextChangedListener(tw93);
        
        et_price10_between1.addTextChangedListener(tw101);
        et_price10_between2.addTextChangedListener(tw102);
        et_price10_fix.addTextChangedListener(tw103);
        
        // The auto row watchers are registered here, with twauto3 covering the rate field.
        et_price_auto_between1.addTextChangedListener(twauto1);
        et_price_auto_between2.addTextChangedListener(twauto2);
        et_price_auto_rate.addTextChangedListener(twauto3);
        
        
        // 최대 한도 요금
        et_max_limit_price.addTextChangedListener(tw_max_limit_price);
        
        // 일정 요금
        et_day_fee.addTextChangedListener(tw_day_fee);
        
        // 직접 방식 요금
        et_contract_count_direct_fee.addTextChangedListener(tw_direct_fee);
        
        // 직접 방식 금액
        et_contract_count_direct_price.addTextChangedListener(tw_direct_price);
        
        // 일요일
        et_sunday_rate.addTextChangedListener(tw_sunday);
        
        // 토요일
        et_saturday_rate.addTextChangedListener(tw_saturday);
        
        // 우천
        et_rainy_rate.addTextChangedListener(tw_rainy);
        
        // 폭설
        et_snowy_rate.addTextChangedListener(tw_snowy);
        
        // 심야
        et_night_rate.addTextChangedListener(tw_night);
        
        // 공휴일
        et_holiday_rate.addTextChangedListener(tw_holiday);
        
        // 시간대
        et_time_rate.addTextChangedListener(tw_time);
        
        // 더블 할증
        et_twotime_rate.addTextChangedListener(tw_twotime);
        
    }
	
	/**
	 * Only the save button uses this listener. Pressing it shows the "on" background and releasing
	 * it shows "off".
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		if (event.getAction()==MotionEvent.ACTION_DOWN){
			
			 if (v==tv_save) {
				 
				 // The pressed look is set on ACTION_DOWN. Returning false lets the view go on to
				 // process the click.
				 tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_on));
	         }  
		}
		
		else if (event.getAction()==MotionEvent.ACTION_UP){
			
			if (v==tv_save) {
				 
				 // The normal look is restored on ACTION_UP, just before the click reaches onClick
				 // and starts the save request.
				 tv_save.setBackgroundDrawable(getResources().getDrawable(R.drawable.drawable_button_background_off));
	         }  
		}
		
		// false를 반환해야 클릭 이벤트가 이어서 처리됨.
		return false;
	}
}
