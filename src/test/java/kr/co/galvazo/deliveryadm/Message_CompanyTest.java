package kr.co.galvazo.deliveryadm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AgencyServer;

/** A message to shops from the "more" menu: select, pick a template by long press, send. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })
public class Message_CompanyTest {

	@Before
	public void setUp() throws Exception {
		TestEnv.begin();
	}

	/** The names (and sendtype) of the messages the server holds with this text, in order. */
	static List<String> sent(String text) {
		List<String> out = new ArrayList<String>();
		// Matched on the exact text, so messages sent with other text in the same run are never
		// counted.
		for (Map<String, String> m : AgencyServer.start().store().table("message"))
			if (text.equals(m.get("sendmsg"))) out.add(m.get("name") + " " + m.get("sendtype"));
		return out;
	}

	/**
	 * Send with nothing selected (a shop picked, all selected, every row tapped off) is refused; two
	 * shops selected, one of them deselected again; the template picked from SendMSGTEMP (the screen
	 * reloads its shops meanwhile, keeping the selection) goes to the one left and one tapped after.
	 */
	@Test
	public void templateGoesToSelectedShopsOnly() {
		// Opened through the menu as admin1, so the intent carries whatever the menu puts into it.
		Intent intent = MenuEtcTest.started(MenuEtcTest.openMenu("admin1"), R.id.bt_messagecompany);
		ActivityController<Message_Company> controller = Robolectric.buildActivity(Message_Company.class, intent).setup();
		Message_Company screen = controller.get();
		ListView lv = (ListView) screen.findViewById(R.id.lv_list);
		// The shops load asynchronously; settle waits until all three have arrived before any row
		// is tapped.
		assertTrue(TestEnv.settle(() -> lv.getAdapter().getCount() == 3));
		// Creates the row views, without which performItemClick has nothing to click.
		shadowOf(lv).populateItems();
		EditText text = (EditText) screen.findViewById(R.id.et_message);

		text.setText("안내");
		shadowOf(lv).performItemClick(0);
		screen.findViewById(R.id.tv_allselect).performClick();
		shadowOf(lv).performItemClick(2);
		// drawn again, the row tapped off shows as not selected
		assertEquals(0xffefefef, ((ColorDrawable) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_companyname).getBackground()).getColor());
		// Rows 0 and 1 are tapped off as well, so after selecting all nothing is left selected and
		// the send must be refused.
		for (int i = 0; i < 2; i++) shadowOf(lv).performItemClick(i);
		screen.findViewById(R.id.bt_send).performClick();
		assertTrue(TestEnv.settle(() -> "업소를 선택하세요.".equals(ShadowToast.getTextOfLatestToast())));

		// Selection becomes row 0 alone: row 2 is tapped on and off again.
		shadowOf(lv).performItemClick(0);
		shadowOf(lv).performItemClick(2);
		shadowOf(lv).performItemClick(2);
		text.performLongClick();
		ShadowActivity shadow = shadowOf(screen);
		// the list of starts for a result also holds the menu's plain starts
		assertTrue(TestEnv.settle(() -> SendMSGTEMP.class.getName()
				.equals(shadow.peekNextStartedActivityForResult().intent.getComponent().getClassName())));
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		// Paused while SendMSGTEMP is open and resumed afterwards, so the screen goes through the
		// reload described above.
		controller.pause();
		SendMSGTEMP temp = Robolectric.buildActivity(SendMSGTEMP.class, pick.intent).setup().get();
		ListView temps = (ListView) temp.findViewById(R.id.lv_list);
		assertEquals(3, temps.getAdapter().getCount());
		shadowOf(temps).performItemClick(1);
		assertTrue(temp.isFinishing());
		// Robolectric does not pass the result back by itself; receiveResult hands the picked
		// template to the screen.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(temp).getResultIntent());
		controller.resume();
		assertEquals("우천으로 배달료 할증이 적용됩니다.", text.getText().toString());
		// Waits for the reload's dialog to close so the next tap lands on the reloaded list.
		assertTrue(TestEnv.settle(() -> !ShadowDialog.getLatestDialog().isShowing()));

		shadowOf(lv).performItemClick(1);
		screen.findViewById(R.id.bt_send).performClick();
		// The message field is cleared once the send has gone through, so the server can be
		// checked after that.
		assertTrue(TestEnv.settle(() -> text.getText().length() == 0));
		// Only rows 0 and 1 receive it, in that order, each with sendtype 2.
		assertEquals("[역삼치킨 2, 논현피자 2]", sent("우천으로 배달료 할증이 적용됩니다.").toString());
	}
}
