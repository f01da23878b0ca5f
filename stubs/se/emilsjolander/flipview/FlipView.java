// Stand-in for FlipView (se.emilsjolander.flipview, own code written from the app's callers): a view that shows one page of its adapter.
package se.emilsjolander.flipview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

/**
 * Shows the adapter's view of the current page. A flip to a page outside the adapter is ignored;
 * smoothFlipTo turns to the page as flipTo does, without the flip animation.
 */
public class FlipView extends FrameLayout {
	private ListAdapter adapter;
	private int currentPage;
	private View pageView;

	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * No observer is registered, so adapter changes show only after a flip, unlike the library.
	 */
	public void setAdapter(ListAdapter adapter) {
		this.adapter = adapter;
		showPage(0);
	}

	public int getPageCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void flipTo(int page) {
		// The library throws here instead.
		if (page >= 0 && page < getPageCount()) {
			showPage(page);
		}
	}

	public void smoothFlipTo(int page) {
		flipTo(page);
	}

	private void showPage(int page) {
		currentPage = page;
		View old = pageView;
		pageView = getPageCount() == 0 ? null : adapter.getView(page, old, this);
		if (pageView != old) {
			removeAllViews();
			if (pageView != null) {
				addView(pageView);
			}
		}
	}
}
