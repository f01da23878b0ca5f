/*
 * Shows one invitation as a page: its cover image, sent and reply counts, reply status, a label,
 * and actions for the map, replying, hiding and a "more" dialog. onStart rebuilds every view
 * binding and the dialog, and loads the cover only once the page is visible, using the state flag
 * that setUserVisibleHint keeps. Before each move to another screen, the invitation is stored as
 * the current one in the InvitationInfo singleton. Hiding goes through
 * ChangeInvitationStateAction, and its Handler updates the shared lists and calls Refresh on the
 * host activity.
 */
package com.brivobex.view.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.ChangeInvitationStateAction;
import com.brivobex.base.BaseFragment;
import com.brivobex.base.InvitationInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.homeinterface.RefreshHome;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.LogUtil;
import com.brivobex.view.ui.AddWishListActivity;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.InvitationStateActivity;
import com.brivobex.view.ui.LiveShowActivity;
import com.brivobex.view.ui.ReplyInvitationActivity;
import com.brivobex.view.ui.SelectSendModeActivity;
import com.brivobex.view.ui.ShowQrcodeActivity;
import com.brivobex.view.ui.WishListActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

/**
 * @文件名:SlideInvitationFragment.java
 * @描述:请柬详情 fragment
 */
@SuppressLint("ValidFragment")
public class SlideInvitationFragment extends BaseFragment {

	/**
	 * The invitation this page shows, given once in the constructor; every label, click rule and
	 * request below reads it.
	 */
	private InvitationDetail info;
	private View baseView;
	private Button send_iv;
	private Button all_re_iv;
	private Button wish_iv;
	private ImageView invitation_sf_iv;
	private TextView lable_tv;
	private Button more_iv;
	private LinearLayout other_in_ly;
	private LinearLayout invitation_bottom_bar;
	private ProgressBar progressBar;
	private LinearLayout live_lable_iv;
	private LinearLayout map_lable_iv;
	private LinearLayout reply_lable_iv;
	private LinearLayout hide_lable_iv;
	/**
	 * Built in init with a Handler that receives the outcome of the hide requests sent from the
	 * page and from the dialog.
	 */
	private ChangeInvitationStateAction cia;
	/**
	 * Set to the host activity in onCreateView and used as the context for the analytics event in
	 * the dialog.
	 */
	public Context context;
	private ImageView replay_icon_iv;
	private TextView  replay_text_tv;
	private Dialog dialog;
    /**
     * The last visibility hint. onStart reads it so a page that became visible before its views
     * were bound still loads its image.
     */
    private Boolean state=false;
	/**
	 * Takes the invitation directly rather than through arguments; the class-level SuppressLint
	 * silences the lint check on this constructor.
	 */
	public SlideInvitationFragment(InvitationDetail info){
		this.info=info;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context=getActivity();
		baseView = inflater.inflate(R.layout.fragment_invitation, container, false);
		return baseView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Order matters: init binds invitation_sf_iv, progressBar and cia, which initData and the
		// dialog's hide actions then use.
		init();
		InitDialog();
        if(state){
            initData();
        }
	}
	@Override
	public void onStop() {
		super.onStop();
		// Dialog.dismiss does nothing on a dialog that is not showing, so this also runs when the
		// dialog was never opened.
		DismissDialog();
	}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager the hint can arrive before the view exists. For example, with true and
        // getView() null, nothing loads here, and onStart later sees state true and calls
        // initData.
        state=isVisibleToUser;
        if(isVisibleToUser && getView() != null){
            initData();
        }
    }

    private void init() {

		// Case 0 is success and case 3 carries a text in msg.obj to show; any other what value is
		// ignored.
		cia=new ChangeInvitationStateAction(new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 0:
						// Sets status 1 on the matching entry in the shared details list. It then
						// clears the show and hide lists to null and calls each getter straight
						// after, before telling the user and refreshing. The cast on the refresh
						// line throws ClassCastException unless the host activity implements
						// RefreshHome.
						InvitationInfo.getInstance().getInvitationDetails().get(InvitationInfo.getInstance().GetStation(info)).setStatus(1);
						InvitationInfo.getInstance().setShowInvitationDetails(null);
						InvitationInfo.getInstance().getShowInvitationDetails();
						InvitationInfo.getInstance().setHideInvitationDetails(null);
						InvitationInfo.getInstance().getHideInvitationDetails();
						CommonUtils.showLongToast(getActivity(), "请柬已隐藏，请在请柬管理中查看");
						((RefreshHome)getActivity()).Refresh();
									break;
					case 3:
						CommonUtils.showLongToast(getActivity(),msg.obj.toString());
						break;
				}
			}
		});
		
		send_iv=(Button) baseView.findViewById(R.id.send_iv);
		send_iv.setText(info.getInvitation_sum());
		all_re_iv=(Button) baseView.findViewById(R.id.all_re_iv);
		all_re_iv.setText(info.getReply_num());
		invitation_bottom_bar=(LinearLayout) baseView.findViewById(R.id.invitation_bottom_bar);
		other_in_ly=(LinearLayout) baseView.findViewById(R.id.other_in_ly);
		replay_icon_iv=(ImageView) baseView.findViewById(R.id.replay_icon_iv);
		replay_text_tv=(TextView) baseView.findViewById(R.id.replay_text_tv);

		// "0" means not yet replied and shows the reply prompt in the no_replay colour. "1" to "4"
		// each set their own text and icon. Any other value, null included, leaves the layout's
		// defaults.
		if ("0".equals(info.getConfirm_reply())){
			replay_icon_iv.setImageResource(R.drawable.chen_replay);
			replay_text_tv.setTextColor(getResources().getColor(R.color.no_replay));
			replay_text_tv.setText("回复 ");
		}else{
			if ("1".equals(info.getConfirm_reply())){
				replay_text_tv.setText("参加");
				replay_icon_iv.setImageResource(R.drawable.replayed_ok);
			}
			if ("2".equals(info.getConfirm_reply())){
				replay_icon_iv.setImageResource(R.drawable.replayed_donot);
				replay_text_tv.setText("未定");
			}
			if ("3".equals(info.getConfirm_reply())){
				replay_text_tv.setText("抱歉");
				replay_icon_iv.setImageResource(R.drawable.replayed_no);
			}
			if ("4".equals(info.getConfirm_reply())){
				replay_text_tv.setText("已签到");
				replay_icon_iv.setImageResource(R.drawable.replayed_no);
			}
		}

		map_lable_iv=(LinearLayout) baseView.findViewById(R.id.map_lable_iv);
		hide_lable_iv=(LinearLayout) baseView.findViewById(R.id.hide_lable_iv);
		live_lable_iv=(LinearLayout) baseView.findViewById(R.id.live_lable_iv);
		live_lable_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
            CommonUtils.turnTo(getActivity(), LiveShowActivity.class);

			}
		});
		//屏蔽直播功能
		live_lable_iv.setVisibility(View.GONE);

		reply_lable_iv=(LinearLayout) baseView.findViewById(R.id.reply_lable_iv);
		// Own invitations get the bottom bar and received ones get other_in_ly; DismissDialog
		// restores the same choice.
		if(info.getIsMy()){
			invitation_bottom_bar.setVisibility(View.VISIBLE);
			other_in_ly.setVisibility(View.GONE);
		}else{
			invitation_bottom_bar.setVisibility(View.GONE);
			other_in_ly.setVisibility(View.VISIBLE);
		}
		// The invitation is stored as current before the dialog opens, because the live entry in
		// the dialog reads it back from the singleton.
		invitation_bottom_bar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvitationInfo.getInstance().setCurrentInvitation(info);
				ShowDialog();
			}
		});
		invitation_sf_iv=(ImageView) baseView.findViewById(R.id.invitation_sf_iv);
		progressBar=(ProgressBar) baseView.findViewById(R.id.progressBar);
		lable_tv=(TextView) baseView.findViewById(R.id.lable_tv);
		// getIsDemo is a Boolean that may be null, so it is checked before unboxing. A demo label
		// takes precedence and keeps the layout's colours.
		if(info.getIsDemo()!=null&&info.getIsDemo()){
			lable_tv.setText("DEMO");
		}else{
			if(info.getIsMy()){
				lable_tv.setText("我创建的请柬");
				lable_tv.setTextColor(getResources().getColor(R.color.my_create_text));
				lable_tv.setBackgroundColor(getResources().getColor(R.color.my_create_bg));
			}else{
				lable_tv.setText("我收到的请柬");
				lable_tv.setTextColor(getResources().getColor(R.color.invite_my_text));
				lable_tv.setBackgroundColor(getResources().getColor(R.color.invite_my_bg));
			}
		}
		reply_lable_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only "0" and "2" may still reply. As in init, a missing value is none of them.
				if("0".equals(info.getConfirm_reply())||"2".equals(info.getConfirm_reply())){
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", info);
					InvitationInfo.getInstance().setCurrentInvitation(info);
					CommonUtils.turnTo(getActivity(), ReplyInvitationActivity.class, bundle);
				}else{
					CommonUtils.showShortToast(getActivity(), "请柬已回复");
				}
			}
		});
		map_lable_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InvitationInfo.getInstance().setCurrentInvitation(info);
				try {
					// Intent.getIntent can throw on a bad URI, and startActivity throws when no
					// installed app handles the map intent. Either way the catch opens the web
					// geocoder page in a browser with the same place text.
					Intent intent = Intent.getIntent("intent://map/geocoder?address="+info.getQj_place()+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
	                startActivity(intent);
	            } catch (Exception e) {
	                Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                Uri content_url = Uri.parse("http://api.map.baidu.com/geocoder?address=+ "+info.getQj_place()+"&output=html&src=yourCompanyName|yourAppName");
	                intent.setData(content_url);
	                startActivity(intent);                  
	            }
			}
		});

		hide_lable_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for state "1" on this invitation's id. The result arrives later in the
				// Handler built above, not here.
				cia.ChangeInvitationState("" + info.getQj_id(), "1");
			}
		});
		invitation_sf_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an unreplied "0" forces the reply screen, with a toast. Every other value,
				// including "2" and null, opens the detail screen.
				if("0".equals(info.getConfirm_reply())){
					Bundle bundle = new Bundle();
    				bundle.putSerializable("info", info);
					InvitationInfo.getInstance().setCurrentInvitation(info);
        			CommonUtils.turnTo(getActivity(), ReplyInvitationActivity.class,bundle);
        			CommonUtils.showLongToast(getActivity(), "需回复完请柬才能查看其余功能");
				}else{
					InvitationInfo.getInstance().setCurrentInvitation(info);
					CommonUtils.turnTo(getActivity(), InvitationDetailActivity.class);
				}

			}
		});

	}

	/**
	 * Hides the page content behind the dialog; DismissDialog undoes this.
	 */
	protected void ShowDialog() {
		dialog.show();
		lable_tv.setVisibility(View.GONE);
		invitation_sf_iv.setVisibility(View.INVISIBLE);
		invitation_bottom_bar.setVisibility(View.GONE);
		other_in_ly.setVisibility(View.GONE);
	}

	/**
	 * Shows again only the bar chosen for this side in init, so a received invitation never gets
	 * the owner's bar back. It is reached from onStop, from cancelling, and from each close path
	 * in the dialog.
	 */
	protected void DismissDialog() {
		lable_tv.setVisibility(View.VISIBLE);
		invitation_sf_iv.setVisibility(View.VISIBLE);
		if(info.getIsMy()){
			invitation_bottom_bar.setVisibility(View.VISIBLE);
		}else{
			other_in_ly.setVisibility(View.VISIBLE);
		}
		dialog.dismiss();
	}

	private void InitDialog() {
		// A new Dialog is built on every onStart and replaces the last one, which onStop has
		// already dismissed.
		dialog = new Dialog(getActivity(), R.style.dialog);
		// Back-key or outside cancels skip the click handlers, so this listener restores the views
		// that ShowDialog hid.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				DismissDialog();
			}
		});
		View dialog_view = View.inflate(getActivity(), R.layout.invitation_more, null);
		dialog.setContentView(dialog_view);
		LinearLayout all_layout = (LinearLayout) dialog_view.findViewById(R.id.all_layout);
		all_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
			}
		});
		LinearLayout layout = (LinearLayout) dialog_view.findViewById(R.id.bg_ly);
		all_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
			}
		});
		ImageView close_iv=(ImageView) dialog_view.findViewById(R.id.close_iv);
		close_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
			}
		});
		LinearLayout hide_List_ly=(LinearLayout) dialog_view.findViewById(R.id.hide_List_ly);
		hide_List_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
				// The dialog is closed before the request. The outcome comes through the same
				// Handler as the page's hide action.
				cia.ChangeSelfState(""+info.getQj_id(), "1");
			}
		});
	LinearLayout scan_code_ly=(LinearLayout) dialog_view.findViewById(R.id.scan_code_ly);
		scan_code_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
				InvitationInfo.getInstance().setCurrentInvitation(info);
				CommonUtils.turnTo(getActivity(), ShowQrcodeActivity.class);
			}
		});
		LinearLayout live_List_ly=(LinearLayout) dialog_view.findViewById(R.id.live_List_ly);
		live_List_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Despite the log text, this entry opens CreateInvitationActivity with the current
			    // invitation taken from the singleton, which was set when the bottom bar opened
			    // the dialog.
			    LogUtil.log("现场直播", "现场直播入口点击");
				DismissDialog();
				Bundle bundle = new Bundle();
				bundle.putSerializable("info", InvitationInfo.getInstance().getCurrentInvitation());
				CommonUtils.turnTo(getActivity(), CreateInvitationActivity.class,bundle);
			}
		});
		LinearLayout manage_in_ly=(LinearLayout) dialog_view.findViewById(R.id.manage_in_ly);
		manage_in_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
                InvitationInfo.getInstance().setCurrentInvitation(info);
				CommonUtils.turnTo(getActivity(), InvitationStateActivity.class);
			}
		});
		LinearLayout hide_in_ly=(LinearLayout) dialog_view.findViewById(R.id.hide_in_ly);
		hide_in_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other entries, this one does not close the dialog. The success path
				// refreshes the host through the Handler.
				cia.ChangeInvitationState("" + info.getQj_id(), "1");
			}
		});

		TextView send_tv=(TextView) dialog_view.findViewById(R.id.send_tv);
		// The label matches what send_code_ly does below: resend for the owner, reply for a guest.
		if(info.getIsMy()){
			send_tv.setText("再次发送");
		}else{
			send_tv.setText("请柬回复");
		}
		LinearLayout send_code_ly=(LinearLayout) dialog_view.findViewById(R.id.send_code_ly);
		send_code_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
				InvitationInfo.getInstance().setCurrentInvitation(info);
                // Owners pick a send mode. Guests go to the reply screen with the invitation in
                // the bundle, and an analytics event is recorded first.
                if (info.getIsMy()){
                    CommonUtils.turnTo(getActivity(), SelectSendModeActivity.class);
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("info", info);
					MobclickAgent.onEvent(context, "ue1");
                    CommonUtils.turnTo(getActivity(), ReplyInvitationActivity.class, bundle);
                }

			}
		});
		LinearLayout wish_List_ly=(LinearLayout) dialog_view.findViewById(R.id.wish_List_ly);
		wish_List_ly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DismissDialog();
                InvitationInfo.getInstance().setCurrentInvitation(info);
                // Owners edit the wish list and guests only view it; both read the current
                // invitation stored just above.
                if(info.getIsMy()){
                    CommonUtils.turnTo(getActivity(), AddWishListActivity.class);
                }else{
                    CommonUtils.turnTo(getActivity(), WishListActivity.class);
                }

			}
		});

	}
	
	/**
	 * Caches the cover on disk and in memory, honours EXIF orientation, and decodes with RGB_565,
	 * which uses 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private void initData() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
	    .cacheOnDisk(true).considerExifParams(true).cacheInMemory(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)   
	    .build();		
		// setUserVisibleHint can call this after the view exists but before onStart has run init,
		// when the image view is still null. Loading then waits for onStart.
		if (invitation_sf_iv != null) {
			// The spinner shows while loading and hides on both failure and completion, so neither
			// outcome leaves it spinning.
			ImageLoader.getInstance().displayImage("http://images.example/"+info.getQj_photo(), invitation_sf_iv, options,new SimpleImageLoadingListener(){  
				   @Override  
				   public void onLoadingStarted(String imageUri, View view) {  
					   progressBar.setVisibility(View.VISIBLE);  
				   }  
				   @Override  
				   public void onLoadingFailed(String imageUri, View view,  
				    FailReason failReason) {  
				    progressBar.setVisibility(View.GONE);  
				   }  
				  
				   @Override  
				   public void onLoadingComplete(String imageUri, View view,  
				    Bitmap loadedImage) {  
				    progressBar.setVisibility(View.GONE);  
				   }  
				}); 
		}

	}

	@Override
	public void onDestroy() {
		// Adds nothing beyond the base class; the dialog is already dismissed in onStop.
		super.onDestroy();
	}

}
