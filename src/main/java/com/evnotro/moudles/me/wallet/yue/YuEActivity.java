/*
 * Shows the wallet balance, the latest wallet change and an optional charge activity panel, with
 * entry points to payment and the full statement. Two request chains drive it. getData loads the
 * community list, then asks for the activity of its first entry. onResume requests the balance,
 * and either result of that then requests the latest history entry. The activity callback stores
 * xiaoqu, activityCode and newChargeMoney in fields that the panel's click handlers read later.
 * Each callback does its view work inside runOnUiThread, so it can be called from any thread.
 */
package com.evnotro.moudles.me.wallet.yue;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChangeHistrory;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChargeXiaoquActivity;
import com.evnotro.moudles.me.wallet.yue.pay.WalletPayActivity;
import com.evnotro.moudles.me.wallet.zhangdan.ZhangdanActivity;

public class YuEActivity extends BaseActivity<YuEPresent> implements IYuEView {

    private static final String TAG = YuEActivity.class.getSimpleName();

    TextView tv_yue;
    Button btn_charge;

    RelativeLayout ll_mingxi;
    TextView tv_mingxi_lookall;
    TextView tv_mingxi_last_name;
    TextView tv_mingxi_last_time;
    TextView tv_mingxi_last_money;

    RelativeLayout ll_huodong;
    TextView tv_huodong_1_title;
    TextView tv_huodong_1_jieshao1;
    Button btn_huodong_1_yaoqinma;
    TextView btn_huodong_1_txt_yaoqinma;
    Button btn_huodong_1_charge;

    LinearLayout ll_huodong_1_charge;
    EditText edt_huodong_1_yaoqingma;
    EditText edt_huodong_1_money;
    Button btn_huodong_1_chargeNow;

    /**
     * These three fields stay null until getUserWalletChargeXiaoquActivitySuccess sees an open
     * activity, so button clicks before that read null; xiaoqu also stays null when
     * Constants.xiaoqus is empty.
     */
    String xiaoqu;
    String activityCode;
    String newChargeMoney;

    @Override
    protected YuEPresent getPresenter() {
        return new YuEPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null,
                "余额",
                false, "", null, false, null);
    }

    private void log(String log){
        Log.d(TAG, log);
    }

    @Override
    protected void initView() {
        tv_yue = (TextView) findViewById(R.id.tv_yue);
        btn_charge = (Button) findViewById(R.id.btn_charge);
        ll_mingxi = (RelativeLayout) findViewById(R.id.ll_mingxi);
        tv_mingxi_lookall = (TextView) findViewById(R.id.tv_mingxi_lookall);
        tv_mingxi_last_name = (TextView) findViewById(R.id.tv_mingxi_last_name);
        tv_mingxi_last_time = (TextView) findViewById(R.id.tv_mingxi_last_time);
        tv_mingxi_last_money = (TextView) findViewById(R.id.tv_mingxi_last_money);
        ll_huodong = (RelativeLayout) findViewById(R.id.ll_huodong);
        tv_huodong_1_title = (TextView) findViewById(R.id.tv_huodong_1_title);
        tv_huodong_1_jieshao1 = (TextView) findViewById(R.id.tv_huodong_1_jieshao1);
        btn_huodong_1_yaoqinma = (Button) findViewById(R.id.btn_huodong_1_yaoqinma);
        btn_huodong_1_txt_yaoqinma = (TextView) findViewById(R.id.btn_huodong_1_txt_yaoqinma);
        btn_huodong_1_charge = (Button) findViewById(R.id.btn_huodong_1_charge);
        ll_huodong_1_charge = (LinearLayout) findViewById(R.id.ll_huodong_1_charge);
        edt_huodong_1_yaoqingma = (EditText) findViewById(R.id.edt_huodong_1_yaoqingma);
        edt_huodong_1_money = (EditText) findViewById(R.id.edt_huodong_1_money);
        btn_huodong_1_chargeNow = (Button) findViewById(R.id.btn_huodong_1_chargeNow);
        // Listeners must be attached after every findViewById above, because the handlers and this
        // call dereference those fields.
        addListener();

        // The invite code text and the new-user charge form start hidden; only the panel buttons
        // and the invite code callback make either one visible.
        btn_huodong_1_txt_yaoqinma.setVisibility(View.GONE);
        ll_huodong_1_charge.setVisibility(View.GONE);
    }

    private void addListener() {
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain top-up sends the same three keys as the activity path in
                // isAllreadyJoinedWalletChargeActivitySuccess, but with no activity, no invite
                // code and an amount of "0".
                Bundle bundle = new Bundle();
                bundle.putString("activityCode", "");
                bundle.putString("inviteCode", "");
                bundle.putString("newChargeMoney", "0");
                readyGo(WalletPayActivity.class, bundle);
            }
        });

        tv_mingxi_lookall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                readyGo(ZhangdanActivity.class);
            }
        });

        btn_huodong_1_yaoqinma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The charge form is hidden first, so the form and an invite code shown later
                // never appear together. Both xiaoqu and activityCode must be non-empty; for
                // example, with an empty community list xiaoqu stays null and the toast is shown
                // instead.
                ll_huodong_1_charge.setVisibility(View.GONE);
                if(!StringUtil.isEmpty(xiaoqu) && !StringUtil.isEmpty(activityCode)){
                    mPresenter.getUserWalletChargeXiaoquActivityInviteCode(xiaoqu, activityCode);
                }else{
                    showToast("抱歉，您暂不符合老用户邀请条件");
                }
            }
        });

        btn_huodong_1_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty xiaoqu rejects the new-user offer. Only when xiaoqu is empty does
                // the form open, and it hides any invite code already shown.
                if(!StringUtil.isEmpty(xiaoqu)){
                    showToast("抱歉，您暂不满足新用户充值优惠条件");
                }else {
                    btn_huodong_1_txt_yaoqinma.setVisibility(View.GONE);
                    ll_huodong_1_charge.setVisibility(View.VISIBLE);
                }
            }
        });

        btn_huodong_1_chargeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the already-joined check is sent here; the pay screen opens from its
                // callback. activityCode may still be null if no open activity has loaded.
                mPresenter.isAllreadyJoined(activityCode, edt_huodong_1_yaoqingma.getText().toString());
            }
        });
    }

    @Override
    protected void getData() {
        // Only the community and activity chain starts here. The balance is requested in onResume
        // instead, so it refreshes each time the screen returns to the foreground, such as after a
        // payment.
        getXiaoqus();
    }

    @Override
    public void onResume() {
        super.onResume();
        getYue();
    }

    private void getYue() {
        mPresenter.quereyWalletAccount();
    }

    @Override
    public void getYueSuccess(final String yue) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty balance leaves the text already on screen unchanged rather than
                // blanking it.
                if (!StringUtil.isEmpty(yue)) {
                    tv_yue.setText(yue);
                }
            }
        });

        // This call is outside the Runnable, so the history request starts at once, without
        // waiting for the balance text to update. getYueFail makes the same call, so the history
        // is queried after any balance result.
        quereyWalletAccountHistoryLatest();
    }

    @Override
    public void getYueFail() {
        quereyWalletAccountHistoryLatest();
    }

    private void quereyWalletAccountHistoryLatest() {
        mPresenter.quereyWalletAccountHistoryLatest();
    }

    @Override
    public void quereyWalletAccountHistoryLatestSuccess(final UserWalletChangeHistrory walletChangeHistrory) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != walletChangeHistrory) {
                    // The row is shown and its time is set for any entry. Only types 1 and 2 set
                    // the name and amount, so any other type keeps the previous text or the
                    // layout's text.
                    ll_mingxi.setVisibility(View.VISIBLE);
                    tv_mingxi_last_time.setText(walletChangeHistrory.getOpTime());
                    Integer type = walletChangeHistrory.getOpType();//1代表增加 2代表减少
                    if (type == 1) {
                        tv_mingxi_last_name.setText("余额充值");
                        // Income is shown in blue with a plus sign and a payment in red with a
                        // minus sign, so the colour and the sign always match.
                        tv_mingxi_last_money.setTextColor(Color.parseColor("#3399ff"));
                        tv_mingxi_last_money.setText("+ " + walletChangeHistrory.getOpMoney());
                    } else if (type == 2) {
                        tv_mingxi_last_name.setText("水表缴费");
                        tv_mingxi_last_money.setTextColor(Color.parseColor("#ff0000"));
                        tv_mingxi_last_money.setText("- " + walletChangeHistrory.getOpMoney());
                    }
                } else {
                    ll_mingxi.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void quereyWalletAccountHistoryLatestFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_mingxi.setVisibility(View.GONE);
            }
        });
    }

    private void getXiaoqus(){
        mPresenter.getXiaoqus();
    }

    @Override
    public void getXiaoqusFinished() {
        // Only the first community in the shared Constants.xiaoqus list is used. An empty list
        // still requests an activity, with "" as the community.
        if (!ListUtil.isEmpty(Constants.xiaoqus)) {
            String s = Constants.xiaoqus.get(0);
            mPresenter.getUserWalletChargeXiaoquActivitys(s);
        } else {
            mPresenter.getUserWalletChargeXiaoquActivitys("");
        }
    }

    @Override
    public void getUserWalletChargeXiaoquActivitySuccess(final UserWalletChargeXiaoquActivity xiaoquActivity) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An open value of 1 shows the panel and stores the activity fields. Any other
                // value hides the panel and leaves the fields as they were.
                if(xiaoquActivity.getOpen() == 1){
                    ll_huodong.setVisibility(View.VISIBLE);
                    String activityName = StringUtil.parseStr(xiaoquActivity.getActivityName());
                    tv_huodong_1_title.setText(activityName);
                    String activityIntroduce = StringUtil.parseStr(xiaoquActivity.getActivityIntroduce());
                    tv_huodong_1_jieshao1.setText(activityIntroduce);

                    newChargeMoney = StringUtil.parseStr(xiaoquActivity.getNewChargeMoney());
                    edt_huodong_1_money.setText(newChargeMoney);
                    // The amount comes from the server and the field cannot take focus; payment
                    // sends the stored newChargeMoney, not the field's text.
                    edt_huodong_1_money.setFocusable(false);
                    edt_huodong_1_money.setFocusableInTouchMode(false);

                    if (!ListUtil.isEmpty(Constants.xiaoqus)) {
                        // xiaoqu is taken only when the community list is non-empty. With an empty
                        // list it stays null, which blocks the invite code button and lets the
                        // new-user charge form open.
                        xiaoqu = StringUtil.parseStr(xiaoquActivity.getXiaoqu());
                    }
                    activityCode = StringUtil.parseStr(xiaoquActivity.getActivityCode());
                }else{
                    ll_huodong.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void getUserWalletChargeXiaoquActivityFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ll_huodong.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void getUserWalletChargeXiaoquActivityInviteCodeSuccess(final String inviteCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Showing the invite code hides the charge form. This is the reverse of the
                // new-user button, so only one of the two is visible at a time.
                btn_huodong_1_txt_yaoqinma.setVisibility(View.VISIBLE);
                ll_huodong_1_charge.setVisibility(View.GONE);

                btn_huodong_1_txt_yaoqinma.setText("" + inviteCode);
            }
        });
    }

    @Override
    public void isAllreadyJoinedWalletChargeActivitySuccess(final boolean isAllreadyJoined) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A user who has already joined gets only a toast and stays on this screen.
                if(isAllreadyJoined) {
                    showToast("您已参加过此次活动，不可重复参与喔~");
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("activityCode", activityCode);
                    // The invite code is read again when the result arrives, so an edit made after
                    // the click is the one that is sent. The amount is the server value stored
                    // with the activity.
                    bundle.putString("inviteCode", StringUtil.parseStr(edt_huodong_1_yaoqingma.getText().toString()));
                    bundle.putString("newChargeMoney", newChargeMoney);
                    readyGo(WalletPayActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_wallet_yue_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    /**
     * Both branches pass msg unchanged to showLoadingView, null included.
     */
    public void showLoading(String msg) {
        if (msg == null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }

    public void hideLoading() {
        hideLoadingView();
    }

    public void showToast(String msg) {
        showToastView(msg);
    }

    public void showToastLong(String msg) {
        showToastViewLong(msg);
    }
}
