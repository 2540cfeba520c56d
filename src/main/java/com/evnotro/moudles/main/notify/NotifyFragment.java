/*
 * Shows a paged list of system notification messages and lets the user delete one by long press.
 * initView builds the list and the outer pull-to-refresh layout, then sets isNotFirst so later
 * refreshView calls fetch page 1. Pull-down resets page to 1 and scrolling to the bottom
 * increments it, and both ask NotifyPresent for that page. The replies arrive in
 * getNotifySystemSucess or getNotifySystemNull, which read the same page field to decide whether
 * to replace the rows or append to them. A chosen delete removes the row from the adapter first
 * and then asks the presenter to delete it on the server.
 */
package com.evnotro.moudles.main.notify;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseFragment;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.notify.bean.SysMsgDetailDTO;
import com.evnotro.moudles.main.notify.item.NotifySystemItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class NotifyFragment extends BaseFragment<NotifyPresent> implements INotifyView {

    private static final String TAG = "NotifyFragment";
    /**
     * Holds the NotifySystemItem rows; both the long-press handler and the result callbacks change
     * it.
     */
    private BaseAdapter   mAdapter;
    PullLoadMoreRecyclerView mRecyclerView;
    /**
     * One-based page number sent to the presenter; it is also read when a reply arrives, to choose
     * between replacing rows (1) and appending them.
     */
    int page     = 1;
    /**
     * The request itself always sends the fixed "10" written in NotifyPresent, so changing this
     * field alone does not change the page size.
     */
    int pageSize = 10;
    /**
     * Becomes true only at the end of initView, so refreshView fetches only once the list and its
     * adapter exist.
     */
    boolean isNotFirst = false;

    // 10001: item click, 10002: item long click
    private ItemEvent mEvent = (eventType, obj, view, position) -> {
        // The cast runs before the event type is checked, so obj must be a SysMsgDetailDTO for
        // both clicks and long presses.
        SysMsgDetailDTO bean = (SysMsgDetailDTO) obj;
        if (eventType == 10001) {
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
        } else if (eventType == 10002) {
            log("长按事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + position);
            // Type "0" messages get no delete menu; the type is normalised as in the list code.
            if (StringUtil.parseStr(bean.getType()).equals("0")) return;
            // The menu is anchored to the pressed row's view and aligned to its right edge.
            final PopupMenu popMenu = new PopupMenu(getActivity(), view, Gravity.RIGHT);
            popMenu.getMenuInflater().inflate(R.menu.menu_item, popMenu.getMenu());
            popMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.item1:
                            // The row goes by the position captured at long press, before the
                            // server call. Nothing in the delete reply handling puts it back if
                            // the server refuses.
                            mAdapter.remove(position);
                            mAdapter.notifyItemRemoved(position);
                            mPresenter.deleteNotifySystem(bean);
                            break;

                        default:
                            break;
                    }
                    return false;
                }

            });
            popMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
                @Override
                public void onDismiss(PopupMenu menu) {
                }
            });
            popMenu.show();

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.main_notify_fragment;
    }

    @Override
    protected NotifyPresent getPresenter() {
        return new NotifyPresent(getActivity());
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void initView() {
        initRecyclerView();
        initPullRefreshLayout();
        // Set last so that every refreshView from here on reloads page 1.
        isNotFirst = true;
    }

    @Override
    public void hideView() {
        super.hideView();
        log("hideView==============================");

    }

    @Override
    public void refreshView() {
        // Resetting to 1 makes the next reply replace the list rather than append to it.
        page = 1;
        log("refreshView==============================");
        if (isNotFirst)
            getData();
        // The analytics event is sent on every refreshView, including the early call when no fetch
        // happens.
        DataCollectNetUtil.sendEvent(2, "通知", 20, "", "", "");

    }

    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // Pull-down on this widget is off because the outer PullRefreshLayout handles it; this
        // widget only loads more at the bottom.
        mRecyclerView.setPullRefreshEnable(false);
        mRecyclerView.setPushRefreshEnable(true);
        mRecyclerView.setFooterViewText("加载中...");
        mRecyclerView.setFooterViewTextColor(R.color.colorPrimary);
        mRecyclerView.setFooterViewBackgroundColor(R.color.background_gray_light);
        mRecyclerView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {

            @Override
            public void onRefresh() {
                log("onRefresh()");
            }


            @Override
            public void onLoadMore() {
                log("onLoadMore()");
                // Advanced before the request, e.g. from 1 to 2, so pageNum "2" is requested and
                // its rows are appended.
                page++;
                getData();
                // The footer is closed after a fixed 500 ms, not when the response arrives.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.setPullLoadMoreCompleted();
                    }
                }, 500);

            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    private void initPullRefreshLayout() {
        PullRefreshLayout layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //自定义刷新逻辑
                page = 1;
                // page was reset to 1 just before this, so the reply clears the old rows.
                getData();
                // The spinner stops after a fixed 2 seconds, independent of the response.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }

    private void setScrollLisener(PullRefreshLayout layout) {
        // Enables the outer refresh only while the first row is fully visible, so a downward drag
        // mid-list scrolls the list instead of refreshing.
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int firstPos = 0;
                try {
                    // The cast relies on setLinearLayout having set a LinearLayoutManager. When no
                    // row is completely visible the position is -1 and refresh is disabled, as for
                    // any non-zero position.
                    firstPos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstPos);
                    if (firstPos == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    // Any failure here leaves refresh disabled instead of propagating out of the
                    // scroll callback.
                    layout.setEnabled(false);
                }


            }
        });
    }

    private void getData() {
        // Requests the current page; the result comes back through getNotifySystemSucess or
        // getNotifySystemNull.
        mPresenter.getNotifySystem(page);
    }

    @Override
    public void getNotifySystemSucess(List<SysMsgDetailDTO> goodsList) {
        if (page == 1) {
            // On page 1 every NotifySystemItem row is dropped before the new ones are added.
            mAdapter.remove(NotifySystemItem.class);
        }

        if (!ListUtil.isEmpty(goodsList)) {
            for (SysMsgDetailDTO sysMsgDetailDTO : goodsList) {
                String type = StringUtil.parseStr(sysMsgDetailDTO.getType());
                //根据消息条件过滤消息
                if (Constants.isGuangboKOpen != 1 && type.equals("0")) {
                    continue;
                } else if (Constants.isSysMsgKOpen != 1 && type.equals("1")) {
                    continue;
                } else if (Constants.isOweTipOpen != 1 && type.equals("2")) {
                    continue;
                }

                NotifySystemItem item = new NotifySystemItem(sysMsgDetailDTO, mEvent);
                mAdapter.addItem(item, false);
            }
            // Rows are added in the loop, and the adapter is notified once afterwards through the
            // UI-thread helper.
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void getNotifySystemNull() {
        // An empty page 1 clears the list, while an empty later page keeps the rows and shows the
        // no-more-data toast.
        if (page == 1) {
            mAdapter.remove(NotifySystemItem.class);
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                if (page != 1)
                    showToast("没有更多数据了");
            }
        });
    }

    @Override
    public void showLoading(String msg) {
        // The loading and toast methods only delegate to the BaseFragment view helpers.
        showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();

    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }


}
