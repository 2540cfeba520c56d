/*
 * Shows the signed-in user's device accounts in a list and lets the user open the top-up screen
 * for one of them. ChargePresent fetches the accounts and calls back getDeviceAccoutsSucess, which
 * swaps the DeviceAccountItem rows in the shared BaseAdapter. Data is fetched on each refreshView
 * after initView has run, and on every pull-to-refresh. The pull gesture is enabled only while the
 * list is scrolled to its top. A row event carrying an account model opens SelectMoneyActivity
 * with that account in a Bundle.
 */
package com.evnotro.moudles.main.charge;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseFragment;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.payhistory.item.DeviceAccountItem;
import com.evnotro.moudles.charge.selectmoney.SelectMoneyActivity;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;

import java.util.List;

/**
 * 充值展示界面
 */

public class ChargeFragment extends BaseFragment<ChargePresent> implements IChargeView {

    private final static String TAG = ChargeFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;

    @Override
    protected ChargePresent getPresenter() {
        return new ChargePresent(getActivity());
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * refreshView fetches only once this is true, which is after initView has created mAdapter.
     */
    boolean isNotFirst = false;

    @Override
    protected void initView() {
        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        initPullRefreshLayout();
        isNotFirst = true;
    }

    private void getData() {
        mPresenter.getDeviceAccouts();
    }


    @Override
    public void hideView() {
        super.hideView();
        log("hideView==============================");
    }

    @Override
    public void refreshView() {
        log("refreshView==============================");
        if (isNotFirst) {
            getData();
        }

        // Reports a data-collection event on every refreshView call, including calls made before
        // initView, when no fetch happens.
        DataCollectNetUtil.sendEvent(
                2,
                "充值",
                20,
                "",
                "",
                "");
    }

    /**
     * 初始化下拉刷新
     */
    private void initPullRefreshLayout() {
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The spinner is closed after a fixed 2000 ms, whether or not the request has
                // answered by then.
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

    private void setScrollLisener(final PullRefreshLayout layout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // RecyclerView's findFirstCompletelyVisibleItemPosition gives 0 only when the
                    // first row is fully shown, and -1 when no row is fully visible, so pulling is
                    // allowed only at the very top; for example, after scrolling down one row it
                    // returns 1 and the layout is disabled.
                    int position = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + position);
                    if (position == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    // A missing or non-linear layout manager lands here, and pulling is turned off
                    // rather than left in its last state.
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }

    private BaseAdapter mAdapter;

    @Override
    public void getDeviceAccoutsSucess(List<UserDeviceAccountUnionDTO> datas) {
        // Only DeviceAccountItem rows are dropped, so any other row types in the adapter stay in
        // place.
        mAdapter.remove(DeviceAccountItem.class);
        // remove notifies the adapter itself, so a null or empty list also takes the old rows off.
        if (!ListUtil.isEmpty(datas)) {
            for (UserDeviceAccountUnionDTO bean : datas) {
                DeviceAccountItem item = new DeviceAccountItem(bean, mEvent);
                mAdapter.addItem(item, false);
            }
            // A single notifyDataSetChanged after the loop, posted to the UI thread, redraws all
            // the new rows; for an empty or null list this step is skipped.
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    mAdapter.notifyDataSetChanged();
                }
            });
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

    private ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventCode, Object model, View view, int position) {
            // The cast runs before the event code is checked, so every event handed to this
            // listener must carry a UserDeviceAccountUnionDTO or a null model, or it throws.
            final UserDeviceAccountUnionDTO bea = (UserDeviceAccountUnionDTO) model;
            if (eventCode == 10001) {
                log("点击事件=====");
                log("eventType==" + eventCode);
                log("obj==" + model.toString());
                log("position==" + position);
                Bundle bundle = new Bundle();
                // The account travels as a Serializable under the key "dev-accout"; this works
                // because UserDeviceAccountUnionDTO implements Serializable.
                bundle.putSerializable("dev-accout", bea);
                readyGo(bundle, SelectMoneyActivity.class);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.main_charge_fragment;
    }

}
