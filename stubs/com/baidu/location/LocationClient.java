/* Stand-in for the Baidu location SDK's LocationClient (not served; the SDK locates through Baidu's
   servers, which this build does not reach): it never gets a fix, so its listeners are never called. */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
    }
}
