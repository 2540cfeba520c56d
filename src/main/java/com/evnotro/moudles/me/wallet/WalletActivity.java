/*
 * Shows the user's wallet (account, balance and a count of water-fee records), with clickable rows
 * that open the balance, bill, renewal and meter-binding screens. On every resume it starts a
 * chain of presenter calls. The balance query comes first, and its success or failure callback
 * requests the water-fee list. The fee callback, on success or empty, then requests the bound
 * water meters, whose JSON is stored through saveWatermeters. Label changes from these callbacks
 * are posted with runOnUiThread, while each next request is issued directly from the callback.
 */
package com.evnotro.moudles.me.wallet;

import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.wallet.bean.ChargeSendWaterfeeUserwalletDTO;
import com.evnotro.moudles.me.wallet.waterbind.WaterBindActivity;
import com.evnotro.moudles.me.wallet.xufei.XufeiActivity;
import com.evnotro.moudles.me.wallet.yue.YuEActivity;
import com.evnotro.moudles.me.wallet.zhangdan.ZhangdanActivity;

import java.util.List;

/**
 * @ClassName WalletActivity
 * @Description 钱包
 */
public class WalletActivity extends BaseActivity<WalletPresent> implements IWalletView,
        View.OnClickListener {

    /**
     * Account, balance and record-count labels, filled only from presenter callbacks.
     */
    TextView tv_account, tv_yue, tv_geshu;
    /**
     * Clickable rows; onClick maps each id to a target screen.
     */
    LinearLayout ll_yue, ll_geshu, ll_icon1, ll_icon2, ll_icon3, ll_icon4;
    private static final String TAG = "WalletActivity";

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_wallet_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected WalletPresent getPresenter() {
        return new WalletPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "我的钱包", false, "",
                null, false, null);
    }

    /**
     * Left empty because loading starts in onResume, so it repeats each time the screen comes back
     * to the foreground.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void initView() {
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        tv_geshu = (TextView) findViewById(R.id.tv_geshu);
        ll_yue = (LinearLayout) findViewById(R.id.ll_yue);
        ll_geshu = (LinearLayout) findViewById(R.id.ll_geshu);
        ll_icon1 = (LinearLayout) findViewById(R.id.ll_icon1);
        ll_icon2 = (LinearLayout) findViewById(R.id.ll_icon2);
        ll_icon3 = (LinearLayout) findViewById(R.id.ll_icon3);
        ll_icon4 = (LinearLayout) findViewById(R.id.ll_icon4);

        // Listeners are attached only after every row is looked up, since addListener uses all
        // six.
        addListener();
    }

    private void addListener() {
        ll_yue.setOnClickListener(this);
        ll_geshu.setOnClickListener(this);
        ll_icon1.setOnClickListener(this);
        ll_icon2.setOnClickListener(this);
        ll_icon3.setOnClickListener(this);
        ll_icon4.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads balance, fee count and meters on every resume, including return from the screens
        // opened in onClick.
        getYue();
    }


    /**
     * 获取余额
     */
    private void getYue() {
        mPresenter.quereyWalletAccount();
    }

    @Override
    public void getYueSuccess(final String str) {
        // Label updates are posted to the UI thread, while the next request below starts without
        // waiting for them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty amount, such as a reply whose data lacks "money", leaves both labels
                // unchanged, but the fee list is still requested.
                if (!StringUtil.isEmpty(str)) {
                    // The account shown is the phone number the presenter reads from the model,
                    // not a field of the balance reply.
                    tv_account.setText(mPresenter.getUserWalletAccout());
                    tv_yue.setText(str);
                }
            }
        });

        getWaterfeeList();
    }

    @Override
    public void getYueFail() {
        // A failed balance still moves on to the fee list so the count and meters refresh.
        getWaterfeeList();

    }

    private void getWaterfeeList() {
        // Status 0 is forwarded unchanged, with the stored phone number, to the fee query.
        mPresenter.getWaterfees(0);
    }

    @Override
    public void getWaterfeeListSuccess(final List<ChargeSendWaterfeeUserwalletDTO> chargeSendWaterfeeBindDeviceDTOList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The presenter sends only non-empty lists here, but a null or empty list would
                // still show 0.
                if (ListUtil.isEmpty(chargeSendWaterfeeBindDeviceDTOList)) {
                    tv_geshu.setText("0");
                } else {
                    // Shows the number of records, e.g. a list of 3 bills displays "3".
                    tv_geshu.setText(chargeSendWaterfeeBindDeviceDTOList.size() + "");
                }
            }
        });

        // The meter lookup is the last step of the chain and runs on both the success and the
        // empty path.
        getUserWatermeterDevices();

    }

    @Override
    public void getWaterfeeListNull() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_geshu.setText("0");
            }
        });

        getUserWatermeterDevices();
    }


    /**
     * 获取绑定的水表list
     */
    private void getUserWatermeterDevices() {
        mPresenter.getUserWatermeterDevices();
    }

    @Override
    public void saveWatermeters(String datas) {
        // Keeps the raw JSON array string from the meter query on the application object,
        // replacing any earlier value.
        application.setWatermeterList(datas);
    }


    @Override
    public void showLoading(String text) {
        if (text == null) {
            showLoadingView(text);
        } else {
            showLoadingView(text);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String toast) {
        showToastView(toast);
    }


    public void showToastLong(String toast) {
        showToastViewLong(toast);
    }

    @Override
    public void onClick(View v) {
        // ll_yue and ll_icon1 open the same balance screen, and ll_geshu and ll_icon4 the same
        // binding screen; other ids do nothing.
        switch (v.getId()) {

            case R.id.ll_geshu:
                readyGo(WaterBindActivity.class);
                break;

            case R.id.ll_yue:
                readyGo(YuEActivity.class);
                break;

            case R.id.ll_icon1:
                readyGo(YuEActivity.class);
                break;

            case R.id.ll_icon2:
                readyGo(ZhangdanActivity.class);
                break;
            case R.id.ll_icon3:
                readyGo(XufeiActivity.class);
                break;
            case R.id.ll_icon4:
                readyGo(WaterBindActivity.class);
                break;
        }
    }
}
