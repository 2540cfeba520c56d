/*
 * Shows a paged list of after-service records, filtered by a search text (qq) and a status of "0"
 * or "1", loading each page through the presenter's getAfterService. The fields page, qq and
 * status are the shared query state. A search, a status choice from the drop-down, pull-to-refresh
 * and a later onResume all reset page to 1 before reloading, while load-more increments it. The
 * presenter answers with getAfterServiceSucess or getAfterServiceNull, and either one clears the
 * old rows when page is 1. A scroll listener enables the outer pull-to-refresh only while the
 * first row is fully visible.
 */
package com.evnotro.moudles.me.afterservice.replay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.afterservice.replay.bean.AfterServiceReplayDTO;
import com.evnotro.moudles.me.afterservice.replay.item.AfterServiceReplayItem;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.List;

public class AfterServiceReplayActivity extends BaseActivity<AfterServiceReplayPresent>
        implements IAfterServiceReplayView   {

    private static final String TAG = AfterServiceReplayActivity.class.getSimpleName();

    private EditText etInput;
    private ImageView ivDelete;
    private PullLoadMoreRecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    View gray_layout;
    private PopupWindow popupwindow;
    // 分页参数
    int page = 1;
    /**
     * Pages are 1-based with a fixed size of 10, and page returns to 1 whenever the filter
     * changes, so the next reply replaces rows instead of appending.
     */
    int pageSize = 10;
    /**
     * Sent with every request but updated only when a search is submitted, not while typing.
     */
    String qq = "";
    /**
     * Starts at "0"; the header label shows 未处理 for "0" and 已处理 for "1".
     */
    String status = "0";
    /**
     * Stays false until the presenter first answers, so an onResume before that point does not
     * start a second load.
     */
    boolean isNotFirst = false;
    RelativeLayout rl_state_select;
    TextView seach_txt;
    ImageView seach_arrow;
    LinearLayout ll_item1, ll_item2;

    @Override
    protected AfterServiceReplayPresent getPresenter() {
        return new AfterServiceReplayPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "",null,
                "售后问题", false, "", null, false, null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_afterservice_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void log(String msg){
        Log.d(TAG,msg);
    }

    @Override
    protected void initView() {
        initRecyclerView();
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        initSearchView();
        initStateSelectView();
    }

    @Override
    protected void getData() {
        getDataNet();
    }

    private void getDataNet(){
        mPresenter.getAfterService(page, pageSize, qq, status);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on return from page 1, keeping qq and status.
        if(isNotFirst){
            page = 1;
            getDataNet();
        }
    }

    private void initStateSelectView(){

        rl_state_select = (RelativeLayout)findViewById(R.id.rl_state_select);
        rl_state_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come too quickly after the previous one get a toast, and the drop-down
                // does not open.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                showTopDropView(v);
            }
        });
        seach_txt = (TextView)findViewById(R.id.seach_txt);
        seach_arrow = (ImageView)findViewById(R.id.seach_arrow);
    }

    private void initSearchView(){
        etInput = findViewById(R.id.search_et_input);
        ivDelete = findViewById(R.id.search_iv_delete);
        //为编辑框添加TextChangedListener监听器
        etInput.addTextChangedListener(new EditChangedListener());
        //为编辑框设置点击监听器
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the search action starts a query, yet returning true consumes every editor
                // action.
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    notifyStartSearching();
                }
                return true;
            }
        });
        //为删除按钮添加点击监听器
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空EditText
                qq = "";
                // Clearing resets qq without reloading; the rows from the old search stay until
                // the next load, which then sends an empty qq.
                etInput.setText("");
                ivDelete.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 开始搜索
     */
    private void notifyStartSearching() {
        // Resetting page makes the reply replace the list rather than append to the page that was
        // last loaded.
        page = 1;
        qq = StringUtil.parseStr(etInput.getText().toString());
        getData();
        //隐藏键盘
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Every opening builds a new PopupWindow with fresh listeners. While it is open, the header is
     * tinted and shows the open arrow, and the current status item is highlighted.
     */
    private void initmPopupWindowView(){

        seach_txt.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        seach_arrow.setImageResource(R.mipmap.btn_drop_p);
        updateShowSeachText();
        if(gray_layout == null){
            gray_layout = (View)findViewById(R.id.gray_layout);
        }
        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.user_aftersrvice_top_drop_popview,
                null, false);
        // 创建PopupWindow实例
        popupwindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // This runs whether the popup closes through a choice or an outside touch, restoring the
        // header color, arrow, label and gray overlay.
        popupwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                gray_layout.setVisibility(View.GONE);
                seach_txt.setTextColor(mContext.getResources().getColor(R.color.font_black));
                seach_arrow.setImageResource(R.mipmap.btn_drop_n);
                updateShowSeachText();
            }
        });

        // 点击其他地方消失
        popupwindow.setTouchable(true);
        popupwindow.setOutsideTouchable(true);
        // 设置PopupWindow的背景
        popupwindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        // 设置弹出和关闭时的动画
        popupwindow.setAnimationStyle(R.style.AnimationFade);

        TextView txt_1 = (TextView) customView.findViewById(R.id.item_txt_1);
        TextView txt_2 = (TextView) customView.findViewById(R.id.item_txt_2);

        // Any status other than "0" or "1" leaves both items in their layout colors.
        if(status.equals("0")){
            txt_1.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            txt_2.setTextColor(mContext.getResources().getColor(R.color.font_black));
        }else if(status.equals("1")){
            txt_1.setTextColor(mContext.getResources().getColor(R.color.font_black));
            txt_2.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }

        txt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // status is set before dismiss, so the dismiss listener already labels the header
                // with the new choice, and only then does the reload start.
                status = "0";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });

        txt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status = "1";
                page = 1;
                popupwindow.dismiss();
                getData();
            }
        });
    }

    private void showTopDropView(View showView) {
        initmPopupWindowView();
        if (popupwindow != null && popupwindow.isShowing()) {
            popupwindow.dismiss();
            gray_layout.setVisibility(View.GONE);
        }
        // The popup drops 5 pixels below the tapped header.
        popupwindow.showAsDropDown(showView, 0, 5);
        Handler handler = new Handler();
        // The gray overlay appears 450 ms later, and only if the popup is still open then, so a
        // quick dismissal leaves it hidden.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (popupwindow != null && popupwindow.isShowing()) {
                    gray_layout.setVisibility(View.VISIBLE);
                }
            }
        }, 450);       //设置延迟时间
    }

    private void updateShowSeachText(){
        if(status.equals("0")){
            seach_txt.setText("未处理");
        }else if(status.equals("1")){
            seach_txt.setText("已处理");
        }
    }

    private void initRecyclerView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLinearLayout();
        // 关闭下拉刷新，允许上拉加载更多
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

                // The page number is advanced before the request; a reply with rows appends, and
                // an empty reply keeps the rows and shows a no-more-data toast.
                page++;
                getData();
                Handler handler = new Handler(Looper.getMainLooper());
                // The footer's loading state is cleared after a fixed 500 ms rather than when the
                // reply arrives.
                handler.postDelayed(new Runnable() {
                     public void run() {
                         mRecyclerView.setPullLoadMoreCompleted();
                     }
                 }, 500);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Every row item gets this handler. Only event type 10001 is handled, and after the fast-click
     * check it only logs the event, object and position.
     */
    private ItemEvent mEvent = (eventType, object, view, position) -> {
        if (eventType == 10001) {
            if (isFastClick()) {
                return;
            }
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + object.toString());
            log("position==" + position);

        }
    };

    private void initPullRefreshLayout(){
        PullRefreshLayout layout = (PullRefreshLayout)mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 刷新操作 写于此处
                page = 1;
                getData();
                // As with load-more, the spinner stops after 500 ms whatever the request is doing.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                     public void run() {
                         layout.setRefreshing(false);
                     }
                 }, 500);

            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);

        setScrollLisener(layout);
    }

    private void setScrollLisener(PullRefreshLayout layout){
        //recyclerview滚动监听
        mRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // This returns 0 only when the first row is fully visible; -1, meaning no
                    // fully visible row, or any later position disables the outer refresh.
                    int pos = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + pos);
                    if (pos == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    /**
     * 获取成功~！
     */
    @Override
    public void getAfterServiceSucess(List<AfterServiceReplayDTO> afterServiceDTOList) {
        // The flag is set before the UI work is posted, so later onResume calls reload from page
        // 1.
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gray_layout != null){
                    gray_layout.setVisibility(View.GONE);
                }
                // For page 1 every existing AfterServiceReplayItem is removed first, so the reply
                // replaces the list.
                if (page == 1) {
                    mAdapter.remove(AfterServiceReplayItem.class);
                }
                if (!ListUtil.isEmpty(afterServiceDTOList)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                } else {
                    // An empty list returns here without notifying the adapter, leaving ll_item1
                    // and ll_item2 as they were.
                    return;
                }
                for (AfterServiceReplayDTO device : afterServiceDTOList) {
                    AfterServiceReplayItem mItem = new AfterServiceReplayItem(device, mEvent);
                    // Each item is added with false, and a single notifyDataSetChanged follows the
                    // loop.
                    mAdapter.addItem(mItem, false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void getAfterServiceNull() {
        isNotFirst = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(gray_layout != null){
                    gray_layout.setVisibility(View.GONE);
                }
                if (page == 1) {
                    mAdapter.remove(AfterServiceReplayItem.class);
                }
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                        // On page 1 the empty-state layout ll_item2 replaces the list; on later
                        // pages the rows stay and only a toast appears.
                        if(page == 1){
                            ll_item1.setVisibility(View.GONE);
                            ll_item2.setVisibility(View.VISIBLE);
                        }else{
                            showToast("没有更多数据了");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void showLoading(String msg) {
        if(msg == null){
            showLoadingView(msg);
        }else{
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
     * 设置一个TextWatcher接口对输入框中的内容进行实时的监听
     * 实时监听内容，如果文字被清空，则隐藏删除按钮
     * 如果输入框中有内容，显示删除按钮
     */
    private class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Only the delete button's visibility follows the text; typing alone changes neither
            // qq nor the list.
            if (!"".equals(charSequence.toString())) {
                ivDelete.setVisibility(View.VISIBLE);
            } else {
                ivDelete.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

}
