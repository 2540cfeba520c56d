package com.evnotro.moudles.me.wallet;

import com.evnotro.base.BaseModel;

/**
 * @ClassName WalletModel
 */
public class WalletModel extends BaseModel {


}
