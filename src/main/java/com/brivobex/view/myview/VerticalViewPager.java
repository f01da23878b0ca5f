/*
 * Turns ViewPager into a vertical pager without changing its paging logic. Touch coordinates are
 * scaled from vertical to horizontal before the parent sees them and restored afterwards. After
 * every layout and scroll, each page is translated from its horizontal slot to the matching
 * vertical slot.
 */
package com.brivobex.view.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 竖向翻页的 ViewPager：交给父类的触摸事件交换了 x、y，
 * 父类按横向排好的页面再平移成上下排列
 */
public class VerticalViewPager extends ViewPager {

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 父类的边缘光晕是画在左右两边的
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	/** 把纵向的手势换成父类认识的横向手势 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		if (width > 0 && height > 0) {
			// The scaling is proportional, so a full-height swipe becomes a full-width swipe; at
			// 1080 by 1920 a finger at y 960 becomes x 540.
			float x = ev.getY() / height * width;
			float y = ev.getX() / width * height;
			ev.setLocation(x, y);
		}
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// 还原坐标，子控件和上层拿到的还是原来的事件
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(swapXY(ev));
		swapXY(ev);
		return handled;
	}

	/** 页面里没有要抢先滚动的控件，交换过的坐标也不能拿去找子控件 */
	@Override
	protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// Returning false means the pager never hands a drag to a child first.
		return false;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Layout and scrolling both change child positions or scrollX, so the pages are placed
		// again after each.
		placePages();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		placePages();
	}

	/** 父类把第 n 页放在横向第 n 屏，这里把它移到纵向第 n 屏 */
	private void placePages() {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (width <= 0) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// dx is the page's horizontal distance from the current scroll position; -dx brings it
			// back into view and dx/width*height moves it down the same number of screens, so page
			// 1 at scroll 0 ends one height below.
			float dx = child.getLeft() - getPaddingLeft() - getScrollX();
			child.setTranslationX(-dx);
			child.setTranslationY(dx / width * getHeight());
		}
	}
}
