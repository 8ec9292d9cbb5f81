/*
 * Checks that Json_Info keeps every public String field through a real Parcel and its CREATOR, and
 * that a JusoThread whose connection is refused still sends its Handler one message with what 0.
 */
package com.alsavik.json;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonTest {

	/** Every String field, set to its own name, comes back from a real Parcel. */
	@Test
	public void parcelKeepsEveryField() throws Exception {
		Json_Info in = new Json_Info("callcompletelist", "1");
		for (Field f : Json_Info.class.getFields()) {
			// Each field's own name as its value makes every field distinct, so two fields read
			// back in swapped order fail the check.
			if (f.getType() == String.class) f.set(in, f.getName());
		}
		Parcel p = Parcel.obtain();
		in.writeToParcel(p, 0);
		// Rewinding is needed before reading; otherwise createFromParcel starts at the end of the
		// written data.
		p.setDataPosition(0);
		Json_Info out = Json_Info.CREATOR.createFromParcel(p);
		p.recycle();
		for (Field f : Json_Info.class.getFields()) {
			if (f.getType() == String.class) assertEquals(f.getName(), f.get(out));
		}
	}

	/** Nothing listens on port 1: the handler still gets message 0. */
	@Test
	public void refusedPostReachesHandler() throws Exception {
		final List<Integer> got = new ArrayList<Integer>();
		Handler h = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				got.add(msg.what);
			}
		};
		JusoThread t = new JusoThread("zonemasterlist", "1", "c1", "http://127.0.0.1:1/", h);
		t.start();
		t.join(30000);
		// The handler is bound to the main looper, so its message is delivered only when that
		// looper is idled here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals(0, (int) got.get(0));
	}
}
