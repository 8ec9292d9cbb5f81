package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A message to staff from the "more" menu. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class Message_SawonTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	/**
	 * Grade 3 of agency A02 sees only its own staff member, listed after others' on the server; a
	 * row picked, then all selected; after the screen comes back (it reloads its staff, keeping the
	 * selection) the row tapped off leaves nobody to send to; tapped on again, the message goes to
	 * exactly that one.
	 */
	@Test
	public void sendsToTheSelectedStaffOfTheAgency() {
		// office3 is the grade-3 login of agency A02 described above.
		ActivityController<Message_Sawon> controller = Robolectric.buildActivity(Message_Sawon.class,
				MenuEtcTest.started(MenuEtcTest.openMenu("office3"), R.id.bt_messagesawon)).setup();
		Message_Sawon screen = controller.get();
		ListView lv = (ListView) screen.findViewById(R.id.lv_list);
		// Exactly one row, although the server holds other agencies' staff listed before this one.
		assertTrue(TestEnv.settle(() -> lv.getAdapter().getCount() == 1));
		shadowOf(lv).populateItems();
		shadowOf(lv).performItemClick(0);
		screen.findViewById(R.id.tv_allselect).performClick();
		// The pause and resume trigger the reload; the row stays selected through it.
		controller.pause().resume();
		// Tapping before the reload's dialog closes could reach rows that are about to be
		// replaced.
		assertTrue(TestEnv.settle(() -> !ShadowDialog.getLatestDialog().isShowing()));

		EditText text = (EditText) screen.findViewById(R.id.et_message);
		text.setText("안전운행 하세요.");
		// Tapped off, the only row leaves nobody selected, so the send below is refused.
		shadowOf(lv).performItemClick(0);
		screen.findViewById(R.id.bt_send).performClick();
		assertTrue(TestEnv.settle(() -> "직원을 선택하세요.".equals(ShadowToast.getTextOfLatestToast())));
		shadowOf(lv).performItemClick(0);
		screen.findViewById(R.id.bt_send).performClick();
		assertTrue(TestEnv.settle(() -> text.getText().length() == 0));
		// Reads the same server message table, through the helper in Message_CompanyTest.
		assertEquals("[박기사 3]", Message_CompanyTest.sent("안전운행 하세요.").toString());
	}

	/** All staff selected, the last tapped off: drawn again, its row shows as not selected. */
	@Test
	public void deselectedRowDrawnPlain() {
		Message_Sawon screen = Robolectric.buildActivity(Message_Sawon.class,
				MenuEtcTest.started(MenuEtcTest.openMenu("admin1"), R.id.bt_messagesawon)).setup().get();
		ListView lv = (ListView) screen.findViewById(R.id.lv_list);
		// More than one row, so the last row is not also the first.
		assertTrue(TestEnv.settle(() -> lv.getAdapter().getCount() > 1));
		shadowOf(lv).populateItems();
		screen.findViewById(R.id.tv_allselect).performClick();
		int last = lv.getAdapter().getCount() - 1;
		shadowOf(lv).performItemClick(last);
		// The same not-selected colour as in the shop list.
		assertEquals(0xffefefef, ((ColorDrawable) lv.getAdapter().getView(last, null, lv).findViewById(R.id.tv_name).getBackground()).getColor());
	}
}
