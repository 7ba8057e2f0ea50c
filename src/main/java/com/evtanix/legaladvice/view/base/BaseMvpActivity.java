/*
 * Activity base that creates and attaches its presenter before BaseActivity.onCreate, so initViews
 * and initData can already use it, and detaches the presenter after the parent teardown.
 */
package com.evtanix.legaladvice.view.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evtanix.legaladvice.base.mvp.BasePresenter;

/**
 * MVP模式的 Activity 的基类，负责P层的创建、绑定与解绑
 */
public abstract class BaseMvpActivity<V, T extends BasePresenter<V>> extends BaseActivity {

    private T presenter;

    public final T getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
        }
        return presenter;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Always builds a new presenter, replacing any that getPresenter made earlier.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView((V) this);
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The presenter stays attached during BaseActivity teardown, which disposes subscriptions
        // first.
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
}
