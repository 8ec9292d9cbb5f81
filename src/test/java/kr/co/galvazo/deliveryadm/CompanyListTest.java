/*
 * Walks the shop-deposit screen as agency1. The screen is opened through the menu's button and
 * shows two shop balances. A top-up is refused before a shop is chosen. Choosing a shop loads its
 * history, and a top-up of 5,000 must then agree across the list, the history and the stored
 * companymoney.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shop deposits, from Menu_ETC's 업소 예치금 button (grade 2: the shops of its agency). */
@RunWith(RobolectricTestRunner.class)
public class CompanyListTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("agency1");
	}

	/** Balances, a shop's history, a top-up (refused before a shop is picked) shown in both. */
	@Test
	public void topUpShowsInListAndHistory() {
		Menu_ETC menu = Robolectric.buildActivity(Menu_ETC.class).setup().get();
		menu.findViewById(R.id.bt_companylist).performClick();
		assertTrue(TestEnv.settle(() -> shadowOf(menu).peekNextStartedActivity() != null));
		ETC_CompanyList screen = Robolectric.buildActivity(ETC_CompanyList.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView shops = (ListView) screen.findViewById(R.id.lv_list);
		ListView history = (ListView) screen.findViewById(R.id.lv_money);
		// Only the agency's two shops are listed, each as its name, two spaces and the balance.
		assertEquals(2, shops.getCount());
		assertEquals("삼성분식  잔액 30000원", shops.getItemAtPosition(0));
		assertEquals("역삼치킨  잔액 50000원", shops.getItemAtPosition(1));

		((EditText) screen.findViewById(R.id.et_money)).setText("5,000");
		screen.findViewById(R.id.bt_money).performClick();
		assertEquals("업소를 선택하세요.", ShadowToast.getTextOfLatestToast());

		// Picking row 1 makes it the top-up target and loads its two history entries, with the
		// newest at position 0.
		shadowOf(shops).performItemClick(1);
		assertTrue(TestEnv.settle(() -> history.getCount() == 2));
		assertTrue(history.getItemAtPosition(0).toString().endsWith("입금  10000원  잔액 50000원  예치금 입금"));

		screen.findViewById(R.id.bt_money).performClick();
		// Both lists refresh: the history gains an entry and the balance becomes 50000 + 5000 =
		// 55000.
		assertTrue(TestEnv.settle(() -> history.getCount() == 3 && shops.getItemAtPosition(1).equals("역삼치킨  잔액 55000원")));
		assertEquals("예치금이 충전되었습니다.", ShadowToast.getTextOfLatestToast());
		assertTrue(history.getItemAtPosition(0).toString().endsWith("입금  5000원  잔액 55000원  예치금 충전"));
		// C1001 is the stored row of the shop at position 1.
		assertEquals("55000", TestEnv.row("company", "companyid", "C1001").get("companymoney"));
	}
}
