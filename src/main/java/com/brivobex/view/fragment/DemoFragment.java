/*
 * Shows a single demo slide that, each time its view is created, installs a sample invitation
 * marked as demo as the shared current invitation, so screens opened from here show demo content.
 * Tapping the layout opens the invitation detail screen. The base fragment's slide gestures call
 * showNext for the demo detail screen or showPre for the feedback screen, each with its own
 * transition animation.
 */
package com.brivobex.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.SlideBaseFragment;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.ui.DemoDetailActivity;
import com.brivobex.view.ui.InvitationDetailActivity;
import com.brivobex.view.ui.MyFeedBackActivity;

public class DemoFragment extends SlideBaseFragment {
	private View BaseView;
	private RelativeLayout lay;
	private TextView lable_tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		BaseView =inflater.inflate(R.layout.activity_demo, null);
		init();
		return BaseView;
	}

	private void init() {
		lay =(RelativeLayout)BaseView.findViewById(R.id.lay);
		
		lable_tv =(TextView)BaseView.findViewById(R.id.lable_tv);
		lable_tv.setText("DEMO");
		
		// This is rebuilt on every view creation, so coming back to this slide replaces whatever
		// invitation was current. The begin time is in seconds, since OtherDetailFragment compares
		// it with currentTimeMillis()/1000. OtherDetailFragment also parses the user id with
		// Integer.parseInt.
		InvitationDetail info=new InvitationDetail();
		info.setType("王美玲");
		info.setRemark("陈志强");
		info.setQj_place("北京柏悦酒店");
		// With the demo flag set, OtherDetailFragment skips its page request in onCreate, and its
		// feature links open the create-invitation dialog.
		info.setIsDemo(true);
		info.setBegintime(1341547200L);
		info.setIsMy(false);
		info.setQj_id(20);
		info.setQj_code("http://www.weddingapp.example/");
		info.setUser_id(String.valueOf(UserInfo.getInstance().getUserId()));
		InvitationInfo.getInstance().setCurrentInvitation(info);
		// Touches go to the fragment itself as its OnTouchListener, alongside the click listener
		// below.
		lay.setOnTouchListener(this);
		lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(getActivity(), InvitationDetailActivity.class);
			}
		});
	}

	@Override
	public void showNext() {
		Intent intent=new Intent(getActivity(), DemoDetailActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);	
	}


	@Override
	public void showPre() {
		Intent intent=new Intent(getActivity(), MyFeedBackActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.tran_pre_in, R.anim.tran_pre_out);	
	}
	
}
