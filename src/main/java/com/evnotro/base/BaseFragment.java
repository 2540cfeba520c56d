/*
 * Base for fragments that pair with a presenter. onCreateView inflates the root view, attaches the
 * presenter from getPresenter, runs the subclass initView and pins the font scale, and onDestroy
 * detaches the presenter again. Subclasses supply the layout, the view setup and the presenter.
 * The base adds activity navigation helpers, loading and toast wrappers, and three independent
 * click throttles.
 */
package com.evnotro.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.evnotro.baselibrary.custview.loadingview.LoadingView;
import com.evnotro.common.utils.HeightUtil;
import com.evnotro.common.utils.ToastUtil;
import com.evnotro.common.utils.UiUtils;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements IBaseView {
    protected Context mContext;
    public static final int RESULT_OK = -1;
    /**
     * Each throttle window is in milliseconds and pairs with its own last-click timestamp, so the
     * three checks never affect each other.
     */
    private static final int FAST_CLICK_DELAY_TIME = 2000;  // 快速点击的间隔
    private static final int FAST_CLICK_DELAY_TIME2 = 1000;  // 快速点击的间隔
    private static final int FAST_CLICK_DELAY_TIME_Long = 5000;  // 快速点击的间隔(长)
    private long lastClickTime2 = 0;// 上一次点击的时间
    private long lastClickTime = 0;// 上一次点击的时间
    private long lastClickTime_Long = 0;// 上一次点击的时间(长)
    protected CmshApp application;
    protected P mPresenter;
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract P getPresenter();


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        application = CmshApp.getInstance();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated only once per fragment instance and is reused when the view is
        // recreated, but presenter setup and initView still run on every call.
        if (mRootView == null) {
            if (getLayoutId() != 0) {
                mRootView = inflater.inflate(getLayoutId(), container, false);
            } else {
                super.onCreateView(inflater, container, savedInstanceState);
            }
        }
        initPresenter();
        initView();
        initFontScale();
        return mRootView;
    }

    /**
     * Sets a view's height to a fraction of the screen height, e.g. ratio 0.3 on a 2000 px screen
     * gives 600 px; any exception is logged and swallowed.
     */
    protected void setViewHeight(View view, double ratioHeight) {
        try {
            int height = (int) (ratioHeight * UiUtils.getScreenHeight());
            HeightUtil.setHeight(view, height);
        } catch (Exception e) {
            Log.e("BaseFragment", "err: " + e.getMessage());
        }
    }

    /**
     * Forces fontScale to 1.0 and sets scaledDensity equal to density, so text sizes ignore the
     * system font setting; this needs an attached activity.
     */
    private void initFontScale() {
        Configuration configuration = getResources().getConfiguration();
        configuration.fontScale = (float) 1.0; //0.85 small size, 1.1 big size
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getActivity().getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    /**
     * Attaching gives the presenter a weak reference to this fragment and makes it build its
     * model; a null presenter is simply skipped.
     */
    public void initPresenter() {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
    }

    public void hideView() {

    }

    public void refreshView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's view reference ends its link to this fragment; the check covers
        // subclasses whose getPresenter returns null.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }


    public void readyGo(Class<? extends Activity> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    public void readyGo(Bundle bundle, Class<? extends Activity> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Starts the target activity and then finishes the host activity, so back navigation does not
     * return to it.
     */
    public void readyGoThenKill(Class<? extends Activity> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
        getActivity().finish();
    }

    public void readyGoThenKill(Bundle bundle, Class<? extends Activity> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        getActivity().finish();
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivityForResult(intent, requestCode);
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 检验快速点击
     */
    protected boolean isFastClick() {
        // Returns true when called within 2000 ms of the last accepted click. Only accepted clicks
        // update the timestamp, so a run of rejected taps does not extend the window, and the
        // first call passes because the timestamp starts at 0.
        long time = System.currentTimeMillis();
        if (time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    protected void showLoadingView(String msg) {
        LoadingView.getInstance().showLoading(mContext, msg);
    }

    protected void hideLoadingView() {
        LoadingView.getInstance().hideLoading();
    }

    protected void showToastView(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * 检验快速点击
     */
    protected boolean isFastClick2() {
        // Same rule with a 1000 ms window: for two taps 800 ms apart the second is rejected, while
        // a tap 1200 ms after the first is accepted.
        long time = System.currentTimeMillis();
        if (time - lastClickTime2 < FAST_CLICK_DELAY_TIME2) {
            return true;
        }
        lastClickTime2 = time;
        return false;
    }

    /**
     * 检验快速点击（长）
     */
    protected boolean isFastClick_Long() {
        // Same rule with a 5000 ms window and its own timestamp.
        long time = System.currentTimeMillis();
        if (time - lastClickTime_Long < FAST_CLICK_DELAY_TIME_Long) {
            return true;
        }
        lastClickTime_Long = time;
        return false;
    }

}
