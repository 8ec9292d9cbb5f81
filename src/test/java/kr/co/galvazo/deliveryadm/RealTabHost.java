package kr.co.galvazo.deliveryadm;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost and TabSpec shadows keeps tabs in a list and never fills the TabWidget, which the
 * main screen reads (getTabWidget().getChildAt(4)); these shadows implement nothing, so the
 * framework's real TabHost runs. Tests that open the main screen use them with @Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class}).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * Also empty, so the framework's own TabSpec runs alongside the real TabHost.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
