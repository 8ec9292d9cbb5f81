/*
 * Takes a new smartphone shop from ETC_Dlv_Company's register button through
 * Dlv_Smartphone_Regist, its AddrSearch pick and its field checks, into the server's company and
 * shopinfo rows. Each check is read from the toast that a send press leaves. After the save, the
 * registration screen finishes and starts Company_InfoTabs for the new shop, whose id is its main
 * phone number. The shop list, started again, then shows the shop as a fourth row.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering a smartphone shop from ETC_Dlv_Company's 스마트폰업소 등록 button. */
@RunWith(RobolectricTestRunner.class)
public class SmartphoneRegistTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Presses send and waits for this exact toast, so each validation step is proven in turn.
	 */
	static void send(Activity reg, String toast) {
		reg.findViewById(R.id.tv_send).performClick();
		assertTrue(TestEnv.settle(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
	}

	/**
	 * The address picked in AddrSearch with its place in KATEC; the required fields asked for in
	 * order; the registered shop (with its coordinates, owner tel, weekdays and deny time) opened in its tabs
	 * (no agency yet) and then held by the shop list.
	 */
	@Test
	public void registeredShopJoinsList() {
		ActivityController<ETC_Dlv_Company> shops = Robolectric.buildActivity(ETC_Dlv_Company.class).setup();
		ListView list = (ListView) shops.get().findViewById(R.id.lv_list);
		assertTrue(TestEnv.settle(() -> list.getCount() == 3));
		shops.get().findViewById(R.id.bt_regist).performClick();
		Intent start = shadowOf(shops.get()).getNextStartedActivityForResult().intent;
		// The list is stopped while registration runs, so restarting it later makes it load again.
		shops.pause().stop();
		Dlv_Smartphone_Regist reg = Robolectric.buildActivity(Dlv_Smartphone_Regist.class, start).setup().get();
		ShadowActivity shadow = shadowOf(reg);
		// The registration screen asks for AddrSearch by itself once it opens, so the test waits
		// for that request before answering it.
		assertTrue(TestEnv.settle(() -> shadow.peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult search = shadow.getNextStartedActivityForResult();
		AddrSearch addr = Robolectric.buildActivity(AddrSearch.class, search.intent).setup().get();
		type(addr, R.id.et_addr1, "역삼동");
		type(addr, R.id.et_addr2, "754");
		addr.findViewById(R.id.tv_search).performClick();
		ListView found = (ListView) addr.findViewById(R.id.lv_list);
		assertTrue(TestEnv.settle(() -> found.getCount() == 1));
		shadowOf(found).performItemClick(0);
		// The search screen's result is handed back by hand, which fills the address, building and
		// coordinate fields.
		shadow.receiveResult(search.intent, shadowOf(addr).getResultCode(), shadowOf(addr).getResultIntent());
		assertEquals("서울특별시 강남구 역삼동", TestEnv.text(reg, R.id.et_addr1));
		assertEquals("역삼래미안", TestEnv.text(reg, R.id.et_addr3));
		assertEquals("315355.379", TestEnv.text(reg, R.id.et_companyx));
		assertEquals("544253.358", TestEnv.text(reg, R.id.et_companyy));

		send(reg, "업소 대표번호를 입력하세요.");
		type(reg, R.id.et_companytel, "025559999");
		// Two characters fall short of the four the password needs.
		type(reg, R.id.et_companypw, "12");
		send(reg, "비밀번호를 최소 4자리 입력하세요.");
		type(reg, R.id.et_companypw, "1234");
		send(reg, "상호를 입력하세요.");
		type(reg, R.id.et_companyname, "역삼김밥");
		send(reg, "대표자명을 입력하세요.");
		type(reg, R.id.et_owner, "박사장");
		type(reg, R.id.et_ownertel, "01077778888");
		// Ticking days 1 and 3 stores them as the first and third of seven flags: 1|0|1|0|0|0|0.
		reg.findViewById(R.id.cb_1).performClick();
		reg.findViewById(R.id.cb_3).performClick();
		reg.findViewById(R.id.tv_denytime1).performClick();
		TimePickerDialog deny = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// A confirmed time of 2:30 is stored as denytime1 "0230".
		deny.updateTime(2, 30);
		deny.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		send(reg, "업소가 등록되었습니다.");

		Intent tabs = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Company_InfoTabs.class.getName(), tabs.getComponent().getClassName());
		assertEquals("025559999", tabs.getStringExtra("companyid"));
		assertTrue(reg.isFinishing());
		Map<String, String> shop = TestEnv.row("company", "companyid", "025559999");
		// The shop is stored with companytype 3, the y coordinate from the address pick and the
		// owner's mobile number.
		assertEquals("3 544253.358 01077778888", shop.get("companytype") + " " + shop.get("y") + " " + shop.get("ownertel"));
		Map<String, String> extras = TestEnv.row("shopinfo", "companyid", "025559999");
		assertEquals("0230 1|0|1|0|0|0|0", extras.get("denytime1") + " " + extras.get("weekdays"));
		Company_InfoTabs info = Robolectric.buildActivity(Company_InfoTabs.class, tabs).setup().get();
		assertEquals("역삼김밥", TestEnv.text(info, R.id.et_companyname));
		Spinner agency = (Spinner) info.findViewById(R.id.sp_agency);
		// The agency spinner waits for its three entries, with the empty one selected because the
		// shop has no agency yet.
		assertTrue(TestEnv.settle(() -> agency.getCount() == 3));
		assertEquals("", agency.getSelectedItem());

		shops.restart().start().resume();
		assertTrue(TestEnv.settle(() -> list.getCount() == 4));
		assertEquals("역삼김밥  025559999", list.getItemAtPosition(3));
	}
}
