/*
 * Loads the signed-in user's points, coupon list, water-fee list and gift list for the points and
 * coupon screen, and can unbind a water-meter device. Every request uses the phone number that the
 * model reads from shared preferences through the stored context. The points and unbind requests
 * use the model's httpPostCache with a JSONObject callback, which hands the body to a parse method
 * that branches on the code field. The three list loaders call utility classes whose callbacks
 * pass back a code, a message and a typed list. Each network callback checks that a view is still
 * attached before it reports results or errors.
 */
package com.evnotro.moudles.me.jifencoupon;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.bean.coupon.UserCouponDTO;
import com.evnotro.common.bean.gift.UserReceivingAddressDTO;
import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;
import com.evnotro.common.callback.coupon.GetCoupnsCallBack;
import com.evnotro.common.callback.gift.GetGiftsCallBack;
import com.evnotro.common.callback.waterfee.GetWaterfeesCallBack;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.YouHuiConponUtil;
import com.evnotro.common.utils.YouHuiGiftUtil;
import com.evnotro.common.utils.YouHuiWaterUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class JifenCouponPresent extends BasePresenter<JifenCouponActivity, JifenCouponModel> {

    private static final String TAG = JifenCouponPresent.class.getSimpleName();
    /**
     * Used to read the stored phone number and, when unbinding, to load the toast strings. It is
     * held for the presenter's whole lifetime.
     */
    private Context mContext;

    public JifenCouponPresent(Context context) {
        mContext = context;
    }

    @Override
    protected JifenCouponModel getModel() {
        // Creates the model that the request methods use for preference reads and HTTP posts.
        return new JifenCouponModel();
    }

    /**
     * Sends the stored phone number under the key userName. A success hides the loading indicator
     * and parses the body; a failure hides it and shows errorMsg as a toast.
     */
    public void getJfen() {
        String phone = model.getPhoneNoFromSp(mContext);
        Map<String, Object> params = new HashMap<>();
        params.put("userName", phone);
        String url = URLEnum.getJifen.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Returning here drops the response once no view is attached, so nothing is parsed
                // for a screen that has gone.
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                // A null body hides the indicator but calls neither getJifenSuccess nor
                // getJifenFail.
                if (jsonObject != null) {
                    parse_getJfen(jsonObject);
                }
            }

            @Override
            public void onFailed(String errorMsg) {
                if (getView() == null) {
                    return;
                }
                if (getView() != null) {
                    getView().hideLoading();
                }
                if (getView() != null) {
                    getView().showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Success needs code 1 and a data value that parses as a JSON object. For example, code 1 with
     * data {"integral":120} gives getJifenSuccess("120").
     */
    private void parse_getJfen(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        // optInt returns 0 when code is missing or not numeric, and 0 falls into the failure
        // branch.
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));
        String data = StringUtil.parseStr(jsonObject.optString("data"));
        if (code == 1) {
            try {
                // Throws JSONException when data is not JSON object text, for example when it is
                // empty. The catch then reports getJifenFail.
                JSONObject dataObject = new JSONObject(data);
                // A missing integral field gives an empty string, which is still passed to
                // getJifenSuccess.
                String jifen = dataObject.optString("integral");
                if (getView() != null) {
                    getView().getJifenSuccess(jifen);
                }
            } catch (Exception e) {
                Log.e(TAG, "parse_getJfen: ", e.getCause());
                if (getView() != null) {
                    getView().getJifenFail();
                }
            }
        } else {
            // Any code other than 1 shows the server's msg first and then signals failure.
            if (getView() != null) {
                getView().showToast(msg);
            }
            if (getView() != null) {
                getView().getJifenFail();
            }
        }
    }

    /**
     * orderFlag is passed to YouHuiConponUtil unchanged. The screen gets either the coupon list or
     * a getCouponListNull call.
     */
    public void getCoupons(final int orderFlag) {
        final String userName = model.getPhoneNoFromSp(mContext);
        YouHuiConponUtil.getCouponsUsercenter(userName, orderFlag, new GetCoupnsCallBack() {
            @Override
            public void getConpons(int code, String msg, List<UserCouponDTO> userCouponDTOS) {
                // Codes 1 and 0 both count as success. A successful but empty list goes to
                // getCouponListNull too, and only other codes also show msg as a toast.
                if (code == 1 || code == 0) {
                    if (!ListUtil.isEmpty(userCouponDTOS)) {
                        if (getView() != null) {
                            ((JifenCouponActivity) getView()).getCouponListSuccess(userCouponDTOS);
                        }
                    } else {
                        if (getView() != null) {
                            getView().getCouponListNull();
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().showToast(msg);
                    }
                    if (getView() != null) {
                        getView().getCouponListNull();
                    }
                }
            }
        });
    }

    /**
     * Follows the same flow as getCoupons for water-fee device bindings. Codes 1 and 0 with a
     * non-empty list reach getWaterfeeListSuccess; every other outcome ends in
     * getWaterfeeListNull.
     */
    public void getWaterfees(final int orderFlag) {
        final String userName = model.getPhoneNoFromSp(mContext);
        YouHuiWaterUtil.getWaterfeeList(userName, orderFlag, new GetWaterfeesCallBack() {
            @Override
            public void getWaterfees(int code, String msg, List<ChargeSendWaterfeeBindDeviceDTO> waterfeeBindDeviceDTOS) {
                if (code == 1 || code == 0) {
                    if (!ListUtil.isEmpty(waterfeeBindDeviceDTOS)) {
                        if (getView() != null) {
                            ((JifenCouponActivity) getView()).getWaterfeeListSuccess(waterfeeBindDeviceDTOS);
                        }
                    } else {
                        if (getView() != null) {
                            getView().getWaterfeeListNull();
                        }
                    }
                } else {
                    if (getView() != null) {
                        getView().showToast(msg);
                    }
                    if (getView() != null) {
                        getView().getWaterfeeListNull();
                    }
                }
            }
        });
    }

    /**
     * Like the coupon and water-fee loaders, this callback returns without touching the view once
     * the screen is gone.
     */
    public void getGifts() {
        final String userName = model.getPhoneNoFromSp(mContext);
        // Unlike the coupon and water-fee loaders, no orderFlag is sent.
        YouHuiGiftUtil.getGiftList(userName, new GetGiftsCallBack() {
            @Override
            public void getGifts(int code, String msg, List<UserReceivingAddressDTO> dtoList) {
                if (getView() == null) {
                    return;
                }
                // Codes 1 and 0 with a non-empty list go to getGiftListSuccess. An empty list, or
                // any other code after msg is shown, ends in getGiftListNull.
                if (code == 1 || code == 0) {
                    if (!ListUtil.isEmpty(dtoList)) {
                        ((JifenCouponActivity) getView()).getGiftListSuccess(dtoList);
                    } else {
                        getView().getGiftListNull();
                    }
                } else {
                    getView().showToast(msg);
                    getView().getGiftListNull();
                }
            }
        });
    }

    /**
     * Unbinds the device with serial serieNo for the stored user, sending deviceType as the string
     * "1". Note that the user key here is username, not the userName sent for points.
     */
    public void deleteWatermeterDevice(String serieNo) {
        String userName = model.getPhoneNoFromSp(mContext);

        // getView() is used here without a null check, so this method has to be called while the
        // screen is attached.
        getView().showLoading("请求中...");

        Map<String, Object> params = new HashMap<>();
        params.put("username", userName);
        params.put("serieNo", serieNo);
        params.put("deviceType", "1");
        String url = URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (getView() == null) {
                    return;
                }
                // The indicator shown before the post is hidden in both callbacks. A null body
                // hides it without showing any message.
                getView().hideLoading();
                if (jsonObject != null) {
                    parse_deleteWatermeterDevice(jsonObject);
                }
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

    /**
     * Runs only from onSuccess after the view check, so getView() is non-null here. Code 1 shows
     * the unbind-success string and leaves the screen through onBackPressed. Code -2 shows the
     * login-expired string and opens LoginActivity through readyGoThenKill. Any other code shows
     * msg.
     */
    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
        Log.d(TAG, jsonObject.toString());
        int code = jsonObject.optInt("code");
        String msg = StringUtil.parseStr(jsonObject.optString("msg"));

        if (code == 1) {
            getView().showToast(mContext.getString(R.string.unbindsuccess));
            getView().onBackPressed();
        } else if (code == -2) {
            getView().showToast(mContext.getString(R.string.loingexpire));
            ((JifenCouponActivity) getView()).readyGoThenKill(LoginActivity.class);
        } else {
            getView().showToast(msg);
        }
    }

}
