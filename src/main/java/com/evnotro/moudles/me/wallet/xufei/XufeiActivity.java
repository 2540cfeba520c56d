/*
 * Screen that turns automatic fee deduction on or off for one water meter. The device spinner
 * lists the meters held by the application, with a placeholder at index 0. Picking a meter stores
 * its serial and asks the presenter for that meter's settings. The success callback fills in
 * status, the two rule spinners, the time and the button label, while a failed load or the
 * placeholder resets the screen to "not opened". The button reads the selected device again, then
 * opens the service with the chosen rules or closes it, depending on status. Both success
 * callbacks then reload the settings.
 */
package com.evnotro.moudles.me.wallet.xufei;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.me.wallet.xufei.bean.ChargingPayoffWalletKoufeiDTO;

import java.util.LinkedList;
import java.util.List;

import org.angmarch.views.NiceSpinner;

public class XufeiActivity extends BaseActivity<XufeiPresent> implements IXufeiView {

    private static final String TAG = XufeiActivity.class.getSimpleName();

    Button btn_kaitong;
    TextView txt_status,txt_time_title,txt_time_date;
    NiceSpinner nice_spinnerTiaojian,nice_spinnerJine,nice_spinnerDevice;

    /**
     * serirNo is the selected meter's serial. An empty value means no device, which blocks the
     * button and skips the network fetch.
     */
    String serirNo, deviceName;
    /**
     * The amount and the condition code sent when opening. getJine and getTiaojian fill them from
     * the spinners just before the request.
     */
    int koufeiGuizeMoney;
    int koufeiGuizeTiaojian;
    int koufeiType = 1;

    /**
     * status 0 means the service is not opened. The value comes from the server result and decides
     * whether the button opens or closes the service.
     */
    Integer status = 0;
    /**
     * Spinner index i maps to element i-1 of this list, because index 0 of the spinner is the
     * placeholder.
     */
    List<DeviceWatermeterDetailDTO> watermeterList = null;

    @Override
    protected int getLayoutId() {
        return R.layout.me_wallet_xufei_activity;
    }

    @Override
    protected XufeiPresent getPresenter() {
        return new XufeiPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "自动续费", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected void initView() {

        txt_status = this.findViewById(R.id.txt_status);
        txt_time_title = this.findViewById(R.id.txt_time_title);
        txt_time_date = this.findViewById(R.id.txt_time_date);
        nice_spinnerDevice = this.findViewById(R.id.nice_spinnerDevice);
        nice_spinnerTiaojian = this.findViewById(R.id.nice_spinnerTiaojian);
        nice_spinnerJine = this.findViewById(R.id.nice_spinnerJine);
        btn_kaitong = this.findViewById(R.id.btn_kaitong);

        // initNiceSpiners also presets serirNo to the first meter's serial, so getDataNet has a
        // device to query.
        addLisenter();

        initNiceSpiners();
    }

    private void addLisenter() {

        btn_kaitong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The serial is read again from the spinner text, so the request uses the device
                // shown on screen. If no name matches, the earlier serial and name remain.
                getSerieno();

                if (StringUtil.isEmpty(serirNo)) {
                    showToast("请先选择设备");
                    return;
                }

                if (status == 0) {

                    getTiaojian();

                    getJine();

                    // 开通扣费助手
                    mPresenter.openDeviceKoufeiService(serirNo, deviceName,
                            koufeiGuizeTiaojian, koufeiGuizeMoney);

                } else {

                    // 关闭扣费
                    mPresenter.closeDeviceKoufeiService(serirNo);
                }

            }
        });

    }

    @Override
    protected void getData() {
        getDataNet();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getDataNet() {

        // With no serial (placeholder chosen or no meters), no request is made and the screen is
        // left as it is.
        if (!StringUtil.isEmpty(serirNo)) {
            mPresenter.getOneDeviceKoufeiServiceInfo(serirNo);
        }

    }

    @Override
    public void getOneDeviceKoufeiServiceInfoSuccess(ChargingPayoffWalletKoufeiDTO dto) {

        if (dto == null) {
            return;
        }

        // runOnUiThread lets this callback be called from any thread, while the views are changed
        // only on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The device is matched by name and the first match wins. Spinner index i+1
                    // skips the placeholder, so a meter at list position 2 selects spinner index
                    // 3.
                    if (!ListUtil.isEmpty(watermeterList)) {

                        String devName = StringUtil.parseStr(dto.getDeviceName());

                        if (!StringUtil.isEmpty(devName)) {

                            for (int i = 0; i < watermeterList.size(); i++) {

                                String name = StringUtil.parseStr(watermeterList.get(i).getDeviceName());

                                if (name.equals(devName)) {
                                    nice_spinnerDevice.setSelectedIndex(i + 1);
                                    break;
                                }
                            }

                        }

                    }

                    status = dto.getStatus();

                    if (status == 0) {
                        txt_status.setText("未开通");
                        txt_status.setTextColor(getResources().getColor(R.color.red));
                    } else {
                        txt_status.setText("已开通");
                        txt_status.setTextColor(getResources().getColor(R.color.colorPrimary));
                    }

                    // 扣费条件
                    Integer tiaojian = dto.getKoufeiGuizeTiaojian() == null ? 0 : dto.getKoufeiGuizeTiaojian();
                    // Conditions are numbered from 1 in the same order as the condition spinner,
                    // so code n maps to index n-1; a null value leaves the current selection.
                    if (tiaojian >= 1) {
                        // For example, code 3 selects index 2, "系统推算余额不足3天" (estimated balance
                        // under 3 days).
                        nice_spinnerTiaojian.setSelectedIndex(tiaojian - 1);
                    }

                    // 扣费金额
                    Integer jine = dto.getKoufeiGuizeMoney() == null ? 0 : dto.getKoufeiGuizeMoney();
                    // The amounts follow the spinner order 20, 30, 50, 100, which are indexes 0 to
                    // 3. Any other amount, including a null that becomes 0, leaves the current
                    // selection.
                    if (jine == 20) {
                        nice_spinnerJine.setSelectedIndex(0);
                    } else if (jine == 30) {
                        nice_spinnerJine.setSelectedIndex(1);
                    } else if (jine == 50) {
                        nice_spinnerJine.setSelectedIndex(2);
                    } else if (jine == 100) {
                        nice_spinnerJine.setSelectedIndex(3);
                    }

                    // 开通时间
                    String opTime = StringUtil.parseStr(dto.getOpTime());
                    if (StringUtil.isEmpty(opTime)) {
                        txt_time_title.setText("开通时间：");
                        txt_time_date.setText("--");
                    } else {
                        // When status is 0, the same opTime is labelled as the closing time
                        // instead of the opening time.
                        if (status == 0) {
                            txt_time_title.setText("关闭时间：");
                            txt_time_date.setText(opTime);
                        } else {
                            txt_time_title.setText("开通时间：");
                            txt_time_date.setText(opTime);
                        }
                    }

                    // 按钮显示
                    if (status == 0) {
                        btn_kaitong.setText("开通服务");
                    } else {
                        btn_kaitong.setText("关闭服务");
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            }
        });
    }

    @Override
    public void getOneDeviceKoufeiServiceInfoFail() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Resets to "not opened" with the first condition and the first amount. status
                    // is always 0 here, so the button always reads "开通服务" (open service).
                    status = 0;
                    txt_status.setText("未开通");
                    txt_status.setTextColor(getResources().getColor(R.color.red));

                    nice_spinnerTiaojian.setSelectedIndex(0);

                    nice_spinnerJine.setSelectedIndex(0);

                    txt_time_title.setText("开通时间：");
                    txt_time_date.setText("--");

                    if (status == 0) {
                        btn_kaitong.setText("开通服务");
                    } else {
                        btn_kaitong.setText("关闭服务");
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            }
        });
    }

    @Override
    public void openDeviceKoufeiServiceSuccess() {
        // Reloads the settings so the status, time and button show the new server state.
        getDataNet();
    }

    @Override
    public void closeDeviceKoufeiServiceSuccess() {
        getDataNet();
    }


    private void initNiceSpiners() {
        initNiceSpinerDevice();
        initNiceSpinerTiaojian();
        initNiceSpinerJine();
    }

    private void initNiceSpinerJine() {

        List<String> dataset = new LinkedList<>();
        dataset.add("20");
        dataset.add("30");
        dataset.add("50");
        dataset.add("100");

        nice_spinnerJine = findViewById(R.id.nice_spinnerJine);

        nice_spinnerJine.attachDataSource(dataset);
        nice_spinnerJine.setBackgroundResource(R.drawable.nicespiner_textview_round_border);
        nice_spinnerJine.setTextColor(Color.parseColor("#000000"));

        nice_spinnerJine.setTextSize(13);
    }

    /**
     * Spinner entries are plain integers, so the shown text parses directly; for example, "50"
     * becomes 50.
     */
    private void getJine() {
        String s = nice_spinnerJine.getText().toString();

        koufeiGuizeMoney = Integer.parseInt(s);

    }


    private void initNiceSpinerTiaojian() {

        List<String> dataset = new LinkedList<>();
        dataset.add("水表余额不足10元");
        dataset.add("系统推算余额不足1天");
        dataset.add("系统推算余额不足3天");
        dataset.add("系统推算余额不足7天");

        nice_spinnerTiaojian = findViewById(R.id.nice_spinnerTiaojian);
        nice_spinnerTiaojian.attachDataSource(dataset);
        nice_spinnerTiaojian.setBackgroundResource(R.drawable.nicespiner_textview_round_border);
        nice_spinnerTiaojian.setTextColor(Color.parseColor("#000000"));

        nice_spinnerTiaojian.setTextSize(12);

    }

    /**
     * Maps the shown text to codes 1 to 4 in list order, which is the reverse of the index mapping
     * in the success callback. Text that matches none of the entries keeps the previous value,
     * which starts at 0.
     */
    private void getTiaojian() {
        String tiaojian = nice_spinnerTiaojian.getText().toString();

        if (tiaojian.equals("水表余额不足10元")) {
            koufeiGuizeTiaojian = 1;
        } else if (tiaojian.equals("系统推算余额不足1天")) {
            koufeiGuizeTiaojian = 2;
        } else if (tiaojian.equals("系统推算余额不足3天")) {
            koufeiGuizeTiaojian = 3;
        } else if (tiaojian.equals("系统推算余额不足7天")) {
            koufeiGuizeTiaojian = 4;
        }

    }


    private void initNiceSpinerDevice() {

        // The meter list comes from the application object. The spinner shows a placeholder first,
        // then one name per meter, in list order.
        watermeterList = application.getWatermeterList();

        List<String> dataset = new LinkedList<>();
        dataset.add("选择设备");

        if (!ListUtil.isEmpty(watermeterList)) {

            for (int i = 0; i < watermeterList.size(); i++) {

                DeviceWatermeterDetailDTO dto = watermeterList.get(i);
                dataset.add(StringUtil.parseStr(dto.getDeviceName()));

                // The first meter's serial is preset into serirNo, which is the device the initial
                // fetch queries.
                if (i == 0) {
                    serirNo = StringUtil.parseStr(dto.getSerieNo());
                }
            }

        }

        nice_spinnerDevice = findViewById(R.id.nice_spinnerDevice);
        nice_spinnerDevice.attachDataSource(dataset);
        nice_spinnerDevice.setBackgroundResource(R.drawable.nicespiner_textview_round_border);
        nice_spinnerDevice.setTextColor(Color.parseColor("#000000"));

        nice_spinnerDevice.setTextSize(13);

        nice_spinnerDevice.addOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                // The placeholder clears the serial and reuses the failure callback to reset the
                // screen to its default state.
                if (i == 0) {
                    serirNo = "";
                    getOneDeviceKoufeiServiceInfoFail();
                    return;
                }

                if (i >= 1) {

                    if (watermeterList == null) {
                        return;
                    }


                    // Index i-1 undoes the placeholder offset.
                    DeviceWatermeterDetailDTO devInfo = watermeterList.get(i - 1);

                    serirNo = StringUtil.parseStr(devInfo.getSerieNo());

                    getDataNet();

                }


            }
        });

    }


    private void getSerieno() {

        String devName = nice_spinnerDevice.getText().toString();
        // The placeholder clears both serial and name, so the click handler stops with the
        // "请先选择设备" (select a device first) toast.
        if (devName.equals("选择设备")) {

            serirNo = "";
            deviceName = "";

        } else if (!ListUtil.isEmpty(watermeterList)) {

            for (DeviceWatermeterDetailDTO dto : watermeterList) {
                String name = StringUtil.parseStr(dto.getDeviceName());
                // The device is matched by display name, so when two meters share a name, the
                // first one in the list is used.
                if (devName.equals(name)) {
                    serirNo = dto.getSerieNo();
                    deviceName = dto.getDeviceName();

                    log("serirNo==" + serirNo);
                    log("devName==" + name);
                    break;
                }
            }
        }
    }

    @Override
    public void showLoading(String msg) {
        if (msg == null) {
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
