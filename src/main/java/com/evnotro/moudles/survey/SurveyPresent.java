/*
 * Connects the survey screen to the server. Each public request method builds a parameter map and
 * posts it through the model's httpPostCache, and on success hands the JSON to a matching private
 * parse method that reads code, msg and data. A code of 1 sends parsed beans to the SurveyActivity
 * view. A code of -2 shows the login-expired toast and replaces the screen with LoginActivity, and
 * other codes show the server's msg. Every callback returns early once the view is gone, so the
 * parse methods only run while getView() is non-null. The username sent with requests comes from
 * model.getPhoneNoFromSp using the context passed to the constructor.
 */
package com.evnotro.moudles.survey;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.moudles.survey.bean.AnswerDTO;
import com.evnotro.moudles.survey.bean.HongBaoState;
import com.evnotro.moudles.survey.bean.SurveyDTO;
import com.evnotro.moudles.survey.bean.UserCuponStateDTO;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SurveyPresent extends BasePresenter<SurveyActivity, SurveyModel> {
    private static final String TAG = "SurveyPresent";
    /**
     * Kept so that string resources and the model's username lookup can be read after
     * construction.
     */
    private Context mContext;

    public SurveyPresent(Context context) {
        mContext = context;
    }

    @Override
    protected SurveyModel getModel() {
        // Supplies a fresh SurveyModel for the base presenter.
        return new SurveyModel();
    }


    /**
     * Asks for the survey list with fixed surveyStatus and type parameters, and no username.
     */
    public void getSurveyList() {

        Map<String, Object> param = new HashMap<>();
        param.put("surveyStatus", "1");
        param.put("type", "2");

        String url = URLEnum.getSurveyList.getUrl();

        model.httpPostCache(url, param, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                // The view may have been detached while the request was in flight, so nothing is
                // shown in that case.
                if (getView() == null) return;
                if (result != null) {
                    parse_getSurveyList(result);
                }

            }

            @Override
            public void onFailed(String errMsg) {
                if (getView() == null) return;
                getView().showToast(errMsg);
            }
        });
    }

    /**
     * On code 1 only the first survey of the list reaches the view, and an empty list produces no
     * view call at all.
     */
    private void parse_getSurveyList(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // Building a JSONArray first means data that is not a JSON array throws
                    // JSONException and shows service_data_error instead of reaching Gson.
                    JSONArray array = new JSONArray(data);
                    if (array.length() < 0) {
                        return;
                    }
                    List<SurveyDTO> list = GsonUtil.jsonStr2List(data, SurveyDTO.class);
                    if (!ListUtil.isEmpty(list)) {
                        // For example, data of [{A},{B}] delivers only A to getSurveyListSuccess.
                        getView().getSurveyListSuccess(list.get(0));
                    }
                } catch (JSONException e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }

            }

        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * Fetches one survey's questions, sending the survey id and the stored username.
     */
    public void getSurvey(String id) {
        String username = model.getPhoneNoFromSp(mContext);
        Map<String, Object> param = new HashMap<>();
        param.put("id", id);
        param.put("username", username);

        String url = URLEnum.getSurvey.getUrl();

        model.httpPostCache(url, param, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) return;
                if (result != null) {
                    parse_getSurvey(result);
                }

            }

            @Override
            public void onFailed(String errMsg) {
                if (getView() == null) return;
                getView().showToast(errMsg);
            }
        });
    }

    private void parse_getSurvey(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            if (!StringUtil.isEmpty(data)) {
                try {
                    // The catch below takes any Exception, so a Gson conversion failure also ends
                    // in the data-error toast.
                    SurveyDTO surveyDTO = GsonUtil.jsonStr2Obj(data, SurveyDTO.class);
                    if (surveyDTO != null) {
                        ((SurveyActivity) getView()).getSurveySuccess(surveyDTO.getQuestionDTOList());
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    getView().showToast(mContext.getString(R.string.service_data_error));
                }

            }

        } else if (code == 0) {
            // Code 0 tells the view that no survey is available, then shows the server message.
            getView().getSurveyNull();
            getView().showToast(msg);
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * Turns the answers into a JSON array and posts it as a single string parameter; with no
     * answers, nothing is sent.
     */
    public void submitSurvey(List<AnswerDTO> list) {
        if (ListUtil.isEmpty(list)) {
            return;
        }
        Log.e(TAG, "submitSurvey: " + GsonUtil.list2JsonStr(list));

        Map<String, Object> map = new HashMap<>();
        JSONArray jsonArray = new JSONArray();
        JSONObject baseInfo = new JSONObject();
        // Each AnswerDTO becomes one object holding its baseInfo fields plus surveyId,
        // surveyQuestionId, username, val and others.
        for (AnswerDTO answerDTO : list) {
            try {
                baseInfo.put("danyuan", answerDTO.getBaseInfo().getDanyuan());
                baseInfo.put("name", answerDTO.getBaseInfo().getName());
                baseInfo.put("phone", answerDTO.getBaseInfo().getPhone());
                baseInfo.put("xiaoqu", answerDTO.getBaseInfo().getXiaoqu());
                // Created for each answer, so every array element is a separate object.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("baseInfo", baseInfo);
                jsonObject.put("surveyId", answerDTO.getSurveyId());
                jsonObject.put("surveyQuestionId", answerDTO.getSurveyQuestionId());
                jsonObject.put("username", answerDTO.getUsername());
                jsonObject.put("val", answerDTO.getVal());
                jsonObject.put("others", answerDTO.getOthers());
                // Appended only after all puts succeed, so an answer whose puts throw
                // JSONException is left out of the array.
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

        // The server gets the whole array as text, for example two answers become "[{...},{...}]"
        // under listJsonString.
        map.put("listJsonString", jsonArray.toString());

        String url = URLEnum.submitSurvey.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) return;
                if (result != null) {
                    parse_submitSurvey(result);
                }

            }

            @Override
            public void onFailed(String errMsg) {
                if (getView() == null) return;
                getView().showToast(errMsg);
            }
        });
    }

    /**
     * Submission needs no response data: code 1 just tells the view that the submit worked.
     */
    private void parse_submitSurvey(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        if (code == 1) {
            getView().submitSurveySuccess();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * Queries the survey state endpoint for this user and survey; the result is parsed into a
     * HongBaoState.
     */
    public void getSurveyState1(String surveyId) {
        String username = model.getPhoneNoFromSp(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("surveyId", surveyId);
        map.put("username", username);
        String url = URLEnum.getSurveyState.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) return;
                if (result != null) {
                    parse_getSurveyState1(result);
                }

            }

            @Override
            public void onFailed(String errMsg) {
                if (getView() == null) return;
                getView().showToast(errMsg);
            }
        });
    }

    /**
     * Same parameters as getSurveyState1 but sent to the coupon-state endpoint, with the result
     * parsed into a UserCuponStateDTO.
     */
    public void getSurveyState2(String surveyId) {
        String username = model.getPhoneNoFromSp(mContext);
        Map<String, Object> map = new HashMap<>();
        map.put("surveyId", surveyId);
        map.put("username", username);
        String url = URLEnum.getSurveyCouponState.getUrl();
        model.httpPostCache(url, map, false, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {
                if (getView() == null) return;
                if (result != null) {
                    parse_getSurveyState2(result);
                }

            }

            @Override
            public void onFailed(String errMsg) {
                if (getView() == null) return;
                getView().showToast(errMsg);
            }
        });
    }

    /**
     * 解析问卷状态
     */
    private void parse_getSurveyState1(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            // Unlike parse_getSurvey, data is not checked for emptiness here, and the Gson result
            // goes to the view as returned.
            HongBaoState state = GsonUtil.jsonStr2Obj(data, HongBaoState.class);
            getView().getSurveyStateSuccess(state);
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * 查询用户优惠券状态
     */
    private void parse_getSurveyState2(JSONObject result) {
        Log.d(TAG, result.toString());
        int code = result.optInt("code");
        String msg = StringUtil.parseStr(result.optString("msg"));
        String data = StringUtil.parseStr(result.optString("data"));
        if (code == 1) {
            // The same flow as the survey-state parse, but the data is mapped to the coupon-state
            // bean.
            UserCuponStateDTO stateDTO = GsonUtil.jsonStr2Obj(data, UserCuponStateDTO.class);
            getView().getSurveyCouponStateSuccess(stateDTO);
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            getView().readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

    /**
     * Exposes the same stored value that the request methods send as username.
     */
    public String getUserName() {
        return model.getPhoneNoFromSp(mContext);
    }
}
