package com.torvivo.commom.user;

import android.content.Context;

import com.torvivo.commom.utils.StringUtils;

/**
 * The login state: a user is logged in while a session id is kept in MainSetting.
 */
public class UserUtils {
    private static final String SESSIONID = "SESSIONID";

    public static boolean isLogin(Context context) {
        // A missing session id comes back from getValue as "", which isEmpty counts as logged out.
        return !StringUtils.isEmpty(getSessionid(context));
    }

    public static String getSessionid(Context context) {
        return MainSetting.getValue(context, SESSIONID);
    }
}
