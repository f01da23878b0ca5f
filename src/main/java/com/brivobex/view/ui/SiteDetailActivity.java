/*
 * Collects names for the twelve seats (A to L) of one table and saves them. onCreate reads the
 * SiteDetail and table index from the intent, init binds every seat row and its listeners, then
 * the initspinnerXX methods hook each selector row to its showWindowXX popup. A pick, a clear icon
 * or a focus change on seat N cascades forward, clearing or copying names for later seats; picks
 * and clear icons also toggle companion fields. The confirm button turns non-empty seats into a
 * JSON map for PlanSiteAction, whose results return through mHandler. All popups share the list
 * and adapter last assigned in initspinner11.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.ralderex.invitations.R;
import com.brivobex.action.PlanSiteAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.entity.SiteDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.MyspinnerAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 座位安排
 */
public class SiteDetailActivity extends BaseActivity {
	/**
	 * table_count_tv shows the fixed head count, site_count shows the table number, and
	 * commontitle_it_tv is the title text; all three are filled once in init.
	 */
	private TextView commontitle_it_tv, table_count_tv, site_count;
	/**
	 * Confirm button in the title bar; its listener in init builds and submits the seat map.
	 */
	private Button next_ci_btn;
	/**
	 * Receives results from the PlanSiteAction created in the confirm listener. The no-argument
	 * Handler binds to the looper of the thread that builds the activity, the main thread, so
	 * handleMessage may touch views and call finish directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only two message codes are handled. 0 closes the screen, and 3 shows the long toast
			// "保存失败" ("save failed") while the user's edits stay on screen. Any other code falls
			// through and does nothing.
			switch (msg.what) {
			case 0:
				finish();
				break;
			case 3:
				CommonUtils.showLongToast(SiteDetailActivity.this, "保存失败");
				break;
			}
		}
	};
	/**
	 * Tappable rows that act as selectors, one per seat from A (00) to L (11). Each row anchors
	 * its own popup and sets its width.
	 */
	private LinearLayout spinnerid00, spinnerid01, spinnerid02, spinnerid03,
			spinnerid04, spinnerid05, spinnerid06, spinnerid07, spinnerid08,
			spinnerid09, spinnerid10, spinnerid11;
	/**
	 * Shows each selector's current choice. It starts at the first list entry and changes to
	 * whichever entry is picked in the popup.
	 */
	private TextView textView00, textView01, textView02, textView03, textView04,
			textView05, textView06, textView07, textView08, textView09,
			textView10, textView11;
	/**
	 * Assigned in the matching initspinnerXX method; nothing else in this class reads or changes
	 * them.
	 */
	private ImageView imageView00, imageView01, imageView02, imageView03,
			imageView04, imageView05, imageView06, imageView07, imageView08,
			imageView09, imageView10, imageView11;
	/**
	 * Rebuilt every time a popup opens: showWindowXX inflates a fresh layout, finds its ListView
	 * and wraps it in a new PopupWindow.
	 */
	private ListView listView;
	private LinearLayout layout;
	/**
	 * Each initspinnerXX replaces both fields. After onCreate they hold the pair from
	 * initspinner11, which every showWindowXX uses, so a pick index maps to text as 0 → "无同伴" (no
	 * companion) and 1 → "有同伴" (with companion).
	 */
	private MyspinnerAdapter adapter;
	private ArrayList<String> list;
	/**
	 * Holds the most recently opened popup. It is set to null after an item is picked, so it is
	 * null only once a pick has closed the popup.
	 */
	private PopupWindow popupWindow;
	/**
	 * Table record passed in under the "info" extra. Only its table id is read, when saving.
	 */
	private SiteDetail sd;
	/**
	 * Companion-name inputs, one per seat. When saving, a seat's hint text is appended to its
	 * name. Selector picks and clear icons switch them between VISIBLE and GONE.
	 */
	private EditText name_hint00, name_hint01, name_hint02, name_hint03,
			name_hint04, name_hint05, name_hint06, name_hint07, name_hint08,
			name_hint09, name_hint10, name_hint11;
	/**
	 * One flag per seat, filled with twelve false values in init. The focus listener on seat i (1
	 * to 11) auto-fills only while state.get(i - 1) is true.
	 */
	private List<Boolean> state = new ArrayList<Boolean>();
	private int conunt = 0;
	/**
	 * Seat labels written as table number, slash, letter. For example, position 3 gives "3/A"
	 * through "3/L".
	 */
	private TextView site_num_tv00, site_num_tv01, site_num_tv02,
			site_num_tv03, site_num_tv04, site_num_tv05, site_num_tv06,
			site_num_tv07, site_num_tv08, site_num_tv09, site_num_tv10,
			site_num_tv11;
	/**
	 * Editable seat names, indexes 00 to 11 for seats A to L. Their text decides what is saved,
	 * what cascades to later seats and whether each clear icon shows.
	 */
	private EditText site_name_tv00, site_name_tv01, site_name_tv02,
			site_name_tv03, site_name_tv04, site_name_tv05, site_name_tv06,
			site_name_tv07, site_name_tv08, site_name_tv09, site_name_tv10,
			site_name_tv11;
	int width;
	/**
	 * Clear icons, hidden at start. Each name field's TextWatcher shows or hides its own icon, and
	 * clicking an icon clears that seat and every later one.
	 */
	private ImageView colse_iv00, colse_iv01, colse_iv02, colse_iv03,
			colse_iv04, colse_iv05, colse_iv06, colse_iv07, colse_iv08,
			colse_iv09, colse_iv10, colse_iv11;
	/**
	 * Back arrow in the shared title bar. Tapping it finishes the activity without saving.
	 */
	private ImageView commontitle_it_im;
	/**
	 * Holds the table number shown on screen, one more than the incoming extra.
	 */
	private int position;

	/**
	 * The order matters. sd and position are read before init because init writes position into
	 * the title and seat labels. init runs before any listener can fire because the popup handlers
	 * use the name and hint fields that init assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_site_detail);
		Intent intent = getIntent();
		sd = (SiteDetail) intent.getSerializableExtra("info");
		// A missing "position" extra gives 0 + 1, so the screen shows table 1. An extra of 4 shows
		// table 5.
		position = intent.getIntExtra("position", 0) + 1;
		init();
		initspinner00();
		initspinner01();
		initspinner02();
		initspinner03();
		initspinner04();
		initspinner05();
		initspinner06();
		initspinner07();
		initspinner08();
		initspinner09();
		initspinner10();
		initspinner11();
	}

	/**
	 * Binds seat A's selector. It shows the first choice, and on tap it logs analytics event
	 * "ue54" and opens showWindow00 under the row.
	 */
	private void initspinner00() {
		textView00 = (TextView) findViewById(R.id.textView00);
		imageView00 = (ImageView) findViewById(R.id.imageView00);
		// Replaces the shared list with a fresh two-item list. Every later initspinnerXX does the
		// same, so only the last list built survives for the popups.
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		// Starts seat A's selector at the list's first entry, "无同伴".
		textView00.setText((CharSequence) adapter.getItem(0));
		spinnerid00 = (LinearLayout) findViewById(R.id.spinnerid00);
		spinnerid00.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends event id "ue54" through Umeng's MobclickAgent before the popup opens.
				MobclickAgent.onEvent(getApplicationContext(), "ue54");
				if (list.size() > 0) {

				}
				showWindow00(spinnerid00, textView00);
			}
		});

	}

	/**
	 * Seat B's selector gets the same initial text as seat A, but its click listener has an empty
	 * body, so a tap on spinnerid01 runs no code.
	 */
	private void initspinner01() {
		textView01 = (TextView) findViewById(R.id.textView01);
		imageView01 = (ImageView) findViewById(R.id.imageView01);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView01.setText((CharSequence) adapter.getItem(0));
		spinnerid01 = (LinearLayout) findViewById(R.id.spinnerid01);
		spinnerid01.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Seat C's selector. Its click opens showWindow02 first and logs "ue54" after, the reverse of
	 * seat A's order.
	 */
	private void initspinner02() {

		textView02 = (TextView) findViewById(R.id.textView02);
		imageView02 = (ImageView) findViewById(R.id.imageView02);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView02.setText((CharSequence) adapter.getItem(0));
		spinnerid02 = (LinearLayout) findViewById(R.id.spinnerid02);
		spinnerid02.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is shown before the analytics call returns; both run on the main
				// thread in this order.
				showWindow02(spinnerid02, textView02);
				MobclickAgent.onEvent(getApplicationContext(), "ue54");
			}
		});
	}

	/**
	 * Seat D's selector opens showWindow03 on tap and logs no analytics event.
	 */
	private void initspinner03() {
		textView03 = (TextView) findViewById(R.id.textView03);
		imageView03 = (ImageView) findViewById(R.id.imageView03);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView03.setText((CharSequence) adapter.getItem(0));
		spinnerid03 = (LinearLayout) findViewById(R.id.spinnerid03);
		spinnerid03.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow03(spinnerid03, textView03);
			}
		});
	}

	/**
	 * Seat E's selector opens showWindow04 on tap; like seats D to L it sends no analytics.
	 */
	private void initspinner04() {
		textView04 = (TextView) findViewById(R.id.textView04);
		imageView04 = (ImageView) findViewById(R.id.imageView04);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView04.setText((CharSequence) adapter.getItem(0));
		spinnerid04 = (LinearLayout) findViewById(R.id.spinnerid04);
		spinnerid04.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow04(spinnerid04, textView04);
			}
		});
	}

	/**
	 * Seat F's selector opens showWindow05, whose pick handler closes the popup before it updates
	 * later seats.
	 */
	private void initspinner05() {
		textView05 = (TextView) findViewById(R.id.textView05);
		imageView05 = (ImageView) findViewById(R.id.imageView05);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView05.setText((CharSequence) adapter.getItem(0));
		spinnerid05 = (LinearLayout) findViewById(R.id.spinnerid05);
		spinnerid05.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow05(spinnerid05, textView05);
			}
		});
	}

	/**
	 * Seat G's selector opens showWindow06 on tap.
	 */
	private void initspinner06() {
		textView06 = (TextView) findViewById(R.id.textView06);
		imageView06 = (ImageView) findViewById(R.id.imageView06);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView06.setText((CharSequence) adapter.getItem(0));
		spinnerid06 = (LinearLayout) findViewById(R.id.spinnerid06);
		spinnerid06.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow06(spinnerid06, textView06);
			}
		});
	}

	/**
	 * Seat H's selector opens showWindow07 on tap.
	 */
	private void initspinner07() {
		textView07 = (TextView) findViewById(R.id.textView07);
		imageView07 = (ImageView) findViewById(R.id.imageView07);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView07.setText((CharSequence) adapter.getItem(0));
		spinnerid07 = (LinearLayout) findViewById(R.id.spinnerid07);
		spinnerid07.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow07(spinnerid07, textView07);
			}
		});
	}

	/**
	 * Seat I's selector opens showWindow08 on tap.
	 */
	private void initspinner08() {
		textView08 = (TextView) findViewById(R.id.textView08);
		imageView08 = (ImageView) findViewById(R.id.imageView08);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView08.setText((CharSequence) adapter.getItem(0));
		spinnerid08 = (LinearLayout) findViewById(R.id.spinnerid08);
		spinnerid08.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow08(spinnerid08, textView08);
			}
		});
	}

	/**
	 * Seat J's selector opens showWindow09, which, like showWindow05, dismisses before it
	 * cascades.
	 */
	private void initspinner09() {
		textView09 = (TextView) findViewById(R.id.textView09);
		imageView09 = (ImageView) findViewById(R.id.imageView09);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView09.setText((CharSequence) adapter.getItem(0));
		spinnerid09 = (LinearLayout) findViewById(R.id.spinnerid09);
		spinnerid09.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow09(spinnerid09, textView09);
			}
		});
	}

	/**
	 * Seat K's selector opens showWindow10, whose cascade reaches only seat L.
	 */
	private void initspinner10() {
		textView10 = (TextView) findViewById(R.id.textView10);
		imageView10 = (ImageView) findViewById(R.id.imageView10);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		textView10.setText((CharSequence) adapter.getItem(0));
		spinnerid10 = (LinearLayout) findViewById(R.id.spinnerid10);
		spinnerid10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow10(spinnerid10, textView10);
			}
		});
	}

	/**
	 * Seat L's selector is built last, so its list and adapter are the ones every popup displays.
	 */
	private void initspinner11() {
		textView11 = (TextView) findViewById(R.id.textView11);
		imageView11 = (ImageView) findViewById(R.id.imageView11);
		list = new ArrayList<String>();
		list.add("无同伴");
		list.add("有同伴");
		adapter = new MyspinnerAdapter(this, list);
		// Sets the literal first choice rather than reading it through the adapter; the string
		// matches the list's first entry.
		textView11.setText("无同伴");
		spinnerid11 = (LinearLayout) findViewById(R.id.spinnerid11);
		spinnerid11.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showWindow11(spinnerid11, textView11);
			}
		});
	}

	/**
	 * Opens seat A's dropdown. A pick of 0 (no companion) empties seats B to L and hides every
	 * companion field. A pick of 1 copies seat A's name into seats B to L and shows companion
	 * fields B to L. Changing the later names fires their TextWatchers, which shows or hides their
	 * clear icons to match.
	 */
	public void showWindow00(View parent, final TextView txt) {
		// Inflated without a parent, so the layout's root LayoutParams are not applied; the
		// popup's size comes from setWidth and setHeight below.
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		// The PopupWindow(View) constructor treats the row as content; setContentView below
		// replaces it with the inflated list.
		popupWindow = new PopupWindow(parent);
		// Matches the popup width to the anchor row. getWidth is 0 until the row has been laid
		// out, which is always true by the time a tap can reach it.
		popupWindow.setWidth(spinnerid00.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup is given a background drawable, the setting that outside touches rely on to
		// dismiss it on older Android releases; a tap beside the list then closes it with no pick.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Focusable lets the popup take key events, so the back key dismisses it instead of
		// leaving the activity.
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// Zero offsets place the list's top-left corner right under the row's bottom-left corner.
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		// arg2 is the picked row's position, used both as an index into the shared list and as the
		// choice code: 0 clears, anything else copies.
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Updates the label passed in (textView00), so the selector shows the new choice
				// even though the list itself is shared.
				txt.setText(list.get(arg2));
				// No companion: seats B to L lose their names. Seat A keeps its own text, but its
				// companion field is hidden too.
				if (arg2 == 0) {
					site_name_tv01.setText("");
					site_name_tv02.setText("");
					site_name_tv03.setText("");
					site_name_tv04.setText("");
					site_name_tv05.setText("");
					site_name_tv06.setText("");
					site_name_tv07.setText("");
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					// Hides companion fields A to L. Field A is hidden here, but the copy branch
					// below does not show it again.
					name_hint00.setVisibility(View.GONE);
					name_hint01.setVisibility(View.GONE);
					name_hint02.setVisibility(View.GONE);
					name_hint03.setVisibility(View.GONE);
					name_hint04.setVisibility(View.GONE);
					name_hint05.setVisibility(View.GONE);
					name_hint06.setVisibility(View.GONE);
					name_hint07.setVisibility(View.GONE);
					name_hint08.setVisibility(View.GONE);
					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// Each line re-reads seat A's text, all at the same moment, so B to L all
					// receive the same string. For example, "Chen" in A leaves "Chen" in all
					// twelve name fields.
					site_name_tv01.setText(site_name_tv00.getText().toString());
					site_name_tv02.setText(site_name_tv00.getText().toString());
					site_name_tv03.setText(site_name_tv00.getText().toString());
					site_name_tv04.setText(site_name_tv00.getText().toString());
					site_name_tv05.setText(site_name_tv00.getText().toString());
					site_name_tv06.setText(site_name_tv00.getText().toString());
					site_name_tv07.setText(site_name_tv00.getText().toString());
					site_name_tv08.setText(site_name_tv00.getText().toString());
					site_name_tv09.setText(site_name_tv00.getText().toString());
					site_name_tv10.setText(site_name_tv00.getText().toString());
					site_name_tv11.setText(site_name_tv00.getText().toString());
					// Makes companion inputs B to L visible so a partner name can be typed next to
					// each copied name.
					name_hint01.setVisibility(View.VISIBLE);
					name_hint02.setVisibility(View.VISIBLE);
					name_hint03.setVisibility(View.VISIBLE);
					name_hint04.setVisibility(View.VISIBLE);
					name_hint05.setVisibility(View.VISIBLE);
					name_hint06.setVisibility(View.VISIBLE);
					name_hint07.setVisibility(View.VISIBLE);
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				// Closes this popup and drops the reference. A new PopupWindow is built on the
				// next tap, so no state carries over.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat B's dropdown. A pick of 0 empties seats C to L and hides companion fields B to L. A
	 * pick of 1 copies B's name into C to L and shows companion fields C to L. Its width comes
	 * from spinnerid01.
	 */
	public void showWindow01(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid01.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Writes the picked text into the label passed in by the caller.
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv02.setText("");
					site_name_tv03.setText("");
					site_name_tv04.setText("");
					site_name_tv05.setText("");
					site_name_tv06.setText("");
					site_name_tv07.setText("");
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					name_hint01.setVisibility(View.GONE);
					name_hint02.setVisibility(View.GONE);
					name_hint03.setVisibility(View.GONE);
					name_hint04.setVisibility(View.GONE);
					name_hint05.setVisibility(View.GONE);
					name_hint06.setVisibility(View.GONE);
					name_hint07.setVisibility(View.GONE);
					name_hint08.setVisibility(View.GONE);
					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// B's text goes to C through L. For example, B = "Chen" leaves C to L reading
					// "Chen", and each watcher shows its clear icon.
					site_name_tv02.setText(site_name_tv01.getText().toString());
					site_name_tv03.setText(site_name_tv01.getText().toString());
					site_name_tv04.setText(site_name_tv01.getText().toString());
					site_name_tv05.setText(site_name_tv01.getText().toString());
					site_name_tv06.setText(site_name_tv01.getText().toString());
					site_name_tv07.setText(site_name_tv01.getText().toString());
					site_name_tv08.setText(site_name_tv01.getText().toString());
					site_name_tv09.setText(site_name_tv01.getText().toString());
					site_name_tv10.setText(site_name_tv01.getText().toString());
					site_name_tv11.setText(site_name_tv01.getText().toString());
					name_hint02.setVisibility(View.VISIBLE);
					name_hint03.setVisibility(View.VISIBLE);
					name_hint04.setVisibility(View.VISIBLE);
					name_hint05.setVisibility(View.VISIBLE);
					name_hint06.setVisibility(View.VISIBLE);
					name_hint07.setVisibility(View.VISIBLE);
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				// Dismissed last, after all the seat fields have been updated.
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat C's dropdown. A pick of 0 empties seats D to L and hides companion fields C to L. A
	 * pick of 1 copies C's name into D to L and shows companion fields D to L.
	 */
	public void showWindow02(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(spinnerid02.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv03.setText("");
					site_name_tv04.setText("");
					site_name_tv05.setText("");
					site_name_tv06.setText("");
					site_name_tv07.setText("");
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					name_hint02.setVisibility(View.GONE);
					name_hint03.setVisibility(View.GONE);
					name_hint04.setVisibility(View.GONE);
					name_hint05.setVisibility(View.GONE);
					name_hint06.setVisibility(View.GONE);
					name_hint07.setVisibility(View.GONE);
					name_hint08.setVisibility(View.GONE);
					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// Propagates seat C's current text to the nine later seats.
					site_name_tv03.setText(site_name_tv02.getText().toString());
					site_name_tv04.setText(site_name_tv02.getText().toString());
					site_name_tv05.setText(site_name_tv02.getText().toString());
					site_name_tv06.setText(site_name_tv02.getText().toString());
					site_name_tv07.setText(site_name_tv02.getText().toString());
					site_name_tv08.setText(site_name_tv02.getText().toString());
					site_name_tv09.setText(site_name_tv02.getText().toString());
					site_name_tv10.setText(site_name_tv02.getText().toString());
					site_name_tv11.setText(site_name_tv02.getText().toString());
					name_hint03.setVisibility(View.VISIBLE);
					name_hint04.setVisibility(View.VISIBLE);
					name_hint05.setVisibility(View.VISIBLE);
					name_hint06.setVisibility(View.VISIBLE);
					name_hint07.setVisibility(View.VISIBLE);
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat D's dropdown. A pick of 0 empties seats E to L. A pick of 1 copies D's name into E to L
	 * and shows companion fields E to L.
	 */
	public void showWindow03(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid03.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv04.setText("");
					site_name_tv05.setText("");
					site_name_tv06.setText("");
					site_name_tv07.setText("");
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					// For a pick of 0, the hidden companion fields are C and E to L; D's own
					// companion field keeps whatever visibility it had.
					name_hint02.setVisibility(View.GONE);
					name_hint04.setVisibility(View.GONE);
					name_hint05.setVisibility(View.GONE);
					name_hint06.setVisibility(View.GONE);
					name_hint07.setVisibility(View.GONE);
					name_hint08.setVisibility(View.GONE);
					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// Copies seat D's text into seats E to L, so the clear icons of E to L appear
					// if D is non-empty.
					site_name_tv04.setText(site_name_tv03.getText().toString());
					site_name_tv05.setText(site_name_tv03.getText().toString());
					site_name_tv06.setText(site_name_tv03.getText().toString());
					site_name_tv07.setText(site_name_tv03.getText().toString());
					site_name_tv08.setText(site_name_tv03.getText().toString());
					site_name_tv09.setText(site_name_tv03.getText().toString());
					site_name_tv10.setText(site_name_tv03.getText().toString());
					site_name_tv11.setText(site_name_tv03.getText().toString());
					name_hint04.setVisibility(View.VISIBLE);
					name_hint05.setVisibility(View.VISIBLE);
					name_hint06.setVisibility(View.VISIBLE);
					name_hint07.setVisibility(View.VISIBLE);
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat E's dropdown. A pick of 0 empties seats F to L and hides companion fields E to L. A
	 * pick of 1 copies E's name into F to L and shows companion fields F to L.
	 */
	public void showWindow04(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid04.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv05.setText("");
					site_name_tv06.setText("");
					site_name_tv07.setText("");
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					// Hides companion fields E to L; F's field is set to GONE twice, with the same
					// outcome as once.
					name_hint04.setVisibility(View.GONE);
					name_hint05.setVisibility(View.GONE);
					name_hint05.setVisibility(View.GONE);
					name_hint06.setVisibility(View.GONE);
					name_hint07.setVisibility(View.GONE);
					name_hint08.setVisibility(View.GONE);
					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// Seat E's text fills seats F through L.
					site_name_tv05.setText(site_name_tv04.getText().toString());
					site_name_tv06.setText(site_name_tv04.getText().toString());
					site_name_tv07.setText(site_name_tv04.getText().toString());
					site_name_tv08.setText(site_name_tv04.getText().toString());
					site_name_tv09.setText(site_name_tv04.getText().toString());
					site_name_tv10.setText(site_name_tv04.getText().toString());
					site_name_tv11.setText(site_name_tv04.getText().toString());
					name_hint05.setVisibility(View.VISIBLE);
					name_hint06.setVisibility(View.VISIBLE);
					name_hint07.setVisibility(View.VISIBLE);
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat F's dropdown. A pick of 0 empties seats G to L, and a pick of 1 copies F's name into G
	 * to L. Only the copy branch changes companion visibility.
	 */
	public void showWindow05(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid05.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				// Dismisses before updating the seats. The order does not change the result,
				// because the handler only reads the label and the name fields afterwards.
				popupWindow.dismiss();
				popupWindow = null;
				// A pick of 0 clears names but leaves every companion field's visibility as it
				// was.
				if (arg2 == 0) {
					site_name_tv06.setText("");
					site_name_tv07.setText("");
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

				} else {
					// Copies F's text into G to L and shows companion fields G to L.
					site_name_tv06.setText(site_name_tv05.getText().toString());
					site_name_tv07.setText(site_name_tv05.getText().toString());
					site_name_tv08.setText(site_name_tv05.getText().toString());
					site_name_tv09.setText(site_name_tv05.getText().toString());
					site_name_tv10.setText(site_name_tv05.getText().toString());
					site_name_tv11.setText(site_name_tv05.getText().toString());
					name_hint06.setVisibility(View.VISIBLE);
					name_hint07.setVisibility(View.VISIBLE);
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Seat G's dropdown. A pick of 0 empties seats H to L and hides companion fields G to L. A
	 * pick of 1 copies G's name into H to L and shows companion fields H to L.
	 */
	public void showWindow06(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid06.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv07.setText("");
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					name_hint06.setVisibility(View.GONE);
					name_hint07.setVisibility(View.GONE);
					name_hint08.setVisibility(View.GONE);
					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// Seat G's text fills seats H to L.
					site_name_tv07.setText(site_name_tv06.getText().toString());
					site_name_tv08.setText(site_name_tv06.getText().toString());
					site_name_tv09.setText(site_name_tv06.getText().toString());
					site_name_tv10.setText(site_name_tv06.getText().toString());
					site_name_tv11.setText(site_name_tv06.getText().toString());
					name_hint07.setVisibility(View.VISIBLE);
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	public void showWindow07(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(spinnerid07.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv08.setText("");
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					name_hint07.setVisibility(View.GONE);
					name_hint08.setVisibility(View.GONE);
					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					site_name_tv08.setText(site_name_tv07.getText().toString());
					site_name_tv09.setText(site_name_tv07.getText().toString());
					site_name_tv10.setText(site_name_tv07.getText().toString());
					site_name_tv11.setText(site_name_tv07.getText().toString());
					name_hint08.setVisibility(View.VISIBLE);
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat I's dropdown. A pick of 0 empties seats J to L and hides companion fields J to L,
	 * leaving I's own field unchanged. A pick of 1 copies I's name into J to L and shows companion
	 * fields J to L.
	 */
	public void showWindow08(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid08.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv09.setText("");
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// Seat I's text fills seats J, K and L.
					site_name_tv09.setText(site_name_tv08.getText().toString());
					site_name_tv10.setText(site_name_tv08.getText().toString());
					site_name_tv11.setText(site_name_tv08.getText().toString());
					name_hint09.setVisibility(View.VISIBLE);
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat J's dropdown. It closes before cascading. A pick of 0 empties K and L and hides
	 * companion fields J to L. A pick of 1 copies J's name into K and L and shows their companion
	 * fields.
	 */
	public void showWindow09(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid09.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				popupWindow.dismiss();
				popupWindow = null;
				if (arg2 == 0) {
					site_name_tv10.setText("");
					site_name_tv11.setText("");

					name_hint09.setVisibility(View.GONE);
					name_hint10.setVisibility(View.GONE);
					name_hint11.setVisibility(View.GONE);
				} else {
					// Seat J's text fills seats K and L.
					site_name_tv10.setText(site_name_tv09.getText().toString());
					site_name_tv11.setText(site_name_tv09.getText().toString());
					name_hint10.setVisibility(View.VISIBLE);
					name_hint11.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	/**
	 * Seat K's dropdown. It affects only seat L: a pick of 0 empties L and hides its companion
	 * field, and a pick of 1 copies K's name into L and shows L's companion field.
	 */
	public void showWindow10(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid10.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					site_name_tv11.setText("");

					name_hint11.setVisibility(View.GONE);
				} else {
					// Seat K's text goes to seat L, the last seat.
					site_name_tv11.setText(site_name_tv10.getText().toString());
					name_hint11.setVisibility(View.VISIBLE);
				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * Seat L's dropdown. With no later seats, a pick of 0 empties seat L's own name, and a pick of
	 * 1 changes only the label.
	 */
	public void showWindow11(View parent, final TextView txt) {
		layout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mypinner_dropdown, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(parent);

		popupWindow.setWidth(spinnerid11.getWidth());
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				txt.setText(list.get(arg2));
				if (arg2 == 0) {
					// Clears seat L itself. No companion field is touched, so L's companion input
					// keeps its current visibility.
					site_name_tv11.setText("");

				}
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	/**
	 * The BaseActivity data hook is overridden with an empty body, so this screen fetches nothing
	 * and starts from the layout's own field contents.
	 */
	@Override
	protected void RequestData() {

	}

	/**
	 * Binds the title bar, confirm button, seat labels, name fields, clear icons and companion
	 * fields, and attaches every per-seat listener. onCreate calls it after sd and position are
	 * set and before the selectors are built.
	 */
	@Override
	protected void init() {
		table_count_tv = (TextView) findViewById(R.id.table_count_tv);
		// "12人" means "12 people", the fixed seat count that matches the twelve rows A to L.
		table_count_tv.setText("12人");

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Fills state with twelve false flags at indexes 0 to 11. The focus listeners below read
		// indexes 0 to 10.
		for (int i = 0; i < 12; i++) {
			state.add(false);
		}
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.plan_site);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText(R.string.ok);
		// Save flow: log "ue56", gather non-empty seats into a map, serialize it, and send it with
		// the table id. The result comes back asynchronously through mHandler.
		next_ci_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "ue56");
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < 12; i++) {
				}
				// A seat enters the map only when its name is non-empty. A seat with only a
				// companion name is skipped, and if every name is empty the map is sent as "{}".
				if (!TextUtils.isEmpty(site_name_tv00.getText().toString())) {
					// Seat A's value joins name and companion with three spaces, while seats B to
					// L use two. For example, name "Chen" and companion "Lin" give "01" → "Chen
					// Lin", and an empty companion gives "Chen   ".
					map.put("01", site_name_tv00.getText().toString() + "   "
							+ name_hint00.getText().toString());
				}
				// Keys are one-based, zero-padded seat numbers: index 01 (seat B) becomes "02",
				// and so on up to "12" for seat L.
				if (!TextUtils.isEmpty(site_name_tv01.getText().toString())) {
					map.put("02", site_name_tv01.getText().toString() + "  "
							+ name_hint01.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv02.getText().toString())) {
					map.put("03", site_name_tv02.getText().toString() + "  "
							+ name_hint02.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv03.getText().toString())) {
					map.put("04", site_name_tv03.getText().toString() + "  "
							+ name_hint03.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv04.getText().toString())) {
					map.put("05", site_name_tv04.getText().toString() + "  "
							+ name_hint04.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv05.getText().toString())) {
					map.put("06", site_name_tv05.getText().toString() + "  "
							+ name_hint05.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv06.getText().toString())) {
					map.put("07", site_name_tv06.getText().toString() + "  "
							+ name_hint06.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv07.getText().toString())) {
					map.put("08", site_name_tv07.getText().toString() + "  "
							+ name_hint07.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv08.getText().toString())) {
					map.put("09", site_name_tv08.getText().toString() + "  "
							+ name_hint08.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv09.getText().toString())) {
					map.put("10", site_name_tv09.getText().toString() + "  "
							+ name_hint09.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv10.getText().toString())) {
					map.put("11", site_name_tv10.getText().toString() + "  "
							+ name_hint10.getText().toString());
				}
				if (!TextUtils.isEmpty(site_name_tv11.getText().toString())) {
					map.put("12", site_name_tv11.getText().toString() + "  "
							+ name_hint11.getText().toString());
				}
				// The action gets the handler so it can post code 0 (close) or 3 (save failed)
				// back to the main thread.
				PlanSiteAction psa = new PlanSiteAction(mHandler);
				// fastjson turns the map into a JSON object string. HashMap does not keep
				// insertion order, so keys may appear in any order, such as {"03":"…","01":"…"}.
				String jsonString = JSON.toJSONString(map);
				// The table id is sent as a string. This requires that the launching intent
				// carried a SiteDetail under "info".
				psa.AddSeat(String.valueOf(sd.getTable_id()), jsonString);

			}
		});

		site_count = (TextView) findViewById(R.id.site_count);
		// "号桌" means "table No.", so position 2 shows "2号桌".
		site_count.setText(position + "号桌");

		site_num_tv00 = (TextView) findViewById(R.id.site_num_tv00);
		site_num_tv01 = (TextView) findViewById(R.id.site_num_tv01);
		site_num_tv02 = (TextView) findViewById(R.id.site_num_tv02);
		site_num_tv03 = (TextView) findViewById(R.id.site_num_tv03);
		site_num_tv04 = (TextView) findViewById(R.id.site_num_tv04);
		site_num_tv05 = (TextView) findViewById(R.id.site_num_tv05);
		site_num_tv06 = (TextView) findViewById(R.id.site_num_tv06);
		site_num_tv07 = (TextView) findViewById(R.id.site_num_tv07);
		site_num_tv08 = (TextView) findViewById(R.id.site_num_tv08);
		site_num_tv09 = (TextView) findViewById(R.id.site_num_tv09);
		site_num_tv10 = (TextView) findViewById(R.id.site_num_tv10);
		site_num_tv11 = (TextView) findViewById(R.id.site_num_tv11);

		// The letters A to L match the seat indexes 00 to 11; with position 5 the first label
		// reads "5/A".
		site_num_tv00.setText(position + "/A");
		site_num_tv01.setText(position + "/B");
		site_num_tv02.setText(position + "/C");
		site_num_tv03.setText(position + "/D");
		site_num_tv04.setText(position + "/E");
		site_num_tv05.setText(position + "/F");
		site_num_tv06.setText(position + "/G");
		site_num_tv07.setText(position + "/H");
		site_num_tv08.setText(position + "/I");
		site_num_tv09.setText(position + "/J");
		site_num_tv10.setText(position + "/K");
		site_num_tv11.setText(position + "/L");

		site_name_tv00 = (EditText) findViewById(R.id.site_name_tv00);
		site_name_tv01 = (EditText) findViewById(R.id.site_name_tv01);
		site_name_tv02 = (EditText) findViewById(R.id.site_name_tv02);
		site_name_tv03 = (EditText) findViewById(R.id.site_name_tv03);
		site_name_tv04 = (EditText) findViewById(R.id.site_name_tv04);
		site_name_tv05 = (EditText) findViewById(R.id.site_name_tv05);
		site_name_tv06 = (EditText) findViewById(R.id.site_name_tv06);
		site_name_tv07 = (EditText) findViewById(R.id.site_name_tv07);
		site_name_tv08 = (EditText) findViewById(R.id.site_name_tv08);
		site_name_tv09 = (EditText) findViewById(R.id.site_name_tv09);
		site_name_tv10 = (EditText) findViewById(R.id.site_name_tv10);
		site_name_tv11 = (EditText) findViewById(R.id.site_name_tv11);

		// Per-seat rule for the clear icon. onTextChanged's count is the number of characters
		// inserted by this one change, not the field length. Typing "a" gives count 1 and shows
		// the icon. Deleting a character gives count 0 and hides it, even if other characters
		// remain. Each of the twelve watchers follows this rule for its own icon.
		site_name_tv00.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Programmatic setText also passes through here: copying "Chen" into a field gives
				// count 4 and shows that field's icon.
				if (count > 0) {
					colse_iv00.setVisibility(View.VISIBLE);
				} else {
					colse_iv00.setVisibility((View.GONE));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Seat B's watcher drives colse_iv01 by the same count rule as seat A.
		site_name_tv01.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv01.setVisibility(View.VISIBLE);
				} else {
					colse_iv01.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv02.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv02.setVisibility(View.VISIBLE);
				} else {
					colse_iv02.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv03.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv03.setVisibility(View.VISIBLE);
				} else {
					colse_iv03.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv04.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv04.setVisibility(View.VISIBLE);
				} else {
					colse_iv04.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv05.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv05.setVisibility(View.VISIBLE);
				} else {
					colse_iv05.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv06.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv06.setVisibility(View.VISIBLE);
				} else {
					colse_iv06.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv07.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv07.setVisibility(View.VISIBLE);
				} else {
					colse_iv07.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv08.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv08.setVisibility(View.VISIBLE);
				} else {
					colse_iv08.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv09.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv09.setVisibility(View.VISIBLE);
				} else {
					colse_iv09.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		site_name_tv10.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv10.setVisibility(View.VISIBLE);
				} else {
					colse_iv10.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Seat L's watcher is the last of the twelve; it reads colse_iv11 only when L's text
		// changes.
		site_name_tv11.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (count > 0) {
					colse_iv11.setVisibility(View.VISIBLE);
				} else {
					colse_iv11.setVisibility((View.GONE));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The watchers above read these fields only when text changes. Because the fields are
		// assigned right after registration, and no text changes in between, every watcher finds
		// its icon assigned.
		colse_iv00 = (ImageView) findViewById(R.id.colse_iv00);
		colse_iv01 = (ImageView) findViewById(R.id.colse_iv01);
		colse_iv02 = (ImageView) findViewById(R.id.colse_iv02);
		colse_iv03 = (ImageView) findViewById(R.id.colse_iv03);
		colse_iv04 = (ImageView) findViewById(R.id.colse_iv04);
		colse_iv05 = (ImageView) findViewById(R.id.colse_iv05);
		colse_iv06 = (ImageView) findViewById(R.id.colse_iv06);
		colse_iv07 = (ImageView) findViewById(R.id.colse_iv07);
		colse_iv08 = (ImageView) findViewById(R.id.colse_iv08);
		colse_iv09 = (ImageView) findViewById(R.id.colse_iv09);
		colse_iv10 = (ImageView) findViewById(R.id.colse_iv10);
		colse_iv11 = (ImageView) findViewById(R.id.colse_iv11);
		// Every clear icon starts hidden, and only its seat's watcher reveals it.
		colse_iv00.setVisibility(View.GONE);
		colse_iv01.setVisibility(View.GONE);
		colse_iv02.setVisibility(View.GONE);
		colse_iv03.setVisibility(View.GONE);
		colse_iv04.setVisibility(View.GONE);
		colse_iv05.setVisibility(View.GONE);
		colse_iv06.setVisibility(View.GONE);
		colse_iv07.setVisibility(View.GONE);
		colse_iv08.setVisibility(View.GONE);
		colse_iv09.setVisibility(View.GONE);
		colse_iv10.setVisibility(View.GONE);
		colse_iv11.setVisibility(View.GONE);

		// These lookups come after the listeners that use them are created. Those listeners run
		// only on later user actions, by which time every field is set.
		name_hint00 = (EditText) findViewById(R.id.name_hint00);
		name_hint01 = (EditText) findViewById(R.id.name_hint01);
		name_hint02 = (EditText) findViewById(R.id.name_hint02);
		name_hint03 = (EditText) findViewById(R.id.name_hint03);
		name_hint04 = (EditText) findViewById(R.id.name_hint04);
		name_hint05 = (EditText) findViewById(R.id.name_hint05);
		name_hint06 = (EditText) findViewById(R.id.name_hint06);
		name_hint07 = (EditText) findViewById(R.id.name_hint07);
		name_hint08 = (EditText) findViewById(R.id.name_hint08);
		name_hint09 = (EditText) findViewById(R.id.name_hint09);
		name_hint10 = (EditText) findViewById(R.id.name_hint10);
		name_hint11 = (EditText) findViewById(R.id.name_hint11);

		// Clearing seat A resets the whole table: all twelve names become empty and all twelve
		// companion fields are hidden. Each emptied field reports count 0, so its watcher hides
		// its own icon, including this one.
		colse_iv00.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv00.setText("");
				site_name_tv01.setText("");
				site_name_tv02.setText("");
				site_name_tv03.setText("");
				site_name_tv04.setText("");
				site_name_tv05.setText("");
				site_name_tv06.setText("");
				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");

				name_hint00.setVisibility(View.GONE);
				name_hint01.setVisibility(View.GONE);
				name_hint02.setVisibility(View.GONE);
				name_hint03.setVisibility(View.GONE);
				name_hint04.setVisibility(View.GONE);
				name_hint05.setVisibility(View.GONE);
				name_hint06.setVisibility(View.GONE);
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat B leaves seat A as it is and resets seats B to L, both names and companion
		// fields.
		colse_iv01.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv01.setText("");
				site_name_tv02.setText("");
				site_name_tv03.setText("");
				site_name_tv04.setText("");
				site_name_tv05.setText("");
				site_name_tv06.setText("");
				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint01.setVisibility(View.GONE);
				name_hint02.setVisibility(View.GONE);
				name_hint03.setVisibility(View.GONE);
				name_hint04.setVisibility(View.GONE);
				name_hint05.setVisibility(View.GONE);
				name_hint06.setVisibility(View.GONE);
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat C resets seats C to L and leaves A and B untouched.
		colse_iv02.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv02.setText("");
				site_name_tv03.setText("");
				site_name_tv04.setText("");
				site_name_tv05.setText("");
				site_name_tv06.setText("");
				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");

				name_hint02.setVisibility(View.GONE);
				name_hint03.setVisibility(View.GONE);
				name_hint04.setVisibility(View.GONE);
				name_hint05.setVisibility(View.GONE);
				name_hint06.setVisibility(View.GONE);
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat D resets seats D to L.
		colse_iv03.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv03.setText("");
				site_name_tv04.setText("");
				site_name_tv05.setText("");
				site_name_tv06.setText("");
				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint03.setVisibility(View.GONE);
				name_hint04.setVisibility(View.GONE);
				name_hint05.setVisibility(View.GONE);
				name_hint06.setVisibility(View.GONE);
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat E resets seats E to L.
		colse_iv04.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv04.setText("");
				site_name_tv05.setText("");
				site_name_tv06.setText("");
				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint04.setVisibility(View.GONE);
				name_hint05.setVisibility(View.GONE);
				name_hint06.setVisibility(View.GONE);
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat F resets seats F to L.
		colse_iv05.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv05.setText("");
				site_name_tv06.setText("");
				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint05.setVisibility(View.GONE);
				name_hint06.setVisibility(View.GONE);
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat G resets seats G to L.
		colse_iv06.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv06.setText("");
				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint06.setVisibility(View.GONE);
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat H resets seats H to L.
		colse_iv07.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv07.setText("");
				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint07.setVisibility(View.GONE);
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		colse_iv08.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv08.setText("");
				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint08.setVisibility(View.GONE);
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat J resets seats J, K and L.
		colse_iv09.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv09.setText("");
				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint09.setVisibility(View.GONE);
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat K resets K and L.
		colse_iv10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv10.setText("");
				site_name_tv11.setText("");
				name_hint10.setVisibility(View.GONE);
				name_hint11.setVisibility(View.GONE);
			}
		});

		// Clearing seat L affects only seat L.
		colse_iv11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				site_name_tv11.setText("");
				name_hint11.setVisibility(View.GONE);
			}
		});

		// When seat B gains focus while state.get(0) is true and seat A is non-empty, it builds a
		// possessive form of A's name and writes it into seats B through L. Losing focus, or a
		// false flag, does nothing.
		site_name_tv01.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(0)) {
					if (!TextUtils.isEmpty(site_name_tv00.getText().toString())) {
						String content = "";
						// "的" is the Chinese possessive particle. If A already contains it, the
						// text is reused as is; otherwise one is appended, so "Chen" becomes
						// "Chen的" and "Chen的" stays "Chen的".
						if (site_name_tv00.getText().toString().contains("的")) {
							content = site_name_tv00.getText().toString();
						} else {
							content = site_name_tv00.getText().toString() + "的";
						}
						// Overwrites B to L, including anything already typed there; their
						// watchers then show the clear icons, since the text is non-empty.
						site_name_tv01.setText(content);
						site_name_tv02.setText(content);
						site_name_tv03.setText(content);
						site_name_tv04.setText(content);
						site_name_tv05.setText(content);
						site_name_tv06.setText(content);
						site_name_tv07.setText(content);
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat C's focus fill is guarded by state.get(1) and a non-empty seat B. If B has no "的",
		// the appended form is built from seat A's text instead of B's.
		site_name_tv02.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(1)) {
					if (!TextUtils.isEmpty(site_name_tv01.getText().toString())) {
						String content = "";
						if (site_name_tv01.getText().toString().contains("的")) {
							content = site_name_tv01.getText().toString();
						} else {
							// For example, A = "Chen" and B = "Lin" give "Chen的" for seats C to L.
							content = site_name_tv00.getText().toString() + "的";
						}
						site_name_tv02.setText(content);
						site_name_tv03.setText(content);
						site_name_tv04.setText(content);
						site_name_tv05.setText(content);
						site_name_tv06.setText(content);
						site_name_tv07.setText(content);
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat D's focus fill is guarded by state.get(2) and seat C. If C lacks "的", seat A's text
		// plus "的" is used.
		site_name_tv03.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(2)) {
					if (!TextUtils.isEmpty(site_name_tv02.getText().toString())) {
						String content = "";
						if (site_name_tv02.getText().toString().contains("的")) {
							content = site_name_tv02.getText().toString();
						} else {
							content = site_name_tv00.getText().toString() + "的";
						}
						site_name_tv03.setText(content);
						site_name_tv04.setText(content);
						site_name_tv05.setText(content);
						site_name_tv06.setText(content);
						site_name_tv07.setText(content);
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat E's focus fill is guarded by state.get(3) and seat D, with the same fallback to
		// seat A's text.
		site_name_tv04.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(3)) {
					if (!TextUtils.isEmpty(site_name_tv03.getText().toString())) {
						String content = "";
						if (site_name_tv03.getText().toString().contains("的")) {
							content = site_name_tv03.getText().toString();
						} else {
							content = site_name_tv00.getText().toString() + "的";
						}
						site_name_tv04.setText(content);
						site_name_tv05.setText(content);
						site_name_tv06.setText(content);
						site_name_tv07.setText(content);
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// From seat F onward the fallback uses the previous seat's own text. E = "Lin" gives
		// "Lin的" for F to L.
		site_name_tv05.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(4)) {
					if (!TextUtils.isEmpty(site_name_tv04.getText().toString())) {
						String content = "";
						if (site_name_tv04.getText().toString().contains("的")) {
							content = site_name_tv04.getText().toString();
						} else {
							content = site_name_tv04.getText().toString()
									+ "的";
						}
						site_name_tv05.setText(content);
						site_name_tv06.setText(content);
						site_name_tv07.setText(content);
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat G's focus fill is guarded by state.get(5). It copies seat F's possessive form into
		// G to L.
		site_name_tv06.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(5)) {
					if (!TextUtils.isEmpty(site_name_tv05.getText().toString())) {
						String content = "";
						if (site_name_tv05.getText().toString().contains("的")) {
							content = site_name_tv05.getText().toString();
						} else {
							content = site_name_tv05.getText().toString()
									+ "的";
						}
						site_name_tv06.setText(content);
						site_name_tv07.setText(content);
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat H's focus fill is guarded by state.get(6). It copies seat G's possessive form into
		// H to L.
		site_name_tv07.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(6)) {
					if (!TextUtils.isEmpty(site_name_tv06.getText().toString())) {
						String content = "";
						if (site_name_tv06.getText().toString().contains("的")) {
							content = site_name_tv06.getText().toString();
						} else {
							content = site_name_tv06.getText().toString()
									+ "的";
						}
						site_name_tv07.setText(content);
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		site_name_tv08.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(7)) {
					if (!TextUtils.isEmpty(site_name_tv07.getText().toString())) {
						String content = "";
						if (site_name_tv07.getText().toString().contains("的")) {
							content = site_name_tv07.getText().toString();
						} else {
							content = site_name_tv07.getText().toString()
									+ "的";
						}
						site_name_tv08.setText(content);
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat J's focus fill is guarded by state.get(8). It copies seat I's possessive form into
		// J, K and L.
		site_name_tv09.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(8)) {
					if (!TextUtils.isEmpty(site_name_tv08.getText().toString())) {
						String content = "";
						if (site_name_tv08.getText().toString().contains("的")) {
							content = site_name_tv08.getText().toString();
						} else {
							content = site_name_tv08.getText().toString()
									+ "的";
						}
						site_name_tv09.setText(content);
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat K's focus fill is guarded by state.get(9). It copies seat J's possessive form into
		// K and L.
		site_name_tv10.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(9)) {
					if (!TextUtils.isEmpty(site_name_tv09.getText().toString())) {
						String content = "";
						if (site_name_tv09.getText().toString().contains("的")) {
							content = site_name_tv09.getText().toString();
						} else {
							content = site_name_tv09.getText().toString()
									+ "的";
						}
						site_name_tv10.setText(content);
						site_name_tv11.setText(content);
					}
				}
			}
		});

		// Seat L's focus fill is guarded only by state.get(10), with no check that K is non-empty.
		// An empty K therefore writes the bare "的" into L.
		site_name_tv11.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && state.get(10)) {
					String content = "";
					if (site_name_tv10.getText().toString().contains("的")) {
						content = site_name_tv10.getText().toString();
					} else {
						content = site_name_tv10.getText().toString() + "的";
					}
					// Only seat L is written, since no seat follows it.
					site_name_tv11.setText(content);
				}
			}
		});

	}

}
