/*
 * Builds a floating menu whose items fan out along an arc around a control button. The
 * control_layout touch handler toggles the ArcLayout open or closed, rotates the hint icon and
 * swaps the background colour. Callers attach items with addItem, and areButtonsShowing mirrors
 * the layout's expanded state after each change. Tapping an item collapses the menu, fades out the
 * other items, rotates the hint back and only then calls that item's own listener.
 */
package com.brivobex.view.myview.arcmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralderex.invitations.R;

/**
 * 弧形动画菜单
 */
public class ArcMenu extends RelativeLayout {

    private ArcLayout mArcLayout;
    private ImageView mHintView;
    /**
     * Read back from mArcLayout.isExpanded() after each change, rather than flipped locally.
     */
    private boolean areButtonsShowing;

    public ArcMenu(Context context) {
        super(context);
        init(context);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
        // Only XML inflation supplies attributes, so a menu built in code keeps the ArcLayout's
        // own arc and child size.
        applyAttrs(attrs);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(
                R.layout.arc_menu, ArcMenu.this);
        mArcLayout = (ArcLayout) findViewById(R.id.item_layout);
        setBackgroundResource(R.color.transparent);
        setClickable(false);
        //点击整个菜单布局（除去子菜单）显示/关闭子菜单
        ViewGroup vg = (ViewGroup) findViewById(R.id.control_layout);
        vg.setClickable(true);
        vg.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the press toggles the menu, so one tap switches it once and not again on
                // release.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ChangeState();
                }
                // Returning false leaves the touch unconsumed, so the control layout's normal
                // click handling still runs.
                return false;
            }

        });
        mHintView = (ImageView) findViewById(R.id.control_hint);
    }

    public boolean IsShowing() {
        return areButtonsShowing;
    }

    public void ShutDown() {
        // Does nothing when the menu is already closed, so it can be called at any time.
        if (areButtonsShowing) {
            ChangeState();
        }
    }

    private void ChangeState() {
        //开始弹出子菜单动画
        mHintView.startAnimation(createHintSwitchAnimation(mArcLayout.isExpanded()));
        mArcLayout.switchState(true);
        if (mArcLayout.isExpanded()) {
            // The coloured background appears only while the items are expanded.
            setBackgroundResource(R.color.bottom_corlor);
        } else {
            setBackgroundResource(R.color.transparent);
        }
        areButtonsShowing = mArcLayout.isExpanded();
    }

    /**
     * Applies attributes provided in layout.
     *
     * @param attrs AttributeSet
     */
    private void applyAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs,
                    R.styleable.ArcLayout, 0, 0);
            // Missing attributes default to an arc from 270 to 360 degrees, and the child size
            // keeps the layout's current value.
            float fromDegrees = a.getFloat(R.styleable.ArcLayout_fromDegrees, 270f);
            float toDegrees = a.getFloat(R.styleable.ArcLayout_toDegrees, 360f);
            mArcLayout.setArc(fromDegrees,toDegrees);
            int defaultChildSize = mArcLayout.getChildSize();
            int newChildSize = a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, defaultChildSize);
            mArcLayout.setChildSize(newChildSize);
            a.recycle();
        }
    }

    /**
     * Adds a view. The view must NOT be firstly added to the parent of {@link ArcLayout}.
     *
     * @param item     View
     * @param listener {@link android.view.View.OnClickListener}
     */
    public void addItem(View item, View.OnClickListener listener) {
        mArcLayout.addView(item);
        item.setOnClickListener(getItemClickListener(listener));
        // New items start hidden, so they appear only when the menu expands.
        item.setVisibility(View.GONE);
    }

    /**
     * @param listener {@link android.view.View.OnClickListener}
     * @return A wrapped {@link android.view.View.OnClickListener} which cared about which item clicked.
     */
    private OnClickListener getItemClickListener(final OnClickListener listener) {
        return new OnClickListener() {
            @Override
            public void onClick(View viewClicked) {
                // Clears running animations and collapses the layout before the other items get
                // their exit animation.
                itemDidDisappear();
                final int itemCount = mArcLayout.getChildCount();

                for (int i = 0; i < itemCount; i++) {
                    final View item = mArcLayout.getChildAt(i);
                    if (viewClicked != item) {
                        // Every item except the tapped one shrinks and fades out; the 10 is used
                        // as the animation's duration in milliseconds.
                        bindItemAnimation(item, false, 10);
                    }
                }
                areButtonsShowing = mArcLayout.isExpanded();
                // After the collapse, each item's visibility is set to match the layout's expanded
                // state.
                for (int i = 0; i < mArcLayout.getChildCount(); i++) {
                    if (mArcLayout.isExpanded()) {
                        mArcLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    } else {
                        mArcLayout.getChildAt(i).setVisibility(View.GONE);
                    }
                }
                mArcLayout.invalidate();
               // Always rotates the hint from 45 back to 0 degrees, because a tap on an item
               // closes the menu.
               mHintView.startAnimation(createHintSwitchAnimation(true));

                // The caller's listener runs last, after the menu has been closed.
                if (listener != null) {
                    listener.onClick(viewClicked);
                }
            }
        };
    }

    /**
     * @param view              View
     * @param isClicked         boolean
     * @param startDelayBetween long
     * @return Animation
     */
    private Animation bindItemAnimation(final View view, final boolean isClicked, final long startDelayBetween) {

        // Within this class it is only called with isClicked false, so items always shrink to
        // nothing here.
        final Animation animation = createItemDisappearAnimation(startDelayBetween,isClicked);
        view.setAnimation(animation);


        return animation;
    }

    private void itemDidDisappear() {
        setBackgroundResource(R.color.transparent);
        final int itemCount = mArcLayout.getChildCount();
        for (int i = 0; i < itemCount; i++) {
            final View item = mArcLayout.getChildAt(i);
            item.clearAnimation();
        }
        mArcLayout.switchState(false);
    }


    /**
     * 动画效果加插值器
     * AnimationSet组合多个动画作为一个动画的效果
     * @param startDelay        long
     * @param isClicked         boolean
     * @return Animation
     */
    private static Animation createItemDisappearAnimation(
                                                         long startDelay,boolean isClicked) {
        // The scale goes from full size to 2x when isClicked is true, otherwise to 0, around the
        // view's centre while alpha goes from 1 to 0. For example, isClicked false with startDelay
        // 10 makes the item shrink and vanish in 10 ms. fillAfter keeps the item invisible once
        // the animation ends.
        AnimationSet   set = null;
        //ScaleAnimation放大效果，第一个参数是从哪里开始放大，第二个参数放大到哪里截止
        ScaleAnimation scale = new ScaleAnimation(1, isClicked?2:0, 1,isClicked?2:0 , Animation.RELATIVE_TO_SELF , 0.5f, Animation.RELATIVE_TO_SELF , 0.5f);
        AlphaAnimation alph = new AlphaAnimation(1, 0);
        set = new AnimationSet(true);
        set.addAnimation(scale);
        set.addAnimation(alph);
        set.setDuration(startDelay);
        set.setInterpolator(new DecelerateInterpolator());
        set.setFillAfter(true);
        return set;
    }

    private static Animation createHintSwitchAnimation(final boolean isExpanded) {
        // The rotation pivots on the icon's centre; for example, isExpanded true turns it from 45
        // to 0 degrees in 100 ms and holds that angle afterwards.
        final Animation animation = new RotateAnimation(isExpanded ? 45 : 0, isExpanded ? 0 : 45, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        animation.setStartOffset(0);
        animation.setDuration(100);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        return animation;
    }

}
