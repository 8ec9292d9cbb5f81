/*
 * Checks the call-time editor end to end. It reads seeded call 1003 before login, then opens the
 * editor from a row's option icon on the main screen's calllist tab. It sends once unchanged and
 * once with a date and time picked, then checks the stored calltime, and the list after a pause
 * and resume. The editor is built twice from the same intent, so the second build does not depend
 * on the first instance.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A call's time edit (Fragment_CallList_CallTimeEdit), opened from a row of the waiting calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class CallTimeEditTest {

	// Only begin runs here. The test logs in itself after reading the seeded row.
	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}


	/** Unchanged, send just closes; a new date and time are sent, kept with the old seconds, and the list shows them. */
	@Test
	public void newCallTimeReachesList() {
		// Read before any change. The string is cut as date [0,10), hh:mm [11,16) and the rest
		// from 16, so a value like "2024-05-01 09:15:00" gives "2024-05-01", "09:15" and ":00".
		String oldTime = TestEnv.row("call", "saleno", "1003").get("calltime");
		TestEnv.login("admin1");
		ActivityController<GalvazoADMActivity> controller = Robolectric.buildActivity(GalvazoADMActivity.class).setup();
		GalvazoADMActivity main = controller.get();
		View tab = main.getSupportFragmentManager().findFragmentByTag("calllist").getView();
		ListView list = (ListView) tab.findViewById(R.id.lv_list);
		// The admin sees three calls in this tab, and the test waits until the adapter holds all
		// three.
		assertTrue(TestEnv.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Row 0's view is made by the adapter, not taken from the list's children. Its option icon
		// starts the editor.
		list.getAdapter().getView(0, null, list).findViewById(R.id.iv_option).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();

		Fragment_CallList_CallTimeEdit edit = Robolectric.buildActivity(Fragment_CallList_CallTimeEdit.class, intent).setup().get();
		assertEquals("삼성분식", edit.tv_company.getText().toString());
		assertEquals(oldTime.substring(0, 10), edit.tv_date.getText().toString());
		assertEquals(oldTime.substring(11, 16), edit.tv_time.getText().toString());
		// With nothing changed, send finishes at once, so no wait is needed.
		edit.tv_send.performClick();
		assertTrue(edit.isFinishing());

		edit = Robolectric.buildActivity(Fragment_CallList_CallTimeEdit.class, intent).setup().get();
		// Tomorrow keeps the picked date different from the stored one. MONTH is zero-based, so +1
		// appears in the text but not in updateDate.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		String day = String.format("%d-%02d-%02d", tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1,
				tomorrow.get(Calendar.DAY_OF_MONTH));
		edit.tv_date.performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		edit.tv_time.performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(10, 30);
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		// Lets the pickers' callbacks post their text updates before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(day, edit.tv_date.getText().toString());
		assertEquals("10:30", edit.tv_time.getText().toString());
		edit.tv_send.performClick();
		assertTrue(TestEnv.settle(edit::isFinishing));
		assertEquals("도착시간이 변경되었습니다.", ShadowToast.getTextOfLatestToast());
		// Only the date and hh:mm are replaced, and the old seconds suffix is kept: an old ":00"
		// gives day + " 10:30:00".
		assertEquals(day + " 10:30" + oldTime.substring(16), TestEnv.row("call", "saleno", "1003").get("calltime"));

		// Pause and resume reload the list. The edited call is now at row 2, after the other two,
		// and its shop name is shown with a prefix.
		controller.pause().resume();
		assertTrue(TestEnv.settle(() -> list.getAdapter().getCount() == 3
				&& (day + " 10:30").equals(TestEnv.text(list.getAdapter().getView(2, null, list), R.id.tv_calltime))));
		assertEquals("선금)삼성분식", TestEnv.text(list.getAdapter().getView(2, null, list), R.id.tv_companyname));
	}
}
