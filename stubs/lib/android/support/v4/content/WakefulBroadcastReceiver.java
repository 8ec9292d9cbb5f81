// Stand-in for the support library's WakefulBroadcastReceiver (not in r7): startWakefulService takes a
// partial wake lock and starts the service; completeWakefulIntent releases it.
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKE_LOCK_ID = "wakefulbroadcastreceiver.lockid";
	private static final SparseArray<PowerManager.WakeLock> sLocks = new SparseArray<PowerManager.WakeLock>();
	private static int sNextId = 1;

	public static ComponentName startWakefulService(Context context, Intent intent) {
		synchronized (sLocks) {
			int id = sNextId++;
			intent.putExtra(EXTRA_WAKE_LOCK_ID, id);
			ComponentName comp = context.startService(intent);
			if (comp == null)
				return null;
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wake:" + comp.flattenToShortString());
			wl.setReferenceCounted(false);
			wl.acquire(60 * 1000);
			sLocks.put(id, wl);
			return comp;
		}
	}

	public static boolean completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		if (id == 0)
			return false;
		synchronized (sLocks) {
			PowerManager.WakeLock wl = sLocks.get(id);
			// An id that has no lock gives false in this stub, unlike the support library, which
			// logs a warning and still returns true.
			if (wl == null)
				return false;
			wl.release();
			sLocks.remove(id);
			return true;
		}
	}
}
