/*
 * Screen for editing a device's name, prefilled from the old name passed in the Intent extras
 * along with the serial number and type. getData reads the extras and then fills the field. The
 * title bar's save action forwards the old name, the current text, the serial number and the type
 * to DeviceRenamePresent. On server confirmation the presenter calls changeDeviceNameSuccess,
 * which posts an EventBus event and sets RESULT_OK with the new name under newDeviceName.
 */
package com.evnotro.moudles.device.common.rename;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.eventbus.UpdateWatermeterLocalDeviceListEvent;
import com.evnotro.common.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class DeviceRenameActivity extends BaseActivity<DeviceRenamePresent> implements IDeviceRenameView {


    private static final String TAG = "RegisterActivity";

    EditText edt_deviceName;
    ImageView img_deleteAll;

    /**
     * Filled only by getIntentData; each stays null when its key or the extras are missing.
     */
    private String deviceOldName;
    private String deviceSerieNo;
    private String deviceType;

    @Override
    protected DeviceRenamePresent getPresenter() {
        return new DeviceRenamePresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",true,"设备详情",null,"设备名称",true,"保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 连续点击过快
                if(isFastClick()){
                    // Taps rejected by isFastClick show a toast and send nothing, so rapid taps do
                    // not queue several rename requests.
                    showToast("操作太频繁啦~");
                    return;
                }
                mPresenter.rename(deviceOldName,getDeviceName(),deviceSerieNo,deviceType);
            }
        },false,null);
    }

    private void log(String str){
        Log.d(TAG,str);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_devicerename_activity;
    }

    @Override
    protected void initView() {
        // init
        edt_deviceName = (EditText) findViewById(R.id.edt_deviceName);
        img_deleteAll = (ImageView) findViewById(R.id.img_deleteAll);

        // listener
        img_deleteAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edt_deviceName.setText("");
            }
        });
    }

    @Override
    protected void getData() {
        // The extras must be read before refreshView, because it prefills the field from
        // deviceOldName.
        getIntentData();
        refreshView();
    }

    private void refreshView() {
        // A null or empty old name leaves the field blank.
        if(StringUtil.isEmpty(deviceOldName)) return;

        edt_deviceName.setText(deviceOldName);
        // Puts the cursor after the last character, e.g. at position 6 for a 6-character name.
        edt_deviceName.setSelection(deviceOldName.length());
    }

    private void getIntentData(){
        // 获取bundle
        if(getIntent() == null) return;
        Bundle b = getIntent().getExtras();
        if(b == null) return;
        deviceOldName = b.getString("deviceOldName");
        deviceSerieNo = b.getString("deviceSerieNo");
        deviceType = b.getString("deviceType");
    }

    /**获取设备名称*/
    private String getDeviceName(){
        return StringUtil.parseStr(edt_deviceName.getText().toString());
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

    @Override
    public void changeDeviceNameSuccess(String deviceName) {
        // Notifies EventBus subscribers of UpdateWatermeterLocalDeviceListEvent, and the result
        // intent lets the caller read the new name under newDeviceName.
        EventBus.getDefault().post(new UpdateWatermeterLocalDeviceListEvent());
        Intent it = new Intent();
        it.putExtra("newDeviceName",deviceName);
        setResult(RESULT_OK,it);
    }


}
