/*
 * Checks the assigned-calls tab. Two calls' times are moved, and the list then shows both rows in
 * time order with their elapsed minutes and background colours. Picking the staff sort reorders
 * the rows and stores "sawon" as the second tab's sort setting.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.co.galvazo.util.SettingManager;

/** The assigned calls, the main screen's second tab (Fragment_CallList2). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class CallList2Test {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}


	/** Rows by time, then by staff; a picked-up call has its own colour; a 10-day-old call and one a day ahead count the days. */
	@Test
	public void assignedCallsSortByStaff() {
		// Ten days plus 5 min 10 s ago gives 14400 + 5 = 14405 elapsed minutes; the extra 10 s
		// keeps the shown value off a minute boundary while the test runs.
		TestEnv.row("call", "saleno", "1005").put("calltime",
				CallListTest.seoul(System.currentTimeMillis() - Duration.ofDays(10).plusSeconds(5 * 60 + 10).toMillis()));
		// One day plus 5 min 30 s ahead is 1445.5 minutes, shown as -1445.
		TestEnv.row("call", "saleno", "1004").put("calltime",
				CallListTest.seoul(System.currentTimeMillis() + Duration.ofDays(1).plusSeconds(5 * 60 + 30).toMillis()));
		TestEnv.login("admin1");
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// The fragment exists only after the tab switch settles, so it is looked up by its tag
		// once it is there.
		TestEnv.settle(() -> main.getSupportFragmentManager().findFragmentByTag("calllist2") != null);
		View tab = main.getSupportFragmentManager().findFragmentByTag("calllist2").getView();
		ListView list = (ListView) tab.findViewById(R.id.lv_list);
		// The count label and the adapter are waited on together, so rows are read only once both
		// show the two calls.
		assertTrue(TestEnv.settle(() -> "2 건".equals(TestEnv.text(tab, R.id.tv_count)) && list.getAdapter().getCount() == 2));

		View first = list.getAdapter().getView(0, null, list), second = list.getAdapter().getView(1, null, list);
		assertEquals("카) 논현피자", TestEnv.text(first, R.id.tv_companyname));
		assertEquals("박기사", TestEnv.text(first, R.id.tv_sawon1));
		assertEquals("14405분", TestEnv.text(first, R.id.tv_limittime));
		// 0xffe7cc7a marks the picked-up call; the other row keeps a white background.
		assertEquals(0xffe7cc7a, ((ColorDrawable) first.findViewById(R.id.ll_item).getBackground()).getColor());
		assertEquals("역삼치킨", TestEnv.text(second, R.id.tv_companyname));
		assertEquals("-1445분", TestEnv.text(second, R.id.tv_limittime));
		assertEquals(0xffffffff, ((ColorDrawable) second.findViewById(R.id.ll_item).getBackground()).getColor());

		((Spinner) tab.findViewById(R.id.sp_sort)).setSelection(3);
		assertTrue(TestEnv.settle(() -> "역삼치킨".equals(TestEnv.text(list.getAdapter().getView(0, null, list), R.id.tv_companyname))));
		assertEquals("sawon", SettingManager.getInstance(main).getSP_Position2());
	}
}
