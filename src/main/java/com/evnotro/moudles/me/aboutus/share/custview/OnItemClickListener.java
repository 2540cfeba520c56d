/*
 * Receives the tapped entry, whose id tells the menu items apart.
 */
package com.evnotro.moudles.me.aboutus.share.custview;

/**
 * 底部菜单框的点击回调
 */
public interface OnItemClickListener {
    void click(Item item);
}
