/*
 * Mutable holder that pairs an image resource id with a label, which ServiceItemAdapter reads to
 * fill one cell.
 */
package com.evnotro.moudles.main.service.bean;

public class ServiceGridItem {
    private int imageResource;
    private String txt;

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }
}
