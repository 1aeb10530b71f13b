/*
 * Receives AboutPresenter's results on the main thread: the about info or an error.
 */
package com.quick.credit.quickcredit.view;

import com.quick.credit.quickcredit.bean.AboutBean;

/**
 * @name:AboutView
 * 目的:关于界面
 */
public interface AboutView {

    void showAboutInfo(AboutBean aboutBean);

    void onError(Exception e);
}
