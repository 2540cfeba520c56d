/*
 * Fetches the gift list for the phone number read through the model and hands the result to the
 * attached GiftListActivity. getGifts is the only entry point. Its callback maps each result to
 * getGiftListSuccess, to getGiftListNull, or to a toast followed by getGiftListNull.
 */
package com.evnotro.moudles.me.gift;

import android.content.Context;
import android.util.Log;

import com.evnotro.base.BasePresenter;
import com.evnotro.common.bean.gift.UserReceivingAddressDTO;
import com.evnotro.common.callback.gift.GetGiftsCallBack;
import com.evnotro.common.utils.ListUtil;
import com.evnotro.common.utils.YouHuiGiftUtil;

import java.util.List;

public class GiftListPresent extends BasePresenter<GiftListActivity, GiftListModel> {
    private static final String TAG = "GiftListPresent";
    private void log(String msg){
        Log.d(TAG, msg);
    }
    /**
     * The Context passed in by the activity, used only to read the stored phone number.
     */
    private Context mContext;

    public GiftListPresent(Context mContext){
        this.mContext = mContext;
    }

    @Override
    protected GiftListModel getModel() {
        return new GiftListModel();
    }

    public void getGifts() {
        String phoneNo = model.getPhoneNoFromSp(mContext);
        YouHuiGiftUtil.getGiftList(phoneNo, new GetGiftsCallBack() {
            @Override
            public void getGifts(int state, String code, List<UserReceivingAddressDTO> userReceivingAddressDTOList) {
                // States 1 and 0 both count as a completed query, and the list content then
                // decides between the success and empty paths. Any other state is treated as an
                // error.
                if(state == 1 || state == 0) {
                    //判断是否有数据
                    if (!ListUtil.isEmpty(userReceivingAddressDTOList)) {
                        // Each call checks getView() first, so a result that arrives with no view
                        // attached is dropped.
                        if(getView() != null){
                            getView().getGiftListSuccess(userReceivingAddressDTOList);
                        }
                    } else {
                        if(getView() != null){
                            getView().getGiftListNull();
                        }
                    }
                }else {
                    if(getView() != null){
                        // The code string from the callback is shown directly as the toast text.
                        getView().showToast(code);
                    }
                    if(getView() != null){
                        getView().getGiftListNull();
                    }
                }
            }
        });

    }

}
