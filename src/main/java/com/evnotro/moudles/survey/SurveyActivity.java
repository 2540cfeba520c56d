/*
 * Runs a reward survey screen: it loads the current survey and its questions through the
 * presenter, shows them in a non-scrolling list, and lets the user share a webpage to WeChat.
 * Submitting requires a started share, four filled contact fields, a valid phone number and an
 * answer to every required question; the answers are gathered into answerDTOList and handed to the
 * presenter. After a successful submit, a pool thread polls the reward state every 1.5 seconds for
 * at most ten rounds. The state callbacks either open the success screen or show a message. The
 * flags isShareSuccess, isPaySuccess and isDestrory are shared by the click handlers, the WeChat
 * callback, the polling thread and onDestroy.
 */
package com.evnotro.moudles.survey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.list.BaseAdapter;
import com.evnotro.common.list.BaseItem;
import com.evnotro.common.list.ItemEvent;
import com.evnotro.common.utils.DoubleUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.RegExpUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.ThreadUtils;
import com.evnotro.common.utils.UiUtils;
import com.evnotro.moudles.survey.bean.AnswerDTO;
import com.evnotro.moudles.survey.bean.BaseInfo;
import com.evnotro.moudles.survey.bean.HongBaoState;
import com.evnotro.moudles.survey.bean.SurveyDTO;
import com.evnotro.moudles.survey.bean.SurveyQuestionDTO;
import com.evnotro.moudles.survey.bean.SurveyQuestionOptionDTO;
import com.evnotro.moudles.survey.bean.UserCuponStateDTO;
import com.evnotro.moudles.survey.item.SurveyItem;
import com.evnotro.moudles.survey.success.SurveySuccessActivity;
import com.evnotro.wxapi.WxUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class SurveyActivity extends BaseActivity<SurveyPresent> implements ISurveyView, IWXAPIEventHandler {
    /**
     * Filled by fillAndCheckbaseInfo and attached to every AnswerDTO, so all answers of one submit
     * point at this same object.
     */
    BaseInfo baseInfo = new BaseInfo();
    LinearLayout survey_ll;
    Button btn_submit;
    EditText edt_name;
    EditText edt_phone;
    EditText edt_xiaoqu;
    EditText edt_danyuan;
    private BaseAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private TextView txt_survey_title;

    private IWXAPI api;
    private BroadcastReceiver wxRefreshReceiver;
    /**
     * Rebuilt by checkFormData on each submit attempt; holds one answer per question, in adapter
     * order.
     */
    List<AnswerDTO> answerDTOList = new ArrayList<>();
    /**
     * Gate checked first on submit; set by share() once a request is sent, and by onResp on
     * ERR_OK.
     */
    private boolean isShareSuccess = false;

    /**
     * Handler for the title bar's "分享" action; it always shares to a WeChat chat, not the
     * timeline.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            shareWXSceneSession();
        }
    };

    @Override
    protected String getStatusBarClolor() {
        return "blue";
    }

    @Override
    protected SurveyPresent getPresenter() {
        return new SurveyPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.survey_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("blue", true, "", null, "有奖问卷", true, "分享", onClickListener, false,null);
    }

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Maps the WeChat result code to a toast; only ERR_OK changes state, while cancel, denial and
     * any other code just show their message.
     */
    @Override
    public void onResp(BaseResp resp) {
        String result = "";
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                isShareSuccess = true;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消分享";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "发送返回";
                break;
        }
        Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
    }

    /**
     * Picks the WeChat scene in share(): a chat session or the timeline.
     */
    public enum SHARE_TYPE {
        Type_WXSceneSession,
        Type_WXSceneTimeline,
    }

    private static final String TAG = "SurveyActivity";

    @Override
    protected void initView() {
        initRecyclerView();
        initBaseView();

        // Creates the API handle that share() sends through; it must exist before any share click.
        api = WXAPIFactory.createWXAPI(SurveyActivity.this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        // Re-registers the app whenever WeChat broadcasts its refresh action; the receiver is kept
        // in a field so onDestroy can unregister it.
        registerReceiver(wxRefreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    private void shareWXSceneSession() {
        SHARE_TYPE shareType = SHARE_TYPE.Type_WXSceneSession;
        share(shareType);
    }

    public void shareWXSceneTimeline() {
        SHARE_TYPE shareType = SHARE_TYPE.Type_WXSceneTimeline;
        share(shareType);
    }

    /**
     * Builds a webpage message with a fixed title, a description and a thumbnail made from the qr
     * mipmap, then sets the scene from shareType.
     */
    private void share(SHARE_TYPE shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "https://a.app.qq.com/o/simple.jsp?pkgname=com.evnotro";

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "蓝溪用水";
        msg.description = "蓝溪公司旗下纯净水水质监测和水费充值，聪明用水应用";

        msg.thumbData = WxUtil.bmpToByteArray(BitmapFactory.decodeResource(getResources(), R.mipmap.qr), true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = WxUtil.buildTransaction("webpage");
        req.message = msg;

        switch (shareType) {
            case Type_WXSceneSession:
                req.scene = SendMessageToWX.Req.WXSceneSession;
                break;
            case Type_WXSceneTimeline:
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                break;
        }

        api.sendReq(req);
        // The flag is set as soon as the request is sent, without waiting for onResp, so the
        // submit gate only needs a share to have been started.
        isShareSuccess = true;
    }

    private void enableButton() {
        btn_submit.setEnabled(true);
    }

    private void disableButton() {
        btn_submit.setEnabled(false);
    }

    private void initBaseView() {
        survey_ll = (LinearLayout) mRootView.findViewById(R.id.survey_ll);
        txt_survey_title = (TextView) mRootView.findViewById(R.id.txt_survey_title);
        edt_name = (EditText) mRootView.findViewById(R.id.edt_name);
        edt_phone = (EditText) mRootView.findViewById(R.id.edt_phone);
        edt_xiaoqu = (EditText) mRootView.findViewById(R.id.edt_xiaoqu);
        edt_danyuan = (EditText) mRootView.findViewById(R.id.edt_danyuan);
        btn_submit = (Button) mRootView.findViewById(R.id.btn_submit);
        // The button starts enabled; each failed check below re-enables it, so it stays disabled
        // only after answers are handed to the presenter.
        enableButton();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks repeat taps while the checks run.
                disableButton();

                // Checks run in this order and stop at the first failure: share, contact fields,
                // phone format, then survey answers.
                if (!isShareSuccess) {
                    showToast("请您先点击右上角分享按钮，分享到3人以上业主群，才可领取红包哟，感谢您的支持~");
                    enableButton();
                    return;
                }
                if (!fillAndCheckbaseInfo()) {
                    showToast("您的个人信息未填写完整，请填写后再提交");
                    enableButton();
                    return;
                }
                // The phone is checked from baseInfo, which fillAndCheckbaseInfo has just filled.
                if (!RegExpUtil.checkPhone(baseInfo.getPhone())) {
                    showToast("手机号码格式错误");
                    enableButton();
                    return;
                }
                if (!checkFormData(mAdapter.getAllData())) {
                    enableButton();
                    return;
                }

                // On success the button stays disabled; the flow continues in submitSurveySuccess.
                mPresenter.submitSurvey(answerDTOList);
            }
        });
    }


    /**
     * 收集各题答案并校验必答题，校验失败时提示并返回false
     */
    private boolean checkFormData(List<BaseItem> allData) {
        // An empty list fails without a toast, so the button is just re-enabled with no message.
        if (ListUtil.isEmpty(allData)) {
            return false;
        }
        // Clearing first keeps a retried submit from appending answers a second time.
        clearAnserDTOList();
        for (BaseItem baseItem : allData) {
            // Each adapter item is expected to carry a SurveyQuestionDTO in mData.
            SurveyQuestionDTO surveyQuestionDTO = (SurveyQuestionDTO) baseItem.mData;
            AnswerDTO answerDTO = new AnswerDTO();
            answerDTO.setBaseInfo(baseInfo);
            answerDTO.setSurveyId(surveyQuestionDTO.getSurveyId());
            answerDTO.setSurveyQuestionId(surveyQuestionDTO.getId());
            answerDTO.setUsername(mPresenter.getUserName());
            String type = surveyQuestionDTO.getType();
            String required = surveyQuestionDTO.getRequired();
            // isCheck records whether the question got an answer; isOverFlow marks that the last
            // option of a type "3" question was chosen.
            boolean isCheck = false;
            boolean isOverFlow = false;
            //单选题
            if (type.equals("0")) {
                // Single choice keeps only the id of the first checked option.
                List<SurveyQuestionOptionDTO> optionDTOList = surveyQuestionDTO.getOptionDTOList();
                for (int i = 0; i < optionDTOList.size(); i++) {
                    if (optionDTOList.get(i).getCheck() == 1) {
                        isCheck = true;
                        answerDTO.setVal(optionDTOList.get(i).getId());
                        break;
                    }
                }
            }
            //多选题
            if (type.equals("1")) {
                List<SurveyQuestionOptionDTO> optionDTOList = surveyQuestionDTO.getOptionDTOList();
                String str = "";
                // Example: options with ids a and c checked give "a,c,", trimmed to "a,c"; nothing
                // checked gives "".
                for (int i = 0; i < optionDTOList.size(); i++) {
                    if (optionDTOList.get(i).getCheck() == 1) {
                        isCheck = true;
                        str += optionDTOList.get(i).getId() + ",";
                    }
                }
                answerDTO.setVal(str.isEmpty() ? "" : str.substring(0, str.length() - 1));
            }
            //简答题
            if (type.equals("2")) {
                // A text answer counts as answered unless the question is required and the reply
                // is empty.
                answerDTO.setVal(surveyQuestionDTO.getReplyVal());
                isCheck = true;
                if (required.equals("1")) {
                    if (StringUtil.isEmpty(surveyQuestionDTO.getReplyVal())) {
                        isCheck = false;
                    }
                }
            }
            //填空题
            if (type.equals("3")) {
                List<SurveyQuestionOptionDTO> optionDTOList = surveyQuestionDTO.getOptionDTOList();
                String selectId = "";
                for (int i = 0; i < optionDTOList.size(); i++) {
                    if (optionDTOList.get(i).getCheck() == 1) {
                        isCheck = true;
                        selectId = optionDTOList.get(i).getId();
                        // Picking the last option sets isOverFlow, which later makes the others
                        // text mandatory for a required question.
                        if (i == optionDTOList.size() - 1) {
                            isOverFlow = true;
                        }
                        break;
                    }
                }

                answerDTO.setVal(selectId);
                // The others text is copied whichever option was picked.
                answerDTO.setOthers(surveyQuestionDTO.getOthers());

            }

            //排序题
            if (type.equals("4")) {
                isCheck = true;
                answerDTO.setVal(surveyQuestionDTO.getReplyVal());
                if (required.equals("1")) {
                    // Example: with chooseNumMax 3, a choosedindex of 2 fails and 3 passes.
                    if (surveyQuestionDTO.getChoosedindex() < surveyQuestionDTO.getChooseNumMax()) {
                        isCheck = false;
                    }

                }

            }


            // A required question fails when unanswered or when its value is empty, and the toast
            // names its seq; optional questions are added even when empty.
            if (required.equals("1")) {
                if (!isCheck || StringUtil.isEmpty(answerDTO.getVal())) {
                    showToast("第" + surveyQuestionDTO.getSeq() + "题，为必答题目，请您填写完整后再提交");
                    return false;
                } else if (type.equals("3")) {
                    if (isOverFlow) {
                        if (StringUtil.isEmpty(answerDTO.getOthers())) {
                            showToast("第" + surveyQuestionDTO.getSeq() + "题，为必答题目，请您填写完整后再提交");
                            return false;
                        }
                    }
                }
            }

            // Added only after its checks pass; an early return leaves a partial list, which the
            // submit handler does not send.
            fillAnserDTOList(answerDTO);
        }
        return true;
    }

    private void fillAnserDTOList(AnswerDTO answerDTO) {
        this.answerDTOList.add(answerDTO);
    }

    private void clearAnserDTOList() {
        this.answerDTOList.clear();
    }

    /**
     * Returns false if any of the four fields is empty, leaving baseInfo untouched; it writes only
     * once all four are present.
     */
    private boolean fillAndCheckbaseInfo() {
        String name = getEditText(edt_name);
        String phone = getEditText(edt_phone);
        String xiaoqu = getEditText(edt_xiaoqu);
        String danyuan = getEditText(edt_danyuan);
        if (StringUtil.isEmpty(name) || StringUtil.isEmpty(phone) || StringUtil.isEmpty(xiaoqu) || StringUtil.isEmpty(danyuan)) {
            return false;
        }
        this.baseInfo.setName(name);
        this.baseInfo.setPhone(phone);
        this.baseInfo.setXiaoqu(xiaoqu);
        this.baseInfo.setDanyuan(danyuan);

        return true;
    }

    private String getEditText(EditText editText) {
        // The text goes through StringUtil.parseStr before the emptiness checks run on it.
        return StringUtil.parseStr(editText.getText().toString());
    }

    @Override
    protected void getData() {
        mPresenter.getSurveyList();
    }

    private void initRecyclerView() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.device_recycler);
        mAdapter = new BaseAdapter();
        // Vertical scrolling is turned off, so getSurveySuccess sizes the view to hold every item.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SurveyActivity.this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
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
    public void showToast(String message) {
        showToastView(message);
    }

    String surveyId;
    Integer type;

    @Override
    public void getSurveyListSuccess(SurveyDTO surveyDTO) {
        final String title = surveyDTO.getTitle();
        surveyId = surveyDTO.getId();
        // type picks which state request the polling loop makes, 1 or 2, and is also passed to the
        // success screen.
        type = surveyDTO.getType();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txt_survey_title.setText(title);
            }
        });
        mPresenter.getSurvey(surveyId);
    }

    @Override
    public void getSurveySuccess(final List<SurveyQuestionDTO> surveyQuestionDTOList) {
        log(surveyQuestionDTOList.size() + "");
        if (!ListUtil.isEmpty(surveyQuestionDTOList)) {
            for (SurveyQuestionDTO surveyQuestionDTO : surveyQuestionDTOList) {
                SurveyItem surveyItem = new SurveyItem(surveyQuestionDTO, mEvent);
                // Items are added without notifying; a single notify follows on the UI thread
                // after the height is set.
                mAdapter.addItem(surveyItem, false);
            }
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    survey_ll.setVisibility(View.VISIBLE);
                    // Height is the dp sum from getItemsHeight, converted to pixels.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiUtils.dip2px(getItemsHeight(surveyQuestionDTOList)));
                    mRecyclerView.setLayoutParams(layoutParams);
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void getSurveyNull() {
        ThreadUtils.runInUIThread(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE hides the survey but keeps its space in the layout.
                survey_ll.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Estimates the list height in dp: 50 per option for types "0", "1", "3" and "4", and 42 per
     * answer line for type "2"; other types add nothing. Example: a 4-option single choice plus a
     * 3-line text question gives 200 + 126 = 326.
     */
    private int getItemsHeight(List<SurveyQuestionDTO> surveyQuestionDTOList) {
        int height = 0;
        for (SurveyQuestionDTO surveyQuestionDTO : surveyQuestionDTOList) {
            String type = surveyQuestionDTO.getType();
            if (type.equals("0") || type.equals("1")) {
                height += surveyQuestionDTO.getOptionNum() * 50;
            }

            if (type.equals("2")) {
                height += surveyQuestionDTO.getAnswerLine() * 42;
            }

            if (type.equals("3")) {
                height += surveyQuestionDTO.getOptionNum() * 50;
            }

            if (type.equals("4")) {
                height += surveyQuestionDTO.getOptionNum() * 50;
            }

        }
        return height;
    }


    /**
     * Passed to every SurveyItem; events 10001 and 10002 only log.
     */
    private ItemEvent mEvent = new ItemEvent() {
        @Override
        public void event(int eventType, Object object, final View view, final int position) {

            switch (eventType) {

                case 10001:
                    log("点击事件=====");
                    log("eventType==" + eventType);
                    break;
                case 10002:
                    log("长按事件=====");
                    log("eventType==" + eventType);
                    break;
                // The refresh event clears edit focus, on the UI thread, on every item except the
                // one at position.
                case 20001:
                    log("页面刷新事件=====");
                    log("eventType==" + eventType);
                    log("position==" + position);
                    ThreadUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {

                            cleanAllFocus(position);
                        }
                    });

                default:

                    break;
            }
        }
    };

    /**
     * Casts every adapter item to SurveyItem, so the adapter must hold only SurveyItems; it ends
     * with a full redraw.
     */
    private void cleanAllFocus(int position) {
        List<BaseItem> allData = mAdapter.getAllData();
        for (int i = 0; i < allData.size(); i++) {
            SurveyItem item = (SurveyItem) allData.get(i);
            if (position != i) {
                item.clearEditTextFocus();
            }
        }
        mAdapter.notifyDataSetChanged();

    }


    @Override
    public void submitSurveySuccess() {
        getOderState();
    }

    /**
     * num counts the polling rounds left; isPaySuccess is set by the state callbacks and ends the
     * loop.
     */
    int num = 10;
    boolean isPaySuccess = false;

    /**
     * Resets the flags and counter, then polls on a pool thread: each round sleeps 1.5 s and sends
     * one state request, so at most ten rounds take about 15 s.
     */
    private void getOderState() {
        isDestrory = false;
        isPaySuccess = false;
        num = 10;
        ThreadUtils.runInThreadPool(new Runnable() {
            @Override
            public void run() {
                while (num > 0) {
                    try {
                        // isDestrory is checked before and after the sleep, so a screen closed
                        // during the wait sends no further request.
                        if (isDestrory) {
                            break;
                        }
                        Thread.sleep(1500);
                        if (isDestrory) {
                            break;
                        }
                        if (isPaySuccess) {
                            break;
                        }
                        // An empty surveyId leaves through return, which also skips the failure
                        // toast.
                        if (StringUtil.isEmpty(surveyId)) {
                            return;
                        }
                        // A type other than 1 or 2 sends no request but still uses up a round.
                        if (type==1){
                            mPresenter.getSurveyState1(surveyId);
                        } else if (type==2){
                            mPresenter.getSurveyState2(surveyId);
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    num--;
                }

                // Reached after all rounds without success, and also when the loop broke because
                // of isDestrory.
                if (!isPaySuccess) {
                    showToast("抱歉，红包发送失败,我们会尽快查找原因，请您继续关注我们的活动。");
                }

            }
        });
    }

    @Override
    public void getSurveyStateSuccess(final HongBaoState baoState) {
        // State "1" sets isPaySuccess so the loop stops at its next check, then calls
        // readyGoThenKill for the success screen with money and type. States "2" and "3" leave the
        // flag unset, so polling goes on and the toast may repeat; other states do nothing.
        if (baoState.getState().equals("1")) {// 状态1：红包发送成功
            isPaySuccess = true;
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle();
                    bundle.putString("money", baoState.getMoney() + "");
                    bundle.putInt("type", type);
                    readyGoThenKill(SurveySuccessActivity.class, bundle);
                }
            });

        } else if (baoState.getState().equals("2")) {
            showToast("抱歉，红包发送失败,我们会尽快查找原因，请您继续关注我们的活动。");
        } else if (baoState.getState().equals("3")) {
            showToast("抱歉，您未抢到活动红包，不要灰心哟，请继续关注我们的后续活动吧~");
        }
    }

    @Override
    public void getSurveyCouponStateSuccess(final UserCuponStateDTO userCuponStateDTO) {

        // A null result is ignored, and polling continues.
        if (userCuponStateDTO==null){
            return;
        }

        if (userCuponStateDTO.getState().equals("1")) {// 状态1：红包发送成功
            isPaySuccess = true;
            ThreadUtils.runInUIThread(new Runnable() {
                @Override
                public void run() {
                    // The amount comes from the user's coupon and is passed through
                    // DoubleUtil.parseDouble with 2 before being put in the bundle as text.
                    Double aDouble = DoubleUtil.parseDouble(userCuponStateDTO.getUserCoupon().getMoney().doubleValue(), 2);
                    Bundle bundle = new Bundle();
                    bundle.putString("money", aDouble + "");
                    bundle.putInt("type", type);
                    readyGoThenKill(SurveySuccessActivity.class, bundle);
                }
            });

        } else if (userCuponStateDTO.getState().equals("2")) {
            showToast("抱歉，红包发送失败,我们会尽快查找原因，请您继续关注我们的活动。");
        } else if (userCuponStateDTO.getState().equals("3")) {
            showToast("抱歉，您未抢到活动红包，不要灰心哟，请继续关注我们的后续活动吧~");
        }
    }


    /**
     * Set in onDestroy and read by the polling thread to stop early.
     */
    boolean isDestrory = false;

    @Override
    public void onDestroy() {
        // Set before anything else so the polling loop sees it at its next check; the WeChat
        // receiver registered in initView is then unregistered.
        isDestrory = true;
        super.onDestroy();
        unregisterReceiver(wxRefreshReceiver);
    }
}
