/*
 * Runs the screen where a user tops up a device's water-fee account: they pick an amount, an
 * optional user coupon, an optional activity bonus (coupon, water-fee package or gift) and a
 * payment channel (wallet, WeChat or Alipay). getData starts a chain of presenter calls: charging
 * scheme, then amounts, then activity state, then user coupons, where each step's success and
 * failure callbacks both start the next step. The pay button runs payCheck, which goes either to
 * selectPayType directly (no coupon) or through the presenter's coupon check to selectPayType2.
 * Wallet payments report back through walletPaySuccess. WeChat and Alipay first create an order,
 * then hand it to the SDK, and after the SDK reports success getOderState polls the order state.
 * Selections shared across the flow live in static Constants fields, which onDestroy clears.
 */
package com.evnotro.moudles.charge.selectmoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.bean.coupon.SubCondition;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.custview.SelectPicPopupWindow.SelectPicPopupWindowSelectPayType;
import com.evnotro.common.custview.choseMoneyLayout.ChooseMoneyLayout;
import com.evnotro.common.custview.commondialog.ColorConfirmDialog;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.commondialog.PayResultConfirmDialog;
import com.evnotro.common.eventbus.NeedGetPubKeyEvent;
import com.evnotro.common.eventbus.WxPaySuccessEvent;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.alipayresource.PayResult;
import com.evnotro.moudles.charge.giftaddress.GiftActivity;
import com.evnotro.moudles.charge.payutil.bean.OrderAlipayRespDTO;
import com.evnotro.moudles.charge.payutil.bean.OrderWxRespDTO;
import com.evnotro.moudles.charge.payutil.config.PayTypeEnum;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeAllStateDTO;
import com.evnotro.moudles.charge.selectmoney.bean.ChargePayWay;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendCoupon;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendGift;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeSendWaterfee;
import com.evnotro.moudles.charge.selectmoney.bean.ChargingSchemeDTO;
import com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter.BottomChargePaywaySheetAdapter;
import com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter.BottomCouponSheetAdapter;
import com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter.BottomGiftSheetAdapter;
import com.evnotro.moudles.charge.selectmoney.bottomsheetdialog.adapter.BottomWaterSheetAdapter;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the view for SelectMoneyPresent: the presenter reports every server result through the
 * ISelectMoneyView callbacks below, and each callback posts its UI work to the main thread before
 * touching views.
 */
public class SelectMoneyActivity extends BaseActivity<SelectMoneyPresent> implements ISelectMoneyView {
    private static final String TAG = "SelectMoneyActivity";

    /**
     * The what-code that payV2 puts on the message it sends to mHandler; mHandler reads the Alipay
     * result map only for this code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    TextView dev_name;
    TextView dev_serieno;
    TextView charge_scedue;
    Button btn_ljzf;

    RelativeLayout rl_coupon_chose;
    NiceSpinner niceSpinner;

    /**
     * Amount still to pay after the coupon, as returned by couponCheckSuccess; the coupon path
     * (selectPayType2, walletPay2 and the two order2 methods) reads it, and it stays null until
     * that callback has run once.
     */
    BigDecimal actualMoney;

    /**
     * Coupon chosen in the spinner; null means pay without a coupon, and payCheck branches on
     * this. It is set to the first coupon whenever a list loads, and to null on an empty list or
     * when the trailing "不使用优惠券" item is picked.
     */
    UserCouponDTO selectedUserCoupon;
    LinearLayout ll_activity_charge;
    RelativeLayout rl_coupon;
    TextView txt_coupon;
    TextView dot_coupon;
    RelativeLayout rl_water;
    TextView txt_water;
    TextView dot_water;
    RelativeLayout rl_gift;
    TextView txt_gift;
    TextView dot_gift;
    LinearLayout ll_payway;
    ImageView img_payway;
    TextView txt_payway;
    /**
     * Device and account the top-up is for, read from the intent extra "dev-accout"; it supplies
     * the serial number and device name sent with every order and the texts shown by initShow.
     */
    UserDeviceAccountUnionDTO userDeviceAccountUnionDTO;

    private SelectPicPopupWindowSelectPayType menuWindow; //自定义的弹出框类

    /**
     * Serial number of the device for the latest WeChat or Alipay order; getOderState polls with
     * it and ends without polling while it is empty.
     */
    String deviceSerino;
    /**
     * Trade number of the latest order or wallet payment; order polling, the bonus coupon save,
     * the water-fee package request and the gift screen all use it, so it must be set before any
     * of them run.
     */
    String outTradeNo;

    /**
     * WeChat API handle; initView creates it, and wxOrder1/wxOrder2 use it to check support while
     * wxOrderSuccess uses it to send the pay request.
     */
    private IWXAPI api;
    /**
     * Kept so onDestroy can unregister the same receiver that initView registered.
     */
    private BroadcastReceiver wxRefreshReceiver;
    /**
     * BigDecimal copy of money; the amount listeners update it, and payCheck rebuilds it before
     * comparing against coupon limits.
     */
    BigDecimal chargeMoney;
    BottomChargePaywaySheetAdapter bottomSheetAdapterPayWay;
    /**
     * One dialog reference shared by the coupon, water-fee and gift sheets; each new sheet
     * dismisses the previous one if it is still showing before replacing this reference.
     */
    BottomSheetDialog bottomSheetDialog;
    /**
     * Separate reference for the pay-way sheet, so opening it does not close an activity sheet.
     */
    BottomSheetDialog bottomSheetDialogPayWay;
    ChooseMoneyLayout moneyChoseMoney;

    ImageView iv_dialog_close;
    RecyclerView rv_dialog_lists;
    ImageView iv_dialog_close_payway;
    RecyclerView rv_dialog_lists_payway;
    TextView dialog_bottomsheet_txt_title;

    /**
     * Selected top-up amount as a whole number. It starts at 50 and changes only when an amount
     * listener fires, and unchecking an amount sets it to 0, which the pay button rejects. Orders,
     * bonus matching and balance checks all read it.
     */
    private int money = 50;

    List<UserCouponDTO> userCouponList = new LinkedList<>();

    /**
     * Activity states as strings from ChargeAllStateDTO, where "1" marks an active offer. They
     * default to "0", so every entry counts as ended until the state call succeeds; the click
     * handlers block only on "0".
     */
    String chargeWaterState = "0";
    String chargeCouponState = "0";
    String chargeGiftState = "0";

    /**
     * Cached activity lists: each is assigned only when a non-empty list arrives, and after that
     * it is reused without asking the server again while this screen lives.
     */
    List<ChargeSendCoupon> chargeSendCouponList = null; // 活动优惠券配置
    List<ChargeSendWaterfee> chargeSendWaterfeeList = null; // 活动水费包配置
    List<ChargeSendGift> chargeSendGiftList = null; // 活动礼品包配置

    /**
     * True once the user picked "放弃优惠" in a pay-button warning dialog; it stops the bonus claims
     * after payment. Each pay click resets it to false before the checks run.
     */
    private boolean fangqiCharge = false;

    /**
     * Last wallet balance parsed by getYueSuccess; it keeps its previous value (0.0 at first) when
     * the query fails or returns an empty string.
     */
    double walleYuE = 0.00d;

    /**
     * Pay-way choices for the sheet, filled once on first opening; their ids 1, 2 and 3 are the
     * values that initShowPayView and selectPayType branch on.
     */
    List<ChargePayWay> list_strs_payway = new ArrayList<>();


    @Override
    protected SelectMoneyPresent getPresenter() {
        return new SelectMoneyPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.charge_selectmoney_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white",
                true,
                "充值",
                null,
                "水费充值",
                false,
                "",
                null,
                false, null);
    }

    /**
     * Each addListener call comes after the findViewById calls for the views it uses (the button,
     * the three activity rows, the pay-way row); moving one earlier would attach a listener to a
     * null field.
     */
    @Override
    protected void initView() {
        dev_name = findViewById(R.id.dev_name);
        dev_serieno = findViewById(R.id.dev_serieno);
        btn_ljzf = findViewById(R.id.btn_ljzf);
        charge_scedue = findViewById(R.id.charge_scedue);
        addListener();
        // Creates the WeChat handle and registers the app id; this must happen before
        // wxOrder1/wxOrder2 query support or wxOrderSuccess sends a PayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        // Registers the app id again whenever WeChat broadcasts its refresh action; the receiver
        // is stored so onDestroy can unregister it.
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp("YOUR_WX_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        rl_coupon_chose = findViewById(R.id.rl_coupon_chose);
        niceSpinner = (NiceSpinner) findViewById(R.id.nice_spinner);
        // Spinner shows coupon labels without its dropdown arrow, at a smaller text size.
        niceSpinner.hideArrow();
        niceSpinner.setTextSize(13.5f);

        ll_activity_charge = findViewById(R.id.ll_activity_charge);
        rl_coupon = findViewById(R.id.rl_coupon);
        txt_coupon = findViewById(R.id.txt_coupon);
        dot_coupon = findViewById(R.id.dot_coupon);
        rl_water = findViewById(R.id.rl_water);
        txt_water = findViewById(R.id.txt_water);
        dot_water = findViewById(R.id.dot_water);
        rl_gift = findViewById(R.id.rl_gift);
        txt_gift = findViewById(R.id.txt_gift);
        dot_gift = findViewById(R.id.dot_gift);
        // Attaches the activity-row click handlers; they read the state strings that
        // updateChageSendView fills in later.
        addListener2();

        // Asks for a public key through a sticky event, so a subscriber that registers later still
        // receives it.
        getPubKey();
        ll_payway = findViewById(R.id.ll_payway);
        img_payway = findViewById(R.id.img_payway);
        txt_payway = findViewById(R.id.txt_payway);
        addListener3();
    }

    /**
     * Reloads the stored pay way on every resume, including after returning from WeChat, Alipay or
     * the gift screen, so the row and the wallet balance are current before the next payment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initShowPayView(true);
    }

    /**
     * obtain=true reads the stored choice through the presenter into Constants.selectedPayWay. The
     * sheet passes false because it has just set and saved the value itself. Values other than 1,
     * 2 or 3 leave the row unchanged.
     */
    private void initShowPayView(boolean obtain) {
        if(obtain){
            Constants.selectedPayWay = mPresenter.getPayway(1);
        }
        if (Constants.selectedPayWay == 1) { // 钱包
            img_payway.setImageResource(R.mipmap.qianbao);
            txt_payway.setText("钱包支付");
            txt_payway.setTextColor(getResources().getColor(R.color.colorPrimary));
            // Only the wallet choice re-queries the balance, so walleYuE is refreshed before
            // selectPayType or selectPayType2 compares against it.
            mPresenter.quereyWalletAccount();
        } else if (Constants.selectedPayWay == 2) {
            img_payway.setImageResource(R.mipmap.recharge_weixin);
            txt_payway.setText("微信支付");
            txt_payway.setTextColor(getResources().getColor(R.color.green));
        } else if (Constants.selectedPayWay == 3) {
            img_payway.setImageResource(R.mipmap.recharge_zhifubao);
            txt_payway.setText("支付宝");
            txt_payway.setTextColor(Color.parseColor("#00A0E9"));
        }
    }

    private void addListener3() {
        ll_payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSheetDialogPayWay();
            }
        });
    }

    /**
     * An empty string keeps the previous balance, and a value that cannot be parsed is only
     * logged, so a failed parse leaves the old walleYuE in place.
     */
    @Override
    public void getYueSuccess(String yue) {
        try {
            if (!StringUtil.isEmpty(yue))
                walleYuE = Double.parseDouble(yue);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    @Override
    public void getYueFail() {

    }

    /**
     * Builds a new sheet and adapter on each opening. A pick sets Constants.selectedPayWay, saves
     * it through the presenter, closes the sheet and redraws the pay-way row.
     */
    private void showSheetDialogPayWay() {
        final View view = View.inflate(mContext, R.layout.charge_selectmoney_payway_dialog_bottomsheet, null);
        iv_dialog_close_payway = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists_payway = view.findViewById(R.id.dialog_bottomsheet_rv_lists);

        iv_dialog_close_payway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialogPayWay != null)
                    bottomSheetDialogPayWay.dismiss();
            }
        });

        // Filled only on first use, so repeated openings keep exactly three entries instead of
        // adding duplicates.
        if (ListUtil.isEmpty(list_strs_payway)) {
            ChargePayWay chargePayWay1 = new ChargePayWay(1, "钱包支付");
            ChargePayWay chargePayWay2 = new ChargePayWay(2, "微信支付");
            ChargePayWay chargePayWay3 = new ChargePayWay(3, "支付宝");
            list_strs_payway.add(chargePayWay1);
            list_strs_payway.add(chargePayWay2);
            list_strs_payway.add(chargePayWay3);
        }
        // The adapter gets the same list the click handler indexes, so a clicked position maps
        // straight to its ChargePayWay.
        bottomSheetAdapterPayWay = new BottomChargePaywaySheetAdapter(R.layout.charge_selectmoney_payway_dialog_recycler_item, list_strs_payway);
        rv_dialog_lists_payway.setHasFixedSize(true);
        rv_dialog_lists_payway.setLayoutManager(new LinearLayoutManager(mContext));
        rv_dialog_lists_payway.setItemAnimator(new DefaultItemAnimator());
        rv_dialog_lists_payway.setAdapter(bottomSheetAdapterPayWay);

        bottomSheetAdapterPayWay.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                log("positon: " + position);
                Constants.selectedPayWay = list_strs_payway.get(position).getPayWay();
                // Saving here lets the next onResume read the same choice back through getPayway.
                mPresenter.savePayway(Constants.selectedPayWay);
                if (bottomSheetDialogPayWay != null)
                    bottomSheetDialogPayWay.dismiss();

                // false: the value was just set above, so re-reading the stored preference is not
                // needed.
                initShowPayView(false);
            }
        });

        // Closes any sheet still showing before the reference is replaced; without this the old
        // dialog would stay on screen with nothing left to dismiss it.
        if (bottomSheetDialogPayWay != null && bottomSheetDialogPayWay.isShowing()) {
            bottomSheetDialogPayWay.dismiss();
        }
        bottomSheetDialogPayWay = new BottomSheetDialog(mContext, R.style.bottomsheetdialog);
        bottomSheetDialogPayWay.setContentView(view);

        if (bottomSheetDialogPayWay != null)
            bottomSheetDialogPayWay.show();
    }

    /**
     * Fallback amount grid used when the server amounts cannot be loaded; the test flag swaps in
     * the amounts 1 to 6.
     */
    private void initChoseMoneyView() {
        moneyChoseMoney = findViewById(R.id.money_chose_money);
        if (Constants.isPayTest2)
            moneyChoseMoney.setMoneyData(new int[]{1, 2, 3, 4, 5, 6});
        else
            moneyChoseMoney.setMoneyData(new int[]{30, 50, 100, 400, 800, 1000});
        moneyChoseMoney.setDefaultPositon(0);
        // The listener keeps money and chargeMoney in step with the grid: checking 100 sets both
        // to 100, and unchecking sets both to 0.
        moneyChoseMoney.setOnChoseMoneyListener(new ChooseMoneyLayout.onChoseMoneyListener() {
            @Override
            public void chooseMoney(int position, boolean isChose, int moneyValue) {
                log("position==" + position + ",isCheck==" + isChose);
                if (isChose) {
                    money = moneyValue;
                    log("money==" + money);
                } else
                    money = 0;

                // Built from the string form so the BigDecimal is exact, e.g. 50 becomes "50",
                // which has scale 0.
                chargeMoney = new BigDecimal(String.valueOf(money));
            }
        });
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Loads server-provided amounts into the grid and passes the second array to setYouhuiData; in
     * test mode both server arrays are ignored and the 1 to 6 amounts are used instead.
     */
    private void updateChoseMoneyView(int[] moneys, int[] moneys2) {
        moneyChoseMoney = findViewById(R.id.money_chose_money);
        if (Constants.isPayTest2)
            moneyChoseMoney.setMoneyData(new int[]{1, 2, 3, 4, 5, 6});
        else {
            moneyChoseMoney.setMoneyData(moneys);
            // setYouhuiData is called only outside test mode, so the test grid shows amounts
            // alone.
            moneyChoseMoney.setYouhuiData(moneys2);
        }
        moneyChoseMoney.setDefaultPositon(0);
        moneyChoseMoney.setOnChoseMoneyListener(new ChooseMoneyLayout.onChoseMoneyListener() {
            @Override
            public void chooseMoney(int position, boolean isChose, int moneyValue) {
                log("position==" + position + ",isCheck==" + isChose);
                if (isChose) {
                    money = moneyValue;
                    log("money==" + money);
                } else
                    money = 0;

                chargeMoney = new BigDecimal(String.valueOf(money));
            }
        });
    }

    /**
     * Start of the loading chain: read the intent, show the device, then request the charging
     * scheme, whose callbacks go on to amounts, activity state and coupons in that order.
     */
    @Override
    protected void getData() {
        getIntentData();
        initShow();
        getChargingScheme(userDeviceAccountUnionDTO.getSerieNo());
    }

    private void getChargeMoney() {
        mPresenter.getChargeMoney();
    }

    /**
     * UI work is posted with runOnUiThread so it runs on the main thread whichever thread the
     * presenter calls back on.
     */
    @Override
    public void getChargeMoneySucess(final int[] moneys, final int[] moneys2) {
        // With a null or empty array the grid is not filled here, and the fallback grid from
        // getChargeMoneyFail is not used either.
        if (moneys != null && moneys.length > 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateChoseMoneyView(moneys, moneys2);
                }
            });
        }

        // The chain continues whether or not the amounts were usable.
        getChargeAllState();
    }

    @Override
    public void getChargeMoneyFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initChoseMoneyView();
            }
        });
        getChargeAllState();
    }


    private void getChargeAllState() {
        mPresenter.getChargeAllState2();
    }

    /**
     * A null DTO leaves the three states at their defaults; in both cases the chain ends by
     * requesting the user coupons.
     */
    @Override
    public void getChargeAllStateSucess(final ChargeAllStateDTO chargeAllStateDTO) {
        if (chargeAllStateDTO != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateChageSendView(chargeAllStateDTO);
                }
            });
        }

        // 获取优惠券
        mPresenter.getCoupons(1);
    }

    /**
     * A failed state call keeps the states at "0", so all three activity entries count as ended,
     * and coupons are still loaded.
     */
    @Override
    public void getChargeAllStateFail() {
        // 获取优惠券
        mPresenter.getCoupons(1);
    }


    /**
     * Stores the three per-offer states and draws the activity row: an overall "0" hides the whole
     * row, and otherwise each entry is dark with a dot when "1" and grey without a dot when not.
     */
    private void updateChageSendView(ChargeAllStateDTO chargeAllStateDTO) {
        String chargeAllState = StringUtil.parseStr(chargeAllStateDTO.getChargeAllState());
        chargeWaterState = StringUtil.parseStr(chargeAllStateDTO.getChargeWaterState());
        chargeCouponState = StringUtil.parseStr(chargeAllStateDTO.getChargeCouponState());
        chargeGiftState = StringUtil.parseStr(chargeAllStateDTO.getChargeGiftState());

        // The per-offer states were already stored above, so they still drive the pay-button
        // prompt and the bonus claims even when the row is hidden.
        if (chargeAllState.equals("0")) {
            ll_activity_charge.setVisibility(View.GONE);
        } else {
            ll_activity_charge.setVisibility(View.VISIBLE);

            if (chargeWaterState.equals("1")) {
                txt_water.setTextColor(Color.parseColor("#444444"));
                dot_water.setVisibility(View.VISIBLE);
            } else {
                txt_water.setTextColor(Color.parseColor("#aaaaaa"));
                dot_water.setVisibility(View.INVISIBLE);
            }

            if (chargeCouponState.equals("1")) {
                txt_coupon.setTextColor(Color.parseColor("#444444"));
                dot_coupon.setVisibility(View.VISIBLE);
            } else {
                txt_coupon.setTextColor(Color.parseColor("#aaaaaa"));
                dot_coupon.setVisibility(View.INVISIBLE);
            }

            if (chargeGiftState.equals("1")) {
                txt_gift.setTextColor(Color.parseColor("#444444"));
                dot_gift.setVisibility(View.VISIBLE);
            } else {
                txt_gift.setTextColor(Color.parseColor("#aaaaaa"));
                dot_gift.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * A cached list opens the sheet at once; otherwise the presenter is asked, and
     * getActivityCouponListSuccess caches the list and opens the sheet. An empty server list opens
     * nothing and shows no message.
     */
    private void getActivityCouponList() {
        if (!ListUtil.isEmpty(chargeSendCouponList)) {
            showCouponBottomSheetDialog(chargeSendCouponList);
        } else {
            mPresenter.getChargeCouponList();
        }
    }

    /**
     * Only a non-empty list replaces the cache, so an empty reply leaves it null and the next tap
     * asks again.
     */
    @Override
    public void getActivityCouponListSuccess(List<ChargeSendCoupon> chargeSendCouponList) {
        if (!ListUtil.isEmpty(chargeSendCouponList)) {
            this.chargeSendCouponList = chargeSendCouponList;
            showCouponBottomSheetDialog(chargeSendCouponList);
        }
    }

    /**
     * Posts the sheet to the main thread because this is reached both from a click and from a
     * presenter callback.
     */
    private void showCouponBottomSheetDialog(final List<ChargeSendCoupon> chargeSendCouponList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCouponBottomSheetDialog_(chargeSendCouponList);
            }
        });
    }

    /**
     * Builds the coupon-bonus sheet. The header views are looked up again from the new layout each
     * time, since every opening inflates a fresh view.
     */
    private void showCouponBottomSheetDialog_(final List<ChargeSendCoupon> chargeSendCouponList) {
        final View view = View.inflate(mContext, R.layout.main_dialog_bottomsheet, null);
        iv_dialog_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        dialog_bottomsheet_txt_title = view.findViewById(R.id.dialog_bottomsheet_txt_title);

        dialog_bottomsheet_txt_title.setText("选择优惠券");
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null)
                    bottomSheetDialog.dismiss();
            }
        });

        BottomCouponSheetAdapter bottomSheetAdapter = new BottomCouponSheetAdapter(R.layout.mian_botom_sheet_dialog_recycler_item, chargeSendCouponList);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(mContext));
        rv_dialog_lists.setItemAnimator(new DefaultItemAnimator());
        // The adapter receives the amount selected when the sheet opens; choosing a different
        // amount later does not update an open sheet.
        bottomSheetAdapter.setChargeMoney(money);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);

        bottomSheetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                log("positon: " + position);
                ChargeSendCoupon chargeSendCoupon = chargeSendCouponList.get(position);

                // An item is taken only when its charge amount equals the selected money: with
                // money 100, an item for 50 shows the mismatch toast and changes nothing.
                if (chargeSendCoupon.getChargeMoney() != money) {
                    showToast("您选择的充值金额和此优惠券不匹配");
                } else {
                    // Constants holds a single active bonus type, so choosing a water-fee package
                    // or gift later replaces the coupon as the one that gets claimed, although
                    // selectedChargeSendCoupon stays set.
                    Constants.isSelectedCharge = true;
                    Constants.selectedChareType = 1;
                    Constants.selectedChargeSendCoupon = chargeSendCoupon;
                    updateCouponButton(chargeSendCoupon.getName());

                    if (bottomSheetDialog != null)
                        bottomSheetDialog.dismiss();
                }
            }
        });

        // Same replacement step as in the pay-way sheet, applied to the shared activity-sheet
        // reference.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.bottomsheetdialog);
        bottomSheetDialog.setContentView(view);

        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
    }

    /**
     * Shows the chosen name on the coupon entry only: reverseTitle resets all three labels,
     * showDotView restores the dots of active offers, and then the coupon's own dot is hidden.
     */
    private void updateCouponButton(String name) {
        // Resetting first means an earlier choice on another entry loses its name, matching the
        // single active bonus type.
        reverseTitle();
        txt_coupon.setText(name);
        showDotView();
        dot_coupon.setVisibility(View.INVISIBLE);

    }

    /**
     * Records the bonus coupon against outTradeNo, so it is called only from the payment-success
     * paths once that number is set; it does nothing unless the active bonus type is 1.
     */
    private void ChargeUserCouponSave() {
        if (Constants.isSelectedCharge) {
            if (Constants.selectedChareType == 1 && Constants.selectedChargeSendCoupon != null) {
                ChargeSendCoupon chargeSendCoupon = Constants.selectedChargeSendCoupon;
                mPresenter.ChargeUserCouponSave(outTradeNo, chargeSendCoupon.getSurveyUserCouponId(), chargeSendCoupon.getName());
            }
        }
    }

    /**
     * Same cache-or-fetch flow as getActivityCouponList, for water-fee packages.
     */
    private void getActivityWaterList() {
        if (!ListUtil.isEmpty(chargeSendWaterfeeList)) {
            showWaterBottomSheetDialog(chargeSendWaterfeeList);
        } else {
            mPresenter.getWaterfeePackgeList();
        }
    }

    @Override
    public void getActivityWaterListSuccess(List<ChargeSendWaterfee> chargeSendWaterfeeList) {
        if (!ListUtil.isEmpty(chargeSendWaterfeeList)) {
            this.chargeSendWaterfeeList = chargeSendWaterfeeList;
            showWaterBottomSheetDialog(chargeSendWaterfeeList);
        }
    }

    /**
     * Shows the chosen package name on the water entry and hides only that entry's dot, resetting
     * the other labels first.
     */
    private void updateWaterButton(String name) {
        reverseTitle();
        txt_water.setText(name);
        showDotView();
        dot_water.setVisibility(View.INVISIBLE);
    }

    private void showWaterBottomSheetDialog(final List<ChargeSendWaterfee> chargeSendWaterfeeList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showWaterBottomSheetDialog_(chargeSendWaterfeeList);
            }
        });
    }

    /**
     * Builds the water-fee package sheet; it follows the coupon sheet step for step, except for
     * the title, the adapter and bonus type 2.
     */
    private void showWaterBottomSheetDialog_(final List<ChargeSendWaterfee> chargeSendWaterfeeList) {
        final View view = View.inflate(mContext, R.layout.main_dialog_bottomsheet, null);
        iv_dialog_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        dialog_bottomsheet_txt_title = view.findViewById(R.id.dialog_bottomsheet_txt_title);

        dialog_bottomsheet_txt_title.setText("选择水费包");
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null)
                    bottomSheetDialog.dismiss();
            }
        });

        BottomWaterSheetAdapter bottomSheetAdapter = new BottomWaterSheetAdapter(R.layout.mian_botom_sheet_dialog_recycler_item, chargeSendWaterfeeList);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(mContext));
        rv_dialog_lists.setItemAnimator(new DefaultItemAnimator());
        bottomSheetAdapter.setChargeMoney(money);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);

        bottomSheetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                log("positon: " + position);
                ChargeSendWaterfee chargeSendWaterfee = chargeSendWaterfeeList.get(position);

                // Same amount rule as the coupon sheet: the package's charge amount must equal
                // money exactly, or only a toast is shown.
                if (chargeSendWaterfee.getChargeMoney() != money) {
                    showToast("您选择的充值金额和此水费包不匹配");
                } else {
                    // Makes the water-fee package the single active bonus (type 2) and replaces
                    // any earlier choice.
                    Constants.isSelectedCharge = true;
                    Constants.selectedChareType = 2;
                    Constants.selectedChargeSendWater = chargeSendWaterfee;
                    updateWaterButton(chargeSendWaterfee.getName());

                    if (bottomSheetDialog != null)
                        bottomSheetDialog.dismiss();
                }
            }
        });

        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.bottomsheetdialog);
        bottomSheetDialog.setContentView(view);

        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
    }

    /**
     * Claims the chosen water-fee package for the paid order; it needs bonus type 2, a chosen
     * package and the device data, and sends serial, device name, trade number and package id.
     */
    private void getWaterfeePackge() {
        if (Constants.isSelectedCharge) {
            // All three conditions must hold, so nothing is sent when another bonus type is active
            // or the device extra was missing.
            if (Constants.selectedChareType == 2 && Constants.selectedChargeSendWater != null && userDeviceAccountUnionDTO != null) {
                ChargeSendWaterfee chargeSendWaterfee = Constants.selectedChargeSendWater;
                mPresenter.getWaterfeePackge(userDeviceAccountUnionDTO.getSerieNo(), userDeviceAccountUnionDTO.getDeviceName(), outTradeNo, chargeSendWaterfee.getId());
            }
        }
    }

    /**
     * Same cache-or-fetch flow as getActivityCouponList, for gift packages.
     */
    private void getActivityGiftList() {
        if (!ListUtil.isEmpty(chargeSendGiftList)) {
            showGiftBottomSheetDialog(chargeSendGiftList);
        } else {
            mPresenter.getChargeGiftList();
        }
    }

    @Override
    public void getActivityGiftListSuccess(List<ChargeSendGift> chargeSendGiftList) {
        if (!ListUtil.isEmpty(chargeSendGiftList)) {
            this.chargeSendGiftList = chargeSendGiftList;
            showGiftBottomSheetDialog(chargeSendGiftList);
        }
    }

    private void updateGiftButton(String name) {
        reverseTitle();
        txt_gift.setText(name);
        showDotView();
        dot_gift.setVisibility(View.INVISIBLE);
    }

    private void showGiftBottomSheetDialog(final List<ChargeSendGift> chargeSendGiftList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showGiftBottomSheetDialog_(chargeSendGiftList);
            }
        });
    }

    /**
     * Builds the gift sheet; it follows the coupon sheet step for step, except for the title, the
     * adapter and bonus type 3.
     */
    private void showGiftBottomSheetDialog_(final List<ChargeSendGift> chargeSendGiftList) {
        final View view = View.inflate(mContext, R.layout.main_dialog_bottomsheet, null);
        iv_dialog_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        dialog_bottomsheet_txt_title = view.findViewById(R.id.dialog_bottomsheet_txt_title);

        dialog_bottomsheet_txt_title.setText("选择礼品包");
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null)
                    bottomSheetDialog.dismiss();
            }
        });

        BottomGiftSheetAdapter bottomSheetAdapter = new BottomGiftSheetAdapter(R.layout.mian_botom_sheet_dialog_recycler_item, chargeSendGiftList);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(mContext));
        rv_dialog_lists.setItemAnimator(new DefaultItemAnimator());
        bottomSheetAdapter.setChargeMoney(money);
        rv_dialog_lists.setAdapter(bottomSheetAdapter);

        bottomSheetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                log("positon: " + position);
                ChargeSendGift chargeSendGift = chargeSendGiftList.get(position);

                // Same amount rule as the other sheets: the gift's charge amount must equal money
                // exactly.
                if (chargeSendGift.getChargeMoney() != money) {
                    showToast("您选择的充值金额和此礼品包不匹配");
                } else {
                    Constants.isSelectedCharge = true;
                    Constants.selectedChareType = 3;
                    Constants.selectedChargeSendGift = chargeSendGift;
                    updateGiftButton(chargeSendGift.getName());

                    if (bottomSheetDialog != null)
                        bottomSheetDialog.dismiss();
                }
            }
        });

        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        bottomSheetDialog = new BottomSheetDialog(mContext, R.style.bottomsheetdialog);
        bottomSheetDialog.setContentView(view);

        if (bottomSheetDialog != null)
            bottomSheetDialog.show();
    }

    /**
     * Opens GiftActivity for the paid order when a gift (type 3) is the active bonus. It is
     * reached only from the success dialog's OK button, so it runs after outTradeNo is set.
     */
    private void getGiftPackge() {
        if (Constants.isSelectedCharge) {
            if (Constants.selectedChareType == 3 && Constants.selectedChargeSendGift != null) {
                ChargeSendGift chargeSendGift = Constants.selectedChargeSendGift;
                Bundle bundle = new Bundle();
                bundle.putString("outTradeNo", outTradeNo);
                bundle.putString("giftName", chargeSendGift.getGiftName());
                // Passes the trade number and gift name in the bundle for the gift screen.
                readyGo(GiftActivity.class, bundle);
            }
        }
    }


    /**
     * Only turns dots on for active offers and never turns any off, so callers hide the dot of the
     * entry that now shows a chosen name afterwards.
     */
    private void showDotView() {
        if (chargeCouponState.equals("1"))
            dot_coupon.setVisibility(View.VISIBLE);
        if (chargeWaterState.equals("1"))
            dot_water.setVisibility(View.VISIBLE);
        if (chargeGiftState.equals("1"))
            dot_gift.setVisibility(View.VISIBLE);
    }

    private void hideDotView() {
        dot_coupon.setVisibility(View.INVISIBLE);
        dot_water.setVisibility(View.INVISIBLE);
        dot_gift.setVisibility(View.INVISIBLE);
    }

    /**
     * Restores the three default entry labels, wiping any chosen name before a new one is shown.
     */
    private void reverseTitle() {
        txt_coupon.setText("送优惠券");
        txt_water.setText("送水费包");
        txt_gift.setText("送礼品包");
    }

    /**
     * An empty list clears the selection but leaves the spinner as it was. Otherwise the cached
     * list is replaced and the first coupon is preselected to match the spinner's first item. The
     * payment callbacks request this list again, so a new list resets the choice to the first
     * coupon.
     */
    @Override
    public void getCouponListSuccess(List<UserCouponDTO> list) {
        // The cached userCouponList is not cleared on this path, so a spinner bound earlier still
        // indexes the old entries.
        if (ListUtil.isEmpty(list)) {
            selectedUserCoupon = null;
            return;
        }

        userCouponList.clear();
        userCouponList.addAll(list);

        // Index 0 matches the label the spinner shows first after bindNiceSpinnerData.
        selectedUserCoupon = userCouponList.get(0);

        log("positon，init===0");
        log("selectedUserCoupon，init===" + GsonUtil.obj2JsonStr(selectedUserCoupon));
        // The spinner is rebuilt on the main thread after the list has been swapped in.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindNiceSpinnerData();
            }
        });
    }

    /**
     * No coupons: drops the selection so payCheck takes the no-coupon path, and shows a disabled
     * placeholder spinner.
     */
    @Override
    public void getCouponListNull() {
        selectedUserCoupon = null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBindNiceSpinnerData();
            }
        });
    }

    /**
     * Receives the discounted amount from the presenter's coupon check, then continues on the main
     * thread to choose how to pay it.
     */
    @Override
    public void couponCheckSuccess(BigDecimal actualMoney) {
        this.actualMoney = actualMoney;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                selectPayType2();
            }
        });
    }

    /**
     * Placeholder data: two identical "no coupon" labels, grey text and disabled, so nothing can
     * be selected.
     */
    private void initBindNiceSpinnerData() {
        List<String> dataset = new LinkedList<>(Arrays.asList("暂无可用优惠券", "暂无可用优惠券"));
        niceSpinner.attachDataSource(dataset);
        niceSpinner.setTextColor(getResources().getColor(R.color.font_gray));
        niceSpinner.setEnabled(false);

    }

    /**
     * Builds one label per coupon plus a trailing "不使用优惠券". Condition 1 adds a minimum-spend note
     * from paymoney, condition 4 adds the required top-up from limit, and conditions 2 and 3 add
     * nothing.
     */
    private void bindNiceSpinnerData() {
        if (ListUtil.isEmpty(userCouponList)) {
            initBindNiceSpinnerData();
            return;
        }

        List<String> dataset = new LinkedList<>();
        for (UserCouponDTO userCouponDTO : userCouponList) {

            String couPonName = StringUtil.parseStr(userCouponDTO.getTitle());

            Integer useCondition = userCouponDTO.getUseCondition();
            // The sub-condition JSON is parsed for every coupon, but only conditions 1 and 4 read
            // it.
            SubCondition subCondition = (SubCondition) GsonUtil.jsonStr2Obj(userCouponDTO.getSubCondition(), SubCondition.class);

            // useCondition is unboxed with intValue, so every coupon here needs a non-null
            // condition.
            if(useCondition.intValue() == 1){
                String makeFul = "满" + subCondition.getPaymoney() + "元可用";

                couPonName = couPonName + "(" + makeFul + ")";
            } else if(useCondition.intValue() == 2) {

            } else if(useCondition.intValue() == 3){

            }else if(useCondition.intValue() == 4){
                String makeFul = "充值" + subCondition.getLimit() + "元可用";

                couPonName = couPonName + "(" + makeFul + ")";
            }
            dataset.add(couPonName);
        }

        // This label sits at index userCouponList.size(): with 2 coupons, positions 0 and 1 are
        // coupons and position 2 means no coupon.
        dataset.add("不使用优惠券");

        niceSpinner.attachDataSource(dataset);
        niceSpinner.setTextColor(getResources().getColor(R.color.font_black));
        niceSpinner.setEnabled(true);
        niceSpinner.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                log("positon===" + position);
                if (ListUtil.isEmpty(userCouponList))
                    return;

                // Position equal to the list size is the trailing no-coupon item, so the selection
                // is cleared rather than read out of range.
                if (position == userCouponList.size()) {
                    selectedUserCoupon = null;
                    log("position == userCouponList.size() ,不使用优惠券");
                    return;
                } else {

                    selectedUserCoupon = userCouponList.get(position);
                    log("selectedUserCoupon===" + GsonUtil.obj2JsonStr(selectedUserCoupon));
                }
            }
        });
    }

    // 计费方案
    private void getChargingScheme(String deviceSeriNo) {
        // An empty serial returns before the presenter call, so the chain stops here and no
        // amounts, activity state or coupons are loaded.
        if (StringUtil.isEmpty(deviceSeriNo))
            return;

        mPresenter.getChargingScheme(deviceSeriNo);
    }


    /**
     * Shows the scheme on the main thread and then continues the loading chain; the failure
     * callback continues the same way.
     */
    @Override
    public void getChargingSchemeSuccess(final ChargingSchemeDTO chargingSchemeDTO) {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // The label joins the unit price and the unit with nothing in between.
                String sche_name = chargingSchemeDTO.getDanjia() + chargingSchemeDTO.getSchUnit();
                charge_scedue.setText("计费方案：" + sche_name);
            }
        });

        // Runs right after posting the label and does not wait for it to be drawn.
        getChargeMoney();
    }

    @Override
    public void getChargingSchemeFail() {
        getChargeMoney();
    }

    /**
     * No-coupon payment. The wallet is used when the balance covers money; WeChat and Alipay start
     * their orders directly. A short balance, or an unknown pay way, falls through to the channel
     * popup.
     */
    private void selectPayType() {
        if (Constants.selectedPayWay == 1) {
            // Balance equal to money is enough here: a balance of 50.0 pays 50, while 30.5 shows
            // the toast and then the popup.
            if (walleYuE >= money) {
                walletPay1();
                return;
            } else {
                showToast("钱包余额不足，请选择其他支付方式");
            }
        } else if (Constants.selectedPayWay == 2) {
            wxOrder1();
            return;
        } else if (Constants.selectedPayWay == 3) {
            aliliPayOrder1();
            return;
        }

        // Popup fallback built with itemsOnClick, so only WeChat or Alipay can be picked from it,
        // with the amount shown as its first item.
        menuWindow = new SelectPicPopupWindowSelectPayType(SelectMoneyActivity.this, itemsOnClick);
        menuWindow.setFirstItem(money);
        menuWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Wallet payment without a coupon; nothing is sent when the device extra was missing.
     */
    private void walletPay1() {
        if (userDeviceAccountUnionDTO != null) {
            // The amount is sent multiplied by 100, so money 50 goes out as 5000.
            mPresenter.walletPay1(3, money * 100, userDeviceAccountUnionDTO.getSerieNo(), userDeviceAccountUnionDTO.getDeviceName());
        }
    }

    /**
     * Stores the trade number, refreshes the balance, and claims any coupon or water-fee bonus; a
     * gift bonus waits for the success dialog. isPaySuccess is set here too, the flag the polling
     * loop checks.
     */
    @Override
    public void walletPaySuccess(String outTradeNo) {
        this.outTradeNo = outTradeNo;
        if (Constants.selectedPayWay == 1) {
            mPresenter.quereyWalletAccount();
        }

        // Gated on the offer states, not on the selected type; the two claim methods then check
        // the selected type and do nothing if it does not match.
        if ((chargeWaterState.equals("1") || chargeCouponState.equals("1")) && !fangqiCharge) {
            ChargeUserCouponSave();
            getWaterfeePackge();
        }

        // isShow keeps a second success dialog from opening while one is already on screen.
        isPaySuccess = true;
        if (!isShow) {
            ThreadUtils.runInUIThread(new Runnable(){
                @Override
                public void run() {
                    showPaySuccessWin();
                }
            });
        }
    }

    @Override
    public void walletPayFail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPayFailWin();
            }
        });
    }

    /**
     * Creates an Alipay order without a coupon; the reply arrives in alipayOrderSuccess. The
     * serial is stored for the order polling that runs after the SDK reports success.
     */
    private void aliliPayOrder1() {
        if (userDeviceAccountUnionDTO != null) {
            mPresenter.makeOrder(PayTypeEnum.Ali.getType(), money, userDeviceAccountUnionDTO.getSerieNo(), userDeviceAccountUnionDTO.getDeviceName());
            // Set only after makeOrder is called; the polling that reads it starts only after the
            // SDK result comes back.
            deviceSerino = userDeviceAccountUnionDTO.getSerieNo();

            JSONObject parames = new JSONObject();
            String extras = "";
            try {
                parames.put("金额", money);
                extras = parames.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Analytics event for the order, carrying the amount as JSON; if the JSON cannot be
            // built, extras stays an empty string.
            DataCollectNetUtil.sendEvent(2, "支付宝下单", 20, "", "/usercenter/user-charge/pay/alipayOrder", extras);

        }
    }

    /**
     * Creates a WeChat order without a coupon, after checking that the installed WeChat supports
     * payment; otherwise a dialog explains this and no order is made.
     */
    private void wxOrder1() {
        // Compares the support level reported by the WeChat API against a fixed minimum.
        final boolean isWXAppInstalledAndSupported = api.getWXAppSupportAPI() >= 0x22000001 ? true : false;

        if (!isWXAppInstalledAndSupported) {
            showCommonDialog();
            return;
        }

        if (userDeviceAccountUnionDTO != null) {
            mPresenter.makeOrder(PayTypeEnum.WX.getType(), money, userDeviceAccountUnionDTO.getSerieNo(), userDeviceAccountUnionDTO.getDeviceName());
            deviceSerino = userDeviceAccountUnionDTO.getSerieNo();

            JSONObject parames = new JSONObject();
            String extras = "";
            try {
                parames.put("金额", money);
                extras = parames.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataCollectNetUtil.sendEvent(2, "微信下单", 20, "", "/usercenter/user-charge/pay/wxOrder", extras);
        }
    }

    /**
     * Coupon payment using actualMoney from the coupon check. The branching is the same as
     * selectPayType, but the popup uses itemsOnClick2 so it continues on the coupon path.
     */
    private void selectPayType2() {
        if (Constants.selectedPayWay == 1) {
            // Requires the balance to be strictly greater than the whole-number part of
            // actualMoney: with actual 49.90, intValue gives 49, so a balance of 49.5 passes and
            // 49.0 does not.
            if (walleYuE > actualMoney.intValue()) {
                walletPay2();
                return;
            } else {
                showToast("钱包余额不足，请选择其他支付方式");
            }
        } else if (Constants.selectedPayWay == 2) {
            wxOrder2();
            return;
        } else if (Constants.selectedPayWay == 3) {
            aliPayOrder2();
            return;
        }
        // The popup shows the discounted amount together with the original money as a string.
        menuWindow = new SelectPicPopupWindowSelectPayType(SelectMoneyActivity.this, itemsOnClick2);
        menuWindow.setFirstItemStrCoupon(actualMoney.toPlainString(), money + "");
        menuWindow.showAtLocation(mRootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Wallet payment with a coupon: sends money without scaling, the discounted amount and the
     * coupon id, so selectedUserCoupon must be set, which payCheck guarantees on this path.
     */
    private void walletPay2() {
        if (userDeviceAccountUnionDTO != null) {
            mPresenter.walletPay2(3, money, userDeviceAccountUnionDTO.getSerieNo(), userDeviceAccountUnionDTO.getDeviceName(), actualMoney, selectedUserCoupon.getId());
        }
    }

    /**
     * Same steps as walletPaySuccess, and then the coupons are requested again, which rebinds the
     * spinner and resets the selection.
     */
    @Override
    public void walletPaySuccess2(String outTradeNo) {
        this.outTradeNo = outTradeNo;
        if (Constants.selectedPayWay == 1) {
            mPresenter.quereyWalletAccount();
        }

        if ((chargeWaterState.equals("1") || chargeCouponState.equals("1")) && !fangqiCharge) {
            ChargeUserCouponSave();
            getWaterfeePackge();
        }

        isPaySuccess = true;
        if (!isShow){
            ThreadUtils.runInUIThread(new Runnable(){
                @Override
                public void run() {
                    showPaySuccessWin();
                }
            });
        }
        // Runs whether or not the success dialog was shown.
        mPresenter.getCoupons(1);
    }

    /**
     * Shows the failure dialog and still reloads the coupons, so the spinner matches the server
     * after a failed attempt.
     */
    @Override
    public void walletPayFail2() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showPayFailWin();
            }
        });
        mPresenter.getCoupons(1);
    }

    /**
     * Creates an Alipay order with the coupon id and discounted amount; the reply arrives in
     * alipayOrderSuccess just as on the no-coupon path.
     */
    private void aliPayOrder2() {
        if (userDeviceAccountUnionDTO != null) {
            mPresenter.makeOrder2(PayTypeEnum.Ali.getType(), money, userDeviceAccountUnionDTO.getSerieNo(),
                    userDeviceAccountUnionDTO.getDeviceName(), actualMoney, selectedUserCoupon.getId());
            deviceSerino = userDeviceAccountUnionDTO.getSerieNo();

            JSONObject parames = new JSONObject();
            String extras = "";
            try {
                parames.put("优惠", selectedUserCoupon.getTitle());
                parames.put("金额", money);
                parames.put("实付", actualMoney);
                extras = parames.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataCollectNetUtil.sendEvent(2, "支付宝下单", 20, "", "/usercenter/user-charge/pay/v1/alipayOrder", extras);
        }
    }

    /**
     * WeChat counterpart of aliPayOrder2, with the same support check as wxOrder1 before any order
     * is made.
     */
    private void wxOrder2() {
        final boolean isWXAppInstalledAndSupported = api.getWXAppSupportAPI() >= 0x22000001 ? true : false;

        if (!isWXAppInstalledAndSupported) {
            showCommonDialog();
            return;
        }

        if (userDeviceAccountUnionDTO != null) {
            mPresenter.makeOrder2(PayTypeEnum.WX.getType(), money, userDeviceAccountUnionDTO.getSerieNo(),
                    userDeviceAccountUnionDTO.getDeviceName(), actualMoney, selectedUserCoupon.getId());
            deviceSerino = userDeviceAccountUnionDTO.getSerieNo();

            JSONObject parames = new JSONObject();
            String extras = "";
            try {
                parames.put("优惠", selectedUserCoupon.getTitle());
                parames.put("金额", money);
                parames.put("实付", actualMoney);
                extras = parames.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DataCollectNetUtil.sendEvent(2, "微信下单", 20, "", "/usercenter/user-charge/pay/v1/wxOrder", extras);
        }
    }

    /**
     * Does nothing when the intent did not carry the device extra.
     */
    private void initShow() {
        if (userDeviceAccountUnionDTO != null) {
            dev_name.setText(userDeviceAccountUnionDTO.getDeviceName() + "");
            dev_serieno.setText("设备序列号：" + userDeviceAccountUnionDTO.getSerieNo());
        }
    }

    /**
     * Pay button flow: throttle fast taps, require an amount, then check the activity bonuses
     * before payCheck. The checks can stop with a dialog whose "放弃优惠" button sets fangqiCharge and
     * pays anyway.
     */
    private void addListener() {
        btn_ljzf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isFastClick comes from the base activity and rejects a tap that comes too soon
                // after the previous one.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // money is 0 after the user unchecks an amount, so this blocks paying without one.
                if (money <= 0) {
                    showToast("请选择充值金额");
                    return;
                }
                // Reset on each tap, so declining offers on one payment does not carry over to the
                // next.
                fangqiCharge = false;
                // Any active offer triggers the bonus checks, even when the activity row is hidden
                // because the overall state is "0".
                if (chargeWaterState.equals("1") || chargeCouponState.equals("1") || chargeGiftState.equals("1")) {
                    // Nothing chosen yet: the OK button only closes the dialog so the user can
                    // open an activity entry, and the cancel button pays without a bonus.
                    if (!Constants.isSelectedCharge) {
                        ColorConfirmDialog.newInstance(false)
                                .setMargin(30)
                                .setOutCancel(false)
                                .setTitle("温馨提示")
                                .setMsg("您还有未领取的优惠活动礼包，可点击当前界面活动入口领取")
                                .setOkButtonName("领取礼包")
                                .setOkButtonColor(Color.BLUE)
                                .setOkButtonLisenner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Leaves the payment unstarted; the user is expected to
                                        // choose a bonus and tap pay again.
                                        fangqiCharge = false;
                                    }
                                })
                                .setCanceButtonVisible(true)
                                .setCanceButtonName("放弃优惠")
                                .setCancelButtonLisenner(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Declining sets the flag before payCheck, so the success
                                        // callbacks skip every bonus claim.
                                        fangqiCharge = true;
                                        payCheck();
                                    }
                                })
                                .show(getSupportFragmentManager());
                        return;
                    } else {
                        // Local variable that shadows the chargeMoney field; it holds the charge
                        // amount the chosen bonus requires.
                        int chargeMoney = getSelectedMoney();

                        // Example: a water-fee package for 100 is chosen, then the amount is
                        // changed to 50, so 100 ≠ 50 and the mismatch dialog appears.
                        if (chargeMoney != money) {
                            ColorConfirmDialog.newInstance(false)
                                    .setMargin(30)
                                    .setOutCancel(false)
                                    .setTitle("温馨提示")
                                    .setMsg("支付金额和选择的优惠礼包不一致")
                                    .setOkButtonName("继续选择")
                                    .setOkButtonColor(Color.BLUE)
                                    .setOkButtonLisenner(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            fangqiCharge = false;
                                        }
                                    })
                                    .setCanceButtonVisible(true)
                                    .setCanceButtonName("放弃优惠")
                                    .setCancelButtonLisenner(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            fangqiCharge = true;
                                            payCheck();
                                        }
                                    })
                                    .show(getSupportFragmentManager());
                            return;
                        }
                    }
                }

                payCheck();
            }
        });

    }

    /**
     * Returns the charge amount of the active bonus type, or money itself when no type 1 to 3 is
     * set, so that case never counts as a mismatch.
     */
    private int getSelectedMoney() {
        int chargeMoney = money;

        if (Constants.selectedChareType == 1) {
            chargeMoney = Constants.selectedChargeSendCoupon.getChargeMoney();
        } else if (Constants.selectedChareType == 2) {
            chargeMoney = Constants.selectedChargeSendWater.getChargeMoney();
        } else if (Constants.selectedChareType == 3) {
            chargeMoney = Constants.selectedChargeSendGift.getChargeMoney();
        }
        return chargeMoney;
    }

    /**
     * Each activity entry refuses taps with "活动已结束" while its state is "0", and otherwise opens
     * its cached or freshly loaded list.
     */
    private void addListener2() {
        rl_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact string "0" blocks, so any other state value lets the tap through.
                if (chargeCouponState.equals("0")) {
                    showToast("活动已结束");
                    return;
                }

                getActivityCouponList();

            }
        });

        rl_water.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chargeWaterState.equals("0")) {
                    showToast("活动已结束");
                    return;
                }

                getActivityWaterList();
            }
        });

        rl_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chargeGiftState.equals("0")) {
                    showToast("活动已结束");
                    return;
                }

                getActivityGiftList();
            }
        });


    }

    /**
     * With no coupon it goes straight to selectPayType. With a coupon it checks the local rules
     * first, then asks the presenter to validate, and couponCheckSuccess carries on to
     * selectPayType2.
     */
    private void payCheck() {
        if (selectedUserCoupon == null) {
            log("=============不使用优惠券下单====================");
            selectPayType();
        } else {
            log("=============使用优惠券下单=====================");
            try {
                // Rebuilt from money so the comparisons below use the amount selected now.
                chargeMoney = new BigDecimal(String.valueOf(money));
                Integer useCondition = selectedUserCoupon.getUseCondition();
                // Conditions 1 and 3 require the coupon's face value to be below the amount:
                // compareTo > -1 means face value ≥ amount, so a 50 coupon fails at 50 and passes
                // at 100.
                if (useCondition.intValue() == 1 || useCondition.intValue() == 3) {
                    if (selectedUserCoupon.getMoney().compareTo(chargeMoney) > -1) {
                        showToast("所选金额必须大于优惠劵面额");
                        return;
                    }
                } else if (useCondition.intValue() == 4) {
                    // Condition 4 reads the required top-up amount from the coupon's sub-condition
                    // JSON.
                    SubCondition subCondition = (SubCondition) GsonUtil.jsonStr2Obj(selectedUserCoupon.getSubCondition(), SubCondition.class);
                    String limit = StringUtil.parseStr(subCondition.getLimit());
                    BigDecimal limitDou = new BigDecimal(limit);
                    // compareTo ignores scale, so a limit of "100.00" still matches money 100; any
                    // other amount stops with a toast.
                    if (chargeMoney.compareTo(limitDou) != 0) {
                        showToast("所选优惠券，只能在充值金额为" + limitDou.intValue() + "元时使用");
                        return;
                    }
                }

                // Sends the amount and coupon id for server validation; the discounted amount
                // comes back in couponCheckSuccess.
                mPresenter.payCheck(money, selectedUserCoupon.getId());
            } catch (Exception e) {
                showToast("支付校验出错");
                return;
            }
        }
    }

    /**
     * Leaves userDeviceAccountUnionDTO null when there is no intent or no extras.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null)
            return;

        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        // The value is cast from the serialized "dev-accout" extra.
        userDeviceAccountUnionDTO = (UserDeviceAccountUnionDTO) extras.getSerializable("dev-accout");
    }

    /**
     * Turns the server's WeChat order into a PayReq and sends it to WeChat; the outcome comes back
     * later as a WxPaySuccessEvent. A null reply only shows a toast.
     */
    @Override
    public void wxOrderSuccess(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (obj == null) {
                        showToast(" 获取订单信息失败!");
                        return;
                    }

                    // Any failure here, including a failed cast, is caught below and shown as a
                    // "支付异常" toast.
                    OrderWxRespDTO orderWxRespDTO = (OrderWxRespDTO) obj;
                    // Stored before the request goes out, so the order polling started by the
                    // WeChat result can use it.
                    outTradeNo = orderWxRespDTO.getOut_trade_no();
                    PayReq request = new PayReq();
                    request.appId = orderWxRespDTO.getAppid();
                    request.partnerId = orderWxRespDTO.getPartnerid();
                    request.packageValue = orderWxRespDTO.getPkage();
                    request.prepayId = orderWxRespDTO.getPrepayid();
                    request.nonceStr = orderWxRespDTO.getNoncestr();
                    request.timeStamp = orderWxRespDTO.getTimestamp();
                    request.sign = orderWxRespDTO.getSign();
                    // Hands the request to the WeChat app; this method does not wait for the
                    // payment result.
                    api.sendReq(request);
                    DataCollectNetUtil.sendEvent(2, "微信付款", 20, "", "", "");
                } catch (Exception e) {
                    Log.e("net", "支付异常：" + e.getMessage());
                    showToast("支付异常：" + e.getMessage());
                }
            }
        });

        // Runs right after posting the UI work above, whether or not the order could be used.
        mPresenter.getCoupons(1);
    }

    /**
     * Takes the trade number from the Alipay order reply and starts the SDK with its orderInfo; a
     * null reply only shows a toast.
     */
    @Override
    public void alipayOrderSuccess(final Object obj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (obj == null) {
                        showToast(" 获取订单信息失败!");
                        return;
                    }

                    OrderAlipayRespDTO orderAlipayRespDTO = (OrderAlipayRespDTO) obj;
                    outTradeNo = orderAlipayRespDTO.getOut_trade_no();
                    // payV2 runs the SDK on its own thread and reports back through mHandler.
                    payV2(orderAlipayRespDTO.getOrderInfo());
                } catch (Exception e) {
                    Log.e("net", "支付异常：" + e.getMessage());
                    showToast("支付异常：" + e.getMessage());
                }
            }
        });

        mPresenter.getCoupons(1);
    }

    /**
     * Polling rounds left for getOderState; each start resets it to 10.
     */
    int num = 10;
    /**
     * Set by the success callbacks; the polling loop stops once it sees this flag.
     */
    boolean isPaySuccess = false;
    /**
     * Set in onDestroy, so the polling loop stops and shows no dialog after the screen has gone.
     */
    boolean isDestrory = false;

    /**
     * Polls the order state up to 10 times, 1.5 s apart, on a pool thread; getOrderSateSuccess
     * handles each reply. If the loop runs out with no success and the screen still exists, the
     * failure dialog is shown.
     */
    private void getOderState() {

        // Flags and counter are reset, so each payment starts a fresh 10-round poll.
        isDestrory = false;
        isPaySuccess = false;
        num = 10;
        Constants.getOrderStateTime = 0;

        // Runs off the main thread because it sleeps between rounds.
        ThreadUtils.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                while (num > 0) {
                    try {
                        // Checked before and after the sleep, so a destroyed screen stops the loop
                        // without sending another request.
                        if (isDestrory)
                            break;
                        // Pause before each request, so the first request goes out about 1.5 s
                        // after the SDK reports success.
                        Thread.sleep(1500);
                        if (isDestrory || isPaySuccess)
                            break;

                        // Returning here skips the failure dialog after the loop, so a missing
                        // serial or trade number ends polling quietly.
                        if (StringUtil.isEmpty(deviceSerino) || StringUtil.isEmpty(outTradeNo))
                            return;

                        // Records the round index for the analytics check: the first request has
                        // num 10 and so 0, and the last has num 1 and so 9.
                        Constants.getOrderStateTime = 10 - num;
                        mPresenter.getOrderState(deviceSerino, outTradeNo);

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num--;
                }

                // This is reached when all 10 rounds pass without any poll setting isPaySuccess.
                // In that case the payment is reported as failed, unless the screen is gone.
                if (!isPaySuccess && !isDestrory) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPayFailWin();
                        }
                    });
                }

            }
        });
    }

    /**
     * State "4" counts as paid: bonuses are claimed, isPaySuccess stops the polling, and the
     * success dialog opens unless one is showing. Other states trigger an analytics report once
     * more than 2 rounds have passed.
     */
    @Override
    public void getOrderSateSuccess(String orderState) {
        // Claiming and the success dialog happen only for "4"; every other state leaves the
        // polling loop running.
        if (orderState.equals("4")) {

            // Same gating as the wallet success paths; the gift bonus waits for the success
            // dialog.
            if ((chargeWaterState.equals("1") || chargeCouponState.equals("1")) && !fangqiCharge) {
                ChargeUserCouponSave();
                getWaterfeePackge();
            }

            isPaySuccess = true;
            if (!isShow) {
                ThreadUtils.runInUIThread(new Runnable() {
                    @Override
                    public void run() {
                        showPaySuccessWin();
                    }
                });
            }
        } else {
            // getOrderStateTime above 2 means the poll is at least at its fourth request, so early
            // non-final states are not reported.
            if (Constants.getOrderStateTime > 2) {
                DataCollectNetUtil.sendEvent(2,
                        Constants.payTypeNameCollect,
                        21,
                        "本地已付款，获取订单状态未成功",
                        "/usercenter/user-charge/pay/getOrderState",
                        "");
            }
        }

    }

    /**
     * Sticky delivery hands over a WeChat result posted before this screen registered, and ASYNC
     * runs the handler on a background thread. Only code 1 starts polling.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onMessageEvent(WxPaySuccessEvent event) {
        int code = event.getCode();
        log("微信支付sdk结果回调，code===" + code);
        // Any code other than 1 is only logged, and no failure dialog is shown.
        if (code == 1) {
            Constants.payTypeNameCollect = "微信付款";
            getOderState();
        }
    }

    /**
     * Registers with EventBus on each start, guarded so a second start does not register twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stops the polling, clears the static selection and unregisters both EventBus and the WeChat
     * receiver.
     */
    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Set before teardown so a running poll breaks on its next check and shows no dialog.
        isDestrory = true;
        // The Constants selections are static and outlive this Activity, so they are cleared here
        // to keep the next screen from inheriting a bonus choice.
        Constants.clearSelectedCharge();
        super.onDestroy();
        // Matches the registerReceiver in initView.
        unregisterReceiver(wxRefreshReceiver);
    }

    /**
     * PayTask.payV2 blocks until Alipay finishes, so it runs on a new thread, and its result map
     * is passed to mHandler as a message.
     */
    public void payV2(final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(SelectMoneyActivity.this);
                // The second argument asks the SDK to show its own loading indicator.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Log.i("msp", result.toString());

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The message carries SDK_PAY_FLAG so handleMessage knows how to read the result
                // map.
                mHandler.sendMessage(msg);
            }
        };

        // Started here and not joined; the analytics event below is sent at once, while payment is
        // still in progress.
        Thread payThread = new Thread(payRunnable);
        payThread.start();

        DataCollectNetUtil.sendEvent(2, "支付宝付款", 20, "", "", "");
    }

    // 支付宝支付结果处理
    private Handler mHandler = new Handler() {
        // mHandler is built with Handler()'s no-argument constructor while the Activity is
        // created, so it handles messages on the main looper.
        @Override
        public void handleMessage(Message msg) {
            log("支付宝sdk结果回调，msg ===" + msg);
            // Only SDK_PAY_FLAG is handled; other codes are ignored.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // PayResult wraps the SDK map and exposes its result text and status code.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Constants.payTypeNameCollect = "支付宝付款";
                        getOderState();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showPayFailWin();
                                DataCollectNetUtil.sendEvent(2, "取消支付宝付款", 20, "", "", "");
                            }
                        });
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * True while the success dialog is showing; the success paths check it so a second success
     * dialog does not open, and either dialog button sets it back to false.
     */
    private boolean isShow = false;

    /**
     * Shows the success dialog. Its OK button starts the gift claim when the gift offer is active
     * and was not declined, and getGiftPackge then requires gift type 3.
     */
    private void showPaySuccessWin() {
        isShow = true;
        PayResultConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setImage(true)
                .setMsg("支付成功")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isShow = false;
                        // The gift claim waits for this tap because it opens a new screen.
                        if (chargeGiftState.equals("1") && !fangqiCharge) {
                            getGiftPackge();
                        }
                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isShow = false;
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Shows the failure dialog; both buttons only close it.
     */
    private void showPayFailWin() {
        PayResultConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setImage(false)
                .setMsg("支付失败")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Shown when WeChat is missing or too old to pay; its buttons only close it, and no order is
     * made.
     */
    private void showCommonDialog() {
        ConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setTitle("微信版本验证")
                .setMsg("您手机未安装微信或安装的版本尚不支持支付，请安装微信最新版本后再试。")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void showLoading(String msg) {
        if (msg == null)
            showLoadingView(msg);
        else showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastViewLong(msg);
    }

    /**
     * Sticky post, so the request is still delivered to a subscriber that registers after this
     * call.
     */
    @Override
    public void getPubKey() {
        EventBus.getDefault().postSticky(new NeedGetPubKeyEvent());
    }

    /**
     * Popup handler for the no-coupon path: closes the popup, then starts a WeChat or Alipay order
     * for money. The pick is not saved as the pay way.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // menuWindow must already exist, which holds because this listener is only attached to
            // the popup created in selectPayType.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_wixin:
                    log("微信");
                    wxOrder1();
                    break;
                case R.id.item_popupwindows_zhifubao:
                    log("支付宝");
                    aliliPayOrder1();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Popup handler for the coupon path; it routes to the order2 methods, which send the coupon id
     * and actualMoney.
     */
    private View.OnClickListener itemsOnClick2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.item_popupwindows_wixin:
                    log("微信2");
                    wxOrder2();
                    break;
                case R.id.item_popupwindows_zhifubao:
                    log("支付宝2");
                    aliPayOrder2();
                    break;
                default:
                    break;
            }

        }
    };

}
