/*
 * Sets up push, the xUtils HTTP library, crash reporting and a_2 when the process starts, and
 * keeps the application and its main thread in static fields so code without a Context can reach
 * them.
 */
package com.zendalia.magiclockscreenmaster;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.crashlytics.android.Crashlytics;
import com.zendalia.magiclockscreenmaster.utils.DebugLog;
import com.soundcloud.android.a_2;

import io.fabric.sdk.android.Fabric;

import org.xutils.x;

public class HjApplication extends Application {
    private static HjApplication instance;
    private static Thread mainThread;

    public static Thread getMainThread() {
        return mainThread;
    }

    public static HjApplication getMyContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        JPushInterface.init(this);
        JPushInterface.setDebugMode(true);
        x.Ext.init(this);//xutils初始化
        if (DebugLog.isDebugEnabled()){
            x.Ext.setDebug(true);
        }
        a_2.a(this);
        // getMyContext returns null until this line runs, and WebApi needs it to add common
        // parameters.
        instance = this;
        mainThread = Thread.currentThread();
        Fabric.with(this, new Crashlytics());
    }


}
