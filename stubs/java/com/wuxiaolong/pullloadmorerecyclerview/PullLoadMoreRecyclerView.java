package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for com.wuxiaolong.pullloadmorerecyclerview:library (not served by any registry here): only
 * the members this app calls. A real RecyclerView with a footer below it: scrolling to the last item
 * shows the footer and asks the listener for more (push refresh); pulling down at the top asks it to
 * refresh (pull refresh). setPullLoadMoreCompleted ends either.
 */
public class PullLoadMoreRecyclerView extends LinearLayout {

    public interface PullLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    private final RecyclerView recyclerView;
    private final TextView footerView;
    private final int touchSlop;
    private final float refreshDistance;
    private PullLoadMoreListener listener;
    private boolean pullRefreshEnable = true;
    private boolean pushRefreshEnable = true;
    private boolean loading;
    private float downY;
    private boolean dragging;

    public PullLoadMoreRecyclerView(Context context) {
        this(context, null);
    }

    public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = 64 * context.getResources().getDisplayMetrics().density;

        recyclerView = new RecyclerView(context);
        recyclerView.setVerticalScrollBarEnabled(true);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setText("加载中...");
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                if (dy > 0 && !rv.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLinearLayout() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        this.pullRefreshEnable = enable;
    }

    public void setPushRefreshEnable(boolean enable) {
        this.pushRefreshEnable = enable;
    }

    public void setFooterViewText(CharSequence text) {
        footerView.setText(text);
    }

    /** color is a colour resource id */
    public void setFooterViewTextColor(int color) {
        footerView.setTextColor(getResources().getColor(color));
    }

    /** color is a colour resource id */
    public void setFooterViewBackgroundColor(int color) {
        footerView.setBackgroundColor(getResources().getColor(color));
    }

    public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Ends a refresh or load: hides the footer and lets the next one start. */
    public void setPullLoadMoreCompleted() {
        loading = false;
        footerView.setVisibility(GONE);
    }

    private void loadMore() {
        if (!pushRefreshEnable || loading || listener == null) {
            return;
        }
        loading = true;
        footerView.setVisibility(VISIBLE);
        listener.onLoadMore();
    }

    /**
     * Pull refresh in this stub shows no spinner. It starts only when the list is at its top, the
     * finger moves down past the touch slop, and it lifts at least 64 dp below where it went down.
     * The library instead wraps the list in a SwipeRefreshLayout.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!pullRefreshEnable || loading) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && !recyclerView.canScrollVertically(-1)) {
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
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            if (action == MotionEvent.ACTION_UP && ev.getY() - downY >= refreshDistance && listener != null) {
                loading = true;
                listener.onRefresh();
            }
        }
        return true;
    }
}
