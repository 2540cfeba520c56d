/*
 * Provides a round, labeled floating button that a caller places over an Activity's content layer
 * with show and removes with hide. onTouchEvent uses the system touch slop to tell taps from
 * drags. A tap reaches the click listener through performClick, and a drag moves the view within
 * its parent. Releasing a drag animates the view horizontally to the nearer side edge via
 * attachToEdge. Size, edge gap, color, label and starting height are fixed in the constructor,
 * which subclasses call with their own values.
 */
package com.evnotro.common.custview.dragView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 首页悬浮的"问卷"图标: 加在界面内容层之上, 可拖动, 松手后吸附到左右边缘, 轻点触发点击监听
 */
public class DragView extends AppCompatTextView {

    private final Activity mActivity;
    private final int mTouchSlop;
    private final int mSize;      // 图标直径(px)
    private final int mEdge;      // 与屏幕边缘的距离(px)

    /**
     * Raw screen coordinates of the press and the view's x/y at that moment; moves are applied as
     * offsets from these.
     */
    private float mDownRawX;
    private float mDownRawY;
    private float mStartX;
    private float mStartY;
    /**
     * Set once the finger passes the touch slop; decides whether release snaps or clicks.
     */
    private boolean isDragging;

    public DragView(Activity activity) {
        this(activity, "问卷", 0xFF1E88E5, 0.55f);
    }

    /**
     * @param text       图标上的文字
     * @param color      图标底色
     * @param topPercent 初始位置距顶部占屏幕高度的比例
     */
    protected DragView(Activity activity, String text, int color, float topPercent) {
        super(activity);
        mActivity = activity;
        float density = activity.getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        // A 56 dp circle and a 12 dp edge gap, truncated to px: at density 3 that is 168 px and 36
        // px.
        mSize = (int) (56 * density);
        mEdge = (int) (12 * density);

        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(color);
        bg.setStroke((int) (2 * density), Color.WHITE);
        setBackground(bg);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(14);
        getPaint().setFakeBoldText(true);
        setText(text);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mSize, mSize);
        // Starts at the top right, mEdge from the right edge and a fraction of the screen height
        // down: 0.55 of 2000 px puts it 1100 px from the top.
        params.gravity = Gravity.TOP | Gravity.END;
        params.rightMargin = mEdge;
        params.topMargin = (int) (activity.getResources().getDisplayMetrics().heightPixels * topPercent);
        setLayoutParams(params);
    }

    public void setmOnClickLinener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    /**
     * 显示: 加到 Activity 的内容层(android.R.id.content)上
     */
    public void show() {
        // Repeated calls do nothing while the view is attached, since adding a view that already
        // has a parent would throw; a finishing Activity is skipped.
        if (getParent() != null || mActivity.isFinishing()) {
            return;
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(this);
        }
    }

    /**
     * 隐藏: 从内容层移除
     */
    public void hide() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mStartX = getX();
                mStartY = getY();
                isDragging = false;
                // Stops a running snap animation so the new gesture starts from the view's current
                // position.
                animate().cancel();
                // Returning true on DOWN makes the view receive the following MOVE and UP events.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                // Small jitters under the slop keep the gesture a tap.
                if (!isDragging && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    isDragging = true;
                }
                if (isDragging) {
                    View parent = (View) getParent();
                    if (parent != null) {
                        // Clamped to the parent's bounds: with a 1080 px parent and a 168 px view,
                        // x stays in 0..912.
                        setX(clamp(mStartX + dx, 0, parent.getWidth() - getWidth()));
                        setY(clamp(mStartY + dy, 0, parent.getHeight() - getHeight()));
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    attachToEdge();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag still snaps, but a cancelled tap does not click.
                if (isDragging) {
                    attachToEdge();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Delegates to super, which runs the listener set through setmOnClickLinener; onTouchEvent
        // calls this for taps.
        return super.performClick();
    }

    /**
     * 松手后吸附到较近的左/右边缘
     */
    private void attachToEdge() {
        View parent = (View) getParent();
        if (parent == null) {
            return;
        }
        float centerX = getX() + getWidth() / 2f;
        // Only x is animated; y stays where it was released. With a 1080 px parent, a 168 px view
        // and a 36 px gap, a center at 500 goes to x 36, and a center at 600 goes to 1080-168-36 =
        // 876.
        float targetX = centerX < parent.getWidth() / 2f ? mEdge : parent.getWidth() - getWidth() - mEdge;
        animate().x(targetX).setDuration(200).start();
    }

    private static float clamp(float value, float min, float max) {
        // If the parent is smaller than the view, the range is empty and the view is pinned at
        // min, which is 0.
        if (max < min) {
            return min;
        }
        return Math.max(min, Math.min(max, value));
    }
}
