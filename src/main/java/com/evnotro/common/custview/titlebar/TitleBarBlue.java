/*
 * Builds a blue-style title bar by inflating a fixed layout into this frame and caching its child
 * views: a back label on the left, a title, a label on the right and two icons on the right. The
 * public methods pass straight through to one of those children to set its text, text size,
 * visibility or click listener. None of them keeps any state of its own. Every constructor chains
 * to the three-argument one, so the layout is inflated and the children are found before any
 * setter can run.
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

public class TitleBarBlue extends FrameLayout{
    private TextView leftTextView;
    private TextView titleView;
    private TextView rightTextView;
    private ImageView title_bar_right_dot;
    private ImageView title_bar_right_date;

    public TitleBarBlue(@NonNull Context context) {
        this(context, null);
    }

    public TitleBarBlue(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBarBlue(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot set to true, the layout's views are added under this frame, so init
        // can reach them through findViewById.
        LayoutInflater.from(context).inflate(R.layout.common_title_bar_blue, this, true);
        init();
    }

    /**
     * Looks up each child once; every setter relies on these fields, so each id must exist in the
     * inflated layout.
     */
    private void init() {
        titleView = findViewById(R.id.title_view);
        leftTextView = findViewById(R.id.title_bar_back);
        rightTextView = findViewById(R.id.title_right);
        title_bar_right_dot = findViewById(R.id.title_bar_right_dot);
        title_bar_right_date = findViewById(R.id.title_bar_right_date);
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


    public void setRightText(String text){
        rightTextView.setText(text);
    }

    /**
     * The one-argument setTextSize takes scaled pixels, so 14 gives 14sp.
     */
    public void setRightTextSize(float size){
        rightTextView.setTextSize(size);
    }

    public void setRightClick(OnClickListener listener) {
        rightTextView.setOnClickListener(listener);
    }

    /**
     * Toggles only the dot icon; the right label and the date icon keep their own visibility.
     */
    public void showRightDot() {
        title_bar_right_dot.setVisibility(VISIBLE);
    }

    public void hideRightDot() {
        title_bar_right_dot.setVisibility(GONE);
    }


    public void setRightDotClick(OnClickListener listener) {
        title_bar_right_dot.setOnClickListener(listener);
    }

    /**
     * Toggles only the date icon, independently of the dot icon and the right label.
     */
    public void showRightDate() {
        title_bar_right_date.setVisibility(VISIBLE);
    }

    public void hideRightDate() {
        title_bar_right_date.setVisibility(GONE);
    }


    public void setRightDateClick(OnClickListener listener) {
        title_bar_right_date.setOnClickListener(listener);
    }

}
