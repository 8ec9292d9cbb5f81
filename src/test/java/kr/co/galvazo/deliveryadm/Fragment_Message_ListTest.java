/*
 * Checks the main screen's message tab, filtered by the send-type spinner and by start and end
 * dates picked in a DatePickerDialog. kinds gathers the distinct send-type labels over every
 * adapter row. pick clicks a date field, sets a date relative to today and confirms it. The test
 * expects five messages for today and six across the range from yesterday to tomorrow, with
 * refused ranges leaving the earlier range in place.
 */
package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import java.util.Calendar;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's 5th tab, "메세지 조회". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class Fragment_Message_ListTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	// Rows are built with getView instead of being read as children, so rows off screen count too.
	// The TreeSet sorts the labels and drops duplicates.
	static TreeSet<String> kinds(ListView lv) {
		TreeSet<String> out = new TreeSet<String>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			out.add(TestEnv.text(lv.getAdapter().getView(i, null, lv), R.id.tv_sendtype));
		return out;
	}

	/** Picks a date in the dialog of the date field (start or end), days from today. */
	static void pick(GalvazoADMActivity main, int field, int days) {
		main.findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's date listener and any reload it posts, before the caller checks
		// a toast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Today's messages of every kind, then staff messages only; a start after the end and a range
	 * over a month are refused and leave the range as it was; to tomorrow; from yesterday on.
	 */
	@Test
	public void listsMessagesByKindAndDates() {
		TestEnv.login("admin1");
		GalvazoADMActivity main = Robolectric.buildActivity(GalvazoADMActivity.class).setup().get();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		shadowOf(Looper.getMainLooper()).idle();
		ListView lv = (ListView) main.findViewById(R.id.lv_list);
		assertTrue(TestEnv.settle(() -> lv.getAdapter().getCount() == 5));
		assertEquals("[[센터→업소], [센터→직원], [업소→센터], [직원→센터], [직원→업소]]", kinds(lv).toString());

		((Spinner) main.findViewById(R.id.sp_sendtype)).setSelection(2);
		// Spinner index 2 keeps only the two messages between the centre and staff, one in each
		// direction.
		assertTrue(TestEnv.settle(() -> lv.getAdapter().getCount() == 2));
		assertEquals("[[센터→직원], [직원→센터]]", kinds(lv).toString());

		pick(main, R.id.text_year1, 1);
		// A start of tomorrow is after the end of today, so it is refused.
		assertEquals("검색 날짜를 확인하세요.", ShadowToast.getTextOfLatestToast());
		((Spinner) main.findViewById(R.id.sp_sendtype)).setSelection(0);
		pick(main, R.id.text_year1, -40);
		// Forty days back is more than a month, so the start stays at today.
		assertEquals("검색기간은 최대 한 달 입니다.", ShadowToast.getTextOfLatestToast());
		pick(main, R.id.text_year2, 1);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// %tF formats the date as year-month-day, the form the field shows.
		assertEquals(String.format("%tF", tomorrow), TestEnv.text(main, R.id.text_year2));
		pick(main, R.id.text_year1, -1);
		// The range from yesterday to tomorrow is accepted and holds one more message than today's
		// five.
		assertTrue(TestEnv.settle(() -> lv.getAdapter().getCount() == 6));
	}
}
