package com.torvivo.busapp.direct.bean;

/**
 * The signed-in user's ids for the ticket API, kept for the life of the process.
 */
public class UserData {
    /**
     * These static fields hold one set of ids per process, shared by every screen. They are null
     * until set and are lost when the process ends.
     */
    private static String openId;
    private static String unionId;
    private static String thirdyAppId;
    private static String userId;

    public static String getOpenId() {
        return openId;
    }

    public static void setOpenId(String openId) {
        UserData.openId = openId;
    }

    public static String getUnionId() {
        return unionId;
    }

    public static void setUnionId(String unionId) {
        UserData.unionId = unionId;
    }

    public static void setThirdyAppId(String thirdyAppId) {
        UserData.thirdyAppId = thirdyAppId;
    }

    public static void setUserId(String userId) {
        UserData.userId = userId;
    }
}
