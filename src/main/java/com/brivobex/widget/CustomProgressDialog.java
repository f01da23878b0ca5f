/*
 * Builds a dialog in code: a row holding a spinner and a text view, padded in raw pixels.
 * createDialog is the only way to get an instance, and setMessage returns the dialog so the text
 * can be set in a chain before show.
 */
package com.brivobex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈加一行文字
 */
public class CustomProgressDialog extends Dialog {
	private final TextView message;

	private CustomProgressDialog(Context context) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(24, 0, 0, 0);
		layout.addView(message);
		setContentView(layout);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	public CustomProgressDialog setMessage(String text) {
		message.setText(text);
		return this;
	}
}
