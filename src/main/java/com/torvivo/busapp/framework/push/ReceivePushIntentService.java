package com.torvivo.busapp.framework.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service class handed to the push SDK at EasySWActivity's start.
 */
public class ReceivePushIntentService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
