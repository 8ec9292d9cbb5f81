package kr.co.galvazo.deliveryadm;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

import kr.co.galvazo.util.StringUtils;

/**
 * 업소정보 화면. 세 탭(업소정보, 계약정보, 거리조건)이 아래 static 값을 읽고 쓴다.
 * Dlv_Smartphone_Regist와 ETC_Dlv_Company가 같은 이름의 extra로 채워서 연다.
 */
public class Company_InfoTabs extends FragmentActivity implements View.OnClickListener {

	// 업소정보 (Fragment_Company_1)
	public static String strCompanyType, strCompanyId, strCompanyName, strCorporateNum, strOwner, strCompanyTel, strOwnerTel
	, strAddr1, strAddr2, strAddr3, strAgency, strDGroup, strCompanyX, strCompanyY
	, strVanName, strVanId, strVanDate, strVanPrice, strSawonPrice, strCardSms, strPriceType, strTypeOption;

	// 계약정보 (Fragment_Company_2)
	public static String strPrice1_BetWeen1, strPrice1_BetWeen2, strPrice1_Fix, strPrice2_BetWeen1, strPrice2_BetWeen2, strPrice2_Fix
	, strPrice3_BetWeen1, strPrice3_BetWeen2, strPrice3_Fix, strPrice4_BetWeen1, strPrice4_BetWeen2, strPrice4_Fix
	, strPrice5_BetWeen1, strPrice5_BetWeen2, strPrice5_Fix, strPrice6_BetWeen1, strPrice6_BetWeen2, strPrice6_Fix
	, strPrice7_BetWeen1, strPrice7_BetWeen2, strPrice7_Fix, strPrice8_BetWeen1, strPrice8_BetWeen2, strPrice8_Fix
	, strPrice9_BetWeen1, strPrice9_BetWeen2, strPrice9_Fix, strPrice10_BetWeen1, strPrice10_BetWeen2, strPrice10_Fix
	, strPrice_Auto_BetWeen1, strPrice_Auto_BetWeen2, strPrice_Auto_Rate, strMax_Limit_Price, strDay_Fee, strDay_Sdate, strJoinDate
	, strContract_Grade, strContract_Method, strContract_CallNumber, strExcess_Rate
	, strContract_Count_Direct_Price, strContract_Count_Money_Grade, strContract_Count_Direct_Fee
	, strDeny_Time1, strDeny_Time2, strSaturday_Rate, strSunday_Rate, strRainy_Rate, strSnow_Rate
	, strNight_Time1, strNight_Time2, strNight_Rate, strHoliday_Rate, strTime_Zone1, strTime_Zone2, strTime_Rate
	, strTwoTime_Rate, strTwoTime_Nocheck, strCom_Delivery_Zero, strSaleszone_Miter, strSaleszone_Rate
	, strExtrazone_Flag, strExtrazone_Always, strAddr_Charge_Always;

	// 거리조건 (Fragment_Company_3)
	public static String strDis_TypeNo, strDis_TypeName;

	ViewPager vp_pager;
	/**
	 * Index i is pager position i. The count 3 is repeated in getCount and in the loops.
	 */
	TextView[] tv_tab = new TextView[3];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_infotabs);
		setTitle("업소정보");

		// 이전 업소의 값이 남지 않도록 모든 값을 ""로 비운 뒤 extra로 채운다.
		try {
			// getFields lists only the public fields, which are the static Strings above.
			// set(null, …) works because they are static. Values no extra covers stay "".
			for (Field f : Company_InfoTabs.class.getFields()) {
				if (f.getType() == String.class) f.set(null, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		strCompanyType = extra("companytype");
		strCompanyId = extra("companyid");
		strCompanyName = extra("companyname");
		strCorporateNum = extra("corporatenum");
		strOwner = extra("owner");
		strCompanyTel = extra("companytel");
		strOwnerTel = extra("ownertel");
		strAddr1 = extra("addr1");
		strAddr2 = extra("addr2");
		strAddr3 = extra("addr3");
		strAgency = extra("agency");
		strDGroup = extra("dgroup");
		strCompanyX = extra("companyx");
		strCompanyY = extra("companyy");
		strVanName = extra("vanname");
		strVanId = extra("vanid");
		strVanDate = extra("vandate");
		strVanPrice = extra("vanprice");
		strSawonPrice = extra("sawonprice");
		strCardSms = extra("cardsms");
		strPriceType = extra("pricetype");
		strTypeOption = extra("typeoption");
		strDis_TypeNo = extra("typeno");
		strDis_TypeName = extra("typename");

		tv_tab[0] = (TextView) findViewById(R.id.tv_tab1);
		tv_tab[1] = (TextView) findViewById(R.id.tv_tab2);
		tv_tab[2] = (TextView) findViewById(R.id.tv_tab3);
		for (int i = 0; i < 3; i++) tv_tab[i].setOnClickListener(this);

		vp_pager = (ViewPager) findViewById(R.id.vp_pager);
		// 세 탭을 모두 붙여 두어야 계약정보/거리조건 탭이 보일 때 setUserVisibleHint(true)를 받아 조회한다.
		vp_pager.setOffscreenPageLimit(2);
		vp_pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// A new instance is returned each time; the adapter decides when getItem is
				// called.
				if (position == 0) return new Fragment_Company_1();
				else if (position == 1) return new Fragment_Company_2();
				return new Fragment_Company_3();
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
		vp_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				TabColor(position);
			}
		});
		// onPageSelected does not fire for the first page, so tab 0 is coloured here.
		TabColor(0);
	}

	String extra(String name) {
		return StringUtils.nvl(getIntent().getStringExtra(name));
	}

	void TabColor(int position) {
		for (int i = 0; i < 3; i++) {
			// The selected tab is orange with white text; the others are grey with black text.
			tv_tab[i].setBackgroundColor(Color.parseColor(i == position ? "#F29661" : "#efefef"));
			tv_tab[i].setTextColor(Color.parseColor(i == position ? "#ffffff" : "#000000"));
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < 3; i++) {
			// Changing the page fires onPageSelected, which recolours the tabs.
			if (v == tv_tab[i]) vp_pager.setCurrentItem(i);
		}
	}
}
