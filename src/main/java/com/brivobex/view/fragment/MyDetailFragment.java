/*
 * Shows the details of the invitation held by the InvitationInfo singleton (place, guest limit,
 * dress code, remark, address, ticket price, host name and avatar) and drives four flip wheels
 * that count down to its begin time and then count up from it. onCreateView builds the views
 * through init, initDate and initTimeView, in that order, because initTimeView uses the wheels
 * that initDate finds. A TimeCount thread changes the shared counters once a second and posts the
 * wheel moves to the main thread, and it stops when onDestroy clears timeCount. Buttons open the
 * wish list, questionnaire, sign-in, withdrawal or ticket-detail screens, and ticket-detail
 * replies come back through handler.
 */
package com.brivobex.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.ralderex.invitations.R;
import com.brivobex.action.EntrancePriceAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.view.adapter.FlipAdapter;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.BundPayActivity;
import com.brivobex.view.ui.CreateQRCodeActivity;
import com.brivobex.view.ui.EntrancePriceActivity;
import com.brivobex.view.ui.InvitationStateActivity;
import com.brivobex.view.ui.QuestionNaireActivity;
import com.brivobex.view.ui.ShowQrcodeActivity;
import com.brivobex.view.ui.WishListActivity;
import com.brivobex.view.ui.WithDrawCashActivity;
import com.view.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import qr_codescan.mian.MipcaActivityCapture;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class MyDetailFragment extends BaseFragment implements
		android.view.View.OnClickListener {
	private TextView theme_tv, people_tv, yifu_tv, time_count_tv, miaosu_tv,
			gone_miaosu, address_tv, tv_nickname_mh;
	/**
	 * Set by setUserVisibleHint; the posted tick updates move the wheels only while this is true,
	 * but the counters keep changing while it is false.
	 */
	private Boolean visibleToUser = false;
	private View baseview;
	private SharedPreferences preferences;
	private List<String> qj_idList;
	private String jsonString;
	private RelativeLayout title_bar;
	private LinearLayout bg, middle_bar, question_naire_ll, qr_code_ll;
	private TextView dtime_mdf_tv;
	private RoundImageView iv_img_mh;
	private ImageView tv_wishlist_mh;
	/**
	 * Volatile so that the worker thread sees onDestroy set this to null; the loop in TimeCount
	 * runs only while this field still refers to that runner.
	 */
	private volatile TimeCount timeCount;
	private static final int SCANNING_REQUEST_CODE = 1;
	private ImageView ssl_iv;
	private FlipView day_flip_view, hour_flip_view, minute_flip_view,
			second_flip_view;
	/**
	 * The counters below are written by the TimeCount thread and read by the runnables it posts to
	 * the main thread, so both sides share them.
	 */
	private FlipAdapter day_flipadapter, hour_flipadapter, minute_flipadapter,
			second_flipadapter;
	//秒数
	private int dtime, current_second_time,
			day_dtime, hour_dtime, minute_dtime, second_dtime;
	private boolean time_state = false;
	/**
	 * Created during field setup on the main thread, so the runnables TimeCount posts through it
	 * run on the main thread and may touch the views.
	 */
	private Handler mHandler = new Handler();
	private SharedPreferences loginSF;
	private TextView playStatus;
	private TextView ticket_tv, money_tv;
	private LinearLayout ticket_ll, money_ll;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		baseview = inflater.inflate(R.layout.fragment_moment, container, false);
		init();
		initDate();
		initTimeView();

		// The begin time is compared in seconds, as getTimeInterval does. The thread is started
		// here only when the begin time has not yet passed, while onResume, which runs after this,
		// starts one in either case if none is running.
		if (timeCount == null && InvitationInfo.getInstance().getCurrentInvitation().getBegintime() >= System.currentTimeMillis() / 1000) {
			//时间对象
			timeCount =  new TimeCount();
			//开启线程
			new Thread(timeCount).start();
		}

		return baseview;
	}

	/**
	 * Sets the four wheels from the signed interval between now and the begin time. The offsets
	 * added to each first adapter argument keep it well above the page index the wheel is flipped
	 * to, which leaves room to keep stepping forward.
	 */
	private void initTimeView() {
		//进行时是触发
		dtime = getTimeInterval(InvitationInfo.getInstance().getCurrentInvitation().getBegintime());

		// A negative interval means the begin time is still ahead, so it is negated and the clock
		// counts down; zero or more counts up from the begin time.
		if (dtime < 0) {//距离进行时还有多少时间    compare current time
			dtime = 0 - dtime;
			time_state = false;
			time_count_tv.setText("倒计时");
		} else {// 即已过多少时间，进行时
			time_state = true;
			time_count_tv.setText("进行时");
		}
		if (time_state) {
			// Counting up, an elapsed 90061 seconds gives second_dtime 7201 and page 1,
			// minute_dtime 121 and page 1, hour_dtime 361 and page 1, and day_dtime 1 on a day
			// adapter built from 361.
			second_dtime = 7200 + dtime % 60;
			//秒数更新
			second_flipadapter = new FlipAdapter(getActivity(), second_dtime, 60,
					false);
			second_flip_view.setAdapter(second_flipadapter);
			// The current_* fields hold the page each wheel shows, and TimeCount advances them
			// from here while counting up.
			current_second_time = (dtime % 60) ;
			//改变秒数
			second_flip_view.flipTo(current_second_time);

			minute_dtime = 120 + dtime % 3600 / 60;
			//分钟
			minute_flipadapter = new FlipAdapter(getActivity(), minute_dtime, 60,
					false);
			minute_flip_view.setAdapter(minute_flipadapter);
			current_minute_dtime = dtime % 3600 / 60;
			minute_flip_view.flipTo(current_minute_dtime);

			hour_dtime = 360 + dtime % 86400 / 3600;
			//小时
			hour_flipadapter = new FlipAdapter(getActivity(), hour_dtime, 24,
					false);
			hour_flip_view.setAdapter(hour_flipadapter);
			current_hour_dtime = dtime % 86400 / 3600;
			hour_flip_view.flipTo(current_hour_dtime);

			day_dtime = dtime/ 86400;
			//天
			day_flipadapter = new FlipAdapter(getActivity(), 360 + day_dtime,
					360 + day_dtime, true);
			day_flip_view.setAdapter(day_flipadapter);
			current_day_dtime =  day_dtime;
			day_flip_view.flipTo(current_day_dtime);
		} else {
			// Counting down with 90061 seconds left, second_dtime is 7201 and the wheel is placed
			// on page 7200, one below it; each tick lowers second_dtime and flips to it.
			second_dtime = 7200 + dtime % 60;     //sencond
			second_flipadapter = new FlipAdapter(getActivity(), second_dtime,
					60, false);
			second_flip_view.setAdapter(second_flipadapter);
			second_flip_view.flipTo(second_dtime - 1);

			// Both branches compute minute_dtime the same way; only the page differs, page 0 for a
			// whole number of hours and minute_dtime minus one otherwise. With 90061 seconds,
			// minute_dtime is 121 and the page is 120.
			if (dtime % 3600 / 60 == 0) {               //minute
				minute_dtime = 120 + dtime % 3600 / 60;
				minute_flipadapter = new FlipAdapter(getActivity(), minute_dtime,
						60, false);
				minute_flip_view.setAdapter(minute_flipadapter);
				minute_flip_view.flipTo(0);
			} else {
				minute_dtime = 120 + dtime % 3600 / 60;
				minute_flipadapter = new FlipAdapter(getActivity(), minute_dtime,
						60, false);
				minute_flip_view.setAdapter(minute_flipadapter);
				minute_flip_view.flipTo(minute_dtime - 1);
			}
			// With 90061 seconds the remainder is 3661, so hour_dtime is 25 plus 1, which is 26,
			// and the wheel goes to page 25.
			if (dtime % 86400 <= 0) {                   //hours
				hour_flipadapter = new FlipAdapter(getActivity(), 24, 24, false);
				hour_flip_view.setAdapter(hour_flipadapter);
				hour_flip_view.flipTo(0);
			} else {
				hour_dtime = 25 + dtime % 86400 / 3600;
				hour_flipadapter = new FlipAdapter(getActivity(), hour_dtime, 24,
						false);
				hour_flip_view.setAdapter(hour_flipadapter);
				hour_flip_view.flipTo(hour_dtime - 1);
			}

			day_dtime = dtime / 86400;
			LogUtil.log("day_dtime",""+day_dtime);
			// Day counts of zero and one are built on a fixed twenty-page adapter; from two upward
			// the adapter size equals the day count and the wheel sits on its last page.
			if (day_dtime <= 0) {                   //天数
				day_flipadapter = new FlipAdapter(getActivity(), 20 + day_dtime,
						20 + day_dtime, true);
				day_flip_view.setAdapter(day_flipadapter);
				day_flip_view.flipTo(0);
			} else if (day_dtime == 1) {
				day_flipadapter = new FlipAdapter(getActivity(), 20, 20, true);
				day_flip_view.setAdapter(day_flipadapter);
				day_flip_view.flipTo(1);
			} else {
				day_flipadapter = new FlipAdapter(getActivity(), day_dtime,
						day_dtime, true);
				day_flip_view.setAdapter(day_flipadapter);
				day_flip_view.flipTo(day_dtime - 1);
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initDate() {
		//天
		day_flip_view = (FlipView) baseview.findViewById(R.id.day_flip_view);
		//时
		hour_flip_view = (FlipView) baseview.findViewById(R.id.hour_flip_view);
		// Passing null as the touch listener; the day wheel gets no such call here.
		hour_flip_view.setOnTouchListener(null);
		//分
		minute_flip_view = (FlipView) baseview
				.findViewById(R.id.minute_flip_view);
		minute_flip_view.setOnTouchListener(null);
		//秒
		second_flip_view = (FlipView) baseview
				.findViewById(R.id.second_flip_view);
		second_flip_view.setOnTouchListener(null);

		time_count_tv = (TextView) baseview.findViewById(R.id.time_count_tv);
	}

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void init() {
		// qj_id_json holds a JSON array string; with no stored value the list starts empty instead
		// of null.
		preferences = getActivity().getSharedPreferences("QJ_IDLIST",
				getActivity().MODE_PRIVATE);
		loginSF = getActivity().getSharedPreferences("Base",
				getActivity().MODE_PRIVATE);
		jsonString = preferences.getString("qj_id_json", null);

		if (jsonString != null) {
			qj_idList = (List) JSONArray.parse(jsonString);
		} else {
			qj_idList = new ArrayList<String>();
		}

		tv_wishlist_mh = (ImageView) baseview.findViewById(R.id.tv_wishlist_mh);
		tv_wishlist_mh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The invitation owner goes to the screen for adding wishes, and any other viewer
				// goes to the list of wishes.
				if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
					CommonUtils.turnTo(getActivity(),
							AddWishListActivity.class);
				} else {
					CommonUtils.turnTo(getActivity(),
							WishListActivity.class);
				}

			}
		});

		theme_tv = (TextView) baseview.findViewById(R.id.theme_tv);
		theme_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getQj_place());
		people_tv = (TextView) baseview.findViewById(R.id.people_tv);
		//限制类型 1只限受邀人 2可携带亲友 3限接收请柬
		if (InvitationInfo.getInstance().getCurrentInvitation().getLimit() == 1) {
			people_tv.setText("只限受邀人");
		}
		if (InvitationInfo.getInstance().getCurrentInvitation().getLimit() == 2) {
			people_tv.setText("可携带亲友");
		}
		if (InvitationInfo.getInstance().getCurrentInvitation().getLimit() == 3) {
			people_tv.setText("限接收请柬");
		}
		yifu_tv = (TextView) baseview.findViewById(R.id.yifu_tv);
		//着装要求 1休闲 2商务正装 3晚礼服
		if (InvitationInfo.getInstance().getCurrentInvitation().getClothing() == 1) {
			yifu_tv.setText("休闲");
		}
		if (InvitationInfo.getInstance().getCurrentInvitation().getClothing() == 2) {
			yifu_tv.setText("商务正装");
		}
		if (InvitationInfo.getInstance().getCurrentInvitation().getClothing() == 3) {
			yifu_tv.setText("晚礼服");
		}
		miaosu_tv = (TextView) baseview.findViewById(R.id.miaosu_tv);

		gone_miaosu = (TextView) baseview.findViewById(R.id.miaosu_tv1);

		// The same trimmed remark goes into both text views, and the arrow below switches which
		// one is shown.
		String miaosu = InvitationInfo.getInstance().getCurrentInvitation().getRemark().trim();
		miaosu_tv.setText(miaosu);
		gone_miaosu.setText(miaosu);

		address_tv = (TextView) baseview.findViewById(R.id.address_tv);
		address_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getAddress());
		ssl_iv=(ImageView) baseview.findViewById(R.id.sll);

		// Each tap swaps which of the two remark views is visible and changes the arrow image to
		// match.
		ssl_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (gone_miaosu.getVisibility() == View.GONE) {
					gone_miaosu.setVisibility(View.VISIBLE);
					miaosu_tv.setVisibility(View.GONE);
					ssl_iv.setImageResource(R.drawable.bottom_arrow);
				} else {
					gone_miaosu.setVisibility(View.GONE);
					miaosu_tv.setVisibility(View.VISIBLE);
					ssl_iv.setImageResource(R.drawable.top_arrow);
				}
			}
		});

		// Posted so that the line count is read after layout; before layout getLineCount has
		// nothing measured to report. A single-line remark hides the arrow.
		miaosu_tv.post(new Runnable() {
			@Override
			public void run() {
				if (miaosu_tv.getLineCount() == 1) {
					ssl_iv.setVisibility(View.GONE);
				} else {
					ssl_iv.setVisibility(View.VISIBLE);
				}
			}
		});

		ticket_tv = (TextView) baseview.findViewById(R.id.yifu_ticket);
		money_tv = (TextView) baseview.findViewById(R.id.money_tv);

		ticket_ll = (LinearLayout) baseview.findViewById(R.id.fragment_ticket_ll);
		money_ll = (LinearLayout) baseview.findViewById(R.id.fragment_money_ll);

		// The price row appears only when the price is not "false", not empty and not "0". The
		// description row below skips the "0" test, so a price of "0" still shows the description.
		if(!"false".equals(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price()) && !TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price())
				&& !"0".equals(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price())){
			ticket_ll.setVisibility(View.VISIBLE);
			//用户付门票时输入的金额
			ticket_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price() + "元/人");
		}else {
			ticket_ll.setVisibility(View.GONE);
		}

		if(!"false".equals(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price()) && !TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getTicket_price())){
			money_ll.setVisibility(View.VISIBLE);
			money_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getTicket_description());
		}else {
			money_ll.setVisibility(View.GONE);
		}

		title_bar = (RelativeLayout) baseview.findViewById(R.id.title_bar);
		bg = (LinearLayout) baseview.findViewById(R.id.bg);
		middle_bar = (LinearLayout) baseview.findViewById(R.id.middle_bar);
		dtime_mdf_tv = (TextView) baseview.findViewById(R.id.dtime_mdf_tv);
		ImageView iv_goback_fm = (ImageView) baseview
				.findViewById(R.id.iv_goback_fm);
		iv_img_mh = (RoundImageView) baseview.findViewById(R.id.iv_img_mh);
		tv_nickname_mh = (TextView) baseview.findViewById(R.id.tv_nickname_mh);

		tv_nickname_mh.setText(InvitationInfo.getInstance().getCurrentInvitation().getType());

		// For the owner the name comes from the true name, then the user name, then nothing; the
		// invitation type is appended after a dash when a name is found.
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			if (!TextUtils.isEmpty(UserInfo.getInstance().getTrueName())) {
				tv_nickname_mh.setText(UserInfo.getInstance().getTrueName() + "-" + InvitationInfo.getInstance().getCurrentInvitation().getType());
			} else if (!TextUtils.isEmpty(UserInfo.getInstance().getMyUserName())) {
				tv_nickname_mh.setText(UserInfo.getInstance().getMyUserName() + "-" + InvitationInfo.getInstance().getCurrentInvitation().getType());
			} else {
				tv_nickname_mh.setText(InvitationInfo.getInstance().getCurrentInvitation().getType());
			}
		} else {
			tv_nickname_mh.setText(InvitationInfo.getInstance().getCurrentInvitation().getNickname() + "-" + InvitationInfo.getInstance().getCurrentInvitation().getType());
		}

		iv_img_mh.setOnClickListener(this);
		iv_goback_fm.setOnClickListener(this);
		playStatus = (TextView) baseview.findViewById(R.id.play_status);

		question_naire_ll = (LinearLayout) baseview.findViewById(R.id.question_naire_ll);

		if("1".equals(InvitationInfo.getInstance().getCurrentInvitation().getIs_survey())){
			question_naire_ll.setVisibility(View.VISIBLE);
		}else{
			question_naire_ll.setVisibility(View.GONE);
		}

		question_naire_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(getActivity(), QuestionNaireActivity.class);
			}
		});

		qr_code_ll = (LinearLayout) baseview.findViewById(R.id.qr_code_ll);
		TextView mange_qr_tv = (TextView) baseview.findViewById(R.id.mange_qr_tv);

		// The owner gets sign-in management and a guest gets a sign-in code; both screens receive
		// sign_in set to true.
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			mange_qr_tv.setText("签到管理");
		} else {
			mange_qr_tv.setText("签到二维码");
		}

		qr_code_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
					Bundle b = new Bundle();
					b.putBoolean("sign_in", true);
					CommonUtils.turnTo(getActivity(), InvitationStateActivity.class, b);

				} else {
					Bundle b = new Bundle();
					b.putBoolean("sign_in", true);
					CommonUtils.turnTo(getActivity(), ShowQrcodeActivity.class,b);
				}
			}
		});

		// The owner sees the ticket total, with an empty total shown as 0, followed by a prompt to
		// withdraw.
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			playStatus.setText("￥" + (TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getTicket_total()) ?
					"0" : InvitationInfo.getInstance().getCurrentInvitation().getTicket_total()) + "-去提现");
			playStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Withdrawal needs a total that is neither empty nor "0". The total is parsed
					// as a double, so a non-numeric string throws NumberFormatException here.
					if (!TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getTicket_total()) && !"0".equals(InvitationInfo.getInstance().getCurrentInvitation().getTicket_total())) {
						//提现
						Bundle bundle = new Bundle();
						bundle.putDouble("BackMoney", Double.parseDouble(TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getTicket_total()) ? "0" : InvitationInfo.getInstance().getCurrentInvitation().getTicket_total()));
						bundle.putString("DrawType", "EntrancePrice");//提现的类型
						// Both realName and payName must be stored in the Base preferences to go
						// straight to withdrawal; if either is missing the payment-binding screen
						// opens with the same bundle.
						if (loginSF.getString("realName", null) != null && loginSF.getString("payName", null) != null) {
							CommonUtils.turnTo(getActivity(), WithDrawCashActivity.class, bundle);
						} else {
							CommonUtils.turnTo(getActivity(), BundPayActivity.class, bundle);
						}
					} else {
						Toast.makeText(getActivity(), "还没有人支付门票了,可以重新打开app刷新状态。", Toast.LENGTH_SHORT).show();
					}
				}
			});
		} else {
			playStatus.setText("支付详情");
			playStatus.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The progress dialog stays up until handler receives a reply from
					// EntrancePriceAction and stops it.
					startProgressDialog();
					new EntrancePriceAction(handler).getTicketDetail(InvitationInfo.getInstance().getCurrentInvitation().getQj_id() + "", UserInfo.getInstance().getUserId() + "");
				}
			});
		}
	}

	/**
	 * Gets EntrancePriceAction replies on the main thread. Code 0 reports that the user has
	 * already paid, code 2 shows the text in msg.obj, and code 3 opens the ticket-detail dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					stopProgressDialog();
					CommonUtils.showShortToast(getActivity(), "您已经支付了");
					break;
				case 4:
					stopProgressDialog();
					showDialog();
				case 2:
					stopProgressDialog();
					CommonUtils.showShortToast(getActivity(), msg.obj.toString());
					break;
				case 3:
					stopProgressDialog();
					showDialog();
					break;
				default:
					break;
			}
		}
	};

	private Dialog dialog;

	private View view;

	/**
	 * 显示门票详情对话框
	 */
	private void showDialog() {
		// The dialog and its view are built once and kept; later calls only set the same view
		// again and show it.
		if (dialog == null) {
			dialog = new Dialog(getActivity());
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			view = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_titcketdetial, null);
			view.findViewById(R.id.titcket_cance).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			//为到底了解详情加监听事件并且跳转
			view.findViewById(R.id.titcket_good).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
					CommonUtils.turnTo(getActivity(), EntrancePriceActivity.class);
				}
			});
		}
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Takes a time in seconds and returns now minus that time, so it is negative for a future
	 * time. The long result is cast to int.
	 */
	public static int getTimeInterval(Long data) {
		int interval = (int) (System.currentTimeMillis() / 1000 - data);
		LogUtil.log("1456563600",""+interval);
		return interval;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visibleToUser = isVisibleToUser;
	}

	@Override
	public void onResume() {
		// Refreshes the name and total each time the fragment resumes. For the owner this uses the
		// user name alone, without the true-name fallback that init applies.
		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			tv_nickname_mh.setText(UserInfo.getInstance().getMyUserName() + "-" + InvitationInfo.getInstance().getCurrentInvitation().getType());
			playStatus.setText("￥" + (TextUtils.isEmpty(InvitationInfo.getInstance().getCurrentInvitation().getTicket_total()) ?
					"0" : InvitationInfo.getInstance().getCurrentInvitation().getTicket_total()) + "-去提现");
		} else {
			tv_nickname_mh.setText(InvitationInfo.getInstance().getCurrentInvitation().getNickname() + "-" + InvitationInfo.getInstance().getCurrentInvitation().getType());
		}

		// timeCount is null after onDestroy or when onCreateView skipped starting it, and a new
		// thread is started in both cases.
		if (timeCount == null) {
			//时间对象
			timeCount =  new TimeCount();
			//开启线程
			new Thread(timeCount).start();
		}

		if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
			// The avatar path is built from the user id and its octal form followed by 9.jpg. The
			// owner's URL adds the current milliseconds as a query value, so each load has a
			// different URL.
			ImageDisplayUtil.disPlayImage(
					"http://cdn.example/"
							+ "/public/upload/headimg/" + UserInfo.getInstance().getUserId()+"/"+
							Integer.toOctalString(UserInfo.getInstance().getUserId())+"9.jpg?rand="+System.currentTimeMillis(), iv_img_mh);
		} else {
			String s = "/public/upload/headimg/" + InvitationInfo.getInstance().getCurrentInvitation().getUser_id() + "/";
			// The guest's user_id is a string parsed as an int, and a non-numeric id throws
			// NumberFormatException.
			String s1 = Integer.toOctalString(Integer.parseInt(InvitationInfo.getInstance().getCurrentInvitation().getUser_id())) + "9.jpg";

			ImageDisplayUtil.disPlayImage("http://cdn.example/" + s + s1, iv_img_mh);
		}

		super.onResume();
	}

	/**
	 * 倒计时
	 */
	public String getInterval(int interval) {
		String txt = null;
		if (interval >= 0) {
			String day = interval / 86400 + "";
			String hour = (interval % 86400 / 3600) + "";
			String minute = interval % 3600 / 60 + "";
			String second = interval % 60 + "";
			txt = "倒计时：" + day + "天" + hour + "小时" + minute + "分" + second
					+ "秒";
		}
		return txt;
	}

	// 不足位数补零
	public String stringLength(String value, int type) {
		// Type 1 pads to three digits ("5" becomes "005", "12" becomes "012"), type 0 pads one
		// digit to two ("5" becomes "05"), and any other type or longer value is returned
		// unchanged.
		String myValue = value;
		if (myValue.length() == 1 && type == 1) {
			myValue = "00" + myValue;
		} else if (myValue.length() == 1 && type == 0) {
			myValue = "0" + myValue;

		}
		if (myValue.length() == 2 && type == 1) {
			myValue = "0" + myValue;
		}
		return myValue;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field ends the TimeCount loop after its current sleep; a tick already
		// posted may still run once.
		timeCount = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_goback_fm:
			getActivity().finish();
			break;
		case R.id.iv_img_mh:

			// Only the owner's avatar opens the QR-code screen; guests get a toast saying only the
			// avatar in their own invitation can be tapped.
			if (InvitationInfo.getInstance().getCurrentInvitation().getIsMy()) {
				createQRCode();
			} else {
				CommonUtils.showShortToast(getActivity(),
						"只有自己的请柬内头像才能点击。");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 打开二维码扫描
	 */
	private void ScanCode() {
		// The scan result comes back to onActivityResult under SCANNING_REQUEST_CODE.
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNING_REQUEST_CODE);

	}

	/**
	 * 创建二维码的工具方法
	 * */
	private void createQRCode() {
		// The code is only checked for being empty here; the QR activity is started without extras
		// and reads nothing from this intent.
		String QRContext = InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
		if (StringUtil.isNullOrEmpty(QRContext)) {
			Toast.makeText(getActivity(), "生成二维码失败", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(getActivity(), CreateQRCodeActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Copies the page bean into the general UserInfo fields, including the user name.
	 */
	private void saveWeddingInfos(WeddingPageBean bean) {
		UserInfo.getInstance().setHeadimg(bean.headimg);
		UserInfo.getInstance().setGroom(bean.groom);
		UserInfo.getInstance().setBride(bean.bride);
		UserInfo.getInstance().setD_begintime(bean.wd_begintime);
		UserInfo.getInstance().setTheonecode(bean.theonecode);
		UserInfo.getInstance().setUser_qrcode(bean.user_qrcode);
		UserInfo.getInstance().setWedget(bean.wedget);
		UserInfo.getInstance().setUserName(bean.user_name);

	}

	/**
	 * Copies the same bean fields into the owner's "My" fields; unlike saveWeddingInfos it does
	 * not set a user name.
	 */
	private void saveMyInfos(WeddingPageBean bean) {
		UserInfo.getInstance().setMyHeadimg(bean.headimg);
		UserInfo.getInstance().setMyGroom(bean.groom);
		UserInfo.getInstance().setMyBride(bean.bride);
		UserInfo.getInstance().setMyD_begintime(bean.wd_begintime);
		UserInfo.getInstance().setMyTheonecode(bean.theonecode);
		UserInfo.getInstance().setMyUser_qrcode(bean.user_qrcode);
		UserInfo.getInstance().setMyWedget(bean.wedget);

	}

	private int current_minute_dtime;
	private int current_hour_dtime;
	private int current_day_dtime;

	//用线程来完成  继承Runnable接口
	class TimeCount implements Runnable {

		/**
		 * Each pass changes the counters at once, sleeps one second, then posts the view update,
		 * so the counters change even while the fragment is hidden.
		 */
		@Override
		public void run() {
			// Runs until the fragment is destroyed; at the begin time the countdown turns
			// into counting up.
			while (timeCount == this) {
				//进行时间的控制 即已经过多少时间了 进行时的时候
				if (time_state) {
					//改变下标
					dtime++;
					// Counting up, the minute, hour and day pages roll over when
					// current_second_time reaches a multiple of 60, current_minute_dtime a
					// multiple of 60, and current_hour_dtime a multiple of 24.
					current_second_time++;
					second_dtime++;
				} else {//未开始 （倒计时状态的时候）
					dtime--;
					//下个页面要去的秒数
					second_dtime--;
				}
				try {
					Thread.sleep(1000);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (visibleToUser) {
								if (time_state) {
									// A gap of more than two pages jumps without animation, and
									// smaller gaps animate.
									if (Math.abs(second_flip_view.getCurrentPage()
											- current_second_time) > 2) {
										second_flip_view.flipTo(current_second_time);
									} else {
										second_flip_view
												.smoothFlipTo(current_second_time);
									}

									if (current_second_time % 60 == 0) {
										current_minute_dtime++;
										if (Math.abs(minute_flip_view.getCurrentPage()
												- current_minute_dtime) > 2) {
											minute_flip_view.flipTo(current_minute_dtime);
										} else {
											minute_flip_view
													.smoothFlipTo(current_minute_dtime);
										}
										if (current_minute_dtime % 60 == 0) {
											current_hour_dtime++;
											if (Math.abs(hour_flip_view.getCurrentPage()
													- current_hour_dtime) > 2) {
												hour_flip_view.flipTo(current_hour_dtime);
											} else {
												hour_flip_view
														.smoothFlipTo(current_hour_dtime);
											}
											if (current_hour_dtime % 24 == 0) {
												current_day_dtime++;
												day_flip_view
														.smoothFlipTo(current_day_dtime);
											}
										}
									}
								} else {
									// Counting down from second_dtime 7201, the tick to 7200 is a
									// multiple of 60, so minute_dtime drops from 121 to 120 and
									// the minute wheel moves to page 119.
									if (second_dtime > 0 && dtime > 0) {
										if (Math.abs(second_flip_view.getCurrentPage()
												- second_dtime) > 2) {
											second_flip_view.flipTo(second_dtime);
										} else {
											second_flip_view.smoothFlipTo(second_dtime);
										}
										if (second_dtime % 60 == 0) {
											if (time_state) {
												minute_dtime++;
											} else {
												minute_dtime--;
											}

											if (minute_dtime - 1 > 0) {
												minute_flip_view
														.smoothFlipTo(minute_dtime - 1);
											}
											if (minute_dtime % 60 == 0) {
												if (time_state) {
													hour_dtime++;
												} else {
													hour_dtime--;
												}
												if (hour_dtime - 1 > 0) {
													hour_flip_view
															.smoothFlipTo(hour_dtime - 1);
												}
											}
											// The day steps only when the minute and hour counters
											// both land on multiples of 60 and 24 in the same
											// tick, and the flip is skipped if the page would be
											// beyond the adapter.
											if (minute_dtime % 60 == 0 && hour_dtime % 24 == 0) {
												if (time_state) {
													day_dtime++;
												} else {
													day_dtime--;
												}
												if (day_dtime - 1 > 0
														&& day_flip_view.getPageCount() > day_dtime - 1) {
													day_flip_view
															.smoothFlipTo(day_dtime - 1);
												}
											}
										}
									} else {
										// Once the countdown seconds reach zero, or the begin
										// time, all four wheels are rebuilt from a freshly
										// computed interval instead of being stepped further; at
										// the begin time that turns the clock to counting up.
										initTimeView();
									}
								}
							}
						}
					});
				} catch (InterruptedException e) {
					// An interrupt skips that tick's posted update, and the loop goes on as long
					// as timeCount is unchanged.
					e.printStackTrace();
				}
			}
		}
	}

}
