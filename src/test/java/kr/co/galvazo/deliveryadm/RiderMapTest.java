/*
 * Opens the main screen as admin1, switches to its fourth tab and reads the staff and call lists
 * of the "ridermap" fragment. It then logs in as agency1 and reopens the tab. A member with calls
 * fills the call list; one without shows a toast and empties it.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 직원위치, the main screen's fourth tab: the staff with their positions and calls, one member's calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class RiderMapTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	// Right after a tab switch, the fragment or its view may not exist yet, so each try allows
	// null. The one-element array carries the list out of the lambda, and the list is returned
	// only once it holds exactly rows items.
	static ListView list(GalvazoADMActivity main, int id, int rows) {
		ListView[] list = new ListView[1];
		assertTrue(TestEnv.settle(() -> {
			Fragment_RiderMap map = (Fragment_RiderMap) main.getSupportFragmentManager().findFragmentByTag("ridermap");
			list[0] = map == null || map.getView() == null ? null : (ListView) map.getView().findViewById(id);
			return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == rows;
		}));
		return list[0];
	}

	/** All staff for the centre's login; a member's assigned calls, none for another; an agency login sees its own staff. */
	@Test
	public void staffPositionsAndCalls() {
		TestEnv.login("admin1");
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		ListView staff = list(main, R.id.lv_list, 3);
		// Each row shows the name, two spaces and the assigned call count, then on a new line the
		// position to five decimals and the distance from the centre in metres.
		assertEquals("김기사  배정콜 1건\n위치 37.50000, 127.03500  센터에서 153m", staff.getAdapter().getItem(0));

		staff.performItemClick(null, 0, 0);
		ListView calls = list(main, R.id.lv_call, 1);
		assertTrue(calls.getAdapter().getItem(0).toString().startsWith("역삼치킨 → 서울특별시 강남구 역삼동 736-1 역삼오피스텔 807호\n접수 "));
		staff.performItemClick(null, 1, 1);
		assertTrue(TestEnv.settle(() -> "배정된 콜이 없습니다.".equals(ShadowToast.getTextOfLatestToast())));
		list(main, R.id.lv_call, 0);

		TestEnv.login("agency1");
		tabs.setCurrentTab(0);
		// Leaving the tab and coming back makes the list load again under the new login.
		tabs.setCurrentTab(3);
		assertEquals("이기사", list(main, R.id.lv_list, 2).getAdapter().getItem(1).toString().substring(0, 3));
	}
}
