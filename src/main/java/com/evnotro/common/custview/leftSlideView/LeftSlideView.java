/*
 * Lets a row slide left to reveal a menu placed to the right of its content. One horizontal
 * LinearLayout inside the scroll view holds the content at index 0, followed by the menu at
 * mDelLength pixels. onMeasure forces the content to the view's own width, so the menu starts
 * off-screen. On release, onTouchEvent settles the scroll fully open or fully closed, and
 * setShowDel reports only real state changes. When a RecyclerView is set, each press first closes
 * any other open LeftSlideView among its child rows.
 */
package com.evnotro.common.custview.leftSlideView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 左滑显示右侧菜单的横向滑动控件
 * 内容视图(addContentView)占满控件宽度, 菜单视图(addMenuView)宽度为 setmDelLength 设置的 dp 值, 排在内容右边;
 * 左滑超过菜单一半宽度松手即展开菜单, 否则收起。展开/收起时回调 OnDelViewStatusChangeLister。
 * 设置了 RecyclerView 时, 按下本项会收起列表中其它已展开的项。
 */
public class LeftSlideView extends HorizontalScrollView {

    /**
     * 菜单展开/收起回调
     */
    public interface OnDelViewStatusChangeLister {
        void onStatusChange(boolean show);
    }

    private final LinearLayout mContainer;
    private View mContentView;
    private View mMenuView;
    private int mDelLength = 0;          // 菜单宽度(px)
    private boolean isShowDel = false;   // 菜单是否展开
    private RecyclerView mRecyclerView;
    private OnDelViewStatusChangeLister mStatusChangeLister;

    public LeftSlideView(Context context) {
        this(context, null);
    }

    public LeftSlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        // No scroll bar and no over-scroll glow, so the row looks static until dragged.
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.HORIZONTAL);
        // HorizontalScrollView allows a single child; WRAP_CONTENT width lets the container grow
        // wider than the view to hold the menu.
        addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void setStatusChangeLister(OnDelViewStatusChangeLister lister) {
        this.mStatusChangeLister = lister;
    }

    /**
     * 设置右侧菜单宽度
     *
     * @param dp 宽度(dp)
     */
    public void setmDelLength(int dp) {
        // dp is rounded to px: 80 dp at density 3 gives 240 px. A menu that is already added gets
        // resized, so this can be called before or after addMenuView.
        mDelLength = (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
        if (mMenuView != null) {
            mMenuView.getLayoutParams().width = mDelLength;
            mMenuView.requestLayout();
        }
    }

    /**
     * 设置内容视图(占满控件宽度); 已添加过的同一视图不重复添加
     */
    public void addContentView(View view) {
        // Re-adding the current view is skipped; otherwise the old content is removed first, so
        // only one content view sits at index 0.
        if (view == mContentView && view.getParent() == mContainer) {
            return;
        }
        if (mContentView != null) {
            mContainer.removeView(mContentView);
        }
        detach(view);
        mContentView = view;
        // Before the first layout getWidth is 0, so MATCH_PARENT is used until onMeasure sets the
        // exact width.
        mContainer.addView(view, 0, new LinearLayout.LayoutParams(getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置右侧菜单视图; 已添加过的同一视图不重复添加
     */
    public void addMenuView(View view) {
        if (view == mMenuView && view.getParent() == mContainer) {
            return;
        }
        if (mMenuView != null) {
            mContainer.removeView(mMenuView);
        }
        // The view is taken from any previous parent first, since addView throws for a view that
        // already has one.
        detach(view);
        mMenuView = view;
        // While mDelLength is still 0, the menu has zero width until setmDelLength is called.
        mContainer.addView(view, new LinearLayout.LayoutParams(mDelLength, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * 立即收起菜单(不回调)
     */
    public void resetDelStatus() {
        scrollTo(0, 0);
        isShowDel = false;
    }

    /**
     * 菜单是否展开
     */
    public boolean isShowDel() {
        return isShowDel;
    }

    /**
     * 平滑收起菜单
     */
    public void closeDel() {
        smoothScrollTo(0, 0);
        // Unlike resetDelStatus, this notifies the listener if the menu was open.
        setShowDel(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 内容视图与控件同宽, 菜单在其右侧, 需左滑才能看到
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The content width is set to the measured width before the children are measured. The
        // container then ends up as content width plus menu width, and scrolling reveals exactly
        // the menu.
        if (mContentView != null && width > 0) {
            ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
            if (lp.width != width) {
                lp.width = width;
                mContentView.setLayoutParams(lp);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Runs on every press, before any scrolling, and does not consume the event.
            closeOtherItems();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 松手后根据滑动距离决定展开或收起, 不做惯性滑动
                if (getScrollX() >= mDelLength / 2 && mDelLength > 0) {
                    // The threshold is half the menu width by integer division: with 240 px, a
                    // scroll of 120 px or more opens to 240, and less snaps back to 0. The
                    // mDelLength > 0 check keeps a zero-width menu from counting as open.
                    smoothScrollTo(mDelLength, 0);
                    setShowDel(true);
                } else {
                    smoothScrollTo(0, 0);
                    setShowDel(false);
                }
                return true;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setShowDel(boolean show) {
        // Repeated states are ignored, so the listener fires once per open or close.
        if (isShowDel == show) {
            return;
        }
        isShowDel = show;
        if (mStatusChangeLister != null) {
            mStatusChangeLister.onStatusChange(show);
        }
    }

    /**
     * 收起同一 RecyclerView 中其它已展开的项
     */
    private void closeOtherItems() {
        if (mRecyclerView == null) {
            return;
        }
        // Only rows currently attached as RecyclerView children are checked; rows not attached are
        // not visited.
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            closeIn(mRecyclerView.getChildAt(i));
        }
    }

    private void closeIn(View view) {
        // The pressed row itself is left alone, even when it is nested inside a row container.
        if (view == this) {
            return;
        }
        if (view instanceof LeftSlideView) {
            LeftSlideView other = (LeftSlideView) view;
            if (other.isShowDel()) {
                other.closeDel();
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                closeIn(group.getChildAt(i));
            }
        }
    }
}
