/*
 * Shows one report image in a zoomable PhotoView, with the title bar text taken from the launching
 * intent. getData reads the "title" and "imagUrl" extras. A missing title falls back to the
 * default report title, and an empty URL leaves the image blank. The loading and toast calls that
 * the presenter makes through the view interface are passed on to the BaseActivity helpers.
 */
package com.evnotro.moudles.services.waterqualityreport.reportdetail;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.StringUtil;
import com.github.chrisbanes.photoview.PhotoView;

import org.xutils.image.ImageOptions;

/**
 * 描述：水质报告分析
 */
public class WaterQualityReportDetailActivity extends BaseActivity<WaterQualityReportDetailPresent> implements IWaterQualityReportDetailView {
    private static final String TAG = "RegisterActivity";

    private LinearLayout ll_jl;

    PhotoView photoView;

    /**
     * Both are filled from the intent extras in getIntentData and stay null when the intent or its
     * extras are absent.
     */
    String title, imagUrl;

    @Override
    protected WaterQualityReportDetailPresent getPresenter() {
        return new WaterQualityReportDetailPresent(this);
    }

    @Override
    protected void setTitleBar() {
        // Initial title bar shown before the intent is read. getIntentData calls setMyTitleBar3
        // again, putting the extra's title in the fifth argument.
        setMyTitleBar3("white",
                true, "水质报告",
                null, "", false, "",
                null, false, null);

    }


    private void log(String s) {
        Log.d(TAG, s);
    }


    @Override
    protected void initView() {
        photoView = findViewById(R.id.photo_view);
    }

    @Override
    protected void getData() {
        getIntentData();
    }

    private void getIntentData() {
        // Returning early keeps the title bar from setTitleBar and loads no image.
        if (getIntent() == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        title = bundle.getString("title");
        imagUrl = bundle.getString("imagUrl");

        // For example, an intent with no "title" extra still gets the default report title in the
        // second title bar call.
        if (StringUtil.isEmpty(title)) title = "水质报告";
        setMyTitleBar3("white",
                true, "水质报告",
                null, title, false, "",
                null, false, null);

        if(!StringUtil.isEmpty(imagUrl)){
            // Only the scale type is set here, with no fixed size, unlike the 80 dp thumbnail
            // options used in the list row.
            ImageOptions  imageOptions = new ImageOptions.Builder()
                    .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                    .build();
            ImageUtilXutils.displayImage2(photoView,imagUrl,imageOptions);
        }
    }


    @Override
    public void showLoading(String msg) {
        if (msg == null) showLoadingView(msg);
        else showLoadingView(msg);
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.service_waterquality_report_detail_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }


}
