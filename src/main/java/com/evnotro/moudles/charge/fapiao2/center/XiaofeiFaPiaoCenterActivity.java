/*
 * Hosts a three-tab screen: a ViewPager filled by FragmentAdapter and a TabLayout linked to it.
 * initView shows a one-button notice dialog and builds the pager, adapter and tabs. getData then
 * reads serieNo and deviceName from the intent, creates the three fragments with them and passes
 * fragments and titles to the adapter, so it depends on initView having run first. Selecting a tab
 * calls refreshView on the fragment at that position, and each resume refreshes the list fragment.
 * Loading and toast calls are forwarded to BaseActivity helpers, and static helpers resize tabs by
 * reflection and convert dp to px.
 */
package com.evnotro.moudles.charge.fapiao2.center;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.XiaofeiFaPiaoListFragment;
import com.evnotro.moudles.charge.fapiao2.center.fragment.request.XiaofeiFaPiaoRequestFragment;
import com.evnotro.moudles.charge.fapiao2.center.fragment.taitou.FaPiaoTaitouFragment;
import com.evnotro.moudles.charge.fapiao2.center.fragmentadpter.FragmentAdapter;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class XiaofeiFaPiaoCenterActivity extends BaseActivity<XiaofeiFaPiaoCenterPresent> implements IXiaofeiFaPiaoCenterView {
    private static final String TAG = XiaofeiFaPiaoCenterActivity.class.getSimpleName();


    @Override
    protected XiaofeiFaPiaoCenterPresent getPresenter() {
        return new XiaofeiFaPiaoCenterPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "", null, "发票中心", false, "", null, false, null);
    }

    private void log(String content) {
        Log.d(TAG, content);
    }

    ViewPager viewPager;
    TabLayout tl;
    FragmentAdapter viewPagerAdapter;
    /**
     * titleList and fragmentList share indices, so entries 0, 1 and 2 line up with the tab
     * positions that refreshFragments handles.
     */
    List<String> titleList = new ArrayList<>();
    List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Kept as fields so refreshFragments and onResume can reach the fragments; they stay null
     * until getData creates them.
     */
    XiaofeiFaPiaoRequestFragment xiaofeiFaPiaoRequestFragment = null;
    XiaofeiFaPiaoListFragment xiaofeiFaPiaoListFragment = null;
    FaPiaoTaitouFragment faPiaoTaitouFragment = null;


    /**
     * Maps a tab position to its fragment's refreshView; a position outside 0 to 2 does nothing.
     * All three fragments must already exist, so this depends on getData having run before any tab
     * is selected.
     */
    private void refreshFragments(int position) {
        switch (position) {
            case 0:
                xiaofeiFaPiaoRequestFragment.refreshView();
                break;
            case 1:
                xiaofeiFaPiaoListFragment.refreshView();
                break;
            case 2:
                faPiaoTaitouFragment.refreshView();
                break;
        }

    }


    @Override
    protected void initView() {

        // Both click listeners are empty, touches outside do not cancel it, and the cancel button
        // is hidden, so the OK button is the only control offered.
        ConfirmDialog.newInstance().setMargin(30).setOutCancel(false)
                .setTitle("温馨提示")
                .setMsg("目前平台仅支持账户余额抵扣费用的开票，不支持水费包抵扣费用的开票。\n详细说明请在『个人中心-常见问题』中查看。")
                .setOkButtonName("知道了")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .setCanceButtonVisible(false)
                .setCanceButtonName("")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .show(getSupportFragmentManager());


        // Runs after the dialog is shown; it creates viewPagerAdapter and tl, which getData uses.
        initView_();

    }

    private void initView_() {
        ViewPager viewPager = findViewById(R.id.vp2);
        viewPagerAdapter = new FragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(viewPagerAdapter);
        tl = findViewById(R.id.tabLayout);
        // Links the tabs to the pager, so selecting a tab changes the page and paging changes the
        // selected tab.
        tl.setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_koufeihistory_tax_activity;
    }


    String serieNo;
    String deviceName;

    @Override
    protected void getData() {
        // Must run before the fragments are built, because they receive serieNo and deviceName;
        // both stay null when the intent has no extras.
        getIntentData();
        titleList.add("开发票");
        titleList.add("开票记录");
        titleList.add("抬头管理");


        xiaofeiFaPiaoRequestFragment = new XiaofeiFaPiaoRequestFragment(serieNo, deviceName);
        xiaofeiFaPiaoListFragment = new XiaofeiFaPiaoListFragment(serieNo);
        faPiaoTaitouFragment = new FaPiaoTaitouFragment();
        fragmentList.add(xiaofeiFaPiaoRequestFragment);
        fragmentList.add(xiaofeiFaPiaoListFragment);
        fragmentList.add(faPiaoTaitouFragment);
        // Needs viewPagerAdapter from initView_; without it this call would hit a null field.
        viewPagerAdapter.setData(fragmentList, titleList, serieNo, deviceName);

        // Only onTabSelected acts, so tapping the tab that is already selected does not refresh
        // it.
        tl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                refreshFragments(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }


    /**
     * Returns early and leaves serieNo and deviceName unchanged when there is no intent or no
     * extras bundle.
     */
    private void getIntentData() {
        if (getIntent() == null)
            return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null)
            return;
        serieNo = bundle.getString("serieNo");
        deviceName = bundle.getString("deviceName");
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Guarded because the list fragment field is null until getData creates it.
        if (xiaofeiFaPiaoListFragment != null)
            xiaofeiFaPiaoListFragment.refreshView();

    }

    @Override
    public void showLoading(String title) {
        if (title == null)
            showLoadingView(title);
        else
            showLoadingView(title);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    /**
     * Reads the TabLayout's private mTabStrip field by reflection, then gives every tab view zero
     * padding, width 0 with weight 1 so the tabs share the strip equally, and left and right
     * margins converted from dip using the display density.
     */
    public static void setIndicator(Context context, TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // The cast truncates: at density 1.5 with leftDip 15 the margin is 22 px, not 22.5.
        int left = (int) (getDisplayMetrics(context).density * leftDip);
        int right = (int) (getDisplayMetrics(context).density * rightDip);

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
    /**
     * Casts the context to Activity, so the caller must pass an Activity; the metrics come from
     * its window's default display.
     */
    public static DisplayMetrics getDisplayMetrics(Context m) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)m).getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Multiplies dp by the density from the context's resources without rounding, for example 16
     * dp at density 3 gives 48.0 px.
     */
    public static float getPXfromDP(float dp, Context context){
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp,context.getResources().getDisplayMetrics());
        return px;
    }



}
