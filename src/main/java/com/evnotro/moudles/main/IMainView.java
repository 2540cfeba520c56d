package com.evnotro.moudles.main;

import com.evnotro.base.IBaseView;
import com.evnotro.open.db.bean.ClientLoadBalance;

import java.util.List;

/**
 * Callbacks of the main screen (the five tabs). They may arrive off the UI thread.
 */
public interface IMainView extends IBaseView {

    /**
     * Like every callback here, it may be called off the UI thread.
     */
    void showLoading();

    /**
     * Keeps the bound water meters (the JSON array from the server, or null for none) for the tabs.
     */
    void saveWatermeters(String result);

    /**
     * The device fetch has ended, whatever its outcome: the visible tab redraws.
     */
    void refreshVisibleFragment();

    /**
     * Unread message count; the start-up chain (server list, grey check, public key) goes on from
     * here.
     */
    void getNotReadMessageSuccess(int num);

    /**
     * A newer version exists; upWay 1 forces the update.
     */
    void getNewVesionSuccess(String link, String versionShortName, String versionDesc, Integer upWay);

    /**
     * The server list for load balancing; empty when the server has nothing newer.
     */
    void getAvalableServerIPsNetSuccess(List<ClientLoadBalance> clientLoadBalanceList);

    /**
     * Result of the grey check, which follows the server list in the start-up chain.
     */
    void getIsGreySuccess(boolean isGrey);
}
