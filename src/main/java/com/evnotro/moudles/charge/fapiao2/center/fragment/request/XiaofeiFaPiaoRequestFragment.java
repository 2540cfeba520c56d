/*
 * Lists the months of one device that can be invoiced, lets the user toggle them, and submits the
 * selected ones. initView reads the device values from the arguments and builds the list, the
 * empty view, the pull-to-refresh and the submit button, then asks the presenter for the months.
 * Results come back through the view callbacks. These refill monthTaxHistoryList in place, and
 * that same list is what the adapter shows and what the submit handler reads. A successful
 * submission reloads the list.
 */
package com.evnotro.moudles.charge.fapiao2.center.fragment.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evnotro.R;
import com.evnotro.base.BaseFragment;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.fapiao2.center.fragment.request.adpter.XiaofeiRequesttemAdapter;
import com.evnotro.moudles.charge.fapiao2.center.fragment.request.bean.MonthTaxHistory;
import com.evnotro.moudles.main.notify.bean.SysMsgDetailDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 开票申请
 *
 */
public class XiaofeiFaPiaoRequestFragment extends BaseFragment<XiaofeiFaPiaoRequestPresent> implements IXiaofeiFaPiaoRequestView {
    private static final String TAG = XiaofeiFaPiaoRequestFragment.class.getSimpleName();
    //list部分
    RecyclerView device_recyclerview;//RecyclerView
    XiaofeiRequesttemAdapter itemAdapter;
    PullRefreshLayout layout;//PullRefreshLayout下拉刷新

    LinearLayout ll_view_none;

    Button btn_submit;

    String serieNo;
    String deviceName;

    /**
     * The adapter holds this same instance, and the selection flags live on its items. Callbacks
     * therefore clear and refill it, then notify the adapter, instead of assigning a new list.
     */
    List<MonthTaxHistory> monthTaxHistoryList = new ArrayList<>();

    /**
     * For the framework, which recreates the fragment with the arguments that the other
     * constructor set.
     */
    public XiaofeiFaPiaoRequestFragment() {
    }

    /**
     * serieNo selects the device whose months are loaded; both values are sent with the invoice
     * request, and are kept as arguments for a recreated fragment.
     */
    public XiaofeiFaPiaoRequestFragment(String serieNo, String deviceName) {
        Bundle args = new Bundle();
        args.putString("serieNo", serieNo);
        args.putString("deviceName", deviceName);
        setArguments(args);
        this.serieNo = serieNo;
        this.deviceName = deviceName;
    }

    @Override
    public void refreshView() {
        // Calls caught by the isFastClick2 throttle are dropped without loading.
        if (isFastClick2()){
            log("refreshView==============================  too fast");
            return;
        }
        log("refreshView==============================  XiaofeiFaPiaoRequestFragment");
        getData();
    }

    @Override
    protected void initView() {
        // Read from the arguments, not only the constructor fields, so a fragment recreated
        // through the no-argument constructor still has them.
        serieNo = getArguments().getString("serieNo");
        deviceName = getArguments().getString("deviceName");
        // Views and the adapter are set up before getData, because the result callbacks touch
        // itemAdapter, ll_view_none and layout.
        intRecView();
        initNoneView();
        initPullRefreshLayout();
        initButtonView();
        getData();
    }

    private void initButtonView() {
        btn_submit = mRootView.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The long-interval throttle blocks repeated submissions before any list work is
                // done.
                if (isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                if (ListUtil.isEmpty(monthTaxHistoryList)) {
                    showToast("暂无可开票数据");
                    return;
                }

                // Sums the amounts of the selected months, and the unit depends on status. A "-1"
                // month adds totalFee truncated as is, while any other status multiplies by 100
                // first. For a fee of 12.34, a "-1" month adds 12 and a "1" month adds 1234.
                int totalMoney = 0;
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < monthTaxHistoryList.size(); i++) {
                    MonthTaxHistory item = monthTaxHistoryList.get(i);
                    boolean selected = item.isSelected();
                    String statuscode = StringUtil.parseStr(item.getStatuscode());
                    // Each selected month adds one object with tYear, tMonth and the same amount
                    // it adds to totalMoney. Unselected months add nothing.
                    if (selected) {
                        if (statuscode.equals("-1")) {
                            totalMoney += item.getTotalFee().intValue();
                            try {
                                JSONObject jb = new JSONObject();
                                jb.put("tYear", item.getTyear());
                                jb.put("tMonth", item.getTmonth());
                                jb.put("totalMoney", item.getTotalFee().intValue());
                                jsonArray.put(jb);
                            } catch (JSONException e) {
                                // A JSONException is only logged, and the loop goes on with the
                                // next month.
                                Log.e(TAG, ": " + e.getMessage() );
                            }
                        } else {
                            totalMoney +=item.getTotalFee().multiply(new BigDecimal("100")).intValue();
                            try {
                                JSONObject jb = new JSONObject();
                                jb.put("tYear", item.getTyear());
                                jb.put("tMonth", item.getTmonth());
                                jb.put("totalMoney", item.getTotalFee().multiply(new BigDecimal("100")).intValue());
                                jsonArray.put(jb);
                            } catch (JSONException e) {
                                Log.e(TAG, ": " + e.getMessage() );
                            }
                        }
                    }
                }

                String serieNo = XiaofeiFaPiaoRequestFragment.this.serieNo;
                String deviceName = XiaofeiFaPiaoRequestFragment.this.deviceName;

                String monthsData = jsonArray.toString();
                // Rejects the submission when nothing is selected or the sum is not positive. For
                // example, one selected "-1" month with a fee of 0.80 truncates to 0 and gets this
                // toast.
                if (totalMoney <= 0 || jsonArray.length() <= 0) {
                    showToast("请先选择待开票数据，所选月份可开票金额之和需大于0");
                    return;
                }
                // On success the presenter calls kaipiaoSucess, which reloads the months.
                mPresenter.kaipiao(serieNo, deviceName, monthsData, totalMoney);
            }
        });
    }

    private void initNoneView() {
        ll_view_none =  mRootView.findViewById(R.id.ll_view_none);
    }


    private void intRecView() {
        device_recyclerview =  mRootView.findViewById(R.id.device_recycler);
        device_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        //如果可以确定每个item的高度是固定的，设置这个选项可以提高性能
        device_recyclerview.setHasFixedSize(true);
        // The adapter is given monthTaxHistoryList itself, so later in-place changes show after a
        // notify.
        itemAdapter = new XiaofeiRequesttemAdapter(R.layout.device_watermeter_xiaofeifapiaorequest_recview_item, monthTaxHistoryList);
        device_recyclerview.setAdapter(itemAdapter);

        itemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                log("positon: " + position);
                if (ListUtil.isEmpty(monthTaxHistoryList)) return;
                // Flips the clicked month's selected flag and redraws every row. The position from
                // the adapter must be within the list.
                synchronized (monthTaxHistoryList) {
                    MonthTaxHistory item = monthTaxHistoryList.get(position);
                    item.setSelected(!item.isSelected());
                    monthTaxHistoryList.set(position, item);
                    itemAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Logs event types 10001 and 10002, the values of EVENT_TYPE1 and EVENT_TYPE2 in the list
     * item, with the object and position.
     */
    private ItemEvent mEvent=(eventType,obj,v,pos)->{
        SysMsgDetailDTO bean=(SysMsgDetailDTO) obj;
        if (eventType==10001){
            //当前是点击事件
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + pos);
        }else if (eventType==10002){
            //当前是长按事件
            log("长按事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + pos);
        }
    };


    private void initPullRefreshLayout() {
        //PullRefreshLayout下拉刷新
        layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The spinner is hidden after a fixed 2000 ms, whether or not the load has
                // finished.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        //设置刷新样式
        layout.setRefreshStyle(Constants.pullrefreshViewType);
    }

    private void getData() {
        if (null != mPresenter){
            mPresenter.getMonthsStatus(serieNo);
        }
    }

    @Override
    public void getMonthsStatusSucess(List<MonthTaxHistory> alarmInforecordList) {
        // The presenter only calls this with a non-empty filtered list. The guard keeps the old
        // rows if it ever gets an empty one.
        if (!ListUtil.isEmpty(alarmInforecordList)) {
            monthTaxHistoryList.clear();
            monthTaxHistoryList.addAll(alarmInforecordList);
        }
        // The adapter notification and the visibility changes run on the UI thread, since this
        // callback may arrive off it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                visibleNoneView(false);
                itemAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void getMonthsStatusNull() {
        // Clearing the list makes a later submit show the "no data" toast instead of sending stale
        // months.
        if (!ListUtil.isEmpty(monthTaxHistoryList)) { monthTaxHistoryList.clear(); }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                visibleNoneView(true);
            }
        });
    }

    @Override
    public void kaipiaoSucess() {
        getData();
    }

    /**
     * Shows exactly one of the empty view and the refresh layout, which wraps the list.
     */
    private void visibleNoneView(boolean status) {
        if (status) {
            ll_view_none.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
        } else {
            ll_view_none.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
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

    @Override
    protected XiaofeiFaPiaoRequestPresent getPresenter() {
        return new XiaofeiFaPiaoRequestPresent(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_koufeihistory_tax_request_fragment;
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }
}
