package kr.co.galvazo.deliveryadm;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import kr.co.galvazo.util.SettingManager;
import standin.AgencyServer;
import standin.Store;

/** What the tests share: the stand-in server, the device, a logged-in state, waiting for replies. */
public final class TestEnv {

	/**
	 * Fresh server state; a fresh SettingManager (its singleton would keep the previous test's
	 * application); Splash's permissions granted; the phone number of seed login admin1.
	 */
	public static void begin() throws Exception {
		AgencyServer.start().reset();
		// Clearing the static field makes the next getInstance build a new manager; if that field
		// is renamed, this fails at run time with NoSuchFieldException.
		Field instance = SettingManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		// row throws if the seed has no admin1, so a changed seed fails here rather than at login.
		phone(row("login", "id", "admin1").get("phone"));
	}

	/** What a successful Splash login (companyjoin + centerinfo) stores for the seed login id, and its phone. */
	public static void login(String id) {
		Map<String, String> user = row("login", "id", id);
		Map<String, String> center = row("center", "centerid", user.get("centerid"));
		phone(user.get("phone"));
		SettingManager s = SettingManager.getInstance(RuntimeEnvironment.getApplication());
		s.setID(id);
		s.setWebEncrypt(center.get("webencryp"));
		s.setWebServer(center.get("webserver"));
		s.setServerIp(center.get("serverip"));
		s.setServer(center.get("server"));
		s.setCenterId(center.get("centerid"));
		s.setJoinLevel(user.get("joinlevel"));
		s.setCenterName(center.get("centername"));
		s.setCenterX(center.get("centerx"));
		s.setCenterY(center.get("centery"));
		s.setCenterTel(center.get("centertel"));
		s.setSawonGrade(user.get("sawongrade"));
		s.setAgencyCode(user.get("agencycode"));
	}

	/**
	 * Runs the main looper (its clock moving in small steps, as the app posts delayed work) while
	 * replies come over the network, until the condition holds or about 10 s have passed; gives the
	 * condition's last value.
	 */
	public static boolean settle(BooleanSupplier until) {
		// The deadline uses wall time because the replies arrive in real time. Each pass moves the
		// looper 50 ms and sleeps 20 ms, so the looper clock gains at most about 7 s (10000 / 70 ×
		// 50) before the deadline.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (until.getAsBoolean()) return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Catching the interrupt clears its flag; the condition is still checked once more
				// below.
				break;
			}
		}
		return until.getAsBoolean();
	}

	/** The text of the TextView with that id under the view or in the activity. */
	static String text(View v, int id) {
		// Throws ClassCastException if that id is not a TextView, and NullPointerException if
		// nothing has that id.
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Gives the first matching row. A row lacking the field never matches, and a null value
	 * throws.
	 */
	static Map<String, String> row(String table, String field, String value) {
		Store store = AgencyServer.start().store();
		for (Map<String, String> row : store.table(table))
			if (value.equals(row.get(field))) return row;
		throw new IllegalArgumentException("no " + table + " " + field + "=" + value + " in the seed");
	}

	static void phone(String number) {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
	}
}
