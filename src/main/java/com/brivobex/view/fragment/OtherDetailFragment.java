/*
 * Shows a wedding page for the invitation held as InvitationInfo's current invitation: names,
 * place, and either a countdown to the start time or a live entry once the start has passed, plus
 * links to feature screens. Page data comes from WeddingPageAction, which answers through the
 * handler; the loaded bean is copied into UserInfo, using the "My" setters when the invitation is
 * the user's own. The countdown runs on a background thread in TimeCount, which shares dtime and
 * the timeCount field with the fragment; clearing timeCount in onDestroy ends its loop. For demo
 * invitations, the story, photo, wish and live links open a dialog offering to create an
 * invitation.
 */
package com.brivobex.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.WeddingPageAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.WeddingPageBean;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.CreateQRCodeActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.brivobex.view.ui.LoveStoryActivity;
import com.brivobex.view.ui.SettingsActivity;
import com.brivobex.view.ui.WeddingPhotoActivity;
import com.brivobex.view.ui.WishListActivity;
import com.brivobex.view.ui.WriteLoveStoryActivityOne;
import com.umeng.analytics.MobclickAgent;

import qr_codescan.mian.MipcaActivityCapture;

public class OtherDetailFragment extends BaseFragment  implements View.OnClickListener, View.OnTouchListener{
	
	 /**
	  * Used as the request code by ScanCode and matched in onActivityResult.
	  */
	 private static final int SCANNING_REQUEST_CODE = 1;

	 private TextView address_tv,tv_nickname_mh,dtime_mdf_tv;
	 private LinearLayout weddingMenu_ly,planSite_ly,road_ly,wish_ly,wedding_ly,lovestory_la,bg;
	 private ScrollView layout;
	 Context context;
	 private View view;
	 private RelativeLayout title_bar;
	 private LinearLayout middle_bar;
	 /**
	  * Parsed from the current invitation's user id in init and sent with each WeddingPageAction
	  * request.
	  */
	 private int userId;
	 /**
	  * Set in init; picks owner or guest screens in the click handlers and which UserInfo setters
	  * the handler calls.
	  */
	 private Boolean isMine=false;
	 private ImageView myIcon;
	 private WeddingPageBean bean;
	 /**
	  * Seconds left until the start. The UI thread sets it when a countdown starts, and
	  * TimeCount's thread decrements it.
	  */
	 private int dtime;
	 /**
	  * Volatile so the background loop sees the null written in onDestroy. A non-null value also
	  * keeps a second countdown thread from starting.
	  */
	 private volatile TimeCount timeCount;
	 /**
	  * TimeCount posts label updates through this handler, so the TextView is only touched on the
	  * looper thread the handler was created on.
	  */
	 private Handler mHandler=new Handler();
	 
	 public OtherDetailFragment(){}
	 @Override
	 public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 view =inflater.inflate(R.layout.fragment_other_detail, container, false);			 
		 init();
		 return view;
	 }
		
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // A countdown starts only if the begin time in seconds is now or later; it is multiplied
		 // by 1000 because getTimeInterval takes milliseconds. Example: a start 90 s ahead gives
		 // dtime 90, and the first label reads 0天0小时1分29秒.
		 if (timeCount==null&&(InvitationInfo.getInstance().getCurrentInvitation().getBegintime()>=System.currentTimeMillis()/1000)) {
			 dtime=getTimeInterval(InvitationInfo.getInstance().getCurrentInvitation().getBegintime()*1000);
			 timeCount = new TimeCount();
			 new Thread(timeCount).start();
		 }
		 String currentWdId=String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id());

		 // Demo invitations are not requested here.
		 if (!InvitationInfo.getInstance().getCurrentInvitation().getIsDemo()) {
			 new WeddingPageAction(handler).getData(Integer.parseInt(currentWdId),userId);
		 }
	 }
	 
	 private void init() {
		 
		 isMine=InvitationInfo.getInstance().getCurrentInvitation().getIsMy();
		 
		 address_tv=(TextView)view.findViewById(R.id.address_tv);
		 address_tv.setText(InvitationInfo.getInstance().getCurrentInvitation().getQj_place());

		 title_bar=(RelativeLayout)view.findViewById(R.id.title_bar);
		 bg=(LinearLayout)view.findViewById(R.id.bg);
		 
		 lovestory_la=(LinearLayout)view.findViewById(R.id.lovestory_la);
		 // A demo invitation opens the dialog. The owner gets the story-writing screen and a guest
		 // the story screen, and both send the same analytics event.
		 lovestory_la.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				if(InvitationInfo.getInstance().getCurrentInvitation().getIsDemo()){
					showDialog();
				}else{
					if(isMine){
						CommonUtils.turnTo(getActivity(), WriteLoveStoryActivityOne.class);
						MobclickAgent.onEvent(context, "ue14");
					}else{
						
						CommonUtils.turnTo(getActivity(), LoveStoryActivity.class);
						MobclickAgent.onEvent(context, "ue14");
					}
				} 
			}
		 });
		 
		 wedding_ly=(LinearLayout)view.findViewById(R.id.wedding_ly);
		 wedding_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(InvitationInfo.getInstance().getCurrentInvitation().getIsDemo()){
					showDialog();
				}else{
					CommonUtils.turnTo(getActivity(), WeddingPhotoActivity.class);
					MobclickAgent.onEvent(context, "ue11");
				}
			}
		 });
		 
		 wish_ly=(LinearLayout)view.findViewById(R.id.wish_ly);
		 wish_ly.setOnClickListener(new View.OnClickListener() {
						
			@Override
			public void onClick(View v) {
				if(InvitationInfo.getInstance().getCurrentInvitation().getIsDemo()){
					showDialog();
				}else{
					if(isMine){
						CommonUtils.turnTo(getActivity(), AddWishListActivity.class);
						MobclickAgent.onEvent(context, "ue30");
					}else{
						CommonUtils.turnTo(getActivity(), WishListActivity.class);
						MobclickAgent.onEvent(context, "ue9");
					}
				}
			}
		 });

		 // This link and the next two only show a toast saying the feature is not open to the user
		 // yet.
		 road_ly=(LinearLayout)view.findViewById(R.id.road_ly);
		 road_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(getActivity(), "此功能暂未对您开放");
			}
		});
		 weddingMenu_ly=(LinearLayout)view.findViewById(R.id.weddingMenu_ly);
		 weddingMenu_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(getActivity(), "此功能暂未对您开放");
			}
		});
		 planSite_ly=(LinearLayout)view.findViewById(R.id.planSite_ly);
		 planSite_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(getActivity(), "此功能暂未对您开放");
			}
		});
		 
		 middle_bar=(LinearLayout)view.findViewById(R.id.middle_bar);
		 dtime_mdf_tv=(TextView)view.findViewById(R.id.dtime_mdf_tv);
		 ImageView QRCodeScan=(ImageView)view.findViewById(R.id.iv_qr_codescan);
		 ImageView iv_goback_fm=(ImageView)view.findViewById(R.id.iv_goback_fm);		 
		 myIcon=(ImageView)view.findViewById(R.id.iv_img_mh);
		 tv_nickname_mh=(TextView)view.findViewById(R.id.tv_nickname_mh);
		 // The heading joins the type and remark fields with 和 ("and").
		 tv_nickname_mh.setText(InvitationInfo.getInstance().getCurrentInvitation().getType() + "和" + InvitationInfo.getInstance().getCurrentInvitation().getRemark());

		 LinearLayout live_layout=(LinearLayout)view.findViewById(R.id.live_layout);
		 live_layout.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(InvitationInfo.getInstance().getCurrentInvitation().getIsDemo()){
					showDialog();
				}else{
					CommonUtils.turnTo(getActivity(), LiveShowActivity.class);
					MobclickAgent.onEvent(context, "ue10");
				}
			}
		 });
		 
		 // Integer.parseInt throws NumberFormatException if the stored user id is null or not
		 // numeric.
		 userId=Integer.parseInt(InvitationInfo.getInstance().getCurrentInvitation().getUser_id());
		 
		 // These four views share onClick below, which acts only on the back and QR icon ids.
		 myIcon.setOnClickListener(OtherDetailFragment.this);
		 iv_goback_fm.setOnClickListener(OtherDetailFragment.this);
		 middle_bar.setOnClickListener(OtherDetailFragment.this);
		 QRCodeScan.setOnClickListener(OtherDetailFragment.this);

		 // A begin time already past shows the live entry instead of the countdown bar. A time
		 // equal to now counts as upcoming, matching the >= test in onCreate.
		 if (InvitationInfo.getInstance().getCurrentInvitation().getBegintime()<System.currentTimeMillis()/1000) {
			 live_layout.setVisibility(View.VISIBLE);
			 middle_bar.setVisibility(View.GONE);
		 } else {
			live_layout.setVisibility(View.GONE);
			middle_bar.setVisibility(View.VISIBLE);
		 }
	 }
		
	 /**
	  * The positive button opens invitation creation and finishes the host activity; the negative
	  * button only closes the dialog.
	  */
	 private void showDialog(){
		 AlertDialog dialog = new AlertDialog.Builder(getActivity())
		 	 .setTitle("提示")
		     .setMessage("亲此功能需要创建自己的请柬才能使用")
		     .setPositiveButton("创建请柬",new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	CommonUtils.turnTo(getActivity(), CreateInvitationActivity.class);
		        	getActivity().finish();
		    	 }
		     })
		     .setNegativeButton("返回", new DialogInterface.OnClickListener() {
		    	 public void onClick(DialogInterface dialog, int which) {
		    	    	
		         }
		     }).show();
	 }
	 
	 /**
	  * Converts a millisecond timestamp to whole seconds from now, truncated toward zero and
	  * negative when past. Example: 5,500 ms ahead gives 5.
	  */
	 public static int getTimeInterval(Long data){
			return (int)((data.longValue()-System.currentTimeMillis())/1000);
	 }
	    
	 @Override
	 public void setUserVisibleHint(boolean isVisibleToUser) {
		 super.setUserVisibleHint(isVisibleToUser);
		 if (isVisibleToUser) {
			if (timeCount==null) {
				dtime=getTimeInterval(InvitationInfo.getInstance().getCurrentInvitation().getBegintime()*1000);
				timeCount = new TimeCount();
				new Thread(timeCount).start();
			}
		 }
		 String currentWdId=String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		 new WeddingPageAction(handler).getData(Integer.parseInt(currentWdId),userId);
	 }
	    
	 /**
	  * Counts dtime down once per second on a background thread, until the fragment is destroyed.
	  * Because it decrements before posting, the first label already shows one second less. An
	  * interrupted sleep is only logged and counting continues.
	  */
	 class TimeCount implements Runnable {
		@Override
		public void run() {
			// The loop stops when dtime reaches 0 or when timeCount no longer refers to this
			// runner.
			while (dtime>0 && timeCount==this) {
				dtime--;
				mHandler.post(new Runnable() {
					public void run() {
						dtime_mdf_tv.setText(getInterval(dtime));
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}	
			}
			// Posted once dtime reaches 0, or at once if it started at 0 or below; after the
			// fragment is destroyed it lands on a view no longer shown.
			mHandler.post(new Runnable() {
				public void run() {
					dtime_mdf_tv.setText("婚礼已经举行完成");
				}
			});
		}
	 }
	    
	 @Override
	 public void onResume() {
		 super.onResume();
		 // Reloads page data on every resume; the handler then refreshes the avatar and UserInfo.
		 String currentWdId=String.valueOf(InvitationInfo.getInstance().getCurrentInvitation().getQj_id());
		 new WeddingPageAction(handler).getData(Integer.parseInt(currentWdId),userId);
	 }
	    
	 /**
	  * Splits a count of seconds into days, hours, minutes and seconds. Example: 90061 gives 1 day
	  * (86400), 3661 left gives 1 hour, 61 gives 1 minute and 1 second, so it reads 1天1小时1分1秒.
	  * Negative input returns null.
	  */
	 public static String getInterval(int data) {
		 String str = null;
		 if (data >= 0) {
			 long day = data / (24 * 60 * 60);
			 long hour = (data % (24 * 60 * 60)) / (60 * 60);
			 long minute = (data % (60 * 60)) / (60);
			 long second = (data) % 60;
			 str = "距离婚礼开始还有：" + day + "天" + hour + "小时" + minute + "分"+ second + "秒";
		 }
		 return str;
	 }	
	 
	 @Override
	 public void onDestroy() {
		super.onDestroy();
		// The loop notices within about a second of sleep and exits, then still posts its final
		// text.
		timeCount = null;
	 }
	
	 @Override
	 public void onClick(View v) {
		 // The QR icon opens SettingsActivity with the last loaded bean, which stays null until a
		 // what 0 message arrives.
		 switch (v.getId()) {
		 
		 	case R.id.iv_goback_fm:
		 		getActivity().finish();
		 	break;
		 	
		 	case R.id.iv_qr_codescan:
				Intent intent=new Intent(getActivity(), SettingsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("DataBean", bean);
				intent.putExtras(bundle);
				startActivity(intent);
				MobclickAgent.onEvent(context, "ue18");
		 	break;

		 	default:
		 	break;
		 }
	 }
	 
	 	/**
	 	 * what 0 carries a WeddingPageBean in obj and updates the avatar and stored profile; what
	 	 * 3, a failed load, dismisses the progress dialog and says 请求失败.
	 	 */
	 	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
			stopProgressDialog();
			
			// Keeps the bean for the QR icon's settings screen; the cast relies on what 0 always
			// carrying a WeddingPageBean.
			bean = (WeddingPageBean) msg.obj;
			// Both branches load the same round avatar. Only the owner branch stores the bound
			// phone and writes the "My" profile fields.
			if(isMine){
				ImageDisplayUtil
				.disPlayRoundImage("http://cdn.weddingapp.example/"
						+ bean.headimg, myIcon, 140);
				UserInfo.getInstance().SetOtherPhone(bean.bind_phone);
				saveMyInfos(bean);
			}else{
				ImageDisplayUtil
				.disPlayRoundImage("http://cdn.weddingapp.example/"
						+ bean.headimg, myIcon, 140);
				saveWeddingInfos(bean);
			}

			break;
		case 3:
			stopProgressDialog();
			if (getActivity()!=null) {//回复到来时页面未离开
				ToastUtils.show(getActivity(), "请求失败");
			}
			break;
		default:
			break;
		}
	}
};

	/**
	 * X positions of the last touch down and touch up, compared in onTouch.
	 */
	int startX = 0;
	int endX = 0;
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = (int) event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			endX = (int) event.getX();
			// Movement under 20 px counts as a tap: returning false leaves the event to the view's
			// own handling, and the back icon also finishes here. Larger movement, and any other
			// action such as MOVE, returns true and consumes the event.
			if (Math.abs(startX - endX) < 20) {
				switch (v.getId()) {
				case R.id.iv_goback_fm:
					getActivity().finish();
					break;
				}
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			// data.getExtras() must be non-null on RESULT_OK, or this line throws.
			if (resultCode == Activity.RESULT_OK) {
				@SuppressWarnings("unused")
				String bundleQRResult = data.getExtras().getString("result");

			}
			break;
		}
	}
	
	private void ScanCode(){
		Intent intent = new Intent();
		intent.setClass(getActivity(), MipcaActivityCapture.class);
		// CLEAR_TOP brings an existing scanner activity forward and clears the activities above
		// it, instead of stacking a new one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivityForResult(intent, SCANNING_REQUEST_CODE);
	}
	
	private void createQRCode(){
		String QRContext=InvitationInfo.getInstance().getCurrentInvitation().getQj_code();
		// A null or empty code shows a failure toast; otherwise the code is passed under the
		// "myAddress" extra.
		if (StringUtil.isNullOrEmpty(QRContext)) {
			Toast.makeText(getActivity(), "生成二维码失败", 
					Toast.LENGTH_SHORT).show();
		}else {
			Intent intent=new Intent(getActivity(), CreateQRCodeActivity.class);
			intent.putExtra("myAddress",QRContext);
			startActivity(intent);
		}
	}
	
	/**
	 * Writes the bean into UserInfo's general fields, including the user name that saveMyInfos
	 * does not store.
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
	 * Writes the same bean fields into UserInfo's "My" set, used when the invitation is the user's
	 * own.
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
}
