/*
 * Main screen that pages vertically through the user's invitations and offers a bottom popup menu
 * for exit, hidden invitations, QR scanning, feedback and an about page. The pages come from the
 * InvitationInfo singleton: one SlideInvitationFragment per shown invitation, then an
 * AddInvitationFragment. SetData rebuilds them on restart, on Refresh, and when mhandle gets
 * results from GetInvitationAction. onCreate must run init before RequestData, because SetData
 * needs the pager view. It must also run UmengPush before InitTag, because AddTagTask uses
 * mPushAgent. A scanned code is looked up, and the invitation found is merged into the singleton
 * and made current.
 */
package com.brivobex.view.ui;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.GetInvitationAction;
import com.brivobex.base.AppManager;
import com.brivobex.base.BaseApplication;
import com.brivobex.base.BaseFragmentActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.homeinterface.RefreshHome;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.view.adapter.VerticalPagerAdapter;
import com.brivobex.view.fragment.AddInvitationFragment;
import com.brivobex.view.fragment.SlideInvitationFragment;
import com.brivobex.view.myview.VerticalViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.local.UmengLocalNotification;
import com.umeng.message.local.UmengNotificationBuilder;
import com.umeng.update.UmengUpdateAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import qr_codescan.mian.MipcaActivityCapture;

@SuppressWarnings("deprecation")
public class SlideManageInvitationActivity extends BaseFragmentActivity implements View.OnClickListener,RefreshHome {
	private static final int SCANNING_REQUEST_CODE = 1;
	/**
	 * Created in init, so onResume and the menu handlers can rely on it being set once onCreate
	 * has run.
	 */
	private PopupWindow pop = null;
	private ImageView bar_next;
	/**
	 * Root of the inflated layout; the popup is anchored to it at the bottom of the screen.
	 */
	private View BaseView;
	private LinearLayout ll_popup;
	private VerticalViewPager invitation_fsi_vp;
	/**
	 * Holds the last list delivered by mhandle case 0 before it is copied into InvitationInfo.
	 */
	private List<InvitationDetail> invitationDetails;
	Context context;
	private VerticalPagerAdapter fragmentAdapter;

	private PushAgent mPushAgent;
	
	/**
	 * After coming back from another screen, the pages are rebuilt so edits made elsewhere show
	 * up. The pager then returns to the stored position, unless that position is -1.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		SetData();
		if(InvitationInfo.getInstance().GetCurrentStation()!=-1){
			invitation_fsi_vp.setCurrentItem(InvitationInfo.getInstance().GetCurrentStation());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The scan and feedback buttons open another screen without dismissing the popup, so it is
		// closed here when the user returns.
		if (pop.isShowing()) {
			pop.dismiss();
			ll_popup.clearAnimation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseView = View.inflate(this,R.layout.activity_slide_manage_invitation, null);
		setContentView(BaseView);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		init();
		RequestData();
		UmengPush();
		InitTag();
	}

	/**
	 * Joins the qj_id of every invitation that is not the user's own into one comma-separated tag,
	 * e.g. other-owned ids 5 and 7 at indexes 0 and 1 of a two-item list give "5,7". A comma
	 * follows an appended id unless that id sits at the last index of the whole detail list. No
	 * task is started when nothing was appended.
	 */
	private void InitTag() {
		StringBuilder tag = new StringBuilder();
		for (int i = 0; i < InvitationInfo.getInstance().getInvitationDetails().size(); i++) {
			if (!InvitationInfo.getInstance().getInvitationDetails().get(i).getIsMy()) {
				tag.append(InvitationInfo.getInstance().getInvitationDetails().get(i).getQj_id());
				if (i < InvitationInfo.getInstance().getInvitationDetails().size() - 1)
					tag.append(",");
			}
		}
		if(!TextUtils.isEmpty(tag)){
			new AddTagTask(tag.toString()).execute();
		}
	}

	/**
	 * Shows whatever InvitationInfo already holds; no network request is made here.
	 */
	private void RequestData() {
		SetData();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		pop = new PopupWindow(this);
		View pop_view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = (LinearLayout) pop_view.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// The popup needs a background drawable so that touches outside it dismiss it on older
		// platform versions.
		pop.setBackgroundDrawable(new BitmapDrawable());
		// Focusable plus outside-touchable lets the popup take the back key and close when tapped
		// outside.
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(pop_view);

		RelativeLayout parent = (RelativeLayout) pop_view.findViewById(R.id.parent);
		// Tapping the popup's root area outside the buttons closes the menu.
		parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		Button exit_pop = (Button) pop_view.findViewById(R.id.exit_pop);
		exit_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				// Logging out: all activities are finished and both user and invitation singletons
				// are cleared before the login screen starts, so no stale data reaches it.
				AppManager.getAppManager().finishAllActivity();
				InvitationInfo.getInstance().ClearInvitationInfo();
				UserInfo.getInstance().clearUserInfo();
				Intent intent = new Intent(SlideManageInvitationActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});

		Button mani_pop_btn = (Button) pop_view.findViewById(R.id.mani_pop_btn);
		mani_pop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				CommonUtils.turnTo(SlideManageInvitationActivity.this, HideInvitationActivity.class);
			}
		});

		Button cancle_btn = (Button) pop_view.findViewById(R.id.cancle_btn);
		cancle_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

		Button scan_pop_btn = (Button) pop_view.findViewById(R.id.scan_pop_btn);
		scan_pop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SlideManageInvitationActivity.this, MipcaActivityCapture.class);
				// The scan screen returns its text to onActivityResult under
				// SCANNING_REQUEST_CODE.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, SCANNING_REQUEST_CODE);
			}
		});

		Button recommend_pop_btn = (Button) pop_view.findViewById(R.id.recommend_pop_btn);
		recommend_pop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		Button feedback_pop_btn = (Button) pop_view.findViewById(R.id.feedback_pop_btn);
		feedback_pop_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SlideManageInvitationActivity.this, MyFeedBackActivity.class);
				startActivity(intent);
			}
		});

		Button version_pop_btn = (Button) pop_view.findViewById(R.id.version_pop_btn);
		// The version button is relabelled to open the about page; getVersion is not used for its
		// text here.
		version_pop_btn.setText("关于我们");
		version_pop_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CommonUtils.turnTo(SlideManageInvitationActivity.this, AboutUsActivity.class);
			}
		});

		bar_next = (ImageView) findViewById(R.id.next_ci_btn);
		bar_next.setOnClickListener(this);

		// Must be found before SetData runs, since SetData sets the adapter on this pager.
		invitation_fsi_vp = (VerticalViewPager) findViewById(R.id.invitation_fsi_vp);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// The scanner puts its decoded text in the "result" extra.
				String qrContent = data.getExtras().getString("result");
				GetInvitationAction getInvitationAction = new GetInvitationAction(mhandle);
				// The dialog started here is stopped by SetData or by mhandle case 2 once the
				// lookup answers.
				startProgressDialog();
				// Text longer than 12 characters is taken as a link whose code follows the last
				// '=', e.g. "...&id=AB12" gives "AB12". With no '=', lastIndexOf gives -1, so the
				// whole text is used. Shorter text is used as the code directly.
				if (qrContent.length() > 12) {
					String code = qrContent.substring(qrContent.lastIndexOf("=") + 1, qrContent.length());
					getInvitationAction.GetInvitationByCode(code);
				} else {
					getInvitationAction.GetInvitationByCode(qrContent);
				}
			}
			break;
		}
	}

	/**
	 * The size check uses the full detail list, but the pages come from the shown list. The
	 * AddInvitationFragment is always appended last, so the pager has at least one page even with
	 * no invitations.
	 */
	public ArrayList<Fragment> getFragmentList() {
		ArrayList<Fragment> listFragments = new ArrayList<Fragment>();
		listFragments.clear();
		SlideInvitationFragment oneFragment;
		if (InvitationInfo.getInstance().getInvitationDetails().size() > 0) {
			for (int i = 0; i < InvitationInfo.getInstance().getShowInvitationDetails().size(); i++) {
				oneFragment = new SlideInvitationFragment(InvitationInfo.getInstance().getShowInvitationDetails().get(i));
				listFragments.add(oneFragment);

			}
		}
		listFragments.add(new AddInvitationFragment());
		return listFragments;
	}

	/**
	 * Builds a new adapter over a fresh fragment list each time instead of updating the old one.
	 * Because of this, callers reset the current item afterwards when they need a position kept.
	 */
	private void SetData() {
		stopProgressDialog();
		fragmentAdapter = new VerticalPagerAdapter(getSupportFragmentManager(),
				getFragmentList());
		invitation_fsi_vp.setAdapter(fragmentAdapter);
	}

	/**
	 * Receives GetInvitationAction results on the main thread: 0 delivers the full invitation
	 * list, 2 one invitation found by code, and 3 asks only for a redraw.
	 */
	private Handler mhandle = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Stores the delivered list as the singleton's invitation list, then rebuilds the
				// pages from it.
				invitationDetails = (List<InvitationDetail>) msg.obj;
				InvitationInfo.getInstance().setInvitationDetails(invitationDetails);
				SetData();
				break;
			// Order matters: the invitation is appended first, unless it is already held, then the
			// cached show and hide lists are nulled and read back through their getters. It is made
			// current before SetData rebuilds the pages.
			case 2:
				InvitationDetail invitationDetail = (InvitationDetail) msg.obj;
				stopProgressDialog();
				if (!InvitationInfo.getInstance().Contains(invitationDetail))
					InvitationInfo.getInstance().getInvitationDetails().add(invitationDetail);
				InvitationInfo.getInstance().setShowInvitationDetails(null);
				InvitationInfo.getInstance().getShowInvitationDetails();
				InvitationInfo.getInstance().setHideInvitationDetails(null);
				InvitationInfo.getInstance().getHideInvitationDetails();
				InvitationInfo.getInstance().setCurrentInvitation(invitationDetail);
				SetData();
				break;
			case 3:
				SetData();
				break;
			default:
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click(); // 调用双击退出函数
		}
		return false;
	}

	/**
	 * Static, so the pending-exit state is shared by every instance of this screen for the life of
	 * the process.
	 */
	private static Boolean isExit = false;

	/**
	 * The first back press sets isExit and starts a timer that clears it after 2000 ms. A second
	 * press inside that window exits the whole app through BaseApplication and finishes this
	 * screen.
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			BaseApplication.getApplication().exitApp(true);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.next_ci_btn:
			// The slide-in animation plays on the popup's inner layout as the window is shown at
			// the bottom of the root view.
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this, R.anim.activity_translate_in));
			pop.showAtLocation(BaseView, Gravity.BOTTOM, 0, 0);
			MobclickAgent.onEvent(context, "ue5");
			MobclickAgent.openActivityDurationTrack(false);
			break;
		default:
			break;
		}

	}

	/*
	 * 添加本地通知
	 */
	private void addLocalNotification() {
		// First fires one hour (3,600,000 ms) from now, formatted in the default time zone. It
		// repeats 100 times at an interval of 2 of unit 4.
		UmengLocalNotification localNotification = new UmengLocalNotification();
		long time = System.currentTimeMillis() + 3600000;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d = new Date(time);
		String t = format.format(d);
		localNotification.setDateTime(t);
		localNotification.setRepeatingNum(100);
		localNotification.setRepeatingInterval(2);
		localNotification.setRepeatingUnit(4);

		// Icons are given by drawable resource name, and FLAG_AUTO_CANCEL removes the notification
		// once it is tapped.
		UmengNotificationBuilder builder = new UmengNotificationBuilder();
		builder.setSmallIconDrawable("ic_launcher");
		builder.setLargeIconDrawable("ic_launcher");
		builder.setFlags(Notification.FLAG_AUTO_CANCEL);
		localNotification.setNotificationBuilder(builder);
		mPushAgent.addLocalNotification(localNotification);
	}
	
	/**
	 * Builds the version label from the installed package's versionName. If the package lookup
	 * throws, it falls back to the fixed label ending "V1.5".
	 */
	public String getVersion() {
		String s;
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			String version = info.versionName;
			s = "版本信息:V" + version;
		} catch (Exception e) {
			e.printStackTrace();
			s = "版本信息:V1.5";
		}
		return s;
	}
	
	/**
	 * Creates mPushAgent, which both AsyncTask classes below use. It also binds the push alias to
	 * the current user id, converted to a string, under the alias type "MY_OWN".
	 */
	private void UmengPush() {
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		PushAgent.getInstance(this).onAppStart();
		MobclickAgent.setDebugMode( true );  
		new AddAliasTask(UserInfo.getInstance().getUserId()+"", "MY_OWN").execute();
		LogUtil.log("tocken", UmengRegistrar.getRegistrationId(this.getApplicationContext()) + "tocken");
		LogUtil.log("MY_OWN", UserInfo.getInstance().getUserId()+"user_id");
	}
	/**
	 * Sends the comma-joined tag to the push tag manager off the main thread and reports false if
	 * that call throws.
	 */
	class AddTagTask extends AsyncTask<Void, Void, Boolean>{
		String tag;
		public AddTagTask(String tag){
			this.tag = tag;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				LogUtil.log("want_tag", tag);
				mPushAgent.getTagManager().add(tag);
			}catch (Exception e) {
				LogUtil.log("want_tag", "tag_error");
				e.printStackTrace();
				return false;
			}
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Logs the first registered tag. An empty list or any other failure is swallowed, so
			// this never affects the screen.
			try{
				LogUtil.log("tag", mPushAgent.getTagManager().list().get(0));
			}catch (Exception e) {
			}
		}
	}
	/**
	 * Registers the alias off the main thread. It returns the push agent's own result, or false if
	 * the call throws.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean>{
		String alias,aliasType;
		public AddAliasTask(String aliasString, String aliasTypeString){
			this.alias = aliasString;
			this.aliasType = aliasTypeString;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try{
				LogUtil.log("alias", alias);
				return mPushAgent.addAlias(alias, aliasType);
			}catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
		}
	}

	/**
	 * Called through RefreshHome by other parts of the app. Like onRestart, it rebuilds the pages
	 * and restores the stored position unless it is -1.
	 */
	@Override
	public void Refresh() {
		SetData();
		if(InvitationInfo.getInstance().GetCurrentStation()!=-1){
			invitation_fsi_vp.setCurrentItem(InvitationInfo.getInstance().GetCurrentStation());
		}
	}

}
