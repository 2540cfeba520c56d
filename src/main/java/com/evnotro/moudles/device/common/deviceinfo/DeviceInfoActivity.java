/*
 * Shows the details of one device taken from the application-wide device list at the index passed
 * in the intent extra "position". initView binds the views and listeners. getData then resolves
 * the device and either fills the fields or hides the content block. Renaming opens
 * DeviceRenameActivity with request code 1, and its result updates the displayed name. Deleting,
 * after confirmation, goes through the presenter. deleteDeviceSuccess then updates the
 * application's stored list and device count and closes the screen.
 */
package com.evnotro.moudles.device.common.deviceinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.base.CmshApp;
import com.evnotro.common.NameProtectUtil;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.device.common.deviceshare.DeviceShareActivity;
import com.evnotro.moudles.device.common.rename.DeviceRenameActivity;

import java.util.List;

public class DeviceInfoActivity extends BaseActivity<DeviceInfoPresent> implements IDeviceInfoView {

    private static final String TAG = "DeviceInfoActivity";
    /**
     * Index into the application's device list. It stays 0, the first device, when the intent has
     * no extras.
     */
    int position = 0;
    /**
     * Null when the application's list is empty; every button handler returns early in that case.
     */
    DeviceWatermeterDetailDTO watermeterDetailDTO;
    /**
     * Kept so deleteDeviceSuccess can remove the shown device from the same list.
     */
    List<DeviceWatermeterDetailDTO> watermeterList;
    //    view
    RelativeLayout rl_devName;
    TextView txt_item1, txt_item2, txt_item3, txt_item33, txt_item4, txt_item5, txt_item6, txt_item7, txt_item22;
    Button btn_delete, btn_share;
    LinearLayout ll_content;

    @Override
    protected int getLayoutId() {
        return R.layout.device_deviceinfo_activity;
    }

    @Override
    protected DeviceInfoPresent getPresenter() {
        return new DeviceInfoPresent(this);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "我的设备", null, "设备详情", false, "", null, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    @Override
    protected void initView() {
        // These lookups must finish before getData, because refreshView writes into these views.
        rl_devName = (RelativeLayout) findViewById(R.id.rl_devName);
        txt_item1 = (TextView) findViewById(R.id.txt_item1);
        txt_item2 = (TextView) findViewById(R.id.txt_item2);
        txt_item3 = (TextView) findViewById(R.id.txt_item3);
        txt_item4 = (TextView) findViewById(R.id.txt_item4);
        txt_item5 = (TextView) findViewById(R.id.txt_item5);
        txt_item6 = (TextView) findViewById(R.id.txt_item6);
        txt_item7 = (TextView) findViewById(R.id.txt_item7);
        txt_item22 = (TextView) findViewById(R.id.txt_item22);
        txt_item33 = (TextView) findViewById(R.id.txt_item33);
        btn_delete = (Button) findViewById(R.id.btn_delete);
        btn_share = (Button) findViewById(R.id.btn_share);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        addListener();
        //事件收集
        DataCollectNetUtil.sendEvent(2, "设备信息", 20, "", "", "");

    }


    @Override
    protected void getData() {
        getIntentData();
        // Depends on getIntentData having set position first; swapping the two calls would always
        // show the device at index 0.
        getItemData(position);
        if (watermeterDetailDTO != null) {
            refreshView();
        } else {
            // With no device to show, the content block is hidden instead of being filled with
            // empty values.
            ll_content.setVisibility(View.GONE);
        }
    }

    /**
     * 监听事件
     */
    private void addListener() {
        rl_devName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(watermeterDetailDTO==null)return;
                Bundle bundle=new Bundle();
                // The old name is read from the text on screen, so after a rename it is already
                // the new value.
                bundle.putString("deviceOldName",getDeviceOldName());
                bundle.putString("deviceType",watermeterDetailDTO.getDeviceType());
                bundle.putString("deviceSerieNo",watermeterDetailDTO.getSerieNo());
                // Request code 1 is the value onActivityResult checks for.
                readyGoForResult(DeviceRenameActivity.class, 1,bundle);
            }
        });
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(watermeterDetailDTO==null)return;
                Bundle bundle = new Bundle();
                bundle.putString("backName", "设备详情");
                bundle.putString("devName", watermeterDetailDTO.getDeviceName());
                bundle.putString("devSerieNo", watermeterDetailDTO.getSerieNo());
                readyGo(DeviceShareActivity.class, bundle);
            }
        });
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(watermeterDetailDTO==null)return;
                ConfirmDialog.newInstance()
                        .setMargin(30)
                        .setOutCancel(false)
                        .setTitle("提示").setMsg("确定要删除吗？")
                        .setOkButtonName("确定")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Deletion starts only from the OK button; the cancel listener
                                // does nothing.
                                mPresenter.deleteWatermeterDevice(watermeterDetailDTO.getSerieNo());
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
            }
        });

    }

    /**
     * 从application设备列表取数据
     */
    private void getItemData(int position) {
        watermeterList=CmshApp.getInstance().getWatermeterList();
        if(ListUtil.isEmpty(watermeterList))return;
        // position must lie within 0..size-1: with two devices, position 2 throws
        // IndexOutOfBoundsException.
        watermeterDetailDTO = watermeterList.get(position);
    }

    /**
     * 获取设备旧名字
     */
    private String getDeviceOldName(){
        return StringUtil.parseStr(txt_item1.getText().toString());
    }


    /**
     * 获取intent数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;
        // Bundle.getInt returns 0 when "position" is absent. The call below then replaces the
        // title bar so the back label uses the caller's "backName".
        position = bundle.getInt("position");
//        titile
        setMyTitleBar3("white", true, bundle != null ? bundle.getString("backName") : "我的设备", null, "设备详情", false, "", null, false, null);
    }


    /**
     * 刷新界面
     */
    private void refreshView() {
//        header  model  serieNo  deviceName  ruingStatusDesc  nbBatteryState  nbEdittion  username  address
//        tail
//          onlineStatus  lastDataTime onlineStatusDesc deviceTypeNo  deviceVender isOwner  h5Addr h5Name  shareUser ownerName
        txt_item1.setText("" + watermeterDetailDTO.getDeviceName());
        txt_item2.setText("" + watermeterDetailDTO.getSerieNo());
        txt_item3.setText("" + watermeterDetailDTO.getOnlineStatusDesc());
        // Online status "0" means offline and is drawn red; any other value uses the primary
        // colour.
        if (watermeterDetailDTO.getOnlineStatus().equals("0")) {//离线,显示红色
            txt_item3.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            txt_item3.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        txt_item4.setText("" + watermeterDetailDTO.getRuningStatusDesc());
        // A battery state of 0 counts as an alarm and is drawn red; any other value uses the
        // primary colour.
        if (watermeterDetailDTO.getNbBatteryState().intValue() == 0) {//报警,显示红色
            txt_item4.setTextColor(mContext.getResources().getColor(R.color.red));
        } else {
            txt_item4.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        }
        txt_item5.setText("" + watermeterDetailDTO.getDeviceTypeNo());
        txt_item6.setText("" + watermeterDetailDTO.getNbEdittion());
        txt_item7.setText("" + (StringUtil.parseStr(watermeterDetailDTO.getShareUser())));
        txt_item22.setText(StringUtil.parseStr(watermeterDetailDTO.getUsername()) + " " + StringUtil.parseStr(watermeterDetailDTO.getAddress()));
//        隐私保护
        String ownerName = StringUtil.parseStr(watermeterDetailDTO.getOwnerName());
        // The owner name is masked before display.
        txt_item33.setText(transOwnerName(ownerName));

    }

    /**
     * 姓名 转换字符 隐私保护
     *
     * @return 脱敏后的姓名
     */
    private String transOwnerName(String ownerName) {
        // An empty name becomes "". If NameProtectUtil throws, the name is returned as it was
        // passed in.
        if (StringUtil.isEmpty(ownerName)) return "";
        try {
            ownerName = NameProtectUtil.protectedName2(ownerName);
        } catch (Exception e) {
        }
        return ownerName;
    }


    /**
     * 方式返回设置结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the rename screen, request code 1, is handled.
        if (requestCode == 1 && resultCode == RESULT_OK) {// 修改设备备注
            Bundle bundle = data.getExtras();
            if(bundle!=null){
                //                设备名称
                String newDeviceName = bundle.getString("newDeviceName");
                // Only the displayed text changes; the device object in the list keeps its old
                // name.
                txt_item1.setText(""+newDeviceName);
            }
        }

    }

    //        //删除设备成功
    @Override
    public void deleteDeviceSuccess() {

        // With one device, the stored list is cleared and the count set to 0. Otherwise the device
        // at position is removed by index, the rest is stored as a JSON string, and the count set
        // to the new size. For example, deleting index 1 of 3 leaves 2 and calls setDeviceNum(2).
        // An empty list updates nothing.
        if(!ListUtil.isEmpty(watermeterList)){//设备列表如果只有一个设备,删除后，把设备列表删除,
            if(watermeterList.size()==1){
                application.setWatermeterList(null);
                mPresenter.setDeviceNum(0);
            }else{
                watermeterList.remove(position);
                application.setWatermeterList(GsonUtil.list2JsonStr(watermeterList));
                mPresenter.setDeviceNum(watermeterList.size());
            }
        }
        //返回
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }


    @Override
    public void showLoading(String msg) {
        // Forwards msg, null or not, unchanged to showLoadingView.
        if (msg == null)
            showLoadingView(msg);
        else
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
}
