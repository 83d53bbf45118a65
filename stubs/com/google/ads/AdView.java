// Stand-in for the Google AdMob SDK: a banner view that has no ad to serve. When its layout asks
// for an ad on create (ads:loadAdOnCreate), it tells its listener, once attached, that none came.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs.getAttributeBooleanValue("http://schemas.android.com/apk/lib/com.google.ads", "loadAdOnCreate", false)) {
			post(new Runnable() {
				public void run() {
					listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
				}
			});
		}
	}

	// As big as its minimum size (none unless set), not as big as its parent lets it be
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
