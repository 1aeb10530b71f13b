package com.android.mvp.library.app;

import android.content.Context;

/**
 * @name:AppContextHolder
 * 目的:the application context, set by the application
 */
public class AppContextHolder {

    public static Context context;
}
