/*
 * Shows one customer-service conversation and lets the user add to it. getData reads the question
 * id from the "QID" extra and asks the presenter for the detail. getChatDetailSuccess then fills
 * the adapter, scrolls to the newest message and shows either the input bar or the closed notice.
 * Sending and withdrawing both end in a fresh getChatDetail call, so the list is always reloaded
 * from the server rather than edited locally. Long-pressing a message copies it or withdraws it,
 * depending on flags from the adapter.
 */
package com.evnotro.moudles.services.customerserviceV2.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionReplyDTO;
import com.evnotro.moudles.services.customerserviceV2.chat.quickAdapter.ChatItemAdapter;
import com.evnotro.moudles.services.customerserviceV2.chat.quickAdapter.OnLongclickMsgLisener;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服咨询聊天页: 一个问题的全部追问与回复, 可继续追问、复制或撤回自己的消息
 */
public class ChatActivity extends BaseActivity<ChatPresent> implements IChatView {
    private static final String TAG = ChatActivity.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private ChatItemAdapter mAdapter;
    /**
     * 消息列表, 即适配器的数据: 第一条是问题本身, 之后是追问和回复
     */
    private final List<UserQuestionReplyDTO> messageList = new ArrayList<>();
    private EditText edt_Content;
    private Button btn_send;
    private LinearLayout ll_input;
    private TextView txt_closed;

    /**
     * 问题ID, 由问题列表传入
     */
    private String questionId;

    /**
     * 追问最多字数
     */
    private final int num = 200;

    private void log(String str) {
        Log.d(TAG, str);
    }

    @Override
    protected ChatPresent getPresenter() {
        return new ChatPresent(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.service_chat_activity;
    }

    @Override
    protected void setTitleBar() {
        setMyTitleBar3("white", true, "客服服务", null, "咨询详情", false, "",
                null, false, null);
    }

    @Override
    protected String getStatusBarClolor() {
        return "white";
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.chat_recycler);
        edt_Content = findViewById(R.id.edt_Content);
        btn_send = findViewById(R.id.btn_send);
        ll_input = findViewById(R.id.ll_input);
        txt_closed = findViewById(R.id.txt_closed);

        // The adapter is built on messageList, so messageList.get(position) in the long-press
        // handler reads the same rows the adapter shows.
        mAdapter = new ChatItemAdapter(R.layout.service_chat_recview_item, messageList);
        // 用户本人的消息显示在右侧, 使用本人头像
        mAdapter.setMeHeadUrL(StringUtil.parseStr(mPresenter.getHeadURL(this)));
        mAdapter.setOnLongclickMsgLisener(new OnLongclickMsgLisener() {
            @Override
            public void longClickedMsg(int position, boolean coypMsg, boolean revocationMsg) {
                // Ignores positions outside the current list, such as a long-press that arrives
                // after a reload shortened it.
                if (position < 0 || position >= messageList.size()) {
                    return;
                }
                UserQuestionReplyDTO item = messageList.get(position);
                // The flags are checked independently. If both are true, the text is copied first
                // and then the withdraw dialog opens.
                if (coypMsg) {
                    copyMessage(item.getContent());
                }
                if (revocationMsg) {
                    confirmWithdraw(item);
                }
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Caps follow-ups at num (200) characters. Longer input is cut to fit.
        edt_Content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(num)});
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFastClick()) {
                    showToast("操作太频繁啦~");
                    return;
                }
                send();
            }
        });
    }

    @Override
    protected void getData() {
        Bundle bundle = getIntent() == null ? null : getIntent().getExtras();
        if (bundle != null) {
            // questionId stays null when no extras are passed, and send() then returns without
            // doing anything.
            questionId = bundle.getString("QID");
        }
        mPresenter.getChatDetail(questionId);
    }

    private void send() {
        String content = StringUtil.parseStr(edt_Content.getText().toString());
        // The empty-text check comes first, so the user gets a toast. A missing id returns
        // silently.
        if (StringUtil.isEmpty(content)) {
            showToast("输入内容不能为空");
            return;
        }
        if (StringUtil.isEmpty(questionId)) {
            return;
        }
        // The keyboard is hidden before the request is made.
        hideInputKeyboardStrong();
        // Passes the text and question id to the presenter. Only sendMessageSuccess clears the
        // input, so the text stays if sending fails.
        mPresenter.zhuiwen(content, questionId);
    }

    private void copyMessage(String content) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService can return null. In that case nothing is copied and no toast is shown.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("msg", StringUtil.parseStr(content)));
            showToast("已复制");
        }
    }

    private void confirmWithdraw(final UserQuestionReplyDTO item) {
        ConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setTitle("提示").setMsg("确定要撤回这条消息吗？")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Withdraws by the message's own id, not the question id.
                        // withdrawMessageSuccess then toasts and reloads.
                        mPresenter.withdrawMessage(item.getId());
                    }
                })
                .setCanceButtonVisible(true)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show(getSupportFragmentManager());
    }

    @Override
    public void getChatDetailSuccess(final List<UserQuestionReplyDTO> list, final String status, String userName) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("消息数: " + list.size() + ", status=" + status);
                // messageList is the adapter's own data list, so setList fills it
                mAdapter.setList(list);
                // Scrolls only when there are messages, which avoids scrolling to position -1 on
                // an empty list.
                if (mAdapter.getItemCount() > 0) {
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
                // 状态"0"的咨询已结束, 不能再追问
                if ("0".equals(status)) {
                    ll_input.setVisibility(View.GONE);
                    txt_closed.setVisibility(View.VISIBLE);
                } else {
                    // Any status other than "0", including null, keeps the input bar open.
                    ll_input.setVisibility(View.VISIBLE);
                    txt_closed.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void sendMessageSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clears the box, then reloads the whole conversation so the new message appears
                // in server order.
                edt_Content.setText("");
                mPresenter.getChatDetail(questionId);
            }
        });
    }

    @Override
    public void withdrawMessageSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast("已撤回");
                mPresenter.getChatDetail(questionId);
            }
        });
    }

    @Override
    public void showLoading(String message) {
        showLoadingView(message);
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
