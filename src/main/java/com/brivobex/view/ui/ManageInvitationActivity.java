/*
 * Lists the invitations from InvitationInfo's hidden list in an XListView with both pull gestures
 * turned off. Tapping any row slides a bottom popup menu up over the root layout, and tapping the
 * menu's content closes it. The adapter reads the singleton on every call instead of keeping a
 * copy, so each row shows whatever the list holds when that row is drawn. The title button opens
 * CreateInvitationActivity and finishes this screen.
 */
package com.brivobex.view.ui;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.InvitationInfo;
import com.brivobex.base.UserInfo;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.DateUtil;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.LogUtil;
import com.brivobex.utils.XListView;

/**
 * 管理请柬页面
 *
 */
public class ManageInvitationActivity extends BaseActivity implements View.OnClickListener{
	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;
	private Button next_ci_btn;
	private XListView manage_mi_lv;
	/**
	 * The root view inflated in onCreate, kept as the anchor that showAtLocation needs.
	 */
	private View parentView;
	private PopupWindow pop = null;
	private View ll_popup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated by hand instead of by resource id so the root reference is
		// available to the popup.
		parentView = View.inflate(this, R.layout.activity_manage_invitation, null);
		setContentView(parentView);
		init();		
	}

	@Override
	protected void init() {
		
		//出现底部菜单
		pop = new PopupWindow(this);
		// The popup content is inflated once and reused on every tap; ll_popup is the inner part
		// that gets the slide-in animation.
		View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);
		ll_popup = view.findViewById(R.id.ll_popup);
		pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable combined with setOutsideTouchable lets a touch outside the popup
		// dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		//隐藏底部菜单
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				// Clears the finished slide-in so the next tap starts the animation from the
				// beginning.
				ll_popup.clearAnimation();
			}
		});
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(this);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText(R.string.manage_invitation);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setOnClickListener(this);
		next_ci_btn.setText(R.string.add_invitation);
		// Replaces the listener set two lines above; after opening the create screen this activity
		// finishes, so Back does not return here.
		next_ci_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CommonUtils.turnTo(ManageInvitationActivity.this, CreateInvitationActivity.class);
				finish();
			}
		});
		
		manage_mi_lv = (XListView) findViewById(R.id.manage_mi_lv);
		// Both pull gestures are disabled, which is why the listener's callbacks below can stay
		// empty.
		manage_mi_lv.setPullLoadEnable(false);
		manage_mi_lv.setPullRefreshEnable(false);
		manage_mi_lv.setAdapter(new invitationAdapter());
		manage_mi_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
			}
		});
		//List点击弹出底部菜单
		manage_mi_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The animation starts before the popup is shown, and the popup is anchored at the
				// bottom of the root view with zero offsets.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(ManageInvitationActivity.this,R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});
	}
	
	/**
	 * 请柬适配器
	 *
	 */
	class invitationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is the size of the hidden list at the moment of the call.
			return InvitationInfo.getInstance().getHideInvitationDetails().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the invitation object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			LogUtil.log("time",InvitationInfo.getInstance().getHideInvitationDetails().get(position).getBegintime()+"");
			// Inflates a row and caches its views in a ViewHolder only when there is no recycled
			// view; recycled rows reuse the cached holder through the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ManageInvitationActivity.this, R.layout.invitation_item, null);
				viewHolder.invitation_photo = (ImageView) convertView.findViewById(R.id.invitation_photo);
				viewHolder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
				viewHolder.adress_tv = (TextView) convertView.findViewById(R.id.adress_tv);
				viewHolder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
				viewHolder.year_tv = (TextView) convertView.findViewById(R.id.year_tv);
				convertView.setTag(viewHolder);
			}
			viewHolder = (ViewHolder) convertView.getTag();
            // Every row shows the current user's head image, appended to a fixed base address,
            // rather than an image specific to the invitation.
            ImageDisplayUtil.disPlayImage("http://images.example/"+UserInfo.getInstance().getHeadimg(), viewHolder.invitation_photo);
    		// The title shows the invitation's type and remark joined by "&".
    		viewHolder.name_tv.setText(InvitationInfo.getInstance().getHideInvitationDetails().get(position).getType() + 
    				"&" +InvitationInfo.getInstance().getHideInvitationDetails().get(position).getRemark());
    		viewHolder.adress_tv.setText(InvitationInfo.getInstance().getHideInvitationDetails().get(position).getQj_place());
    		// begintime is a String parsed with Long.valueOf, so a non-numeric value throws
    		// NumberFormatException here; month and day share one view joined by "/ ", and the
    		// year goes in its own view.
    		viewHolder.time_tv.setText(DateUtil.getMonth(Long.valueOf(InvitationInfo.getInstance().getHideInvitationDetails().get(position).getBegintime()))
    				+ "/ " +DateUtil.getDay(Long.valueOf(InvitationInfo.getInstance().getHideInvitationDetails().get(position).getBegintime())));
    		viewHolder.year_tv.setText(DateUtil.getYear(Long.valueOf(InvitationInfo.getInstance().getHideInvitationDetails().get(position).getBegintime())));
			return convertView;
		}
		
	}
	
	/**
	 * Holds the row's views so findViewById runs only once per inflated row.
	 */
	class ViewHolder{
		ImageView invitation_photo;
		TextView adress_tv,name_tv,time_tv,year_tv;
	}

	@Override
	protected void RequestData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commontitle_it_im:
			finish();
			break;

		default:
			break;
		}
	}

}
