/*
 * Initializes the xUtils, utility and JPush libraries once, when the application process starts
 * and before any screen runs.
 */
package com.xx.piggyep.base;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.Utils;

import org.xutils.x;

public class MyApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        Utils.init(this);
        JPushInterface.init(this);
    }
}
