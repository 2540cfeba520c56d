/*
 * Empty model; the presenter uses only members inherited from BaseModel.
 */
package com.evnotro.moudles.me.wallet.yue.pay;

import com.evnotro.base.BaseModel;

public class WalletPayModel extends BaseModel {
}
