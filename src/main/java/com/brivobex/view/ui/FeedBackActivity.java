/*
 * Collects feedback text and up to three picked pictures, then submits them with the user's id and
 * account through OpinionAction. imageList holds picture paths in pick order, and showImage
 * redraws the three slots from it: filled slots show their pictures and the next empty slot shows
 * the add icon. Tapping an empty slot opens GalleryChooseActivity. Tapping a filled one stores its
 * index in imagePosition and opens SelectPicPopupWindow, whose button removes that picture.
 * Replies to the submission arrive on handler.
 */
package com.brivobex.view.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralderex.invitations.R;
import com.brivobex.action.OpinionAction;
import com.brivobex.base.SlideBaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.gallery.GalleryChooseActivity;
import com.brivobex.utils.ImageDisplayUtil;
import com.brivobex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */
public class FeedBackActivity extends SlideBaseActivity implements
		View.OnClickListener {

	private Button next_ci_btn;
	private TextView commontitle_it_tv;
	private ImageView commontitle_it_im;

	private EditText et_content_afb;
	/**
	 * phone and userId are copied from UserInfo once in init and sent unchanged with every
	 * submission.
	 */
	private String phone;
	private int userId;
	/**
	 * Index of the filled slot whose popup is open, or -1 when none is. It is set just before
	 * showPopupWindow, then read and reset by itemsOnClick.
	 */
	private int imagePosition = -1;
	private SelectPicPopupWindow menuWindow;
	private ImageView iv_one_afb;
	private ImageView iv_two_afb;
	private ImageView iv_three_afb;
	/**
	 * Its size, from 0 to 3, drives slot visibility. Only onActivityResult appends to it and only
	 * itemsOnClick removes from it.
	 */
	private List<String> imageList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		init();
	}

	@Override
	protected void init() {
		commontitle_it_im = (ImageView) findViewById(R.id.commontitle_it_im);
		commontitle_it_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myFinish();
			}
		});
		next_ci_btn = (Button) findViewById(R.id.next_ci_btn);
		next_ci_btn.setText("提交");
		commontitle_it_tv = (TextView) findViewById(R.id.commontitle_it_tv);
		commontitle_it_tv.setText("意见反馈");

		next_ci_btn.setOnClickListener(this);

		et_content_afb = (EditText) findViewById(R.id.et_content_afb);
		phone = UserInfo.getInstance().getUserAccount();
		userId = UserInfo.getInstance().getUserId();
		iv_one_afb = (ImageView) findViewById(R.id.iv_one_afb);
		iv_two_afb = (ImageView) findViewById(R.id.iv_two_afb);
		iv_three_afb = (ImageView) findViewById(R.id.iv_three_afb);

		iv_one_afb.setOnClickListener(this);
		iv_two_afb.setOnClickListener(this);
		iv_three_afb.setOnClickListener(this);

		imageList = new ArrayList<String>();
		// The list is empty at this point, so only the first slot shows, holding the add icon.
		showImage();
	}

	@Override
	protected void RequestData() {
	}

	@Override
	public void showPre() {
		
	}

	/**
	 * showPre does nothing, while this closes the screen with the same tran_next animations as
	 * myFinish.
	 */
	@Override
	public void showNext() {
		this.finish();
		this.overridePendingTransition(R.anim.tran_next_in,
				R.anim.tran_next_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.next_ci_btn:// 点击提交按钮
			// Trimmed, so text made only of spaces counts as empty and is rejected.
			String content = et_content_afb.getText().toString().trim();
			if (StringUtil.isNullOrEmpty(content)) {
				Toast.makeText(this, "请留下您的宝贵意见", Toast.LENGTH_SHORT).show();
			} else {
				OpinionAction action = new OpinionAction(handler);
				action.request(String.valueOf((userId)), content, phone,
						imageList);
				// The dialog stays up until handler receives code 0 or 3.
				startProgressDialog();
			}
			break;

		case R.id.iv_three_afb:
			// Slot i counts as filled when imageList.size() > i. With two pictures, tapping slot
			// three (2 < 3) adds a picture, while tapping slot two (2 ≥ 2) sets imagePosition 1
			// and opens the popup.
			if (imageList.size() < 3) {
				addImage();
			} else {
				imagePosition = 2;
				showPopupWindow();
			}
			break;

		case R.id.iv_two_afb:
			if (imageList.size() < 2) {
				addImage();
			} else {
				imagePosition = 1;
				showPopupWindow();
			}
			break;

		case R.id.iv_one_afb:
			if (imageList.size() < 1) {
				addImage();
			} else {
				imagePosition = 0;
				showPopupWindow();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 显示添加过来的图片
	 */
	private void showImage() {
		// Every branch sets the visibility of all three slots, and the add icon goes in the slot
		// whose index equals the list size. With three pictures no add icon shows, which caps the
		// list at three.
		if (imageList.size() == 0) {
			iv_one_afb.setVisibility(View.VISIBLE);
			iv_one_afb.setImageResource(R.drawable.add_icon);
			iv_two_afb.setVisibility(View.GONE);
			iv_three_afb.setVisibility(View.GONE);
		} else if (imageList.size() == 1) {
			iv_one_afb.setVisibility(View.VISIBLE);
			iv_two_afb.setVisibility(View.VISIBLE);
			iv_two_afb.setImageResource(R.drawable.add_icon);
			iv_three_afb.setVisibility(View.GONE);
			ImageDisplayUtil.disPlayImage("file://" + imageList.get(0),
					iv_one_afb);

		} else if (imageList.size() == 2) {
			iv_one_afb.setVisibility(View.VISIBLE);
			iv_two_afb.setVisibility(View.VISIBLE);
			iv_three_afb.setVisibility(View.VISIBLE);
			iv_three_afb.setImageResource(R.drawable.add_icon);
			ImageDisplayUtil.disPlayImage("file://" + imageList.get(0),
					iv_one_afb);

			ImageDisplayUtil.disPlayImage("file://" + imageList.get(1),
					iv_two_afb);
		} else if (imageList.size() == 3) {
			iv_one_afb.setVisibility(View.VISIBLE);
			iv_two_afb.setVisibility(View.VISIBLE);
			iv_three_afb.setVisibility(View.VISIBLE);
			ImageDisplayUtil.disPlayImage("file://" + imageList.get(0),
					iv_one_afb);

			ImageDisplayUtil.disPlayImage("file://" + imageList.get(1),
					iv_two_afb);
			ImageDisplayUtil.disPlayImage("file://" + imageList.get(2),
					iv_three_afb);
		}
	}

	private void addImage() {
		// 111 is the request code that onActivityResult checks for.
		startActivityForResult(new Intent(this, GalleryChooseActivity.class), 111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 111 with the extra "image_path" carries one picked picture path. Each
		// result appends it and redraws the slots.
		if (requestCode == 111 && resultCode == RESULT_OK) {

			imageList.add(data.getStringExtra("image_path"));
			showImage();

		}
	}

	private Handler handler = new Handler() {
		// Code 0 thanks the user and closes the screen. Code 3 hides the dialog and keeps the
		// typed text and pictures, so the user can submit again.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			// 成功跳转界面
			case 0:
				stopProgressDialog();
				Toast.makeText(FeedBackActivity.this, "谢谢您的建议",
						Toast.LENGTH_SHORT).show();
				myFinish();
				break;
			case 3:
				stopProgressDialog();
				String response = (String) msg.obj;
				Toast.makeText(FeedBackActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};

	/**
	 * Used by the title back icon and after a successful submit, so both leave with the tran_next
	 * animations.
	 */
	private void myFinish() {
		this.finish();
		this.overridePendingTransition(R.anim.tran_next_in,
				R.anim.tran_next_out);
	}

	/**
	 * 为弹出窗口实现监听类
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes for every button. btn_take_photo removes the entry at
			// imagePosition, and later pictures shift down, so removing index 0 from [a,b,c]
			// leaves b and c in slots one and two.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:// 删除选中的图片

				imageList.remove(imagePosition);
				imagePosition = -1;
				showImage();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A new popup is built on every call and kept in menuWindow so that itemsOnClick can dismiss
	 * it. It is anchored bottom-centre on R.id.main.
	 */
	private void showPopupWindow() {
		menuWindow = new SelectPicPopupWindow(this, itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation((View) FeedBackActivity.this
				.findViewById(R.id.main), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

}
