/*
 * Turns a downward drag into a refresh. onInterceptTouchEvent takes over the gesture once the
 * finger moves down past the touch slop while no visible descendant can scroll up. onTouchEvent
 * keeps pull at half the finger's travel, so lifting after 128dp of travel (pull of at least 64dp)
 * calls performRefresh, while a cancel or a shorter pull springs back. dispatchDraw draws the arc
 * over the children, growing with pull or full while refreshing, and setRefreshing(false) clears
 * it.
 */
package com.baoyz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for com.baoyz.pullrefreshlayout:library (not served by any registry here): only the members
 * this app calls. Pulling the content down from its top past a threshold starts a refresh and notifies
 * the listener; a plain arc at the top shows the pull and the refresh. One look for every style.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private int refreshStyle;

    private final int touchSlop;
    private final float threshold;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private boolean dragging;
    private float pull;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 64 * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF3399FF"));
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        if (!refreshing) {
            pull = 0;
        }
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** The real library's drawable style; this stand-in draws one look for all. */
    public void setRefreshStyle(int type) {
        this.refreshStyle = type;
    }

    /** What a completed pull gesture does: mark refreshing and notify. */
    public void performRefresh() {
        refreshing = true;
        invalidate();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && !canScrollUp(this)) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                pull = Math.max(0, (ev.getY() - downY) / 2);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (pull >= threshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    performRefresh();
                } else {
                    pull = 0;
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Whether some scrollable view inside can still scroll towards its top. */
    private static boolean canScrollUp(View v) {
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (g.getChildAt(i).getVisibility() == VISIBLE && canScrollUp(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!refreshing && pull <= 0) {
            return;
        }
        float r = threshold / 4;
        float cx = getWidth() / 2f;
        float cy = refreshing ? threshold / 2 : Math.min(pull, threshold) / 2;
        float sweep = refreshing ? 300 : 300 * Math.min(1f, pull / threshold);
        canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), -90, sweep, false, paint);
    }
}
