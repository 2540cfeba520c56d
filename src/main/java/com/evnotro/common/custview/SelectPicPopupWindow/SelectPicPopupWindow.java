/*
 * Builds the popup from common_select_pic_popup_window and fills the screen with a dimmed
 * background. The cancel button, or a touch released above the ll_popup panel, dismisses it. The
 * camera and album buttons only run the caller's listener, which has to dismiss the popup itself
 * if it should close.
 */
package com.evnotro.common.custview.SelectPicPopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.evnotro.R;

/**
 * Full-screen popup for choosing a head picture: take a photo or pick one from the album. Both
 * options share one click listener; the caller tells them apart by view id
 * (item_popupwindows_camera / item_popupwindows_Photo).
 */
public class SelectPicPopupWindow extends PopupWindow {

	private View menuview;

	private Button item_popupwindows_camera;
	private Button item_popupwindows_Photo;
	private Button item_popupwindows_cancel;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuview = inflater.inflate(R.layout.common_select_pic_popup_window, null);

		item_popupwindows_camera = (Button) menuview
				.findViewById(R.id.item_popupwindows_camera);
		item_popupwindows_Photo = (Button) menuview
				.findViewById(R.id.item_popupwindows_Photo);
		item_popupwindows_cancel = (Button) menuview
				.findViewById(R.id.item_popupwindows_cancel);

		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel is the only button here that dismisses the popup on its own.
				dismiss();
			}
		});

		// 设置按钮监听
		item_popupwindows_camera.setOnClickListener(itemsOnClick);
		item_popupwindows_Photo.setOnClickListener(itemsOnClick);

		// 设置SelectPicPopupWindow的View
		this.setContentView(menuview);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);

		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 触摸位置在选择框(ll_popup)上方时销毁弹出框
		menuview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Read on every event, so it follows the panel's current layout.
				int height = menuview.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				// Only the release decides, so a drag that ends above the panel also closes the
				// popup.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true claims the gesture from ACTION_DOWN on, so the root keeps
				// receiving its events up to ACTION_UP.
				return true;
			}
		});

	}

}
