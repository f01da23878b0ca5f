/*
 * Shows the wish-list items of the current invitation, with a count and the percentage whose
 * realize_num equals wish_num. It launches AddWishActivity to add items and WishListDetailActivity
 * to view one. Every load goes through WishListAction to the shared handler. Its success branch
 * reorders the list with sortBean, which also fills yesCount, then writes the summary texts and
 * builds a new adapter. Both child screens are started with REQUESTCODE, and only a RESULTCODE_YES
 * answer triggers a reload.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WishListDetailBean;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.XListView;
import com.brivobex.view.adapter.WishListItemAdapter;
import com.brivobex.view.myview.CommonDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class AddWishListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView sumText, pctText;
	private LinearLayout sumLayout;
	private int userId;
	private CommonDialog mDialog;

	private XListView xListView;
	/**
	 * The last loaded response. onItemClick indexes its list, so it must be set before any row can
	 * be clicked.
	 */
	private WishListResponse dataBean;
	private List<WishListDetailBean> yesList = null;
	private List<WishListDetailBean> noList = null;

	/**
	 * Kept as a double so the percentage division in the handler is floating-point rather than
	 * integer division.
	 */
	private double yesCount = 0;
	private int noCount = 0;

	Context context;

	public final static int REQUESTCODE = 0;
	public final static int RESULTCODE_YES = 1;
	public final static int RESULTCODE_NO = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
//		请求列表数据
		String isRefreshPage = getIntent().getStringExtra("refreshPage");
		// init has already started one load; a refreshPage of "yes" issues a second request on top
		// of it.
		if("yes".equals(isRefreshPage)){
			new WishListAction(handler).getData(userId, InvitationInfo
					.getInstance().getCurrentInvitation().getQj_id());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
//		重新请求刷新列表
		String isRefreshPage = getIntent().getStringExtra("refreshPage");
		if("yes".equals(isRefreshPage)){
			
		}
		// This reload runs whatever extras arrived and shows no progress dialog.
		new WishListAction(handler).getData(userId, InvitationInfo
				.getInstance().getCurrentInvitation().getQj_id());
		super.onNewIntent(intent);
	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_addwishlist);

		yesList = new ArrayList<WishListDetailBean>();
		noList = new ArrayList<WishListDetailBean>();

		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		ImageView leftImage = (ImageView) findViewById(R.id.commontitle_it_left_iv);
		titleText.setText("心愿单列表");
		titleImage.setOnClickListener(this);
		leftImage.setOnClickListener(this);

		leftImage.setVisibility(View.GONE);

		findViewById(R.id.wishlist_add).setOnClickListener(this);

		sumText = (TextView) findViewById(R.id.wishlist_sum);
		pctText = (TextView) findViewById(R.id.wishlist_pct);
		sumLayout = (LinearLayout) findViewById(R.id.wishlist_sum_layout);

		xListView = (XListView) findViewById(R.id.xlv_wishlist_aa);
		xListView.setOnItemClickListener(this);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(false);

		// userId must be set before this request and before the optional second request in
		// onCreate, since both read it.
		userId = UserInfo.getInstance().getUserId();
		new WishListAction(handler).getData(userId, InvitationInfo
				.getInstance().getCurrentInvitation().getQj_id());
		startProgressDialog();
	}

	@Override
	protected void RequestData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.wishlist_add:
			Intent intent = new Intent(baseContext, AddWishActivity.class);
			startActivityForResult(intent, REQUESTCODE);
			break;
		case R.id.commontitle_it_im:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the add screen and the detail screen return here under REQUESTCODE. Only result 1
		// reloads; result 2 or a cancel keeps the current list.
		if (requestCode == REQUESTCODE && resultCode == RESULTCODE_YES) {
			new WishListAction(handler).getData(userId, InvitationInfo
					.getInstance().getCurrentInvitation().getQj_id());
			startProgressDialog();
		}

	}

//	点击item查看详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// The adapter's item for a row is read as an Integer index into dataBean.list, which after
		// sortBean is in display order.
		int myPosition = (Integer) parent.getAdapter().getItem(position);
		// 跳转到详情
		Intent intent = new Intent(this, WishListDetailActivity.class);

		intent.putExtra("wishId", dataBean.list.get(myPosition).wish_id);
		intent.putExtra("realizemoney",dataBean.list.get(myPosition).realizemoney);
		startActivityForResult(intent, REQUESTCODE);
	}

	private WishListResponse sortBean(WishListResponse bean) {

		yesList.clear();
		noList.clear();
		List<WishListDetailBean> beanList = bean.list;

		for (int i = 0; i < beanList.size(); i++) {

			WishListDetailBean detBean = beanList.get(i);
			// An item counts as complete when realize_num equals wish_num by equals(); anything
			// else, including partial progress, goes to noList.
			if (detBean.realize_num.equals(detBean.wish_num)) {
				yesList.add(detBean);
			}else{
				noList.add(detBean);
			}

		}

		// The same list object is refilled with open items first. For [A complete, B open, C
		// complete] the result is [B, A, C], keeping the original order within each group.
		beanList.clear();
		yesCount = yesList.size(); //已经达成的心愿项数
		noCount = noList.size(); //未达成的心愿项数
		beanList.addAll(noList);
		beanList.addAll(yesList);
		bean.list = beanList;

		return bean;

	}


	//友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onEvent(context, "ue31");
	}
	/**
	 * 处理请求信息
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				stopProgressDialog();
				dataBean = (WishListResponse) msg.obj;
				// A null list means nothing exists yet: a toast is shown, and any adapter already
				// set stays in place.
				if(dataBean.list == null){
					CommonUtils.showShortToast(getApplicationContext(), "您还没有创建心愿单。");
					return;
				}
				dataBean = sortBean(dataBean);

				sumText.setText(dataBean.list.size() + "份");
				// Example: 3 complete out of 4 gives 3.0 / 4 * 100 = 75, shown as "75.00%". An
				// empty but non-null list divides by zero; with a double numerator this yields NaN
				// instead of throwing.
				pctText.setText(new DecimalFormat("0.00").format(yesCount
						/ dataBean.list.size() * 100) + "%");
				WishListItemAdapter adapter = new WishListItemAdapter(
						dataBean, AddWishListActivity.this);

				xListView.setAdapter(adapter);
				break;

			// Code 3 only closes the dialog and shows no message.
			case 3:
				stopProgressDialog();
				break;
			}
		}
	};
}
