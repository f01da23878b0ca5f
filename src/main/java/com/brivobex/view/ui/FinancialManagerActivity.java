/*
 * Shows the current invitation's budget, the money taken in so far and a list of financial
 * entries, and opens one entry's details when a row is tapped. init reads the user id and
 * invitation id and hands the shared handler to FinancialManagerAction. When the list arrives on
 * what 0, the handler sums the entries' amounts into payer and animates the round progress bar
 * towards payer as a percentage of the budget. A tapped row's budget_id goes to
 * FinancialShowAction with the same handler, and its what 1 reply starts the detail screen.
 * Editing the budget comes back through onActivityResult, which recomputes the percentage from the
 * stored payer.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.FinancialManagerAction;
import com.brivobex.action.FinancialShowAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FinancialDetailBean;
import com.brivobex.bean.FinancialManagerResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.adapter.FinancialManagerAdapter;
import com.brivobex.widget.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: FinancialManagerActivity
 * @Description: 财务管理：我的预算、已进账及财务明细列表
 */
public class FinancialManagerActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView tv_myfin_afm;// 我的预算
	private TextView tv_payer_afm;// 已进账
	private ImageView iv_edit_afm; // 编辑按钮
	private RoundProgressBar progress_afm;
	private ListView lv_detail_afm;
	private int userId;
	/**
	 * Sum of every entry's budget_money from the list reply; onActivityResult reuses it to work
	 * out the percentage for a new budget.
	 */
	private long payer = 0; // 累计多少进账
	private int wdId; // 邀请函id
	/**
	 * Last value the animation has reached; showRunProgress counts up from here.
	 */
	private int progress = 0;
	/**
	 * Kept from the last list reply so onItemClick can map a row position to its budget_id.
	 */
	private FinancialManagerResponse myBean;
	/**
	 * Both action objects are given this handler: what 0 carries a FinancialManagerResponse, what
	 * 1 a FinancialDetailBean, and 3 and 4 only close the progress dialog.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:// 返回列表数据
				myBean = (FinancialManagerResponse) msg.obj;
				FinancialManagerAdapter adapter = new FinancialManagerAdapter(myBean, FinancialManagerActivity.this);
				stopProgressDialog();

				tv_myfin_afm.setText(myBean.budget);
				for (int i = 0; i < myBean.reg.size(); i++) {
					// Amounts arrive as strings; a non-numeric one throws NumberFormatException
					// here.
					payer += Integer.parseInt(myBean.reg.get(i).budget_money);
				}
				if (myBean.budget != null) {
					int sum = Integer.parseInt(myBean.budget);
					if (sum != 0) {
						// payer is a long, so payer * 100 is computed in long before the division:
						// a budget of 2000 with entries of 500 and 300 gives payer 800, and 800 *
						// 100 / 2000 = 40.
						final int myProgress = (int) (payer * 100 / sum);
						showRunProgress(myProgress);

					}
				}
				tv_payer_afm.setText(String.valueOf(payer));
				lv_detail_afm.setAdapter(adapter);
				break;
			case 1:// 返回点击某一条财务的详情
				stopProgressDialog();
				FinancialDetailBean bean = (FinancialDetailBean) msg.obj;
				Intent intent = new Intent(FinancialManagerActivity.this, FinancialShowDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dataBean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case 3:// 服务器错误
				stopProgressDialog();
				break;
			case 4:// 无网络
				stopProgressDialog();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_financial_manager);
		ImageView goback = (ImageView) findViewById(R.id.iv_commontitle_afm);
		TextView title = (TextView) findViewById(R.id.tv_commontitle_afm);
		ImageView add = (ImageView) findViewById(R.id.iv_add_afm);// 添加按钮

		title.setText("财务管理");
		tv_myfin_afm = (TextView) findViewById(R.id.tv_myfin_afm);
		iv_edit_afm = (ImageView) findViewById(R.id.iv_edit_afm);
		tv_payer_afm = (TextView) findViewById(R.id.tv_payer_afm);
		progress_afm = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		lv_detail_afm = (ListView) findViewById(R.id.lv_detail_afm);
		lv_detail_afm.setOnItemClickListener(this);
		goback.setOnClickListener(this);
		add.setOnClickListener(this);
		iv_edit_afm.setOnClickListener(this);
		userId = UserInfo.getInstance().getUserId();
		wdId = InvitationInfo.getInstance().getCurrentInvitation().getQj_id();
		// The reply is handled by the handler, so every view above must be bound before this
		// request is made.
		new FinancialManagerAction(handler).getData(String.valueOf(userId), String.valueOf(wdId));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_commontitle_afm:
			finish();
			break;
		case R.id.iv_add_afm:
			CommonUtils.turnTo(this, FinancialAddActivity.class);
			MobclickAgent.onEvent(getApplicationContext(), "ue49");
			finish();
			break;
		case R.id.iv_edit_afm:// 编辑我的预算
			Intent intent = new Intent(this, FinancialEditActivity.class);
			// Request code 100 is matched in onActivityResult.
			startActivityForResult(intent, 100);
			MobclickAgent.onEvent(getApplicationContext(), "ue48");
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			String newMoney = data.getStringExtra("money");
			tv_myfin_afm.setText(newMoney);

			long newBudget = Long.parseLong(newMoney);
			// 预算为0时不计算进度
			if (newBudget != 0) {
				// Set at once with no animation and without updating the progress field: payer 800
				// against a new budget of 4000 gives 800 * 100 / 4000 = 20.
				int newProgress = (int) (payer * 100 / newBudget);
				progress_afm.setProgress(newProgress);
			}

		}

	}

	@Override
	protected void RequestData() {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((Integer) parent.getAdapter().getItem(position)).intValue();

		// Relies on list rows following the order of myBean.reg, since the adapter was built from
		// that same response.
		String budgetId = myBean.reg.get(position).budget_id;
		new FinancialShowAction(handler).getData(userId, wdId, budgetId);
		startProgressDialog();
	}

	// 逐步把圆形进度条推进到目标进度
	private void showRunProgress(final int myProgress) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Steps once every 40 ms from the current progress field, which is never reset.
				// For a target of 25 starting at 0, it takes 25 steps (about 1 s) and ends at 25.
				while (progress < myProgress) {
					progress++;
					progress_afm.setProgress(progress);
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

}
