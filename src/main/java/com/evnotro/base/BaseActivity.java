/*
 * Base class for the app's screens. onCreate inflates the subclass layout, puts a blue and a white
 * title bar above it, styles the status bar through ImmersionBar, registers the activity with
 * CmshApp and attaches the presenter. It then calls the subclass hooks initView, setTitleBar and
 * getData in that order. Both title bars start hidden; setMyTitleBar3/4/6 show one and hide the
 * other, and setMainpageBarBar5 hides both. onDestroy undoes the presenter attachment and the
 * registration, and the remaining methods are helpers for starting activities, throttling clicks,
 * the shared loading dialog, toasts and the soft keyboard.
 */
package com.evnotro.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.evnotro.R;
import com.evnotro.baselibrary.custview.loadingview.LoadingView;
import com.evnotro.common.custview.titlebar.TitleBarBlue;
import com.evnotro.common.custview.titlebar.TitleBarWhite;
import com.evnotro.common.utils.AndroidBottomSoftBar;
import com.evnotro.common.utils.ToastUtil;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

/**
 * MVP中所有页面的基类
 * 主要功能:
 * ①:布局、Presenter的关联与解除
 * ②:状态栏(getStatusBarClolor: "blue"/"white"/"hide"/null)与标题栏(setMyTitleBar3/4/6)
 * ③:页面跳转、防快速点击、Loading、Toast、软键盘
 */
public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements IBaseView {
    /**
     * Same object as this; kept as a Context for helpers such as showLoadingView.
     */
    protected Context mContext;
    /**
     * Same value as Activity.RESULT_OK, which this constant hides for subclasses.
     */
    public static final int RESULT_OK = -1;
    private static final int FAST_CLICK_DELAY_TIME = 2000;  // 快速点击的间隔
    private static final int FAST_CLICK_DELAY_TIME2 = 1000;  // 快速点击的间隔
    private static final int FAST_CLICK_DELAY_TIME_Long = 5000;  // 快速点击的间隔(长)
    /**
     * Each throttle has its own timestamp, so isFastClick, isFastClick2 and isFastClick_Long never
     * block one another.
     */
    private long lastClickTime2 = 0;// 上一次点击的时间
    private long lastClickTime = 0;// 上一次点击的时间
    private long lastClickTime_Long = 0;// 上一次点击的时间(长)
    /**
     * Set in onCreate before any other step uses it, for registration and the navigation bar
     * check.
     */
    protected CmshApp application;
    /**
     * Null when getPresenter returns null; both uses in this class check for that.
     */
    protected P mPresenter;
    // 页面布局(getLayoutId)的根View
    protected View mRootView;

    /**
     * 输入框过滤器：不允许输入表情符号
     */
    protected InputFilter inputFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Walks by code point rather than by char, so a surrogate pair is tested once as a
            // whole. Returning "" drops the whole inserted text, ordinary characters in the same
            // paste included, while null keeps it unchanged. Example: pasting a letter followed by
            // an emoji above U+FFFF stops at the emoji (charCount 2), and nothing is inserted.
            for (int i = start; i < end; ) {
                int codePoint = Character.codePointAt(source, i);
                // OTHER_SYMBOL also matches symbols inside the basic plane, such as many dingbats,
                // so those are refused too.
                if (Character.isSupplementaryCodePoint(codePoint)
                        || Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                    ToastUtil.show("不支持输入表情");
                    return "";
                }
                i += Character.charCount(codePoint);
            }
            return null;
        }
    };

    // 标题栏：布局里有 title_bar_blue / title_bar_white 时用布局里的，否则加在页面内容的上方
    private TitleBarBlue titleBarBlue;
    private TitleBarWhite titleBarWhite;
    // 是否自动为底部虚拟导航栏留出空间
    private boolean isNeedAutoSetNavigationBar = true;

    /**
     * Layout resource that onCreate inflates as mRootView.
     */
    protected abstract int getLayoutId();

    protected abstract void initView();

    /**
     * May return null for a screen without a presenter; initPresenter then attaches nothing.
     */
    protected abstract P getPresenter();

    /**
     * 设置标题栏
     */
    protected abstract void setTitleBar();

    /**
     * 获取数据
     */
    protected abstract void getData();

    /**
     * 状态栏颜色: "blue"、"white"；"hide"隐藏状态栏且没有标题栏；null为沉浸式(内容延伸到状态栏下)
     */
    protected String getStatusBarClolor() {
        // Default is a white status bar with dark icons; any string other than null, "hide" and
        // "blue" has the same effect in initStatusBar.
        return "white";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        application = CmshApp.getInstance();
        // Runs before inflation so sp sizes in the layout already use the reset scale.
        initFontScale();
        mRootView = LayoutInflater.from(this).inflate(getLayoutId(), null);
        setContentView(mRootView);
        // Must follow setContentView, because it looks up and rearranges the content already under
        // android.R.id.content. It must also precede the subclass hooks, which may call
        // setMyTitleBar*.
        initTitleBars();
        // Reads getStatusBarClolor, so a subclass override decides the style before initView runs.
        initStatusBar();
        application.addActivity(this);
        // The presenter is attached before initView, so subclass setup code may call into
        // mPresenter right away.
        initPresenter();
        initView();
        setTitleBar();
        getData();
        if (isNeedAutoSetNavigationBar && application.isNavigationBarShow(getWindowManager())) {
            // The page root under android.R.id.content is padded, since ImmersionBar pads
            // android.R.id.content itself for the status bar.
            ViewGroup contentParent = findViewById(android.R.id.content);
            // Child 0 is the LinearLayout built by initTitleBars when the layout had no bar,
            // otherwise mRootView itself.
            AndroidBottomSoftBar.assistActivity(contentParent.getChildAt(0), this);
        }
    }

    /**
     * 页面内容之上放标题栏：蓝色、白色两种，默认都隐藏，由setMyTitleBar*显示其中一种
     */
    private void initTitleBars() {
        // Finding either bar in the inflated layout means the layout places its own bars, and
        // nothing is wrapped.
        titleBarBlue = findViewById(R.id.title_bar_blue);
        titleBarWhite = findViewById(R.id.title_bar_white);
        if (titleBarBlue != null || titleBarWhite != null) {
            // a layout holding one bar only never asks for the other: that one stays out of the page
            if (titleBarBlue == null) titleBarBlue = new TitleBarBlue(this);
            if (titleBarWhite == null) titleBarWhite = new TitleBarWhite(this);
            titleBarBlue.setVisibility(View.GONE);
            titleBarWhite.setVisibility(View.GONE);
            return;
        }
        // Otherwise the page root is taken out of android.R.id.content and wrapped in a vertical
        // LinearLayout holding the blue bar, the white bar, then the page.
        ViewGroup contentParent = findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBarBlue = new TitleBarBlue(this);
        // Ids are set so lookups by R.id.title_bar_blue / title_bar_white find these bars, as if
        // the layout had declared them.
        titleBarBlue.setId(R.id.title_bar_blue);
        titleBarBlue.setVisibility(View.GONE);
        titleBarWhite = new TitleBarWhite(this);
        titleBarWhite.setId(R.id.title_bar_white);
        titleBarWhite.setVisibility(View.GONE);
        root.addView(titleBarBlue, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(titleBarWhite, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (content != null) {
            // Height 0 with weight 1 lets the page take all the height left below the visible bar;
            // a GONE bar takes no space.
            root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        contentParent.addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 按getStatusBarClolor设置状态栏
     */
    private void initStatusBar() {
        String color = getStatusBarClolor();
        ImmersionBar bar = ImmersionBar.with(this);
        // null draws the content under a transparent status bar with dark icons and no
        // fitsSystemWindows padding, so the page must leave room itself.
        if (color == null) {
            bar.transparentStatusBar().statusBarDarkFont(true);
        } else if (color.equals("hide")) {
            bar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        } else if (color.equals("blue")) {
            // Blue uses the primary color with light icons; fitsSystemWindows keeps the content
            // below the status bar.
            bar.statusBarColor(R.color.colorPrimary).statusBarDarkFont(false).fitsSystemWindows(true);
        } else {
            bar.statusBarColorInt(Color.WHITE).statusBarDarkFont(true).fitsSystemWindows(true);
        }
        // None of the settings above take effect until init applies them.
        bar.init();
    }

    /**
     * 字体大小不随系统设置变化
     */
    private void initFontScale() {
        Configuration configuration = getResources().getConfiguration();
        // Changes the shared Configuration object in place, then pushes it to the base context's
        // resources.
        configuration.fontScale = (float) 1.0;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // With scaledDensity equal to density, 1 sp equals 1 dp; at density 3 a 14 sp text is 42
        // px whatever the system font size.
        metrics.scaledDensity = configuration.fontScale * metrics.density;
        getBaseContext().getResources().updateConfiguration(configuration, metrics);
    }

    public void initPresenter() {
        mPresenter = getPresenter();
        if (mPresenter != null) {
            // The presenter receives this activity as its IBaseView.
            mPresenter.attachView(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate in reverse: the presenter is detached, then the activity is dropped
        // from the app's list.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        application.removeActivity(this);
    }

    /*=============================== 标题栏 ===============================*/

    /**
     * 设置标题栏
     *
     * @param color         "blue"：蓝色标题栏，其他：白色标题栏
     * @param isShowLeft    是否显示左边返回
     * @param leftText      返回的文字(上一页的名称)
     * @param leftListener  返回的点击事件，null时关闭本页
     * @param title         标题
     * @param isShowRight   是否显示右边文字
     * @param rightText     右边文字
     * @param rightListener 右边文字的点击事件
     * @param isShowDot     是否显示右边"更多"图标(蓝色标题栏)
     * @param dotListener   "更多"图标的点击事件
     */
    protected void setMyTitleBar3(String color, boolean isShowLeft, String leftText, View.OnClickListener leftListener,
                                  String title, boolean isShowRight, String rightText, View.OnClickListener rightListener,
                                  boolean isShowDot, View.OnClickListener dotListener) {
        // Passes false/null for the date and add icons, so they are hidden and their listeners
        // cleared.
        setMyTitleBar4(color, isShowLeft, leftText, leftListener, title, isShowRight, rightText, rightListener,
                isShowDot, dotListener, false, null, false, null);
    }

    /**
     * 设置标题栏，比setMyTitleBar3多了右边的"日期"图标(蓝色标题栏)和"添加"图标(白色标题栏)
     *
     * @param isShowDate   是否显示"日期"图标
     * @param dateListener "日期"图标的点击事件
     * @param isShowAdd    是否显示"添加"图标
     * @param addListener  "添加"图标的点击事件
     */
    protected void setMyTitleBar4(String color, boolean isShowLeft, String leftText, View.OnClickListener leftListener,
                                  String title, boolean isShowRight, String rightText, View.OnClickListener rightListener,
                                  boolean isShowDot, View.OnClickListener dotListener,
                                  boolean isShowDate, View.OnClickListener dateListener,
                                  boolean isShowAdd, View.OnClickListener addListener) {
        // With no leftListener, back just finishes this activity; it is installed even when the
        // left part is hidden.
        View.OnClickListener back = leftListener != null ? leftListener : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // Anything but exactly "blue", null included, selects the white bar, and the other bar is
        // hidden. The blue branch uses the dot and date icons and ignores isShowAdd/addListener.
        if ("blue".equals(color)) {
            titleBarWhite.setVisibility(View.GONE);
            titleBarBlue.setVisibility(View.VISIBLE);
            if (isShowLeft) titleBarBlue.showLeft();
            else titleBarBlue.hideLeft();
            titleBarBlue.setLeftText(leftText);
            titleBarBlue.setLeftClick(back);
            titleBarBlue.setTitleText(title);
            if (isShowRight) titleBarBlue.showRight();
            else titleBarBlue.hideRight();
            titleBarBlue.setRightText(rightText);
            titleBarBlue.setRightClick(rightListener);
            if (isShowDot) titleBarBlue.showRightDot();
            else titleBarBlue.hideRightDot();
            titleBarBlue.setRightDotClick(dotListener);
            if (isShowDate) titleBarBlue.showRightDate();
            else titleBarBlue.hideRightDate();
            titleBarBlue.setRightDateClick(dateListener);
        } else {
            // The white branch uses the add icon and ignores the dot and date arguments.
            titleBarBlue.setVisibility(View.GONE);
            titleBarWhite.setVisibility(View.VISIBLE);
            if (isShowLeft) titleBarWhite.showLeft();
            else titleBarWhite.hideLeft();
            titleBarWhite.setLeftText(leftText);
            titleBarWhite.setLeftClick(back);
            titleBarWhite.setTitleText(title);
            titleBarWhite.setRightText(rightText);
            titleBarWhite.setRightClick(rightListener);
            titleBarWhite.setRightAddClick(addListener);
            // showRightAdd/hideRightAdd also hide the right text, so the text is set after them.
            if (isShowAdd) titleBarWhite.showRightAdd();
            else titleBarWhite.hideRightAdd();
            if (isShowRight) titleBarWhite.showRight();
            else titleBarWhite.hideRight();
        }
    }

    /**
     * 首页(主页面)各tab的标题栏，参数同setMyTitleBar3
     */
    protected void setMyTitleBar6(String color, boolean isShowLeft, String leftText, View.OnClickListener leftListener,
                                  String title, boolean isShowRight, String rightText, View.OnClickListener rightListener,
                                  boolean isShowDot, View.OnClickListener dotListener) {
        // Behaves exactly like setMyTitleBar3; it only delegates.
        setMyTitleBar3(color, isShowLeft, leftText, leftListener, title, isShowRight, rightText, rightListener,
                isShowDot, dotListener);
    }

    /**
     * 首页(主页面)中自带标题的tab：隐藏标题栏
     */
    protected void setMainpageBarBar5() {
        // The bars stay in the hierarchy, so a later setMyTitleBar* call can show one again.
        titleBarBlue.setVisibility(View.GONE);
        titleBarWhite.setVisibility(View.GONE);
    }

    /**
     * 蓝色标题栏右边文字的大小(sp)
     */
    protected void setBlueBarRightTextSize(float size) {
        // Affects only the blue bar's right text; the white bar is untouched.
        titleBarBlue.setRightTextSize(size);
    }

    /**
     * 是否自动为底部虚拟导航栏留出空间，需在getData()之前或之中设置
     */
    protected void setIsNeedAutoSetNavigationBar(boolean isNeed) {
        this.isNeedAutoSetNavigationBar = isNeed;
    }

    /*=============================== 页面跳转 ===============================*/

    public void readyGo(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    public void readyGo(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // A null bundle just starts the activity with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void readyGoThenKill(Class<? extends Activity> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        // finish is called only after startActivity has been issued from this still-running
        // activity.
        finish();
    }

    public void readyGoThenKill(Class<? extends Activity> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        // The result comes back in onActivityResult with this requestCode.
        startActivityForResult(intent, requestCode);
    }

    public void readyGoForResult(Class<? extends Activity> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /*=============================== 防快速点击 ===============================*/

    /**
     * 检验快速点击
     */
    protected boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Returns true when less than 2000 ms have passed since the last accepted click. A
        // rejected click does not move lastClickTime, so the window counts from the accepted one.
        // Example: accepted at t=10000, a click at t=11500 returns true, and one at t=12100
        // returns false and becomes the new reference. The first call returns false because
        // lastClickTime starts at 0.
        if (time - lastClickTime < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 检验快速点击
     */
    protected boolean isFastClick2() {
        long time = System.currentTimeMillis();
        // Same scheme as isFastClick, with a 1000 ms window and its own timestamp.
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
        long time = System.currentTimeMillis();
        // Same scheme, with a 5000 ms window.
        if (time - lastClickTime_Long < FAST_CLICK_DELAY_TIME_Long) {
            return true;
        }
        lastClickTime_Long = time;
        return false;
    }

    /*=============================== Loading、Toast、软键盘 ===============================*/

    protected void showLoadingView() {
        // Goes through the one shared LoadingView; a repeat call from this activity while it shows
        // only changes the message.
        LoadingView.getInstance().showLoading(mContext, null);
    }

    protected void showLoadingView(String msg) {
        LoadingView.getInstance().showLoading(mContext, msg);
    }

    /**
     * Hides whatever the shared dialog is showing, even when another activity opened it.
     */
    protected void hideLoadingView() {
        LoadingView.getInstance().hideLoading();
    }

    /**
     * 提示; 可在子线程调用(如轮询线程), 在主线程显示
     */
    protected void showToastView(final String msg) {
        // Runs at once when already on the main thread, and is posted to it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(msg);
            }
        });
    }

    protected void showToastViewLong(String msg) {
        // Calls ToastUtil directly on the caller's thread, unlike showToastView.
        ToastUtil.showLong(msg);
    }

    /**
     * 隐藏软键盘(当前有焦点的输入框)
     */
    protected void hideInputKeybord() {
        // Needs a focused view for its window token; with no focus it does nothing, a case
        // hideInputKeybord2 covers.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // HIDE_NOT_ALWAYS leaves a keyboard that was opened with SHOW_FORCED on screen.
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 隐藏软键盘(按窗口，没有焦点输入框时也有效)
     */
    protected void hideInputKeybord2() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was opened; the decor view's token stands for
            // the whole window.
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 强制隐藏软键盘：焦点输入框失去焦点后按窗口隐藏
     */
    protected void hideInputKeyboardStrong() {
        View view = getCurrentFocus();
        if (view != null) {
            // Focus is cleared first, so the field no longer holds focus once the keyboard is
            // hidden.
            view.clearFocus();
        }
        hideInputKeybord2();
    }

    /**
     * 强制隐藏软键盘：指定的输入框失去焦点后隐藏
     */
    protected void hideInputKeyboardStrong2(EditText editText) {
        // editText must not be null; its own window token is used even if it never had focus.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
