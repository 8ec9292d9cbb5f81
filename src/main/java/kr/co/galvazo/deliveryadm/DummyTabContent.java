package kr.co.galvazo.deliveryadm;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Tab content of the main screen: an empty view, since the tab's fragment fills realtabcontent.
 */
public class DummyTabContent implements TabHost.TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		// Zero minimum size, so this placeholder takes no room from realtabcontent.
		View v = new View(mContext);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
