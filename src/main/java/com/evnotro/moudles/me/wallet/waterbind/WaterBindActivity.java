/*
 * Shows the user's water-fee vouchers, filtered by a radio group into unused (state 0) and used
 * (state 1), and lets the user bind a voucher to a water meter. Every reload goes through
 * getDataNet2, which asks the presenter for the vouchers of the current state. The presenter
 * answers through getWaterfeeListSuccess or getWaterfeeListNull, which refill the adapter and
 * switch visibility between ll_item1 and ll_item2 on the UI thread. Tapping a row's bind button
 * opens a BindDialog; on submit the presenter binds the chosen device, and on success
 * bindDeviceWatermeterSuccess reloads the list. Pull-to-refresh also reloads and is enabled only
 * while the list is scrolled to its top.
 */
package com.evnotro.moudles.me.wallet.waterbind;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.dialogFragmentQuick.binddialog.BindDialog;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;
import com.evnotro.moudles.me.wallet.waterbind.item.WaterfeeIWalletItem;

import java.util.List;

/**
 * 水费钱包列表界面
 */
public class WaterBindActivity extends BaseActivity<WaterBindPresent> implements IWaterBindView{
    private static final String TAG = WaterBindActivity.class.getSimpleName();

    @Override
    protected WaterBindPresent getPresenter() {
        // The activity passes itself as the Context the presenter uses to read the stored phone
        // number.
        return new WaterBindPresent(this);
    }


    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null,
                "水费包绑定", false,  "",null,false, null);
    }

    private void log(String msg) {
        Log.d(TAG,msg);
    }


    RadioGroup radioGroup_couponstatus;


    private RecyclerView mRecyclerView;
    /**
     * Holds one WaterfeeIWalletItem per voucher; the rows are cleared and rebuilt on every list
     * response.
     */
    private BaseAdapter mAdapter;

    @Override
    protected void initView() {
        radioGroup_couponstatus = (RadioGroup) findViewById(R.id.radioGroup_couponstatus);

        mRecyclerView = (RecyclerView) findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        addListener();

        ll_item1= findViewById(R.id.ll_item1);
        ll_item2= findViewById(R.id.ll_item2);

        // Must run after mRecyclerView is assigned, because setScrollLisener attaches its listener
        // to mRecyclerView.
        initPullRefreshLayout();
    }

    /**
     * Read by getDataNet2 on each reload, so setting it alone does not refresh the list.
     */
    int state = 0;  // 0 未使用，1使用，默认0
    @Override
    protected void getData() {
        // The first load uses state 0 unless the radio group has already changed it.
        getDataNet2();
    }


    /**
     * Replaces the title bar with a white one whose back label comes from the "backName" extra, or
     * a fixed label when the intent has no extras; a null intent leaves the title as it is.
     */
    private void getIntentData() {
        if(getIntent()==null){
            Log.e(TAG,"get intent is null");
            return;
        }else{
            Log.e(TAG,"get intent is not null");
            Bundle extras = getIntent().getExtras();
            String backName;

            if(extras!=null){
                backName = extras.getString("backName");
            }else{
                backName = "优惠礼包";
            }
            setMyTitleBar3("white", true, backName, null,
                    "水费包", false,  "", null, false, null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * Single entry point for every reload: initial load, pull-to-refresh, radio change and
     * successful binding.
     */
    private void getDataNet2() {
        mPresenter.getWaterfees(state);
    }


    private void initPullRefreshLayout() {
        // init pullRefresh
        final PullRefreshLayout layout = (PullRefreshLayout) mRootView.findViewById(R.id.swipeRefreshLayout);
        // listen refresh event
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataNet2();
                // refresh complete
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });

        // refresh the style
        layout.setRefreshStyle(Constants.pullrefreshViewType);
        setScrollLisener(layout);
    }


    /**
     * Lets a pull gesture start a refresh only when the list sits at its top, so pulling down
     * while scrolled up inside the list just scrolls.
     */
    private void setScrollLisener(PullRefreshLayout layout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // This is -1 when no row is fully visible, which falls into the disabled
                    // branch, as does any row index above 0, such as 3.
                    int position = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + position);
                    if (position == 0) {  // position  从0开始计数
                        // 表示已经到了最顶部
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    layout.setEnabled(false);
                }
            }
        });
    }




    /**
     * The item of the most recently tapped row; the dialog's submit listener reads it at click
     * time to get the voucher id.
     */
    ChargeSendWaterfeeUserwalletDTO dto;
    LinearLayout ll_item1,ll_item2;

    /**
     * One listener shared by every row; obj is the DTO of the row that raised the event.
     */
    private ItemEvent mEvent = new ItemEvent(){
        @Override
        public void event(int eventType, Object obj, View view, int position) {
            dto = (ChargeSendWaterfeeUserwalletDTO) obj;
            // Only event type 10001 is handled; any other type just updates dto.
            if (eventType == 10001) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                log("点击事件=====");
                log("eventType==" + eventType);
                log("obj==" + obj.toString());
                log("position==" + position);

                // Only the bind button of a row opens the device-selection dialog.
                if (view.getId() == R.id.btn_bind ) {
                    if(dto!=null) {
                        final BindDialog editDialog = BindDialog.newInstance();
                        editDialog.setMargin(30);
                        editDialog.setOutCancel(true);
                        editDialog.setTitle("选择一台水表");
                        editDialog.setSubmitButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Without a selected serial number the dialog stays open and
                                // nothing is sent.
                                if (StringUtil.isEmpty(editDialog.getserirNo())) {
                                    showToast("请先选择设备");
                                    return;
                                }
                                editDialog.dismiss();

                                // Sends the chosen device's serial number and name with the
                                // voucher id; the result comes back through
                                // bindDeviceWatermeterSuccess or a toast.
                                mPresenter.bindUserWalletChargeActivityWatefee(editDialog.getserirNo(), editDialog.getDeviceName(), dto.getId());
                            }
                        });
                        editDialog.show(getSupportFragmentManager());
                    }


                }
            }
        }
    };


    @Override
    public void getWaterfeeListSuccess(List<ChargeSendWaterfeeUserwalletDTO> chargeSendWaterfeeBindDeviceDTOList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Removes only voucher rows before adding the new batch, so a reload does not
                // append duplicates.
                mAdapter.remove(WaterfeeIWalletItem.class);

                // An empty list only clears the old rows here; the presenter sends empty results
                // to getWaterfeeListNull instead.
                if (!ListUtil.isEmpty(chargeSendWaterfeeBindDeviceDTOList)) {
                    ll_item1.setVisibility(View.VISIBLE);
                    ll_item2.setVisibility(View.GONE);

                    for (ChargeSendWaterfeeUserwalletDTO item : chargeSendWaterfeeBindDeviceDTOList) {
                        WaterfeeIWalletItem waterfeeIWalletItem = new WaterfeeIWalletItem(item, mEvent);
                        mAdapter.addItem(waterfeeIWalletItem, false);
                    }

                    // The whole batch is added first and the RecyclerView is notified once at the
                    // end.
                    mAdapter.notifyDataSetChanged();  // 更新数据到列表view
                }
            }
        });
    }


    @Override
    public void getWaterfeeListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears every row in the adapter, not only the voucher rows.
                mAdapter.removeAll();
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);
            }
        });

    }


    @Override
    public void bindDeviceWatermeterSuccess() {
        // 绑定成功刷新列表
        getDataNet2();  // 刷新 未使用0 使用1的 数据  还有显示的样式也要刷新
    }






    private void addListener() {
        radioGroup_couponstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.btn_radio_1:  // 未使用的
                        state = 0;
                        break;
                    case R.id.btn_radio_2:  // 已使用的
                        state = 1;
                        break;
                }
                // Reloads for any checked id; an id matching neither case keeps the previous
                // state.
                getDataNet2();
            }
        });
    }



    /**
     * 显示进度框
     *
     * @param message
     */
    @Override
    public void showLoading(String message) {
        if (message == null) {
            showLoadingView(message);
        } else {
            showLoadingView(message);
        }

    }

    /**
     * 隐藏进度框
     */
    @Override
    public void hideLoading() {
        hideLoadingView();
    }



    @Override
    public void showToast(String message) {
        showToastView(message);
    }

    public void showToastLong(String message) {
        showToastViewLong(message);
    }





    @Override
    protected int getLayoutId() {
        // Must contain radioGroup_couponstatus, device_recycler, ll_item1, ll_item2 and
        // swipeRefreshLayout, which initView looks up.
        return R.layout.me_wallet_waterbind_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }
}
