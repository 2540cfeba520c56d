/*
 * Shows the common-questions page with a white title bar titled "常见问题" and the back label "我的".
 * initView and getData are empty, so everything shown comes from the me_questions_activity layout.
 * Loading and toast calls pass straight to the BaseActivity helpers.
 */
package com.evnotro.moudles.me.questions;

import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;

public class QuestionsActivity extends BaseActivity<QuestionsPresent> implements IQuestionsView {

    private static final String TAG = QuestionsActivity.class.getSimpleName();

    @Override
    protected int getLayoutId() {
        return R.layout.me_questions_activity;
    }

    @Override
    protected QuestionsPresent getPresenter() {
        return new QuestionsPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // No right-hand button is set up: the button text is empty and its listener is null.
        setMyTitleBar3("white", true, "我的", null, "常见问题", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void getData() {

    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    public void showLoading(String message) {
        if (message == null) {
            showLoadingView(message);
        } else {
            showLoadingView(message);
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
