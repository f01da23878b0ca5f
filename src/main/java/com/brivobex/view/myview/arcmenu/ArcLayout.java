/*
 * Lays out arc-menu children and animates them between a collapsed and an expanded state.
 * Collapsed, every child sits at the centre of this view; expanded, children are spread evenly
 * along an arc around the centre. switchState flips the state, starts translate animations from
 * each child's old position and requests the layout that moves the children. The radius grows with
 * child count so the children do not overlap.
 */
package com.brivobex.view.myview.arcmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 弧形菜单的子菜单层：展开时子菜单排在以本层中心为圆心、从 fromDegrees 到 toDegrees 的弧上，
 * 收起时都回到中心并隐藏。角度按屏幕坐标算：0° 向右，90° 向下。
 */
public class ArcLayout extends ViewGroup {
	private static final int DURATION = 200;
	/**
	 * The default arc runs from 270, straight up, to 360, to the right.
	 */
	private float mFromDegrees = 270f;
	private float mToDegrees = 360f;
	/**
	 * Both the measured size and the radius depend on this, so changing it requests a new layout.
	 */
	private int mChildSize;
	private final int mGap;
	private boolean mExpanded = false;

	public ArcLayout(Context context) {
		this(context, null);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 40 dp children and an 8 dp gap between neighbours on the arc.
		mChildSize = (int) (40 * density);
		mGap = (int) (8 * density);
	}

	public void setArc(float fromDegrees, float toDegrees) {
		if (mFromDegrees == fromDegrees && mToDegrees == toDegrees) {
			return;
		}
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		requestLayout();
	}

	public int getChildSize() {
		return mChildSize;
	}

	public void setChildSize(int size) {
		if (mChildSize == size || size < 0) {
			return;
		}
		mChildSize = size;
		requestLayout();
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/**
	 * 展开时子菜单显示，收起时隐藏（有动画时等动画结束再隐藏）。
	 */
	public void switchState(boolean showAnimation) {
		// The flag flips first, so the animations, the end listener and the next layout all see
		// the new state.
		mExpanded = !mExpanded;
		int radius = radius();
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (mExpanded) {
				child.setVisibility(View.VISIBLE);
			}
			// Without animation, collapsing hides children at once; expanding only needs the
			// VISIBLE set above.
			if (!showAnimation) {
				if (!mExpanded) {
					child.setVisibility(View.GONE);
				}
				continue;
			}
			double angle = Math.toRadians(degrees(i));
			float dx = (float) (radius * Math.cos(angle));
			float dy = (float) (radius * Math.sin(angle));
			// 布局后子菜单已在新位置，动画从旧位置移过来
			Animation move = mExpanded ? new TranslateAnimation(-dx, 0, -dy, 0) : new TranslateAnimation(dx, 0, dy, 0);
			move.setDuration(DURATION);
			move.setInterpolator(new DecelerateInterpolator());
			move.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The listener reads the flag when the animation ends, so a child stays
					// visible if the menu was expanded again meanwhile.
					if (!mExpanded) {
						child.setVisibility(View.GONE);
					}
				}
			});
			child.startAnimation(move);
		}
		// The new layout moves the children, and the running animations cover the jump.
		requestLayout();
	}

	private float degrees(int index) {
		int count = getChildCount();
		if (count < 2) {
			return mFromDegrees;
		}
		// Angles are spread evenly with both ends included; four children on 270 to 360 get 270,
		// 300, 330 and 360.
		return mFromDegrees + index * (mToDegrees - mFromDegrees) / (count - 1);
	}

	/** 子菜单之间留出间隔所需的半径，至少是两个子菜单大小 */
	private int radius() {
		int count = getChildCount();
		double arc = Math.toRadians(Math.abs(mToDegrees - mFromDegrees));
		int min = mChildSize * 2;
		if (count < 2 || arc == 0) {
			return min;
		}
		// The arc length needed divided by the angle gives the radius; at density 2 with four
		// children over 90 degrees, 96 * 3 / 1.571 gives 183, which beats the minimum of 160.
		return Math.max(min, (int) ((mChildSize + mGap) * (count - 1) / arc));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's specs are ignored; the square holds the radius plus a child on each side,
		// for example 2 * (183 + 80) = 526.
		int size = 2 * (radius() + mChildSize);
		setMeasuredDimension(size, size);
		int spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		// A radius of 0 when collapsed stacks every child at the centre.
		int radius = mExpanded ? radius() : 0;
		int half = mChildSize / 2;
		for (int i = 0; i < getChildCount(); i++) {
			double angle = Math.toRadians(degrees(i));
			int x = cx + (int) Math.round(radius * Math.cos(angle));
			int y = cy + (int) Math.round(radius * Math.sin(angle));
			getChildAt(i).layout(x - half, y - half, x + half, y + half);
		}
	}
}
