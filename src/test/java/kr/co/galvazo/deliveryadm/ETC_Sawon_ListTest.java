package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Staff list and call restriction, opened from the "more" menu and from both call lists. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class ETC_Sawon_ListTest {

	@Before
	public void setUp() throws Exception {
		// Each test logs in through MenuEtcTest.openMenu, so setup only starts the environment.
		TestEnv.begin();
	}

	// The screen must be the one this intent names. The test waits for the adapter that the load
	// sets and then lays out the rows. Without populateItems there would be no child views for row
	// to search.
	static ETC_Sawon_List open(Intent intent) {
		assertEquals(ETC_Sawon_List.class.getName(), intent.getComponent().getClassName());
		ETC_Sawon_List list = Robolectric.buildActivity(ETC_Sawon_List.class, intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		assertTrue(TestEnv.settle(() -> lv.getAdapter() != null));
		shadowOf(lv).populateItems();
		return list;
	}

	/** The row of the named staff member (its view in the list). */
	static View row(ETC_Sawon_List list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		for (int i = 0; i < lv.getChildCount(); i++)
			if (name.equals(TestEnv.text(lv.getChildAt(i), R.id.tv_sawonname)))
				return lv.getChildAt(i);
		// A missing name fails here as a named assertion, instead of as a null in the caller.
		throw new AssertionError("no row " + name);
	}

	static boolean restricted(ETC_Sawon_List list, String name) {
		// A ticked box means restricted, whether that state was saved earlier or set on screen but
		// not yet sent.
		return ((CheckBox) row(list, name).findViewById(R.id.cb_check)).isChecked();
	}

	static void search(ETC_Sawon_List list, String name) {
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// Each search installs a new adapter. A different instance shows the reply has arrived, so
		// the old list is never read as the result.
		Object before = lv.getAdapter();
		((EditText) list.findViewById(R.id.et_sawon)).setText(name);
		list.findViewById(R.id.tv_search).performClick();
		assertTrue(TestEnv.settle(() -> lv.getAdapter() != before));
		shadowOf(lv).populateItems();
	}

	/**
	 * Grade 1: the saved restriction shows; search by name, and a name nobody has empties the list;
	 * a manager can't be restricted; restrict one and send; opened from the call list, the new state
	 * shows and another restriction is lifted; the phone icon calls.
	 */
	@Test
	public void restrictStaffAndSeeItOnReload() {
		ETC_Sawon_List list = open(MenuEtcTest.started(MenuEtcTest.openMenu("admin1"), R.id.bt_sawonlist));
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(restricted(list, "박기사"));
		assertFalse(restricted(list, "이기사"));

		search(list, "이기");
		assertEquals(1, lv.getAdapter().getCount());
		search(list, "없는직원");
		assertEquals(0, lv.getAdapter().getCount());
		// The empty search brings back every row for the lookups below.
		search(list, "");

		row(list, "김기사").findViewById(R.id.cb_check).performClick();
		assertEquals("관리자는 차단할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		// The manager's box stays unticked after the refusal toast.
		assertFalse(restricted(list, "김기사"));
		row(list, "이기사").findViewById(R.id.cb_check).performClick();
		list.findViewById(R.id.bt_send).performClick();
		// Waiting on 이기사 shows the send finished. The next two checks show the send kept 박기사's
		// saved restriction and left the manager unrestricted.
		assertTrue(TestEnv.settle(() -> "1".equals(TestEnv.row("sawon", "name", "이기사").get("restrict"))));
		assertEquals("1", TestEnv.row("sawon", "name", "박기사").get("restrict"));
		assertEquals("0", TestEnv.row("sawon", "name", "김기사").get("restrict"));

		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		main.findViewById(R.id.tv_call_restrict).performClick();
		// Opened again from the main screen, the list shows the saved state loaded from the
		// server.
		ETC_Sawon_List again = open(shadowOf(main).getNextStartedActivity());
		assertTrue(restricted(again, "이기사"));
		row(again, "박기사").findViewById(R.id.cb_check).performClick();
		again.findViewById(R.id.bt_send).performClick();
		assertTrue(TestEnv.settle(() -> "0".equals(TestEnv.row("sawon", "name", "박기사").get("restrict"))));
		assertEquals("1", TestEnv.row("sawon", "name", "이기사").get("restrict"));
		row(again, "이기사").findViewById(R.id.iv_option).performClick();
		Intent call = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The phone icon places a direct call to the number stored for 이기사.
		assertEquals("tel:01050000002", call.getDataString());

		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Idling lets the tab switch settle before the button is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.tv_call_restrict).performClick();
		assertEquals(ETC_Sawon_List.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Rows bound again as the list scrolls, into another row's recycled view or their own, keep the
	 * flags the user set, without the old row's listener firing (no manager warning); each name is
	 * recorded, and sent, once.
	 */
	@Test
	public void reboundRowsKeepTheirFlags() {
		ETC_Sawon_List list = open(MenuEtcTest.started(MenuEtcTest.openMenu("admin1"), R.id.bt_sawonlist));
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		View park = row(list, "박기사"), kim = row(list, "김기사");
		int parkAt = lv.getPositionForView(park);
		// Binding 박기사's position into 김기사's view imitates recycling. No toast shows that the
		// manager row's listener did not fire while the box was updated.
		lv.getAdapter().getView(parkAt, kim, lv);
		assertNull(ShadowToast.getTextOfLatestToast());
		CheckBox moved = (CheckBox) kim.findViewById(R.id.cb_check);
		assertTrue(moved.isChecked());
		// Unticking through the recycled view changes 박기사's flag. Binding 박기사 back into its own
		// view then shows the box unticked.
		moved.performClick();
		lv.getAdapter().getView(parkAt, park, lv);
		assertFalse(((CheckBox) park.findViewById(R.id.cb_check)).isChecked());
		row(list, "이기사").findViewById(R.id.cb_check).performClick();
		// Each touched name appears once in the recorded list, despite the rebinds above.
		assertEquals("[김기사, 이기사, 박기사]", list.restrict_sawon_name_array.toString());
		list.findViewById(R.id.bt_send).performClick();
		assertTrue(TestEnv.settle(() -> "1".equals(TestEnv.row("sawon", "name", "이기사").get("restrict"))));
		// 박기사 is sent as "0" because its box was unticked through the recycled view.
		assertEquals("0", TestEnv.row("sawon", "name", "박기사").get("restrict"));
	}
}
