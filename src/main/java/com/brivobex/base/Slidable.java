/*
 * Defines the swipe contract for slidable pages and the shared gesture listener that drives it.
 * Fling measures a finished fling and calls showNext or showPre on the page it was built with.
 */
package com.brivobex.base;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可左右滑动切换的页面（SlideBaseActivity、SlideBaseFragment）：向左滑 showNext()，向右滑 showPre()
 */
interface Slidable {
	void showNext();

	void showPre();

	/** 两者共用的手势：横向滑过 MIN_FLING 像素才算 */
	class Fling extends GestureDetector.SimpleOnGestureListener {
		private static final int MIN_FLING = 100;
		private final Slidable page;

		Fling(Slidable page) {
			this.page = page;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling can arrive without its start event, so a null event is ignored and the
			// gesture is not consumed.
			if (e1 == null || e2 == null) {
				return false;
			}
			float dx = e2.getX() - e1.getX();
			// For example, dx -150 with dy 40 calls showNext, dx 80 does nothing because it is
			// short, and dx 120 with dy 200 does nothing because it is mostly vertical.
			if (Math.abs(dx) < MIN_FLING || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
				return false;
			}
			if (dx < 0) {
				page.showNext();
			} else {
				page.showPre();
			}
			return true;
		}
	}
}
