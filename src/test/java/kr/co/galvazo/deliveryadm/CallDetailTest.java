package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallDetailTest {
	/**
	 * The default selector is kept at construction, so tearDown can put it back after a test
	 * replaces it.
	 */
	final ProxySelector proxies = ProxySelector.getDefault();

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	@After
	public void tearDown() {
		// Without this, the Daum override would stay in force for later tests in the same JVM.
		ProxySelector.setDefault(proxies);
	}

	/** CallDetail as CallProcess opens it: 수정 asks calldetail and starts it with the reply. */
	ActivityController<CallDetail> open(String companyid, String saleno) {
		Intent row = new Intent(RuntimeEnvironment.getApplication(), CallProcess.class).putExtra("companyid", companyid).putExtra("saleno", saleno);
		CallProcess process = Robolectric.buildActivity(CallProcess.class, row).setup().get();
		process.findViewById(R.id.bt_edit).performClick();
		// CallProcess finishes once the calldetail reply has started CallDetail.
		assertTrue(TestEnv.settle(process::isFinishing));
		ActivityController<CallDetail> detail = Robolectric.buildActivity(CallDetail.class, shadowOf(process).getNextStartedActivity()).setup();
		long quoted = System.currentTimeMillis() + 1000;
		// A fixed one-second wait, giving work posted during setup time to run before fields are
		// edited.
		TestEnv.settle(() -> System.currentTimeMillis() > quoted);
		return detail;
	}

	/** Region 삼성동 and its buildings in the local DB, as InsertDBtoSelect stores them; picked through Addr1 and Addr2. */
	void pickAddress(ActivityController<CallDetail> detail, String building) {
		DataHelper db = new DataHelper(RuntimeEnvironment.getApplication());
		db.insertMaster("1003", "서울특별시", "강남구", "삼성동", "");
		db.insertDetail("JU1003", "100301", "삼성힐스테이트", "153", "삼성로", "511", "1");
		db.insertDetail("JU1003", "100302", "삼성오피스텔", "142-5", "봉은사로", "524", "2");
		db.close();
		detail.get().findViewById(R.id.bt_addr1).performClick();
		Activity addr1 = Robolectric.buildActivity(Addr1.class, shadowOf(detail.get()).getNextStartedActivity()).setup().get();
		((ListView) addr1.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
		Activity addr2 = Robolectric.buildActivity(Addr2.class, shadowOf(addr1).getNextStartedActivity()).setup().get();
		ListView buildings = (ListView) addr2.findViewById(R.id.lv_list);
		for (int i = 0; i < buildings.getCount(); i++)
			if (building.equals(TestEnv.text(buildings.getAdapter().getView(i, null, buildings), R.id.tv_apt))) buildings.performItemClick(null, i, i);
		assertTrue(addr2.isFinishing());
		// Runs the lifecycle steps CallDetail goes through when Addr2 returns.
		detail.pause().resume();
	}



	static void save(CallDetail detail) {
		detail.findViewById(R.id.bt_calledit).performClick();
		assertTrue(TestEnv.settle(detail::isFinishing));
	}

	/** Minutes from now (Seoul) to a stored "yyyy-MM-dd HH:mm:ss" (the app keeps the minute, the seconds are of the save). */
	static double minutesAhead(String time) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		// Divides by 60000.0 to keep fractional minutes; callers allow a tolerance of 1.
		return (f.parse(time).getTime() - System.currentTimeMillis()) / 60000.0;
	}

	/**
	 * A waiting call's edit: a new address from the local DB gives the distance from the shop
	 * (KATEC) and the shop's fee for it; arrival in 10 minutes, paid, a new phone that is saved
	 * as a 0504 safe number only by 수정, not on leaving the field; the server keeps it all for the
	 * next list; the next call edited starts its 상세 선택 from the regions again.
	 */
	@Test
	public void editSavesAddressFeeTimePaymentPhone() throws Exception {
		ActivityController<CallDetail> controller = open("C1001", "1001");
		CallDetail detail = controller.get();
		assertEquals("서울특별시 강남구 역삼동", TestEnv.text(detail, R.id.et_addr1));
		pickAddress(controller, "삼성힐스테이트");
		assertEquals("153", TestEnv.text(detail, R.id.et_addr2));
		// Shown with a thousands separator; it is stored as 2920.
		assertEquals("2,920", TestEnv.text(detail, R.id.et_distance));
		// The fee arrives asynchronously, so it is waited for, while the distance is checked at
		// once.
		assertTrue(TestEnv.settle(() -> "4,000".equals(TestEnv.text(detail, R.id.et_fee))));

		detail.findViewById(R.id.tv_time10).performClick();
		detail.findViewById(R.id.cb_cashcomplete).performClick();
		EditText tel = (EditText) detail.findViewById(R.id.et_tel);
		tel.requestFocus();
		tel.setText("01099998888");
		// Leaving the phone field must not save: after 1.5 s the activity is still open.
		detail.findViewById(R.id.et_note1).requestFocus();
		long later = System.currentTimeMillis() + 1500;
		TestEnv.settle(() -> System.currentTimeMillis() > later);
		assertFalse(detail.isFinishing());
		save(detail);

		Map<String, String> call = TestEnv.row("call", "saleno", "1001");
		assertEquals("서울특별시 강남구 삼성동 153 삼성힐스테이트", call.get("addr1") + " " + call.get("addr2") + " " + call.get("addr3"));
		assertEquals("2920", call.get("distance"));
		assertEquals("4000", call.get("deliveryprice"));
		// Ticking cb_cashcomplete stores payment1 as 03.
		assertEquals("03", call.get("payment1"));
		// Within 1 minute of 10, because the stored seconds are those of the save.
		assertEquals(10, minutesAhead(call.get("calltime")), 1);
		assertEquals("050412340001", call.get("tel"));
		// The call keeps the 0504 number; the ansim row maps it back to the typed phone.
		assertEquals("01099998888", TestEnv.row("ansim", "number", "050412340001").get("tel"));

		CallDetail next = open("C1002", "1002").get();
		next.findViewById(R.id.bt_addr2).performClick();
		// The next call's 상세 선택 opens Addr1, so the previous call's region is not reused.
		assertEquals(Addr1.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A call holding a 0504 safe number: an edit that keeps the phone keeps the number; a new
	 * phone gets a new one and the old number goes back to the safe-number service; a 15xx number
	 * is saved as it is.
	 */
	@Test
	public void newPhoneReleasesOldSafeNumber() {
		// The server store is edited before opening, so the call loads with this safe number.
		TestEnv.row("call", "saleno", "1002").put("tel", "050412340002");
		TestEnv.row("ansim", "number", "050412340002").put("tel", "01087650002");
		CallDetail detail = open("C1002", "1002").get();
		((EditText) detail.findViewById(R.id.et_note1)).setText("문 앞");
		save(detail);
		// Editing only the note leaves the mapping untouched.
		assertEquals("01087650002", TestEnv.row("ansim", "number", "050412340002").get("tel"));

		detail = open("C1002", "1002").get();
		((EditText) detail.findViewById(R.id.et_tel)).setText("01077776666");
		save(detail);
		// The new phone gets a different number from the call's old one.
		assertEquals("050412340001", TestEnv.row("call", "saleno", "1002").get("tel"));
		// Released: the old number's tel is now "".
		assertEquals("", TestEnv.row("ansim", "number", "050412340002").get("tel"));

		detail = open("C1002", "1002").get();
		((EditText) detail.findViewById(R.id.et_tel)).setText("15881234");
		save(detail);
		// A 15xx number is stored as typed, with no safe number.
		assertEquals("15881234", TestEnv.row("call", "saleno", "1002").get("tel"));
	}

	/**
	 * The date picker opens on the call's date and a picked date is shown and sent as picked;
	 * a card payment under 1,000원 is refused first.
	 */
	@Test
	public void pickedDateIsSaved() {
		String calltime = TestEnv.row("call", "saleno", "1002").get("calltime");
		CallDetail detail = open("C1002", "1002").get();
		detail.findViewById(R.id.tv_arrivedate).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		DatePicker picker = dialog.getDatePicker();
		// getMonth is 0-based, hence the + 1.
		assertEquals(calltime.substring(0, 10), String.format("%d-%02d-%02d", picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
		// Same year and month, day 1, so only the day part of the date changes.
		dialog.updateDate(picker.getYear(), picker.getMonth(), 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(calltime.substring(0, 8) + "01", TestEnv.text(detail, R.id.tv_arrivedate));

		((EditText) detail.findViewById(R.id.et_amount)).setText("500");
		detail.findViewById(R.id.bt_calledit).performClick();
		assertEquals("카드결제 최소 금액은 1,000원 입니다.", ShadowToast.getTextOfLatestToast());
		// The refused save left calltime unchanged.
		assertEquals(calltime, TestEnv.row("call", "saleno", "1002").get("calltime"));

		((EditText) detail.findViewById(R.id.et_amount)).setText("25,000");
		save(detail);
		// Compared to the minute: the picked date with the call's original hour and minute.
		assertEquals(calltime.substring(0, 8) + "01 " + calltime.substring(11, 16), TestEnv.row("call", "saleno", "1002").get("calltime").substring(0, 16));
	}

	/**
	 * Daum out of reach (its look-up then finds none): the Naver look-up gives the coordinates (and the customer's lat/lng
	 * sent with the edit); arrival from Time_Etc's 30 minutes.
	 */
	@Test
	public void naverWhenDaumFindsNoneAndTimeEtc() throws Exception {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// Only apis.daum.net is sent to a closed local port, so only that look-up fails.
				if ("apis.daum.net".equals(uri.getHost())) return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
				return proxies.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		});
		ActivityController<CallDetail> controller = open("C1001", "1001");
		CallDetail detail = controller.get();
		pickAddress(controller, "삼성오피스텔");
		assertTrue(TestEnv.settle(() -> "4,000".equals(TestEnv.text(detail, R.id.et_fee))));

		detail.findViewById(R.id.tv_timeetc).performClick();
		Intent etc = shadowOf(detail).getNextStartedActivityForResult().intent;
		Activity time = Robolectric.buildActivity(Time_Etc.class, etc).setup().get();
		time.findViewById(R.id.tv_time30).performClick();
		// The Time_Etc result is handed to CallDetail by hand.
		shadowOf(detail).receiveResult(etc, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		save(detail);

		Map<String, String> call = TestEnv.row("call", "saleno", "1001");
		assertEquals("142-5", call.get("addr2"));
		assertEquals("서울특별시 강남구 봉은사로 524", call.get("newaddr1") + " " + call.get("newaddr2"));
		// The coordinates come from the Naver look-up, kept to four decimals.
		assertEquals("37.5060 127.0570", call.get("lat") + " " + call.get("lng"));
		assertEquals(30, minutesAhead(call.get("calltime")), 1);
	}
}
