/*
 * Checks the waiting-calls tab: its rows and labels, the three sort choices and their stored
 * setting, denying a call by long press and the refusals of that deny, the agency filter by login
 * grade, and elapsed minutes. open logs in and builds the main activity, keeping the tab view and
 * its list in fields. rows, names, row and deny all read those fields, so open must run first in
 * each test.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import kr.co.galvazo.util.SettingManager;
import standin.AgencyServer;

/** The waiting calls, the main screen's first tab (Fragment_CallList). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class CallListTest {
	View tab;
	ListView list;

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	void open(String id) {
		TestEnv.login(id);
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		tab = main.getSupportFragmentManager().findFragmentByTag("calllist").getView();
		list = (ListView) tab.findViewById(R.id.lv_list);
	}

	/** Waits until the list shows n calls; gives their shop names (with the payment prefix) in order. */
	String rows(int n) {
		// The count label reads n followed by " 건"; both it and the adapter must show n, since one
		// can update before the other.
		assertTrue(TestEnv.settle(() -> (n + " 건").equals(TestEnv.text(tab, R.id.tv_count)) && list.getAdapter().getCount() == n));
		return names();
	}

	String names() {
		StringBuilder names = new StringBuilder();
		// Each name carries its payment prefix, such as 선금); trim drops the trailing space.
		for (int i = 0; i < list.getAdapter().getCount(); i++) names.append(TestEnv.text(row(i), R.id.tv_companyname)).append(' ');
		return names.toString().trim();
	}

	View row(int i) {
		// A null convertView makes the adapter build a fresh row, so each call reflects the
		// current data.
		return list.getAdapter().getView(i, null, list);
	}


	/** Long press on row i, then (after what happens meanwhile) 거부 in the dialog. */
	void deny(int i, Runnable meanwhile) {
		list.getOnItemLongClickListener().onItemLongClick(list, row(i), i, i);
		// meanwhile runs while the confirmation dialog is open, so a test can change the server's
		// data between asking and confirming.
		meanwhile.run();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs what the confirm click posted before the caller checks
		// results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Formats times in the stored calltime format in Seoul time, whatever the host's zone;
	// CallList2Test uses it too.
	static String seoul(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		return f.format(millis);
	}

	/** Rows, sort by time/reverse/shop, and a long press denying a call with a safe number, which is released. */
	@Test
	public void waitingCallsSortAndDeny() {
		// Call 1002 holds a 0504 safe number mapped to a phone, so denying it should clear that
		// mapping.
		TestEnv.row("call", "saleno", "1002").put("tel", "050412340002");
		TestEnv.row("ansim", "number", "050412340002").put("tel", "01087650002");
		open("admin1");
		assertEquals("선금)삼성분식 현금)역삼치킨 카드)논현피자", rows(3));
		View first = row(0);
		assertEquals("20분", TestEnv.text(first, R.id.tv_limittime));
		assertEquals("직원 접수 완료 : 이기사", TestEnv.text(first, R.id.tv_sawon2));
		assertEquals("삼성동 153 삼성힐스테이트 105동 1203호", TestEnv.text(first, R.id.tv_addr));
		assertEquals("12,000 원", TestEnv.text(first, R.id.tv_amount));
		assertEquals(View.GONE, first.findViewById(R.id.tv_note1).getVisibility());
		assertEquals("벨 누르지 마세요", TestEnv.text(row(2), R.id.tv_note1));
		assertEquals(0xffa6caf0, ((ColorDrawable) row(2).findViewById(R.id.ll_item).getBackground()).getColor());

		Spinner sort = (Spinner) tab.findViewById(R.id.sp_sort);
		// Selection 1 reverses the time order; selection 2 orders by shop name and is stored as
		// "company".
		sort.setSelection(1);
		assertTrue(TestEnv.settle(() -> "카드)논현피자 현금)역삼치킨 선금)삼성분식".equals(names())));
		sort.setSelection(2);
		assertTrue(TestEnv.settle(() -> "카드)논현피자 선금)삼성분식 현금)역삼치킨".equals(names())));
		assertEquals("company", SettingManager.getInstance(tab.getContext()).getSP_Position1());

		// The shop sort is still selected, so row 0 is 카드)논현피자, call 1002, which ends with status
		// 6.
		deny(0, () -> {});
		assertEquals("선금)삼성분식 현금)역삼치킨", rows(2));
		assertEquals("콜이 정상적으로 거부되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals("6", TestEnv.row("call", "saleno", "1002").get("status"));
		// The safe number is released asynchronously, so the test waits for the cleared phone.
		assertTrue(TestEnv.settle(() -> "".equals(TestEnv.row("ansim", "number", "050412340002").get("tel"))));
	}

	/** A shop whose id starts "_bk" is refused without asking; a call taken meanwhile is answered "처리할 내용이 없습니다.". */
	@Test
	public void denyRefusals() {
		// Copies call 1001 under a new sale number and a shop id starting with _bk; copying leaves
		// 1001 itself unchanged.
		Map<String, String> bk = new LinkedHashMap<String, String>(TestEnv.row("call", "saleno", "1001"));
		bk.put("companyid", "_bk01");
		bk.put("saleno", "2001");
		AgencyServer.start().store().table("call").add(bk);
		open("admin1");
		// The copied call lists third, with only its payment prefix as its name.
		assertEquals("선금)삼성분식 현금)역삼치킨 현금) 카드)논현피자", rows(4));
		deny(2, () -> {});
		assertEquals("베스킨라빈스 콜은 거부할 수 없습니다.", ShadowToast.getTextOfLatestToast());

		// Call 1003 is set to status 2 on the server while the dialog is open, so the confirm
		// finds nothing left to deny.
		deny(0, () -> TestEnv.row("call", "saleno", "1003").put("status", "2"));
		assertTrue(TestEnv.settle(() -> "처리할 내용이 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", bk.get("status"));
	}

	/** Grade 1 picks an agency in the spinner; grade 2 ticks "own agency only", used by the next (automatic) reload. */
	@Test
	public void agencyFilterFollowsGrade() {
		open("admin1");
		rows(3);
		Spinner agency = (Spinner) tab.findViewById(R.id.sp_agency);
		assertTrue(TestEnv.settle(() -> agency.getAdapter() != null));
		assertEquals(3, agency.getAdapter().getCount());
		assertEquals("전체대리점", agency.getSelectedItem());
		// Entry 0 narrows the list to its agency's two calls and stores its code A01.
		agency.setSelection(0);
		assertEquals("선금)삼성분식 현금)역삼치킨", rows(2));
		assertEquals("A01", SettingManager.getInstance(tab.getContext()).getAgencyCode());

		open("agency1");
		rows(3);
		CheckBox own = (CheckBox) tab.findViewById(R.id.cb_agencyflag);
		assertEquals(View.VISIBLE, own.getVisibility());
		own.performClick();
		assertEquals(3, list.getAdapter().getCount());
		// Ticking the box does not reload at once, so there are still 3 rows. Advancing the main
		// looper by 16 s lets the next scheduled reload apply the filter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertEquals("선금)삼성분식 현금)역삼치킨", rows(2));
	}

	/** Elapsed minutes of a call from 10 days ago count the days; a call time a day ahead shows minus minutes with the day. */
	@Test
	public void elapsedMinutes() {
		long now = System.currentTimeMillis();
		// 10 days plus 5 min 10 s ago is 14405 minutes; 1 day plus 30 min 30 s ahead is 1470.5,
		// shown as -1470.
		TestEnv.row("call", "saleno", "1001").put("calltime", seoul(now - Duration.ofDays(10).plusSeconds(5 * 60 + 10).toMillis()));
		TestEnv.row("call", "saleno", "1002").put("calltime", seoul(now + Duration.ofDays(1).plusSeconds(30 * 60 + 30).toMillis()));
		open("admin1");
		assertEquals("현금)역삼치킨 선금)삼성분식 카드)논현피자", rows(3));
		assertEquals("14405분", TestEnv.text(row(0), R.id.tv_limittime));
		assertEquals("-1470분", TestEnv.text(row(2), R.id.tv_limittime));
	}
}
