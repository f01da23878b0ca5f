package com.brivobex.base;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 可左右滑动切换的页面：向左滑 showNext()，向右滑 showPre()
 */
public abstract class SlideBaseActivity extends BaseActivity {
	private static final int MIN_FLING = 100;
	private GestureDetector detector;

	public abstract void showNext();

	public abstract void showPre();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || e2 == null) {
					return false;
				}
				float dx = e2.getX() - e1.getX();
				if (Math.abs(dx) < MIN_FLING || Math.abs(dx) < Math.abs(e2.getY() - e1.getY())) {
					return false;
				}
				if (dx < 0) {
					showNext();
				} else {
					showPre();
				}
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 手势只旁听，触摸照常分给各个控件
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
}
