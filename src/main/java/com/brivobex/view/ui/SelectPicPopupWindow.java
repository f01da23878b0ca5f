/*
 * Builds a full-width bottom menu from popup_select_pic and sends clicks on its take-photo and
 * cancel buttons to the single listener the caller passes, which tells them apart by view id.
 * Showing the popup and closing it after a click are left to that caller.
 */
package com.brivobex.view.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ralderex.invitations.R;

/**
 * 底部弹出的图片菜单，按钮的点击交给调用方的监听，按 id 区分
 */
public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = View.inflate(context, R.layout.popup_select_pic, null);
		menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		setContentView(menuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// 有背景时点窗口外面即关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
