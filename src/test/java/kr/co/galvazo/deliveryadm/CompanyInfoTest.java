package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop's info tab (업소정보), as a shop of ETC_Dlv_Company's list opens it. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	/** ETC_Dlv_Company (서울) with its list loaded. */
	static ETC_Dlv_Company shopList() {
		ETC_Dlv_Company list = Robolectric.buildActivity(ETC_Dlv_Company.class).setup().get();
		// The shop rows load asynchronously. Callers tap positions 1 and 2, which must exist by
		// then.
		assertTrue(TestEnv.settle(() -> ((ListView) list.findViewById(R.id.lv_list)).getCount() > 0));
		return list;
	}

	/** The shop's tabs that a tap on row position of the list opens. */
	static Company_InfoTabs open(ETC_Dlv_Company list, int position) {
		shadowOf((ListView) list.findViewById(R.id.lv_list)).performItemClick(position);
		// peek leaves the intent in place for getNextStartedActivity below.
		assertTrue(TestEnv.settle(() -> shadowOf(list).peekNextStartedActivity() != null));
		return Robolectric.buildActivity(Company_InfoTabs.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** The view of tab i (0..2). */
	static View tab(Company_InfoTabs tabs, int i) {
		// FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>". A page
		// that was never created has no fragment, and this throws.
		return tabs.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_pager + ":" + i).getView();
	}


	/** Tab 1 opened and its agency and group lists loaded. */
	static View info(Company_InfoTabs tabs) {
		View f1 = tab(tabs, 0);
		Spinner agency = (Spinner) f1.findViewById(R.id.sp_agency), group = (Spinner) f1.findViewById(R.id.sp_dgroup);
		// Both spinners must hold their 3 entries before any selection is read or set.
		assertTrue(TestEnv.settle(() -> agency.getCount() == 3 && group.getCount() == 3));
		return f1;
	}

	/**
	 * Fields and spinners from the record (the agency by its number, not as a list position), the VAN
	 * look-up, a save refused without an owner, then saved, and shown so when the shop is opened again.
	 */
	@Test
	public void savedInfoShowsOnReopen() {
		ETC_Dlv_Company list = shopList();
		View f1 = info(open(list, 1));
		assertEquals("논현피자", TestEnv.text(f1, R.id.et_companyname));
		assertEquals("스마트폰업소", TestEnv.text(f1, R.id.tv_companytype));
		assertEquals("서울특별시 강남구 논현동", TestEnv.text(f1, R.id.et_addr1));
		assertEquals("545874", TestEnv.text(f1, R.id.et_companyy));
		assertEquals("논현대리점", ((Spinner) f1.findViewById(R.id.sp_agency)).getSelectedItem());
		assertEquals("논현그룹", ((Spinner) f1.findViewById(R.id.sp_dgroup)).getSelectedItem());
		assertEquals("예치금제", ((Spinner) f1.findViewById(R.id.sp_pricetype)).getSelectedItem());

		((EditText) f1.findViewById(R.id.et_vanid)).setText("");
		f1.findViewById(R.id.tv_vaninfo).performClick();
		assertTrue(TestEnv.settle(() -> TestEnv.text(f1, R.id.et_vanid).equals("KSNET01234")));

		f1.findViewById(R.id.tv_save).performClick();
		// Refused with this toast while the owner is empty.
		assertTrue(TestEnv.settle(() -> "대표자명을 입력하세요.".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) f1.findViewById(R.id.et_owner)).setText("김사장");
		((EditText) f1.findViewById(R.id.et_companyname)).setText("논현피자 본점");
		((Spinner) f1.findViewById(R.id.sp_dgroup)).setSelection(1);
		f1.findViewById(R.id.tv_save).performClick();
		assertTrue(TestEnv.settle(() -> "업소정보가 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
		// Only the group was changed, to position 1. The stored agency must still be its number,
		// A02.
		assertEquals("A02", TestEnv.row("company", "companyid", "C1002").get("agency"));

		// Reopened from the same list activity, so the tabs load again from the server.
		View again = info(open(list, 1));
		assertEquals("논현피자 본점", TestEnv.text(again, R.id.et_companyname));
		assertEquals("김사장", TestEnv.text(again, R.id.et_owner));
		assertEquals("역삼그룹", ((Spinner) again.findViewById(R.id.sp_dgroup)).getSelectedItem());
		assertEquals("논현대리점", ((Spinner) again.findViewById(R.id.sp_agency)).getSelectedItem());
	}

	/** A type-3 shop's phone-order numbers: listed, one added (not an empty one), then removed. */
	@Test
	public void phoneOrderNumbers() {
		Company_InfoTabs tabs = open(shopList(), 1);
		View request = tab(tabs, 0).findViewById(R.id.tv_request);
		// This shop is type 3, so the phone-order button is shown.
		assertEquals(View.VISIBLE, request.getVisibility());

		Request_SmartphoneOrder numbers = numbers(tabs, request, 2);
		numbers.findViewById(R.id.bt_request).performClick();
		// An empty number is refused at once, with no settle needed.
		assertEquals("번호를 입력해 주세요", ShadowToast.getTextOfLatestToast());
		((EditText) numbers.findViewById(R.id.et_smartphone_number)).setText("010-6111-0009");
		numbers.findViewById(R.id.bt_request).performClick();
		assertTrue(TestEnv.settle(numbers::isFinishing));

		numbers = numbers(tabs, request, 3);
		ListView rows = (ListView) numbers.findViewById(R.id.lv_list);
		// The new number is the third row, index 2. This needs the laid-out children that
		// numbers() waits for.
		assertEquals("010-6111-0009", TestEnv.text(rows.getChildAt(2), R.id.tv_tel));
		shadowOf(rows).performItemClick(2);
		// Removal asks for confirmation first, and only the positive button removes the number.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestEnv.settle(numbers::isFinishing));
		// Back to two numbers confirms the removal.
		numbers(tabs, request, 2);
	}

	/** Request_SmartphoneOrder as tv_request opens it, once it lists count numbers. */
	static Request_SmartphoneOrder numbers(Company_InfoTabs tabs, View request, int count) {
		request.performClick();
		Request_SmartphoneOrder numbers = Robolectric.buildActivity(Request_SmartphoneOrder.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) numbers.findViewById(R.id.lv_list);
		// Both counts are checked: getCount alone says nothing about laid-out rows, and callers
		// read getChildAt.
		assertTrue(TestEnv.settle(() -> rows.getCount() == count && rows.getChildCount() == count));
		return numbers;
	}
}
