// Stand-in for the EaseMob chat demo's Sidebar (own code, written from the app's callers).
package com.easemob.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** The A-Z index beside a contact list; the app hides it, so it only keeps its list. */
public class Sidebar extends View {
	private ListView listView;

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
}
