/*
 * Pages through the user's customer-service questions. onResume and pull-to-refresh reload page 1,
 * and scrolling down onto the last row asks for the next page. The presenter's callbacks replace
 * or extend questionList and rebuild every row from it. pageNum, isLoading and hasMore are shared
 * between the request side and the callbacks, so load-more only fires while no request is pending
 * and the last page came back full. A row's follow-up event opens ChatActivity with the question
 * id. Delete, reached by long press or left slide, asks for confirmation and reloads on success.
 */
package com.evnotro.moudles.services.customerserviceV2;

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
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.leftSlideView.OnLeftSlideViewItemShowStatusChangeLister;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.services.customerserviceV2.ask.Ask2Activity;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionDTO;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionReplyDTO;
import com.evnotro.moudles.services.customerserviceV2.chat.ChatActivity;
import com.evnotro.moudles.services.customerserviceV2.item.CustermerServiceItemLeftSlide;
import com.evnotro.moudles.services.customerserviceV2.lisener.OnLongclickDelQuestionLisener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服服务: 咨询问题列表(分页, 下拉刷新, 滑到底部加载更多)
 */
public class CustermerService2Activity extends BaseActivity<CustermerService2Present> implements ICustermerService2View {
    private static final String TAG = CustermerService2Activity.class.getSimpleName();

    /**
     * Shown while questionList has rows. ll_item2 is shown instead when the list is empty.
     */
    LinearLayout ll_item1;
    LinearLayout ll_item2;
    private BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * 已加载的问题, 与列表项一一对应
     */
    private final List<UserQuestionDTO> questionList = new ArrayList<>();

    /**
     * 1-based number of the most recently requested page.
     */
    private int pageNum = 1;
    /**
     * A page returning fewer rows than this marks the end of the list.
     */
    private final int pageSize = 10;
    /**
     * 回复类型筛选, 空表示全部
     */
    private final String replyType = "";
    /**
     * True from a request until its success or empty callback, which blocks load-more meanwhile.
     */
    private boolean isLoading = false;
    private boolean hasMore = true;

    private void log(String str) {
        Log.d(TAG, str);
    }

    /**
     * 列表项事件: 点击"追问"打开该问题的聊天页
     */
    private final ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventType, Object obj, View view, int position) {
            if (eventType == CustermerServiceItemLeftSlide.EVENT_TYPE1) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                UserQuestionDTO dto = (UserQuestionDTO) obj;
                log("打开咨询: " + dto.toString());
                Bundle bundle = new Bundle();
                // ChatActivity reads the question id from the "QID" extra as a string, so the Long
                // id is converted here.
                bundle.putString("QID", String.valueOf(dto.getId()));
                readyGo(ChatActivity.class, bundle);
            }
        }
    };

    /**
     * 长按菜单"删除"和左滑"删除"
     */
    private final OnLongclickDelQuestionLisener delQuestionLisener = new OnLongclickDelQuestionLisener() {
        @Override
        public void longClickMsg(Object o, int position) {
            // Both delete entry points take the same confirmation path. The position is not
            // needed, because the reload rebuilds every row.
            confirmDelete((UserQuestionDTO) o);
        }

        @Override
        public void longClickMsgSimple(Object o) {
            confirmDelete((UserQuestionDTO) o);
        }
    };

    /**
     * 一行的左滑菜单展开时, 记下它展开而其它行收起, 复用的行按此复位
     */
    private final OnLeftSlideViewItemShowStatusChangeLister showStatusChangeLister = new OnLeftSlideViewItemShowStatusChangeLister() {
        @Override
        public void onStatusChange(boolean show, int position) {
            for (int i = 0; i < questionList.size(); i++) {
                // Keeps at most one open menu. Opening row 2 sets show only on index 2, and a
                // close event (show false) clears every row's flag.
                questionList.get(i).setShow(show && i == position);
            }
        }
    };

    @Override
    protected CustermerService2Present getPresenter() {
        return new CustermerService2Present(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_customerservice2_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "服务", null,
                "客服服务", true, "提问",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // Opens the ask screen with type 1 when the title-bar "提问" action is
                        // tapped.
                        bundle.putInt("type", 1);
                        readyGo(Ask2Activity.class, bundle);
                    }
                }, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ll_item1 = findViewById(R.id.ll_item1);
        ll_item2 = findViewById(R.id.ll_item2);

        initPullRefreshLayout();

        DataCollectNetUtil.sendEvent(2, "客服服务", 20, "", "", "");
    }

    /**
     * 数据在 onResume 中加载, 从提问页或聊天页返回时列表随之刷新
     */
    @Override
    protected void getData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first start, because getData is empty. A question
        // asked or a chat changed elsewhere is therefore visible on return.
        refresh();
    }

    /**
     * 从第一页重新加载
     */
    private void refresh() {
        // Restarts paging from page 1 and sets isLoading so load-more waits for this page. refresh
        // itself does not check isLoading, so a pull during a load sends another request.
        pageNum = 1;
        hasMore = true;
        isLoading = true;
        mPresenter.getMessages(pageNum, pageSize, replyType);
    }

    /**
     * 加载下一页
     */
    private void loadMore() {
        // Skips the request while one is pending or after a short or empty page.
        if (isLoading || !hasMore) {
            return;
        }
        isLoading = true;
        // The page number advances before the request. getMessagesNull steps it back if that page
        // turns out empty.
        pageNum++;
        log("加载第" + pageNum + "页");
        mPresenter.getMessages(pageNum, pageSize, replyType);
    }

    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
                // The spinner is hidden after a fixed 2 seconds, whether or not the reload has
                // answered.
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
     * 列表在顶部时才可下拉刷新; 滑到最后一项时加载更多
     */
    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstVisible = manager.findFirstCompletelyVisibleItemPosition();
                    // Pull-to-refresh is enabled only while the first row is fully visible, so a
                    // downward drag inside the list scrolls it instead of refreshing.
                    layout.setEnabled(firstVisible == 0);
                    int lastVisible = manager.findLastVisibleItemPosition();
                    // Fires only on downward scrolls that reach the last row. For example, with 10
                    // rows, lastVisible 9 meets 10 - 1 and loads page 2.
                    if (dy > 0 && lastVisible >= manager.getItemCount() - 1) {
                        loadMore();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }

    private void confirmDelete(final UserQuestionDTO dto) {
        ConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setTitle("提示").setMsg("确定要删除这条咨询吗？")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes by id only. The row disappears when deleteQuestionSucess reloads
                        // page 1.
                        mPresenter.deleteQuestion(dto.getId());
                    }
                })
                .setCanceButtonVisible(true)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * 按 questionList 重建列表项
     */
    private void showList() {
        // Removes every existing row of this type before re-adding, so rebuilding never duplicates
        // rows. A single notifyDataSetChanged follows the loop.
        mAdapter.remove(CustermerServiceItemLeftSlide.class);
        for (UserQuestionDTO dto : questionList) {
            CustermerServiceItemLeftSlide item = new CustermerServiceItemLeftSlide(dto, mEvent, mRecyclerView);
            item.setOnLongclickDelQuestionLisener(delQuestionLisener);
            item.setLeftSlideViewItemShowStatusChangeLister(showStatusChangeLister);
            mAdapter.addItem(item, false);
        }
        mAdapter.notifyDataSetChanged();
        if (ListUtil.isEmpty(questionList)) {
            ll_item1.setVisibility(View.GONE);
            ll_item2.setVisibility(View.VISIBLE);
        } else {
            ll_item1.setVisibility(View.VISIBLE);
            ll_item2.setVisibility(View.GONE);
        }
    }

    @Override
    public void getMessagesSucess(final List<UserQuestionDTO> dtos) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                // Page 1 replaces the list and later pages append to it.
                if (pageNum == 1) {
                    questionList.clear();
                }
                questionList.addAll(dtos);
                // With pageSize 10, a page of 10 keeps hasMore true, which may cost one more
                // request that comes back empty. A page of 7 ends paging.
                hasMore = dtos.size() >= pageSize;
                showList();
            }
        });
    }

    @Override
    public void getMessagesNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
                hasMore = false;
                // An empty first page clears the list and shows the empty view. An empty later
                // page leaves the loaded rows as they are.
                if (pageNum == 1) {
                    questionList.clear();
                    showList();
                } else {
                    // 这一页没有数据, 页码退回到已加载的最后一页
                    pageNum--;
                }
            }
        });
    }

    @Override
    public void deleteQuestionSucess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reloads from page 1 so the deleted question is gone and paging restarts with
                // correct page numbers.
                refresh();
            }
        });
    }

    @Override
    public void getChatDetailSuccess(List<UserQuestionReplyDTO> replyInfoList) {
        // 聊天记录在 ChatActivity 中展示
    }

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
