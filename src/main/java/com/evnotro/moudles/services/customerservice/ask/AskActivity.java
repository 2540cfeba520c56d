/*
 * Screen where the user types either a new customer-service question (type 1) or a follow-up to an
 * existing one (type 2) and submits it. getData reads the type and, for follow-ups, the question
 * id from the launching intent, then retitles the bar to match. initView caps the text box at 200
 * characters and keeps a live "n/200" counter. The submit button rejects rapid repeat taps, empty
 * text, and follow-ups with no question id, then hands type, text and id to AskPresent, which
 * posts them and closes this screen when the server reports success.
 */
package com.evnotro.moudles.services.customerservice.ask;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.StringUtil;

public class AskActivity extends BaseActivity<AskPresent> implements IAskView {
    private static final String TAG = "RegisterActivity";


    EditText edt_Content;
    TextView conentNum;
    Button btn_submit;
    /**
     * Defaults to 1, so a launch without extras submits a new question; getIntentData overwrites
     * it when a bundle is present.
     */
    int type = 1; //1 提问   2 追问
    /**
     * -1 means no question id; submit refuses a follow-up while it is still -1.
     */
    Integer userQuestionId = -1;
    /**
     * Limit used by the counter text and by the over-length check in afterTextChanged.
     */
    private int num = 200;      //允许输入字数

    // 提问      1
    // 追问      2
    @Override
    protected AskPresent getPresenter() {
        return new AskPresent(this);
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "客服服务", null, "提问", false,
                "", null, false, null);
    }




    private void log(String msg){
        Log.d(TAG,msg);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_customerservice_ask_activity;
    }

    @Override
    protected void initView() {
        edt_Content = (EditText)findViewById(R.id.edt_Content);
        conentNum = (TextView)findViewById(R.id.conentNum);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        // The LengthFilter of 200 equals num, so input is normally stopped before afterTextChanged
        // sees more than num characters.
        edt_Content.setFilters(new InputFilter[]{inputFilter,new InputFilter.LengthFilter(200)});
        addListener();
    }

    @Override
    protected void getData() {
        getIntentData();

    }


    private void addListener() {
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeat taps inside the base class's fast-click window only show a toast and do
                // not submit.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                } else {
                    submit();
                    hideInputKeyboardStrong2(edt_Content);
                }
            }
        });

        edt_Content.addTextChangedListener(new TextWatcher() {

            private int selectionEnd;
            private int selectionStart;
            private CharSequence wordNum;

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                wordNum = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable mEditText) {
                // number is the remaining room, and num - number gives back the current length: 37
                // characters gives number 163 and the label "37/200".
                int number = num - mEditText.length();
                conentNum.setText("" + (num-number) +"/200");
                selectionStart = edt_Content.getSelectionStart();
                selectionEnd = edt_Content.getSelectionEnd();
                // wordNum is the text captured in onTextChanged; when it exceeds num, the
                // character before the cursor is deleted, the text is reset and the caret moves
                // back to the old selection end.
                if (wordNum.length() > num) {
                    mEditText.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_Content.setText(mEditText);
                    edt_Content.setSelection(tempSelection);
                }
            }
        });
    }

    private void submit(){
        hideInputKeyboardStrong();
        String content = getContent();
        if(StringUtil.isEmpty(content)){
            showToast("输入内容不能为空");
            return;
        }
        // A follow-up without a question id returns silently, with no toast.
        if(type == 2 && userQuestionId == -1){
            return;
        }

        mPresenter.submit(type,content,userQuestionId);

    }

    private String getContent(){
        return StringUtil.parseStr(edt_Content.getText().toString());
    }

    private void getIntentData(){
        if(getIntent() == null)return;
        Bundle bundle = getIntent().getExtras();
        if(bundle == null) return;
        // Bundle.getInt returns 0 when "type" is absent, and any value other than 1 then gets the
        // follow-up title.
        type = bundle.getInt("type");
        if(type == 2){
            userQuestionId = bundle.getInt("QID");
        }
        // Replaces the fixed "提问" title from setTitleBar with one matching the type just read.
        setMyTitleBar3("white", true, "客服服务", null, getTitleByType(), false,
                "", null, false, null);
    }


    /**
     * 1 gives "提问"; every other value gives "追问".
     */
    private String getTitleByType(){
        if(type == 1){
            return "提问";
        }else {
            return "追问";
        }
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    public void showLoading(String loadinginfo) {
        // Both branches pass the same text, including null, to showLoadingView.
        if(loadinginfo == null){
            showLoadingView(loadinginfo);
        }else{
            showLoadingView(loadinginfo);
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingView();
    }

    @Override
    public void showToast(String content) {
        showToastView(content);
    }
}
