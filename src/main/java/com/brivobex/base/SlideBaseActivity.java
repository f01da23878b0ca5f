/*
 * Activity base that feeds every touch event to a GestureDetector built on Slidable.Fling, so a
 * horizontal fling anywhere on the screen calls showNext or showPre.
 */
package com.brivobex.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可左右滑动切换的页面：向左滑 showNext()，向右滑 showPre()
 */
public abstract class SlideBaseActivity extends BaseActivity implements Slidable {
	private GestureDetector detector;

	public abstract void showNext();

	public abstract void showPre();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The detector is created here, so dispatchTouchEvent relies on this onCreate having run
		// first.
		detector = new GestureDetector(this, new Fling(this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手势只旁听，触摸照常分给各个控件
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
