package com.evnotro.moudles.device.common.devicelist.custview.leftswiperecview3;

/**
 * 设备列表项的操作回调: 点击、左滑出的两个按钮
 */
public interface OnItemActionListener3 {
    /** 点击列表项 */
    void OnItemClick(int position);

    /** 点击左滑出的"删除" */
    void OnItemDelete(int position);

    /** 点击左滑出的另一个按钮 */
    void OnItemRename(int position);
}
