/*
 * Fragment base that creates its presenter through createPresenter and attaches itself as the view
 * before the parent onCreate runs, then detaches and drops the presenter on destroy.
 */
package com.evtanix.legaladvice.view.base;

import android.os.Bundle;

import com.evtanix.legaladvice.base.mvp.BasePresenter;

/**
 * MVP模式的 Fragment的基类
 *
 * <V> 视图类
 * <T> 对应的P层
 */
public abstract class BaseMVPFragment<V, T extends BasePresenter<V>> extends BaseFragment {

    private T presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        presenter = createPresenter();
        if (presenter != null) {
            // The cast is unchecked, so the subclass must implement V.
            presenter.attachView((V) this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }

        presenter = null;
    }

    /**
     * 创建P层实例的工程方法
     *
     * @return P层实例
     */
    public abstract T createPresenter();

    public T getPresenter() {
        if (presenter == null) {
            // If this is called after onDestroy, it builds a new presenter that is never attached.
            presenter = createPresenter();
        }
        return presenter;
    }
}
