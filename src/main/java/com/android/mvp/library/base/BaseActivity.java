/*
 * Base class for plain Activity screens in an MVP setup. onCreate inflates the layout from
 * getLayoutId, binds views with ButterKnife, then calls initListener, initView and initData in
 * that order, and finally sets up a left-edge parallax swipe-back layout. A subclass passes its
 * presenter to attachPresenter, which also gives the presenter a back-reference to this view;
 * onDestroy detaches the presenter and drops it. getResources pins the font scale, and a touch
 * that ends while a view has focus closes the soft keyboard.
 */
package com.android.mvp.library.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

import com.github.anzewei.parallaxbacklayout.ParallaxBack;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

/**
 * @name:BaseActivity
 * 目的:普通界面的基类（非继承自appCompatActivity）
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT, layout = ParallaxBack.Layout.PARALLAX)
public abstract class BaseActivity<I, P extends BasePresenter<I>> extends Activity {

    /**
     * Null until the last step of onCreate, when it is fetched from ParallaxHelper and given edge
     * mode 1.
     */
    public ParallaxBackLayout parallaxLayout;

    /**
     * presenter of this view
     */
    public P presenter;

    /**
     * get layout id
     *
     * @return
     */
    public abstract int getLayoutId();

    /**
     * initialize presenter if we have a presenter
     */
    public void attachPresenter(P presenter) {
        // The presenter must be non-null, or the next line throws; the back-reference it sets is
        // what presenter.detach undoes in onDestroy.
        this.presenter = presenter;
        presenter.view = this;
    }

    /**
     * return presenter for some other view to usice
     *
     * @return presenter
     */
    public P getPresenter() {
        return presenter;
    }

    /**
     * fix font size
     *
     * @return
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Sets fontScale to 1 on the Configuration object held by these Resources, then calls
        // updateConfiguration with null arguments before returning the same Resources.
        config.fontScale = 1;
        res.updateConfiguration(null, null);
        return res;
    }

    /**
     * initListener runs before initView, so a listener set up there can use only ButterKnife-bound
     * fields, not views a subclass looks up in initView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局id
        setContentView(getLayoutId());
        //注册butterKnife
        ButterKnife.bind(this);
        //初始化监听
        initListener();
        //初始化界面
        initView();
        //初始化数据
        initData();

        //返回上一级界面
        parallaxLayout = ParallaxHelper.getParallaxBackLayout(this, true);
        parallaxLayout.setEdgeMode(1);
    }

    /**
     * 初始化监听事件
     */
    public void initListener() {
    }

    /**
     * init view，only called onCreate unless activity destroyed
     */
    public abstract void initView();

    /**
     * init data，called in onCreate
     */
    public abstract void initData();

    @Override
    public void onDestroy() {
        super.onDestroy();
        // detach view
        if (null != presenter) {
            // Detach first, then clear the field, so getPresenter returns null after destruction
            // rather than a detached presenter.
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            // Only ACTION_UP with a focused view is consumed: it returns hideSoftInputFromWindow's
            // result and skips super; every other event goes to super.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // 有焦点才點擊，才需要收起鍵盤
                return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
        return super.onTouchEvent(event);
    }
}
