/*
 * Keeps one string under the key "state" in private SharedPreferences, behind a lazily created
 * shared instance.
 */
package com.tordevia.tangshan.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StatePrefs {
    private static StatePrefs instance;
    public StatePrefs(Context context) {

    }

    public static StatePrefs getInstance(Context context) {
        if (instance == null) {
            instance = new StatePrefs(context);
        }

        // prefs is static and is reassigned here on every call, so getInstance must run before
        // getState or setState.
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        return instance;
    }

    private static SharedPreferences prefs;
    public String getState(){
        return prefs.getString("state", "");
    }

    public void setState(String state){
        // commit writes synchronously. getState returns "" when no value has been saved yet.
        prefs.edit().putString("state", state).commit();
    }

}
