/*
 * Callbacks that the balance screen's view implements to receive results: the wallet balance, the
 * latest wallet history entry, the end of the community list load, the charge activity for a
 * community, an invite code, and whether the user already joined.
 */
package com.evnotro.moudles.me.wallet.yue;

import com.evnotro.base.IBaseView;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChangeHistrory;
import com.evnotro.moudles.me.wallet.yue.bean.UserWalletChargeXiaoquActivity;

public interface IYuEView extends IBaseView{

    void getYueSuccess(String yue);

    void getYueFail();

    void quereyWalletAccountHistoryLatestSuccess(UserWalletChangeHistrory walletChangeHistrory);

    void quereyWalletAccountHistoryLatestFail();

    void getXiaoqusFinished();

    void getUserWalletChargeXiaoquActivitySuccess(UserWalletChargeXiaoquActivity xiaoquActivity);

    void getUserWalletChargeXiaoquActivityFail();

    void getUserWalletChargeXiaoquActivityInviteCodeSuccess(String inviteCode);

    void isAllreadyJoinedWalletChargeActivitySuccess(boolean isAllreadyJoined);
}
