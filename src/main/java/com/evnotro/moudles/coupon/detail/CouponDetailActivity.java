/*
 * Shows one user coupon's details along with a use button. getData reads the coupon object and its
 * state from the launching intent's extras, then updateShow fills the title and four text fields.
 * It builds the amount text from the use condition and the JSON sub-condition, and the validity
 * text from the time type. The button is disabled for states 2 and 3; otherwise tapping it posts a
 * sticky ChargeEvent and opens MainActivity. updateShow writes to the views found in initView, so
 * those lookups must already have run.
 */
package com.evnotro.moudles.coupon.detail;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.bean.coupon.SubCondition;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.eventbus.ChargeEvent;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.moudles.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class CouponDetailActivity  extends BaseActivity<CouponDetailPresent> implements ICouponDetailView {

    private  static final String TAG  ="CouponDetailActivity";

    // 优惠券信息
    UserCouponDTO couponDTO;
    // 2-已使用 3-已过期,默认为-1
    Integer couponState = -1;

    TextView txt_1;
    TextView txt_2;
    TextView txt_3;
    TextView txt_4;
    TextView txt_yxq;
    Button btn_use;


    @Override
    protected CouponDetailPresent getPresenter() {
        return  new CouponDetailPresent(this);
    }

    @Override
    protected void setTitleBar() {
        super.setMyTitleBar3("white",true,
                "优惠券",null,
                "优惠券",false,"",null,false,null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.coupon_detail_activity;
    }

    private void log(String s){
        Log.d(TAG,s);
    }

    @Override
    protected void initView() {
        txt_1=(TextView)findViewById(R.id.txt_1);
        txt_2=(TextView)findViewById(R.id.txt_2);
        txt_3=(TextView)findViewById(R.id.txt_3);
        txt_4=(TextView)findViewById(R.id.txt_4);
        txt_yxq=(TextView)findViewById(R.id.txt_yxq);
        btn_use=(Button)findViewById(R.id.btn_use);
        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 发送充值事件并回到主页
                EventBus.getDefault().postSticky(new ChargeEvent(1));
                readyGo(MainActivity.class);
            }
        });
    }

    private void updateShow() {
        if(couponDTO!=null){
            setMyTitleBar3("white",true,
                    "优惠券",null,
                    couponDTO.getTitle(),false,"",null,false,null);
            // The sub-condition arrives as a JSON string and is parsed into SubCondition;
            // getJinEDesc then reads paymoney, coupon and limit from it.
            SubCondition subCondition= (SubCondition) GsonUtil.jsonStr2Obj(couponDTO.getSubCondition(),
                    SubCondition.class);

            // 1.金额
            String jinE = getJinEDesc(couponDTO,subCondition);
            txt_1.setText(jinE);

            // 2.创建时间
            txt_2.setText(couponDTO.getCreateTime());

            // 3.有效期
            String useDesc = getTimeTypeDesc(couponDTO.getTimeType(),
                    couponDTO.getStartTime(),couponDTO.getEndTime());
            txt_3.setText(useDesc);

            // 4.来源
            txt_4.setText(couponDTO.getCouponFrom());
            // 有效期说明
            txt_yxq.setText("2.有效期："+getTimeTypeDesc(couponDTO.getTimeType(),
                    couponDTO.getStartTime(),couponDTO.getEndTime())+"。");
            // 按钮状态
            if(couponState==2){
                btn_use.setEnabled(false);
                btn_use.setText("已使用");
            }else if(couponState==3){
                btn_use.setEnabled(false);
                btn_use.setText("已过期");
            }else {
                btn_use.setEnabled(true);
                btn_use.setText("去使用");
            }

        }

    }

    /**
     * For time type 1, the first ten characters of each time are kept, so both strings need at
     * least ten characters. Type 2 gives the permanent text, and any other type gives an empty
     * string. timeType must not be null, because it is unboxed for the comparison.
     */
    private String getTimeTypeDesc(Integer timeType,String startTime,String endTime) {
        String desc = "";
        if(timeType==1){
            // 区间
            startTime.trim();
            desc = startTime.substring(0,10)+" ~ "+endTime.trim().substring(0,10);
        }else if(timeType==2){
            // 永久有效
            desc ="永久可用";
        }
        return desc;
    }

    /**
     * Picks the amount text by use condition: 1 gives a full-reduction amount with its threshold
     * and reduction, 2 a discount, 3 the plain amount, and 4 the amount with a minimum charge. Any
     * other value gives just the money.
     */
    private String getJinEDesc(UserCouponDTO couponDTO,SubCondition subCondition) {
        Integer useCondition = couponDTO.getUseCondition();
        if(useCondition==1){
            // 满减
            return couponDTO.getMoney()+"元(满"+ subCondition.getPaymoney()+"减"+ subCondition.getCoupon() +")";
        }else if(useCondition==2){
            // 折扣券
            String zhekou = subCondition.getCoupon().trim();
            int i = zhekou.length();
            return zhekou.substring(2,i)+ "折优惠券";
        }else if(useCondition==3){
            return couponDTO.getMoney()+ "元";
        }else if (useCondition==4){
            return couponDTO.getMoney()+ "元(充值"+subCondition.getLimit()+"元可用)";
        }
        return couponDTO.getMoney()+ "";
    }


    @Override
    protected void getData() {
        getIntentData();
        updateShow();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent==null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if(bundle==null){
            return;
        }
        couponDTO = (UserCouponDTO)bundle.getSerializable("cuponDto");
        // getInt returns 0 when the key is absent, so the -1 default survives only when there is
        // no intent or no extras.
        couponState = bundle.getInt("state");
    }

    // ------------------------------------------------------------------------以下为MVP基础代码

    @Override
    public void showLoading(String s) {
        if(s==null){
            showLoadingView(s);
        }else{
            showLoadingView(s);
        }
    }
    @Override
    public void hideLoading() {
        hideLoadingView();
    }
    @Override
    public void showToast(String s) {
        showToastView(s);
    }
}
