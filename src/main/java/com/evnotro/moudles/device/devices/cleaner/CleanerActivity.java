/*
 * Shows the inlet and outlet TDS readings of the first entry in the app-wide water-meter list on
 * the smart purifier screen. initView binds the two text views, and getData_ fills them, so the
 * views must be bound before data arrives. The loading and toast methods pass presenter requests
 * to the BaseActivity view helpers.
 */
package com.evnotro.moudles.device.devices.cleaner;

import android.util.Log;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.base.CmshApp;
import com.evnotro.common.custview.waveview.MyWaveView;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;

import java.util.List;

public class CleanerActivity extends BaseActivity<CleanerPresent> implements ICleanerView {

    /**
     * Log lines from this screen carry the tag RegisterActivity, not this class's name.
     */
    private static final String TAG = "RegisterActivity";
    MyWaveView myWaveView;
    TextView txt_in_tds;
    TextView txt_out_tds;
    DeviceWatermeterDetailDTO watermeterDetailDTO;

    @Override
    protected CleanerPresent getPresenter() {
        return new CleanerPresent(CleanerActivity.this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "首页", null, "智能净水器", false, "", null, false, null);
    }

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected void initView() {
        txt_in_tds = (TextView) findViewById(R.id.txt_in_tds);
        txt_out_tds = (TextView) findViewById(R.id.txt_out_tds);
    }

    @Override
    protected void getData() {
        getData_();
    }

    /**
     * Leaves the views unchanged when ListUtil reports the cached list empty, and reads only
     * element 0 even when several devices are cached.
     */
    private void getData_() {
        List<DeviceWatermeterDetailDTO> list = CmshApp.getInstance().getWatermeterList();
        if (ListUtil.isEmpty(list)) {
            return;
        }
        DeviceWatermeterDetailDTO deviceWatermeterDetailDTO = list.get(0);
        // Appending "" turns each reading into display text as it stands, without any rounding.
        txt_in_tds.setText(deviceWatermeterDetailDTO.getInTDS() + "");
        txt_out_tds.setText(deviceWatermeterDetailDTO.getOutTDS() + "");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.devices_cleaner_activity;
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
