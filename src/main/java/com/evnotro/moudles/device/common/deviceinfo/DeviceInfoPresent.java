/*
 * Unbinds one of the current user's water-meter devices and turns the server's JSON reply into
 * actions on DeviceInfoActivity. deleteWatermeterDevice shows a loading view and posts the phone
 * number from the model, the serial number and device type "1" through the model. A non-null reply
 * goes to parse_deleteWatermeterDevice, which branches on the "code" field. Each view call checks
 * getView() first, so a reply that arrives when no view is attached changes nothing on screen.
 */
package com.evnotro.moudles.device.common.deviceinfo;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DeviceInfoPresent extends BasePresenter<DeviceInfoActivity, DeviceInfoModel> {
	private static final String TAG = DeviceInfoPresent.class.getSimpleName();
	/**
	 * Used for two things: the model reads the phone number through it, and toast texts are
	 * resolved from string resources through it.
	 */
	private Context mContext;
	public DeviceInfoPresent(Context mContext){
		this.mContext=mContext;
	}
	@Override
	protected DeviceInfoModel getModel() {
		DeviceInfoModel model=new DeviceInfoModel();
		return model;
	}
	//删除水表设备
	public void deleteWatermeterDevice(String serieNo){
		// The phone number is sent as the "username" parameter.
		String phoneNo= model.getPhoneNoFromSp(mContext);
		if(getView()!=null) getView().showLoading("请求中...");
        Map<String,Object> params=new HashMap<>();
        params.put("username",phoneNo);
        params.put("serieNo",serieNo);
		params.put("deviceType","1");//设备类型1-智能水表
        String url= URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				// Returning here skips hideLoading, because there is no view left to update.
				if(getView()==null) return;
				if(getView()!=null) getView().hideLoading();
				if(jsonObject!=null){
					parse_deleteWatermeterDevice(jsonObject);
				}
			}
			@Override
			public void onFailed(String msg) {
				if(getView()==null) return;
				if(getView()!=null) getView().hideLoading();
				if(getView()!=null)
					getView().showToast(msg);
			}
		});
    }
  //解析删除水表设备数据
    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
		Log.d(TAG,jsonObject.toString());
		// optInt yields 0 when "code" is missing or not numeric. For example, a reply of
		// {"msg":"x"} gives 0, so it falls into the final branch and only shows a toast of "x".
		int code=jsonObject.optInt("code");
		String msg= StringUtil.parseStr(jsonObject.optString("msg"));
		// On success the toast comes first, then deleteDeviceSuccess lets the activity react to
		// the unbind.
		if(code==1){
			if(getView()!=null)
				getView().showToast(mContext.getString(R.string.unbindsuccess));
			if(getView()!=null) getView().deleteDeviceSuccess();
		}else if(code==-2){
			if(getView()!=null)
				getView().showToast(mContext.getString(R.string.loingexpire));
			if(getView()!=null){
				((DeviceInfoActivity)getView()).readyGoThenKill(LoginActivity.class);
			}
		}else if(code==-1){
			if(getView()!=null)getView().showToast(msg);
			// Only the -1 branch reports the failure message and the unbind path to
			// DataCollectNetUtil. Any other non-success code just shows the toast.
			DataCollectNetUtil.sendEvent(2,"设备信息",21,msg,"/usercenter/device-and-users/unbind","");
		}else{
			if(getView()!=null)
				getView().showToast(msg);
		}
	}
	
  /**
   * This only stores a count through the model and sends no request.
   */
  public void setDeviceNum(int num){
	  model.saveWaterDevicesNumber(num);
  }
    
}
