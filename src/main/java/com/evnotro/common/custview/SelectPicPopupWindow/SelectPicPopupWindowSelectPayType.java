/*
 * Full-screen popup for choosing a payment type, with two option rows, a cancel button and a
 * dimmed backdrop. The constructor inflates the layout and gives the caller's listener to both
 * option rows. The popup closes itself on cancel, or when a touch is released above the ll_popup
 * panel. The setFirstItem variants only fill the two price labels, so they must be called after
 * construction, which is where those labels are found.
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evnotro.R;

public class SelectPicPopupWindowSelectPayType extends PopupWindow {

	private View menuview;

	Button item_popupwindows_cancel;
	private LinearLayout item_popupwindows_wixin;
	private LinearLayout item_popupwindows_zhifubao;
	private TextView item_text1;
	private TextView item_text2;

	/**
	 * For price 12 the labels read "¥12" and "（12元水费）"; setFirstItemStr does the same from a
	 * string.
	 */
	public void setFirstItem(int price) {
		item_text1.setText("¥" + price);
		item_text2.setText("（" + price + "元水费）");
	}

	public void setFirstItemStr(String price) {
		item_text1.setText("¥" + price);
		item_text2.setText("（" + price + "元水费）");
	}

	public void setFirstItemStrSimle(String price) {
		item_text1.setText("¥" + price);
		item_text2.setText("");
	}

	/**
	 * Here the bracketed label shows fee instead of price: price "10" with fee "2" gives "¥10" and
	 * "（2元水费）".
	 */
	public void setFirstItemStrCoupon(String price, String fee) {
		item_text1.setText("¥" + price);
		item_text2.setText("（" + fee + "元水费）");
	}

	// 类型普通类型 选择判断
	public SelectPicPopupWindowSelectPayType(Activity context,
			View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		menuview = inflater.inflate(R.layout.item_popupwindows_paytype_select,
				null);

		item_popupwindows_wixin = (LinearLayout) menuview
				.findViewById(R.id.item_popupwindows_wixin);
		item_popupwindows_zhifubao = (LinearLayout) menuview
				.findViewById(R.id.item_popupwindows_zhifubao);
		item_popupwindows_cancel = (Button) menuview
				.findViewById(R.id.item_popupwindows_cancel);

		item_text1 = (TextView) menuview.findViewById(R.id.item_text1);
		item_text2 = (TextView) menuview.findViewById(R.id.item_text2);

		item_popupwindows_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置按钮监听
		item_popupwindows_wixin.setOnClickListener(itemsOnClick);
		// Both rows share one listener, so the caller tells them apart by the clicked view's id.
		item_popupwindows_zhifubao.setOnClickListener(itemsOnClick);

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

		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		menuview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The panel's getTop and event.getY are both measured within menuview, so y <
				// height means the finger lifted in the dimmed area above the panel.
				int height = menuview.findViewById(R.id.ll_popup).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true claims the gesture, so the ACTION_UP of the same touch is also
				// delivered here.
				return true;
			}
		});

	}

}
