/*
 * Binds the posts in a FriendGroupResponse's list to feed rows showing avatar, nickname, time,
 * text, a photo grid, up to two comments, and praise and comment counts. A post's owner gets a
 * delete button that opens one shared confirmation dialog; confirming sends a delete request
 * through CircleSupportAction and drops the post locally. A praise tap sends a request whose
 * reply, tagged with the tapped post, reaches the shared handler, which updates that post's praise
 * fields, passes the whole response to MomentsFragment.setBean and redraws. Tapping the comment
 * icon opens FriendGroupBPActivity with the whole response and the row position.
 */
package com.brivobex.view.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.CircleSupportAction;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.utils.ToastUtils;
import com.brivobex.view.fragment.MomentsFragment;
import com.brivobex.view.ui.FriendGroupBPActivity;
import com.brivobex.widget.NoScrollingGridView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FriendGroupAdapter extends BaseAdapter {
	private FriendGroupResponse fBean = null;
	private Context ct;
	/**
	 * Swaps in a new response and tells observers both that the data changed and that it is
	 * invalid. The new response must be non-null, since getCount reads its list without checking
	 * it.
	 */
	public void UpdateAdapter(FriendGroupResponse fBean){
		this.fBean=fBean;
		this.notifyDataSetChanged();
		this.notifyDataSetInvalidated();
	}
	public FriendGroupAdapter(FriendGroupResponse fBean, Context ct) {
		this.fBean = fBean;
		this.ct = ct;
	}

	@Override
	public int getCount() {
		// An absent list counts as no rows, but fBean itself must be non-null.
		return fBean.list == null ? 0 : fBean.list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are identified only by position: getItem returns the position and every id is 0.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Shared across rows, so after each getView it refers to the most recently bound row.
	 */
	Holder holder;
	//待删除条目的位置
	private int deleteIndex = -1;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder=new Holder();
			convertView = LayoutInflater.from(ct).inflate(R.layout.activity_friendgroup_item, parent, false);
			holder .fcv_icon_afi= (ImageView) convertView.findViewById(R.id.fcv_icon_afi);//头像
			holder .iv_moment_dele= (ImageView) convertView.findViewById(R.id.iv_moment_dele);//删除按钮   
			// The delete listener is attached once per inflated view. It reads the row's position
			// from the button's tag at tap time, and each bind resets that tag, so a recycled view
			// deletes the row it currently shows.
			holder .iv_moment_dele.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteIndex = (Integer) v.getTag();
					// The dialog is built on the first tap and then reused. Its OK listener reads
					// the deleteIndex field when pressed, so it acts on the row whose delete
					// button was tapped last.
					if(alertDialog==null){
						alertDialog = new AlertDialog.Builder(ct).create();
						View view = LayoutInflater.from(ct).inflate(R.layout.home_detele_dialog,null);
						TextView cancel = (TextView) view.findViewById(R.id.home_detele_cancel);
						TextView ok = (TextView) view.findViewById(R.id.home_detele_o);
						cancel.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								alertDialog.cancel();
							}});
						ok.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// The request goes out with the shared handler, whose delete
								// replies (what 0 or 3) only show a toast. The post is removed
								// from the list and the list is redrawn at once, without waiting
								// for the server's answer.
								int userId = UserInfo.getInstance().getUserId();
								CircleSupportAction ca=new CircleSupportAction(handler);
								ca.CircleDeleteItem(userId,fBean.list.get(deleteIndex).circle_id);
								if(fBean.list.get(deleteIndex)!=null){
									fBean.list.remove(deleteIndex);
								}	
								notifyDataSetChanged();
								alertDialog.dismiss();
							}});
						// The custom view is set after show(), because the dialog installs its own
						// content when first shown and would replace a view set earlier.
						alertDialog.show();
						alertDialog.setContentView(view);
					}else{
						alertDialog.show();
					}
				}
			});
			holder .tv_nickname_afi= (TextView) convertView.findViewById(R.id.tv_nickname_afi);//用户昵称
			holder .tv_time_afi= (TextView) convertView.findViewById(R.id.tv_time_afi);//发送时间
			holder .tv_content_afi= (TextView) convertView.findViewById(R.id.tv_content_afi);//内容
			holder .nsgv_pic_afi= (NoScrollingGridView) convertView.findViewById(R.id.nsgv_pic_afi);//图片展示
			holder .ll_comment_afi= (LinearLayout) convertView.findViewById(R.id.ll_comment_afi);//布局的整体
			holder .rl_comment_one= (RelativeLayout) convertView.findViewById(R.id.rl_comment_one);//评论1的布局
			holder .tv_nickname_one= (TextView) convertView.findViewById(R.id.tv_nickname_one);//评论1用户昵称
			holder .tv_comment_one= (TextView) convertView.findViewById(R.id.tv_comment_one);//评论1内容
			holder .rl_comment_two= (RelativeLayout) convertView.findViewById(R.id.rl_comment_two);//评论2的布局
			holder .tv_nickname_two= (TextView) convertView.findViewById(R.id.tv_nickname_two);//评论2用户昵称
			holder .tv_comment_two= (TextView) convertView.findViewById(R.id.tv_comment_two);//评论2内容
			holder .tv_surplus= (TextView) convertView.findViewById(R.id.tv_surplus);//共计评论总数
			holder .iv_zan= (ImageView) convertView.findViewById(R.id.iv_redheart_fbh);//点赞按钮
			holder .iv_comment= (ImageView) convertView.findViewById(R.id.iv_edit_fbh);//评论按钮
			holder .tv_zan= (TextView) convertView.findViewById(R.id.tv_support_fbh);//点赞量
			holder .tv_comment= (TextView) convertView.findViewById(R.id.tv_commentunm_fbh);//评论量
			holder .more_ly= (RelativeLayout) convertView.findViewById(R.id.more_ly);//更多控件
			convertView.setTag(holder);
		} else {
			holder=(Holder) convertView.getTag();
		}
		//显示用户昵称
		holder .tv_nickname_afi.setText(fBean.list.get(position).user_name);
		//发送时间
		Long myTime; 
		// A missing time becomes 0; a value that is not a decimal long makes Long.valueOf throw
		// NumberFormatException.
		if ((fBean.list.get(position).circle_time) == null) {
			 myTime = (long) 0;
		} else {
			 myTime = Long.valueOf(fBean.list.get(position).circle_time);
		}
		// For a circle_id of "-1" the more area is hidden, and the delete check below also
		// excludes such posts.
		if("-1".equals(fBean.list.get(position).getCircle_id())){
			holder .more_ly.setVisibility(View.GONE);
			
		}else{
			holder .more_ly.setVisibility(View.VISIBLE);
		}
		holder .tv_time_afi.setText(CommonUtils.FormatTime(myTime)); 
		// Stores the current position for the delete listener set at inflation.
		holder .iv_moment_dele.setTag(position);
		// The delete button shows only on the signed-in user's own posts, found by comparing
		// user_id as a string with the numeric user id. Their avatar comes from the local helper,
		// while other users' avatars load as a 140-size thumbnail built from the post's avatar
		// path. Both branches set the button's visibility because views are recycled.
		if(fBean.list.get(position).user_id.equals(String.valueOf(UserInfo.getInstance().getUserId())) && !"-1".equals(fBean.list.get(position).getCircle_id())){
			holder .iv_moment_dele.setVisibility(View.VISIBLE); 
			ImageDisplayUtil.disPlayMyOwnRoundImage(holder .fcv_icon_afi);
		}else{
			ImageDisplayUtil.disPlayRoundImage("http://images.example/" + fBean.list.get(position).avatar+"_thumb",holder .fcv_icon_afi, 140);
			holder .iv_moment_dele.setVisibility(View.GONE);
		}
		//判断是否显示内容
		if (StringUtil.isNullOrEmpty(fBean.list.get(position).circle_content)) {
			holder .tv_content_afi.setVisibility(View.GONE);
		} else {
			holder .tv_content_afi.setVisibility(View.VISIBLE);
			holder .tv_content_afi.setText(fBean.list.get(position).circle_content);
		}
		// Four photos are laid out two by two; any other non-zero count uses three columns, so
		// five photos fill two rows of three.
		if (Integer.parseInt("" + fBean.list.get(position).circle_photo.size()) > 0) {
			holder .nsgv_pic_afi.setVisibility(View.VISIBLE);
			if (fBean.list.get(position).circle_photo.size() == 4) {
				holder .nsgv_pic_afi.setNumColumns(2);
			} else {
				holder .nsgv_pic_afi.setNumColumns(3);
			}
			// A new grid adapter is made on every bind. It gets the shared handler, where a 500
			// message carries the image width in arg1 and its grid in obj.
			MyCircleItemGridAdapter myCircle = new MyCircleItemGridAdapter(
					fBean.list.get(position).circle_photo, ct,
					fBean.list.get(position).circle_id, handler);
			holder .nsgv_pic_afi.setAdapter(myCircle);
			// 禁用图片网格自身的点击状态
			holder .nsgv_pic_afi.setClickable(false);
			holder .nsgv_pic_afi.setPressed(false);
			holder .nsgv_pic_afi.setEnabled(false);
			
		} else {
			holder .nsgv_pic_afi.setVisibility(View.GONE);
		}
		// 评论个数
		if (fBean.list.get(position).commentlist == null) {
			holder .rl_comment_one.setVisibility(View.GONE);
			holder .rl_comment_two.setVisibility(View.GONE);
			holder .tv_surplus.setVisibility(View.GONE);
			holder .ll_comment_afi.setVisibility(View.GONE);
		} else if (Integer.parseInt(fBean.list.get(position).commentlist.data
				.size()
				+ "") == 0) {
			holder .rl_comment_one.setVisibility(View.GONE);
			holder .rl_comment_two.setVisibility(View.GONE);
			holder .tv_surplus.setVisibility(View.GONE);
			holder .ll_comment_afi.setVisibility(View.GONE);
		} else {
			holder .ll_comment_afi.setVisibility(View.VISIBLE);
			// 第一条评论的显示
			if (Integer.parseInt(fBean.list.get(position).commentlist.data
					.size()
					+ "") > 0) {
				holder .rl_comment_one.setVisibility(View.VISIBLE);
				String comment = fBean.list.get(position).commentlist.data
						.get(0).cc_content;
				String nickname = fBean.list.get(position).commentlist.data
						.get(0).user_name;
				holder .tv_nickname_one.setText(nickname + ":");
				holder .tv_comment_one.setText(comment);
			} else {
				holder .rl_comment_one.setVisibility(View.GONE);
			}

			// 第二条评论的显示
			if (Integer.parseInt(fBean.list.get(position).commentlist.data
					.size()
					+ "") > 1) {
				holder .rl_comment_two.setVisibility(View.VISIBLE);
				String comment = fBean.list.get(position).commentlist.data
						.get(1).cc_content;
				String nickname = fBean.list.get(position).commentlist.data
						.get(1).user_name;


				holder .tv_nickname_two.setText(nickname + ":");
				holder .tv_comment_two.setText(comment);
			} else {
				holder .rl_comment_two.setVisibility(View.GONE);
			}

			// 评论总数的显示
			if ((Integer.parseInt(fBean.list.get(position).commentlist.data
					.size()
					+ "")) > 2) {
				holder .tv_surplus.setVisibility(View.VISIBLE);
				holder .tv_surplus.setText("共约"
						+ fBean.list.get(position).commentlist.data.size()
						+ "条评论");
			} else {
				holder .tv_surplus.setVisibility(View.GONE);
			}
		}

		// 如果点过赞
		if ("1".equals(fBean.list.get(position).praise_start)) {
			holder .iv_zan.setImageResource(R.drawable.heart_red_two);
		} else {
			holder .iv_zan.setImageResource(R.drawable.heart_red);
		}
		holder .tv_zan.setText(fBean.list.get(position).praise_count);
		holder .tv_comment.setText(fBean.list.get(position).comment_count);

		// Re-set on every bind so the captured position matches the row. Each tap's reply comes to
		// its own handler, which hands it on with that row's post in praiseBean, so a later tap or
		// a delete before the reply cannot move it to another post.
		holder .iv_zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int userId = UserInfo.getInstance().getUserId();
				String userName = UserInfo.getInstance().getUserName();
				final FriendGroupBean praised = fBean.list.get(position);
				String circleId = fBean.list.get(position).circle_id;
				CircleSupportAction ca = new CircleSupportAction(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						praiseBean = praised;
						handler.handleMessage(msg);
					}
				});
				ca.Request(userId , userName , circleId);
			}
		});
		
		// Opens the detail screen for this row; position is captured on each bind, as in the
		// praise listener.
		holder .iv_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				turnTo(position);
			}
		});
		
		
		return convertView;
	}
	/**
	 * The three branches differ only in HeadType: "0" for no photos, "1" for one and "2" for two
	 * or more. Each passes the whole response, serialized, plus the row position, which indexes
	 * that list as it is at the moment of the tap.
	 */
	private void turnTo(final int position){
		FriendGroupBean bean=fBean.list.get(position);
		int photoNumber=bean.circle_photo.size();
			if(photoNumber==0){
				Bundle bundle=new Bundle();
				Intent intent=new Intent(ct,FriendGroupBPActivity.class);
				bundle.putSerializable("dataBean", fBean);
				bundle.putString("HeadType","0");
				bundle.putInt("position", position);
				bundle.putString("type","MomentsFragment");
				bundle.putInt("isShow", 1);
				intent.putExtras(bundle);
				ct.startActivity(intent);
			}else if(photoNumber == 1){
				Bundle bundle=new Bundle();
				Intent intent=new Intent(ct,FriendGroupBPActivity.class);
				bundle.putSerializable("dataBean", fBean);
				bundle.putString("HeadType","1");
				bundle.putInt("position", position);
				bundle.putString("type","MomentsFragment");
				bundle.putInt("isShow", 1);
				intent.putExtras(bundle);
				ct.startActivity(intent);
			}else{
				Bundle bundle=new Bundle();
				Intent intent=new Intent(ct,FriendGroupBPActivity.class);
				bundle.putSerializable("dataBean", fBean);
				bundle.putString("HeadType","2");
				bundle.putString("type","MomentsFragment");
				bundle.putInt("position", position);
				bundle.putInt("isShow", 1);
				intent.putExtras(bundle);
				ct.startActivity(intent);
			}
	}

	/**
	 * Formats milliseconds as month-day and 12-hour clock time with no AM/PM marker, in the
	 * default time zone and locale; for example, 13:05 comes out as 01:05.
	 */
	private String getMyTime(Long millis){
		SimpleDateFormat f = new SimpleDateFormat("MM-dd hh:mm");
		String time = f.format(new Date(millis));
		return time;
		
	}
	
	/**
	 * Starts null; case 1 reads it for codes "1" and "2" and relies on the per-tap handler having
	 * set it first.
	 */
	private FriendGroupBean praiseBean = null;
	/**
	 * Created with the no-argument constructor, so it delivers on the looper of the thread that
	 * builds the adapter. The per-tap handlers also call it directly, and each photo grid's
	 * adapter is given it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Codes 0, 3 and 4 only show messages: delete succeeded, delete failed and server
			// error.
			case 0:
				ToastUtils.show(ct, "删除成功");
				
				break;
			// A praise reply carries a string code: "1" marks the post praised and raises its
			// count, and "2" unmarks it and lowers the count, so "7" becomes "6". Codes "0" and
			// "-2" only show a toast. A non-numeric count makes parseInt throw. The list is
			// redrawn for every code.
			case 1:
				String code = (String) msg.obj;
				if ("1".equals(code)) {
					praiseBean.praise_start = "1";
					praiseBean.praise_count = "" + (Integer.parseInt(praiseBean.praise_count) + 1);
					MomentsFragment.setBean(fBean);
				} else if ("0".equals(code)) {
					CommonUtils.showShortToast(ct, "点赞失败");
				} else if ("2".equals(code)) {
					praiseBean.praise_start = "0";
					praiseBean.praise_count = "" + (Integer.parseInt(praiseBean.praise_count) - 1);
					MomentsFragment.setBean(fBean);
				} else if ("-2".equals(code)) {
					CommonUtils.showShortToast(ct, "取消赞失败");
				}
				FriendGroupAdapter.this .notifyDataSetChanged();
				break;
			case 3:
				ToastUtils.show(ct, "删除失败");
				break;
			case 4:
				CommonUtils.showShortToast(ct, "服务器出错");
				break;
			case 500:
				int imageWidth;
				imageWidth=msg.arg1;
				// Widens the grid that sent the message to two or three image widths. For example,
				// width 200 with three columns gives 600.
				NoScrollingGridView grid = (NoScrollingGridView) msg.obj;
				// The existing layout params are changed in place and set back, so the grid is
				// measured again.
				ViewGroup.LayoutParams lp = grid
				        .getLayoutParams();
			    if(grid.getNumColumns() == 2){
			    	lp.width = imageWidth*2;
			    }else{
			    	lp.width = imageWidth*3;
			    }
			    grid.setLayoutParams(lp);
				break;
			}
		}
	};
	/**
	 * Created on the first delete tap and kept for the adapter's lifetime.
	 */
	private  AlertDialog alertDialog = null;

	
	/**
	 * There is one per inflated row, stored as the view's tag; getView writes it into the shared
	 * holder field on every bind.
	 */
	class Holder {
		ImageView fcv_icon_afi;//头像
		ImageView iv_moment_dele;//删除按钮
		TextView tv_nickname_afi;//用户昵称
		TextView tv_time_afi;//发送时间
		TextView tv_content_afi;//内容
		NoScrollingGridView nsgv_pic_afi;//图片展示
		LinearLayout ll_comment_afi;//布局的整体
		//评论
		RelativeLayout rl_comment_one;//评论1的布局
		TextView tv_nickname_one;//评论1用户昵称
		TextView tv_comment_one;//评论1内容
		RelativeLayout rl_comment_two;//评论2的布局
		TextView tv_nickname_two;//评论2用户昵称
		TextView tv_comment_two;//评论2内容
		TextView tv_surplus;//共计评论总数
		ImageView iv_zan;//点赞按钮
		ImageView iv_comment;//评论按钮
		TextView tv_zan;//点赞量
		TextView tv_comment;//评论量
		RelativeLayout more_ly;//更多控件
	}
}
