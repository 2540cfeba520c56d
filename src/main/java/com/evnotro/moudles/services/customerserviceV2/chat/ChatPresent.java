/*
 * Presenter for a customer-service question chat: it loads a question with its replies, posts
 * follow-up messages and withdraws a message, each through one POST on the inherited model. Each
 * request answers through an HttpCallback whose handlers return early when the view is gone, then
 * pass the JSON to a parse method. The parse methods read the same envelope: code 1 means success
 * and any other code shows the server's msg. For follow-ups and withdrawals, code -2 instead shows
 * the login-expired text and moves to LoginActivity. The profile getters read the stored nickname,
 * head URL and phone number through the model.
 */
package com.evnotro.moudles.services.customerserviceV2.chat;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionDetailDTO;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionReplyDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatPresent extends BasePresenter<ChatActivity, ChatModel> {

    private static final String TAG = "ChatPresent";
    /**
     * Set by the constructor; backs the stored-profile getters and the login-expired string
     * lookup.
     */
    private Context mContext;

    public ChatPresent(Context context) {
        mContext = context;
    }

    @Override
    protected ChatModel getModel() {
        // Each call builds a new ChatModel.
        return new ChatModel();
    }

    public String getNickName() {
        return model.getNickNameFromSp(mContext);
    }

    /**
     * Unlike the other getters, this one reads with the caller's context rather than mContext.
     */
    public String getHeadURL(Context context) {
        return model.getHeadUrlFromSp(context);
    }

    /**
     * Returns the stored phone number, which is used here as the user name.
     */
    public String getUsername() {
        return model.getPhoneNoFromSp(mContext);
    }

    public void getChatDetail(String id) {

        // An empty id stops before any request is made and only shows a toast.
        if (StringUtil.isEmpty(id)) {
            getView().showToast("获取咨询记录失败,问题id校验错误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("id", id);

        String url = URLEnum.getUserQuestionDetail.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response can arrive after the view is detached, so a null view drops it
                // silently.
                if (getView() == null) {
                    return;
                }
                if (null != result) {
                    parse_getChatDetail(result);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(info);
            }
        });
    }

    private void parse_getChatDetail(JSONObject result) {
        Log.d(TAG, result.toString());
        // optInt yields 0 when code is missing, so such a response takes the failure branch and
        // toasts msg.
        int code = result.optInt("code");

        String msg = StringUtil.parseStr(result.optString("msg"));

        String data = StringUtil.parseStr(result.optString("data"));

        // Code 1 with empty data, or with data that maps to null, produces neither a callback nor
        // a toast.
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                UserQuestionDetailDTO userQuestionDetailDTO = (UserQuestionDetailDTO) GsonUtil.jsonStr2Obj(data, UserQuestionDetailDTO.class);
                if (userQuestionDetailDTO != null) {
                    List<UserQuestionReplyDTO> list = new ArrayList<>();
                    // the question itself is shown as the first message of the chat
                    UserQuestionReplyDTO item = new UserQuestionReplyDTO();
                    item.setCreateTime(userQuestionDetailDTO.getCreateTime());
                    // The prepended question item gets a fixed interval and type "1", the same
                    // type zhuiwen posts follow-ups with.
                    item.setInterval(10000L);
                    item.setType("1");
                    item.setContent(userQuestionDetailDTO.getContent());
                    list.add(item);
                    List<UserQuestionReplyDTO> userQuestionReplyDTOList = userQuestionDetailDTO.getUserQuestionReplyDTOList();
                    // Replies follow the question in the server's order; a question with no
                    // replies yields a one-item list.
                    if (!ListUtil.isEmpty(userQuestionReplyDTOList)) {
                        list.addAll(userQuestionReplyDTOList);
                    }
                    // getView is not rechecked here because onSuccess already returned when it was
                    // null.
                    getView().getChatDetailSuccess(list, userQuestionDetailDTO.getStatus(), userQuestionDetailDTO.getUserName());
                }
            }

        } else {
            getView().showToast(msg);
        }
    }

    /**
     * Content is sent as given, with no emptiness check, and success is reported through
     * parse_ask.
     */
    public void zhuiwen(String content, String questionId) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        map.put("content", content);
        map.put("userQuestionId", questionId);
        String url = URLEnum.userQuestionReplySave.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (null != result) {
                    parse_ask(result);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().showToast(info);
                }
            }
        });
    }

    private void parse_ask(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");

        String msg = StringUtil.parseStr(result.optString("msg"));

        if (code == 1) {
            if (getView() != null) {
                getView().sendMessageSuccess();
            }

        } else if (code == -2) {
            // Code -2 shows the login-expired text, then calls readyGoThenKill with LoginActivity
            // on the view cast to ChatActivity.
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }

            if (getView() != null) {
                ((ChatActivity) getView()).readyGoThenKill(LoginActivity.class);
            }

        } else {
            if (getView() != null) {
                getView().showToast(msg);
            }

        }


    }


    public void withdrawMessage(Long id) {
        Map<String, Object> map = new HashMap<>();
        // String.valueOf on a Long sends its decimal text, and a null id becomes the text "null".
        map.put("id", String.valueOf(id));
        String url = URLEnum.withdrawMessage.getUrl();
        model.httpPostCache(url, map, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (null != result) {
                    parse_withdrawMessage(result);
                }
            }

            @Override
            public void onFailed(String info) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(info);
            }
        });
    }

    private void parse_withdrawMessage(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");

        String msg = StringUtil.parseStr(result.optString("msg"));


        // Same code mapping as parse_ask but without per-branch view checks, relying on onSuccess
        // having returned for a null view.
        if (code == 1) {
            getView().withdrawMessageSuccess();

        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((ChatActivity) getView()).readyGoThenKill(LoginActivity.class);

        } else {
            getView().showToast(msg);

        }

    }

}
