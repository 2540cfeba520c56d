/*
 * Shows a paged, pull-to-refresh list of articles and opens a web page when one is tapped. The
 * activity asks WaterAndLifePresent for page `page` of type `articleType`. The presenter answers
 * through getArticleListSucess with a non-empty list, or through getArticleListNull. Both use the
 * shared `page` counter to decide whether to replace the list (page 1) or append to it. Pulling
 * down resets `page` to 1 and scrolling to the bottom increments it, while a scroll listener keeps
 * the pull-down gesture enabled only while the first item is fully visible. Intent extras can
 * replace the default article type and title-bar labels.
 */
package com.evnotro.moudles.services.waterandlife;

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
import com.evnotro.base.BaseActivity;
import com.evnotro.common.agentweb.AgentWebActivity;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.config.Constants;
import com.evnotro.moudles.services.waterandlife.bean.WaterAndLifeDTO;
import com.evnotro.moudles.services.waterandlife.item.WaterAndLifeItem;
import com.evnotro.wxapi.WxUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

/**
 * <p>水与生活 </p>
 */
public class WaterAndLifeActivity extends BaseActivity<WaterAndLifePresent> implements IWaterAndLifeView {
    private static final String TAG = WaterAndLifeActivity.class.getSimpleName();
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    /**
     * Page number sent with each request. At 1 the next response replaces the current items; any
     * higher value appends to them.
     */
    int page = 1;
    /**
     * The presenter sends its own page size of 10 with each request, independent of this field.
     */
    int pageSize = 10;
    /**
     * Article type passed to the presenter. It stays 1 unless the intent extra articleType
     * overrides it in getIntentData.
     */
    private int articleType = 1;

    private String backName = "服务";//backName
    private String titleName = "水与生活";//titleName

    LinearLayout ll_item1;//有数据
    LinearLayout ll_item2;//无数据

    @Override
    protected WaterAndLifePresent getPresenter() {
        return new WaterAndLifePresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_waterandlife_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        // Draws the title bar with the default labels; getIntentData redraws it when the intent
        // carries other labels.
        setMyTitleBar3("white", true, "服务", null, "水与生活",false,"",null, false,null);
    }

    private void log(String log) {
        Log.d(TAG, log);
    }

    @Override
    protected void initView() {
        // The recycler view must exist before initPullRefreshLayout, because the scroll listener
        // installed there is attached to mRecyclerView.
        initRecyclerView();
        ll_item1 = (LinearLayout)findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout)findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        //统计采集
        DataCollectNetUtil.sendEvent(2, "水与生活", 20, "", "", "");
        // Runs last, so the extras it reads override the defaults used by the steps above.
        getIntentData();
    }


    private void initRecyclerView() {
        mRecyclerView = (PullLoadMoreRecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // This widget handles only load-more; pull-down refresh is left to the surrounding
        // PullRefreshLayout.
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
                // The page is advanced before the request, so the response handlers see a value
                // above 1 and append instead of clearing.
                page += 1;
                getData();
                // The footer is dismissed after a fixed 500 ms, not when the response arrives.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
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
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the response handlers clear the existing items before
                // adding new ones.
                page = 1;
                getData();
                // The spinner stops after a fixed 2000 ms, regardless of when the request
                // finishes.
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


    /*
     * 解决手势冲突
     * RecyclerView和PullRefreshLayout的滑动手势冲突，导致RecyclerView滑动不能到item顶部
     * 该方法是当RecyclerView在item顶部时，才激活PullRefreshLayout
     * */
    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // This returns 0 only when the top item is entirely on screen. When no item is
                    // fully visible it returns RecyclerView.NO_POSITION (-1), which also disables
                    // the refresh layout.
                    int firstVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== "+firstVisibleItemPosition);
                    if (firstVisibleItemPosition == 0)
                        layout.setEnabled(true);
                    else
                        layout.setEnabled(false);
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: "+e.getMessage() );
                    // On any failure, such as a layout manager that is not a LinearLayoutManager,
                    // pull-to-refresh stays disabled rather than competing with the list's
                    // scrolling.
                    layout.setEnabled(false);
                }
            }
        });
    }


    @Override
    protected void getData() {
        getDataNet();
    }

    //获取数据
    private void getDataNet() {
        // Requests the current page. The result comes back later through getArticleListSucess or
        // getArticleListNull.
        mPresenter.getArticleList(page,articleType);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void getIntentData() {
        // Without an intent or extras, the field defaults stay in force.
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Each key falls back to the value the field was initialised with, so a partial bundle
        // changes only what it supplies.
        articleType = bundle.getInt("articleType",1);
        backName = bundle.getString("backName","服务");
        titleName = bundle.getString("title","水与生活");
        // Redraws the title bar because setTitleBar has already drawn it with the defaults.
        setMyTitleBar3("white", true, backName, null, titleName,false,"",null, false,null);
    }

    @Override
    public void getArticleListSucess(final List<WaterAndLifeDTO> waterAndLifeDTOList) {
        // Adapter and view changes are posted to the UI thread, whichever thread calls this
        // method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // page is read when the runnable runs. On page 1 the old article items are
                // dropped, so a refresh replaces the list instead of duplicating it.
                if(page == 1) {
                    mAdapter.remove(WaterAndLifeItem.class);
                }
                // An empty or null list leaves the adapter and both layouts untouched, apart from
                // the page-1 clearing above.
                if (!ListUtil.isEmpty(waterAndLifeDTOList)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (WaterAndLifeDTO info : waterAndLifeDTOList) {
                        WaterAndLifeItem item = new WaterAndLifeItem(info, mEvent);
                        mAdapter.addItem(item, false);
                    }
                    // A single notifyDataSetChanged covers the whole batch added in the loop; for
                    // example, 10 articles cause one refresh.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void getArticleListNull() {
        // When a refresh returns nothing, the old items are removed so the list shows empty; on
        // later pages the existing items stay.
        if (page == 1) {
            mAdapter.remove(WaterAndLifeItem.class);
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
                // An empty page beyond the first marks the end of the list, so the user is told
                // there is no more data.
                if (page != 1) {
                    showToast("没有更多数据了");
                }
            }
        });
    }

    @Override
    public void showLoading(String msg) {
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    /**
     * Click handler given to each WaterAndLifeItem. args carries that item's WaterAndLifeDTO.
     */
    private ItemEvent mEvent = new ItemEvent() {

        @Override
        public void event(int i, Object args, View view, int position) {
            WaterAndLifeDTO waterAndLifeDTO = (WaterAndLifeDTO) args;
            log("waterQualityReportDTO====="+waterAndLifeDTO.toString());
            // Only event code 10001 opens the article; other codes do nothing beyond the log line
            // above.
            if (i == 10001) {
                // When isFastClick reports a rapid repeat tap, only a toast is shown and no page
                // opens.
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }
                log("点击事件=====");
                log("eventType=="+i);
                log("obj=="+args.toString());
                log("position=="+position);
                if(waterAndLifeDTO==null){
                    return;
                }
                // The DTO's browser version picks the screen to open, with V1 as the fallback
                // value. Values other than V1 and V2 open nothing.
                String androidBrowserVersion = StringUtil.parseStrDefaut(waterAndLifeDTO.getAndroidBrowserVersion(), "V1");
                // V1 opens WebViewActivity with only the title, URL and back label.
                if(androidBrowserVersion.equals("V1")){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", StringUtil.parseStr(waterAndLifeDTO.getTitle()));
                    bundle.putString("htmlUrl", StringUtil.parseStr(waterAndLifeDTO.getHtmlUrl()));
                    bundle.putString("backName", "水与生活");
                    readyGo(WebViewActivity.class,bundle);
                }else if(androidBrowserVersion.equals("V2")){
                    Bundle bundle = new Bundle();
                    bundle.putString("title", StringUtil.parseStr(waterAndLifeDTO.getTitle()));
                    bundle.putString("htmlUrl", StringUtil.parseStr(waterAndLifeDTO.getHtmlUrl()));
                    bundle.putString("backName", "水与生活");
                    bundle.putBoolean("isShare", WxUtil.isShare(waterAndLifeDTO.getIsShare()));//是否显示分享按钮
                    bundle.putString("shareTitle", StringUtil.parseStr(waterAndLifeDTO.getShareTitle()));//分享Title
                    bundle.putString("sharePicUrl", StringUtil.parseStr(waterAndLifeDTO.getSharePic()));//分享图片Utl地址
                    bundle.putString("shareDescription", StringUtil.parseStr(waterAndLifeDTO.getShareDescription()));//分享描述
                    readyGo(AgentWebActivity.class,bundle);
                }
            }

        }
    };


}
