/*
 * A ListView with a pull-down header and a pull-up footer, both driven by its own touch handling.
 * Each ACTION_MOVE changes the header's height or the footer hint's bottom margin by the finger
 * movement divided by OFFSET_RATIO. ACTION_UP or ACTION_CANCEL then checks whether that pull
 * crossed its threshold. Crossing it sets refreshing or loading, shows a progress hint and calls
 * the listener. The caller must later call stopRefresh or stopLoadMore to clear the flag; no new
 * pull of that kind starts until then.
 */
package com.brivobex.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。头部始终是第 0 行（不可点），底部是“加载更多”行
 */
public class XListView extends ListView {
	/** 拉动距离与手指移动距离之比 */
	private static final float OFFSET_RATIO = 1.8f;
	/** 上拉超过这个距离（dp）松手就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;
	/**
	 * Header height in dp. The constructor converts it once into headerHeight, which is both the
	 * release threshold and the height kept while refreshing.
	 */
	private static final int HEADER_HEIGHT = 60;

	private final float density;
	/**
	 * -1 means no gesture is being tracked; it is reset on up or cancel, so the first move after a
	 * missed down starts from its own position with a delta of 0.
	 */
	private float lastY = -1;
	private IXListViewListener listener;

	// 头部：外层随拉动改变高度，内容固定高度贴底
	private final LinearLayout headerContainer;
	private final TextView headerHint;
	private final TextView headerTime;
	private final int headerHeight;
	private boolean enablePullRefresh = true;
	private boolean refreshing = false;

	// 底部：内容的 bottomMargin 表示上拉的距离
	private final LinearLayout footerView;
	private final TextView footerHint;
	private boolean enablePullLoad = false;
	private boolean loading = false;
	private boolean footerAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		// For example, at density 2 this is 120 px.
		headerHeight = dp(HEADER_HEIGHT);

		LinearLayout header = new LinearLayout(context);
		headerContainer = new LinearLayout(context);
		headerContainer.setOrientation(LinearLayout.VERTICAL);
		headerContainer.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		headerHint = newText(context, "下拉刷新");
		headerTime = newText(context, "");
		headerTime.setTextSize(12);
		headerTime.setVisibility(View.GONE);
		content.addView(headerHint);
		content.addView(headerTime);
		headerContainer.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				headerHeight));
		// The container starts at height 0, so the header is hidden. Its content has a fixed
		// height and bottom gravity, so as the container grows the content slides in from the
		// bottom.
		header.addView(headerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as not selectable, so list position 0 is always the header and adapter rows start
		// at position 1.
		addHeaderView(header, null, false);

		footerView = new LinearLayout(context);
		footerHint = newText(context, "查看更多");
		footerHint.setGravity(Gravity.CENTER);
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// startLoadMore ignores taps while a load is running or loading is disabled.
				startLoadMore();
			}
		});
		// The hint starts at height 0, so the footer row is invisible until
		// setPullLoadEnable(true) gives it height.
		footerView.addView(footerHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
	}

	private TextView newText(Context context, String text) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(Color.GRAY);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	private int dp(int value) {
		return (int) (value * density + 0.5f);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部行只加一次，并在设 adapter 之前加
		if (!footerAdded) {
			footerAdded = true;
			// The flag keeps a second setAdapter call from adding a duplicate footer row.
			addFooterView(footerView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			// This only collapses the header; a refresh already running keeps its refreshing flag
			// until stopRefresh.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerHint.getLayoutParams();
		// 50 dp when enabled; resetting bottomMargin drops any pull that was in progress.
		lp.height = enable ? dp(50) : 0;
		lp.bottomMargin = 0;
		footerHint.setLayoutParams(lp);
		footerHint.setClickable(enable);
		if (enable) {
			// Enabling clears a pending load, so the footer accepts a new one at once.
			loading = false;
			footerHint.setText("查看更多");
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		headerTime.setText("最近更新：" + time);
		headerTime.setVisibility(View.VISIBLE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
			// Collapsing the header and clearing the flag lets the next pull-down start a new
			// refresh.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			// Only the flag and the text change; the footer keeps its height.
			footerHint.setText("查看更多");
		}
	}

	private int getHeaderHeight() {
		return ((LinearLayout.LayoutParams) headerContainer.getLayoutParams()).height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		// Clamped, so an upward drag past closed leaves the header at 0 and not negative.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) footerHint.getLayoutParams();
		lp.bottomMargin = Math.max(0, pull);
		footerHint.setLayoutParams(lp);
		if (!loading) {
			// The hint flips past the threshold, for example a margin over 100 px at density 2;
			// while loading, the loading text is left alone.
			footerHint.setText(lp.bottomMargin > dp(PULL_LOAD_MORE_DELTA) ? "松开载入更多" : "查看更多");
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || loading) {
			return;
		}
		loading = true;
		footerHint.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers a move that arrives with no down seen, so its delta is 0 and there is no jump.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header moves only while the list is at its top and either already open or being
			// dragged down; for example a 36 px finger move adds 20 px of height.
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// 下拉头部
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RATIO));
				headerHint.setText(getHeaderHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				// Pinning the selection to row 0 keeps the list from scrolling its content while
				// the header grows.
				setSelection(0);
			} else if (enablePullLoad && !loading && getLastVisiblePosition() == getCount() - 1) {
				int pull = ((LinearLayout.LayoutParams) footerHint.getLayoutParams()).bottomMargin;
				if (pull > 0 || deltaY < 0) {
					// An upward drag has a negative deltaY, so subtracting grows the margin; a -90
					// px move adds 50 px.
					setFooterPull(pull - (int) (deltaY / OFFSET_RATIO));
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			// On release an open header either snaps to headerHeight and starts a refresh, if it
			// was pulled past that height, or collapses.
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0 && !refreshing) {
				if (enablePullRefresh && getHeaderHeight() > headerHeight) {
					refreshing = true;
					headerHint.setText("正在加载...");
					setHeaderHeight(headerHeight);
					if (listener != null) {
						listener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			// The footer margin is reset before startLoadMore, so the loading text set there
			// replaces the hint that setFooterPull writes.
			int pull = ((LinearLayout.LayoutParams) footerHint.getLayoutParams()).bottomMargin;
			if (pull > 0) {
				setFooterPull(0);
				if (pull > dp(PULL_LOAD_MORE_DELTA)) {
					startLoadMore();
				}
			}
			break;
		default:
			break;
		}
		// The event always reaches ListView as well, so normal scrolling and clicks keep working
		// during a pull.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called once per released pull; the list stays in the refreshing state until stopRefresh
		 * is called.
		 */
		void onRefresh();

		/**
		 * Called once per load, from a released pull or a footer tap; further loads are blocked
		 * until stopLoadMore.
		 */
		void onLoadMore();
	}
}
