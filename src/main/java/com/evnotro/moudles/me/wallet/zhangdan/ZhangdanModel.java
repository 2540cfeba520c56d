package com.evnotro.moudles.me.wallet.zhangdan;

import com.evnotro.base.BaseModel;

/**
 * MVP
 */
public class ZhangdanModel extends BaseModel {
}
