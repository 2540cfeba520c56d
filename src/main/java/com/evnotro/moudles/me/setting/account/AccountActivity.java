/*
 * Account-and-security screen that shows the user name and any bound WeChat account, and offers
 * unbinding WeChat, switching account, logging out and cancelling the account. initView builds the
 * circular image options, draws the unbound state and wires the row listeners, and getData asks
 * the presenter for the WeChat binding. The presenter answers through the IAccountView callbacks,
 * which record the binding in isBindWx and the detail fields and redraw the WeChat row on the UI
 * thread. Unbinding, switching, logging out and cancelling each wait for OK in a ConfirmDialog,
 * and every cancel listener is empty.
 */
package com.evnotro.moudles.me.setting.account;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.me.setting.account.cancel.CancelActivity;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

/**
 * 类描述：账户与安全
 */

public class AccountActivity extends BaseActivity<AccountPresent> implements IAccountView{

    private static final String TAG="AccountActivity";

    RelativeLayout rl_Head;//微信头像
    ImageView wx_img_pic;//微信头像图片
    TextView txt_Wx_NickName;//微信名称

    RelativeLayout rl_item1;//切换账号
    Button btn_toggle;//切换账号

    RelativeLayout rl_item2;//退出登录
    Button btn_logout;//退出登录

    RelativeLayout rl_item3;//注销账号
    TextView txt_userName;//用户名

    @Override
    protected AccountPresent getPresenter() {
        return new AccountPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true,"设置",null,"账号与安全",false,"",null,false,null);
    }

    /**
     * Debug log under TAG, used to trace row taps.
     */
    private void log(String v){
        Log.d(TAG,v);
    }

    /**
     * initImageOptions runs before initShowWxInfo because a bound display passes imageOptions to
     * displayHeadImage; this first call draws the unbound state with an empty name and a hidden
     * picture.
     */
    @Override
    protected void initView() {
        rl_item1= (RelativeLayout) findViewById(R.id.rl_item1);
        rl_item2= (RelativeLayout) findViewById(R.id.rl_item2);
        rl_item3= (RelativeLayout) findViewById(R.id.rl_item3);
        rl_Head= (RelativeLayout) findViewById(R.id.rl_Head);
        btn_logout= (Button) findViewById(R.id.btn_logout);
        btn_toggle= (Button) findViewById(R.id.btn_toggle);
        txt_userName= (TextView) findViewById(R.id.txt_userName);
        // Concatenating with "" turns whatever getUsername returns into text.
        txt_userName.setText(""+mPresenter.getUsername());
        txt_Wx_NickName= (TextView) findViewById(R.id.txt_Wx_NickName);
        wx_img_pic= (ImageView) findViewById(R.id.wx_img_pic);
        initImageOptions();
        initShowWxInfo(false,null,null,null);
        addListener();
    }

    @Override
    protected void getData() {
        // Starts the WeChat binding query; a binding is reported back through getWxInfoSuccess,
        // the only place that sets isBindWx to true.
        mPresenter.getBindWxInfo();
    }

    private void addListener(){
        rl_Head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("解绑微信");
                // isBindWx picks the dialog. When bound, OK calls unBindWx with "1". When not
                // bound, an OK-only notice appears with the cancel button hidden and no action
                // behind OK.
                if(isBindWx){
                    ConfirmDialog.newInstance()
                            .setMargin(30).setOutCancel(true)
                            .setTitle("提示")
                            .setMsg("确定要解绑微信吗？")
                            .setOkButtonName("确定").setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mPresenter.unBindWx("1");
                        }
                    })
                            .setCanceButtonVisible(true).setCanceButtonName("取消").setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                            .show(getSupportFragmentManager());
                }else{
                    ConfirmDialog.newInstance()
                            .setMargin(30).setOutCancel(true)
                            .setTitle("提示")
                            .setMsg("当前账号未绑定微信")
                            .setOkButtonName("确定").setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                            .setCanceButtonVisible(false).setCanceButtonName("取消").setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                            .show(getSupportFragmentManager());
                }
            }
        });
        //切换账号
        rl_item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("切换账号");
                // Switching only opens LoginActivity; unlike logout, it neither clears local data
                // nor calls application.finishActivity.
                ConfirmDialog.newInstance()
                        .setMargin(30).setOutCancel(true)
                        .setTitle("提示")
                        .setMsg("确定要切换账号吗？")
                        .setOkButtonName("确定").setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readyGo(LoginActivity.class);
                    }
                })
                        .setCanceButtonVisible(true).setCanceButtonName("取消").setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show(getSupportFragmentManager());
            }
        });
        //退出登录
        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("退出登录");
                ConfirmDialog.newInstance()
                        .setMargin(30).setOutCancel(true)
                        .setTitle("提示")
                        .setMsg("确定要退出登录吗？")
                        .setOkButtonName("确定").setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Local data is cleared first, then application.finishActivity runs, and
                        // only then is LoginActivity opened.
                        mPresenter.clearLacalData();
                        application.finishActivity();
                        readyGo(LoginActivity.class);
                    }
                })
                        .setCanceButtonVisible(true).setCanceButtonName("取消").setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show(getSupportFragmentManager());
            }
        });
        //注销账号
        rl_item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning only leads on to CancelActivity; this screen sends no request for
                // the cancellation itself.
                ConfirmDialog.newInstance()
                        .setMargin(30).setOutCancel(true)
                        .setTitle("温馨提示")
                        .setMsg("注销账号后，您在创美生活平台产生的所有使用数据将被清除，且不可恢复，确定要删除吗？")
                        .setOkButtonName("确定").setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        readyGo(CancelActivity.class);
                    }
                })
                        .setCanceButtonVisible(true).setCanceButtonName("取消").setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show(getSupportFragmentManager());
            }
        });
    }

    /**
     * Status bar color name handed to the base class, matching the white title bar.
     */
    @Override
    protected String getStatusBarClolor() {
        return "white";
    }


    /**
     * Set true by getWxInfoSuccess and false by unbindWxSuccess; it decides which dialog a tap on
     * the WeChat row opens.
     */
    private boolean isBindWx=false;
    /**
     * Binding details copied from the latest getWxInfoSuccess call.
     */
    String platform;
    String uniqueCode;
    String headUrl;
    String nickName;
    ImageOptions imageOptions;
    @Override
    public void initShowWxInfo(final boolean isBind, final String uniqueCode, final String wx_nickName, final String wx_headUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isBind){
                    txt_Wx_NickName.setText(wx_nickName);
                    wx_img_pic.setVisibility(View.VISIBLE);
                    mPresenter.displayHeadImage(wx_img_pic, imageOptions, wx_headUrl);
                }else{
                    txt_Wx_NickName.setText("");
                    wx_img_pic.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void getWxInfoSuccess(String platform, String uniqueCode, String headUrl, String nickName) {
        this.platform=platform;
        this.uniqueCode=uniqueCode;
        this.headUrl=headUrl;
        this.nickName=nickName;
        isBindWx=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initShowWxInfo(true,uniqueCode,nickName,headUrl);
            }
        });
    }

    @Override
    public void unbindWxSuccess() {
        isBindWx=false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initShowWxInfo(false,null,null,null);
                ConfirmDialog.newInstance()
                        .setMargin(30).setOutCancel(true)
                        .setTitle("提示")
                        .setMsg("解绑成功")
                        .setOkButtonName("确定").setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .setCanceButtonVisible(false).setCanceButtonName("取消").setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void unbindWxFail(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initShowWxInfo(false,null,null,null);
                ConfirmDialog.newInstance()
                        .setMargin(30).setOutCancel(true)
                        .setTitle("提示")
                        .setMsg("解绑失败，"+msg)
                        .setOkButtonName("确定").setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .setCanceButtonVisible(false).setCanceButtonName("取消").setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                        .show(getSupportFragmentManager());
            }
        });
    }

    /**
     * The head image is sized at 20 dp square, for example 60 px on a density 3.0 screen, cropped
     * around the center and drawn as a circle.
     */
    private void initImageOptions(){
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(20), DensityUtil.dip2px(20))
                .setCircular(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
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
    public void showToast(String msg) {
        showToastView(msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_setting_account_activity;
    }
}
