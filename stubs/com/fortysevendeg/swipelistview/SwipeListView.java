// Stand-in for SwipeListView (com.fortysevendeg.swipelistview; own code, written from the app's
// callers).
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A ListView whose row taps also reach the {@link BaseSwipeListViewListener}. The swipe that
 * reveals a row's back view is not drawn here; its mode and offset are only kept.
 */
public class SwipeListView extends ListView {
	private BaseSwipeListViewListener swipeListener;
	private float offsetLeft;
	private int swipeMode;

	public SwipeListView(Context context) {
		super(context);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		swipeListener = listener;
	}

	/** How much of a row stays in view, from the left, when it is swiped open. */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (swipeListener != null) {
			swipeListener.onClickFrontView(position - getHeaderViewsCount());
			handled = true;
		}
		return handled;
	}
}
