// Stand-in for the SelectDate date-picker popup the app copied (own code, written from the app's
// callers).
package com.time.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * A bottom popup that picks a date, and with withTime also an hour and minute. "确定" passes the
 * pick as Unix seconds to the activity, which implements {@link GetDate}, and closes the popup.
 * The other constructor arguments change nothing in this stand-in (their meaning cannot be seen
 * from the callers).
 */
public class SelectDate extends PopupWindow {
	private final Activity activity;
	private final DatePicker datePicker;
	private TimePicker timePicker;

	public SelectDate(Activity activity, boolean withTime, boolean flag) {
		this(activity, withTime);
	}

	public SelectDate(Activity activity, boolean withTime, String type) {
		this(activity, withTime);
	}

	public SelectDate(Activity activity, long range) {
		this(activity, false);
	}

	private SelectDate(Activity activity, boolean withTime) {
		super(activity);
		this.activity = activity;
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		datePicker = new DatePicker(activity);
		layout.addView(datePicker);
		if (withTime) {
			timePicker = new TimePicker(activity);
			timePicker.setIs24HourView(true);
			layout.addView(timePicker);
		}
		LinearLayout buttons = new LinearLayout(activity);
		Button cancel = new Button(activity);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		Button ok = new Button(activity);
		ok.setText("确定");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	private void confirm() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if (timePicker != null) {
			c.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
			c.set(Calendar.MINUTE, timePicker.getMinute());
		}
		if (activity instanceof GetDate) {
			((GetDate) activity).getData(c.getTimeInMillis() / 1000);
		}
		dismiss();
	}

	/** Implemented by the activity that opens the popup; time is in Unix seconds. */
	public interface GetDate {
		void getData(Long time);
	}
}
