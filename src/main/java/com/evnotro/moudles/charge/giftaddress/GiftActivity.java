/*
 * Collects the recipient name, phone number and address for a gift tied to an order and hands them
 * to GiftPresent for upload. getData reads the order number and gift name from the launching
 * Intent's extras, while initView binds the views, configures the region picker and wires the
 * click listeners. Tapping the region text opens the picker, and the chosen names are written back
 * into that text. Tapping submit validates the fields and, on the first failure, shows a toast,
 * focuses that field and shakes it. The picked region text is prefixed to the detailed address to
 * form the full address, and the presenter reports back through showToast and finish.
 */
package com.evnotro.moudles.charge.giftaddress;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.RegExpUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.lljjcoder.style.citypickerview.CityPickerView;

public class GiftActivity extends BaseActivity<GiftPresent> implements IGiftView {

    private static final String TAG=GiftActivity.class.getSimpleName();

    /**
     * Created with the activity, but it must be initialised with the activity in initView before
     * it is configured or shown.
     */
    CityPickerView mPicker=new CityPickerView();

    /**
     * Both start as "" and are replaced in getIntentData. Bundle.getString returns null for a
     * missing key, so either field can reach the presenter as null.
     */
    String outTradeNo="";
    String giftName="";

    @Override
    protected int getLayoutId() {
        return R.layout.charge_gift_adress_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "水费充值", null,
                "领取礼品",false,"",null,false,null);
    }

    @Override
    protected GiftPresent getPresenter() {
        return new GiftPresent(GiftActivity.this);
    }

    private void log(String msg){
        Log.d(TAG,msg);
    }

    EditText edt_name;
    EditText edt_phone;
    EditText edt_address;
    TextView txt_city;
    Button btn_submit;

    @Override
    protected void initView() {
        edt_name = this.findViewById(R.id.edt_name);
        edt_phone = this.findViewById(R.id.edt_phone);
        edt_address = this.findViewById(R.id.edt_address);
        txt_city = this.findViewById(R.id.txt_city);
        btn_submit = this.findViewById(R.id.btn_submit);

        // init has to come before setConfig in configCityPicker and before any showCityPicker
        // call.
        mPicker.init(GiftActivity.this);

        // 设置参数
        configCityPicker();

        addListener();
    }

    private void configCityPicker(){
        CityConfig cityConfig=new CityConfig.Builder()
                .title("选择城市")
                .titleTextSize(18)
                .titleTextColor("#FF3399FF")
                .titleBackgroundColor("#E9E9E9")
                .confirTextColor("#585858")
                .confirmText("确定")
                .confirmTextSize(16)
                .cancelTextColor("#585858")
                .cancelText("取消")
                .cancelTextSize(16)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY)//显示类型
                .showBackground(true)
                .visibleItemsCount(7)
                .province("河北省")
                .city("石家庄市")
                .district("")
                .provinceCyclic(true)//省份滚轮是否可以循环滚动
                .cityCyclic(true)//城市滚轮是否可以循环滚动
                .districtCyclic(true)
                .drawShadows(false)//滚轮不显示模糊效果
                .setLineColor("#03a9f4")
                .setLineHeigh(5) //中间横线的高度
                .setShowGAT(true)//是否显示港澳台数据
                .build();
        mPicker.setConfig(cityConfig);

        //监听选择点击事件及返回结果
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                String provinceName = province.getName();
                String cityName = city.getName();
                String districtName = district.getName();
                log("省份:" + provinceName);
                log("城市:" + cityName);
                log("地区:" + districtName);

                // The names are joined with no separator, so a province "A" and city "B" with an
                // empty district give "AB". This text later prefixes the detailed address in
                // submit.
                txt_city.setText(provinceName+cityName+districtName);
            }

            @Override
            public void onCancel() {
                ToastUtils.showLongToast(ContextUtil.context, "已取消");
            }
        });
    }

    /**
     * Every value that submit checks or sends goes through StringUtil.parseStr first.
     */
    private String getEditTextContent(EditText edt){
        return StringUtil.parseStr(edt.getText().toString());
    }

    private String getTextContent(TextView txt){
        return StringUtil.parseStr(txt.getText().toString());
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    /**
     * With no Intent or no extras, the order number and gift name stay as "".
     */
    private void getIntentData(){
        if(getIntent()==null){
            return;
        }
        Bundle bundle=getIntent().getExtras();
        if(bundle==null){
            return;
        }
        outTradeNo=bundle.getString("outTradeNo");
        giftName=bundle.getString("giftName");
    }

    private void addListener(){
        txt_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick throttles repeated taps; a throttled tap only shows a toast and does
                // nothing else.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mPicker.showCityPicker();
                    }
                });

            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                submit();
            }


        });
    }

    /**
     * Plays the shake animation on the invalid field so the user can see which one failed.
     */
    private void ViewShake(View view) {
        Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);
        view.startAnimation(shakeAnimation);
    }

    /**
     * The checks run in a fixed order: name empty, phone empty, phone length, phone pattern,
     * address empty. The first one that fails stops the method, so at most one field is flagged
     * per tap.
     */
    private void submit(){
        String name=getEditTextContent(edt_name);
        String phone=getEditTextContent(edt_phone);
        String address=getEditTextContent(edt_address);
        // The full address is built before validation and is only used if every check passes. The
        // region text itself is never validated.
        String fulladdr=getTextContent(txt_city)+getEditTextContent(edt_address);

        if(StringUtil.isEmpty(name)){
            showToast("姓名不能为空");
            edt_name.requestFocus();
            ViewShake(edt_name);
            return;
        }
        if(StringUtil.isEmpty(phone)){
            showToast("手机号码不能为空");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        // The length check runs before the pattern check, so a 10-digit number such as 1381234567
        // fails here without reaching RegExpUtil.
        if(phone.length()!=11){
            showToast("手机号码格式错误");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        boolean phoneValid=RegExpUtil.checkPhone(phone);
        if(!phoneValid){
            showToast("手机号码格式错误");
            edt_phone.requestFocus();
            ViewShake(edt_phone);
            return;
        }
        if(StringUtil.isEmpty(address)){
            showToast("详细地址不能为空");
            edt_address.requestFocus();
            ViewShake(edt_address);
            return;
        }

        // The arguments go in as name, phone, full address. GiftPresent.submit reorders them for
        // UserReceivingAddressSave.
        mPresenter.submit(outTradeNo,giftName,name,phone,fulladdr);
    }

    @Override
    public void showLoading(String message) {
        if(message==null){
            showLoadingView(message);
        }else {
            showLoadingView(message);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    /**
     * Validation messages here and server replies from GiftPresent both reach the user through
     * this method.
     */
    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }
}
