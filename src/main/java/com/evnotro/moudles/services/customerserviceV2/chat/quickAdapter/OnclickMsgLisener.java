package com.evnotro.moudles.services.customerserviceV2.chat.quickAdapter;

/**
 * 信息界面的 ChatItemAdapter 的 监听
 */
public interface OnclickMsgLisener {
    // 点击信息栏的条目
    void clickedMsg(int position);
}
