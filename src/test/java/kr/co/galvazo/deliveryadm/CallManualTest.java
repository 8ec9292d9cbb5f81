/*
 * Checks registering a call by hand. open goes through MenuEtcTest's menu helpers: it downloads
 * and saves the zone data, starts ETC_CallManual and waits for its three shops. One test picks the
 * address through Addr1 and Addr2, narrowing buildings by keyword, group and initials, then sends
 * the call and finds it in the waiting list. The other test uses NewAddr_Search: search starts the
 * search screen and answer hands its result back, so each search is followed by one answer.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.AgencyServer;

/** A call registered by hand (더보기-수동콜등록), its address from the local zone data or the road-name search. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class CallManualTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	static void tap(ListView list, int position) {
		// The row view built by the adapter is passed to the click, so the listener sees a real
		// item view.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The building name of the only row Addr2 lists. */
	static String apt(ListView buildings) {
		// Asserting exactly one row makes each filter step prove that it narrowed the list.
		assertEquals(1, buildings.getAdapter().getCount());
		return TestEnv.text(buildings.getAdapter().getView(0, null, buildings), R.id.tv_apt);
	}


	/** Menu_ETC (with the zone data downloaded) opens ETC_CallManual; its shop list loaded. */
	static ActivityController<ETC_CallManual> open() {
		Menu_ETC menu = MenuEtcTest.openMenu("admin1");
		InsertDBtoSelect select = MenuEtcTest.download(menu);
		select.findViewById(R.id.tv_save).performClick();
		// open waits for the selection screen to finish saving before it moves on.
		assertTrue(TestEnv.settle(select::isFinishing));
		Intent intent = MenuEtcTest.started(menu, R.id.bt_callmanual);
		ActivityController<ETC_CallManual> manual = Robolectric.buildActivity(ETC_CallManual.class, intent).setup();
		Spinner shops = (Spinner) manual.get().findViewById(R.id.sp_company);
		// The shop spinner fills asynchronously; the test waits for three entries so it can later
		// select index 2.
		assertTrue(TestEnv.settle(() -> shops.getAdapter() != null && shops.getAdapter().getCount() == 3));
		return manual;
	}

	/**
	 * Send before an address: refused; a region, then among its buildings the one found by part of its name, by
	 * its group (which a keyword then searches within), by its initials; sent; the waiting list shows it.
	 */
	@Test
	public void byRegionAndBuildingShowsInWaitingList() {
		ActivityController<ETC_CallManual> controller = open();
		ETC_CallManual manual = controller.get();
		manual.findViewById(R.id.bt_send).performClick();
		assertEquals("주소를 확인하세요.", ShadowToast.getTextOfLatestToast());

		// The pause here and the resume below bracket the address screens, as leaving and
		// returning to ETC_CallManual would.
		controller.pause();
		Addr1 addr1 = Robolectric.buildActivity(Addr1.class, MenuEtcTest.started(manual, R.id.bt_addr1)).setup().get();
		ListView regions = (ListView) addr1.findViewById(R.id.lv_list);
		assertEquals(3, regions.getAdapter().getCount());
		tap(regions, 0);
		Intent next = shadowOf(addr1).getNextStartedActivity();
		// Tapping a region fills et_addr1 at once, before Addr2 is even built.
		assertEquals("서울특별시 강남구 역삼동", TestEnv.text(manual, R.id.et_addr1));
		Addr2 addr2 = Robolectric.buildActivity(Addr2.class, next).setup().get();
		ListView buildings = (ListView) addr2.findViewById(R.id.lv_list);
		assertEquals(2, buildings.getAdapter().getCount());
		EditText keyword = (EditText) addr2.findViewById(R.id.et_inputtext);
		keyword.setText("래미");
		assertEquals("역삼래미안", apt(buildings));
		keyword.setText("");
		addr2.findViewById(R.id.ll_group).performClick();
		GridView groups = (GridView) addr2.findViewById(R.id.grid_group);
		assertEquals("오피스텔", ((TextView) groups.getAdapter().getView(2, null, groups)).getText().toString());
		groups.getAdapter().getView(2, null, groups).performClick();
		assertEquals("역삼오피스텔", apt(buildings));
		// The 오피스텔 group is still chosen, so the initials ㄹㅁ match nothing there; choosing group 0
		// then lets them match 역삼래미안.
		keyword.setText("ㄹㅁ");
		assertEquals(0, buildings.getAdapter().getCount());
		groups.getAdapter().getView(0, null, groups).performClick();
		assertEquals("역삼래미안", apt(buildings));
		tap(buildings, 0);
		assertTrue(addr2.isFinishing());
		// Picking the building fills in its lot number and building name and finishes Addr2.
		assertEquals("754", TestEnv.text(manual, R.id.et_addr2));
		assertEquals("역삼래미안", TestEnv.text(manual, R.id.et_addr3));
		controller.resume();

		((EditText) manual.findViewById(R.id.et_tel)).setText("010-8765-0009");
		((EditText) manual.findViewById(R.id.et_amount)).setText("21000");
		((Spinner) manual.findViewById(R.id.sp_company)).setSelection(2);
		((EditText) manual.findViewById(R.id.et_addr3)).setText("역삼래미안 102동 909호");
		// Send is pressed only after X becomes non-empty.
		assertTrue(TestEnv.settle(() -> manual.X.length() > 0));
		manual.findViewById(R.id.bt_send).performClick();
		assertTrue(TestEnv.settle(manual::isFinishing));
		assertEquals("콜이 등록되었습니다.", ShadowToast.getTextOfLatestToast());
		// The call is found by the address detail typed over et_addr3; shop index 2 is stored as
		// C1003.
		Map<String, String> call = TestEnv.row("call", "addr3", "역삼래미안 102동 909호");
		assertEquals("C1003", call.get("companyid"));

		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		// The fragment and its adapter may not exist yet, so each poll returns false until a row's
		// address ends in 909호.
		assertTrue(TestEnv.settle(() -> {
			Fragment_CallList waiting = (Fragment_CallList) main.getSupportFragmentManager().findFragmentByTag("calllist");
			ListView list = waiting == null ? null : (ListView) waiting.getView().findViewById(R.id.lv_list);
			if (list == null || list.getAdapter() == null) return false;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (TestEnv.text(list.getAdapter().getView(i, null, list), R.id.tv_addr).endsWith("909호")) return true;
			return false;
		}));
	}

	/** The road-name search started for a result; its reply given back to ETC_CallManual. */
	static NewAddr_Search search(ETC_CallManual manual, String road, String number) {
		manual.findViewById(R.id.bt_newaddr).performClick();
		// peek leaves the started intent queued, and answer later takes it with getNext, so each
		// search must be followed by exactly one answer.
		Intent intent = shadowOf(manual).peekNextStartedActivityForResult().intent;
		NewAddr_Search search = Robolectric.buildActivity(NewAddr_Search.class, intent).setup().get();
		((EditText) search.findViewById(R.id.et_addr1)).setText(road);
		((EditText) search.findViewById(R.id.et_addr2)).setText(number);
		search.findViewById(R.id.tv_search).performClick();
		return search;
	}

	static void answer(ETC_CallManual manual, NewAddr_Search search) {
		// answer first waits for the search screen to finish, then delivers its result code and
		// intent to ETC_CallManual.
		assertTrue(TestEnv.settle(search::isFinishing));
		shadowOf(manual).receiveResult(shadowOf(manual).getNextStartedActivityForResult().intent, shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
	}

	/** No building number, then one not found: refused; one match fills the address; two matches list, the tapped one is sent. */
	@Test
	public void roadNameSearch() {
		ETC_CallManual manual = open().get();
		NewAddr_Search search = search(manual, "테헤란로", "");
		assertEquals("건물번호를 입력하세요.", ShadowToast.getTextOfLatestToast());
		// Cancel still finishes the screen, so its result is handed back like any other.
		search.findViewById(R.id.tv_cancel).performClick();
		answer(manual, search);
		NewAddr_Search none = search(manual, "테헤란로", "999");
		assertTrue(TestEnv.settle(() -> "해당 주소를 찾을 수 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
		// A miss leaves the search screen open, so the test finishes it itself before answering.
		assertFalse(none.isFinishing());
		none.finish();
		answer(manual, none);

		// Road 테헤란로 152 matches one building, so the search finishes at once and fills in the
		// region and building.
		answer(manual, search(manual, "테헤란로", "152"));
		assertEquals("서울특별시 강남구 역삼동", TestEnv.text(manual, R.id.et_addr1));
		assertEquals("역삼오피스텔", TestEnv.text(manual, R.id.et_addr3));

		// A copy of building 100302 given the same road and number makes the search find two rows.
		Map<String, String> other = new LinkedHashMap<String, String>(TestEnv.row("building", "dcode", "100302"));
		other.put("dnewdong", "테헤란로");
		other.put("dnewbunji", "152");
		AgencyServer.start().store().table("building").add(other);
		search = search(manual, "테헤란로", "152");
		ListView found = (ListView) search.findViewById(R.id.lv_list);
		assertTrue(TestEnv.settle(() -> found.getAdapter() != null));
		assertEquals(2, found.getAdapter().getCount());
		// Tapping row 1 picks the copied 삼성오피스텔; the sent call keeps its lot number 142-5.
		tap(found, 1);
		answer(manual, search);
		assertEquals("삼성오피스텔", TestEnv.text(manual, R.id.et_addr3));
		manual.findViewById(R.id.bt_send).performClick();
		assertTrue(TestEnv.settle(manual::isFinishing));
		assertEquals("142-5", TestEnv.row("call", "addr3", "삼성오피스텔").get("addr2"));
	}
}
