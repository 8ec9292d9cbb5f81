/*
 * Drives the contract-shop screen the way a user reaches it. Menu_ETC's button records an intent
 * for ETC_Dlv_Company, and that intent is built into a live screen. The test checks the shop list
 * and the group spinner after the first load, then switches province and checks the empty-list
 * toast and the stored spinner position. It then adds a group, first with no name and then with
 * one, and removes another. Every check that depends on a server reply waits through
 * TestEnv.settle before it asserts.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import kr.co.galvazo.util.SettingManager;

/** Shops under contract, from Menu_ETC's 계약업소 button: by province, and the shop groups. */
@RunWith(RobolectricTestRunner.class)
public class DlvCompanyTest {

	@Before
	public void setUp() throws Exception {
		// Each test starts from a fresh environment and an admin1 login, and only then builds the
		// menu and the screen.
		TestEnv.begin();
		TestEnv.login("admin1");
	}

	/** The province's shops (the chosen province kept for next time); a group added (not without a name) and removed. */
	@Test
	public void provincesAndGroups() {
		Menu_ETC menu = Robolectric.buildActivity(Menu_ETC.class).setup().get();
		menu.findViewById(R.id.bt_dlvcompany).performClick();
		// Robolectric only records the started intent, so it is built here to give the screen the
		// extras the button set.
		ETC_Dlv_Company screen = Robolectric.buildActivity(ETC_Dlv_Company.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		ListView shops = (ListView) screen.findViewById(R.id.lv_list);
		Spinner groups = (Spinner) screen.findViewById(R.id.sp_dgroup);
		// The shops and the groups load asynchronously, so both counts are awaited together before
		// any row is read.
		assertTrue(TestEnv.settle(() -> shops.getCount() == 3 && groups.getCount() == 3));
		assertEquals("논현피자  025551002", shops.getItemAtPosition(1));

		((Spinner) screen.findViewById(R.id.sp_sido)).setSelection(1);
		assertTrue(TestEnv.settle(() -> shops.getCount() == 0));
		assertEquals("등록된 업소가 없습니다.", ShadowToast.getTextOfLatestToast());
		// The position is stored as a string and matches the index selected above.
		assertEquals("1", SettingManager.getInstance(screen).getDlv_Company_Sido_Position());

		screen.findViewById(R.id.bt_group_add).performClick();
		// The name field is still empty, so the add is refused with a toast.
		assertEquals("그룹명을 입력하세요.", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.et_dgroup)).setText("삼성그룹");
		screen.findViewById(R.id.bt_group_add).performClick();
		assertTrue(TestEnv.settle(() -> groups.getCount() == 4));
		assertEquals("삼성그룹", groups.getItemAtPosition(3));
		groups.setSelection(1);
		screen.findViewById(R.id.bt_group_del).performClick();
		// Deleting index 1 moves the next group up. Checking both the count and the new name at
		// index 1 confirms that the selected group was removed.
		assertTrue(TestEnv.settle(() -> groups.getCount() == 3 && groups.getItemAtPosition(1).equals("논현그룹")));
		assertEquals("그룹이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
	}
}
