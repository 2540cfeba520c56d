/*
 * Shows the reward a submitted survey earned: it reads a money string and an int type from the
 * launching intent's extras and fills three text views, using coupon wording for type 2 and cash
 * red-packet wording for any other value. getData writes into the views bound in initView, so it
 * depends on initView having run first. With no presenter, the loading and toast hooks only
 * forward to BaseActivity's view helpers.
 */
package com.evnotro.moudles.survey.success;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.utils.StringUtil;

/**
 * 问卷提交成功页: 感谢参与, 并显示领到的现金红包(type 1)或优惠券(type 2)金额
 */
public class SurveySuccessActivity extends BaseActivity<BasePresenter> {

    private TextView txt_reward_type;
    private TextView txt_money;
    private TextView txt_reward_tip;
    private Button btn_back;

    @Override
    protected int getLayoutId() {
        return R.layout.survey_success_activity;
    }

    /**
     * 本页只展示传入的结果, 不请求网络
     */
    @Override
    protected BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "", null, "有奖问卷", false, "",
                null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void initView() {
        txt_reward_type = findViewById(R.id.txt_reward_type);
        txt_money = findViewById(R.id.txt_money);
        txt_reward_tip = findViewById(R.id.txt_reward_tip);
        btn_back = findViewById(R.id.btn_back);
        // The button uses the same path as the system back key, so this screen needs no separate
        // close logic.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void getData() {
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        // With no extras the method returns early and the texts stay as the layout defines them.
        if (bundle == null) {
            return;
        }
        String money = StringUtil.parseStr(bundle.getString("money"));
        // Bundle.getInt returns 0 for a missing key, so a missing type falls to the cash
        // red-packet branch below.
        int type = bundle.getInt("type");
        // The yuan sign is added here, so the extra should carry only the number; for example
        // "5.00" is shown as ¥5.00.
        txt_money.setText("¥" + money);
        if (type == 2) {
            txt_reward_type.setText("恭喜您获得优惠券");
            txt_reward_tip.setText("优惠券已放入您的账户，可在“我的-积分与优惠券”中查看");
        } else {
            txt_reward_type.setText("恭喜您获得现金红包");
            txt_reward_tip.setText("红包已发放，请注意查收");
        }
    }

    @Override
    public void showLoading(String message) {
        showLoadingView(message);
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
