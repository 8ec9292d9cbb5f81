/*
 * Checks the completed-calls tab as admin1. completedCallsFilterAndPopup adds a copy of call 1007
 * as 1009, completed yesterday, then opens tab 2. It checks today's count, one row's type and
 * colour, another row's popup, the shop and staff spinner filters, and a date change that lists
 * only the copy. noStaff empties the staff table so the staff spinner has a single entry. Both
 * tests change AgencyServer's store before the activity is built, so the first load already sees
 * the change.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.AgencyServer;

/** The completed calls, the main screen's third tab (Fragment_CallList3), and a row's Complete_Popup. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class CompletedCallsTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		// a pick calls the listener once, as on a device (Robolectric's own spinner shadow adds a call)
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
	}

	@After
	public void tearDown() {
		// Cleared because system properties outlive the test, and other classes would otherwise
		// get the real spinner selection.
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}


	/** Today's calls at once; a row's popup; back from it, shop and staff filters; another day from the date picker. */
	@Test
	public void completedCallsFilterAndPopup() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DAY_OF_MONTH, -1);
		String day = String.format("%d-%02d-%02d", yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH) + 1,
				yesterday.get(Calendar.DAY_OF_MONTH));
		// A copy, so the seeded row stays as it is. Only saleno and completetime differ, which
		// makes 1009 appear on yesterday's list alone.
		Map<String, String> old = new LinkedHashMap<String, String>(TestEnv.row("call", "saleno", "1007"));
		old.put("saleno", "1009");
		old.put("completetime", day + " 12:00:00");
		// Added before login and build so the tab's first load can find it.
		AgencyServer.start().store().table("call").add(old);

		TestEnv.login("admin1");
		ActivityController<GalvazoADMActivity> controller = Robolectric.buildActivity(GalvazoADMActivity.class).setup();
		GalvazoADMActivity main = controller.get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Not asserted: it only gives the fragment time to attach before its view is read.
		TestEnv.settle(() -> main.getSupportFragmentManager().findFragmentByTag("calllist3") != null);
		View tab = main.getSupportFragmentManager().findFragmentByTag("calllist3").getView();
		ListView list = (ListView) tab.findViewById(R.id.lv_complete_list);
		// Waits for the count label to fill, which marks the end of the first load. Today's three
		// calls are counted, and the copy from yesterday is not.
		assertTrue(TestEnv.settle(() -> TestEnv.text(tab, R.id.tv_complete_count).length() > 0));
		assertEquals("3 건", TestEnv.text(tab, R.id.tv_complete_count));
		View denied = list.getAdapter().getView(1, null, list);
		assertEquals("논현피자", TestEnv.text(denied, R.id.tv_companyname));
		assertEquals("대행거부", TestEnv.text(denied, R.id.tv_type));
		// Row 1 is a refused call with its own background colour, read from the item's
		// ColorDrawable.
		assertEquals(0xfff7a13d, ((ColorDrawable) denied.findViewById(R.id.ll_completecalllist_item).getBackground()).getColor());

		// Clicking with the adapter's row view starts the popup. Its intent is taken and the popup
		// is built by hand.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent popupIntent = shadowOf(main).getNextStartedActivity();
		Complete_Popup popup = Robolectric.buildActivity(Complete_Popup.class, popupIntent).setup().get();
		assertEquals("삼성분식", popup.tv_companyname.getText().toString());
		assertEquals("카드결제", popup.tv_cardcashtype.getText().toString());
		assertEquals("3000원", popup.tv_price.getText().toString());
		assertEquals("426 M", popup.tv_distance.getText().toString());
		assertEquals("이기사", popup.tv_ridername.getText().toString());
		// The approval-number row is shown for this card payment.
		assertEquals(View.VISIBLE, popup.ll_approvalnum.getVisibility());
		assertEquals("30012345", popup.tv_approvalnum.getText().toString());
		popup.bt_cancel.performClick();
		assertTrue(popup.isFinishing());

		Spinner shops = (Spinner) tab.findViewById(R.id.sp_companylist), staff = (Spinner) tab.findViewById(R.id.sp_sawonlist);
		assertTrue(TestEnv.settle(() -> shops.getAdapter() != null && staff.getAdapter() != null));
		// Runs main-looper tasks due within one second before the pause and resume and before the
		// filters are used.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		controller.pause().resume();
		assertEquals("전체업소", shops.getSelectedItem());
		// Position 1 is a single shop. With the real selection, one listener call narrows the list
		// to that shop's one call.
		shops.setSelection(1);
		assertTrue(TestEnv.settle(() -> "1 건".equals(TestEnv.text(tab, R.id.tv_complete_count))));
		assertEquals("논현피자", TestEnv.text(list.getAdapter().getView(0, null, list), R.id.tv_companyname));
		// Position 3 brings the count back to three. This is only waited on, not asserted, before
		// the staff filter is used.
		shops.setSelection(3);
		TestEnv.settle(() -> "3 건".equals(TestEnv.text(tab, R.id.tv_complete_count)));
		staff.setSelection(1);
		assertTrue(TestEnv.settle(() -> "1 건".equals(TestEnv.text(tab, R.id.tv_complete_count))));
		assertEquals("삼성분식", TestEnv.text(list.getAdapter().getView(0, null, list), R.id.tv_companyname));

		// tv_year1 opens a date picker, and accepting yesterday reloads the list for that day.
		tab.findViewById(R.id.tv_year1).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the picker's callback set the label before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day, TestEnv.text(tab, R.id.tv_year1));
		// Only the copied call 1009 completed yesterday, so a single row remains and its
		// completetime starts with that day.
		assertTrue(TestEnv.settle(() -> list.getAdapter().getCount() == 1
				&& TestEnv.text(list.getAdapter().getView(0, null, list), R.id.tv_completetime).startsWith(day)));
		assertEquals("1 건", TestEnv.text(tab, R.id.tv_complete_count));
	}

	/** A centre without staff: the staff filter offers only 전체직원, and its drop-down draws. */
	@Test
	public void noStaff() {
		// Emptied before login so the staff spinner is filled from an empty staff list.
		AgencyServer.start().store().table("sawon").clear();
		TestEnv.login("admin1");
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		TestEnv.settle(() -> main.getSupportFragmentManager().findFragmentByTag("calllist3") != null);
		Spinner staff = (Spinner) main.getSupportFragmentManager().findFragmentByTag("calllist3").getView().findViewById(R.id.sp_sawonlist);
		assertTrue(TestEnv.settle(() -> staff.getAdapter() != null));
		assertEquals(1, staff.getAdapter().getCount());
		// Draws the drop-down row once, showing the adapter copes with a single entry.
		staff.getAdapter().getDropDownView(0, null, staff);
		assertEquals("전체직원", staff.getSelectedItem());
	}
}
