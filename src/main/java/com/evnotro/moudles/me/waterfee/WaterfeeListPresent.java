/*
 * Fetches the water-fee packages for the phone number the model reads from storage and for the
 * given state, then forwards the outcome to WaterfeeListActivity. Error codes 0 and 1 count as
 * success. An empty or null list then goes to getWaterfeeListNull; otherwise the list is sorted
 * newest first by creation time and passed to getWaterfeeListSuccess. Any other code shows the
 * error text as a toast and then reports no data. Every view call checks getView() != null first,
 * so a result that arrives after the view is gone is dropped.
 */
package com.evnotro.moudles.me.waterfee;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.bean.waterfee.ChargeSendWaterfeeBindDeviceDTO;
import com.evnotro.common.callback.waterfee.GetWaterfeesCallBack;
import com.evnotro.common.utils.DateUtil;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.YouHuiWaterUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class WaterfeeListPresent extends BasePresenter<WaterfeeListActivity, WaterfeeListModel> {

    private static final String TAG = "WaterfeeListPresent";
    private void log(String message){
        Log.d(TAG,message);
    }
    /**
     * The activity passed in as context, used only to read the stored phone number.
     */
    private Context mContext;
    public WaterfeeListPresent(Context context){
        this.mContext = context;
    }

    @Override
    protected WaterfeeListModel getModel() {
        return new WaterfeeListModel();
    }

    public void getWaterfees(int state){
        YouHuiWaterUtil.getWaterfeeList(model.getPhoneNoFromSp(mContext), state, new GetWaterfeesCallBack() {
            @Override
            public void getWaterfees(int errorCode, String error, List<ChargeSendWaterfeeBindDeviceDTO> chargeSendWaterfeeBindDeviceDTOList) {
                if ((errorCode==1 || errorCode==0)) {
                    if(ListUtil.isEmpty(chargeSendWaterfeeBindDeviceDTOList)){
                        if (getView() != null) {
                            getView().getWaterfeeListNull();
                        }
                        return;
                    }
                    // 按创建时间倒序
                    Collections.sort(chargeSendWaterfeeBindDeviceDTOList, new Comparator<ChargeSendWaterfeeBindDeviceDTO>() {
                        @Override
                        public int compare(ChargeSendWaterfeeBindDeviceDTO t1, ChargeSendWaterfeeBindDeviceDTO t2) {
                            // Creation times must parse as "yyyy-MM-dd HH:mm:ss". Comparing date2
                            // with date1 reverses the natural order, so a later time sorts ahead
                            // of an earlier one.
                            Date date1 = DateUtil.parseDate(t1.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                            Date date2 = DateUtil.parseDate(t2.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                            return date2.compareTo(date1);
                        }
                    });
                    if (getView() != null) {
                        getView().getWaterfeeListSuccess(chargeSendWaterfeeBindDeviceDTOList);
                    }
                }else {
                    if (getView() != null) {
                        getView().showToast(error);
                    }
                    // The list is cleared on failure too, so rows from an earlier load are not
                    // left on screen.
                    if (getView() != null) {
                        getView().getWaterfeeListNull();
                    }
                }
            }
        });
    }
}
