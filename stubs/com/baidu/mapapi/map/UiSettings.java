/* Stand-in for the Baidu map SDK's UiSettings (not served): gesture/compass switches of a map that is not
   drawn, accepted and not used. */
package com.baidu.mapapi.map;

public class UiSettings {
    public void setOverlookingGesturesEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }
}
