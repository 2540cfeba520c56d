package com.evnotro.moudles.services.customerserviceV2.chat.quickAdapter;

/**
 * 信息界面的 ChatItemAdapter 的 监听
 */
public interface OnclickUserHeadLisener {
    // 点击头像的监听
    void clickedHead(int postion);
}
