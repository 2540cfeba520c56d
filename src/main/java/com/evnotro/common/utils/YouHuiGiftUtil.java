/*
 * Fetches a user's gift list and maps the server reply to a status code for GetGiftsCallBack,
 * using the same 1, 0, -1, -2 and -999 scheme as the coupon helpers. The request key here is
 * userName, and the parsed items are UserReceivingAddressDTO objects.
 */
package com.evnotro.common.utils;

import com.evnotro.common.bean.gift.UserReceivingAddressDTO;
import com.evnotro.common.callback.gift.GetGiftsCallBack;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.open.net.HttpCallback;
import com.evnotro.open.net.HttpHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouHuiGiftUtil {

	/**
	 * 获取礼包列表
	 * 
	 * @param callBack
	 */
	public static void getGiftList(String ui_username,
			final GetGiftsCallBack callBack) {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", ui_username);
		String mUrl = URLEnum.getUserGiftList.getUrl();
		HttpHelper.getInstance().postCache(mUrl, map, false,
				new HttpCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						if (jsonObject == null)
							return;
						// optInt gives 0 for a missing or non-numeric code, so such replies take
						// the code-0 branch.
						int result = jsonObject.optInt("code");
						String msg = StringUtil.parseStr(jsonObject
								.optString("msg"));
						String data = StringUtil.parseStr(jsonObject
								.optString("data"));
						if (result == 1) {
							// Unlike the coupon helpers, code 1 with empty data ends without any
							// callback, so the caller receives nothing for that reply.
							if (StringUtil.isEmpty(data)) {
								return;
							}
							try {
								// Data that is not a JSON array throws here and becomes -999 with
								// the parse-error message.
								JSONArray json = new JSONArray(data);
								if (json.length() < 0) {
									return;
								}
								List<UserReceivingAddressDTO> dataList = GsonUtil
										.jsonStr2List(data,
												UserReceivingAddressDTO.class);

								if (!ListUtil.isEmpty(dataList)) {
									callBack.getGifts(1, msg,
											dataList);
								} else {
									// The same dataList is forwarded with status 0 rather than
									// being replaced by null.
									callBack.getGifts(0,
											msg, dataList);
								}
							} catch (JSONException e) {
								callBack.getGifts(-999,
										"数据解析错误", null);
							}
						} else if (result == 0) {
							callBack.getGifts(0, msg,
									null);
						} else if (result == -1) {
							callBack.getGifts(-1, msg, null);
						} else if (result == -2) {
							// -2 always carries the fixed login-expired text instead of the
							// server's msg.
							callBack.getGifts(-2, "登录过期",
									null);
						} else {
							callBack.getGifts(-999, msg, null);
						}
					}

					@Override
					public void onFailed(String msg) {
						callBack.getGifts(-999, msg, null);

					}
				});
	}

}
