/*
 * Shows one order's electronic invoice and moves it through its states. The order number and
 * amount come from the launching intent. Each resume asks the presenter for the order's latest
 * invoice request serial, and each answer redraws the screen from the status code. The serial,
 * status code, status text and error message are fields shared by all callbacks. Buttons start
 * presenter actions, and most success callbacks fetch the latest serial again. The isSetedTaitou
 * flag decides whether header details come from the stored request or from the user's latest
 * header.
 */
package com.evnotro.moudles.charge.fapiao;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.agentweb.AgentWebActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessSubVo;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessVo;
import com.evnotro.moudles.charge.fapiao.dto.FpqqlshTaxHead;
import com.evnotro.moudles.charge.fapiao.taitou.TaitouActivity;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;

/**
 * View half of a presenter pair: FaPiaoPresent is built in getPresenter, and results come back
 * through the IFaPiaoView callbacks below. Callbacks that touch views wrap that work in
 * ThreadUtils.runInUIThread rather than assume which thread they run on.
 */
public class FaPiaoActivity extends BaseActivity<FaPiaoPresent> implements IFaPiaoView {

    private static final String TAG = FaPiaoActivity.class.getSimpleName();

    TextView txt_item1_state;
    RelativeLayout rl_item2;
    TextView txt_item2_content;
    TextView txt_item3_content;
    TextView txt_item4_content;
    TextView txt_item5_content;
    TextView txt_item6_content;
    TextView txt_item7_content;
    LinearLayout ll_bottom_daishenqin;
    Button btn_submit1;
    LinearLayout ll_bottom_kpz;
    Button btn_submit2;
    LinearLayout ll_bottom_success;
    Button btn_submit3;
    Button btn_submit4;
    Button btn_submit5;
    LinearLayout ll_bottom_fail;
    Button btn_submit6;
    LinearLayout ll_bottom_tuipiaozhong;
    Button btn_submit7;
    TextView txt_item2_right;


    /**
     * Stays "" when the intent carries no order number; while empty, onResume makes no query and
     * kaipiao refuses with a toast.
     */
    String outTradeNo = "";
    /**
     * Bundle.getDouble yields 0.0 when the key is absent, so a missing amount is sent to the
     * presenter as 0.
     */
    Double orderMoney = 0d;


    /**
     * Null until getFpqqlshSuccess delivers one; refreshStatus and getFpqqlshTaxHead do nothing
     * while it is empty, but refund, delete and resend pass it on as it is.
     */
    String fpqqlsh; // 发票请求流水号 流水号
    /**
     * Compared as the strings "0" to "6" in updateShowStatus; any other code sets the status text
     * but leaves colour, panels and header tap state as they were.
     */
    String statusCode = "0"; // 状态值
    String status = "待申请"; // 状态值
    String errMsg;
    /**
     * Written only by refreshStatusSuccess; the download button reads the share URL and extraction
     * code from its data.
     */
    FPSuccessVo fpSuccessVo;

    /**
     * The user's latest header from getUsrTaxHeadSuccess; kaipiao refuses while it is null, and
     * the header row passes it to TaitouActivity.
     */
    UserTaxHead userTaxHead;

    FpqqlshTaxHead fpqqlshTaxHead;

    /**
     * Prefills the email dialog; overwritten by either header callback when a header is returned,
     * and by any non-empty address the user sends to.
     */
    String userEmail = "";

    /**
     * True only after updateShowStatus has drawn code "0", "1" or "6"; the header row ignores taps
     * otherwise.
     */
    boolean isHeadCanClick = false;


    @Override
    protected FaPiaoPresent getPresenter() {
        return new FaPiaoPresent(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.charge_fapiao_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "我的订单",
                null, "电子发票", false, "", null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Raised when the header editor is opened. On return, onResume fetches the serial again, and
     * getFpqqlshSuccess then skips the stored request header once so the user's new choice is not
     * replaced. After that skip it lowers the flag again.
     */
    boolean isSetedTaitou = false;

    @Override
    protected void initView() {
        txt_item1_state = (TextView) findViewById(R.id.txt_item1_state);
        rl_item2 = (RelativeLayout) findViewById(R.id.rl_item2);
        txt_item2_content = (TextView) findViewById(R.id.txt_item2_content);
        txt_item3_content = (TextView) findViewById(R.id.txt_item3_content);
        txt_item4_content = (TextView) findViewById(R.id.txt_item4_content);
        txt_item5_content = (TextView) findViewById(R.id.txt_item5_content);
        txt_item6_content = (TextView) findViewById(R.id.txt_item6_content);
        txt_item7_content = (TextView) findViewById(R.id.txt_item7_content);
        ll_bottom_daishenqin = (LinearLayout) findViewById(R.id.ll_bottom_daishenqin);
        btn_submit1 = (Button) findViewById(R.id.btn_submit1);
        ll_bottom_kpz = (LinearLayout) findViewById(R.id.ll_bottom_kpz);
        btn_submit2 = (Button) findViewById(R.id.btn_submit2);
        ll_bottom_success = (LinearLayout) findViewById(R.id.ll_bottom_success);
        btn_submit3 = (Button) findViewById(R.id.btn_submit3);
        btn_submit4 = (Button) findViewById(R.id.btn_submit4);
        btn_submit5 = (Button) findViewById(R.id.btn_submit5);
        ll_bottom_fail = (LinearLayout) findViewById(R.id.ll_bottom_fail);
        btn_submit6 = (Button) findViewById(R.id.btn_submit6);
        ll_bottom_tuipiaozhong = (LinearLayout) findViewById(R.id.ll_bottom_tuipiaozhong);
        btn_submit7 = (Button) findViewById(R.id.btn_submit7);
        txt_item2_right = (TextView) findViewById(R.id.txt_item2_right);

        // The listeners are set on the fields bound above, so this call must stay after the
        // findViewById calls.
        addListener();
    }


    @Override
    protected void getData() {
        // Only reads the intent here; the network query is made from onResume.
        getIntentData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the header editor or the download page,
        // so the screen follows whatever state the server now reports.
        if(!StringUtil.isEmpty(outTradeNo)){
            getLastFpqqlsh(outTradeNo);
        }
    }

    private void getIntentData() {
        // With no intent or no extras both fields keep their defaults, "" and 0.
        if (getIntent() == null) return;
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) return;

        outTradeNo = bundle.getString("outTradeNo");
        orderMoney = bundle.getDouble("orderMoney");
    }


    /**
     * @describe 监听事件
     */
    private void addListener() {
        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every click handler in this method starts by rejecting taps that
                // isFastClick_Long flags, with the same toast.
                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }

                if (!isHeadCanClick) return;
                // Set before leaving so the resume that follows returns keeps the header chosen in
                // the editor, as described at the field.
                isSetedTaitou = true;

                Bundle bundle = new Bundle();
                // The current header goes in as it is, possibly null, under the key "taitou".
                bundle.putSerializable("taitou", userTaxHead);
                bundle.putString("backName", "电子发票");
                readyGo(TaitouActivity.class, bundle);
            }
        });

        btn_submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }

                kaipiao();
            }
        });

        btn_submit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }

                // Same refresh as the refunding panel's button; it is a no-op until a serial is
                // known.
                refreshStatus();
            }
        });


        btn_submit7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }

                refreshStatus();
            }
        });

        btn_submit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }

                // Download needs a refresh result; in code "4" one is fetched automatically from
                // getFpqqlshTaxHeadSuccess, so this toast mostly appears before that answer
                // arrives.
                if (fpSuccessVo == null) {
                    showToast(" 获取发票信息失败!");
                    return;
                }
                // A reply whose data field is null shows the same error toast.
                FPSuccessSubVo data = fpSuccessVo.getData();
                if (data == null) {
                    showToast(" 获取发票信息失败!");
                    return;
                }
                final String shareurl = data.getShareurl();
                final String sharecode = data.getSharecode();

                final Bundle bundle = new Bundle();
                bundle.putString("title", "发票下载");
                bundle.putString("htmlUrl", shareurl);
                bundle.putString("backName", "");
                bundle.putBoolean("isShare", false);

                // Shows the extraction code first, because the download page opened by OK is a web
                // page at the share URL; the cancel button is hidden, so OK is the only way out.
                ConfirmDialog.newInstance()
                        .setMargin(30)
                        .setOutCancel(false)
                        .setTitle("下载提示")
                        .setMsg("即将跳转到发票下载平台" + "\n\n提取码： " + sharecode + "\n")
                        .setOkButtonName("确定")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(AgentWebActivity.class, bundle);
                            }
                        })
                        .setCanceButtonVisible(false)
                        .setCanceButtonName("取消")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show(getSupportFragmentManager());

            }
        });
        btn_submit4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }

                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("邮箱地址");

                //    设置我们自己定义的布局文件作为弹出框的Content
                View view = View.inflate(mContext, R.layout.dialog_edit_email, null);

                final EditText email_address = (EditText) view.findViewById(R.id.email_address);
                // The address last taken from a header or typed by the user is offered as the
                // default.
                email_address.setText(userEmail);
                // The cursor is placed at the end of the prefilled address; the success callbacks
                // store a missing address as "".
                email_address.setSelection(userEmail.length());

                builder.setView(view);

                builder.setPositiveButton("发送邮件", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String emailAddress = getEditTextContent(email_address);
                        // An empty entry sends nothing and keeps the old address; the dialog is
                        // closed in both cases.
                        if (!StringUtil.isEmpty(emailAddress)) {
                            userEmail = emailAddress;
                            resendEmail(fpqqlsh, emailAddress);

                        }
                        dialog.cancel();
                    }
                });

                builder.show();

            }
        });
        btn_submit5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }

                // The refund only starts from the OK button of this confirmation; tuipiaoSuccess
                // then reloads the latest serial so the panels change.
                ConfirmDialog.newInstance()
                        .setMargin(30)
                        .setOutCancel(false)
                        .setTitle("温馨提示")
                        .setMsg("发票退票后，将不可再下载，如果您后续需要继续开具发票，请您重新申请开票")
                        .setOkButtonName("确定退票")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                tuipiao();

                            }
                        })
                        .setCanceButtonVisible(true)
                        .setCanceButtonName("取消退票")
                        .setCancelButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        })
                        .show(getSupportFragmentManager());

            }
        });

        btn_submit6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isFastClick_Long()) {
                    showToast("操作太频繁啦~");
                    return ;
                }
                // Removes the failed request; deletedFailRequestSuccess then reloads the latest
                // serial to redraw the screen.
                deleteRequest();

            }
        });


    }


    private void deleteRequest() {
        mPresenter.deleteRequest(fpqqlsh);
    }

    private void tuipiao() {
        mPresenter.tuipiao(fpqqlsh);

    }

    private void resendEmail(String fpqqlsh, String email) {
        mPresenter.resendEmail(fpqqlsh, email);
    }


    /**
     * 1. 申请开票
     */
    private void kaipiao() {
        // Checks run in order: order number first, then header. A missing header shakes the header
        // row so the user sees where to tap.
        if (StringUtil.isEmpty(outTradeNo)) {
            showToast("订单信息错误，暂时无法开票");
            return;
        }
        if (userTaxHead == null) {
            showToast("请先设置发票抬头");
            ViewShake(rl_item2);
            return;
        }
        // The header is not passed here, only the order number and amount; on success the
        // presenter calls requestTaxSuccess.
        mPresenter.kaipiao(outTradeNo, orderMoney);
    }

    /**
     * 2. 根据请求流水号 刷新状态
     */
    private void refreshStatus() {
        // Without a serial there is no request on the server to query, so the tap does nothing.
        if(!StringUtil.isEmpty(fpqqlsh)){
            mPresenter.refreshStatus(fpqqlsh);
        }

    }

    /**
     * 3. 根据订单号 获取最近一次发票请求流水号
     */
    private void getLastFpqqlsh(String orderNo) {
        mPresenter.getFpqqlsh(orderNo);
    }


    /**
     * 4. 根据状态码 显示各个控件状态 刷新
     */
    private void updateShowStatus() {
        // Draws all status views from the shared fields, so it must run on the UI thread, as both
        // callers ensure. Each panel branch sets all five bottom panels, leaving exactly one
        // visible. For example, "3" shows only ll_bottom_fail with the delete button, "4" shows
        // the download, email and refund panel, and "0", "1" and "6" share the apply panel.
        txt_item1_state.setText(status);

        /////// 文本状态颜色
        if (statusCode.equals("0")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (statusCode.equals("1")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.red));
        } else if (statusCode.equals("2")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.green));
        } else if (statusCode.equals("3")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.red));
        } else if (statusCode.equals("4")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.red));
        } else if (statusCode.equals("5")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.text_yellow_deep));
        } else if (statusCode.equals("6")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.text_yellow_deep));
        }

        /////// 底部按钮状态
        if (statusCode.equals("0") || statusCode.equals("1") || statusCode.equals("6")) {
            //"未申请","申请不通过"
            ll_bottom_daishenqin.setVisibility(View.VISIBLE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("2")) {
            // "开票中"
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.VISIBLE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("3")) {
            // "开票失败"
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.VISIBLE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("4")) {
            // 开票成功
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.VISIBLE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("5")) {
            // "退票中",
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.VISIBLE);
        }


        /////// 发票抬头 选择是否可以编辑点击状态
        if (statusCode.equals("0") || statusCode.equals("1") || statusCode.equals("6")) {
            // "未申请"
            txt_item2_right.setVisibility(View.VISIBLE);
            // Only these three codes reopen the header row for editing; all other listed codes
            // hide the arrow and lock it.
            isHeadCanClick = true;
            // Asked again on every redraw in these states. getUsrTaxHeadSuccess writes the same
            // three text views as getFpqqlshTaxHeadSuccess, so whichever answer arrives later is
            // what shows.
            getUserTaxHead();

        } else if (statusCode.equals("2")) {
            // "开票中"
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick = false;
        } else if (statusCode.equals("3")) {
            // "开票失败"
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick = false;
        } else if (statusCode.equals("4")) {
            // 开票成功
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick = false;
        } else if (statusCode.equals("5")) {
            //"退票中",
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick = false;
        }

        // Shown on every redraw with code "1", so each resume or refresh in that state brings the
        // failure dialog back with the current errMsg.
        if (statusCode.equals("1")) {
            ConfirmDialog.newInstance()
                    .setMargin(30)
                    .setOutCancel(false)
                    .setTitle("温馨提示")
                    .setMsg("抱歉，您的开票申请失败了。\n\n失败原因： " + errMsg + "\n\n请修改发票抬头信息后重新开票试试~")
                    .setOkButtonName("知道了")
                    .setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCanceButtonVisible(false)
                    .setCanceButtonName("取消")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show(getSupportFragmentManager());

        }


        // Likewise shown on every redraw while code is "5"; the refunding panel's refresh button
        // is the way forward.
        if (statusCode.equals("5")) {
            ConfirmDialog.newInstance()
                    .setMargin(30)
                    .setOutCancel(false)
                    .setTitle("温馨提示")
                    .setMsg("您的发票正在退票中，此过程需要人工审核，请您耐心等待一段时间再刷新退票状态试试~")
                    .setOkButtonName("好的")
                    .setOkButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setCanceButtonVisible(false)
                    .setCanceButtonName("取消")
                    .setCancelButtonLisenner(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .show(getSupportFragmentManager());

        }


        // Re-enables the apply button that requestTaxSuccess disabled, and relabels it for a
        // second attempt.
        if (statusCode.equals("1") || statusCode.equals("6")) {
            // 开票不通过 / 已退票
            btn_submit1.setText("重新开票");
            btn_submit1.setClickable(true);
        }

    }


    private String getEditTextContent(EditText editText) {
        // Used to read the email dialog's input before the empty check.
        return StringUtil.parseStr(editText.getText().toString());
    }

    private String getTextContent(TextView textView) {
        return StringUtil.parseStr(textView.getText().toString());
    }

    /**
     * 功能：实现EditText文本显示抖动
     *
     * @param textView
     */
    private void ViewShake(View textView) {
        // 实现动画效果(抖动)
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);
        // Plays the edittext_shake animation on any view; kaipiao uses it on the header row.
        textView.startAnimation(shake);// 启动动画效果
    }

    /********
     * View 通知 区域
     ***************/
    @Override
    public void showLoading(String loadingTip) {

        if (loadingTip == null) {
            showLoadingView(loadingTip);
        } else {
            showLoadingView(loadingTip);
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
    public void getFpqqlshSuccess(String fpqqlsh, String statusCode, String status, String errMsg) {
        // Fields are stored before the redraw is posted, so the posted runnable reads the new
        // values.
        this.fpqqlsh = fpqqlsh;
        this.status = status;
        this.statusCode = statusCode;
        this.errMsg = errMsg;

        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                updateShowStatus();
            }
        });

        // 已经自己设置好了抬头 ， 不用再去获取发票请求流水号，进而获取对应的抬头 ！
        if(!isSetedTaitou){
            getFpqqlshTaxHead();
        }else{
            // Lowered here so only the first answer after leaving the editor skips the request
            // header.
            isSetedTaitou = false;
        }

    }


    /**
     * 用户自己重新设置了抬头之后， 再次去获取 发票抬头 就不太正确！
     */
    private void getFpqqlshTaxHead() {
        // Also guards the case where the order has no request yet and the serial came back empty.
        if (StringUtil.isEmpty(fpqqlsh)) return;
        mPresenter.getFpqqlshTaxHead(fpqqlsh);
    }


    @Override
    public void getFpqqlshTaxHeadSuccess(FpqqlshTaxHead fpqqlshTaxHead) {
        this.fpqqlshTaxHead = fpqqlshTaxHead;
        // The email is taken only when a header was returned.
        if (fpqqlshTaxHead != null) {
            this.userEmail = StringUtil.parseStr(fpqqlshTaxHead.getUserEmail());
        }

        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (fpqqlshTaxHead != null) {
                    txt_item2_content.setText(fpqqlshTaxHead.getGmfMc());
                    // Only "1" shows personal; any other type value is shown as enterprise.
                    if (StringUtil.parseStr(fpqqlshTaxHead.getTtType()).equals("1")) {
                        txt_item3_content.setText("个人");
                    } else {
                        txt_item3_content.setText("企业");
                    }

                    // For any type other than "1" the invoice type view keeps its previous text.
                    if (StringUtil.parseStr(fpqqlshTaxHead.getFplx()).equals("1")) {
                        txt_item4_content.setText("增值税电子普通发票");
                    }
                }
            }
        });

        // statusCode here is the value stored by getFpqqlshSuccess just before this request was
        // made.
        if (statusCode.equals("4")) {
            // 状态为已开票 那么我就主动去刷新一次发票的最新信息 。 否则你显示账号、号码、日期 是空的 。
            refreshStatus();
        }
    }

    /**
     * 获取 最近一次发票抬头
     */
    private void getUserTaxHead() {
        mPresenter.getUserTaxHead();
    }

    @Override
    public void getUsrTaxHeadSuccess(UserTaxHead usrTaxHead) {
        // Stored even when null, which makes kaipiao refuse until a header is set.
        this.userTaxHead = usrTaxHead;
        // Same as getFpqqlshTaxHeadSuccess: a null usrTaxHead leaves the email as it was.
        if (usrTaxHead != null) {
            this.userEmail = StringUtil.parseStr(usrTaxHead.getUserEmail());
        }

        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (usrTaxHead != null) {
                    txt_item2_content.setText(usrTaxHead.getGmfMc());
                    if (StringUtil.parseStr(usrTaxHead.getTtType()).equals("1")) {
                        txt_item3_content.setText("个人");
                    } else {
                        txt_item3_content.setText("企业");
                    }

                    if (StringUtil.parseStr(usrTaxHead.getFplx()).equals("1")) {
                        txt_item4_content.setText("增值税电子普通发票");
                    }
                }
            }
        });

    }

    @Override
    public void requestTaxSuccess() {
        // The waits are posted as delays of about 6 seconds in total (1000 + 5000 ms), so the
        // UI thread is not blocked while they pass.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // Disabled at once so a second tap cannot submit again while the new state is
                // loading.
                btn_submit1.setClickable(false);
                btn_submit1.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After one second the latest serial is fetched, which redraws the screen
                        // through getFpqqlshSuccess.
                        if(!StringUtil.isEmpty(outTradeNo)){
                            getLastFpqqlsh(outTradeNo);
                        }
                        // The refresh button then stays disabled for another five seconds, about
                        // six seconds after the request succeeded.
                        btn_submit2.setClickable(false);
                        btn_submit2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btn_submit2.setClickable(true);
                            }
                        }, 5000);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void refreshStatusSuccess(FPSuccessVo fpSuccessVo) {
        // Stored before the redraw is posted, so the download button can use it as soon as the
        // screen changes.
        this.fpSuccessVo = fpSuccessVo;
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                updateShowStatus__(fpSuccessVo);
            }
        });
    }

    @Override
    public void tuipiaoSuccess() {
        /**
         * 退票申请成功， 那么就获取 最近一条 最新订单状态
         */
        getLastFpqqlsh(outTradeNo);
    }

    @Override
    public void deletedFailRequestSuccess() {
        /**
         * 申请失败的信息 删除了
         */
        getLastFpqqlsh(outTradeNo);
    }

    private void updateShowStatus__(FPSuccessVo fpSuccessVo) {
        // Null results change nothing. Otherwise the three status fields are overwritten from the
        // refresh, while the serial is kept.
        if (fpSuccessVo != null) {
            String statuscode = fpSuccessVo.getStatuscode();
            statuscode = StringUtil.parseStr(statuscode);
            statusCode = statuscode;


            String status = fpSuccessVo.getStatus();
            status = StringUtil.parseStr(status);
            this.status = status;

            String errmsg = fpSuccessVo.getErrmsg();
            errmsg = StringUtil.parseStr(errmsg);
            this.errMsg = errmsg;

            // Must follow the three assignments above, since updateShowStatus reads only the
            // fields.
            updateShowStatus(); // 刷新状态

            /////////// 发票信息
            FPSuccessSubVo data = fpSuccessVo.getData();
            // When the result carries no data, the code, number and date views keep their previous
            // text.
            if (data != null) {
                String kprq = data.getKprq();
                kprq = StringUtil.parseStr(kprq);

                String fpHm = data.getFpHm();
                fpHm = StringUtil.parseStr(fpHm);

                String fpDm = data.getFpDm();
                fpDm = StringUtil.parseStr(fpDm);

                // Invoice code goes to item 5, number to item 6, and issue date to item 7.
                txt_item5_content.setText(fpDm);
                txt_item6_content.setText(fpHm);
                txt_item7_content.setText(kprq);
            }


        }
    }


}
