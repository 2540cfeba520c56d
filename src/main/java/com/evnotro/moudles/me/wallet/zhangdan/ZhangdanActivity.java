/*
 * Shows one month of wallet change history as a list. The user can pick another month, pull to
 * refresh, and delete an entry or open the after-service screen. initView puts the current month
 * into dataString and the label. Picking a month in the year-month picker updates year, month and
 * dataString, then asks ZhangdanPresent for that month. The presenter answers through the
 * IZhangdanView callbacks, which replace the ZhangdanItem rows in the adapter and switch between
 * ll_item1 (shown with rows) and ll_item2 (the no-data view). A delete goes through a confirm
 * dialog and, on success, reloads the same month.
 */
package com.evnotro.moudles.me.wallet.zhangdan;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.afterservice.AfterServiceActivity;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChangeHistrory;
import com.evnotro.moudles.me.wallet.zhangdan.item.ZhangdanItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 账单
 */
public class ZhangdanActivity extends BaseActivity<ZhangdanPresent> implements IZhangdanView{

    private static final String TAG = ZhangdanActivity.class.getSimpleName();

    LinearLayout ll_item1;
    LinearLayout ll_item2;
    TextView txt_date;
    private BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Date sent as the query's date parameter. It starts as the first day of the current month and
     * is replaced by the picker's result string.
     */
    String dataString;
    /**
     * Record from the last item event. The delete dialog's OK handler reads its id at the moment
     * OK is tapped.
     */
    UserWalletChangeHistrory payLog;
    /**
     * year and month stay empty until a month is picked. The picker checks this to choose between
     * starting on the current month and starting on these values.
     */
    String year;//年份
    String month;//月份

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue",true,"",null,"账单",false,"",null,false,null);
    }

    @Override
    protected ZhangdanPresent getPresenter() {
        // The presenter gets this activity as its Context, which it uses to read the stored phone
        // number and string resources.
        return new ZhangdanPresent(this);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_wallet_zhandan_activity;
    }


    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void log(final String msg){
        Log.d(TAG,msg);
    }


    @Override
    protected void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        ll_item1 = (LinearLayout) findViewById(R.id.ll_item1);
        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        initPullRefreshLayout();
        txt_date = (TextView) findViewById(R.id.txt_date);
        String dateString3 = com.evnotro.common.utils.DateUtil.getNowDateString3();//当前时间
        // The string is split at the first dash only. split[0] is used as the year and split[1] as
        // the month, and "-01" is appended so the query asks for the month by its first day.
        String[] split = dateString3.split("-",2);
        dataString = split[0]+"-"+split[1]+"-01";
        txt_date.setText(split[0]+"年"+split[1]+"月");
        addListener();
    }




    /**
     * 添加事件
     */
    private void addListener() {
        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When isFastClick reports true, a toast is shown and no picker is built.
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }

                // Calendar.getInstance() is the fallback, so if parsing fails the picker opens on
                // the current date.
                Calendar calendar = Calendar.getInstance();
                // Before any pick, the current date string is parsed with yyyy-MM, and
                // SimpleDateFormat.parse reads only the leading text it needs. After a pick, year
                // + month (four digits then two) is parsed as yyyyMM.
                if(StringUtil.isEmpty(year)) {
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                        Date date = format.parse(com.evnotro.common.utils.DateUtil.getNowDateString3());
                        calendar.setTime(date);// 用传递过来的日期来初始化日期格式
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
                        Date date = format.parse(year + month);
                        calendar.setTime(date);// 用传递过来的日期来初始化日期格式
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The picker is rebuilt on every tap. A confirmed selection is formatted by
                // DateUtil.getTime and passed to getDataTime, which stores it and reloads.
                TimePickerView pvTime = new TimePickerBuilder(ZhangdanActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        String time = com.evnotro.common.utils.DateUtil.getTime(date);
                        log("onTimeSelect=="+time);
                        getDataTime(time);
                    }
                })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setLabel("年","月", "", "", "", "")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                //分割线的颜色
                .setDividerColor(Color.parseColor("#FFCDCDCD"))
                .setTextColorCenter(Color.BLACK)//设置选中项的颜色
                .setTextColorOut(Color.parseColor("#FF8E8E93"))//设置没有被选中项的颜色
                    .setDate(calendar)// 注：如果不设置时间默认当前时间,注意：如中途（未确定选中时间）需要手动跳转当前时间，则需要去除 setDate 方法
                .build();

                pvTime.show();

            }
        });
    }

    /**
     * Empty input is ignored. Otherwise the string is split on at most its first two dashes, parts
     * 0 and 1 are kept as year and month for the next picker opening, the label is updated, and
     * the whole string becomes dataString unchanged.
     */
    private void getDataTime(String time) {

        if(StringUtil.isEmpty(time)){
            return ;
        }

        String[] split = time.split("-", 3);
        year = split[0];
        month = split[1];
        txt_date.setText(split[0]+"年"+split[1]+"月");
        dataString = time;
        getDataNet();
    }


    /**
     * Every load goes through here with the current dataString, so refresh, resume and post-delete
     * reloads all ask for the month last shown.
     */
    private void getDataNet() {
        mPresenter.quereyWalletAccountHistory(dataString);
    }

    /**
     * Reloads on every resume, which also refreshes the list after returning from
     * AfterServiceActivity or any other screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDataNet();
    }


    private void initPullRefreshLayout(){
        final PullRefreshLayout layout = (PullRefreshLayout)mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // start refresh
                getDataNet();
                // The spinner is stopped after a fixed 2000 ms on the main looper, whenever the
                // request actually answers.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);// refresh complete
            }
        });
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        // 列表未滚动到顶部时禁止下拉刷新
        setScrollLisener(layout);
    }

    /**
     * Keeps pull-to-refresh enabled only while the first row is completely visible, so a downward
     * drag in a scrolled list scrolls it instead of refreshing.
     */
    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Any value other than 0 disables refresh, including RecyclerView's -1 when no
                    // item is completely visible.
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstItemPosition);
                    if (firstItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    // If the layout manager can't be read as a LinearLayoutManager, refresh is
                    // disabled rather than left as it was.
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });

    }


    //item的事件监听
    private ItemEvent mEvent = new ItemEvent() {
        // One handler is shared by every ZhangdanItem, which passes its record as object along
        // with the clicked view.
        @Override
        public void event(int eventType, Object object, View view, int position) {

            // The cast happens before the event type is checked, so object must be a
            // UserWalletChangeHistrory for any event type.
            payLog = (UserWalletChangeHistrory) object;

            // Only event type 10001 is acted on. The clicked view's id then chooses between the
            // delete dialog and the after-service screen.
            if(eventType == 10001){
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }
                log("点击事件=====");
                log("eventType=="+eventType);
                log("obj=="+object.toString());
                log("position=="+position);

                int id = view.getId();
                if(id == R.id.btn_delete){
                    log("==btn_delete==");
                    // setOutCancel(false) stops the dialog from closing on an outside tap. Only OK
                    // sends the delete, and cancel does nothing.
                    ConfirmDialog.newInstance()
                            .setMargin(30)
                            .setOutCancel(false)
                            .setTitle("确认删除订单？")
                            .setMsg("删除之后账单无法恢复，无法处理您的售后问题，请慎重考虑")
                            .setOkButtonName("确定")
                            .setOkButtonLisenner(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // On success the presenter calls deleteZhangdanSuccess, which
                                    // reloads the current month.
                                    mPresenter.deleteWalletAccountHistory(payLog.getId());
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
                }else if(id == R.id.btn_after){
                    log("==btn_after==");
                    Bundle bundle = new Bundle();
                    bundle.putString("backName", "");
                    readyGo(AfterServiceActivity.class,bundle);
                }
            }

        }
    };



    /**
     * 网络请求成功的时候添加数据
     * @param walletChangeHistroryList
     */

    @Override
    public void getZhangdanSucess(final List<UserWalletChangeHistrory> walletChangeHistroryList) {

        // The adapter and visibility changes are posted with runOnUiThread, so they run on the
        // main thread whichever thread delivers the reply.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old rows are removed first so that repeated loads (resume, refresh, after a
                // delete) replace the list instead of adding to it.
                mAdapter.remove(ZhangdanItem.class);
                // The presenter sends empty arrays to getZhangdanFail instead, so rows reach here
                // from a non-empty reply.
                if(!ListUtil.isEmpty(walletChangeHistroryList)){
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);
                    for (UserWalletChangeHistrory bean : walletChangeHistroryList) {
                        ZhangdanItem userCarDetailNewItem = new ZhangdanItem(bean, mEvent);
                        mAdapter.addItem(userCarDetailNewItem, false);
                    }
                    // One notifyDataSetChanged after the loop redraws the list once for all the
                    // added rows.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    @Override
    public void getZhangdanFail() {
        //显示无数据
        clearAllViews();
    }


    @Override
    public void deleteZhangdanSuccess() {
        //重新刷新
        getDataNet();
    }


    /**
     * 清除列表数据并显示无数据视图
     */
    public void clearAllViews() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // removeAll clears every adapter item, unlike the ZhangdanItem-only remove used
                // when new data arrives.
                mAdapter.removeAll();
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void showLoading(String content) {
        if (content == null) {
            showLoadingView(content);
        } else {
            showLoadingView(content);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msgInfo) {
        showToastView(msgInfo);
    }

    public void showToastLong(String msgInfo) {
        showToastViewLong(msgInfo);
    }


}
