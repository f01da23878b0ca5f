/*
 * Shows the full detail of one moments post (its header with avatar, time, text, photos, like
 * state and comment count, plus a comment list) and lets the user comment on it or like it. init
 * pulls the post list and index out of the launch extras, builds a header chosen by HeadType, then
 * attaches a CommentAdapter over the same post object. Comment and like requests report back
 * through the shared handler, which changes that post in place, rebuilds the header and hands the
 * whole response back to the launching screen through its static setBean. The bottom input bar
 * stays hidden until the edit icon is tapped or the activity is opened with isShow set.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.AddCommentAction;
import com.brivobex.action.CircleSupportAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.bean.CommentDetails;
import com.brivobex.bean.FriendGroupBean;
import com.brivobex.bean.FriendGroupResponse;
import com.brivobex.utils.Common;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;
import com.brivobex.view.adapter.CommentAdapter;
import com.brivobex.view.adapter.MyCircleItemGridAdapter;
import com.brivobex.view.fragment.MomentsFragment;
import com.brivobex.widget.NoScrollingGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个Activity也很重要,是朋友圈的大图内容,评论等数据显示与管理..
 */
public class FriendGroupBPActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView listView;
	private EditText sendmessage;
	private Button send;
	private CommentAdapter commentAdapter;
	/**
	 * The post being shown. It is the element at position inside bean.list, so changes made to it
	 * here also show up in bean.
	 */
	private FriendGroupBean mybean;
	private FriendGroupResponse bean;
	private RelativeLayout rl_bottom;
	private List<String> myBigPicList;
	/**
	 * Header layout selector: "0" gives a header with no photo, "1" a single first photo, "2" a
	 * photo grid. Any other value adds no header.
	 */
	private String headType;
	/**
	 * The header currently attached to listView, kept so that myAddHeader can remove it before
	 * adding a rebuilt one.
	 */
	private View myHeaderView;
	private int position;
	/**
	 * Name of the launching screen, used to decide which screen's setBean receives the updated
	 * response.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendgroup_bigpic);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the comment list on each return to the screen; init runs in onCreate first, so
		// the adapter already exists here.
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	protected void init() {
		ImageView titleImage = (ImageView) findViewById(R.id.commontitle_it_im);
		Button next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);
		TextView TopText = (TextView) findViewById(R.id.commontitle_it_tv);
		TopText.setText("详情");
		next_ci_btn.setVisibility(View.GONE);
		titleImage.setOnClickListener(this);

		// init view
		listView = (ListView) findViewById(R.id.lv_bicpic);
		sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		send = (Button) findViewById(R.id.btn_send);
		send.setOnClickListener(this);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		rl_bottom.setVisibility(View.GONE);

		// Besides these extras, the launcher must supply a position that is valid for dataBean's
		// list, or the get below throws.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bean = (FriendGroupResponse) bundle.get("dataBean");
		headType = bundle.getString("HeadType");
		position = bundle.getInt("position");
		type = bundle.getString("type");
		mybean = bean.list.get(position);
		// A nonzero isShow opens the input bar and keyboard at once; if the extra is missing it
		// defaults to 0 and the bar stays hidden.
		int isShow = bundle.getInt("isShow", 0);
		if (isShow != 0) {
			setInputMet();
		}
		// The first header is added before the adapter is attached, so the list starts with the
		// header on top.
		myAddHeader();
		commentAdapter = new CommentAdapter(this, mybean);
		listView.setAdapter(commentAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The keyboard is hidden first, but the text is left in the box, because the success
			// branch of the handler reads it again to build the local comment.
			CommonUtils.hideKb(FriendGroupBPActivity.this);
			sendMessage();
			MobclickAgent.onEvent(getApplicationContext(), "ue74");
			break;
		case R.id.commontitle_it_im:
			CommonUtils.hideKb(FriendGroupBPActivity.this);
			finish();
			break;
		default:
			break;
		}
	}

	private void sendMessage() {
		String message = sendmessage.getText().toString();
		// Empty input never reaches the server and only shows a toast.
		if (!StringUtil.isNullOrEmpty(message)) {
			String circle_id = mybean.circle_id;
			String user_name = UserInfo.getInstance().getUserName();
			String user_id = String.valueOf(UserInfo.getInstance().getUserId());
			new AddCommentAction(handler).addComment(user_name, user_id,
					circle_id, message);
			// The dialog stays up until the handler receives one of the result cases, each of
			// which stops it.
			startProgressDialog();
		} else {
			Toast.makeText(this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	private View getheadView(FriendGroupBean bean) {
		View headView = LayoutInflater.from(this).inflate(
				R.layout.friendgroup_bigpic_head, null);
		// 绑定头部数据
		ImageView icon_fbi_iv = (ImageView) headView
				.findViewById(R.id.icon_fbi_iv);
		TextView name_fbi_tv = (TextView) headView
				.findViewById(R.id.name_fbi_tv);
		TextView time_fbi_tv = (TextView) headView
				.findViewById(R.id.time_fbi_tv);
		TextView text_fbi_tv = (TextView) headView
				.findViewById(R.id.text_fbi_tv);
		ImageView image_fbi_iv = (ImageView) headView
				.findViewById(R.id.image_fbi_iv);
		// 赞与评论icon
		ImageView iv_redheart_fbh = (ImageView) headView
				.findViewById(R.id.iv_redheart_fbh);
		TextView tv_support_fbh = (TextView) headView
				.findViewById(R.id.tv_support_fbh);
		TextView tv_commentunm_fbh = (TextView) headView
				.findViewById(R.id.tv_commentunm_fbh);
		ImageView iv_edit_fbh = (ImageView) headView
				.findViewById(R.id.iv_edit_fbh);

		// Only this header asks for the avatar with a thumbnail suffix.
		ImageDisplayUtil.disPlayRoundImage("http://images.example/" + bean.avatar
				+ "_thumb", icon_fbi_iv, 140);

		String nickName = mybean.user_name;
		String myTime = getNoNullTime(mybean.circle_time);
		String content = mybean.circle_content;
		myBigPicList = mybean.circle_photo;
		// This layout shows only the first photo, so the post must have at least one; the full
		// list is kept for the image viewer.
		String myBigPic = mybean.circle_photo.get(0);
		String state = mybean.praise_start;
		String supportNumber = mybean.praise_count;
		String comment_count = mybean.comment_count;

		name_fbi_tv.setText(nickName);
		// getNoNullTime turns a missing time into "0", which is then formatted as epoch zero
		// instead of failing to parse.
		String myFormatTime = CommonUtils.FormatTime(Long.valueOf(myTime));
		time_fbi_tv.setText(myFormatTime);
		text_fbi_tv.setText(content);
		ImageDisplayUtil.disPlayImage("http://images.example/" + myBigPic,
				image_fbi_iv);
		// 点赞数据以及状态
		if ("1".equals(state)) {
			iv_redheart_fbh.setImageResource(R.drawable.heart_red_two);
		} else {
			iv_redheart_fbh.setImageResource(R.drawable.heart_red);
		}
		iv_redheart_fbh.setOnClickListener(new HeartClickListener());
		tv_support_fbh.setText(supportNumber);
		// The count comes from the size of the loaded comment list, not from comment_count, so it
		// goes up as soon as a comment is appended locally.
		tv_commentunm_fbh.setText(String.valueOf(mybean.commentlist.data.size()));
		// 评论
		iv_edit_fbh.setOnClickListener(new EditClickListener());
		image_fbi_iv.setOnClickListener(new MyBigPicListener());
		myHeaderView = headView;
		return headView;
	}

	private View getTextHeadView(FriendGroupBean bean) {
		View headText = LayoutInflater.from(this).inflate(
				R.layout.friendgroup_text_head, null);
		// 绑定头部数据
		ImageView icon_fbi_iv = (ImageView) headText
				.findViewById(R.id.icon_fbh_iv);
		TextView name_fbi_tv = (TextView) headText
				.findViewById(R.id.name_fbh_tv);
		TextView time_fbi_tv = (TextView) headText
				.findViewById(R.id.time_fbh_tv);
		TextView text_fbi_tv = (TextView) headText
				.findViewById(R.id.text_fbh_tv);
		// 赞与评论icon
		ImageView iv_redheart_fth = (ImageView) headText
				.findViewById(R.id.iv_redheart_fth);
		TextView tv_support_fth = (TextView) headText
				.findViewById(R.id.tv_support_fth);
		TextView tv_commentunm_fth = (TextView) headText
				.findViewById(R.id.tv_commentunm_fth);
		ImageView iv_edit_fth = (ImageView) headText
				.findViewById(R.id.iv_edit_fth);

		ImageDisplayUtil.disPlayRoundImage("http://images.example/" + mybean.avatar, icon_fbi_iv, 140);

		String nickName = mybean.user_name;
		String myTime = mybean.circle_time;
		String content = mybean.circle_content;
		String state = mybean.praise_start;
		String supportNumber = mybean.praise_count;
		String comment_count = mybean.comment_count;

		name_fbi_tv.setText(nickName);
		String myFormatTime = CommonUtils.FormatTime(Long.valueOf(myTime));
		time_fbi_tv.setText(myFormatTime);
		text_fbi_tv.setText(content);
		// 点赞数据以及状态
		if ("1".equals(state)) {
			iv_redheart_fth.setImageResource(R.drawable.heart_red_two);
		} else {
			iv_redheart_fth.setImageResource(R.drawable.heart_red);
		}
		iv_redheart_fth.setOnClickListener(new HeartClickListener());
		tv_support_fth.setText(supportNumber);
		tv_commentunm_fth.setText(String.valueOf(mybean.commentlist.data.size()));
		// 评论
		iv_edit_fth.setOnClickListener(new EditClickListener());
		myHeaderView = headText;
		return headText;
	}

	private View getTextPicHeadView(FriendGroupBean bean) {
		View headText = LayoutInflater.from(this).inflate(
				R.layout.friendgroup_textpic_head, null);
		// 绑定头部数据
		ImageView icon_fbi_iv = (ImageView) headText
				.findViewById(R.id.icon_fth_iv);
		TextView name_fbi_tv = (TextView) headText
				.findViewById(R.id.name_fth_tv);
		TextView time_fbi_tv = (TextView) headText
				.findViewById(R.id.time_fth_tv);
		TextView text_fbi_tv = (TextView) headText
				.findViewById(R.id.text_fth_tv);
		// 多图片GridView
		NoScrollingGridView image_fbi_iv = (NoScrollingGridView) headText
				.findViewById(R.id.nsgv_pic_fth);
		image_fbi_iv.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去掉默认背景
		// 赞与评论icon
		ImageView iv_redheart_ftph = (ImageView) headText
				.findViewById(R.id.iv_redheart_ftph);
		TextView tv_support_ftph = (TextView) headText
				.findViewById(R.id.tv_support_ftph);
		TextView tv_commentunm_ftph = (TextView) headText
				.findViewById(R.id.tv_commentunm_ftph);
		ImageView iv_edit_ftph = (ImageView) headText
				.findViewById(R.id.iv_edit_ftph);

		ImageDisplayUtil.disPlayRoundImage("http://images.example/" + mybean.avatar, icon_fbi_iv, 140);

		String nickName = mybean.user_name;
		String myTime = mybean.circle_time;
		String content = mybean.circle_content;
		myBigPicList = mybean.circle_photo;
		String state = mybean.praise_start;
		String supportNumber = mybean.praise_count;
		String comment_count = mybean.comment_count;

		name_fbi_tv.setText(nickName);
		String myFormatTime = CommonUtils.FormatTime(Long.valueOf(myTime));
		time_fbi_tv.setText(myFormatTime);
		text_fbi_tv.setText(content);

		// The grid adapter also gets the handler, so any message it posts is handled by the same
		// switch as the comment and like results.
		MyCircleItemGridAdapter mAdapter = new MyCircleItemGridAdapter(
				myBigPicList, this, handler);
		image_fbi_iv.setAdapter(mAdapter);
		// 点赞数据以及状态
		if ("1".equals(state)) {
			iv_redheart_ftph.setImageResource(R.drawable.heart_red_two);
		} else {
			iv_redheart_ftph.setImageResource(R.drawable.heart_red);
		}
		iv_redheart_ftph.setOnClickListener(new HeartClickListener());
		tv_support_ftph.setText(supportNumber);
		tv_commentunm_ftph.setText(String.valueOf(mybean.commentlist.data.size()));
		// 图片点击事件
		image_fbi_iv.setOnItemClickListener(new MyGridViewListener());
		// 评论
		iv_edit_ftph.setOnClickListener(new EditClickListener());
		myHeaderView = headText;
		return headText;
	}

	// 键盘出现
	public void setInputMet() {
		rl_bottom.setVisibility(View.VISIBLE);
		// Focus has to be allowed and taken before showSoftInput, or the keyboard would have no
		// target field to open for.
		sendmessage.setFocusable(true);
		sendmessage.setFocusableInTouchMode(true);
		sendmessage.requestFocus();
		InputMethodManager inputManager =

		(InputMethodManager) sendmessage.getContext().getSystemService(

		Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(sendmessage, 0);
	}

	/**
	 * 处理评论与点赞请求的返回结果,并刷新头部与评论列表
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The what codes: 0 is a successful comment with its JSON, 1 is a like result code, 3
			// is a failed reply and 4 is a server error.
			switch (msg.what) {
			case 0:
				stopProgressDialog();
				String resultSecond = (String) msg.obj;
				String circle_id = null, user_id = null;
				JSONObject jsonObject = Common.StringToJson(resultSecond);
				// If a key is missing, getString throws and every field after it keeps null; the
				// discarded user_name and avatar reads still throw in that case.
				try {
					circle_id = jsonObject.getString("circle_id");
					jsonObject.getString("user_name");
					user_id = jsonObject.getString("user_id");
					jsonObject.getString("avatar");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The comment is rebuilt on the client from the text still in the input box
				// instead of being fetched again from the server.
				String cc_content = sendmessage.getText().toString();
				CommentDetails commentDetails = new CommentDetails();
				commentDetails.cc_content = cc_content;
				commentDetails.user_id = user_id;
				commentDetails.user_name = UserInfo.getInstance()
						.getMyUserName();
				commentDetails.circle_id = circle_id;
				// The comment time is the device's current time in milliseconds, in the same unit
				// that FormatTime parses for posts.
				commentDetails.cc_time = String
						.valueOf(System.currentTimeMillis());
                commentDetails.avatar=UserInfo.getInstance().getMyHeadimg();
				// Appending to the shared list updates the comment list at once and also changes
				// the post that bean holds.
				mybean.commentlist.data.add(commentDetails);
				commentAdapter.notifyDataSetChanged();
				// Transcript mode keeps the list scrolled to the bottom, so the new comment at the
				// end is brought into view.
				listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				sendmessage.setText("");
				bean.list.get(position).commentlist = mybean.commentlist;
				// The launching screen keeps a static copy of the response; passing bean back lets
				// it show the new comment when the user returns.
				if ("MomentsFragment".equals(type)) {
					MomentsFragment.setBean(bean);
				} else if ("MyHomePageActivity".equals(type)) {
					MyHomePageActivity.setBean(bean);
				}
				// The header is rebuilt so that its comment count, taken from the list size,
				// includes the new entry.
				myAddHeader();
				rl_bottom.setVisibility(View.GONE);
				CommonUtils.hideKb(FriendGroupBPActivity.this);
				break;
			case 3:
				stopProgressDialog();
				String errorCode = (String) msg.obj;
				Toast.makeText(FriendGroupBPActivity.this, "回复失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 4:
				stopProgressDialog();
				Toast.makeText(FriendGroupBPActivity.this, "服务器出错",
						Toast.LENGTH_SHORT).show();
				break;
			case 1:
				stopProgressDialog();
				String code = (String) msg.obj;
				// Result codes: "1" liked, "0" like failed, "2" like cancelled, "-2" cancel
				// failed. Any other code changes nothing.
				if ("1".equals(code)) {
					mybean.praise_start = "1";
					// The count is stored as a string, so it is parsed, changed and written back;
					// "5" becomes "6" here, and "6" becomes "5" in the cancel branch.
					mybean.praise_count = String.valueOf(Integer
							.parseInt(mybean.praise_count) + 1);
					myAddHeader();
					if ("MomentsFragment".equals(type)) {
						MomentsFragment.setBean(bean);
					} else if ("MyHomePageActivity".equals(type)) {
						MyHomePageActivity.setBean(bean);
					}
				} else if ("0".equals(code)) {
					MobclickAgent.onEvent(getApplicationContext(), "ue72");
					Toast.makeText(FriendGroupBPActivity.this, "点赞失败",
							Toast.LENGTH_SHORT).show();
				} else if ("2".equals(code)) {
					MobclickAgent.onEvent(getApplicationContext(), "ue73");
					mybean.praise_start = "0";
					mybean.praise_count = String.valueOf(Integer
							.parseInt(mybean.praise_count) - 1);
					myAddHeader();
					if ("MomentsFragment".equals(type)) {
						MomentsFragment.setBean(bean);
					} else if ("MyHomePageActivity".equals(type)) {
						MyHomePageActivity.setBean(bean);
					}
				} else if ("-2".equals(code)) {
					Toast.makeText(FriendGroupBPActivity.this, "取消赞失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void RequestData() {
	}

	private class MyBigPicListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int size = myBigPicList.size();
			Intent intent = new Intent(FriendGroupBPActivity.this,
					MyViewPageActivity.class);
			intent.putExtra("imageList", (Serializable) myBigPicList);
			// The single-image header always opens the viewer at the first photo.
			intent.putExtra("positon", 0);
			startActivity(intent);
		}
	}

	private class EditClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			setInputMet();
		}
	}

	private class HeartClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int userId = UserInfo.getInstance().getUserId();
			String userName = UserInfo.getInstance().getUserName();
			String circleId = mybean.circle_id;
			// The request sends no like-or-unlike flag; the returned code in the handler decides
			// which way the state flips.
			new CircleSupportAction(handler).Request(userId, userName, circleId);
			startProgressDialog();
			// Tapping the heart closes any open input bar and keyboard.
			clearView();
		}
	}

	private class MyGridViewListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// This position parameter is the tapped grid cell's index and hides the position field
			// of the activity.
			int size = myBigPicList.size();
			Intent intent = new Intent(FriendGroupBPActivity.this,
					MyViewPageActivity.class);
			intent.putExtra("imageList", (Serializable) myBigPicList);
			intent.putExtra("positon", position);
			startActivity(intent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void myAddHeader() {
		// Each branch removes the old header before adding a fresh one, so repeated calls never
		// stack headers.
		if ("0".equals(headType)) {
			if (myHeaderView != null)
				listView.removeHeaderView(myHeaderView);
			listView.addHeaderView(getTextHeadView(mybean));
		} else if ("1".equals(headType)) {
			if (myHeaderView != null)
				listView.removeHeaderView(myHeaderView);
			listView.addHeaderView(getheadView(mybean));
		} else if ("2".equals(headType)) {
			if (myHeaderView != null)
				listView.removeHeaderView(myHeaderView);
			listView.addHeaderView(getTextPicHeadView(mybean));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		clearView();
	}

	/**
	 * Guards only against null: a null time becomes "0", and any other value is returned as it is.
	 */
	private String getNoNullTime(String circle_time) {
		String myTime;
		if (circle_time == null) {
			myTime = "0";
		} else {
			myTime = mybean.circle_time;
		}
		return myTime;
	}

	/**
	 * Called from onPause and the heart tap, so the keyboard and input bar never stay open across
	 * those events.
	 */
	private void clearView() {
		CommonUtils.hideKb(FriendGroupBPActivity.this);
		rl_bottom.setVisibility(View.GONE);
	}
}
