package com.android.mvp.library.base;

/**
 * @name:BasePresenter
 * 目的:presenter基类, view is the attached screen (BaseActivity or BaseAppCompatActivity implementing I)
 */
public abstract class BasePresenter<I> {

    public Object view;

    /**
     * drop the view when its screen is destroyed
     */
    public void detach() {
        view = null;
    }
}
