/*
 * Builds a white-style title bar by inflating a fixed layout into this frame and caching its
 * children: a back label on the left, a title, a label on the right and an add icon on the right.
 * Most methods pass straight through to one child to set its text, visibility or click listener.
 * The add-icon methods are the exception, because showing or hiding the add icon also hides the
 * right label. All constructors chain to the three-argument one, so the children exist before any
 * setter is called.
 */
package com.evnotro.common.custview.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evnotro.R;

public class TitleBarWhite extends FrameLayout{
    private TextView leftTextView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView title_bar_right_add;

    public TitleBarWhite(@NonNull Context context) {
        this(context, null);
    }

    public TitleBarWhite(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarWhite(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the layout's views land inside this frame, so init can
        // find them by id.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar_white, this, true);
        init();
    }

    /**
     * Each id must exist in the layout, because the setters use these fields directly.
     */
    private void init() {
        titleView = findViewById(R.id.title_view);
        leftTextView = findViewById(R.id.title_bar_back);
        rightTextView = findViewById(R.id.title_right);
        title_bar_right_add = findViewById(R.id.title_bar_right_add);
    }

    public void showLeft() {
        leftTextView.setVisibility(VISIBLE);
    }

    public void hideLeft() {
        leftTextView.setVisibility(GONE);
    }


    public void setLeftClick(OnClickListener listener) {
        leftTextView.setOnClickListener(listener);
    }

    public void setLeftText(String text){
        leftTextView.setText(text);
    }

    public void setTitleText(String text){
        titleView.setText(text);
    }

    public void showRight() {
        rightTextView.setVisibility(VISIBLE);
    }

    public void hideRight() {
        rightTextView.setVisibility(GONE);
    }


    public void setRightClick(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    public void setRightText(String text){
        rightTextView.setText(text);
    }

    /**
     * Hides the right label while showing the add icon, so the two don't share the right side at
     * once; a later showRight can still bring the label back next to the icon.
     */
    public void showRightAdd() {
        rightTextView.setVisibility(GONE);
        title_bar_right_add.setVisibility(VISIBLE);
    }

    /**
     * Hides both right-side views, so calling this after showRight also hides the label.
     */
    public void hideRightAdd() {
        rightTextView.setVisibility(GONE);
        title_bar_right_add.setVisibility(GONE);
    }


    public void setRightAddClick(OnClickListener listener) {
        title_bar_right_add.setOnClickListener(listener);
    }

}
