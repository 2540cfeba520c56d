/*
 * Summary screen with four rows: points, coupons, water-fee packages and gifts, where the last
 * three open their own list screens. Counts load one after another through JifenCouponPresent.
 * getData asks for coupons, and each result callback updates its label and then starts the next
 * query, ending with gifts. Since each step waits for the previous callback, a query that never
 * answers leaves all later labels unchanged. Label updates run on the main thread, while the next
 * presenter call is made directly from the callback.
 */
package com.evnotro.moudles.me.jifencoupon;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.bean.gift.UserReceivingAddressDTO;
import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.coupon.list.CouponListActivity;
import com.evnotro.moudles.me.gift.GiftListActivity;
import com.evnotro.moudles.me.waterfee.WaterfeeListActivity;

import java.util.List;

public class JifenCouponActivity extends BaseActivity<JifenCouponPresent> implements IJifenCouponView {
    private static final String TAG = "JifenCouponActivity";
    private void log(String msg){
        Log.d(TAG, msg);
    }
    RelativeLayout rl_item1, rl_item2, rl_item3, rl_item4;
    /**
     * Filled by the result callbacks. txt_jifen keeps its layout text when the points query fails.
     */
    TextView txt_item2_num, txt_item3_num, txt_item4_num, txt_jifen;
    @Override
    protected int getLayoutId() {
        return R.layout.me_jifencoupon_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected JifenCouponPresent getPresenter() {
        return new JifenCouponPresent(JifenCouponActivity.this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "我的", null, "优惠礼包", false, "", null,false, null);
    }

    @Override
    protected void initView() {
        rl_item1 = (RelativeLayout)findViewById(R.id.rl_item1);
        rl_item2 = (RelativeLayout)findViewById(R.id.rl_item2);
        rl_item3 = (RelativeLayout)findViewById(R.id.rl_item3);
        rl_item4 = (RelativeLayout)findViewById(R.id.rl_item4);
        txt_jifen = (TextView) findViewById(R.id.txt_jifen);
        txt_item2_num = (TextView) findViewById(R.id.txt_item2_num);
        txt_item3_num = (TextView) findViewById(R.id.txt_item3_num);
        txt_item4_num = (TextView) findViewById(R.id.txt_item4_num);

        addListener();
        /*********上传数据begin*************/
        DataCollectNetUtil.sendEvent(2, "积分卡券", 20, "", "", "");
        /*********上传数据end***************/
    }

    /**
     * First step of the query chain. The remaining queries are started from the result callbacks
     * below.
     */
    @Override
    protected void getData() {
        //初始化数据
        mPresenter.getCoupons(1);
    }

    private void addListener(){
        // Row 1 only logs and opens no screen.
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("积分");
            }
        });

        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("优惠券");
                readyGo(CouponListActivity.class);
            }
        });

        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("水费包");
                readyGo(WaterfeeListActivity.class);
            }
        });

        rl_item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log("礼品包");
                readyGo(GiftListActivity.class);
            }
        });
    }

    @Override
    public void getCouponListSuccess(List<UserCouponDTO> userCouponDTOList) {
        // The label update is posted to the main thread. The points query then starts from the
        // callback's own thread without waiting for that update.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the list size: 3 coupons give a count of 3 in the label.
                txt_item2_num.setText("优惠券："+userCouponDTOList.size()+"张");
            }
        });
        //开始查询积分
        mPresenter.getJfen();
    }

    @Override
    public void getCouponListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty result still shows a zero count and continues the chain, so the later
                // queries run in either case.
                txt_item2_num.setText("优惠券：0张");
            }
        });
        //开始查询积分
        mPresenter.getJfen();
    }

    @Override
    public void getJifenSuccess(String integral) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_jifen.setText("积分："+integral);
            }
        });
        //开始查询水费包
        mPresenter.getWaterfees(0);
    }

    /**
     * A failed points query is not shown to the user. The chain simply moves on to water-fee
     * packages.
     */
    @Override
    public void getJifenFail() {
        //开始查询水费包
        mPresenter.getWaterfees(0);
    }


    @Override
    public void getWaterfeeListSuccess(List<ChargeSendWaterfeeBindDeviceDTO> chargeSendWaterfeeBindDeviceDTOList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts packages by list size: 2 entries show 2.
                txt_item3_num.setText("水费包："+chargeSendWaterfeeBindDeviceDTOList.size()+"个");
            }
        });
        //开始查询礼品包
        mPresenter.getGifts();
    }

    @Override
    public void getWaterfeeListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_item3_num.setText("水费包：0个");
            }
        });
        //开始查询礼品包
        mPresenter.getGifts();
    }

    /**
     * Last step of the chain, so no further query follows.
     */
    @Override
    public void getGiftListSuccess(List<UserReceivingAddressDTO> userReceivingAddressDTOList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_item4_num.setText("礼品包："+userReceivingAddressDTOList.size()+"个");
            }
        });
    }

    @Override
    public void getGiftListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_item4_num.setText("礼品包：0个");
            }
        });
    }

    @Override
    public void showLoading(String message) {
        if(message == null){
            showLoadingView(message);
        }else {
            showLoadingView(message);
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

}
