/*
 * Callback pair that receives either a loaded Bitmap or the Exception that stopped it.
 */
package com.evnotro.common.utils.wxshare;

import android.graphics.Bitmap;

public interface HttpCallBackListener {
    void onFinish(Bitmap bitmap);

    void onError(Exception e);
}
