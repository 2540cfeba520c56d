package com.evnotro.common.custview.leftSlideView;

/**
 * 列表项左滑菜单的显示状态变化监听
 */
public interface OnLeftSlideViewItemShowStatusChangeLister {
    /**
     * @param show     true 右侧菜单已展开, false 已收起
     * @param position 列表项位置
     */
    void onStatusChange(boolean show, int position);
}
