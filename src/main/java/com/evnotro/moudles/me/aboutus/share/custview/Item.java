/*
 * Value object for one bottom menu entry: inflateMenu fills it from a MenuItem, and the tap
 * listener receives it.
 */
package com.evnotro.moudles.me.aboutus.share.custview;

import android.graphics.drawable.Drawable;

/**
 * 底部菜单框的一项: 菜单 id、标题和图标
 */
public class Item {

    /**
     * The MenuItem id, by which a listener can tell entries apart.
     */
    private int id;
    private String title;
    /**
     * Null when the menu entry has no icon; the row then hides its image.
     */
    private Drawable icon;

    public Item() {
    }

    public Item(int id, String title, Drawable icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
