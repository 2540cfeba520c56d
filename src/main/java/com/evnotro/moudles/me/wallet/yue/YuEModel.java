/*
 * Empty model for the balance screen; all behaviour is inherited from BaseModel.
 */
package com.evnotro.moudles.me.wallet.yue;

import com.evnotro.base.BaseModel;

public class YuEModel extends BaseModel{
}
