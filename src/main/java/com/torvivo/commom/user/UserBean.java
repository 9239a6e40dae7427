package com.torvivo.commom.user;

/**
 * The logged-in user, cached as JSON under MainSetting's "XIAOBUUSERBEAN".
 */
public class UserBean {
    /**
     * Upper-case field names are kept as they stand, since renaming them may change the keys of
     * the cached JSON.
     */
    private String USER_ID;
    private String PHONE;

    public String getUSER_ID() {
        return USER_ID;
    }

    public void setUSER_ID(String USER_ID) {
        this.USER_ID = USER_ID;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }
}
