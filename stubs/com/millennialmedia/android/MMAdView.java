// Stand-in for the Millennial Media SDK: a banner view whose every request completes, showing no ad.
package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MMAdView extends View implements MMAd {

	private RequestListener listener;

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// As big as its minimum size (none unless set), not as big as its parent lets it be
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
	}

	public void setListener(RequestListener listener) {
		this.listener = listener;
	}

	public void setWidth(int width) {
		setMinimumWidth(width);
	}

	public void setHeight(int height) {
		setMinimumHeight(height);
	}

	public void setMMRequest(MMRequest request) {
	}

	public void getAd() {
		listener.requestCompleted(this);
	}
}
