/*
 * Service tab screen. initView finds eight service tiles and a phone icon, sizes the grid, pads
 * the top for the status bar and routes every click to onClick, which opens one screen per tile.
 * refreshView asks the presenter for the join-us data and the hotline number. Results come back
 * later through getJoinUsSuccess, which sets the joinUs field, and through Constants.kefuPhone,
 * and the join-us tile and phone icon read those values only when tapped. Until then the join-us
 * tile does nothing and the phone icon shows a toast.
 */
package com.evnotro.moudles.main.service;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnotro.R;
import com.evnotro.base.BaseFragment;
import com.evnotro.common.agentweb.AgentWebActivity;
import com.evnotro.common.utils.DensityUtil;
import com.evnotro.common.utils.MarginUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.UiUtils;
import com.evnotro.common.utils.animation.AnimalUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.main.service.bean.JoinUs;
import com.evnotro.moudles.services.advicefeedback.AdviceFeedbackActivity;
import com.evnotro.moudles.services.complaintreporting.ComplaintReportActivity;
import com.evnotro.moudles.services.customerserviceV2.CustermerService2Activity;
import com.evnotro.moudles.services.maintenance.MaintenanceActivity;
import com.evnotro.moudles.services.progress.ProgressActivity;
import com.evnotro.moudles.services.waterandlife.WaterAndLifeActivity;
import com.evnotro.moudles.services.waterqualityreport.WaterqualityReportActivity;
import com.evnotro.wxapi.WxUtil;

/**
 * The fragment acts as the presenter's view and as the single click listener for all tiles and the
 * phone icon.
 */
public class ServiceFragment extends BaseFragment<ServicePresent> implements IServiceView, View.OnClickListener {
    private static final String TAG = "ServiceFragment";

    /**
     * Each of the eight tile fields is matched by id in onClick to one destination screen.
     */
    LinearLayout ll_service_grid1;

    LinearLayout ll_service_grid2;

    LinearLayout ll_service_grid3;

    LinearLayout ll_service_grid4;

    LinearLayout ll_service_grid5;

    LinearLayout ll_service_grid6;

    LinearLayout ll_service_grid7;

    LinearLayout ll_service_grid8;


    LinearLayout ll_grid;
    ImageView img_phone;

    @Override
    protected int getLayoutId() {
        return R.layout.main_service_fragment;
    }

    @Override
    protected void initView() {
        // The status bar spacer is set up first, and it reads mRootView, which must already be
        // inflated when initView runs.
        setStatusBarHeight();
        ll_service_grid1 = (LinearLayout) mRootView.findViewById(R.id.ll_service_grid1);
        ll_service_grid2 = (LinearLayout)mRootView.findViewById(R.id.ll_service_grid2);
        ll_service_grid3 = (LinearLayout)mRootView.findViewById(R.id.ll_service_grid3);
        ll_service_grid4 = (LinearLayout)mRootView.findViewById(R.id.ll_service_grid4);
        ll_service_grid5 = (LinearLayout)mRootView.findViewById(R.id.ll_service_grid5);
        ll_service_grid6 = (LinearLayout)mRootView.findViewById(R.id.ll_service_grid6);
        ll_service_grid7 = (LinearLayout)mRootView.findViewById(R.id.ll_service_grid7);
        ll_service_grid8 = (LinearLayout)mRootView.findViewById(R.id.ll_service_grid8);

        img_phone = (ImageView) mRootView.findViewById(R.id.img_phone);

        ll_grid = (LinearLayout) mRootView.findViewById(R.id.ll_grid);
        // Passes a fixed ratio to the inherited setViewHeight to size the tile container.
        setViewHeight(ll_grid, 0.5317587881847123);
        ll_service_grid1.setOnClickListener(this);
        ll_service_grid2.setOnClickListener(this);
        ll_service_grid3.setOnClickListener(this);
        ll_service_grid4.setOnClickListener(this);
        ll_service_grid5.setOnClickListener(this);
        ll_service_grid6.setOnClickListener(this);
        ll_service_grid7.setOnClickListener(this);
        ll_service_grid8.setOnClickListener(this);

        img_phone.setOnClickListener(this);

        isNotFirst = true;
    }

    /**
     * 设置下图片 间隙
     */
    private void setImgMargin(ImageView imageView) {
        // The bottom margin is the screen height divided by a divisor chosen from height bands.
        // For example, a height of 1600 falls in the 1500 band, so the divisor is 11 and integer
        // division gives 145.
        int dpiHeight = UiUtils.getScreenHeight();
        Log.i(TAG, "screenHeight: " + dpiHeight);
        int yushu = 7;
        if (dpiHeight >= 2200) {
            yushu = 18;
        } else if (dpiHeight >= 1920) {
            yushu = 100;
        } else if (dpiHeight >= 1500) {
            yushu = 11;
        } else if (dpiHeight >= 1200) {
            yushu = 8;
        } else {
            yushu = 7;
        }

        // A right margin of 15 dp is converted to pixels for the current screen density.
        MarginUtil.setMargins(imageView, 0, 0, DensityUtil.dip2px(mContext, 15), dpiHeight / yushu);
    }

    @Override
    public void hideView() {
        super.hideView();
        log("hideView==============================");
    }

    @Override
    public void refreshView() {
        log("refreshView==============================");
        // Requests the join-us data and the hotline.
        mPresenter.getJoinUsNetUrl();
        // The presenter returns at once when a hotline number is already cached, so repeated
        // refreshes only reach the network until a number is known.
        getHotLines();

        // The phone icon's shake animation restarts every time the tab is refreshed.
        AnimalUtil.startShakeByPropertyAnim(img_phone, 0.9f, 1.1f, 10f, 1000);
        //统计
        DataCollectNetUtil.sendEvent(2, "服务", 20, "", "", "");
    }

    /**
     * Set to true at the end of initView.
     */
    boolean isNotFirst = false;

    /**
     * Stays null until the presenter delivers a successful join-us response, and while it is null
     * the join-us tile ignores taps.
     */
    private JoinUs joinUs;

    @Override
    protected ServicePresent getPresenter() {
        // The presenter gets the hosting activity as its context for the model's preference reads.
        return new ServicePresent(getActivity());
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }


    /**
     * Gives the bar view exactly the status bar's height so the content below starts under the
     * system bar. The layout params type must match the bar's parent layout.
     */
    private void setStatusBarHeight() {
        int statusBarHeight = PhoneUtil.getStatusBarHeight(getActivity());

        LinearLayout ll_bar = (LinearLayout) mRootView.findViewById(R.id.ll_bar);
        ll_bar.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = statusBarHeight;

        ll_bar.setLayoutParams(params);
    }

    @Override
    public void onClick(View view) {
        // Six tiles open their screen directly. The water-and-life tile and the join-us tile pass
        // a bundle with a title and a back label.
        switch (view.getId()) {

            //维修保养
            case R.id.ll_service_grid1:
                readyGo(MaintenanceActivity.class);
                break;
            //服务进程
            case R.id.ll_service_grid2:
                readyGo(ProgressActivity.class);
                break;
            //用水报告
            case R.id.ll_service_grid3:
                readyGo(WaterqualityReportActivity.class);
                break;
            //电话客服
            case R.id.ll_service_grid4:
                readyGo(CustermerService2Activity.class);
                break;
            //意见反馈
            case R.id.ll_service_grid5:
                readyGo(AdviceFeedbackActivity.class);
                break;
            //投诉举报
            case R.id.ll_service_grid6:
                readyGo(ComplaintReportActivity.class);
                break;
            //水与生活
            case R.id.ll_service_grid7:
                Bundle bundleWater = new Bundle();
                bundleWater.putString("title", "水与生活");
                bundleWater.putString("backName", "服务");
                bundleWater.putInt("articleType", 1);
                readyGo(bundleWater, WaterAndLifeActivity.class);
                break;
            //加入我们
            case R.id.ll_service_grid8:
                // A tap before the join-us response arrives, or after it failed, does nothing and
                // shows no message.
                if (joinUs != null) {
                    String htmlUrl = StringUtil.parseStr(joinUs.getNetUrl());
                    // An empty page URL means there is nothing to show, so a toast replaces the
                    // web screen.
                    if (StringUtil.isEmpty(htmlUrl)) {
                        showToast("暂无招聘计划");
                        return;
                    }
                    Bundle bundleJoinUs = new Bundle();
                    bundleJoinUs.putString("title", "加入我们");
                    bundleJoinUs.putString("htmlUrl", htmlUrl);
                    bundleJoinUs.putString("backName", "服务");


                    // WxUtil.isShare turns the server's share flag into a boolean. The share
                    // title, picture and description go to the web screen with the URL.
                    bundleJoinUs.putBoolean("isShare", WxUtil.isShare(joinUs.getIsShare()));
                    bundleJoinUs.putString("shareTitle", StringUtil.parseStr(joinUs.getShareTitle()));
                    bundleJoinUs.putString("sharePicUrl", StringUtil.parseStr(joinUs.getSharePic()));
                    bundleJoinUs.putString("shareDescription", StringUtil.parseStr(joinUs.getShareDescription()));
                    readyGo(bundleJoinUs, AgentWebActivity.class);
                }
                break;

            case R.id.img_phone:
                // The zoom feedback plays even when no number is available yet.
                AnimalUtil.startZoomAnim(img_phone);

                // kefuPhone is filled only by the presenter's hotline parse, so an empty value
                // means that request has not succeeded yet.
                if (StringUtil.isEmpty(Constants.kefuPhone)){
                    showToast("暂未获取到客服热线，请您稍后再试~");
                    return;
                }

                //稍稍延迟打开
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //拨打客服电话
                        call(Constants.kefuPhone);
                    }
                },400);
                break;
            default:
                break;
        }
    }

    /**
     * 获取客服电话号码
     */
    private void getHotLines() {
        mPresenter.getHotLines();
    }

    /**
     * 拨打电话
     *
     * @param phone 客服电话号码
     */
    private void call(String phone) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself, so no call permission is involved.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public void showLoading(String loadingMessage) {
        // The loading and toast callbacks required by the view contract delegate to the base
        // fragment's helpers.
        showLoadingView(loadingMessage);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String message) {
        showToastView(message);
    }

    @Override
    public void getJoinUsSuccess(JoinUs joinUs) {
        // A later response replaces an earlier one, and the value is read only when the join-us
        // tile is tapped.
        this.joinUs = joinUs;
    }

}
