/* Stand-in for the Getui push SDK's GTIntentService (not served): the SDK hands each pass-through message
 * of the app's registered service to onReceiveMessageData. No push arrives here but the ones a caller
 * hands in. */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
