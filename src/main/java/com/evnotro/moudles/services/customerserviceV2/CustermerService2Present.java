/*
 * Runs the network calls behind the customer service screen: paging the user's questions, deleting
 * a question, loading one question's reply history and unbinding a device. Each public method
 * builds a string parameter map and posts it through model.httpPostCache. Its callback drops the
 * response once the view is gone, then passes the JSON to a matching parse_ method. Each parse_
 * method branches on the response's "code" field and calls the view back. Code 1 means success,
 * and code -2 shows a login-expired toast and calls readyGoThenKill with LoginActivity. The only
 * shared state is mContext, used to read the stored phone number and to resolve string resources.
 */
package com.evnotro.moudles.services.customerserviceV2;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionDTO;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionDetailDTO;
import com.evnotro.moudles.services.customerserviceV2.bean.UserQuestionReplyDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustermerService2Present extends BasePresenter<CustermerService2Activity, CustermerService2Model> {
    private static final String TAG = CustermerService2Present.class.getSimpleName();

    private void log(String str) {
        Log.d(TAG, str);
    }

    /**
     * Context held for the presenter's lifetime; the model reads the user's phone number from
     * shared preferences through it, and toasts resolve string resources with it.
     */
    private Context mContext;

    public CustermerService2Present(Context context) {
        this.mContext = context;
    }

    @Override
    protected CustermerService2Model getModel() {
        return new CustermerService2Model();
    }


    /**
     * 分页获取消息数据
     */
    public void getMessages(int pageNum, int pageSize, String replyType) {
        // The phone number stored in shared preferences serves as the userName sent to the server.
        String userName = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        // Paging values travel as strings, so pageNum 2 and pageSize 10 are sent as "2" and "10".
        params.put("pageNum", pageNum + "");
        params.put("pageSize", pageSize + "");
        params.put("replyType", replyType);
        String url = URLEnum.getUserQuestionPage.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // Once the view is detached, the response is ignored so no UI call reaches a
                // closed screen; a null result is also dropped without telling the view.
                if (getView() == null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                parse_getMessages(result);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                // Network failures only toast the error text; getMessagesNull is not called on
                // this path.
                if (getView() != null)
                    getView().showToast(errorMsg);
            }
        });
    }

    private void parse_getMessages(JSONObject result) {
        String httpResult = result.toString();
        Log.d(TAG, httpResult);
        // optInt yields 0 when "code" is missing or not numeric, which falls through to the final
        // else and reports an empty list.
        int status = result.optInt("code");
        String errormsg = StringUtil.parseStr(result.optString("msg"));
        // optString returns the JSON text of an object value, which is why "data" can be parsed
        // again as a JSONObject below; an empty payload returns without any view callback.
        String data = StringUtil.parseStr(result.optString("data"));
        if (status == 1) {
            if (StringUtil.isEmpty(data)) {
                return;
            }
            String records = null;
            try {
                JSONObject object = new JSONObject(data);
                // getString throws JSONException when "records" is absent, which the catch block
                // turns into a data-error toast plus getMessagesNull.
                records = object.getString("records");
                if (StringUtil.isEmpty(records)) {
                    if (getView() != null) {
                        getView().getMessagesNull();
                    }
                    return;
                }
                JSONArray jsonArray = new JSONArray(records);
                if (jsonArray.length() < 0) {
                    if (getView() != null) {
                        getView().getMessagesNull();
                    }
                    return;
                }
                // For records such as [{...},{...}] the view receives a two-element list; for []
                // the parsed list is empty and the else branch reports no messages.
                List<UserQuestionDTO> userQuestionDTOList = GsonUtil.jsonStr2List(records, UserQuestionDTO.class);
                if (!ListUtil.isEmpty(userQuestionDTOList)) {
                    if (getView() != null) {
                        getView().getMessagesSucess(userQuestionDTOList);
                    }
                } else {
                    if (getView() != null) {
                        getView().getMessagesNull();
                    }
                }

            } catch (JSONException e) {
                Log.e(TAG, e.getMessage());
                if (getView() != null) {
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }
                if (getView() != null) {
                    getView().getMessagesNull();
                }
            }

        } else if (status == -2) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                getView().readyGoThenKill(LoginActivity.class);
            }
        } else if (status == -1) {
            if (getView() != null) {
                getView().showToast(errormsg);
            }
            DataCollectNetUtil.sendEvent(2, "客服服务", 21, errormsg, "/usercenter/user-question/getUserQuestion", "");
            if (getView() != null) {
                getView().getMessagesNull();
            }
        } else {
            if (getView() != null) {
                getView().getMessagesNull();
            }
        }
    }

    /**
     * 删除咨询问答
     *
     * @param id
     */
    public void deleteQuestion(Long id) {
        // The loading indicator shown here is hidden first in both callbacks, before the result is
        // checked.
        if (getView() != null) {
            getView().showLoading("请求中...");
        }
        Map<String, Object> params = new HashMap<>();
        // The id is sent as its string form, so 42 becomes "42" and a null id becomes "null".
        params.put("id", id + "");
        String url = URLEnum.deleteUserQuestion.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                // hideLoading runs before the null-result check, so the spinner is cleared even
                // when nothing is parsed.
                if (getView() != null)
                    getView().hideLoading();
                if (result == null) {
                    return;
                }

                parse_deleteQuestion(result);

            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null)
                    getView().hideLoading();
                if (getView() != null)
                    getView().showToast(errorMsg);
            }
        });
    }

    private void parse_deleteQuestion(JSONObject result) {
        String httpResult = result.toString();
        Log.d(TAG, httpResult);
        int status = result.optInt("code");
        String errormsg = StringUtil.parseStr(result.optString("msg"));
        // On success the view is told through deleteQuestionSucess, so it can refresh its list
        // after the toast.
        if (status == 1) {//成功
            if (getView() != null) {
                getView().showToast("删除成功");
            }
            if (getView() != null) {
                getView().deleteQuestionSucess();
            }
        } else if (status == -2) {
            if (getView() != null) {
                getView().showToast(mContext.getString(R.string.loingexpire));
            }
            if (getView() != null) {
                getView().readyGoThenKill(LoginActivity.class);
            }
        } else {
            if (getView() != null) {
                getView().showToast(errormsg);
            }
        }
    }

    /**
     * 获取咨询问答详情/聊天记录
     *
     * @param questionId
     */
    public void getChatDetail(String questionId) {
        // An empty id is rejected before any request is made.
        if (StringUtil.isEmpty(questionId)) {
            getView().showToast("获取咨询记录失败,问题id校验错误");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("id", questionId);
        String url = URLEnum.getUserQuestionDetail.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                if (result == null) {
                    return;
                }
                parse_getChatDetail(result);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                getView().showToast(errorMsg);
            }
        });
    }

    private void parse_getChatDetail(JSONObject result) {
        String httpResult = result.toString();
        Log.d(TAG, httpResult);
        int status = result.optInt("code");
        String errormsg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (status == 1) {
            // The list starts empty, so success always delivers a non-null list; when data is
            // empty, the detail parses to null or it has no replies, the view gets an empty list.
            List<UserQuestionReplyDTO> replyInfoList = new ArrayList<>();
            if (!StringUtil.isEmpty(data)) {
                UserQuestionDetailDTO detailDTO = (UserQuestionDetailDTO) GsonUtil.jsonStr2Obj(data, UserQuestionDetailDTO.class);
                if (detailDTO != null) {
                    List<UserQuestionReplyDTO> userQuestionReplyDTOList = detailDTO.getUserQuestionReplyDTOList();
                    if (!ListUtil.isEmpty(userQuestionReplyDTOList)) {
                        replyInfoList.addAll(userQuestionReplyDTOList);
                    }
                }
            }
            getView().getChatDetailSuccess(replyInfoList);
        } else {
            getView().showToast(errormsg);
        }
    }


    /**
     * 解绑水表设备
     *
     * @param serieNo
     */
    public void deleteWatermeterDevice(String serieNo) {
        // The unbind request sends the stored phone number under the key "username", the device
        // serial under "serieNo" and a fixed deviceType of "1".
        String userName = model.getPhoneNoFromSp(mContext);
        getView().showLoading("请求中...");
        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("serieNo", serieNo);
        params.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) {
                    return;
                }
                // Loading is hidden before the null check, matching the other write requests.
                getView().hideLoading();
                if (result == null) {
                    return;
                }
                parse_deleteWatermeterDevice(result);
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                getView().hideLoading();
                getView().showToast(errorMsg);
            }
        });
    }

    private void parse_deleteWatermeterDevice(JSONObject result) {
        String strResult = result.toString();
        Log.d(TAG, strResult);
        int status = result.optInt("code");
        String errormsg = StringUtil.parseStr(result.optString("msg"));
        // On success the screen closes itself through onBackPressed after the toast.
        if (status == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (status == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(errormsg);
        }
    }
}
