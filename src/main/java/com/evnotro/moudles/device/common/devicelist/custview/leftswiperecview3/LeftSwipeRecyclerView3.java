/*
 * Each swipe is split between two hooks. onInterceptTouchEvent records the row under the finger on
 * down and takes over the gesture once a horizontal move passes the touch slop. onTouchEvent then
 * moves that row's content and, on release, snaps it open or shut. mOpenContent is the state
 * shared by the gesture, closeOpenItem, the scroll listener and resetItem, which RVAdapter3 calls
 * on every bind. Each of these either sets it to the row just opened or clears it. Vertical drags
 * fall through to RecyclerView's own scrolling.
 */
package com.evnotro.moudles.device.common.devicelist.custview.leftswiperecview3;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项可左滑露出操作按钮的 RecyclerView
 * 列表项(RVAdapter3)是一个 FrameLayout: 底层右侧是按钮菜单, 上层是内容; 左滑时内容向左平移露出菜单,
 * 松手时滑过菜单一半宽度即展开, 否则收起。同一时间只有一项展开, 按下其它位置先收起展开的项。
 */
public class LeftSwipeRecyclerView3 extends RecyclerView {

    /**
     * Distance in pixels a finger must move before a horizontal swipe is taken over, so taps and
     * small jitters stay clicks.
     */
    private final int mTouchSlop;
    private OnItemActionListener3 mListener;

    /**
     * Down point of the current gesture; the slop and direction checks on move measure from here.
     */
    private float mDownX;
    private float mDownY;
    /**
     * X of the last handled move, so each move shifts the content by its own step only.
     */
    private float mLastX;
    private boolean isDragging;
    private boolean isClosingGesture;   // 本次手势只用来收起已展开的项
    private View mTouchContent;          // 手指下那一项的内容视图
    private View mTouchMenu;             // 手指下那一项的菜单视图
    private View mOpenContent;           // 已展开项的内容视图

    public LeftSwipeRecyclerView3(Context context) {
        this(context, null);
    }

    public LeftSwipeRecyclerView3(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSwipeRecyclerView3(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemActionListener(OnItemActionListener3 listener) {
        this.mListener = listener;
    }

    public OnItemActionListener3 getOnItemActionListener() {
        return mListener;
    }

    /**
     * 是否有展开的项
     */
    public boolean hasOpenItem() {
        return mOpenContent != null;
    }

    /**
     * 收起展开的项
     */
    public void closeOpenItem() {
        if (mOpenContent != null) {
            // The row is forgotten at once, while the view itself finishes sliding back during the
            // animation.
            mOpenContent.animate().translationX(0).setDuration(200).start();
            mOpenContent = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mDownX = x;
                mDownY = y;
                mLastX = x;
                isDragging = false;
                isClosingGesture = false;
                mTouchContent = null;
                mTouchMenu = null;
                // The row is read by child index: index 0 is the menu drawn underneath and index 1
                // the content on top. A row with fewer than two children cannot be swiped.
                View child = findChildViewUnder(x, y);
                if (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() >= 2) {
                    mTouchMenu = ((ViewGroup) child).getChildAt(0);
                    mTouchContent = ((ViewGroup) child).getChildAt(1);
                }
                // 有展开的项时, 按在其它位置只收起它
                if (mOpenContent != null && mOpenContent != mTouchContent) {
                    closeOpenItem();
                    // Taking the down event makes this view the target for the rest of the
                    // gesture. The row under the finger gets no tap, and onTouchEvent swallows the
                    // rest until the finger lifts.
                    isClosingGesture = true;
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = x - mDownX;
                float dy = y - mDownY;
                // Only a horizontal-leaning move on a swipeable row is taken: dx must beat both
                // the slop and dy. With slop 16, dx -20 and dy 5 starts a swipe, while dx -20 and
                // dy 30 is left to scrolling.
                if (mTouchContent != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isDragging = true;
                    // Restarting from the current x keeps the slop distance already covered from
                    // making the content jump.
                    mLastX = x;
                    // Stops a running open or close animation so the drag starts from where the
                    // content is now.
                    mTouchContent.animate().cancel();
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A closing gesture consumes every event, blocking both scrolling and dragging, until up
        // or cancel ends it.
        if (isClosingGesture) {
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                isClosingGesture = false;
            }
            return true;
        }
        if (isDragging && mTouchContent != null) {
            // Without a menu view the width is 0, which pins the content at 0 so it never opens.
            int menuWidth = mTouchMenu == null ? 0 : mTouchMenu.getWidth();
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    float translation = mTouchContent.getTranslationX() + (e.getX() - mLastX);
                    // The offset is clamped to [-menuWidth, 0]. With a 300 px menu, content at
                    // -250 moved by -80 stops at -300, and any push to the right past 0 stops at
                    // 0.
                    translation = Math.max(-menuWidth, Math.min(0, translation));
                    mTouchContent.setTranslationX(translation);
                    mLastX = e.getX();
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    isDragging = false;
                    // Opens when more than half the menu is uncovered: with a 300 px menu, -160
                    // opens and -150 closes.
                    if (menuWidth > 0 && -mTouchContent.getTranslationX() > menuWidth / 2f) {
                        mTouchContent.animate().translationX(-menuWidth).setDuration(200).start();
                        mOpenContent = mTouchContent;
                    } else {
                        mTouchContent.animate().translationX(0).setDuration(200).start();
                        // Pushing the open row back shut clears it, so hasOpenItem stops reporting
                        // it.
                        if (mOpenContent == mTouchContent) {
                            mOpenContent = null;
                        }
                    }
                    return true;
                }
                default:
                    return true;
            }
        }
        // When neither dragging nor closing, ordinary RecyclerView handling applies, including
        // vertical scrolling.
        return super.onTouchEvent(e);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // 上下滚动列表时收起展开的项
        if (state == SCROLL_STATE_DRAGGING) {
            closeOpenItem();
        }
    }

    /**
     * 列表项被复用/重新绑定时, 复位其内容位置
     */
    void resetItem(View content) {
        // A reused row view may still hold an offset or a running animation. The animation is
        // cancelled first so it cannot carry the view away from 0 after the reset.
        content.animate().cancel();
        content.setTranslationX(0);
        // The view now shows another data row, so it must not stay marked as the open one.
        if (mOpenContent == content) {
            mOpenContent = null;
        }
    }
}
