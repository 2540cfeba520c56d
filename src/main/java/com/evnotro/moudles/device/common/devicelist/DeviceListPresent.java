/*
 * Fetches and unbinds the user's water-meter devices for DeviceListActivity. Both request methods
 * show a loading view and post the phone number and device type "1" through the model; an unbind
 * also sends the serial number. On reply they hide loading and pass a non-null JSON reply to a
 * parse method that branches on "code". A code-1 listing is parsed into DTOs and handed to the
 * view, and the count is saved through the model. Code -2 sends the user to LoginActivity. Other
 * listing codes show the message and make the view clear its rows.
 */
package com.evnotro.moudles.device.common.devicelist;

import android.content.Context;
import android.util.Log;

import com.evnotro.R;
import com.evnotro.base.BasePresenter;
import com.evnotro.base.CmshApp;
import com.evnotro.common.enums.URLEnum;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.StringUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.me.login.LoginActivity;
import com.evnotro.open.net.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListPresent extends BasePresenter<DeviceListActivity, DeviceListModel> {
	private static final String TAG = DeviceListPresent.class.getSimpleName();
	private Context mContext;
	public DeviceListPresent(Context mContext){
		this.mContext=mContext;
	}
	@Override
	protected DeviceListModel getModel() {
		DeviceListModel model=new DeviceListModel();
		return model;
	}
	/**
	 * 获取当前用户的水表设备
	 */
	public void getUserWatermeterDevices(){
		String phoneNo= model.getPhoneNoFromSp(mContext);
		// Runs from the activity's onResume and from pull-to-refresh.
		getView().showLoading("请求中...");
        Map<String,Object> params=new HashMap<>();
        params.put("username",phoneNo);
		params.put("deviceType","1");//设备类型1-智能水表
        String url= URLEnum.getBindDevices.getUrl();
        model.httpPostCache(url, params, false, new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if(getView()==null) return;
				getView().hideLoading();
				if(jsonObject!=null){
					parse_getUserWatermeterDevices(jsonObject);
				}
			}
			@Override
			public void onFailed(String msg) {
				if(getView()==null) return;
				getView().hideLoading();
				if(getView()!=null)
					getView().showToast(msg);
			}
		});
    }
	//删除水表设备
	public void deleteWatermeterDevice(String serieNo){
		String phoneNo= model.getPhoneNoFromSp(mContext);
		getView().showLoading("请求中...");
        Map<String,Object> params=new HashMap<>();
        params.put("username",phoneNo);
        params.put("serieNo",serieNo);
		params.put("deviceType","1");//设备类型1-智能水表
        String url= URLEnum.unbind.getUrl();
        model.httpPostCache(url, params, true, new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if(getView()==null) return;
				getView().hideLoading();
				if(jsonObject!=null){
					parse_deleteWatermeterDevice(jsonObject);
				}
			}
			@Override
			public void onFailed(String msg) {
				if(getView()==null) return;
				getView().hideLoading();
				if(getView()!=null)
					getView().showToast(msg);
			}
		});
    }
	private void parse_getUserWatermeterDevices(JSONObject jsonObject) {
		Log.d(TAG,jsonObject.toString());
		int code=jsonObject.optInt("code");
		String msg= StringUtil.parseStr(jsonObject.optString("msg"));
		// optString on an array value returns its JSON text, so the same string feeds both the
		// JSONArray check and Gson.
		String data= StringUtil.parseStr(jsonObject.optString("data"));
		if(code==1){
			// A success reply with empty data returns without touching the view, so the screen
			// keeps its previous rows.
			if(StringUtil.isEmpty(data)) return;
			try {
				JSONArray dataArr= null;
					// This throws JSONException when data is not a JSON array. The catch below
					// then shows the service_data_error toast.
					dataArr = new JSONArray(data);
				if(dataArr.length()<0){
					return;
				}
				List<DeviceWatermeterDetailDTO> watermeters= GsonUtil.jsonStr2List(data, DeviceWatermeterDetailDTO.class);
					if(!ListUtil.isEmpty(watermeters)){
						((DeviceListActivity)getView()).getDeviceSuccees(watermeters);
						model.saveWaterDevicesNumber(watermeters.size());
					}else{
						// An empty array clears the application's stored list and count but does
						// not call getDeviceNull, so the rows on screen are left as they were.
						CmshApp.getInstance().setWatermeterList(null);
						model.saveWaterDevicesNumber(0);
					}
			} catch (JSONException e) {
				Log.e(TAG,e.getMessage());
				getView().showToast(mContext.getString(R.string.service_data_error));
			}
		}else if(code==-2){
			getView().showToast(mContext.getString(R.string.loingexpire));
			((DeviceListActivity)getView()).readyGoThenKill(LoginActivity.class);
		}else if(code==-1){
			getView().showToast(msg);
			// Both -1 and any other non-success code call getDeviceNull. For example, a reply
			// without "code" reads as 0 and clears the screen after the toast; only -1 also
			// reports to DataCollectNetUtil.
			getView().getDeviceNull();
			DataCollectNetUtil.sendEvent(2,"我的设备",21,msg,"/usercenter/device-and-users/getBindDevices","");
		}else{
			getView().showToast(msg);
			getView().getDeviceNull();
		}
	}
  //解析删除水表设备数据
    private void parse_deleteWatermeterDevice(JSONObject jsonObject) {
		Log.d(TAG,jsonObject.toString());
		int code=jsonObject.optInt("code");
		String msg= StringUtil.parseStr(jsonObject.optString("msg"));
		// Only code 1 removes the row, through deleteDeviceSuccess and deletePosition. Every other
		// code leaves the list unchanged.
		if(code==1){
			getView().showToast(mContext.getString(R.string.unbindsuccess));
			getView().deleteDeviceSuccess();
		}else if(code==-2){
			getView().showToast(mContext.getString(R.string.loingexpire));
			((DeviceListActivity)getView()).readyGoThenKill(LoginActivity.class);
		}else if(code==-1){
			getView().showToast(msg);
			DataCollectNetUtil.sendEvent(2,"我的设备",21,msg,"/usercenter/device-and-users/unbind","");
		}else{
			getView().showToast(msg);
		}
	}
  
  /**
   * This is protected, which still lets DeviceListActivity call it, since both classes are in the
   * same package.
   */
  protected void setDeviceNum(int num){
	  model.saveWaterDevicesNumber(num);
  }
    
}
