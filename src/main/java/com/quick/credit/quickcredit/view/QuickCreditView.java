package com.quick.credit.quickcredit.view;

/**
 * @name:QuickCreditView
 * 目的:起始界面
 */
public interface QuickCreditView {
}
