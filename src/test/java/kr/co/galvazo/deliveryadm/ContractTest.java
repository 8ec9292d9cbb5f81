/*
 * Exercises a shop's contract tab, opened from ETC_Dlv_Company as admin1. contract opens the
 * shop's tabs, switches to tab 2 and waits for a time label to fill. type is a shorthand, and save
 * waits for the saved toast. savedContractReloads edits several fields, checks the stored
 * callmoney row column by column and reopens the shop. emptyContractGetsDefaults saves a shop that
 * has no contract and checks the defaults on reload. Amounts show with thousands commas but are
 * stored as bare digits.
 */
package kr.co.galvazo.deliveryadm;

import static kr.co.galvazo.deliveryadm.CompanyInfoTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop's contract tab (계약정보): fee bands, rates, dates and times. */
@RunWith(RobolectricTestRunner.class)
public class ContractTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	/** Tab 2 of the shop at position of the list, once shown and loaded. */
	static View contract(ETC_Dlv_Company list, int position) {
		// Uses CompanyInfoTest's open, so the list must already be loaded through shopList.
		Company_InfoTabs tabs = CompanyInfoTest.open(list, position);
		tabs.findViewById(R.id.tv_tab2).performClick();
		View f2 = tab(tabs, 1);
		// A filled time label marks the contract as loaded into the tab.
		assertTrue(TestEnv.settle(() -> TestEnv.text(f2, R.id.tv_deny_time1).length() > 0));
		return f2;
	}

	/**
	 * Only sets the text. The field's own formatting reacts to the change, as the comma check
	 * after it shows.
	 */
	static void type(View tab, int id, String s) {
		((EditText) tab.findViewById(id)).setText(s);
	}

	static void save(View tab) {
		tab.findViewById(R.id.tv_save).performClick();
		// Waits for the success toast, so a refused save fails the test right here.
		assertTrue(TestEnv.settle(() -> "계약정보가 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Loaded when shown; a band, a rate, a date, a time, the method and the grade edited, saved, and loaded so again. */
	@Test
	public void savedContractReloads() {
		ETC_Dlv_Company list = CompanyInfoTest.shopList();
		View f2 = contract(list, 1);
		assertEquals("3,000", TestEnv.text(f2, R.id.et_price1_fix));
		assertEquals("2024-05-01", TestEnv.text(f2, R.id.tv_day_sdate));
		assertEquals("D", ((Spinner) f2.findViewById(R.id.sp_contract_grade)).getSelectedItem());
		assertTrue(((CompoundButton) f2.findViewById(R.id.rb_2)).isChecked());

		type(f2, R.id.et_price3_between1, "3000");
		type(f2, R.id.et_price3_between2, "4500");
		type(f2, R.id.et_price3_fix, "5000");
		// The fix field reformats as it is typed: 5000 shows as 5,000.
		assertEquals("5,000", TestEnv.text(f2, R.id.et_price3_fix));
		type(f2, R.id.et_sunday_rate, "700");
		f2.findViewById(R.id.tv_day_sdate).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// getMonth is zero-based, so 4 is May, matching 2024-05-01. updateDate(2024, 5, 15) then
		// picks 15 June, stored as 2024-06-15.
		assertEquals(4, date.getDatePicker().getMonth());
		date.updateDate(2024, 5, 15);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		f2.findViewById(R.id.tv_deny_time1).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(23, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("23:30", TestEnv.text(f2, R.id.tv_deny_time1));
		// rb_4 shows the direct price field. The row check below expects it stored as contract
		// method 5.
		f2.findViewById(R.id.rb_4).performClick();
		assertEquals(View.VISIBLE, f2.findViewById(R.id.et_contract_count_direct_price).getVisibility());
		((Spinner) f2.findViewById(R.id.sp_contract_grade)).setSelection(5);
		// Grade position 5 shows as F and is stored as 6, one above the position. In the next
		// test, position 1 likewise shows B and is stored as 2.
		save(f2);

		Map<String, String> row = TestEnv.row("callmoney", "companyid", "C1002");
		assertEquals("3000 4500 5000 700", row.get("dlv_price3_between1") + " " + row.get("dlv_price3_between2") + " "
				+ row.get("dlv_price3_fix") + " " + row.get("dlv_sunday_rate"));
		assertEquals("2024-06-15 23:30 5 6", row.get("dlv_day_sdate") + " " + row.get("dlv_deny_time1") + " "
				+ row.get("dlv_contract_method") + " " + row.get("dlv_contract_grade"));

		View again = contract(list, 1);
		assertEquals("4,500", TestEnv.text(again, R.id.et_price3_between2));
		assertEquals("2024-06-15", TestEnv.text(again, R.id.tv_day_sdate));
		assertEquals("23:30", TestEnv.text(again, R.id.tv_deny_time1));
		assertTrue(((CompoundButton) again.findViewById(R.id.rb_4)).isChecked());
		assertEquals("F", ((Spinner) again.findViewById(R.id.sp_contract_grade)).getSelectedItem());
	}

	/**
	 * A shop without contract: the blank tab saves empty amounts as 0, no dates and the grades
	 * picked; loaded again, the missing dates show as today and the missing times as 06:00.
	 */
	@Test
	public void emptyContractGetsDefaults() {
		ETC_Dlv_Company list = CompanyInfoTest.shopList();
		Company_InfoTabs tabs = CompanyInfoTest.open(list, 2);
		tabs.findViewById(R.id.tv_tab2).performClick();
		View f2 = tab(tabs, 1);
		// Typed with a comma and a unit suffix, yet stored as 2500, so only the digits are kept.
		type(f2, R.id.et_price1_fix, "2,500원");
		((Spinner) f2.findViewById(R.id.sp_contract_grade)).setSelection(1);
		// No dates were set, so day_sdate is stored empty and untouched amounts are stored as 0.
		save(f2);
		Map<String, String> row = TestEnv.row("callmoney", "companyid", "C1003");
		assertEquals("2500 0 ", row.get("dlv_price1_fix") + " " + row.get("dlv_price1_between2") + " " + row.get("dlv_day_sdate"));
		// contract_grade is position 1 + 1 = 2. The untouched count money grade stores 1.
		assertEquals("2 1", row.get("dlv_contract_grade") + " " + row.get("dlv_contract_count_money_grade"));

		View again = contract(list, 2);
		// Formatted in Asia/Seoul so that, near midnight, the expected default join date does not
		// depend on the JVM's zone.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		day.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		assertEquals(day.format(new Date()), TestEnv.text(again, R.id.tv_joindate));
		assertEquals("06:00", TestEnv.text(again, R.id.tv_night_time2));
		assertEquals("2,500", TestEnv.text(again, R.id.et_price1_fix));
		assertEquals("B", ((Spinner) again.findViewById(R.id.sp_contract_grade)).getSelectedItem());
	}
}
