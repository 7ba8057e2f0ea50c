package com.evtanix.legaladvice.base.mvp;

import androidx.annotation.Nullable;

/**
 * Presenter of one view: the MVP base activity and fragment attach their view when they are
 * created and detach it when they are destroyed, so work that finishes later checks
 * isViewAttached() before it touches the view.
 */
public abstract class BasePresenter<V> {

    @Nullable
    private V view;

    public final void attachView(V view) {
        this.view = view;
        onAttach(view);
    }

    public final void detachView() {
        onDetach();
        this.view = null;
    }

    @Nullable
    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    /**
     * Called once the view is attached.
     */
    protected void onAttach(V view) {
    }

    /**
     * Called while the view is still attached, just before it is dropped.
     */
    protected void onDetach() {
    }
}
