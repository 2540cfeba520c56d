/*
 * Draws a self-animating water fill. Each onDraw paints a translucent back wave and then a denser
 * front wave as filled sine paths. It then advances the shared phase and asks for the next frame
 * while the view is shown. setWaterLevel clamps the level and invalidates, which restarts the
 * frame loop if it had stopped. Both waves reuse one Path, so drawing must stay on the UI thread.
 */
package com.evnotro.common.custview.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 水波纹控件: 在给定水位上画两层流动的正弦水波, 水位以下填充为水
 * 水位用 setWaterLevel(0~1) 设置, 默认 0.5
 */
public class MyWaveView extends View {

    /**
     * Both colors share the same RGB and differ only in alpha, so the back wave shows through more
     * faintly than the front one.
     */
    private static final int FRONT_COLOR = 0xCC1E88E5;
    private static final int BEHIND_COLOR = 0x661E88E5;

    private final Paint mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBehindPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private float mWaterLevel = 0.5f;  // 水位: 0 空, 1 满
    private float mPhase = 0f;         // 波的相位, 每帧前移形成流动

    public MyWaveView(Context context) {
        this(context, null);
    }

    public MyWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFrontPaint.setStyle(Paint.Style.FILL);
        mFrontPaint.setColor(FRONT_COLOR);
        mBehindPaint.setStyle(Paint.Style.FILL);
        mBehindPaint.setColor(BEHIND_COLOR);
    }

    /**
     * 设置水位
     *
     * @param level 0~1, 超出范围按边界处理
     */
    public void setWaterLevel(float level) {
        // Clamping keeps waterTop inside the view: a level of 1.5 becomes 1 and -0.2 becomes 0.
        mWaterLevel = Math.max(0f, Math.min(1f, level));
        invalidate();
    }

    public float getWaterLevel() {
        return mWaterLevel;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // Wave height scales with the view: for height 200 the amplitude is 8 px, and at level 0.5
        // the mean water line sits at y = 100.
        float amplitude = height * 0.04f;
        float waterTop = height * (1 - mWaterLevel);
        // The back wave is shifted a quarter period from the front one, so their crests never line
        // up.
        drawWave(canvas, width, height, waterTop, amplitude, mPhase + (float) Math.PI / 2, mBehindPaint);
        drawWave(canvas, width, height, waterTop, amplitude, mPhase, mFrontPaint);

        mPhase += 0.08f;
        // Subtracting one full period leaves the sine unchanged and keeps the phase from growing
        // without bound.
        if (mPhase > 2 * Math.PI) {
            mPhase -= (float) (2 * Math.PI);
        }
        // When the view is hidden no further frame is requested; the loop resumes on the next
        // invalidate, such as one from setWaterLevel.
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }

    private void drawWave(Canvas canvas, int width, int height, float waterTop, float amplitude, float phase, Paint paint) {
        mPath.reset();
        // The path starts at the bottom-left corner, so once it is closed everything below the
        // wave line is filled.
        mPath.moveTo(0, height);
        double omega = 2 * Math.PI / width; // 控件宽度内一个完整波长
        // Points are sampled every 4 px. With width 10 they fall at x = 0, 4 and 8, and the point
        // added after the loop covers x = 10.
        for (int x = 0; x <= width; x += 4) {
            float y = (float) (waterTop + amplitude * Math.sin(omega * x + phase));
            mPath.lineTo(x, y);
        }
        mPath.lineTo(width, (float) (waterTop + amplitude * Math.sin(omega * width + phase)));
        // Dropping to the bottom-right corner before closing completes the filled shape.
        mPath.lineTo(width, height);
        mPath.close();
        canvas.drawPath(mPath, paint);
    }
}
