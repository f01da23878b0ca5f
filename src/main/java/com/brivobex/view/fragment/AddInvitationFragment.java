/*
 * Shows one tile for adding an invitation, which opens CreateInvitationActivity when tapped or
 * when showNext runs, while showPre opens MyFeedBackActivity. Both overrides of SlideBaseFragment
 * log a MobclickAgent event before starting their activity.
 */
package com.brivobex.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralderex.invitations.R;
import com.brivobex.base.SlideBaseFragment;
import com.brivobex.utils.CommonUtils;
import com.brivobex.view.ui.CreateInvitationActivity;
import com.brivobex.view.ui.MyFeedBackActivity;
import com.umeng.analytics.MobclickAgent;

public class AddInvitationFragment extends SlideBaseFragment {

	private View BaseView;
	private ImageView add_fai_iv;
	public Context context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's own layout parameters are not applied
		// until the fragment's container adds the view.
		BaseView = inflater.inflate(R.layout.fragment_add_icon, null);
		init();
		// The fragment itself, a SlideBaseFragment, receives the root view's touches.
		BaseView.setOnTouchListener(this);
		return BaseView;
	}

	private void init() {
		add_fai_iv = (ImageView) BaseView.findViewById(R.id.add_fai_iv);
		BaseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.turnTo(getActivity(), CreateInvitationActivity.class);
			}
		});
	}

	@Override
	public void showNext() {
		MobclickAgent.onEvent(context, "ue3");
		Intent intent = new Intent(getActivity(),
				CreateInvitationActivity.class);
		startActivity(intent);
		// Applied right after startActivity so the new screen uses these enter and exit animations
		// instead of the default transition.
		getActivity().overridePendingTransition(R.anim.tran_next_in,
				R.anim.tran_next_out);
	}

	@Override
	public void showPre() {
		MobclickAgent.onEvent(context, "ue4");
		Intent intent = new Intent(getActivity(), MyFeedBackActivity.class);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.tran_pre_in,
				R.anim.tran_pre_out);
	}
}
