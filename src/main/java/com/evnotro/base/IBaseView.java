package com.evnotro.base;

/**
 * base中的view层功能
 * 主要功能包括:
 * ①:Loading
 * ②:Toast
 */
public interface IBaseView {
    //显示loading
    void showLoading(String message);

    //隐藏loading
    void hideLoading();

    //显示吐司
    void showToast(String message);
}
