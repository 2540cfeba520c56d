/*
 * Stores the chosen payment method as an int in SharedPreferences, under Constants.payWaySPName
 * with key "paywayS", and reads it back.
 */
package com.evnotro.moudles.charge.selectmoney;

import android.content.Context;

import com.evnotro.base.BaseModel;
import com.evnotro.common.utils.SharedPreferencesUtil;
import com.evnotro.config.Constants;

/**
 * 选择充值金额Model
 * 保存和读取支付方式
 *
 */
public class SelectMoneyModel extends BaseModel {

    private final String paywaySpKey = "paywayS";
    public SelectMoneyModel() {

    }

    public void savePayway(Context mContext, int payway){
        SharedPreferencesUtil.saveInt(mContext, Constants.payWaySPName,
                paywaySpKey, payway);
    }

    /**
     * The payway argument is only the default returned when nothing has been saved; it is not
     * written.
     */
    public int getPayway(Context mContext, int payway){
        return SharedPreferencesUtil.getValIntDefault(mContext, Constants.payWaySPName,
                paywaySpKey, payway);
    }

}
