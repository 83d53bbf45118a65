// Stand-in for the Google AdMob SDK: a banner view that shows no ad and requests none.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View implements Ad {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// As big as its minimum size (none unless set), not as big as its parent lets it be
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
	}

	public void setAdListener(AdListener listener) {
	}
}
