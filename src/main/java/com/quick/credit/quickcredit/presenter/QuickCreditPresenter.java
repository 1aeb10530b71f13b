package com.quick.credit.quickcredit.presenter;

import com.android.mvp.library.base.BasePresenter;
import com.quick.credit.quickcredit.view.QuickCreditView;

/**
 * @name:QuickCreditPresenter
 * 目的:起始界面的presenter
 */
public class QuickCreditPresenter extends BasePresenter<QuickCreditView> {
}
