/*
 * Creates a task from a name, a date picked in a SelectDate popup, and a content text, and submits
 * it through TaskAction. Tapping the date row hides the keyboard, then shows the popup anchored at
 * the bottom of the inflated root view. The popup reports the picked time through getData, which
 * stores it in beginTime and shows it formatted in the date label. Save checks name, date label
 * and content in that order, sends the three values, and the handler closes the screen only on
 * message 0.
 */
package com.brivobex.view.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.TaskAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.time.widget.SelectDate;

public class AddTaskActivity extends BaseActivity implements SelectDate.GetDate {
	private ImageView commontitle_it_im;
	private TextView commontitle_it_tv;
	private TextView date_ci_tv;
	private Button next_ci_btn;
	private RelativeLayout date_ci_rl;
	private EditText task_et;
	private View baseview;
	private Button save_btn;
	private EditText task_content_et;
	/**
	 * Stays null until getData runs. Save treats a non-empty date label as the sign that a date
	 * was picked, since getData sets both together.
	 */
	private Long beginTime;
	/**
	 * Only message 0 is handled, as success with a toast and finish. Any other code leaves the
	 * screen open with no feedback.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				CommonUtils.showShortToast(AddTaskActivity.this, "创建任务成功");
				finish();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is inflated by hand and kept in baseview because showAtLocation needs a view
		// from this window as its anchor.
		baseview = View.inflate(this, R.layout.activity_add_task, null);
		setContentView(baseview);
		init();
	}

	@Override
	protected void RequestData() {

	}

	@Override
	protected void init() {
		date_ci_tv = (TextView) findViewById(R.id.date_ci_tv);
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("添加任务");
		task_content_et = (EditText) findViewById(R.id.task_content_et);
		save_btn = (Button) findViewById(R.id.save_btn);
		save_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// task_et is assigned further down in init, after this listener is registered.
				// That works because the listener only runs on a click, after init has finished.
				if (TextUtils.isEmpty(task_et.getText().toString())) {
					CommonUtils.showShortToast(AddTaskActivity.this,
							"请输入任务的名称");
					return;
				} else if (TextUtils.isEmpty(date_ci_tv.getText()
						.toString())) {
					CommonUtils.showShortToast(AddTaskActivity.this, "请选择日期");
					return;

				} else if (TextUtils
						.isEmpty(task_content_et.getText().toString())) {
					CommonUtils.showShortToast(AddTaskActivity.this,
							"请输入任务的内容");
					return;
				} else {
					TaskAction task = new TaskAction(mHandler);
					// beginTime is sent as its decimal string. The date label is only a formatted
					// view of the same value.
					task.AddTask(task_et.getText().toString(), String.valueOf(beginTime), task_content_et.getText().toString());
				}

			}

		});
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		task_et = (EditText) findViewById(R.id.task_et);
		date_ci_rl = (RelativeLayout) findViewById(R.id.date_ci_rl);
		date_ci_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentFocus returns null when no view has focus, so the keyboard is only
				// hidden when something holds focus.
				if (getCurrentFocus() != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// This activity is passed as the SelectDate.GetDate callback, so the picked time
				// arrives in getData below.
				SelectDate sdDate = new SelectDate(AddTaskActivity.this, 100L);
				sdDate.showAtLocation(baseview, Gravity.BOTTOM, 0, 0);
			}

		});
	}

	@Override
	public void getData(Long times) {
		beginTime = times;
		date_ci_tv.setText(DateUtil.getStringDate(times));
	}

}
