package com.brivobex.base;

import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可左右滑动切换的 Fragment：向左滑 showNext()，向右滑 showPre()
 */
public abstract class SlideBaseFragment extends Fragment implements View.OnTouchListener {
	private static final int MIN_FLING = 100;
	private GestureDetector detector;

	public abstract void showNext();

	public abstract void showPre();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (detector == null) {
			detector = new GestureDetector(v.getContext(), new GestureDetector.SimpleOnGestureListener() {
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
		// 点击不消费，子类的 OnClickListener 仍然生效
		return detector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP;
	}
}
