/*
 * Drives the home screen of a water-meter app. It shows the first locally cached meter's usage,
 * balance and TDS readings, plus a banner carousel, an article list and floating survey and charge
 * icons, and routes taps to the matching screens. Loading runs as a relay of HomePresent
 * callbacks: the community request leads to banners, then articles, the survey icon, tax settings,
 * charge state and finally the device-account list. Each callback, on success and on any failure
 * callback shown, starts the next request. A second chain starts from the local device list and
 * fetches usage and balance for the shown serial, then device alarms. Shared state lives in static
 * Constants fields and the application's watermeter list, and view updates from callbacks are
 * posted to the UI thread.
 */
package com.evnotro.moudles.main.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.widget.PullRefreshLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.evnotro.R;
import com.evnotro.base.BaseFragment;
import com.evnotro.base.CmshApp;
import com.evnotro.common.agentweb.AgentWebActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.dragView.DragView;
import com.evnotro.common.custview.dragView.DragView2;
import com.evnotro.common.custview.imageviewer.ImageViewerMultiActivity;
import com.evnotro.common.eventbus.ChargeEvent;
import com.evnotro.common.eventbus.UpdateWatermeterLocalDeviceListEvent;
import com.evnotro.common.eventbus.XiaLaRefreshEvent;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.common.utils.ImageUtilXutils;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.NetUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.common.webview.WebViewActivity;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.fapiao.dto.PayTaxK;
import com.evnotro.moudles.charge.huodong.SongFuLiActivity;
import com.evnotro.moudles.charge.payhistory.PayHistoryActivity;
import com.evnotro.moudles.charge.selectmoney.SelectMoneyActivity;
import com.evnotro.moudles.charge.selectmoney.bean.ChargeAllStateDTO;
import com.evnotro.moudles.device.bean.DeviceAlarmDTO;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.device.common.adddevice.AddDeviceActivity;
import com.evnotro.moudles.device.common.devicealarm.DeviceAlarmActivity;
import com.evnotro.moudles.device.common.deviceinfo.DeviceInfoActivity;
import com.evnotro.moudles.device.common.devicelist.DeviceListActivity;
import com.evnotro.moudles.device.devices.watermeter.WatermeterActivity;
import com.evnotro.moudles.device.devices.watermeter.koufeihistory.KoufeiHistoryListActivity;
import com.evnotro.moudles.device.devices.watermeter.waterhistory.chart.WaterHistoryChartActivity;
import com.evnotro.moudles.main.charge.bean.UserDeviceAccountUnionDTO;
import com.evnotro.moudles.main.home.banner.adpter.ImageAdapter;
import com.evnotro.moudles.main.home.banner.bean.DataBean;
import com.evnotro.moudles.main.home.bean.BannerDTO;
import com.evnotro.moudles.main.home.bean.WaterUseAndBalance;
import com.evnotro.moudles.main.home.bean.WenJuanIconDTO;
import com.evnotro.moudles.main.home.bottomsheetdialog.adpter.BottomSheetAdapter;
import com.evnotro.moudles.main.home.item.NewsItem;
import com.evnotro.moudles.services.waterandlife.WaterAndLifeActivity;
import com.evnotro.moudles.services.waterandlife.bean.WaterAndLifeDTO;
import com.evnotro.moudles.survey.SurveyActivity;
import com.evnotro.wxapi.WxUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lihang.ShadowLayout;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.util.BannerUtils;
import com.youth.banner.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.image.ImageOptions;

public class HomeFragment extends BaseFragment<HomePresent> implements IHomeView, View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();
    ImageView iv_dialog_close;
    RecyclerView rv_dialog_lists;
    BottomSheetDialog bottomSheetDialog;
    BottomSheetBehavior mDialogBehavior;
    BottomSheetAdapter bottomSheetAdapter;
    PullRefreshLayout layout;
    LinearLayout water_ll_selectDevName;
    TextView water_txt_selectDevName;
    NestedScrollView view_nested_scroll;

    LinearLayout ll_waterhistory;//用水量
    LinearLayout ll_chargehistory;//充值历史
    LinearLayout ll_koufeihistory;//扣费历史
    LinearLayout rl_tds;//水质TDS
    TextView water_tds_yuanshui, water_tds_jingshui;
    LinearLayout ll_adddevice;//添加设备
    LinearLayout ll_devicelist;//设备列表
    LinearLayout ll_deviceinfo;//设备详情
    ProgressBar pb_1;
    ProgressBar pb_2;
    ProgressBar pb_3;
    RelativeLayout rl_dev_connect;
    TextView txt_devnumber;
    RelativeLayout rl_dev_yujin;
    TextView txt_yujinnumber;
    BaseAdapter mAdapter;
    RecyclerView mRecyclerView;
    ShadowLayout mShadowLayout3;
    LinearLayout zxLinearLayout;
    TextView txt_more;
    /**
     * Latest alarm list for the local devices; getDeviceAlarmsSucess refills it in place and a tap
     * on the warning tile hands it to DeviceAlarmActivity through Constants.deviceAlarms.
     */
    ArrayList<DeviceAlarmDTO> deviceAlarmDTOS = new ArrayList();//设备告警
    ImageOptions imageOptions;
    DragView2 dragView2;
    TextView txt_month_use;//本月用
    TextView txt_total_use;//总用
    TextView txt_yue;//余额
    /**
     * Serial of the device shown on the card, which is the first entry of the local list; an empty
     * string means there is no device, and most taps in onClick refuse to navigate then.
     */
    String serieNo;
    /**
     * Guards the device sheet against sending a second move-to-top request.
     */
    boolean isToping = false;
    /**
     * Click handler handed to every NewsItem; obj is cast to WaterAndLifeDTO and only event type
     * 10001, an article tap, is acted on.
     */
    private ItemEvent mEvent = (eventType, obj, view, postion) -> {
        WaterAndLifeDTO waterQualityReportDTO = (WaterAndLifeDTO) obj;
        log("waterQualityReportDTO=====" + waterQualityReportDTO.toString());
        if (eventType == 10001) {//资讯文章
            // When isFastClick reports a rapid repeat, the tap is dropped with a toast instead of
            // opening another page.
            if (isFastClick()) {
                showToast("操作太频繁啦~");
                return;
            }
            log("点击事件=====");
            log("eventType==" + eventType);
            log("obj==" + obj.toString());
            log("position==" + postion);
            if (waterQualityReportDTO != null) {
                // A missing browser version counts as V1. V1 opens the plain WebViewActivity; V2
                // opens AgentWebActivity with the share flag, title, picture and description
                // added; any other value opens nothing.
                String browserVersion = StringUtil.parseStrDefaut(waterQualityReportDTO.getAndroidBrowserVersion(), "V1");
                if (browserVersion.equals("V1")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", StringUtil.parseStr(waterQualityReportDTO.getTitle()));
                    bundle.putString("htmlUrl", StringUtil.parseStr(waterQualityReportDTO.getHtmlUrl()));
                    bundle.putString("backName", "首页");
                    readyGo(bundle, WebViewActivity.class);
                } else if (browserVersion.equals("V2")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", StringUtil.parseStr(waterQualityReportDTO.getTitle()));
                    bundle.putString("htmlUrl", StringUtil.parseStr(waterQualityReportDTO.getHtmlUrl()));
                    bundle.putString("backName", "首页");
                    bundle.putBoolean("isShare", WxUtil.isShare(waterQualityReportDTO.getIsShare()));
                    bundle.putString("shareTitle", StringUtil.parseStr(waterQualityReportDTO.getShareTitle()));
                    bundle.putString("sharePicUrl", StringUtil.parseStr(waterQualityReportDTO.getSharePic()));
                    bundle.putString("shareDescription", StringUtil.parseStr(waterQualityReportDTO.getShareDescription()));
                    readyGo(bundle, AgentWebActivity.class);
                }
            }
        }
    };

    /**
     * Tap handler for the floating survey icon created in showWenjuanIcon.
     */
    View.OnClickListener mlisenner = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Starts SurveyActivity from a Runnable posted to the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readyGo(SurveyActivity.class);
                }
            });
        }
    };

    /**
     * Set once the survey icon is added and never cleared in this class, so the icon is created at
     * most once per fragment instance.
     */
    boolean isShowingWenjuanIcon = false;
    /**
     * Starts as "0", so no charge icon is shown until getChargeAllStateSucess stores "1"; hideView
     * and refreshView read the same value.
     */
    String chargeIconState = "0";

    @Override
    protected HomePresent getPresenter() {
        return new HomePresent(getActivity());
    }

    private void log(String s) {
        Log.d(TAG, s);
    }

    @Override
    protected void initView() {
        setStatusBarHeight();
        txt_month_use = mRootView.findViewById(R.id.txt_month_use);
        txt_total_use = mRootView.findViewById(R.id.txt_total_use);
        txt_yue = mRootView.findViewById(R.id.txt_yue);
        pb_1 = mRootView.findViewById(R.id.pb_1);
        pb_2 = mRootView.findViewById(R.id.pb_2);
        pb_3 = mRootView.findViewById(R.id.pb_3);
        ll_waterhistory = mRootView.findViewById(R.id.ll_waterhistory);
        ll_chargehistory = mRootView.findViewById(R.id.ll_chargehistory);
        ll_koufeihistory = mRootView.findViewById(R.id.ll_koufeihistory);
        rl_tds = mRootView.findViewById(R.id.rl_tds);
        water_tds_yuanshui = mRootView.findViewById(R.id.water_tds_yuanshui);
        water_tds_jingshui = mRootView.findViewById(R.id.water_tds_jingshui);
        ll_adddevice = mRootView.findViewById(R.id.ll_adddevice);
        ll_devicelist = mRootView.findViewById(R.id.ll_devicelist);
        ll_deviceinfo = mRootView.findViewById(R.id.ll_deviceinfo);
        rl_dev_connect = mRootView.findViewById(R.id.rl_dev_connect);
        txt_devnumber = mRootView.findViewById(R.id.txt_devnumber);
        rl_dev_yujin = mRootView.findViewById(R.id.rl_dev_yujin);
        txt_yujinnumber = mRootView.findViewById(R.id.txt_yujinnumber);
        water_ll_selectDevName = mRootView.findViewById(R.id.water_ll_selectDevName);
        water_txt_selectDevName = mRootView.findViewById(R.id.water_txt_selectDevName);
        view_nested_scroll = mRootView.findViewById(R.id.view_nested_scroll);
        // Listeners need the views found above; getData then starts both loading chains.
        addLisener();
        getData();
        // Marks the views as bound, so later refreshView calls may reload data; before this point
        // refreshView skips getData.
        isNotFirst = true;
        DataCollectNetUtil.sendEvent(2, "首页", 20, "", "", "");
        // initZixunView creates mRecyclerView, which initPullRefreshLayout needs for its scroll
        // listener, so these two calls must keep this order.
        initZixunView();
        initPullRefreshLayout();
    }

    /**
     * Pull-to-refresh clears the global device-list-loaded flag and shows the three card spinners.
     * It then broadcasts XiaLaRefreshEvent so subscribers can reload.
     */
    private void initPullRefreshLayout() {
        layout = mRootView.findViewById(R.id.swipeRefreshLayout);
        layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //刷新初始化
                Constants.getDeviceListSuccss = false;
                if (pb_1 != null) {
                    pb_1.setVisibility(View.VISIBLE);
                }
                if (pb_2 != null) {
                    pb_2.setVisibility(View.VISIBLE);
                }
                if (pb_3 != null) {
                    pb_3.setVisibility(View.VISIBLE);
                }
                EventBus.getDefault().post(new XiaLaRefreshEvent());
                // The pull spinner closes on a fixed 2000 ms timer on the main looper, not when
                // the refreshed data arrives.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {//延迟两秒关闭进度条
                    @Override
                    public void run() {
                        layout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
        layout.setRefreshStyle(0);
        setScrollLisener(layout);
    }

    /**
     * Lets the pull gesture start only while the article list's first item is fully visible.
     */
    private void setScrollLisener(PullRefreshLayout layout) {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, for example when the list is empty, so refresh is disabled then as
                    // well.
                    int firstItem = layoutManager.findFirstCompletelyVisibleItemPosition();
                    log("onScrolled()== " + firstItem);
                    if (firstItem == 0) {
                        //滑动到顶部
                        layout.setEnabled(true);
                    } else {
                        layout.setEnabled(false);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onScrolled: " + e.getMessage());
                    // A failed cast or a missing layout manager lands here and also disables
                    // refresh.
                    layout.setEnabled(false);
                }
            }
        });
    }

    /**
     * The article section starts hidden and is shown only by getArticleListSucess or refreshView.
     * The list has its own nested scrolling turned off and does not take focus.
     */
    private void initZixunView() {
        zxLinearLayout = mRootView.findViewById(R.id.zxLinearLayout);
        mShadowLayout3 = mRootView.findViewById(R.id.mShadowLayout3);
        zxLinearLayout.setVisibility(View.GONE);
        mShadowLayout3.setVisibility(View.GONE);

        mRecyclerView = mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setAdapter(mAdapter);
        txt_more = mRootView.findViewById(R.id.txt_more);
        // "More" opens the full article list with articleType 2 and the home page as the back
        // label.
        txt_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "资讯");
                bundle.putString("backName", "首页");
                bundle.putInt("articleType", 2);
                readyGo(bundle, WaterAndLifeActivity.class);
            }
        });
    }

    /**
     * The callbacks for this request hand over to getWenjuanIcon, which continues the chain.
     */
    private void getArticleList() {
        mPresenter.getArticleList(1, 2);
    }

    @Override
    public void getArticleListSucess(List<WaterAndLifeDTO> waterAndLifeDTOList,int maxNum) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old NewsItem rows are removed first, so repeated refreshes do not stack
                // duplicates.
                mAdapter.remove(NewsItem.class);
                if (!ListUtil.isEmpty(waterAndLifeDTOList)) {
                    zxLinearLayout.setVisibility(View.VISIBLE);
                    mShadowLayout3.setVisibility(View.VISIBLE);
                    int size = waterAndLifeDTOList.size();
                    Log.d(TAG, "size==" + size);
                    Log.d(TAG, "maxNum==" + maxNum);
                    if(size >  maxNum){
                        txt_more.setVisibility(View.VISIBLE);
                        for (int i = 0; i < maxNum; i++) {
                            WaterAndLifeDTO item = waterAndLifeDTOList.get(i);
                            NewsItem mNewItem = new NewsItem(item, mEvent, false,maxNum);
                            mAdapter.addItem(mNewItem, false);
                        }
                    }else{
                        txt_more.setVisibility(View.GONE);
                        for (int i = 0; i < size; i++) {
                            WaterAndLifeDTO item = waterAndLifeDTOList.get(i);
                            NewsItem mNewItem = new NewsItem(item, mEvent, true,size);
                            mAdapter.addItem(mNewItem, false);
                        }
                    }

                    // Rows were added with false above; the list is redrawn once here.
                    mAdapter.notifyDataSetChanged();
                } else {
                    // An empty or missing list hides the whole section.
                    zxLinearLayout.setVisibility(View.GONE);
                    mShadowLayout3.setVisibility(View.GONE);
                }
            }
        });
        // The next step is started on the calling thread without waiting for the posted UI work.
        getWenjuanIcon();
    }

    @Override
    public void getArticleListFail() {
        // On failure the section is hidden, and the chain still continues to the survey icon.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                zxLinearLayout.setVisibility(View.GONE);
                mShadowLayout3.setVisibility(View.GONE);
            }
        });
        getWenjuanIcon();
    }

    /**
     * Returns at once if the icon was already added, so repeated chains do not stack icons.
     */
    private void showWenjuanIcon() {
        if (isShowingWenjuanIcon) {
            return;
        }
        // The survey icon is a DragView whose tap goes to mlisenner.
        DragView dragView = new DragView(getActivity());
        dragView.setmOnClickLinener(mlisenner);
        dragView.show();
        isShowingWenjuanIcon = true;
    }

    public void getWenjuanIcon() {
        // Exceptions thrown while sending the request are only logged. getPayTaxK is reached only
        // from getWenJuanIconSuccess, so the chain ends here in that case.
        try {
            mPresenter.getWenJuanIcon();
        } catch (Exception ex) {
            log("getWenjuanIcon err:" + ex.getMessage());
        }
    }

    @Override
    public void getWenJuanIconSuccess(WenJuanIconDTO wenJuanIconDTO) {
        log("getWenJuanIconSuccess");
        // A null result shows no icon, and the chain still moves on to getPayTaxK.
        // 1.显示icon
        if (wenJuanIconDTO != null && wenJuanIconDTO.getHideEntranceIcon() == 1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWenjuanIcon();
                }
            });
        }
        getPayTaxK();
    }

    private void getPayTaxK() {
        mPresenter.getFapiaoK();
    }

    @Override
    public void getPayTaxSucess(PayTaxK value) {
        getChargeAllState();
        if (value == null) return;
        application.setPayTaxK(value);
    }

    private void getChargeAllState() {
        mPresenter.getChargeAllState2();
    }

    /**
     * Sends the device-account step before checking the result, so the chain continues on null.
     * Only a charge icon state of "1" shows the floating charge icon.
     */
    @Override
    public void getChargeAllStateSucess(ChargeAllStateDTO chargeAllStateDTO) {
        getDevicesAndYues();
        if (chargeAllStateDTO == null) return;
        chargeIconState = StringUtil.parseStr(chargeAllStateDTO.getChargeIconState());
        if (chargeIconState.equals("1")) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showChargeIcon();
                }
            });
        }
    }

    @Override
    public void getChargeAllStateFail() {
        getDevicesAndYues();
    }

    /**
     * Tap handler for the floating charge icon; it opens SongFuLiActivity from the UI thread.
     */
    View.OnClickListener mlisenner2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    readyGo(SongFuLiActivity.class);
                }
            });
        }
    };

    /**
     * True while dragView2 is on screen; hideView clears it so refreshView can show the icon
     * again.
     */
    boolean isShowingChargeIcon = false;

    /**
     * Does nothing while this fragment is hidden or the icon is already up, so repeated refreshes
     * add no second icon.
     */
    private void showChargeIcon() {
        if (isHidden()) {
            return;
        }
        if (isShowingChargeIcon) {
            return;
        }
        dragView2 = new DragView2(getActivity());
        dragView2.setmOnClickLinener(mlisenner2);
        dragView2.show();
        startAnimal();
        isShowingChargeIcon = true;
    }

    /**
     * Wiggles the charge icon: 12 rotations played one after another make three cycles of 0, 20,
     * -20, 20 and back to 0 degrees. AnimatorSet.setDuration applies to each child, so every step
     * takes 200 ms and the whole wiggle takes 12 × 200 = 2400 ms at constant speed.
     */
    private void startAnimal() {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(dragView2, "rotation", 0, 20);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(dragView2, "rotation", 20, -20);
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(dragView2, "rotation", -20, 20);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(dragView2, "rotation", 20, 0);

        ObjectAnimator objectAnimator5 = ObjectAnimator.ofFloat(dragView2, "rotation", 0, 20);
        ObjectAnimator objectAnimator6 = ObjectAnimator.ofFloat(dragView2, "rotation", 20, -20);
        ObjectAnimator objectAnimator7 = ObjectAnimator.ofFloat(dragView2, "rotation", -20, 20);
        ObjectAnimator objectAnimator8 = ObjectAnimator.ofFloat(dragView2, "rotation", 20, 0);

        ObjectAnimator objectAnimator9 = ObjectAnimator.ofFloat(dragView2, "rotation", 0, 20);
        ObjectAnimator objectAnimator10 = ObjectAnimator.ofFloat(dragView2, "rotation", 20, -20);
        ObjectAnimator objectAnimator11 = ObjectAnimator.ofFloat(dragView2, "rotation", -20, 20);
        ObjectAnimator objectAnimator12 = ObjectAnimator.ofFloat(dragView2, "rotation", 20, 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4, objectAnimator5, objectAnimator6, objectAnimator7, objectAnimator8,
                objectAnimator9, objectAnimator10, objectAnimator11, objectAnimator12);
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();
    }


    @Override
    public void hideView() {
        super.hideView();
        log("hideView==============================");
        if (chargeIconState.equals("1")) {
            if (dragView2 != null && isShowingChargeIcon) {
                dragView2.hide();
                isShowingChargeIcon = false;
            }
        }
    }

    @Override
    public void refreshView() {
        log("refreshView==============================");
        if (isNotFirst) {
            getData();
            if (chargeIconState.equals("1")) {
                showChargeIcon();
            }
        }
        if (Constants.isZixunKOpen == 1) {
            mRootView.findViewById(R.id.zxLinearLayout).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.mShadowLayout3).setVisibility(View.VISIBLE);
        } else {
            mRootView.findViewById(R.id.zxLinearLayout).setVisibility(View.GONE);
            mRootView.findViewById(R.id.mShadowLayout3).setVisibility(View.GONE);
        }
    }

    /**
     * Sizes the ll_bar spacer to the status bar height so the content below it is not covered; the
     * width stays WRAP_CONTENT.
     */
    private void setStatusBarHeight() {
        int statusbarHeight = PhoneUtil.getStatusBarHeight(getActivity());
        LinearLayout ll = mRootView.findViewById(R.id.ll_bar);
        ll.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        linearParams.height = statusbarHeight;

        ll.setLayoutParams(linearParams);

    }

    /**
     * Sends the card taps to onClick. Every scroll change of the page restarts the charge-icon
     * wiggle while the icon is shown; errors from the animation are only logged.
     */
    private void addLisener() {
        ll_waterhistory.setOnClickListener(this);
        ll_chargehistory.setOnClickListener(this);
        ll_koufeihistory.setOnClickListener(this);
        rl_tds.setOnClickListener(this);
        ll_adddevice.setOnClickListener(this);
        ll_devicelist.setOnClickListener(this);
        ll_deviceinfo.setOnClickListener(this);
        rl_dev_connect.setOnClickListener(this);
        rl_dev_yujin.setOnClickListener(this);
        water_ll_selectDevName.setOnClickListener(this);
        view_nested_scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (isShowingChargeIcon && dragView2 != null) {
                    try {
                        startAnimal();
                    } catch (Exception e) {
                        log(e.getMessage());
                    }
                }
            }
        });
    }

    private Banner banner;

    /**
     * 本地轮播图
     */
    private void initBannerView() {
        // Fallback carousel built from bundled DataBean data. It is used when offline before
        // device data has loaded, or when the banner request fails, and its taps are only logged.
        banner = mRootView.findViewById(R.id.banner);
        ImageAdapter adapter = new ImageAdapter(DataBean.getTestData4());
        banner.setAdapter(adapter)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new RectangleIndicator(getActivity()))
                .setIndicatorSelectedWidth((int) BannerUtils.dp2px(12))
                .setIndicatorSpace((int) BannerUtils.dp2px(4))
                .setIndicatorRadius(0)
                .setOnBannerListener((data, position) -> {
                    LogUtils.d("position：" + position);
                })
                .start();
    }


    /**
     * Built again on each updateBanner call: loading and failure drawables for banner images, with
     * images stretched by FIT_XY.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setCircular(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.loading2)
                .setFailureDrawableId(R.drawable.loadingfail)
                .build();
    }

    /**
     * Last non-empty banner list from the server; click positions index into it, so it must keep
     * the adapter's order.
     */
    List<BannerDTO> bannerDTOS = new ArrayList();
    private boolean isGetBannersSuccess = false;

    /**
     * Builds the network carousel from bannerDTOS. A click on a banner with an empty htmlUrl opens
     * a full-screen viewer of all banner images at the tapped index. Links starting with page: are
     * internal routes: page:charge opens charging, while page:message and any other page: value do
     * nothing. Links starting with http, which also covers https, open the web view, and any other
     * link is ignored.
     */
    private void updateBanner() {
        initImageOptions();
        if (ListUtil.isEmpty(bannerDTOS)) {
            return;
        }
        if (banner == null) {
            // The banner view is looked up here if the fallback carousel never ran.
            banner = mRootView.findViewById(R.id.banner);
        }
        BannerImageAdapter adapter = new BannerImageAdapter<DataBean>(DataBean.getNetData(bannerDTOS)) {
            @Override
            public void onBindView(BannerImageHolder holder, DataBean data, int position, int size) {
                ImageUtilXutils.displayImage(((ImageView) holder.itemView), data.imageUrl, imageOptions);
            }
        };
        banner.setAdapter(adapter)
                .addBannerLifecycleObserver(this)//添加生命周期观察者
                .setIndicator(new RectangleIndicator(getActivity()))
                .setIndicatorSelectedWidth((int) BannerUtils.dp2px(12))
                .setIndicatorSpace((int) BannerUtils.dp2px(4))
                .setIndicatorRadius(0)
                .setOnBannerListener((data, position) -> {
                    log("position：" + position);
                    if (!ListUtil.isEmpty(bannerDTOS)) {
                        BannerDTO dto = bannerDTOS.get(position);
                        if (dto != null) {
                            if (StringUtil.isEmpty(dto.getHtmlUrl())) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("curIndex", position);
                                bundle.putSerializable("imagUrl", getimageUrls(bannerDTOS));
                                readyGo(bundle, ImageViewerMultiActivity.class);
                            } else {
                                String htmlUrl = dto.getHtmlUrl();
                                //内部链接`page:`，page:charge 进入缴费
                                if (htmlUrl.startsWith("page:")) {
                                    if ("page:charge".equals(htmlUrl)) {
                                        gotoChargePage();
                                        return;
                                    } else if ("page:message".equals(htmlUrl)) {
                                        return;
                                    }
                                } else if (htmlUrl.startsWith("http")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("title", StringUtil.parseStr(dto.getTitle()));
                                    bundle.putString("htmlUrl", StringUtil.parseStr(dto.getHtmlUrl()));
                                    bundle.putString("backName", "首页");
                                    readyGo(bundle, WebViewActivity.class);
                                }
                            }
                        }

                    }
                })
                .start();
    }

    /**
     * Returns one URL per banner in list order, so the viewer's curIndex picks the image that was
     * tapped.
     */
    private ArrayList<String> getimageUrls(List<BannerDTO> bannerDTOS) {
        ArrayList<String> urls = new ArrayList();
        if (!ListUtil.isEmpty(bannerDTOS)) {
            for (BannerDTO item : bannerDTOS) {
                urls.add(StringUtil.parseStr(item.getImgUrl()));
            }
        }
        return urls;
    }


    /**
     * Device-account list used by gotoChargePage; it stays null until getDevicesAndYues or its
     * callback fills it.
     */
    List<UserDeviceAccountUnionDTO> values = null;

    /**
     * Last step of the first chain. It reuses the list already cached in Constants.deviceAndCounts
     * when present and asks the server only otherwise.
     */
    private void getDevicesAndYues() {
        if (Constants.deviceAndCounts == null) {
            mPresenter.getDeviceAccouts();
        } else {
            values = Constants.deviceAndCounts;
        }
    }

    @Override
    public void getDeviceAndAcoutSuccess() {
        values = Constants.deviceAndCounts;
    }

    /**
     * With no accounts, a dialog says charging needs a bound device first. With exactly one,
     * SelectMoneyActivity opens for that account. With two or more, a sticky ChargeEvent(2) is
     * posted, so a subscriber that registers later still receives it.
     */
    private void gotoChargePage() {
        if (ListUtil.isEmpty(values)) {
            ConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setTitle("温馨提示")
                    .setMsg("您还没有绑定设备，暂不能进行充值。请先前往主页-添加设备，绑定您的水表！")
                    .setOkButtonName("确定")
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
                    }).show(getActivity().getSupportFragmentManager());
            return;
        } else if (values.size() == 1) {
            UserDeviceAccountUnionDTO user = values.get(0);
            Bundle bundle = new Bundle();
            bundle.putSerializable("dev-accout", user);
            readyGo(bundle, SelectMoneyActivity.class);
        } else if (values.size() > 1) {
            EventBus.getDefault().postSticky(new ChargeEvent(2));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
    }

    /**
     * Set at the end of initView and checked by refreshView.
     */
    boolean isNotFirst = false;

    /**
     * Refreshes the device card from the locally cached watermeter list and starts the community
     * request at the head of the banner chain. The spinners stay visible until
     * Constants.getDeviceListSuccss reports the device list as loaded. The method is synchronized,
     * so overlapping calls run one after another.
     */
    private synchronized void getData() {
        if (Constants.getDeviceListSuccss) {
            if (pb_1 != null) {
                pb_1.setVisibility(View.GONE);
            }
            if (pb_2 != null) {
                pb_2.setVisibility(View.GONE);
            }
            if (pb_3 != null) {
                pb_3.setVisibility(View.GONE);
            }
        } else {
            if (pb_1 != null) {
                pb_1.setVisibility(View.VISIBLE);
            }
            if (pb_2 != null) {
                pb_2.setVisibility(View.VISIBLE);
            }
            if (pb_3 != null) {
                pb_3.setVisibility(View.VISIBLE);
            }
        }
        getXiaoqus();
        //获取本地设备列表
        List<DeviceWatermeterDetailDTO> deviceWatermeterDetailDTOS = CmshApp.getInstance().getWatermeterList();
        // Also rebuilds serieNos, which getDeviceAlarms needs later in the usage chain.
        showOnlineDevNumbers(deviceWatermeterDetailDTOS);
        if (!ListUtil.isEmpty(deviceWatermeterDetailDTOS)) {
            // With 2 or more devices the picker is visible. With exactly 1 it is INVISIBLE, so the
            // layout keeps its space.
            if (deviceWatermeterDetailDTOS.size() >= 2) {
                water_ll_selectDevName.setVisibility(View.VISIBLE);
            } else {
                water_ll_selectDevName.setVisibility(View.INVISIBLE);
            }
            // Only the first device's values fill the card; the others are reached through the
            // picker.
            DeviceWatermeterDetailDTO dto = deviceWatermeterDetailDTOS.get(0);
            txt_total_use.setText("" + DoubleUtil.parseDouble(dto.getShowValue(), 1));
            water_tds_yuanshui.setText("" + DoubleUtil.parseDouble(dto.getInTDS(), 1));
            water_tds_jingshui.setText("" + DoubleUtil.parseDouble(dto.getOutTDS(), 1));
            serieNo = StringUtil.parseStr(dto.getSerieNo());
            // The name is kept in Constants.waterlistDevName, which the history taps in onClick
            // pass on.
            Constants.waterlistDevName = StringUtil.parseStr(dto.getDeviceName());
            water_txt_selectDevName.setText(Constants.waterlistDevName);
            // Starts the second chain: usage and balance, then alarms.
            getWaterUseAndBalance();
        } else {
            // With no local devices the serial is cleared, which blocks the device-dependent taps,
            // and the card is zeroed.
            serieNo = "";
            initShow();
        }
    }

    /**
     * 获取小区信息
     */
    private void getXiaoqus() {
        mPresenter.getXiaoqus();
    }


    @Override
    public void getXiaoqusFinished() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initShowBannerView();
            }
        });

    }

    /**
     * Uses the local carousel only when there is no network and the device list has not loaded;
     * otherwise the banners are requested.
     */
    private void initShowBannerView() {
        if (!NetUtil.isNetConnect(mContext) && !Constants.getDeviceListSuccss) {
            initBannerView();
        } else {
            getBanners();
        }
    }

    /**
     * Zeroes the card when there are no devices. On this path showOnlineDevNumbers has just reset
     * num to 0, so the picker ends up GONE.
     */
    private void initShow() {
        txt_total_use.setText("0.0");
        water_tds_yuanshui.setText("0.0");
        water_tds_jingshui.setText("0.0");
        txt_yujinnumber.setText("0");
        txt_month_use.setText("0.0");
        txt_total_use.setText("0.00");
        txt_yue.setText("0.00");
        if (num >= 2) {
            water_ll_selectDevName.setVisibility(View.VISIBLE);
        } else {
            water_ll_selectDevName.setVisibility(View.GONE);
        }
    }

    /**
     * Comma-joined serials of all local devices, with a trailing comma until getDeviceAlarms
     * strips it.
     */
    String serieNos = "";
    /**
     * Count of local devices whose onlineStatus is "1".
     */
    int num = 0;

    /**
     * Asks for alarms only when the device-warning switch Constants.isDevWarnKOpen is 1. The last
     * character is cut only when a comma is present: with one device "A1," becomes "A1", and
     * "A1,B2," becomes "A1,B2".
     */
    private void getDeviceAlarms() {
        if (Constants.isDevWarnKOpen != 1) {
            return;
        }
        if (!StringUtil.isEmpty(serieNos)) {
            if (serieNos.contains(",")) {
                serieNos = serieNos.substring(0, serieNos.length() - 1);
            }
            serieNos = serieNos.trim();
            mPresenter.getDeviceAlarms(serieNos);
        }
    }

    /**
     * Counts online devices and builds serieNos in one pass. For example, serials A, B and C with
     * statuses 1, 0 and 1 give a count of 2 and serieNos "A,B,C,".
     */
    private void showOnlineDevNumbers(List<DeviceWatermeterDetailDTO> deviceWatermeterDetailDTOS) {
        num = 0;
        if (!ListUtil.isEmpty(deviceWatermeterDetailDTOS)) {
            serieNos = "";
            for (DeviceWatermeterDetailDTO item : deviceWatermeterDetailDTOS) {
                if (item.getOnlineStatus().equals("1")) {
                    num++;
                }
                serieNos += item.getSerieNo() + ",";
            }
        }
        txt_devnumber.setText("" + num);
    }

    /**
     * Requests usage and balance for the serial of the device shown on the card.
     */
    private void getWaterUseAndBalance() {
        mPresenter.getWaterUseAndBalance(serieNo);
    }

    @Override
    public void onClick(View view) {
        // Every destination except adding a device and the full device list first needs a shown
        // device, signalled by a non-empty serieNo.
        switch (view.getId()) {
            case R.id.ll_waterhistory:
                //使用量
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("serieNo", serieNo);
                bundle1.putString("backName", "首页");
                readyGo(bundle1, WaterHistoryChartActivity.class);

                break;
            case R.id.ll_chargehistory:
                //充值历史
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                Bundle bundle2 = new Bundle();
                bundle2.putString("backName", "首页");
                bundle2.putString("deviceName", Constants.waterlistDevName);
                bundle2.putString("deviceSerieNo", serieNo);
                readyGo(bundle2, PayHistoryActivity.class);
                break;
            case R.id.ll_koufeihistory:
                //扣费历史
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                Bundle bundle3 = new Bundle();
                bundle3.putString("serieNo", serieNo);
                bundle3.putString("deviceName", Constants.waterlistDevName);
                bundle3.putString("backName", "首页");

                readyGo(bundle3, KoufeiHistoryListActivity.class);

                break;
            case R.id.rl_tds:
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                readyGo(WatermeterActivity.class);
                break;
            case R.id.ll_adddevice:
                //添加设备
                Bundle bundle4 = new Bundle();
                bundle4.putString("backName", "首页");
                readyGo(bundle4, AddDeviceActivity.class);
                break;
            case R.id.ll_devicelist:
                //设备列表
                Bundle bundle5 = new Bundle();
                bundle5.putString("backName", "首页");
                readyGo(bundle5, DeviceListActivity.class);
                break;
            case R.id.ll_deviceinfo:
                //设备详情
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                Bundle bundle6 = new Bundle();
                bundle6.putString("backName", "首页");
                readyGo(bundle6, DeviceInfoActivity.class);
                break;
            case R.id.rl_dev_connect:
                //设备在线
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                Bundle bundle7 = new Bundle();
                bundle7.putString("backName", "首页");
                // The online tile reuses the device list screen with isOnline set.
                bundle7.putBoolean("isOnline", true);
                readyGo(bundle7, DeviceListActivity.class);
                break;
            case R.id.rl_dev_yujin:
                //设备预警
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                // Alarms open only when the warning switch is on and the last fetch found any.
                if (Constants.isDevWarnKOpen != 1) {
                    showToast("设备预警提醒未开启，请前往设置中开启");
                } else {
                    if (!ListUtil.isEmpty(deviceAlarmDTOS)) {
                        // The list travels through the static Constants.deviceAlarms rather than
                        // through the bundle.
                        Constants.deviceAlarms = deviceAlarmDTOS;
                        Bundle bundle8 = new Bundle();
                        bundle8.putString("backName", "首页");
                        readyGo(bundle8, DeviceAlarmActivity.class);
                    } else {
                        showToast("没有设备预警消息");
                    }
                }
                break;
            case R.id.water_ll_selectDevName:
                if (StringUtil.isEmpty(serieNo)) {
                    showToast("请先添加设备");
                    return;
                }
                // The picker can only open when a device is shown; the sheet itself lists every
                // local meter.
                showSheetDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void getDeviceAlarmsSucess(List<DeviceAlarmDTO> deviceAlarmDTOList) {
        log("getDeviceAlarmsSucess");
        deviceAlarmDTOS.clear();
        if (!ListUtil.isEmpty(deviceAlarmDTOList)) {
            deviceAlarmDTOS.addAll(deviceAlarmDTOList);
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (ListUtil.isEmpty(deviceAlarmDTOList)) {
                    txt_yujinnumber.setText("0");
                } else {
                    txt_yujinnumber.setText("" + deviceAlarmDTOList.size());
                }
            }
        });
    }

    private void getBanners() {
        mPresenter.getBanners();
    }

    @Override
    public void getBannersSucess(List<BannerDTO> bannerDTOList) {
        log("getBannersSucess");
        isGetBannersSuccess = true;
        if (!ListUtil.isEmpty(bannerDTOList)) {
            bannerDTOS.clear();
            bannerDTOS.addAll(bannerDTOList);
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBanner();
                }
            });
        }
        getArticleList();
    }

    @Override
    public void getBannersFail() {
        // On failure the local carousel is shown and the chain moves on to articles.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initBannerView();
            }
        });
        getArticleList();
    }

    @Override
    public void getWaterUseAndBalanceSuccess(WaterUseAndBalance waterUseAndBalance) {
        log("getWaterUseAndBalanceSuccess");
        getDeviceAlarms();
        if (waterUseAndBalance == null) return;
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // txt_month_use gets the current-month use, txt_total_use the account balance and
                // txt_yue the send balance, each formatted by StringUtil.
                txt_month_use.setText(StringUtil.parseStrDefautNum(waterUseAndBalance.getCurrentMonthWaterUse(), 1));
                txt_total_use.setText(StringUtil.parseStrDefautNum2(waterUseAndBalance.getAccountBalance(), 2));
                txt_yue.setText(StringUtil.parseStrDefautNum2(waterUseAndBalance.getSendBalance(), 2));
            }
        });
    }

    @Override
    public void showLoading(String title) {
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

    @Override
    protected int getLayoutId() {
        return R.layout.main_home_fragment2;
    }

    /**
     * Builds a fresh bottom sheet on each call from the application's watermeter list; tapping a
     * row asks the server to move that device to the top.
     */
    private void showSheetDialog() {
        View view = View.inflate(getActivity(), R.layout.main_dialog_bottomsheet, null);
        iv_dialog_close = view.findViewById(R.id.dialog_bottomsheet_iv_close);
        rv_dialog_lists = view.findViewById(R.id.dialog_bottomsheet_rv_lists);
        iv_dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetDialog != null) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        List<DeviceWatermeterDetailDTO> list_strs = application.getWatermeterList();
        bottomSheetAdapter = new BottomSheetAdapter(R.layout.mian_botom_sheet_dialog_recycler_item, list_strs);
        rv_dialog_lists.setHasFixedSize(true);
        rv_dialog_lists.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_dialog_lists.setItemAnimator(new DefaultItemAnimator());
        rv_dialog_lists.setAdapter(bottomSheetAdapter);

        bottomSheetAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                log("positon: " + position);
                // While a move-to-top request is in flight, further taps are ignored. The flag is
                // cleared in topDeviceSuccess and whenever a new sheet is opened.
                if (isToping) {
                    return;
                }
                // position indexes list_strs, the same list given to the adapter.
                DeviceWatermeterDetailDTO deviceWatermeterDetailDTO = list_strs.get(position);
                mPresenter.topWatermeterDevice(deviceWatermeterDetailDTO.getSerieNo());
                isToping = true;
            }
        });

        // Any sheet still open is dismissed before the new one replaces it.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        // Reset on each new sheet, so a request left pending by an earlier sheet cannot block
        // taps.
        isToping = false;
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.bottomsheetdialog);
        bottomSheetDialog.setContentView(view);
        if (bottomSheetDialog != null) {
            bottomSheetDialog.show();
        }
    }


    @Override
    public void topDeviceSuccess() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
                    bottomSheetDialog.dismiss();
                }
            }
        });
        //置顶成功,通知更新本地水表列表
        EventBus.getDefault().post(new UpdateWatermeterLocalDeviceListEvent());
        isToping = false;
    }

}
