// Stand-in for the speech SDK's SpecialSearchRenderer (the recognition screen's animation): it draws nothing.
package net.daum.mf.speech.api.impl.view;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;

public class SpecialSearchRenderer {
	public SpecialSearchRenderer(Context context) {
	}

	public void addIncrementalRandomFlyingImage(boolean flag) {
	}

	public void setBounce(float bounce) {
	}

	public void clearRandomBitmaps() {
	}

	public void setRandomBitmaps(List<Bitmap> bitmaps) {
	}

	public void setStartPositionRatio(float x, float y) {
	}
}
