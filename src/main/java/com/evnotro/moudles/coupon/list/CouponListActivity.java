/*
 * Lists the user's coupons for one state (1 usable, 2 used, 3 expired), chosen through a radio
 * group. A state change, onResume, getData and pull-to-refresh all call getDataNet2, which asks
 * the presenter for coupons of the current couponState. The presenter answers through
 * getCouponListSuccess or getCouponListNull, which rebuild the adapter on the UI thread and show
 * either ll_item1 or ll_item2. Tapping a coupon opens CouponDetailActivity for type 1 or
 * CouponDetailVipActivity for types 2 and 3, passing the coupon and the current state.
 */
package com.evnotro.moudles.coupon.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.coupon.detail.CouponDetailActivity;
import com.evnotro.moudles.coupon.detailVip.CouponDetailVipActivity;
import com.evnotro.moudles.coupon.list.item.CouponItem;

import java.util.List;

/*
 * 我的优惠券的列表
 * */
public class CouponListActivity extends BaseActivity<CouponListPresent> implements ICouponListView {
    private static final String TAG= CouponListActivity.class.getSimpleName();
    /**
     * Read on every load and passed to the detail screens. It starts at 1, so the first load
     * fetches usable coupons.
     */
    int couponState=1;//1可用；2已使用；3已过期

    private void log(String msg){
        Log.d(TAG, msg);
    }
    LinearLayout  ll_item1,ll_item2;
    @Override
    protected CouponListPresent getPresenter() {
        return new CouponListPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3(getStatusBarClolor(),true,"优惠礼包",null,"优惠券",false,"",null,false,null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_list_activity;
    }

    RadioGroup radioGroup_couponstatus;
    private RecyclerView mRecyclerView;
    private BaseAdapter mAdapter;
    @Override
    protected void initView() {
        radioGroup_couponstatus=(RadioGroup)findViewById(R.id.radioGroup_couponstatus);
        mRecyclerView = findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        addListener();
        ll_item1=(LinearLayout)findViewById(R.id.ll_item1);
        ll_item2=(LinearLayout)findViewById(R.id.ll_item2);
        initPullRefreshLayout();
    }

    @Override
    protected void getData() {
        getIntentData();
        getDataNet2();
    }

//    得到intent，用传递的“backName”作为返回文字，无数据时默认“优惠礼包”
    private void getIntentData(){
        if(getIntent()==null){
            Log.e(TAG,"get intent is null");
            return;
        }
        Log.e(TAG,"get intent is not null");
        Bundle bundle = getIntent().getExtras();//得到activity打包的数据
        // This default applies only when there are no extras at all. Otherwise whatever getString
        // returns for "backName" is used, including null.
        String backName="优惠礼包";

        if(bundle!=null) {
            backName = bundle.getString("backName");
        }

        setMyTitleBar3(getStatusBarClolor(),true,backName,null,"优惠券",false,"",null,false,null);
    }

    @Override
    public void onResume() {
        super.onResume();;
        // Reloading on resume makes the list show coupons as they stand after returning from a
        // detail screen, where one may have just been used.
        getDataNet2();
        hideInputKeybord();
    }

    //获取优惠券数据
    private void getDataNet2() {
        mPresenter.getCoupons(couponState);
    }

    /**
     * Handles adapter item events. Only code 10001, a click, is acted on, and it is throttled by
     * isFastClick. The item is cast to UserCouponDTO, since each CouponItem is built from one.
     */
    private ItemEvent mEvent = (eventCode, item, view, position) -> {
        UserCouponDTO couponDto =(UserCouponDTO) item;

        if (eventCode == 10001) {//点击
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log(couponDto.toString());
            Integer type = couponDto.getType();
            // Type 1 opens the general detail screen and types 2 and 3 the VIP one; any other type
            // does nothing. Both bundles carry the same two keys the detail screens read.
            if (type==1) {
                //跳转至优惠券详情界面,把优惠券信息传递过去
                //1.打包数据
                Bundle bundle=new Bundle();
                bundle.putSerializable("cuponDto",couponDto);
                bundle.putInt("state",couponState);
                //2.跳转界面
                readyGo(CouponDetailActivity.class,bundle);
            }else if(type==2||type==3){
                //界面跳转逻辑
                //1.打包数据
                Bundle bundle=new Bundle();
                bundle.putSerializable("cuponDto",couponDto);
                bundle.putInt("state",couponState);
                //2.跳转界面
                readyGo(CouponDetailVipActivity.class,bundle);
            }
        }
    };

    /**
     * 添加下拉刷新控件
     */
    private void initPullRefreshLayout() {
        final PullRefreshLayout layout =  mRootView.findViewById(R.id.swipeRefreshLayout);
//        设置下拉监听
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataNet2();
                // 2秒后设置为不刷新状态，将下拉进度收起来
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
        //添加scroll事件，如果滚动到顶部才允许刷新
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstCompletelyVisibleItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstCompletelyVisibleItemPosition);
                    if (firstCompletelyVisibleItemPosition == 0) {
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);

                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: "+e.getMessage() );
                    // Any failure here, such as a layout manager that is not a
                    // LinearLayoutManager, leaves refresh disabled.
                    layout.setEnabled(false);

                }
            }
        });
    }

    @Override
    public void getCouponListSuccess(List<UserCouponDTO> coupons) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only CouponItem rows are removed before refilling. If the new list is empty, the
                // method stops here and both layouts keep their visibility.
                mAdapter.remove(CouponItem.class);
                if(ListUtil.isEmpty(coupons)){
                    return;}
                ll_item1.setVisibility(View.VISIBLE);
                ll_item2.setVisibility(View.GONE);

                // Items are added with false, and the adapter is notified once after the loop
                // rather than once per item.
                for (UserCouponDTO userCouponDTO : coupons) {
                    CouponItem couponItem = new CouponItem(userCouponDTO, mEvent);
                    mAdapter.addItem(couponItem, false);
                }
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void getCouponListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike the success path, this removes every adapter item, not only coupon rows.
                mAdapter.removeAll();
                ll_item1.setVisibility(View.GONE);
                ll_item2.setVisibility(View.VISIBLE);
            }
        });
    }

//    监听优惠券显示状态
    private void addListener() {
        radioGroup_couponstatus.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Any other checked id keeps the previous couponState, but the reload below still
                // runs.
                switch (i){
                    case R.id.btn_radio_1:
                        couponState=1;//优惠券可用
                        break;
                    case R.id.btn_radio_2://已使用
                        couponState =2;
                        break;
                    case R.id.btn_radio_3://已过期
                        couponState =3;
                        break;
                }


                getDataNet2();
            }
        });
    }


    @Override
    public void showLoading(String msg) {
        if (null == msg) {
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
    public void showToastLong(String msg) {
        showToastViewLong(msg);
    }
}
