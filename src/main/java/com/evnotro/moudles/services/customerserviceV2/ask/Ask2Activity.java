/*
 * Provides the screen where the user types a new question (type 1) or a follow-up to an existing
 * question (type 2, identified by the extra "QID"). The type and id come from the intent extras in
 * getData and also reset the title bar. Input is capped at 200 characters, both by a LengthFilter
 * and by a TextWatcher that trims any excess. A button press that isFastClick does not reject
 * validates the text and passes type, text and id to Ask2Present.submit, which posts it and closes
 * the screen on success.
 */
package com.evnotro.moudles.services.customerserviceV2.ask;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.utils.StringUtil;

/**
 * 客服提问/追问页面
 */
public class Ask2Activity extends BaseActivity<Ask2Present> implements IAsk2View {
    private static final String TAG = "RegisterActivity";

    EditText edt_Content;
    Button btn_submit;
    //type=1,表示提问，type=2表示追问
    int type = 1;
    //如果type=2，那么就传递父级：咨询id
    Integer userQuestionId = -1;

    private void log(String str) {
        Log.d(TAG, str);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.service_customerservice_ask2_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "客服咨询", null, "提问", false, "",
                null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected Ask2Present getPresenter() {
        return new Ask2Present(this);
    }

    @Override
    protected void initView() {
        edt_Content = (EditText) findViewById(R.id.edt_Content);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        //输入过滤，并限制最多200字
        edt_Content.setFilters(new InputFilter[]{inputFilter, new InputFilter.LengthFilter(200)});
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
                // When isFastClick reports a repeated tap, only a toast is shown and nothing is
                // submitted.
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                submit();
                // submit already hides the keyboard; this second call uses a different hide
                // routine that takes the edit field itself.
                hideInputKeyboardStrong2(edt_Content);
            }
        });


        //edittext添加监听
        edt_Content.addTextChangedListener(new TextWatcher() {
            // Holds the text from the latest onTextChanged, which afterTextChanged then compares
            // with the limit.
            private CharSequence wordNum;//记录输入的内容
            private int selectionStart;//光标开始位置
            private int selectionEnd;//光标结束位置

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s; //实时记录输入的内容
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //没有改变之前
            }

            //超出字数上限时删除多余输入
            @Override
            public void afterTextChanged(Editable s) {
                int cal = num - s.length();

                selectionStart = edt_Content.getSelectionStart();
                selectionEnd = edt_Content.getSelectionEnd();
                // With a limit of 200 and 201 characters, cursor at 201, delete(200, 201) removes
                // the character just typed. After setText the length is back to 200, so the
                // re-entered watcher does not trim again. The cursor is then restored to the old
                // end.
                if (wordNum.length() > num) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edt_Content.setText(s);
                    edt_Content.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * Same limit as the LengthFilter set in initView; afterTextChanged reads it.
     */
    private int num = 200;

    private void submit() {
        hideInputKeyboardStrong();
        String question = getContent();
        // Text is passed through StringUtil.parseStr before the emptiness check, and that same
        // value is what gets sent.
        if (StringUtil.isEmpty(question)) {
            showToast("输入内容不能为空");
            return;
        }
        // A follow-up with no parent id stops silently without a toast.
        if (type == 2 && userQuestionId == -1) {
            return;
        }
        mPresenter.submit(type, question, userQuestionId);
    }

    private String getContent() {
        String text = edt_Content.getText().toString();
        return StringUtil.parseStr(text);
    }

    private void getIntentData() {
        if (getIntent() == null) {
            return;
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so without "type" the value becomes 0. The
        // title then reads as a follow-up, and Ask2Present.submit ignores type 0.
        type = bundle.getInt("type");
        if (type == 2) {
            // A type-2 launch without "QID" yields 0, not -1, so the -1 check in submit does not
            // stop it.
            userQuestionId = bundle.getInt("QID");
        }
        // The title bar is set again here so its right-hand text matches the type read from the
        // extras.
        setMyTitleBar3("white", true, "客服服务", null, getTitleByType(), false, "",
                null, false, null);
    }

    private String getTitleByType() {
        return type == 1 ? "提问" : "追问";
    }

    @Override
    public void showLoading(String message) {
        // Both branches pass the message unchanged to showLoadingView, null included.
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
}
