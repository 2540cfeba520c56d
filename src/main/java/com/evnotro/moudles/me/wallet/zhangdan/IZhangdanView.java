/*
 * Callbacks that ZhangdanPresent uses to give the screen a month's wallet history, an empty or
 * failed load, or a finished deletion.
 */
package com.evnotro.moudles.me.wallet.zhangdan;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChangeHistrory;

import java.util.List;

public interface IZhangdanView extends IBaseView {

    void getZhangdanFail();

    void getZhangdanSucess(List<UserWalletChangeHistrory> userWalletChangeHistriessList);

    void deleteZhangdanSuccess();
}
