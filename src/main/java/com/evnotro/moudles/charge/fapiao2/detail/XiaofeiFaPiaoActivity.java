/*
 * Shows the detail of one monthly billing record received through the intent and drives its
 * invoice request through a presenter, keyed by fpqqlsh. Each refresh goes to the presenter, which
 * answers through the IXiaofeiFaPiaoView callbacks; these store the response in fields and post
 * view work with ThreadUtils.runInUIThread. updateShowStatus__ copies the status code, text and
 * error message into fields, then updateShowStatus maps the code to a text color, one of five
 * bottom button bars, whether the header row can be tapped, and sometimes a dialog. onResume
 * refreshes each time the screen comes to the front, and the tuipiao and delete success callbacks
 * refresh again.
 */
package com.evnotro.moudles.charge.fapiao2.detail;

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
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessSubVo;
import com.evnotro.moudles.charge.fapiao.dto.FPSuccessVo;
import com.evnotro.moudles.charge.fapiao.dto.FpqqlshTaxHead;
import com.evnotro.moudles.charge.fapiao.taitou.TaitouActivity;
import com.evnotro.moudles.charge.fapiao.taitou.dto.UserTaxHead;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean.MonthsTaxHistory;
import com.evnotro.moudles.charge.fapiao2.center.fragment.list.bean.TaxMonthBlueReqSubDTO;

import java.math.BigDecimal;
import java.util.List;

/**
 * Acts as the presenter's view, so the fields below hold both the bound widgets and the last
 * server state that the click handlers read back.
 */
public class XiaofeiFaPiaoActivity extends BaseActivity<XiaofeiFaPiaoPresent> implements IXiaofeiFaPiaoView {

    private static final String TAG = XiaofeiFaPiaoActivity.class.getSimpleName();


    TextView txt_item1_state;   // 状态

    RelativeLayout rl_item2;
    TextView txt_item2_content;
    TextView txt_item3_content;
    TextView txt_item4_content;
    TextView txt_item5_content;
    TextView txt_item6_content;
    TextView txt_item7_content;
    TextView txt_item44_content;
    TextView txt_item77_content;
    TextView txt_item88_content;
    TextView txt_item99_content;
    TextView txt_item1010_content;
    TextView txt_item2_right;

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

    /**
     * Starting status code; in updateShowStatus "-1" is grouped with "1", "6" and "7", which show
     * the apply bar and an editable header.
     */
    String statusCode = "-1";
    /**
     * Text put into txt_item1_state as-is; the server's status string replaces it on each refresh.
     */
    String status = "待申请";
    /**
     * Server error text, shown only in the failure dialog raised for status code "1".
     */
    String errMsg;

    /**
     * Starts empty so the email dialog can prefill it and place the cursor at its end before any
     * header has loaded; both header callbacks and a sent email overwrite it.
     */
    String userEmail = "";

    /**
     * Gate for the header row click; updateShowStatus sets it true only for codes -1, 1, 6 and 7
     * and false for 2 to 5.
     */
    boolean isHeadCanClick=false;

    @Override
    protected XiaofeiFaPiaoPresent getPresenter() {
        // The presenter gets this activity as its view, so its results come back through the
        // callback methods below.
        return new XiaofeiFaPiaoPresent(this);
    }


    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "开票记录", null, "发票详情", false, "", null, false, null);
    }

    private void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_watermeter_koufeihistrory_tax_detail_activity;
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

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

        // addListener runs before the last five lookups; this holds because the listeners only
        // touch the header row and buttons bound above, while the last five views are used only by
        // updateShowStatus.
        addListener();

        txt_item44_content = (TextView) findViewById(R.id.txt_item44_content);

        txt_item77_content = (TextView) findViewById(R.id.txt_item77_content);

        txt_item88_content = (TextView) findViewById(R.id.txt_item88_content);

        txt_item99_content = (TextView) findViewById(R.id.txt_item99_content);

        txt_item1010_content = (TextView) findViewById(R.id.txt_item1010_content);

    }

    @Override
    protected void getData() {

        // Only reads the intent here; the status itself is first loaded by refreshStatus in
        // onResume.
        getIntentData2();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing here covers both the first display and every return, for example from
        // TaitouActivity after the header was changed.
        refreshStatus();
    }

    private void getIntentData2() {

        // Returning early leaves monthsTaxHistory and fpqqlsh null, so refreshStatus sends nothing
        // and kaipiao stops with its error toast.
        if (getIntent() == null) return;

        Bundle bundle = getIntent().getExtras();

        if (bundle == null) return;

        // The key must match the one the opening screen used when it put the record into the
        // extras.
        monthsTaxHistory = (MonthsTaxHistory) bundle.getSerializable("monthsTaxHistory");

        // fpqqlsh is the key that every presenter call on this screen sends.
        fpqqlsh = monthsTaxHistory.getFpqqlsh();


    }

    private void addListener() {

        rl_item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each handler in addListener starts with the same isFastClick guard and only
                // toasts when the user taps too fast.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // The header can only be changed while the status is one that allows a new
                // application.
                if (!isHeadCanClick)return;

                // Marks that the user went to edit the header, so the next refresh will not load
                // the header stored for this request over the user's choice.
                isSetedTaitou=true;


                Bundle bundle = new Bundle();
                // Passes the current userTaxHead, which is still null if getUsrTaxHeadSuccess has
                // not run yet.
                bundle.putSerializable("taitou", userTaxHead);
                bundle.putString("backName", "发票详情");

                readyGo(TaitouActivity.class, bundle);

            }
        });

        btn_submit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                kaipiao();
            }
        });

        btn_submit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // Button of the bar shown for status code "2"; it only re-reads the status.
                refreshStatus();
            }
        });

        btn_submit7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // Button of the bar shown for status code "5"; like btn_submit2 it only re-reads
                // the status.
                refreshStatus();
            }
        });

        btn_submit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }


                // fpSuccessVo is whatever the last refreshStatusSuccess delivered, so this stays
                // null until a refresh has answered.
                if (fpSuccessVo==null){
                    showToast(" 获取发票信息失败!");
                    return;
                }


                FPSuccessSubVo fpSuccessSubVo = fpSuccessVo.getData();
                String shareurl = fpSuccessSubVo.getShareurl();
                String sharecode = fpSuccessSubVo.getSharecode();


                // Declared final so the OK listener can read it; the web page opens only after the
                // user confirms the dialog that shows the share code.
                final Bundle bundle = new Bundle();
                bundle.putString("title", "发票下载");
                bundle.putString("htmlUrl", shareurl);
                bundle.putString("backName", "");
                bundle.putBoolean("isShare", false);


                // Only the OK button is shown and tapping outside does not close the dialog, so
                // the user must acknowledge the code.
                ConfirmDialog.newInstance()
                        .setMargin(30)
                        .setOutCancel(false)
                        .setTitle("下载提示")
                        .setMsg("即将跳转到发票下载平台\n\n提取码： "+sharecode+"\n")
                        .setOkButtonName("确定")
                        .setOkButtonLisenner(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                readyGo(AgentWebActivity.class,bundle);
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
            public void onClick(View view) {

                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("邮箱地址");
                View view1 = View.inflate(mContext, R.layout.dialog_edit_email, null);
                final EditText email_address = view1.findViewById(R.id.email_address);
                // Prefills the last known email and moves the cursor to its end.
                email_address.setText(userEmail);
                email_address.setSelection(userEmail.length());

                builder.setView(view1);
                builder.setPositiveButton("发送邮件", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String email = getEditTextContent(email_address);
                        // An empty entry sends nothing; the dialog is closed either way, and a
                        // sent address becomes the prefill next time.
                        if (!StringUtil.isEmpty(email)) {
                            userEmail=email;
                            resendEmail(fpqqlsh, email);
                        }
                        dialog.cancel();
                    }
                });
                builder.show();

            }
        });

        btn_submit5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }

                // Asks for confirmation first; tuipiao runs only from the OK button, and the
                // cancel button just closes the dialog.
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
            public void onClick(View view) {

                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                // Button of the bar shown for status code "3"; deletedFailRequestSuccess then
                // refreshes the status.
                deleteRequest();
            }
        });

    }

    private void deleteRequest() {
        // Thin wrapper; deletedFailRequestSuccess below refreshes the status afterwards.
        mPresenter.deleteRequest(fpqqlsh);
    }

    private void tuipiao() {
        // Thin wrapper; tuipiaoSuccess below refreshes the status afterwards.
        mPresenter.tuipiao(fpqqlsh);
    }

    private void resendEmail(String fpqqlsh, String email) {
        mPresenter.resendEmail(fpqqlsh, email);
    }


    /**
     * Checks run in order: the record from the intent must exist, then a header must be loaded,
     * before the record's values go to the presenter.
     */
    private void kaipiao() {

        if (monthsTaxHistory==null){
            showToast("订单信息错误，暂时无法开票");
            return;
        }

        if (userTaxHead==null){
            showToast("请先设置发票抬头");
            // Shakes the header row so the user sees where the missing header is set.
            ViewShake(rl_item2);
            return;
        }

        String serieNo= StringUtil.parseStr(monthsTaxHistory.getSerieNo());
        String deviceName= StringUtil.parseStr(monthsTaxHistory.getDeviceName());
        String monthsData= StringUtil.parseStr(monthsTaxHistory.getMonthsData());
        // Converts the fee to an int in hundredths, truncating: 12.345 becomes 1234.5 and intValue
        // gives 1234.
        int totalFee = monthsTaxHistory.getTotalFee().multiply(new BigDecimal("100")).intValue();

        mPresenter.kaipiao(serieNo,deviceName,monthsData,totalFee);
    }

    private void refreshStatus() {
        // Without a fpqqlsh there is nothing to look up, so no request is sent and the views keep
        // their current state.
        if (!StringUtil.isEmpty(fpqqlsh)) {
            mPresenter.refreshStatus(fpqqlsh);
        }
    }

    private void updateShowStatus() {

        txt_item1_state.setText(status);

        // "-1" gets its color here because the chain below has no branch for it; any code outside
        // -1 to 7 keeps the previous color.
        if (statusCode.equals("-1")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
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
        } else if (statusCode.equals("7")) {
            txt_item1_state.setTextColor(getResources().getColor(R.color.text_yellow_deep));
        }


        // Picks one of the five bottom bars; "0" and unknown codes match no branch and leave every
        // bar as it was.
        if (statusCode.equals("-1")||statusCode.equals("1") || statusCode.equals("6") || statusCode.equals("7")) {
            ll_bottom_daishenqin.setVisibility(View.VISIBLE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("2")) {
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.VISIBLE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("3")) {
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.VISIBLE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("4")) {
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.VISIBLE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.GONE);
        } else if (statusCode.equals("5")) {
            ll_bottom_daishenqin.setVisibility(View.GONE);
            ll_bottom_kpz.setVisibility(View.GONE);
            ll_bottom_success.setVisibility(View.GONE);
            ll_bottom_fail.setVisibility(View.GONE);
            ll_bottom_tuipiaozhong.setVisibility(View.VISIBLE);
        }



        // For the codes that allow a new application, the header becomes tappable and the user's
        // current header is loaded to fill rows 2 to 4.
        if (statusCode.equals("-1") || statusCode.equals("1") || statusCode.equals("6") || statusCode.equals("7")) {
            txt_item2_right.setVisibility(View.VISIBLE);
            isHeadCanClick=true;
            getUserTaxHead();

        } else if (statusCode.equals("2")) {
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick=false;
        } else if (statusCode.equals("3")) {
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick=false;
        } else if (statusCode.equals("4")) {
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick=false;
        } else if (statusCode.equals("5")) {
            txt_item2_right.setVisibility(View.INVISIBLE);
            isHeadCanClick=false;
        }

        // This dialog appears on every refresh that returns code "1", so also each time the screen
        // resumes in that state.
        if (statusCode.equals("1")) {
            ConfirmDialog.newInstance()
                    .setMargin(30)
                    .setOutCancel(false)
                    .setTitle("温馨提示")
                    .setMsg("抱歉，您的开票申请失败了。\n\n失败原因： "+errMsg+"\n\n请修改发票抬头信息后重新开票试试~")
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
        // Same as above for code "5": the waiting notice is shown on every refresh in that state.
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

        // Relabels the apply button for states that follow an earlier attempt; code "-1" keeps the
        // layout's label.
        if (statusCode.equals("1")||statusCode.equals("6") || statusCode.equals("7")) {
            btn_submit1.setText("重新开票");
            btn_submit1.setClickable(true);
        }


        // The record's own values are redrawn on every status update; they come from the intent,
        // not from the response.
        if (monthsTaxHistory!=null){
            txt_item44_content.setText(StringUtil.parseStr(monthsTaxHistory.getFpqqlsh()));
            txt_item77_content.setText(StringUtil.parseStr(monthsTaxHistory.getSerieNo()));
            txt_item88_content.setText(StringUtil.parseStr(monthsTaxHistory.getDeviceName()));
            // Rounds half up to two places (mode 4), then doubleValue drops trailing zeros: 12.345
            // shows as "¥ 12.35" and 12.50 as "¥ 12.5".
            txt_item99_content.setText("¥ "+monthsTaxHistory.getTotalFee().setScale(2,4).doubleValue());
            txt_item1010_content.setText(geneMonthsData(monthsTaxHistory.getMonthsData()));
        }
    }

    /**
     * Turns the JSON list of months into "year-month" pairs joined by "; "; empty input or an
     * empty parsed list gives "".
     */
    private String geneMonthsData(String monthsData) {

        if (StringUtil.isEmpty(monthsData))return "";

        String format="";
        List<TaxMonthBlueReqSubDTO> listTaxMonthBlueReqSubDTO = (List<TaxMonthBlueReqSubDTO>) GsonUtil.jsonStr2List(monthsData, TaxMonthBlueReqSubDTO.class);
        if (!ListUtil.isEmpty(listTaxMonthBlueReqSubDTO)){
            for (TaxMonthBlueReqSubDTO subDTO:listTaxMonthBlueReqSubDTO){
                // Every entry adds "Y-M; ", so two entries give "Y-1; Y-2; " before the trim
                // below.
                format+=subDTO.getTYear()+"-"+subDTO.getTMonth()+"; ";
            }
            // Cuts the trailing "; " only when the string is longer than five characters; "Y-1;
            // Y-2; " becomes "Y-1; Y-2".
            if (format.length()>5){
                format = format.substring(0,format.length()-2);
            }
        }



        return format;
    }


    private String getEditTextContent(EditText editText) {
        return StringUtil.parseStr(editText.getText().toString());
    }

    private String getTextContent(TextView textView) {
        return StringUtil.parseStr(textView.getText().toString());
    }

    String fpqqlsh;

    FpqqlshTaxHead fpqqlshTaxHead;

    /**
     * Loads the header stored with this request; called from updateShowStatus__ unless the user
     * just returned from editing the header.
     */
    private void getFpqqlshTaxHead(){
        if (StringUtil.isEmpty(fpqqlsh))return;

        mPresenter.getFpqqlshTaxHead(fpqqlsh);
    }

    @Override
    public void getFpqqlshTaxHeadSuccess(final FpqqlshTaxHead fpqqlshTaxHead) {
        // The field and userEmail are set on the calling thread right away; only the view changes
        // are posted to the UI thread.
        this.fpqqlshTaxHead=fpqqlshTaxHead;
        if (fpqqlshTaxHead != null) {
            userEmail = StringUtil.parseStr(fpqqlshTaxHead.getUserEmail());
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (fpqqlshTaxHead != null) {
                    txt_item2_content.setText(fpqqlshTaxHead.getGmfMc());
                    // "1" shows the personal label; any other value, including an empty one, shows
                    // the enterprise label.
                    if (StringUtil.parseStr(fpqqlshTaxHead.getTtType()).equals("1")) {
                        txt_item3_content.setText("个人");
                    } else {
                        txt_item3_content.setText("企业");
                    }
                    // Only "1" sets a type text; other values leave txt_item4_content unchanged.
                    if (StringUtil.parseStr(fpqqlshTaxHead.getFplx()).equals("1")) {
                        txt_item4_content.setText("增值税电子普通发票");
                    }
                }
            }
        });
    }

    private void getUserTaxHead() {


        // Its answer arrives in getUsrTaxHeadSuccess, which kaipiao depends on through
        // userTaxHead.
        mPresenter.getUserTaxHead();

    }

    @Override
    public void getUsrTaxHeadSuccess(final UserTaxHead userTaxHead) {
        // Writes the same rows and userEmail as getFpqqlshTaxHeadSuccess; when both are requested
        // in one refresh, the callback that runs last decides what is shown.
        this.userTaxHead = userTaxHead;
        if (userTaxHead != null) {
            userEmail = StringUtil.parseStr(userTaxHead.getUserEmail());
        }
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                if (userTaxHead != null) {
                    txt_item2_content.setText(userTaxHead.getGmfMc());
                    if (StringUtil.parseStr(userTaxHead.getTtType()).equals("1")) {
                        txt_item3_content.setText("个人");
                    } else {
                        txt_item3_content.setText("企业");
                    }
                    if (StringUtil.parseStr(userTaxHead.getFplx()).equals("1")) {
                        txt_item4_content.setText("增值税电子普通发票");
                    }
                }
            }
        });
    }

    /**
     * Set once from the intent; kaipiao and updateShowStatus read it.
     */
    MonthsTaxHistory monthsTaxHistory;

    /**
     * Null until getUsrTaxHeadSuccess runs with a header; kaipiao refuses to proceed while it is
     * null.
     */
    UserTaxHead userTaxHead;

    /**
     * Set by the header row click and cleared by the next updateShowStatus__, so it skips exactly
     * one load of the request's stored header.
     */
    boolean isSetedTaitou=false;


    @Override
    public void requestTaxSuccess() {
        // Disables the apply button, waits 2000 ms inside the posted task, then closes the screen.
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    btn_submit1.setClickable(false);
                    Thread.sleep(2000);
                    finish();
                } catch (InterruptedException e) {
                }
            }
        });
    }


    FPSuccessVo fpSuccessVo;

    @Override
    public void refreshStatusSuccess(final FPSuccessVo fpSuccessVo) {
        // Stored before posting so the download button can read the share data right after this
        // call.
        this.fpSuccessVo=fpSuccessVo;
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                updateShowStatus__(fpSuccessVo);
            }
        });
    }

    @Override
    public void tuipiaoSuccess() {
        // Re-reads the status so the screen moves to the state that follows tuipiao.
        refreshStatus();
    }

    @Override
    public void deletedFailRequestSuccess() {
        // Re-reads the status so the screen leaves the failure state after the delete.
        refreshStatus();
    }


    private void updateShowStatus__(FPSuccessVo fPSuccessVo) {
        if (fPSuccessVo != null) {
            // The three fields are set before updateShowStatus, which reads all of them.
            statusCode = StringUtil.parseStr(fPSuccessVo.getStatuscode());
            status = StringUtil.parseStr(fPSuccessVo.getStatus());
            errMsg = StringUtil.parseStr(fPSuccessVo.getErrmsg());



            updateShowStatus();

            // Without a data part the code, number and date rows keep their previous text.
            FPSuccessSubVo fPSuccessSubVo = fPSuccessVo.getData();
            if (fPSuccessSubVo != null) {

                String kprq = StringUtil.parseStr(fPSuccessSubVo.getKprq());
                String fpHm = StringUtil.parseStr(fPSuccessSubVo.getFpHm());
                String fpDm = StringUtil.parseStr(fPSuccessSubVo.getFpDm());

                txt_item5_content.setText(fpDm);

                txt_item6_content.setText(fpHm);

                txt_item7_content.setText(kprq);
            }


            // 刷新完状态后, 获取一下发票抬头信息
            if (!isSetedTaitou) {
                // Loads the header stored with this request unless the user has just returned from
                // editing the header.
                getFpqqlshTaxHead();
            } else {
                // Resets the flag so later refreshes load the stored header again.
                isSetedTaitou = false;
            }


        }

    }

    private void ViewShake(View view) {
        // Loads R.anim.edittext_shake each call; used by kaipiao to point at the header row.
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.edittext_shake);//加载动画资源文件
        view.startAnimation(shake); //给组件播放动画效果
    }


    @Override
    public void showLoading(String msg) {
        // Either branch forwards msg, null included, to the base class loading view.
        if (msg==null) {
            showLoadingView(msg);
        } else {
            showLoadingView(msg);
        }
    }


    @Override
    public void hideLoading() {
        hideLoadingView();
    }


    /**
     * Forwards presenter messages to the base class toast.
     */
    @Override
    public void showToast(String msg) {
        showToastView(msg);
    }

}
