/*
 * Presenter for the water-meter screen. It keeps the context it is given and supplies a new
 * WatermeterModel to BasePresenter, but starts no requests itself, so the activity's data comes
 * only from the app-wide cached list.
 */
package com.evnotro.moudles.device.devices.watermeter;

import android.content.Context;

import com.evnotro.base.BasePresenter;

public class WatermeterPresent extends BasePresenter<WatermeterActivity, WatermeterModel> {

    private Context mContext;
    private static final String TAG = WatermeterPresent.class.getSimpleName();

    /**
     * WatermeterActivity passes itself in as this context from getPresenter.
     */
    public WatermeterPresent(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    protected WatermeterModel getModel() {
        return new WatermeterModel();
    }


}
