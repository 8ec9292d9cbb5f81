package kr.co.galvazo.deliveryadm;

import static kr.co.galvazo.deliveryadm.CompanyInfoTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A shop's distance tab (거리조건): the centre's fee types, the shop's marked. */
@RunWith(RobolectricTestRunner.class)
public class DistanceTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	/** The type list of tab 3 of tabs, shown and loaded. */
	static ListView types(Company_InfoTabs tabs) {
		// Selecting the tab first makes its page load its list. tab(tabs, 2) counts from zero, so
		// it is the page tv_tab3 shows.
		tabs.findViewById(R.id.tv_tab3).performClick();
		ListView types = (ListView) tab(tabs, 2).findViewById(R.id.lv_distance);
		// The list fills asynchronously. Waiting for exactly three rows fixes the length of every
		// mark string that marked() builds.
		assertTrue(TestEnv.settle(() -> types.getChildCount() == 3));
		return types;
	}

	/** The marked rows ("1" marked, "0" not), top to bottom. */
	static String marked(ListView types) {
		String s = "";
		// Only this exact background colour reads as "1"; any other reads as "0". Each ll_main
		// background must be a ColorDrawable, or the cast throws.
		for (int i = 0; i < types.getChildCount(); i++)
			s += ((ColorDrawable) types.getChildAt(i).findViewById(R.id.ll_main).getBackground()).getColor() == 0xFFFAECC5 ? "1" : "0";
		return s;
	}

	/** The saved type marked; a type's tiers in DistanceInfo; the picked type saved and marked when the shop is opened again. */
	@Test
	public void pickedTypeIsSaved() {
		ETC_Dlv_Company list = CompanyInfoTest.shopList();
		Company_InfoTabs tabs = CompanyInfoTest.open(list, 1);
		ListView types = types(tabs);
		assertEquals("근거리형", TestEnv.text(types.getChildAt(1), R.id.tv_typename));
		assertEquals("010", marked(types));

		types.getChildAt(0).findViewById(R.id.iv_info).performClick();
		DistanceInfo info = Robolectric.buildActivity(DistanceInfo.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		assertEquals("기본형", TestEnv.text(info, R.id.tv_typename));
		assertEquals("2000 1000 3500", TestEnv.text(info, R.id.tv_basic2) + " "
				+ TestEnv.text(info, R.id.tv_over2) + " " + TestEnv.text(info, R.id.tv_price2));

		// Picking only marks the row and prompts for a save. typeno is checked only after tv_save.
		shadowOf(types).performItemClick(2);
		assertEquals("설정을 저장하세요.", ShadowToast.getTextOfLatestToast());
		assertEquals("001", marked(types));
		tab(tabs, 2).findViewById(R.id.tv_save).performClick();
		assertTrue(TestEnv.settle(() -> "거리조건이 저장되었습니다.".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("3", TestEnv.row("shopinfo", "companyid", "C1002").get("typeno"));

		// A fresh open reads the saved type back, so "001" here shows it reached shopinfo and was
		// not only kept in the view.
		assertEquals("001", marked(types(CompanyInfoTest.open(list, 1))));
	}

	/** No type saved: none marked and saving refused; a type picked but not saved is not kept. */
	@Test
	public void choiceNeedsSave() {
		ETC_Dlv_Company list = CompanyInfoTest.shopList();
		Company_InfoTabs tabs = CompanyInfoTest.open(list, 2);
		ListView types = types(tabs);
		assertEquals("000", marked(types));
		tab(tabs, 2).findViewById(R.id.tv_save).performClick();
		assertTrue(TestEnv.settle(() -> "거리조건을 선택하세요.".equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(types).performItemClick(0);
		assertEquals("100", marked(types));
		// Reopening shows nothing marked, and typeno stays empty: the pick of row 0, never saved,
		// did not reach shopinfo.
		assertEquals("000", marked(types(CompanyInfoTest.open(list, 2))));
		assertEquals("", TestEnv.row("shopinfo", "companyid", "C1003").get("typeno"));
	}

	/** The pager may mark the contract or distance tab visible before attaching it: neither throws. */
	@Test
	public void visibleBeforeAttached() {
		// Neither fragment is attached to an activity, so the hint must not reach for views or a
		// context.
		new Fragment_Company_2().setUserVisibleHint(true);
		new Fragment_Company_3().setUserVisibleHint(true);
		// Idling runs any work the hints posted, so a throw there also fails the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
