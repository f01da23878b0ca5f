/*
 * Fragment base that turns touches into swipe calls through Slidable.Fling. It acts only on views
 * that use this fragment as their OnTouchListener.
 */
package com.brivobex.base;

import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可左右滑动切换的 Fragment：向左滑 showNext()，向右滑 showPre()
 */
public abstract class SlideBaseFragment extends Fragment implements View.OnTouchListener, Slidable {
	private GestureDetector detector;

	public abstract void showNext();

	public abstract void showPre();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (detector == null) {
			// The detector is built on the first touch, from the touched view's context, and is
			// reused after that.
			detector = new GestureDetector(v.getContext(), new Fling(this));
		}
		// 点击不消费，子类的 OnClickListener 仍然生效
		return detector.onTouchEvent(event) && event.getAction() != MotionEvent.ACTION_UP;
	}
}
