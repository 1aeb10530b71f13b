/*
 * Base class for AppCompatActivity screens in the same MVP setup: layout from getLayoutId,
 * ButterKnife binding, then initView followed by initListener, and a parallax swipe-back layout
 * set up last. Unlike the plain-activity base, there is no initData step, and initListener is
 * abstract. onDestroy first uses reflection to clear view references held by the input method
 * manager and, on devices of one manufacturer, a context held by a static gesture manager. It then
 * calls super and detaches the presenter. getResources and onTouchEvent behave as in the
 * plain-activity base.
 */
package com.android.mvp.library.base;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.android.mvp.library.app.AppContextHolder;
import com.github.anzewei.parallaxbacklayout.ParallaxBack;
import com.github.anzewei.parallaxbacklayout.ParallaxHelper;
import com.github.anzewei.parallaxbacklayout.widget.ParallaxBackLayout;

import java.lang.reflect.Field;

/**
 * @name:BaseAppCompatActivity
 * 目的:继承自AppCompatActivity的界面基类
 */
@ParallaxBack(edge = ParallaxBack.Edge.LEFT, layout = ParallaxBack.Layout.PARALLAX)
public abstract class BaseAppCompatActivity<I, P extends BasePresenter<I>> extends AppCompatActivity {

    //返回上一级界面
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
        this.presenter = presenter;
        // Gives the presenter its back-reference to this view; a null presenter throws here.
        presenter.view = this;
    }

    /**
     * return presenter for some other view to usice
     *
     * @return presenter
     */
    public P getPresenter() {
        return this.presenter;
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
        config.fontScale = 1;
        // Sets fontScale to 1 on the Configuration held by these Resources, then calls
        // updateConfiguration with null arguments before returning.
        res.updateConfiguration(null, null);
        return res;
    }

    //初始化系统界面
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView runs before initListener, so subclasses can attach listeners to views they
        // looked up in initView.
        super.onCreate(savedInstanceState);
        //设置布局id
        setContentView(getLayoutId());
        //注册butterKnife
        ButterKnife.bind(this);
        //初始化界面
        initView();
        //初始化监听
        initListener();

        //返回上一级界面
        parallaxLayout = ParallaxHelper.getParallaxBackLayout(this, true);
        // parallaxLayout stays null until this point, after both init hooks have run.
        parallaxLayout.setEdgeMode(1);
    }


    /**
     * init view，only called onCreate unless activity destroyed
     */
    public abstract void initView();

    /**
     * 初始化监听事件
     */
    public abstract void initListener();

    @Override
    public void onDestroy() {
        // 释放InputMethodManager对界面的引用，避免内存泄漏
        Context context = AppContextHolder.context;
        // With no application context held, no input method fields are cleared.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Each named field of the input method manager may hold a View; these are looked
                // up one at a time by reflection.
                String[] keys = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
                for (String key : keys) {
                    try {
                        // A name that does not exist on this platform throws; the catch below
                        // prints the error and the loop moves on to the next name.
                        Field declaredField = imm.getClass().getDeclaredField(key);
                        if (!declaredField.isAccessible()) {
                            declaredField.setAccessible(true);
                        }
                        Object obj = declaredField.get(imm);
                        if (obj != null && obj instanceof View) {
                            View servedView = (View) obj;
                            // Clears only views owned by this activity. The first view owned by
                            // another context ends the loop, so later names stay untouched: if
                            // mServedView belongs to another activity, mNextServedView is never
                            // examined.
                            if (servedView.getContext() == this) {
                                declaredField.set(imm, null);
                            } else {
                                break;
                            }
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }
            }
        }
        // 释放华为GestureBoostManager持有的Context
        if ("HUAWEI".equals(Build.MANUFACTURER)) {
            try {
                Class<?> cls = Class.forName("android.gestureboost.GestureBoostManager");
                Field field = cls.getDeclaredField("sGestureBoostManager");
                field.setAccessible(true);
                // The field is static, so the argument passed to get is ignored.
                Object obj = field.get(cls);
                field = cls.getDeclaredField("mContext");
                field.setAccessible(true);
                Object value = field.get(obj);
                if (value != null) {
                    field.set(obj, null);
                }
            } catch (Throwable t) {
            }
        }
        // super.onDestroy runs only after the reflective clean-up, and the presenter is detached
        // after it.
        super.onDestroy();
        // detach view
        if (null != presenter) {
            presenter.detach();
            presenter = null;
        }
    }


    /**
     * onTouchEvent
     *
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            // On ACTION_UP with a focused view, returns hideSoftInputFromWindow's result and skips
            // super; other events fall through to super.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                return ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
            }
        }
        return super.onTouchEvent(event);
    }
}
