/*
 * Holds the view through a WeakReference, so the presenter does not keep a destroyed view alive,
 * and creates a new model on each attach. After detachView, or after the view is garbage
 * collected, getView returns null, so callers check isViewAttached first.
 */
package com.evnotro.base;

import java.lang.ref.WeakReference;

/**
 * base presenter
 * 负责view和model框架
 * WeakReference弱引用
 */
public abstract class BasePresenter<V extends IBaseView, M extends IBaseModel> {
    //View接口类型的弱引用
    private WeakReference<V> mView;

    protected M model;

    //建立关联
    public void attachView(V view) {
        mView = new WeakReference<>(view);
        //获取M层的实现
        this.model = getModel();
    }

    //获取Model实现类
    protected abstract M getModel();

    //解除关联
    public void detachView() {
        if (null != mView) {
            mView.clear();
            mView = null;
        }
    }

    //判断是否关联
    public boolean isViewAttached() {
        return null != mView && null != mView.get();
    }

    //获取view
    public V getView() {
        if (null != mView) {
            return mView.get();
        }
        return null;
    }

}
