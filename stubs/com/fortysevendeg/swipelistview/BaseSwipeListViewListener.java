// Stand-in for SwipeListView's BaseSwipeListViewListener (own code, written from the app's callers).
package com.fortysevendeg.swipelistview;

/** Callbacks of a {@link SwipeListView}; each does nothing unless overridden. */
public class BaseSwipeListViewListener {

	/** Rows dismissed by a swipe, highest position first. */
	public void onDismiss(int[] reverseSortedPositions) {
	}

	/** A tap on the row at position. */
	public void onClickFrontView(int position) {
	}
}
