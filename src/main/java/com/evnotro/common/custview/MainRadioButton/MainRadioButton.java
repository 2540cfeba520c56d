/*
 * Draws a red count badge over a radio button. setmNum stores a non-negative count and
 * invalidates, then onDraw paints the normal button and the badge on top of it. The badge sits at
 * the top-right of the top compound drawable, or near the view's top-right corner when there is
 * none, and is clamped to stay inside the view.
 */
package com.evnotro.common.custview.MainRadioButton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

/**
 * 主界面底部菜单按钮: 在顶部图标右上角画未读数量的红色角标(超过99显示"99+")
 */
public class MainRadioButton extends AppCompatRadioButton {

    private int mNum = 0;
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MainRadioButton(Context context) {
        super(context);
        init();
    }

    public MainRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MainRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mBgPaint.setColor(Color.RED);
        mBgPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(9 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setFakeBoldText(true);
    }

    /**
     * 设置角标数量, 小于等于0时不显示
     */
    public void setmNum(int num) {
        // Negative counts become 0, which hides the badge.
        mNum = Math.max(num, 0);
        invalidate();
    }

    /**
     * 清除角标
     */
    public void clearNum() {
        setmNum(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNum <= 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        String text = mNum > 99 ? "99+" : String.valueOf(mNum);
        float radius = 8 * density;
        float textWidth = mTextPaint.measureText(text);
        // Half the badge width is at least the radius, else half the text plus 4 dp of padding. At
        // density 2 the radius is 16 px; if "99+" measures 30 px, halfWidth = max(16, 15 + 8) =
        // 23, giving a pill 46 px wide and 32 px high, while short text stays a circle.
        float halfWidth = Math.max(radius, textWidth / 2 + 4 * density);

        // 角标中心放在顶部图标的右上角; 没有顶部图标时放在按钮右上方
        float cx;
        float cy;
        Drawable top = getCompoundDrawables()[1];
        if (top != null) {
            int iconWidth = top.getBounds().width();
            cx = getWidth() / 2f + iconWidth / 2f;
            cy = getPaddingTop() + radius / 2;
        } else {
            cx = getWidth() - getPaddingRight() - halfWidth;
            cy = getPaddingTop() + radius;
        }
        // The clamps keep the right edge within the view width and the top edge at or below 0.
        cx = Math.min(cx, getWidth() - halfWidth);
        cy = Math.max(cy, radius);

        canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this baseline centres the glyphs vertically on cy.
        float baseline = cy - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, cx, baseline, mTextPaint);
    }
}
