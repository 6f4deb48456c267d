package com.selletor.app.presenter;

/**
 * Base of the screens' presenters: the screen attaches itself as the view when it is created
 * and detaches when it is destroyed, so that no reference to a dead screen is kept.
 */
public class BasePresenter<V> {

    protected V mView;

    public void attachView(V view) {
        this.mView = view;
    }

    public void detachView() {
        this.mView = null;
    }
}
