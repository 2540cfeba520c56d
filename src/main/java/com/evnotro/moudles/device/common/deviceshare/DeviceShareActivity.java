/*
 * Screen that shares one device, identified by the serial number and name passed in the Intent
 * extras, with another user entered by phone number. initView binds the widgets and wires the
 * listeners, then getData reads the extras, retitles the bar and fills the two labels. Tapping
 * share checks the serial number and phone number locally and hands both to DeviceSharePresent,
 * which posts the request and calls back through showLoading, hideLoading, showToast and
 * shareDeviceSuccess.
 */
package com.evnotro.moudles.device.common.deviceshare;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

public class DeviceShareActivity extends BaseActivity<DeviceSharePresent> implements IDeviceShareView {


    private static final String TAG = DeviceShareActivity.class.getSimpleName();

    TextView txt_item1;
    TextView txt_item2;
    Button btn_share;
    EditText edt_username;
    ImageView img_deleteAll;


    String devName;
    String devSerieNo;
    DeviceWatermeterDetailDTO watermeterDetailDTO;


    @Override
    protected DeviceSharePresent getPresenter() {
        return new DeviceSharePresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Initial title bar with a fixed back label; getIntentData rebuilds it with the caller's
        // backName once the extras are read.
        setMyTitleBar3("white",true,"设备详情",null,"分享设备",false,"",null,false,null);
    }

    private void log(String str){
        Log.d(TAG,str);
    }



    @Override
    protected int getLayoutId() {
        return R.layout.device_share_activity;
    }

    @Override
    protected void initView() {
        txt_item1 = (TextView) findViewById(R.id.txt_item1);
        txt_item2 = (TextView) findViewById(R.id.txt_item2);
        btn_share = (Button) findViewById(R.id.btn_share);
        edt_username = (EditText) findViewById(R.id.edt_username);
        img_deleteAll = (ImageView) findViewById(R.id.img_deleteAll);

        // The listeners reference the widgets, so this must run after all the findViewById calls
        // above.
        addListener();
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    private void addListener() {
        // 清空输入框
        img_deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_username.setText("");
            }
        });
        // 分享
        btn_share.setOnClickListener(new View.OnClickListener() {
            // Checks run in order, serial number and then phone number, and stop at the first
            // empty one. Only when both pass is the share request sent and an analytics event
            // recorded, and that event fires right after dispatch, not after the server answers.
            @Override
            public void onClick(View v) {
                // 序列号为空
                if(StringUtil.isEmpty(devSerieNo)){
                    showToast("设备序列号为空");
                    return;
                }

                // 对方手机号为空
                if(StringUtil.isEmpty(getUsername())){
                    showToast("对方手机号为空");
                    return;
                }

                // 分享
                mPresenter.shareDevice(devSerieNo,getUsername());

                // 记录日志
                DataCollectNetUtil.sendEvent(2, "分享设备", 20, "", "", "");
            }
        });
    }

    private void getIntentData() {
        // 获取bundle
        if(getIntent() == null) return;
        Bundle b = getIntent().getExtras();
        // With no Intent or no extras, the fields stay null, the title keeps its initial back
        // label and the labels are never filled.
        if(b == null) return;


        devSerieNo = b.getString("devSerieNo");
        devName = b.getString("devName");

        // b is non-null here, so backName always comes from the extras and is null if that key is
        // absent.
        String backName = b == null ? "我的设备" : b.getString("backName");

        // 设置标题栏
        setMyTitleBar3("white",true,backName,null,"分享设备",false,"",null,false,null);

        refreshView();
    }

    private void refreshView() {
        txt_item1.setText(StringUtil.parseStr(devName));
        txt_item2.setText(StringUtil.parseStr(devSerieNo));
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    public void showLoading(String str) {
        if(str == null){
            showLoadingView(str);
        } else {
            showLoadingView(str);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String str) {
        showToastView(str);
    }

    private String getUsername(){
        return StringUtil.parseStr(edt_username.getText().toString());
    }

    @Override
    public void shareDeviceSuccess() {
        // Returns to the previous screen once the presenter reports server code 1.
        onBackPressed();
    }

}
