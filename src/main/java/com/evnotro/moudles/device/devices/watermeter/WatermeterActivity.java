/*
 * Shows the smart water meter's TDS readings, cumulative and daily water volumes, taken from the
 * first entry of the app-wide water-meter list. getData fills the text views that initView bound,
 * and it stores the device serial that the statistics panel later passes to the history chart. The
 * title bar's right button opens a popup menu that leads to the add-device, device-list and
 * device-info screens. The loading and toast methods pass presenter requests to the BaseActivity
 * view helpers.
 */
package com.evnotro.moudles.device.devices.watermeter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.base.CmshApp;
import com.evnotro.common.custview.addPopWindow.AddPopWindow;
import com.evnotro.common.custview.waveview.MyWaveView;
import com.evnotro.common.utils.DensityUtil;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.device.common.adddevice.AddDeviceActivity;
import com.evnotro.moudles.device.common.deviceinfo.DeviceInfoActivity;
import com.evnotro.moudles.device.common.devicelist.DeviceListActivity;
import com.evnotro.moudles.device.devices.watermeter.waterhistory.chart.WaterHistoryChartActivity;

import java.util.List;

public class WatermeterActivity extends BaseActivity<WatermeterPresent> implements IWatermeterView {

    private static final String TAG = WatermeterActivity.class.getSimpleName();
    MyWaveView myWaveView;
    TextView txt_in_tds;
    TextView txt_out_tds;
    TextView txt_shuiliang_leiji;
    TextView txt_shuiliang_day;
    LinearLayout ll_tongji;
    AddPopWindow addPopWindow;
    /**
     * Stays empty until getData finds a cached device, and while it is empty a tap on the
     * statistics panel does nothing.
     */
    String serieNo;

    @Override
    protected WatermeterPresent getPresenter() {
        return new WatermeterPresent(WatermeterActivity.this);
    }

    /**
     * The last argument is the title bar's click listener, and it is what opens the popup menu.
     */
    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "首页", null, "", false, "",
                null, false, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMorePopWin();
                    }
                });
    }

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected void initView() {
        // the two TDS fields are bound crosswise to the layout ids
        txt_out_tds = (TextView) mRootView.findViewById(R.id.txt_in_tds);
        txt_in_tds = (TextView) mRootView.findViewById(R.id.txt_out_tds);
        txt_shuiliang_leiji = (TextView) mRootView.findViewById(R.id.txt_shuiliang_leiji);
        txt_shuiliang_day = (TextView) mRootView.findViewById(R.id.txt_shuiliang_day);
        ll_tongji = (LinearLayout) mRootView.findViewById(R.id.ll_tongji);
        // Rapid repeated taps get a throttle toast instead of a second chart screen. The chart
        // screen receives the serial plus "智能水表" as the back-button label.
        ll_tongji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFastClick()){
                    showToast("操作太频繁啦~");
                    return;
                }
                if (StringUtil.isEmpty(serieNo)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("serieNo", serieNo);
                bundle.putString("backName", "智能水表");
                readyGo(WaterHistoryChartActivity.class, bundle);
            }
        });

        // Reports a data-collection event with these fixed arguments each time initView runs.
        DataCollectNetUtil.sendEvent(2, "水质TDS", 20, "", "", "");
    }

    /**
     * Quits without touching the views when no device is cached. Otherwise each number passes
     * through DoubleUtil.parseDouble with 1 as the second argument before being shown.
     */
    @Override
    protected void getData() {
        List<DeviceWatermeterDetailDTO> list = CmshApp.getInstance().getWatermeterList();
        if (ListUtil.isEmpty(list)) {
            return;
        }
        DeviceWatermeterDetailDTO deviceWatermeterDetailDTO = list.get(0);
        txt_in_tds.setText((DoubleUtil.parseDouble(deviceWatermeterDetailDTO.getInTDS(), 1)) + "");
        txt_out_tds.setText((DoubleUtil.parseDouble(deviceWatermeterDetailDTO.getOutTDS(), 1)) + "");
        txt_shuiliang_leiji.setText(DoubleUtil.parseDouble(deviceWatermeterDetailDTO.getShowValue(), 1) + "");
        txt_shuiliang_day.setText(DoubleUtil.parseDouble(deviceWatermeterDetailDTO.getAverageValue(), 1) + "");
        // Keeps the serial for the chart click, and writes the device name into the static
        // Constants field that other code can read.
        serieNo = StringUtil.parseStr(deviceWatermeterDetailDTO.getSerieNo());
        Constants.waterlistDevName=StringUtil.parseStr(deviceWatermeterDetailDTO.getDeviceName());
    }

    /**
     * Builds a new popup on every call, sized from 137 by 225 dp converted to pixels for this
     * screen's density. It hangs below the title bar's right dot, shifted by -10 and -50 pixels.
     */
    private void showMorePopWin() {
        addPopWindow = new AddPopWindow();
        addPopWindow.setWidth(DensityUtil.dip2px(mContext, 137));
        addPopWindow.setHeight(DensityUtil.dip2px(mContext, 225));
        addPopWindow.showAsDropDown(findViewById(R.id.title_bar_right_dot), -10, -50);
        // Each of the three menu entries opens its screen with "智能水表" as the back-button label.
        addPopWindow.setLl_add_deviceListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("backName", "智能水表");
                readyGo(AddDeviceActivity.class, bundle);
            }
        });
        addPopWindow.setLl_device_listListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("backName", "智能水表");
                readyGo(DeviceListActivity.class, bundle);
            }
        });
        addPopWindow.setLl_device_infoListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("backName", "智能水表");
                readyGo(DeviceInfoActivity.class, bundle);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.devices_watermeter_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    public void showLoading(String dismissTime) {
        // Both branches make the same call, so null and non-null dismissTime behave alike.
        if (dismissTime == null) {
            showLoadingView(dismissTime);
        } else {
            showLoadingView(dismissTime);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String message) {
        showToastView(message);
    }
}
