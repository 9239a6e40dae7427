/*
 * Process-wide singleton that holds the Application and decides whether SDK setup may run. canInit
 * is false while MainSetting reports a first open, and initSdk lets other code run the setup
 * later.
 */
package com.torvivo.busapp.framework;

import com.torvivo.commom.user.MainSetting;

public class InitManager {
    private static InitManager instance;
    private InitHelperAppLike appLike;
    /**
     * Must be called before canInit or initSdk, since both use appLike without a null check.
     */
    public void init(InitHelperAppLike appLike) {
        this.appLike = appLike;
    }

    public void initSdk() {
        appLike.initOnCreate();
    }

    private InitManager() {
    }

    public static synchronized InitManager getInstance() {
        if (instance == null) {
            instance = new InitManager();
        }
        return instance;
    }

    /**
     * 首次打开应用时不初始化
     * @return
     */
    public boolean canInit(){
        boolean openFirst = MainSetting.getAppOpenFirst(appLike.getApplicationContext());
        return !openFirst;
    }
}
