/*
 * Stores the activity it is created for and has no other members.
 */
package com.torvivo.commom.permission;

import android.app.Activity;

/**
 * Runtime permissions of one activity.
 */
public class DynamicPermissionEmitter {
    private Activity activity;

    public DynamicPermissionEmitter(Activity activity) {
        this.activity = activity;
    }
}
