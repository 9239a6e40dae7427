/*
 * Base Application whose onCreate registers itself with InitManager and calls the subclass's
 * initOnCreate only when InitManager.canInit allows it, which it does not while MainSetting
 * reports a first open.
 */
package com.torvivo.busapp.framework;

import android.app.Application;
import android.util.Log;

public abstract class InitHelperAppLike extends Application {
    private final String tag = "InitHelperAppLike";

    @Override
    public void onCreate() {
        super.onCreate();
        InitManager.getInstance().init(this);
        if(InitManager.getInstance().canInit()){
            Log.e(tag, "app just init");
            initOnCreate();
        }else{
            Log.e(tag, "app can't init ");
        }
    }

    protected abstract void initOnCreate();

}
