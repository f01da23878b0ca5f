/*
 * Shows one wish-list entry and lets its owner delete it or withdraw what supporters have paid
 * toward it. Each onResume asks WishListAction for the detail, and the reply arrives in the
 * handler. Message 0 stores the response in dataBean and its first list entry in detailBean.
 * fillView then fills the texts, animates the round bar and lists the supporter orders. The delete
 * and withdraw actions read detailBean and wishId, so they rely on that load. Tapping an order
 * opens ModifyWishMarkActivity with request code 200, and a result of 1 from it asks for the
 * detail again.
 */
package com.brivobex.view.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.WishListAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.RsgBean;
import com.brivobex.bean.WishListDetailBean;
import com.brivobex.bean.WishListResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.widget.NoScrollingListView;
import com.brivobex.widget.RoundProgressBar;
import com.umeng.analytics.MobclickAgent;

public class WishListDetailActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	Context context;
	private TextView tv_name_awd; // 心愿单名称
	private TextView tv_explain_awd; // 心愿单说明
	private ImageView iv_goods_awd; // 图片
	private TextView tv_goods_awd; // 金额
	private TextView tv_percentage_awd; // 百分比
	private TextView tv_detail_awd; // 明细
	private RoundProgressBar roundProgressBar_awd; // 圆形滚动条
	private NoScrollingListView nllv_list_awd; // 实现明细列表
	private Button btn_delete_awd;
	private Button btn_achieve_awd;
	/**
	 * Read once in init and sent with the delete and refresh requests; onResume reads UserInfo
	 * again instead.
	 */
	private int userId;
	/**
	 * Taken from the "wishId" intent extra; getStringExtra gives null when the caller did not set
	 * it.
	 */
	private String wishId;
	/**
	 * Sum of every order_price, added to by fillView on each load that has orders.
	 */
	private Double achieveMoney = 0.0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();

	}

	@Override
	protected void init() {
		setContentView(R.layout.activity_wishlist_detail);
		TextView titleText = (TextView) findViewById(R.id.commontitle_it_tv);
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		titleText.setText("心愿单详情");
		titleImage.setOnClickListener(this);

		tv_name_awd = (TextView) findViewById(R.id.tv_name_awd);
		tv_explain_awd = (TextView) findViewById(R.id.tv_explain_awd);
		iv_goods_awd = (ImageView) findViewById(R.id.iv_goods_awd);
		tv_goods_awd = (TextView) findViewById(R.id.tv_goods_awd);
		tv_percentage_awd = (TextView) findViewById(R.id.tv_percentage_awd);
		roundProgressBar_awd = (RoundProgressBar) findViewById(R.id.roundProgressBar_awd);
		tv_detail_awd = (TextView) findViewById(R.id.tv_detail_awd);
		nllv_list_awd = (NoScrollingListView) findViewById(R.id.nllv_list_awd);
		btn_delete_awd = (Button) findViewById(R.id.btn_delete_awd);
		btn_achieve_awd = (Button) findViewById(R.id.btn_shixian);
		btn_delete_awd.setOnClickListener(this);
		btn_achieve_awd.setOnClickListener(this);

		wishId = getIntent().getStringExtra("wishId");
		userId = UserInfo.getInstance().getUserId();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;
		case R.id.btn_delete_awd:
			MobclickAgent.onEvent(baseContext, "ue45");
			showNotifyDialogDelete();
			break;
		case R.id.btn_shixian:
			MobclickAgent.onEvent(baseContext, "ue46");
			// Nothing to withdraw from until the detail has loaded.
			if (detailBean == null) {
				break;
			}
			if(!TextUtils.isEmpty(detailBean.realizemoney)){
				
				// The amount offered is realizemoney minus wish_cash, e.g. 300 minus 100 offers
				// 200. Only a positive remainder opens the confirm dialog. Either field failing to
				// parse as a double throws NumberFormatException.
				Double money = Double.parseDouble(detailBean.realizemoney) - Double.parseDouble(detailBean.wish_cash);
			
				if(money>0){
					showNotifyDialog(money);
				}else{
					ToastUtils.show(baseContext, "余额不足");
				}
			} else {
				ToastUtils.show(baseContext, "还没有人给您实现愿望");
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 此处得到数据
		new WishListAction(handler).getDataOfDetail(UserInfo.getInstance().getUserId(),
				InvitationInfo.getInstance().getCurrentInvitation().getQj_id(),
				wishId);
		// The handler closes this dialog on messages 0, 1, 3, 4 and 404.
		startProgressDialog();
	}

	/**
	 * Holds the whole reply, including order_list, which the adapter reads live. Both this field
	 * and detailBean stay null until the first message 0.
	 */
	private WishListResponse dataBean;

	private WishListDetailBean detailBean;
	/**
	 * Current value of the animated bar. It starts at 1 and is kept across loads, so
	 * showRunProgress counts up from wherever the last animation stopped.
	 */
	private int progress = 1;
	/**
	 * Message 0 carries the loaded WishListResponse. Message 1 means the delete succeeded and
	 * closes the screen with RESULTCODE_YES, so that the wish list reloads. Messages 3 and 4 only
	 * close the dialog, and 404 reports a network error.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dataBean = (WishListResponse) msg.obj;
				// Only the first entry of list is shown, so the reply must contain at least one.
				detailBean = dataBean.list.get(0);

				fillView();
				stopProgressDialog();
				break;
			case 1:
				stopProgressDialog();
				finishAndYes();
				CommonUtils.showShortToast(baseContext, "删除成功");
				break;
			case 3://failed

				stopProgressDialog();
				break;
			case 4:
				stopProgressDialog();
				break;
			case 404:
				stopProgressDialog();
				CommonUtils.showShortToast(baseContext, "网络出错,请重新连接");
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void RequestData() {

	}

	private void fillView() {

		WishListDetailBean regBean = detailBean;
		// 显示心愿单名称
		tv_name_awd.setText(regBean.wish_name);
		// 显示心愿单说明
		tv_explain_awd.setText(regBean.wish_num + "份");
		// 显示心愿单金额
		int wish_money = 0;
		// For type "1", wish_money is the total and is split per share with integer division, e.g.
		// 300 over 4 shares shows 75. A wish_num of "0" shows 0 instead of dividing by zero. Other
		// types show wish_money as it is. Integer.parseInt throws on a value such as "99.5".
		if ("1".equals(regBean.type)) {
			wish_money = "0".equals(regBean.wish_num) ? 0 : Integer
					.parseInt(regBean.wish_money)
					/ Integer.parseInt(regBean.wish_num);
		} else {
			wish_money = Integer.parseInt(regBean.wish_money);
		}

		tv_goods_awd.setText(wish_money + "元");
		// 显示进度百分比
		Double sum = "1".equals(regBean.type) ? Double.parseDouble(regBean.wish_money)
				: Double.parseDouble(regBean.wish_money) * Double.parseDouble(regBean.wish_num);
		// Progress is realizemoney as a percentage of the target: wish_money × wish_num, or for
		// type "1" wish_money, which is already the total. For example, 150 raised on 100 × 3
		// gives 50.0. It stays 0 when the target is not positive or realizemoney is empty.
		double myProgress = 0.0;
		if (sum > 0) {

			double realizemoney = 0.0;

			if (!TextUtils.isEmpty(regBean.realizemoney)) {
				realizemoney = Double.parseDouble(regBean.realizemoney);
			}

			myProgress = realizemoney / sum * 100;
		}
		// 显示进度条
		showRunProgress((int) myProgress);
		// The raw double is printed, so 100 of 300 shows "33.33333333333333%", while the bar gets
		// the truncated 33.
		tv_percentage_awd.setText(myProgress + "%");
		// The detail header and the list are shown only when the reply has orders.
		if ((dataBean.order_list == null) || (dataBean.order_list.size() == 0)) {
			tv_detail_awd.setVisibility(View.GONE);
		} else {
			tv_detail_awd.setVisibility(View.VISIBLE);
			nllv_list_awd.setAdapter(new myAdapter());
			nllv_list_awd.setOnItemClickListener(this);
			// achieveMoney is not cleared here, so each load adds its orders onto the current
			// total.
			for (int i = 0; i < dataBean.order_list.size(); i++) {
				achieveMoney += Double
						.parseDouble(dataBean.order_list.get(i).order_price);
			}
		}
	}

	/**
	 * The bar is stepped on a background thread. While progress is at or below the target, it
	 * rises by one every 40 ms. From 1 to a target of 50 this takes 50 steps, about 2 seconds, and
	 * ends at 51. A later load with a lower target leaves the bar where it is.
	 */
	private void showRunProgress(final int myProgress) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (progress <= myProgress) {
					progress += 1;
					roundProgressBar_awd.setProgress(progress);
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Reads dataBean.order_list at each call, so it follows whichever reply is current. getItem
	 * returns the position itself, which onItemClick casts to Integer. getItemId is 0 for every
	 * row.
	 */
	public class myAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataBean.order_list == null ? 0 : dataBean.order_list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			// Rows are recycled. The Holder stored as the tag spares repeat findViewById lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(WishListDetailActivity.this)
						.inflate(R.layout.wish_detail_item, null);
				holder = new Holder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			RsgBean rsgBean = dataBean.order_list.get(position);
			holder.tv_name_wdi.setText(rsgBean.order_name);
			holder.tv_mark_wdi.setText(rsgBean.order_note);
			holder.tv_money_wdi.setText("￥" + rsgBean.order_price + "元");
			String myTime = turnTimeFormat(rsgBean.order_time);
			holder.tv_time_wdi.setText(myTime);
			return convertView;
		}
	}

	/**
	 * Caches the four TextViews of one wish_detail_item row.
	 */
	private static class Holder {

		public TextView tv_name_wdi; // 用户姓名
		public TextView tv_mark_wdi; // 用户留言
		public TextView tv_money_wdi; // 支持金额
		public TextView tv_time_wdi;

		Holder(View view) {
			tv_name_wdi = (TextView) view.findViewById(R.id.tv_name_wdi);
			tv_mark_wdi = (TextView) view.findViewById(R.id.tv_mark_wdi);
			tv_money_wdi = (TextView) view.findViewById(R.id.tv_money_wdi);
			tv_time_wdi = (TextView) view.findViewById(R.id.tv_time_wdi);
		}
	}

	private void finishAndYes() {
		setResult(AddWishListActivity.RESULTCODE_YES);
		finish();
	}

	/**
	 * order_time must be a long in text form, or Long.parseLong throws. The two values from
	 * DateUtil.cutTime with selectors 1 and 2 are joined with 月 and 日, giving e.g. "5月20日".
	 */
	private String turnTimeFormat(String time) {
		int month = DateUtil.cutTime(Long.parseLong(time), 1);
		int date = DateUtil.cutTime(Long.parseLong(time), 2);
		String mytime = String.valueOf(month) + "月" + String.valueOf(date) + "日";
		return mytime;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		((Integer) parent.getAdapter().getItem(position)).intValue();
		Intent intent = new Intent(this, ModifyWishMarkActivity.class);
		// Request code 200 is what onActivityResult checks before reloading.
		String orderId = dataBean.order_list.get(position).order_id;
		intent.putExtra("orderId", orderId);
		intent.putExtra("name", dataBean.order_list.get(position).order_name);
		startActivityForResult(intent, 200);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android calls onActivityResult before onResume, so onResume sends its own load as well.
		if (requestCode == 200 && resultCode == 1) {
			// 回调 重新刷新数据
			new WishListAction(handler).getDataOfDetail(
					userId,
					InvitationInfo.getInstance().getCurrentInvitation()
							.getQj_id(), wishId);
		}
	}

	public void showNotifyDialogDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否删除心愿");
		builder.setMessage("（已募集金额会返还给支持人账户）");
		builder.setCancelable(false);
		// The positive button, labelled cancel, only closes the dialog. The negative button,
		// labelled confirm, sends the delete, and a successful reply is handler message 1.
		builder.setPositiveButton("取消", null);
		builder.setNegativeButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new WishListAction(handler).delete(
								userId,
								InvitationInfo.getInstance()
										.getCurrentInvitation().getQj_id(),
								wishId);
						startProgressDialog();
						MobclickAgent.onEvent(context, "ue32");
					}
				});
		builder.show();
	}

	public void showNotifyDialog(final Double money) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否确认心愿已经实现并提现");
		builder.setCancelable(false);
		builder.setPositiveButton("取消", null);
		// Passes wish_id, BackMoney and DrawType "WishList", which WithDrawCashActivity reads from
		// its extras. If either realName or payName is missing from shared preferences, the same
		// bundle goes to BundPayActivity instead.
		builder.setNegativeButton("提现",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Bundle bundle = new Bundle();
						bundle.putString("wish_id", wishId);
						bundle.putDouble("BackMoney", money);
						bundle.putString("DrawType", "WishList");
						// 判断是否有提现账号
						if (baseSharedPreferences.getString("realName", null) == null
								|| baseSharedPreferences.getString("payName",
										null) == null) {
							// 如果没有提现账号，转到换绑定账号界面
							CommonUtils.turnTo(baseContext,
									BundPayActivity.class, bundle);
						} else {
							CommonUtils.turnTo(baseContext,
									WithDrawCashActivity.class, bundle);
						}

					}
				});
		builder.show();
	}
}
