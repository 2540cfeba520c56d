/*
 * Shows one series' consumption-invoice records as a paged list, and lets the user open a record's
 * detail screen. initView reads serieNo from the arguments, builds the views and asks the
 * presenter for page 1. The presenter answers through getXiaofeiFapiaoListSucess or
 * getXiaofeiFapiaoListNull, which rebuild the adapter on page 1 and append on later pages.
 * Load-more bumps the shared page counter before each request. Pull-to-refresh resets it to 1 and
 * either re-queries or first asks for one record's invoice status, re-querying once that status
 * call succeeds. The page field is the only thing that tells a reply which page it answers, so it
 * must be set before getData runs.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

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
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean.MonthsTaxHistory;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.item.XiaofeiFaFapiaoListItem;
import com.evnotro.moudles.charge.fapiao2.detail.XiaofeiFaPiaoActivity;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class XiaofeiFaPiaoListFragment extends BaseFragment<XiaofeiFaPiaoListPresent> implements IXiaofeiFaPiaoListView {
    private static final String TAG = XiaofeiFaPiaoListFragment.class.getSimpleName();


    /**
     * Holds one XiaofeiFaFapiaoListItem per record on screen; page-1 replies clear those items and
     * later pages append to them.
     */
    private BaseAdapter mAdapter;

    PullLoadMoreRecyclerView mRecyclerView;
    LinearLayout ll_view_none;
    PullRefreshLayout layout;

    /**
     * Page of the last request, starting at 1; replies read it to choose between replacing and
     * appending, so it must not change between a request and its reply.
     */
    int page = 1;
    int pageSize = 10;
    /**
     * Records of the latest non-empty first page, null until one arrives; pull-to-refresh uses it
     * to choose between a status query and a plain re-query.
     */
    List<MonthsTaxHistory> monthsTaxHistoryList = null;
    String serieNo;

    /**
     * Handles callbacks from list items: 10001 opens XiaofeiFaPiaoActivity with the tapped record
     * as the serializable extra "monthsTaxHistory", and 10002 only logs.
     */
    private ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventType, Object obj, View view, int position) {
            // The cast relies on each item built in getXiaofeiFapiaoListSucess passing its
            // MonthsTaxHistory back as obj.
            final MonthsTaxHistory historyItem = (MonthsTaxHistory) obj;
            switch (eventType) {
                case 10001:
                    log("点击事件=====");
                    log("eventType==" + eventType);
                    log("obj==" + obj.toString());
                    log("position==" + position);
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("monthsTaxHistory", historyItem);
                    readyGo(bundle1, XiaofeiFaPiaoActivity.class);
                    break;
                case 10002:
                    log("长按事件=====");
                    log("eventType==" + eventType);
                    log("obj==" + obj.toString());
                    log("position==" + position);
                    break;
            }
        }
    };

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_xiaofeifapiaolist_fragment;
    }

    @Override
    protected XiaofeiFaPiaoListPresent getPresenter() {
        return new XiaofeiFaPiaoListPresent(getActivity());
    }


    /**
     * For the framework, which recreates the fragment with the arguments that the other
     * constructor set.
     */
    public XiaofeiFaPiaoListFragment() {
    }

    /**
     * serieNo is fixed per fragment and sent with every list request; it is kept as an argument
     * for a recreated fragment.
     */
    public XiaofeiFaPiaoListFragment(String serieNo) {
        Bundle args = new Bundle();
        args.putString("serieNo", serieNo);
        setArguments(args);
        this.serieNo = serieNo;
    }

    @Override
    public void refreshView() {
        // A refresh that comes too soon after the last one, as judged by the base class's
        // isFastClick2, is dropped, so it does not stack duplicate page-1 requests.
        if (isFastClick2() == true) {
            log("refreshView==============================  too fast");
            return;
        }
        log("refreshView============================== XiaofeiFaPiaoListFragment");
        page = 1;
        getData();
    }

    @Override
    protected void initView() {
        // Reading serieNo from the arguments rather than the field covers a fragment recreated
        // through the empty constructor, where only the Bundle survives.
        serieNo = getArguments().getString("serieNo");
        // Views are bound before getData because the presenter's callbacks touch mAdapter, layout
        // and ll_view_none.
        initRecyclerView();
        initNoneView();
        initPullRefreshLayout();

        log("initView==============================");
        page = 1;
        getData();
    }

    private void initNoneView() {
        ll_view_none = mRootView.findViewById(R.id.ll_view_none);
    }


    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // Pull-down refresh is left to the surrounding PullRefreshLayout; this view only loads
        // more at the bottom.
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
                // The page is advanced before the request so that the reply appends. For example,
                // after page 1 the next load-more asks for page 2, and its items follow page 1's.
                page++;
                getData();
                // The footer spinner is stopped after a fixed 500 ms, whether or not the reply has
                // come back.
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
        layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=1;

                // With stored records, the loop stops at the first record whose status code is "2"
                // or "5"; if none matches, the last record checked is the one used.
                if(monthsTaxHistoryList!=null){
                    MonthsTaxHistory historyItem = null;
                    for(int i=0;i<monthsTaxHistoryList.size();i++){
                        historyItem = monthsTaxHistoryList.get(i);
                        String statuscode = StringUtil.parseStr(historyItem.getStatuscode());
                        if(statuscode.equals("2")||statuscode.equals("5")){
                            break;
                        }
                    }

                    // 查询发票打印的状态
                    if(mPresenter!=null){
                        // Only a record with a non-empty fpqqlsh gets a status query. On success,
                        // refreshStatusSuccess reloads page 1, which is why page was reset above.
                        String fpqqlsh = StringUtil.parseStr(historyItem.getFpqqlsh());
                        if(StringUtil.isEmpty(fpqqlsh)){
                            // 没有单据请求流水号，不查状态
                        }else{
                            mPresenter.refreshStatus(fpqqlsh);
                        }
                    }
                }else {
                    // 重新查询
                    getData();
                }
                // The refresh indicator is hidden after 2000 ms, however the queries end.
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

    /**
     * True only when the list has records and the first one's status code, after
     * StringUtil.parseStr, equals "2".
     */
    private boolean needRefreshFirst(List<MonthsTaxHistory> list) {
        if (ListUtil.isEmpty(list)) {
            return false;
        }
        String statuscode = StringUtil.parseStr(list.get(0).getStatuscode());
        if (statuscode.equals("2")) {
            return true;
        }
        return false;
    }

    private void setScrollLisener(PullRefreshLayout layout) {
        // 只有列表滑到顶部时才允许下拉刷新，避免滑动冲突
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //获取第一个完全展示的子项
                LinearLayoutManager layoutManager = null;
                try {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstItemPosition);
                    // Position 0 means the first record is fully shown. Until the first scroll
                    // event, the refresh layout keeps whatever enabled state it already had.
                    if (firstItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    // Any failure here, such as a layout manager that is not a
                    // LinearLayoutManager, disables pull-to-refresh rather than leaving it on.
                    Log.e(TAG, "onScrolled: "+e.getMessage() );
                    layout.setEnabled(false);
                }

            }
        });
    }

    private void getData() {

        // With no presenter attached nothing is fetched, and page keeps the value the caller set.
        if (mPresenter != null) {
            mPresenter.getXiaofeiFapiaoList(page,serieNo);
        }
    }


    @Override
    public void getXiaofeiFapiaoListSucess(List<MonthsTaxHistory> monthsTaxHistoryList) {
        // Only first-page data is stored, so later pages never replace the records that
        // pull-to-refresh inspects.
        if (page == 1) {
            this.monthsTaxHistoryList = monthsTaxHistoryList;
        }
        if (page == 1) {
            mAdapter.remove(XiaofeiFaFapiaoListItem.class);
        }
        // An empty list changes nothing on screen here; the presenter sends empty results to
        // getXiaofeiFapiaoListNull instead.
        if (!ListUtil.isEmpty(monthsTaxHistoryList)) {
            for (MonthsTaxHistory item : monthsTaxHistoryList) {
                XiaofeiFaFapiaoListItem listItem = new XiaofeiFaFapiaoListItem(item, mEvent);
                // Items are added one by one, and the adapter is notified once after the loop, on
                // the UI thread.
                mAdapter.addItem(listItem, false);
            }
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    toggleView(false);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void getXiaofeiFapiaoListNull() {
        if (page == 1) {
            mAdapter.remove(XiaofeiFaFapiaoListItem.class);
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                // An empty first page swaps in the empty view, while an empty later page keeps the
                // list and shows a no-more-data toast.
                if (page == 1) {
                    toggleView(true);
                } else {
                    showToast("没有更多数据了");
                }
            }
        });
    }

    /**
     * Reloads with the current page, which pull-to-refresh has already set to 1 before the status
     * query.
     */
    @Override
    public void refreshStatusSuccess() {
        // 重新查询
        getData();
    }


    /**
     * Swaps the whole refresh layout with the empty view.
     */
    private void toggleView(boolean isNone) {
        if (isNone) {
            ll_view_none.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            ll_view_none.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    /* --------------------------- 接口方法区域  --------------------------------- */
    @Override
    public void showLoading(String msg) {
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
