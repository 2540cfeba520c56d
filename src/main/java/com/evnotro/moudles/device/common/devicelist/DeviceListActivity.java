/*
 * Shows the user's bound water meters in a swipeable list and lets the user open one or unbind it.
 * onResume and pull-to-refresh ask DeviceListPresent for the list. The presenter answers through
 * getDeviceSuccees, getDeviceNull or deleteDeviceSuccess. Each of these rewrites the shared
 * watermeters list, stores it as JSON on the application object and refreshes the adapter on the
 * UI thread. deletePosition is set by the row actions and read later by the confirm dialog and by
 * deleteDeviceSuccess, which ties a tap to the row that gets removed. An "isOnline" extra limits
 * the list to devices whose online status is "1".
 */
package com.evnotro.moudles.device.common.devicelist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baoyz.widget.PullRefreshLayout;
import com.evnotro.R;
import com.evnotro.base.BaseActivity;
import com.evnotro.common.custview.commondialog.ConfirmDialog;
import com.evnotro.common.utils.GsonUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.datacollect.DataCollectNetUtil;
import com.evnotro.config.Constants;
import com.evnotro.moudles.device.bean.DeviceWatermeterDetailDTO;
import com.evnotro.moudles.device.common.adddevice.AddDeviceActivity;
import com.evnotro.moudles.device.common.deviceinfo.DeviceInfoActivity;
import com.evnotro.moudles.device.common.devicelist.custview.leftswiperecview3.LeftSwipeRecyclerView3;
import com.evnotro.moudles.device.common.devicelist.custview.leftswiperecview3.OnItemActionListener3;
import com.evnotro.moudles.device.common.devicelist.custview.leftswiperecview3.RVAdapter3;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseActivity<DeviceListPresent> implements IDeviceListView {
    private static final String TAG = "RegisterActivity";
    private static final int RC_CAMERA_AND_LOCATION = 1;
    @Override
    protected DeviceListPresent getPresenter() {
        return new DeviceListPresent(this);
    }
    @Override
    protected void setTitleBar() {
        // Sets a white bar whose right action opens AddDeviceActivity. getIntentData sets the bar
        // again in blue, with a "+" action that does the same.
        setMyTitleBar4("white", true, "首页",
                null, "我的设备", false,"",
                null,false,null,
                false,null,
                true,new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle=new Bundle();
                        // This screen's title is passed as "backName", the same extra this
                        // activity reads in getIntentData for its own back label.
                        bundle.putString("backName","我的设备");
                        readyGo(AddDeviceActivity.class,bundle);
                    }
                });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.device_devicelist_activity;
    }

    @Override
    protected void initView() {
    	// intRecView must run before addListenner, because addListenner registers on
    	// device_recyclerview and that field is only assigned in intRecView.
    	intRecView();
    	addListenner();
    	initPullRefreshLayout();
    	DataCollectNetUtil.sendEvent(2,"我的设备",20,"","","");
    }
    @Override
    protected void getData() {
    	getIntentData();
    }
    /**
     * Filled from the intent extras. getDeviceSuccees reads it to decide whether to filter the
     * rows by online status.
     */
    private boolean isOnline=false;
    private void getIntentData() {
      // With no intent, the bar keeps its setTitleBar form and isOnline stays false.
      if(getIntent()==null){
    	  Log.e(TAG, "get intent is null");
    	  return;
      }
      Log.e(TAG, "get intent is not null");
      String backName="首页";
      Bundle bundle=getIntent().getExtras();
      if(bundle!=null){
    	  // The default back label only applies when there are no extras at all. With extras,
    	  // getString returns null if "backName" is absent.
    	  backName=bundle.getString("backName");
    	  isOnline=bundle.getBoolean("isOnline",false);
      }
      setMyTitleBar4("blue", true, backName, 
    		  null,isOnline?"当前连接":"我的设备", true,"+",
    		  new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     Bundle bundle=new Bundle();
                     bundle.putString("backName","我的设备");
                     readyGo(AddDeviceActivity.class,bundle);
                 }
    		  },
    		  false, null, false, null, false, null);
      setBlueBarRightTextSize(30);
      
    }
    
    private void log(String str){
    	Log.d(TAG, str);
    }
	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads every time the screen comes back to the front, for example after
		// returning from DeviceInfoActivity or AddDeviceActivity, so changes made there show up.
		mPresenter.getUserWatermeterDevices();
	}
    LeftSwipeRecyclerView3 device_recyclerview;
    /**
     * Rows are changed in place with clear, addAll and remove, and each change is followed by
     * notifyDataSetChanged. The adapter receives this list when it is constructed.
     */
    List<DeviceWatermeterDetailDTO> watermeters=new ArrayList<DeviceWatermeterDetailDTO>();
    RVAdapter3<DeviceWatermeterDetailDTO> adapter;
    /**
     * Index of the row last clicked or swiped. It is read when the delete is confirmed and again
     * when deleteDeviceSuccess removes the row.
     */
    int deletePosition;
    private void intRecView(){
    	device_recyclerview=(LeftSwipeRecyclerView3)findViewById(R.id.device_recycler);
		device_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        //设置固定大小
		device_recyclerview.setHasFixedSize(true);
        //初始化自定义的适配器
		adapter=new RVAdapter3<DeviceWatermeterDetailDTO>(this,watermeters);
		device_recyclerview.setAdapter(adapter);
    }
    /**
     * 初始化下拉刷新控件
     */
    private void initPullRefreshLayout() {
    	final PullRefreshLayout layout = (PullRefreshLayout)mRootView.findViewById(R.id.swipeRefreshLayout);
    	// listen refresh event
    	layout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
    	    @Override
    	    public void onRefresh() {
    	    	// The spinner stops after a fixed 2000 ms on the main looper, whether or not the
    	    	// request has finished by then.
    	    	mPresenter.getUserWatermeterDevices();
    	    	new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
    	            @Override
    	            public void run() {
    	                // 结束恢复动画等
    	            	layout.setRefreshing(false);
    	            }
    	        }, 2000);
    	    }
    	});
        layout.setRefreshStyle(Constants.pullrefreshViewType);
    }
    private void addListenner(){
        device_recyclerview.setOnItemActionListener(new OnItemActionListener3() {
            @Override
            public void OnItemClick(int position) {
            	// A plain click also sets deletePosition. The index is passed on to
            	// DeviceInfoActivity as the "position" extra.
            	deletePosition=position;
                log("点击："+position);
                Bundle bundle=new Bundle();
                bundle.putInt("position",position);
                bundle.putString("backName","我的设备");
                readyGo(DeviceInfoActivity.class,bundle);
            }

            @Override
            public void OnItemDelete(int position) {
            	deletePosition=position;
                log("删除："+position);
                 ConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setTitle("提示").setMsg("确定要删除吗？")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	// The row is looked up when OK is pressed, not when the dialog opens. If a
                    	// refresh replaced the list in between, the index applies to the new
                    	// contents.
                    	mPresenter.deleteWatermeterDevice(watermeters.get(deletePosition).getSerieNo());
                    }
                })
				.setCanceButtonVisible(true)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show(getSupportFragmentManager());
            }

            @Override
            public void OnItemRename(int position) {
            	deletePosition=position;
                deletePosition=position;
                log("删除："+position);
                 ConfirmDialog.newInstance().setMargin(30).setOutCancel(false).setTitle("提示").setMsg("确定要删除吗？")
                .setOkButtonName("确定")
                .setOkButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	mPresenter.deleteWatermeterDevice(watermeters.get(deletePosition).getSerieNo());
                    }
                })
				.setCanceButtonVisible(true)
                .setCanceButtonName("取消")
                .setCancelButtonLisenner(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	
                    }
                })
                .show(getSupportFragmentManager());
                
            }
			
        });
    }
    @Override
    protected String getStatusBarClolor() {
        return "white";
    }
	@Override
	public void getDeviceSuccees(List<DeviceWatermeterDetailDTO> list) {
		watermeters.clear();
		if(isOnline){
			List<DeviceWatermeterDetailDTO> list2=new ArrayList<DeviceWatermeterDetailDTO>();
			for(DeviceWatermeterDetailDTO dto:list){
				if(dto.getOnlineStatus().equals("1")){
					list2.add(dto);
				}
			}
			if(!ListUtil.isEmpty(list2)){
				watermeters.addAll(list2);
			}
		}else{
			watermeters.addAll(list);
		}
		
		// The stored JSON matches what is displayed, so it holds the filtered rows when isOnline
		// is set.
		application.setWatermeterList(GsonUtil.list2JsonStr(watermeters));
		// runOnUiThread runs the notify at once when already on the UI thread, and otherwise posts
		// it there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void deleteDeviceSuccess() {
		if(!ListUtil.isEmpty(watermeters)){
			if(watermeters.size()==1){
				watermeters.clear();
				application.setWatermeterList(null);
				mPresenter.setDeviceNum(0);
			}else{
				watermeters.remove(deletePosition);
				application.setWatermeterList(GsonUtil.list2JsonStr(watermeters));
				mPresenter.setDeviceNum(watermeters.size());
			}
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	@Override
	public void getDeviceNull() {
		watermeters.clear();
		application.setWatermeterList(null);
		mPresenter.setDeviceNum(0);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 显示loading框
	 * @param reason
	 */
	@Override
    public void showLoading(String reason) {
        // A null reason shows the default loading view. Otherwise the reason text is shown.
        if (reason == null) {
            showLoadingView();
        } else {
            showLoadingView(reason);
        }
    }

    /**
     * 关闭loading框
     */
	@Override
    public void hideLoading() {
        hideLoadingView();
    }

    /**
     * 显示toast
     */
	@Override
    public void showToast(String msg) {
        showToastView(msg);
    }
	
}
