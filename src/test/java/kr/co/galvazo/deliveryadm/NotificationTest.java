/*
 * Sends notices and a delivery question through PushTest.push, then opens ETC_Notification from
 * the menu and reads its list and its on/off box. Only notification-gcm pushes are listed, newest
 * first. Once the box is switched off, a later notice is not added, and the box stays off when the
 * screen is opened again.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import kr.co.galvazo.gcmapi.PushTest;

/** 공지사항 (ETC_Notification from the menu): the notices that came by push, newest first, and their on/off setting. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class NotificationTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	static String row(ListView list, int i) {
		return list.getAdapter().getItem(i).toString();
	}

	@Test
	public void noticesNewestFirstUntilSwitchedOff() throws Exception {
		Menu_ETC menu = MenuEtcTest.openMenu("admin1");
		PushTest.push("notification-gcm", "n1", "ridertel", "025551000", "msgtitle", "공지", "gcmmsg", "내일 휴무입니다");
		PushTest.push("deliveryqna-gcm", "q1", "gcmtel", "025551001", "gcmmsg", "배달 언제 오나요");
		// Keeps the two notices more than a second apart, so the strict ordering check below does
		// not depend on both arriving within the same second.
		Thread.sleep(1100);
		PushTest.push("notification-gcm", "n2", "ridertel", "025551000", "msgtitle", "공지", "gcmmsg", "우천 할증 시작");

		ETC_Notification notices = Robolectric.buildActivity(ETC_Notification.class, MenuEtcTest.started(menu, R.id.bt_notification)).setup().get();
		ListView list = (ListView) notices.findViewById(R.id.lv_list);
		assertEquals(2, list.getAdapter().getCount());
		// Each row's text ends with a newline and then the message, so the newer notice is row 0.
		assertTrue(row(list, 0).endsWith("\n우천 할증 시작"));
		assertTrue(row(list, 1).endsWith("\n내일 휴무입니다"));
		assertTrue(row(list, 0).compareTo(row(list, 1)) > 0);

		CheckBox on = (CheckBox) notices.findViewById(R.id.cb_notification);
		assertTrue(on.isChecked());
		on.performClick();
		// This notice is sent while notices are switched off; the list reopened below still holds
		// only the two earlier ones.
		PushTest.push("notification-gcm", "n3", "ridertel", "025551000", "msgtitle", "공지", "gcmmsg", "꺼진 뒤의 공지");
		notices = Robolectric.buildActivity(ETC_Notification.class, MenuEtcTest.started(menu, R.id.bt_notification)).setup().get();
		assertEquals(2, ((ListView) notices.findViewById(R.id.lv_list)).getAdapter().getCount());
		assertFalse(((CheckBox) notices.findViewById(R.id.cb_notification)).isChecked());
	}
}
