/*
 * Shows one wedding photo with its caption, like count and comment list. init reads the
 * WeddingPhotoDetail and the MARK flag from the intent and inflates a header holding the image,
 * caption and like and comment controls. setData then loads the large image, and RequestData asks
 * WeddingPhotoAction for details. All replies come to mhandler: what 1 brings existing comments, 6
 * the caption, 2 confirms a like toggle, and 0 confirms a sent comment, which is built locally
 * from UserInfo and appended. The comment bar (submit) and the keyboard open in comment mode or
 * from the comment icon, and close after sending or on a touch the views do not consume.
 */
package com.brivobex.view.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderex.invitations.R;
import com.brivobex.action.WeddingPhotoAction;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.CommentDetail;
import com.brivobex.entity.WeddingPhotoDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.view.adapter.wdCommentAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WeddingPhotoDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView commontitle_it_tv;
	private Button next_ci_btn, send_wpda_btn;
	private ListView wp_wpda_lv;
	private LinearLayout submit;
	private EditText comment_wpda_ed;
	private WeddingPhotoDetail wdDetail;
	private WeddingPhotoAction wpAction;
	private ImageView commontitle_it_im;
	private wdCommentAdapter adapter;
	/**
	 * The same list object is held by the adapter. It must be changed in place and never
	 * reassigned, or notifyDataSetChanged would not show the change.
	 */
	private List<CommentDetail> commentDetails = new ArrayList<CommentDetail>();
	/**
	 * Holds the last sent text until the what 0 reply, which uses it to build the local list
	 * entry.
	 */
	private String commentContent;
	private String ap_content;
	private View headView;
	private ImageView wd_wpda_iv, comment_iv, good_iv;
	private TextView content_tv, comment_conut_tv, good_count_tv;
	/**
	 * Compared with WeddingPhotoShowActivity.COMMENTMARK to decide whether the screen opens with
	 * the comment bar shown.
	 */
	private int mark;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wedding_photo_detail);
		init();
		// Must follow init, since it reads wdDetail and wd_wpda_iv, both set there.
		setData();
		RequestData();
	}

	private void setData() {
		ImageDisplayUtil.disPlayImage(
				"http://cdn.example/" + wdDetail.getAp_large(), wd_wpda_iv);
	}

	@Override
	protected void init() {
		Intent intent = getIntent();
		wdDetail = (WeddingPhotoDetail) intent
				.getSerializableExtra("wedding_photo");
		// A missing MARK extra yields 0x00.
		mark = intent.getIntExtra("MARK", 0x00);
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("婚纱照");
		submit = (LinearLayout) findViewById(R.id.submit);
		submit.setVisibility(View.VISIBLE);
		submit.setVerticalGravity(View.GONE);
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setVisibility(View.GONE);

		wp_wpda_lv = (ListView) findViewById(R.id.wp_wpda_lv);
		comment_wpda_ed = (EditText) findViewById(R.id.comment_wpda_ed);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// In comment mode the bar is shown and the input field is made focusable and given focus,
		// so typing can start at once.
		if (mark == WeddingPhotoShowActivity.COMMENTMARK) {
			submit.setVisibility(View.VISIBLE);
			comment_wpda_ed.setFocusableInTouchMode(true);
			comment_wpda_ed.findFocus();
			comment_wpda_ed.setFocusable(true);
			comment_wpda_ed.requestFocus();
			imm.showSoftInputFromInputMethod(comment_wpda_ed.getWindowToken(), 0);

		} else {
			submit.setVisibility(View.GONE);
			comment_wpda_ed.clearFocus();
			imm.hideSoftInputFromWindow(comment_wpda_ed.getWindowToken(), 0); // 强制隐藏键盘
		}
		imm.hideSoftInputFromWindow(comment_wpda_ed.getWindowToken(), 0); // 强制隐藏键盘

		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		send_wpda_btn = (Button) findViewById(R.id.send_wpda_btn);
		send_wpda_btn.setOnClickListener(this);
		wpAction = new WeddingPhotoAction(mhandler);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The header is inflated here but attached to the list only on the first UpdateListView
		// call.
		headView = View.inflate(this, R.layout.wd_head, null);
		wd_wpda_iv = (ImageView) headView.findViewById(R.id.wd_wpda_iv);

		comment_iv = (ImageView) headView.findViewById(R.id.comment_iv);
		content_tv = (TextView) headView.findViewById(R.id.content_tv);
		comment_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit.setVisibility(View.VISIBLE);
				comment_wpda_ed.setFocusableInTouchMode(true);
				comment_wpda_ed.requestFocus();
				InputMethodManager imm = (InputMethodManager) comment_wpda_ed
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// toggleSoftInput flips the keyboard state, so a tap while the keyboard is already
				// open can close it.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				MobclickAgent.onEvent(getApplicationContext(),"ue46");
			}
		});
		good_iv = (ImageView) headView.findViewById(R.id.good_iv);

		good_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(),"ue44");
				// The heart icon and the count change only when the what 2 reply arrives, not on
				// the tap itself.
				wpAction.PraiseWd(wdDetail.getAp_id());
			}
		});
		comment_conut_tv = (TextView) headView
				.findViewById(R.id.comment_conut_tv);
		good_count_tv = (TextView) headView.findViewById(R.id.good_count_tv);

		// A praise_start of 1 marks the photo as already liked by the user; mhandler's what 2 case
		// flips it between 1 and 0.
		if (wdDetail.getPraise_start() == 1) {
			good_iv.setImageResource(R.drawable.heart_red_two);
		} else {
			good_iv.setImageResource(R.drawable.heart_red);
		}
		good_count_tv.setText(wdDetail.getPraise_count() + "");
		comment_conut_tv.setText(wdDetail.getComment_count() + "");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.send_wpda_btn :
				// Empty text shows a toast and sends nothing.
				if (!TextUtils.isEmpty(comment_wpda_ed.getText().toString())) {
					commentContent = comment_wpda_ed.getText().toString();
					wpAction.CommentWeddPhoto(wdDetail.getAp_id(), commentContent);
					View view = getWindow().peekDecorView();
					if (view != null) {
						InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
					}
					// The field is cleared and the bar hidden right after the request goes out.
					// The list entry is added only when what 0 comes back.
					comment_wpda_ed.setText("");
					submit.setVisibility(View.GONE);
				} else {
					CommonUtils.showShortToast(WeddingPhotoDetailActivity.this, "请输入评论内容");
				}
				break;
			default :
				break;
		}

	}

	/**
	 * 评论点赞接口handler
	 */
	private Handler mhandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0 :
					CommentDetail detail = new CommentDetail();
					detail.setApc_content(commentContent);
					// The photo's ap_id string becomes the entry's apc_id. parseInt throws
					// NumberFormatException if that string is not a decimal integer.
					detail.setApc_id(Integer.parseInt(wdDetail.getAp_id()));
					detail.setApc_time(System.currentTimeMillis());
					detail.setHeaderimg(UserInfo.getInstance().getHeadimg());
					detail.setUser_name(UserInfo.getInstance().getUserName());
					// The count is bumped locally, so a photo showing 4 comments shows 5 after the
					// reply.
					wdDetail.setComment_count(wdDetail.getComment_count()+1);
					comment_conut_tv.setText(wdDetail.getComment_count()+"");
					// Appended to the shown list, which the what == 1 case fills when it arrives.
					commentDetails.add(detail);
					UpdateListView();
					break;
				case 1 :
					// Put before any comment sent while the list was loading.
					commentDetails.addAll(0, (List<CommentDetail>) msg.obj);
					// Each what 1 reply is inserted at index 0, ahead of any comments already in
					// the list.
					UpdateListView();

					break;
				case 2://点赞
					// For example, with praise_start 1 and a count of 7, the reply sets 0 and 6
					// and shows the plain heart; with praise_start 0 the count rises to 8 instead.
					if (wdDetail.getPraise_start() == 1) {
						wdDetail.setPraise_start(0);
						wdDetail.setPraise_count(wdDetail.getPraise_count()-1);
						good_iv.setImageResource(R.drawable.heart_red);
					} else {
						wdDetail.setPraise_start(1);
						good_iv.setImageResource(R.drawable.heart_red_two);
						wdDetail.setPraise_count(wdDetail.getPraise_count()+1);
					}
					good_count_tv.setText(wdDetail.getPraise_count()+"");
					break;
				case 6 :
					ap_content = (String) msg.obj;
					// The literal text "null" counts as no caption, just like an empty string, and
					// the caption view is hidden.
					if (!TextUtils.isEmpty(ap_content) && !"null".equals(ap_content)) {
						content_tv.setText(ap_content);
					} else {
						content_tv.setVisibility(View.GONE);
					}
					break;
				default :
					break;
			}

		}

		private void UpdateListView() {
			// The first call creates the adapter over commentDetails and adds the header as a
			// non-selectable item. This happens before setAdapter, the order older ListView
			// versions require.
			if (adapter == null) {
				adapter = new wdCommentAdapter(WeddingPhotoDetailActivity.this, commentDetails);
				wp_wpda_lv.addHeaderView(headView, null, false);
				wp_wpda_lv.setAdapter(adapter);
			} else {
				// Later calls only notify, because the adapter already wraps the same list.
				adapter.notifyDataSetChanged();
			}

		}

	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		submit.setVisibility(View.GONE);
		boolean ret = false;
		// peekDecorView returns null until the window's decor exists. Only then does the touch
		// fall through to the default handling.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			submit.setVisibility(View.GONE);
			ret = true;
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void RequestData() {
		// The replies arrive on mhandler through the wpAction built in init, which must run first.
		wpAction.getWeddPhotosDetail(wdDetail.getAp_id());
	}

}
