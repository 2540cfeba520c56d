/*
 * Same draggable badge as DragView, with its own label and color, starting at 40% of screen height
 * instead of 55%.
 */
package com.evnotro.common.custview.dragView;

import android.app.Activity;

/**
 * 首页悬浮的充值活动("福利")图标: 与 DragView 一样可拖动、吸边、点击, 位置在问卷图标上方
 */
public class DragView2 extends DragView {

    public DragView2(Activity activity) {
        super(activity, "福利", 0xFFE53935, 0.40f);
    }
}
