package com.evnotro.moudles.main;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.jpush.android.api.JPushInterface;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.base.BaseFragment;
import com.evnotro.base.CmshApp;
import com.evnotro.common.callback.okhttp.OKHttpCallBack;
import com.evnotro.common.custview.MainRadioButton.MainRadioButton;
import com.evnotro.common.custview.addPopWindow.AddPopWindow;
import com.evnotro.common.custview.commondialog.ColorConfirmDialog;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.custview.versiondialog.VersionDialogFragment;
import com.evnotro.common.enums.URLEnumCollect;
import com.evnotro.common.eventbus.ChargeEvent;
import com.evnotro.common.eventbus.GiguangMessageEvent;
import com.evnotro.common.eventbus.NeedGetPubKeyEvent;
import com.evnotro.common.eventbus.NullEvent;
import com.evnotro.common.eventbus.UpdateWatermeterLocalDeviceListEvent;
import com.evnotro.common.eventbus.XiaLaRefreshEvent;
import com.evnotro.common.utils.ClientLoadBalanceUtil;
import com.evnotro.common.utils.ContextUtil;
import com.evnotro.common.utils.FileUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.PhoneUtil;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.ToastUtil;
import com.evnotro.common.utils.VirtualKeyHelper;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.common.utils.httpdownload.DownLoadManager;
import com.evnotro.common.utils.httpdownload.DownLoadProgressCallback;
import com.evnotro.config.Constants;
import com.evnotro.moudles.charge.payhistory.PayHistoryActivity;
import com.evnotro.moudles.coupon.list.CouponListActivity;
import com.evnotro.moudles.main.charge.ChargeFragment;
import com.evnotro.moudles.main.home.HomeFragment;
import com.evnotro.moudles.main.me.MeFragment;
import com.evnotro.moudles.main.notify.NotifyFragment;
import com.evnotro.moudles.main.service.ServiceFragment;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.db.bean.ClientLoadBalance;
import com.evnotro.open.db.dao.ClientLoadBalanceDao;
import com.evnotro.open.jpush.ExampleUtil;
import com.evnotro.open.jpush.LocalBroadcastManager;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity<MainPresent> implements IMainView, DownLoadProgressCallback {
    private static final String TAG = "MainActivity";

    private HomeFragment homeFragment = new HomeFragment();
    private NotifyFragment notifyFragment = new NotifyFragment();
    private ServiceFragment serviceFragment = new ServiceFragment();
    private ChargeFragment chargeFragment = new ChargeFragment();
    private MeFragment meFragment = new MeFragment();
    private SparseArray<Fragment> mFragmentSparseArray;

    AddPopWindow addPopWindow;
    ImageView buttomVirutalKeyHelpView;

    private RadioGroup mTabRadioGroup;

    boolean isGetData = false;


    final int REQUEST_Notification = 11;


    @Override
    protected int getLayoutId() {
        return R.layout.main_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return null;
    }

    @Override
    protected MainPresent getPresenter() {
        return new MainPresent(this);
    }

    @Override
    protected void setTitleBar() {
        maintabClicked();
    }

    @Override
    protected void getData() {
        getUserWatermeterDevices();
        setIsNeedAutoSetNavigationBar(false);
    }


    /**
     * isGetData lets only one device request run at a time; refreshVisibleFragment clears it when
     * data arrives, and the pull-to-refresh event clears it before asking again.
     */
    private void getUserWatermeterDevices() {
        if (isGetData) {
            log("已经在获取水表数据");
            return;
        }
        log("开始获取水表数据");
        isGetData = true;
        mPresenter.getUserWatermeterDevices();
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
    public void saveWatermeters(String result) {
        application.setWatermeterList(result);
    }

    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

    @Override
    public void showLoading() {

    }


    private void log(String s) {
        Log.d(TAG, s);

    }

    /**
     * The spacer shows only on tabs whose title bar needs room below the status bar; there its
     * height is set to the status-bar height.
     */
    private void setStatusBarHeight(boolean isHas) {
        // 获取状态栏高度
        int statusBarHeight = PhoneUtil.getStatusBarHeight(this);
        LinearLayout ll_bar1 = findViewById(R.id.ll_bar1);
        if (isHas) {
            ll_bar1.setVisibility(View.VISIBLE);
        } else {
            ll_bar1.setVisibility(View.GONE);
        }
        if (isHas) {
            // 这里修改LinearLayout的展示状态
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = statusBarHeight;
            ll_bar1.setLayoutParams(params);
        }
    }


    /**
     * Every fragment is hidden first, so at most one is visible; the target is shown only when it
     * is already added, since showing a fragment not attached would fail.
     */
    private void showFragment(BaseFragment f) {
        hideAllFragment();
        if (f != null && f.isAdded()) {
            getSupportFragmentManager().beginTransaction().show(f).commitNow();
        }
    }

    /**
     * commitNow applies each hide at once, so isHidden() is already true for
     * refreshVisibleFragment and for the show that follows.
     */
    protected void hideAllFragment() {
        homeFragment.hideView();
        notifyFragment.hideView();
        serviceFragment.hideView();
        chargeFragment.hideView();
        meFragment.hideView();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f.isAdded()) {
                    getSupportFragmentManager().beginTransaction().hide(f).commitNow();
                }
            }
        }
    }

    /**
     * All five tabs are added in a single transaction once; afterwards tabs switch by show and
     * hide so each fragment keeps its state.
     */
    private void addFragment() {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.add(R.id.fragment_container, homeFragment);
        t.add(R.id.fragment_container, notifyFragment);
        t.add(R.id.fragment_container, serviceFragment);
        t.add(R.id.fragment_container, chargeFragment);
        t.add(R.id.fragment_container, meFragment);

        t.commitNow();
    }


    @Override
    protected void onResume() {
        super.onResume();
        getUserWatermeterDevices();
        isForeground = true;
        MainRadioButton notifyTab = findViewById(R.id.notify_tab);
        notifyTab.setmNum(mPresenter.getMsgNum());
    }


    @Override
    public void refreshVisibleFragment() {
        isGetData = false;
        log("获取水表数据完成");
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (!homeFragment.isHidden()) homeFragment.refreshView();
                if (!notifyFragment.isHidden()) notifyFragment.refreshView();
                if (!serviceFragment.isHidden()) serviceFragment.refreshView();
                if (!chargeFragment.isHidden()) chargeFragment.refreshView();
                if (!meFragment.isHidden()) meFragment.refreshView();
            }
        });

    }

    /**
     * The badge is set only for a positive count, so zero keeps the current value. After that the
     * next step depends on configuration: with server discovery, the public key is fetched after
     * the server list arrives; otherwise the grey check and key fetch run here.
     */
    @Override
    public void getNotReadMessageSuccess(int num) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (num > 0) {
                    MainRadioButton notifyTab = findViewById(R.id.notify_tab);
                    notifyTab.setmNum(num);
                }

            }
        });

        if (Constants.isOpenAutoFindServer) {
            getAvalableServerIPs();
        } else {
            if (Constants.isGreyVersion) {
                getIsGrey();
            }
            mPresenter.getPubKey();
        }

    }

    /**
     * addFragment must run before showFragment(homeFragment), because showFragment does nothing
     * for a fragment that is not yet added.
     */
    @Override
    protected void initView() {
        getMsgSettingData();
        mTabRadioGroup = findViewById(R.id.tabs_rg);
        addFragment();
        // Each tab shows its fragment, sets its own title bar and the status-bar spacer, then
        // refreshes. Choosing the notify tab also clears the unread badge and stores 0.
        mTabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                switch (id) {
                    case R.id.main_tab:
                        showFragment(homeFragment);
                        maintabClicked();
                        setStatusBarHeight(false);
                        homeFragment.refreshView();
                        break;
                    case R.id.notify_tab:
                        showFragment(notifyFragment);
                        notifytabClicked();
                        setStatusBarHeight(true);
                        notifyFragment.refreshView();
                        MainRadioButton notifyTab = findViewById(R.id.notify_tab);
                        notifyTab.clearNum();
                        mPresenter.saveMsgNum(0);

                        break;
                    case R.id.service_tab:
                        showFragment(serviceFragment);
                        serviceClicked();
                        setStatusBarHeight(false);
                        serviceFragment.refreshView();
                        break;
                    case R.id.charge_tab:
                        showFragment(chargeFragment);
                        chargetabClicked();
                        setStatusBarHeight(true);
                        chargeFragment.refreshView();
                        break;
                    case R.id.me_tab:
                        showFragment(meFragment);
                        metabClicked();
                        setStatusBarHeight(false);
                        meFragment.refreshView();
                        break;
                    default:
                        break;
                }
            }
        });
        showFragment(homeFragment);

        // The wrapper around the service tab forwards taps to the radio button, so the same
        // checked-change path handles it.
        findViewById(R.id.ll_service_tab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton serviceButton = findViewById(R.id.service_tab);
                serviceButton.setChecked(true);
            }
        });


        requestPermissions_STORAGE();
//        初始化极光
        initJiguang();
        autoChangePic();

        // 这里设置底部虚拟按钮的高度自适应
        if (VirtualKeyHelper.isExsitVirtualKey(this, getWindow(), this)) {
            ImageView buttomVirutalKeyHelpView = findViewById(R.id.buttomVirutalKeyHelpView);
            ViewGroup.LayoutParams params = buttomVirutalKeyHelpView.getLayoutParams();
            int height = params.height;
            params.height = height + dp2px(5);
            buttomVirutalKeyHelpView.setLayoutParams(params);

            ImageView tabs_back = findViewById(R.id.tabs_back);
            ViewGroup.LayoutParams params_2 = tabs_back.getLayoutParams();
            int height_2 = params_2.height;
            params_2.height = height_2 + dp2px(5);
            tabs_back.setLayoutParams(params_2);

            ImageView fragment_container_move_up_helper = findViewById(R.id.fragment_container_move_up_helper);
            ViewGroup.LayoutParams params_3 = fragment_container_move_up_helper.getLayoutParams();
            int height_3 = params_3.height;
            params_3.height = height_3 + dp2px(5);
            fragment_container_move_up_helper.setLayoutParams(params_3);
        }


    }

    private void initJiguang() {
        if (isCanStartJiguan()) {
            log("初始化极光===================ok ok ok");
            init();
            getRegID();//获取设备Id
        } else {
            log("初始化极光===================no no no");
            mPresenter.getNotReadMessages();
        }

    }

    /**
     * JPush starts only after the first launch and only with notifications enabled; otherwise
     * unread messages are fetched at once.
     */
    boolean isCanStartJiguan() {
        if (Constants.isFirstLaunch) {
            return false;
        }
        if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            return false;
        }
        return true;
    }


    /**
     * A stored -1 means never set; each switch then defaults to 1 (on) and is saved, so later
     * launches read the saved value.
     */
    private void getMsgSettingData() {
        Constants.isGuangboKOpen = SharedPreferencesUtil.getValInt(this, Constants.msg_set, "isGuangboKOpen");
        Constants.isZixunKOpen = SharedPreferencesUtil.getValInt(this, Constants.msg_set, "isZixunKOpen");
        Constants.isDevWarnKOpen = SharedPreferencesUtil.getValInt(this, Constants.msg_set, "isDevWarnKOpen");
        Constants.isSysMsgKOpen = SharedPreferencesUtil.getValInt(this, Constants.msg_set, "isSysMsgKOpen");
        Constants.isOweTipOpen = SharedPreferencesUtil.getValInt(this, Constants.msg_set, "isOweTipOpen");

        //-1：无设置   1：不忽略，即打开；0：忽略，关闭；
        if (Constants.isGuangboKOpen == -1) {
            Constants.isGuangboKOpen = 1;
            SharedPreferencesUtil.saveInt(this, Constants.msg_set, "isGuangboKOpen", 1);
        }
        if (Constants.isZixunKOpen == -1) {
            Constants.isZixunKOpen = 1;
            SharedPreferencesUtil.saveInt(this, Constants.msg_set, "isZixunKOpen", 1);
        }
        if (Constants.isDevWarnKOpen == -1) {
            Constants.isDevWarnKOpen = 1;
            SharedPreferencesUtil.saveInt(this, Constants.msg_set, "isDevWarnKOpen", 1);
        }
        if (Constants.isSysMsgKOpen == -1) {
            Constants.isSysMsgKOpen = 1;
            SharedPreferencesUtil.saveInt(this, Constants.msg_set, "isSysMsgKOpen", 1);
        }
        if (Constants.isOweTipOpen == -1) {
            Constants.isOweTipOpen = 1;
            SharedPreferencesUtil.saveInt(this, Constants.msg_set, "isOweTipOpen", 1);
        }
    }


    /**
     * Rounds toward zero, e.g. 5 dp at density 2.75 gives 13 px.
     */
    private int dp2px(int dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density);
    }


    /**
     * Shrinks each tab's top icon to 70% of its minimum size, e.g. 40×40 becomes 28×28. The
     * service tab is not in this list.
     */
    private void autoChangePic() {
        RadioButton rbs[] = {(RadioButton) findViewById(R.id.main_tab),
                (RadioButton) findViewById(R.id.notify_tab),
                (RadioButton) findViewById(R.id.charge_tab),
                (RadioButton) findViewById(R.id.me_tab)
        };

        for (int i = 0; i < rbs.length; i++) {
            Drawable[] drawables = rbs[i].getCompoundDrawables();
            Rect r = new Rect(0, 0, drawables[1].getMinimumWidth() * 7 / 10, drawables[1].getMinimumHeight() * 7 / 10);
            drawables[1].setBounds(r);
            rbs[i].setCompoundDrawables(null, drawables[1], null, null);
        }


    }

    /**
     * -----------------底部菜单栏按钮的点击事件----------------------
     */

    private void init() {
        JPushInterface.setDebugMode(false);//TODO 正常发布时，需要设置false
        JPushInterface.init(getApplicationContext());
        registerMessageReceiver();
    }

    /**
     * An empty registration id means JPush is not ready yet, so unread messages are fetched
     * directly instead of registering.
     */
    private void getRegID() {
        String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        if (!registrationID.isEmpty()) {
            log("极光推送RegId：" + registrationID);
            mPresenter.registerGiguang(registrationID);
        } else {
            mPresenter.getNotReadMessages();
        }
    }

    /**
     * 图片处理点击
     */
    private void cleanerPicClicked() {
    }

    /**
     * 极光推送
     */
    public static boolean isForeground;
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "cn.jiguang.demo.jpush.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";


    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (!ExampleUtil.isEmpty(extras)) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                    setCostomMsg(showMsg.toString());


                }
            } catch (Exception e) {
            }
        }
    }

    private void setCostomMsg(String msg) {
        log("极光推送消息：" + msg);
    }


    /**
     * The badge and the stored count grow by one for each push, and receipt is reported with the
     * message id. A title with "分享了设备" means shared devices changed, so the list is fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventJiguang(GiguangMessageEvent giguangMessageEvent) {
        int msgNum = mPresenter.getMsgNum();
        MainRadioButton notifyTab = findViewById(R.id.notify_tab);
        notifyTab.setmNum(msgNum + 1);
        mPresenter.saveMsgNum(msgNum + 1);
        mPresenter.resposeServer(giguangMessageEvent.getId());
        String title = giguangMessageEvent.getTiltle();
        if (title.contains("分享了设备")) {
            getUserWatermeterDevices();
        }
        requestPermissions_Notification(giguangMessageEvent);


    }

    /**
     * With notifications turned off the user is asked to open settings instead.
     */
    private void showNotification_(GiguangMessageEvent giguangMessageEvent) {
        if (isNotificationOpen()) showNotification(giguangMessageEvent);
        else {
            ColorConfirmDialog.newInstance(false)
                    .setMargin(30)
                    .setOutCancel(false)
                    .setTitle("提示")
                    .setMsg("您收到了新的系统消息通知，是否打开通知权限，以正常接收通知提醒？")
                    .setOkButtonName("去开启")
                    .setOkButtonColor(Color.BLUE)
                    .setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToSetting();
                        }
                    })
                    .setCanceButtonVisible(true)
                    .setCanceButtonName("暂不开启")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show(getSupportFragmentManager());
        }
    }

    private boolean isNotificationOpen() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(getApplicationContext());
        return manager.areNotificationsEnabled();
    }


    /**
     * The branch by API level decides which extras the app notification settings screen reads;
     * below API 21 the app details screen is opened.
     */
    private void goToSetting() {
        // 直接跳转到应用通知设置的代码
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //这种方案适用于 API 26, 即8.0（含8.0）以上可以用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //这种方案适用于 API21——25，即 5.0——7.1 之间的版本可以使用
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            // 其他都跳到应用详情
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    private void showNotification(GiguangMessageEvent giguangMessageEvent) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("push_msg", "通知", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
            builder.setChannelId("push_msg");
        }
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle(giguangMessageEvent.getTiltle());
        builder.setContentText(giguangMessageEvent.getMsg());
        builder.setWhen(System.currentTimeMillis());
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        // A fixed id of 124 makes each new push replace the previous notification instead of
        // adding another.
        manager.notify(124, builder.build());


    }

    /**
     * Below API 33 no runtime permission exists for posting notifications. From 33 a missing grant
     * is requested, but this message is not shown even when the request succeeds.
     */
    private void requestPermissions_Notification(GiguangMessageEvent giguangMessageEvent) {
        if (Build.VERSION.SDK_INT < 33) {
            showNotification_(giguangMessageEvent);
        } else {
            // 检查是否有通知权限
            if (XXPermissions.isGranted(this, Permission.POST_NOTIFICATIONS)) {
                Log.i(TAG, "已获取权限");
                showNotification_(giguangMessageEvent);
            } else {
                XXPermissions.with(this)
                        .permission(Permission.POST_NOTIFICATIONS)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                } else {
                                    ToastUtil.showLong("您拒绝了通知权限，可在『设置』中打开");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                                }
                                ToastUtil.showLong("您拒绝了通知权限，可在『设置』中打开");
                            }
                        });
            }
        }
    }


    /**
     * 我的点击
     */
    private void metabClicked() {
        setMainpageBarBar5();
    }

    /**
     * 消息通知点击
     */
    private void notifytabClicked() {
        setMyTitleBar6("blue", false, "", null, "通知", false, "", null, false, null);
    }

    /**
     * 服务点击
     */
    private void serviceClicked() {
        setMainpageBarBar5();
    }

    /**
     * 充值点击
     */
    private void chargetabClicked() {
        setMyTitleBar6("white", false, "", null, "充值", true, "充值记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle b = new Bundle();
                b.putString("backName", "充值");
                readyGo(PayHistoryActivity.class, b);
            }
        }, false, null);
    }

    /**
     * 首页点击
     */
    private void maintabClicked() {
        setMainpageBarBar5();
    }


    private long mExitTime = 0;

    /**
     * Only a first key-down counts, so holding back does not exit. A second press within 2000 ms
     * finishes the app; otherwise a hint shows and the timer restarts.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.show(getString(R.string.click_again));
                mExitTime = System.currentTimeMillis();
            } else {
                CmshApp.getInstance().finishActivity();

                finish();

            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 检测权限
     */
    private static boolean isHasSDPermissions = false;
    final int REQUEST_WRITE = 1;


    private static void initCrashLog() {
        FileUtil.clearcrashLogFile(ContextUtil.context);
    }


    /**
     * Only the version check runs here; the storage permission requests below are not called from
     * it.
     */
    private void requestPermissions_STORAGE() {
        getNewVersion();
    }

    private void requestStorage_over33() {
        // 检查是否有存储权限
        if (XXPermissions.isGranted(this, Permission.READ_MEDIA_IMAGES)) {
            Log.i(TAG, "已获取权限");
            isHasSDPermissions = true;
            getNewVersion();
        } else {
            //判断权限是否被永久拒绝
            if (mPresenter.getModel().getPrivilegeResut(MainActivity.this, "SD") == 0) {
                ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
            } else {
                XXPermissions.with(this)
                        .permission(Permission.READ_MEDIA_IMAGES)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 1);
                                } else {
                                    ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
                                    mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 0);
                                } else {
                                    ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                                }
                            }
                        });
            }
        }
    }

    private void requestStorage_less33() {
        // 检查是否有存储权限
        if (XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE, Permission.READ_EXTERNAL_STORAGE, Permission.REQUEST_INSTALL_PACKAGES)) {
            Log.i(TAG, "已获取权限");
            isHasSDPermissions = true;
            getNewVersion();
        } else {
            //判断权限是否被永久拒绝
            if (mPresenter.getModel().getPrivilegeResut(MainActivity.this, "SD") == 0) {
                ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
            } else {
                XXPermissions.with(this)
                        .permission(Permission.WRITE_EXTERNAL_STORAGE)
                        .permission(Permission.READ_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 1);
                                } else {
                                    ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                                }
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    ToastUtil.showLong("您永久拒绝了存储权限，可在『权限管理』中打开");
                                    mPresenter.getModel().savePrivilegeResut(MainActivity.this, "SD", 0);
                                } else {
                                    ToastUtil.showLong("您拒绝了存储权限，可在『权限管理』中打开");
                                }
                            }
                        });
            }
        }
    }


    /**
     * Switches to the notify tab, with a back action in the title bar that returns to the me tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NullEvent nullEvent) {
        showFragment(notifyFragment);
        RadioButton notifyButton = findViewById(R.id.notify_tab);
        notifyButton.setChecked(true);
        setMyTitleBar6("blue", true, "我的", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(meFragment);
                RadioButton meButton = findViewById(R.id.me_tab);
                meButton.setChecked(true);
            }
        }, "通知", false, "", null, false, null);
    }

    /**
     * Sticky, so a ChargeEvent posted before registration is still delivered when registered in
     * onStart. Type 1 adds a coupon button on the left; type 2 shows the plain charge title; other
     * types keep the title bar as it is.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent2(ChargeEvent event) {
        showFragment(chargeFragment);
        RadioButton chargeButton = findViewById(R.id.charge_tab);
        chargeButton.setChecked(true);
        int type = event.getType();
        if (type == 1) {
            setMyTitleBar6("white", true, "优惠券", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("backName", "充值");
                    readyGo(CouponListActivity.class, b);
                }
            }, "充值", true, "充值记录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("backName", "充值");
                    readyGo(PayHistoryActivity.class, b);
                }
            }, false, null);
        } else if (type == 2) {
            setMyTitleBar6("white", false, "", null, "充值", true, "充值记录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("backName", "充值");
                    readyGo(PayHistoryActivity.class, b);
                }
            }, false, null);
        }

    }

    /**
     * The isRegistered check avoids registering twice when onStart runs again after the activity
     * was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (null != mMessageReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }


    /**
     * Runs on a background thread; turning off the network cache first makes the next device fetch
     * go to the server.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public
    void onUpdateWatermeterLocalDeviceListEvent(UpdateWatermeterLocalDeviceListEvent updateWatermeterLocalDeviceListEvent) {
        Log.d(TAG, "onUpdateWatermeterLocalDeviceListEvent");
        Constants.isGetDevListUseNetCache = false;
        getData();

    }

    /**
     * Pull-to-refresh clears the in-flight flag so the fetch starts even when one is still
     * running, then updates the notify badge from the stored count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public
    void onXiaLaRefreshEvent(XiaLaRefreshEvent xiaLaRefreshEvent) {
        Log.d(TAG, "onUpdateWatermeterLocalDeviceListEvent");
        Constants.isGetDevListUseNetCache = false;

        isGetData = false;
        getData();

        isForeground = true;
        MainRadioButton notifyTab = findViewById(R.id.notify_tab);
        notifyTab.setmNum(mPresenter.getMsgNum());

    }


    /**--------------------更新版本--------------------**/

    VersionDialogFragment dialogFragment;
    String dowlaodUrl;
    DownLoadManager downLoadManager;

    private void getNewVersion() {
        mPresenter.getNewestVersionGrey();
    }

    @Override
    public void getNewVesionSuccess(String link, String versionShortName, String versionDesc, Integer upWay) {
        // The link is kept in a field because the dialog's click handler and the permission
        // callbacks read it later.
        this.dowlaodUrl = link;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDownLoadDialog(versionShortName, versionDesc, upWay);
            }
        });
    }

    public void showDownLoadDialog(String versionShortName, String versionDesc, Integer needForceUpdate) {
        // Dismisses a dialog that is still visible so a repeated version response does not stack
        // two update dialogs.
        if (null != dialogFragment && dialogFragment.isVisible()) {
            dialogFragment.dismiss();
        }
        String title = versionShortName + "新版本发布啦";
        String content = "新版特性：" + versionDesc;
        dialogFragment = VersionDialogFragment.getInstance(title, content);
        // An upWay of 1 forces the update: the dialog cannot be cancelled and has no cancel
        // button. Unboxing a null upWay here throws.
        if (needForceUpdate == 1) {
            // 设置当前Dialog不可被取消
            dialogFragment.setCancelable(false);
            // 取消界面上的取消按钮
            dialogFragment.setIsEnforce(true);

        }
        dialogFragment.showDialog(getSupportFragmentManager(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogFragment.dismiss();
                // From API 26 sideloading needs the per-app install permission. With it the
                // download starts at once; if permanently denied the settings screen is opened;
                // otherwise a request is made and the download starts only when all is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (!isHasInstallPermissionWithO(mContext)) {
                        String[] permissions = new String[]{Permission.REQUEST_INSTALL_PACKAGES};
                        boolean permanentDenied = XXPermissions.isPermanentDenied(MainActivity.this, permissions);
                        //判断该权限是否是永久拒绝的方式
                        if (permanentDenied) {
                            //跳转到设置页，指导用户打开安装权限
                            Log.i(TAG, "永久拒绝");
                            startInstallPermissionSettingActivity(mContext);
                            ToastUtil.showLong("找到『悦享家园』，然后打开");

                        } else {//该权限不是永久拒绝的
                            ToastUtil.showLong("找到『悦享家园』，然后打开");
                            XXPermissions.with(MainActivity.this)
                                    .permission(Permission.REQUEST_INSTALL_PACKAGES)
                                    .request(new OnPermissionCallback() {
                                        @Override
                                        public void onGranted(List<String> permissions, boolean all) {
                                            if (all) {
                                                startLoadApk(dowlaodUrl);
                                            } else {
                                                ToastUtil.showLong("您拒绝了安装权限，应用升级暂不可用");
                                            }
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean never) {
                                            ToastUtil.showLong("您拒绝了安装权限，应用升级暂不可用");
                                            if (never) {
                                                XXPermissions.startPermissionActivity(MainActivity.this, permissions);
                                                ToastUtil.showLong("找到『悦享家园』，然后打开");
                                            }

                                        }
                                    });
                        }

                    } else {
                        startLoadApk(dowlaodUrl);
                    }
                } else {
                    startLoadApk(dowlaodUrl);
                }


            }
        });

    }

    private final int GET_UNKNOWN_APP_SOURCES = 136;

    private void startInstallPermissionSettingActivity(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE_APP_INSTALL);
    }

    private final int REQUEST_CODE_APP_INSTALL = 188;

    private boolean isHasInstallPermissionWithO(Context context) {
        if (context == null) {
            return false;
        }

        return context.getPackageManager().canRequestPackageInstalls();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Coming back from the unknown-sources settings screen restarts the version check, so the
        // install-permission test runs again on the new state.
        if (requestCode == REQUEST_CODE_APP_INSTALL) {
            //再次执行安装流程，包含权限判等
            getNewVersion();
        }

    }

    /**
     * The progress dialog must be built before parseURL2GetType, because parseType posts
     * progressDialog.show() for a recognised file name.
     */
    public void startLoadApk(String url) {
        initProgressDialog();
        downLoadManager = new DownLoadManager(this);
        parseURL2GetType(url);
        String file;
        // The type picks the file name under the app's external files directory; for an unknown
        // type the directory path itself is passed to the download.
        if (1 == type) file = "/update.apk";
        else if (2 == type) file = "/patch_signed_7zip.apk";
        else file = "";
        String sdCardDir = mContext.getExternalFilesDir("").getAbsolutePath();
        apkFilePath = sdCardDir + file;
        downLoadManager.setUpdateLoad(url, apkFilePath, this);
    }

    String apkFilePath = "";
    int type = -1; // -1:未知 1:全量apk 2:补丁apk
    String fileName;

    /**
     * 解析url，获取它的类型
     */
    void parseURL2GetType(String url) {
        type = -1;
        if (StringUtil.isEmpty(url)) return;
        String[] split = url.split("/");
        // Takes the part after the last '/', e.g. "a/b/Cmsh_2.apk" gives "Cmsh_2.apk"; a url
        // ending in '/' gives the last non-empty segment because split drops trailing empty
        // strings.
        fileName = split[split.length - 1];// 如果有层级，get最后一个名字
        type = parseType(fileName);
    }

    /**
     * 根据名字，获取类型
     */
    int parseType(String fileName) {
        int t = -1;
        if (fileName.startsWith("Cmsh")) {
            t = 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        } else if (fileName.startsWith("Patch")) {
            t = 2;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
        }
        return t;
    }

    @Override
    public void onLoadStart() {
        Log.e("update", getString(R.string.startDownload));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
            }
        });
    }

    @Override
    public void onLoadProgress(final int progress) {
        Log.e("update", "正在下载，progress:" + progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.setProgress(progress);
            }
        });
    }

    @Override
    public void onLoadSuccess(final File file) {
        Log.e("update", "下载完成");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(getString(R.string.downloadFinish));
                // 1.安装apk
                if (1 == type) installApk(file);
            }
        });
    }

    @Override
    public void onLoadFail() {
        Log.e("update", getString(R.string.downloadFial));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                showToast(getString(R.string.downloadFial));
            }
        });
    }

    @Override
    public void onCancelled() {
        Log.e("update", "下载已取消/已完成");

    }

    private ProgressDialog progressDialog;

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.downloadUpdate));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The negative button cancels the download through the DownLoadManager created in the same
        // startLoadApk call.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.cancelDownload), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadManager.cancleDownLoad();
                    }
                });
    }

    private boolean isInstall = false;

    /**
     * The update report is sent first and the install starts from its callback whatever the
     * response code; if building or sending the report throws, the install runs straight away so
     * it never depends on the report.
     */
    private void installApk(File apkfile) {

        try {
            String userName = mPresenter.getUserName();
            String parmString = DataCollectNetUtil.getUpdateParmString(userName);
            DataCollectNetUtil.sendPostExternalWithCallBack("更新", URLEnumCollect.update.getUrl(), parmString, new OKHttpCallBack() {
                @Override
                public void httpPostReselt(int code, String message) {
                    log("code==" + code + " ,resonse==" + message);
                    installApk__(apkfile);
                }
            });

        } catch (Exception e) {
            installApk__(apkfile);
        }


    }

    /**
     * Guarded by isInstall so a second success or callback cannot launch the installer twice; the
     * flag is set only after the signature check passes, so a rejected file leaves a later attempt
     * possible.
     */
    private void installApk__(File apkfile) {

        if (isInstall) return;
        // Installs from apkFilePath, the path chosen in startLoadApk, not from the File handed in
        // by the download callback.
        File apkFile = new File(apkFilePath);
        if (!isSameSignedPackage(apkFile)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast(getString(R.string.downloadFial));
                }
            });
            return;
        }
        isInstall = true;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) { // 判读版本是否在7.0以上
            Uri apkUri_ = FileProvider.getUriForFile(mContext, "com.evnotro.provider", apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.setDataAndType(apkUri_, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile),
                    "application/vnd.android.package-archive");
        }
        startActivity(intent);

        // 延时杀掉进程
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Process.killProcess(Process.myPid());
            }
        }, 3000);

    }

    /**
     * Accepts the downloaded APK only if it declares this app's package name and its signing
     * certificates equal the installed ones; a missing archive, a different package, no signatures
     * or any exception all give false, so the install is skipped.
     */
    private boolean isSameSignedPackage(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !getPackageName().equals(archive.packageName)
                    || archive.signatures == null || archive.signatures.length == 0) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            return false;
        }
    }

    /**--------------------更新版本结束--------------------**/


    /**
     * 从网络获取可用的负载均衡服务器
     */
    private void getAvalableServerIPs() {

        mPresenter.getAvalableServerIPsNet(ClientLoadBalanceUtil.versionCode);
    }

    /**
     * The public key is asked for before the server list is stored. The list replaces the stored
     * rows and the global list only when it is not empty, and this runs off the UI thread; errors
     * are swallowed so a failed write keeps the old list.
     */
    @Override
    public void getAvalableServerIPsNetSuccess(List<ClientLoadBalance> clientLoadBalanceList) {
        mPresenter.getPubKey();
        ThreadUtils.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!ListUtil.isEmpty(clientLoadBalanceList)) {
                        List<ClientLoadBalance> list = clientLoadBalanceList;
                        ClientLoadBalanceDao clientLoadBalanceDao = new ClientLoadBalanceDao(MainActivity.this);
                        clientLoadBalanceDao.deleteAll();
                        clientLoadBalanceDao.insert(clientLoadBalanceList);
                        ClientLoadBalanceUtil.setGlobleAvalableServerIps(list);
                    }
                } catch (Exception e) {

                }
            }
        });

        if (Constants.isGreyVersion) {
            getIsGrey();
        }


    }


    private void getIsGrey() {
        mPresenter.getIsGrey();
    }

    /**
     * Only a non-grey user is told they lack access; the dialog lets them switch account or close
     * the app.
     */
    @Override
    public void getIsGreySuccess(boolean isGrey) {
        if (!isGrey) {
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    showCommonDialog();
                }
            });
        }
    }


    private void showCommonDialog() {
        ConfirmDialog.newInstance()
                .setMargin(30)
                .setOutCancel(false)
                .setTitle("系统提示")
                .setMsg("抱歉，您没有当前版本的使用权限！请联系平台管理员。")
                .setOkButtonName("切换账号")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readyGo(LoginActivity.class);
                    }
                })
                .setCanceButtonVisible(true)
                .setCanceButtonName("暂不使用")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        application.finishActivity();
                    }
                })
                .show(getSupportFragmentManager());
    }

    /**
     * Sticky, so a key request posted before this activity registers is still handled.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onNeedGetPubKey(NeedGetPubKeyEvent needGetPubKeyEvent) {
        mPresenter.getPubKey();
    }

}
