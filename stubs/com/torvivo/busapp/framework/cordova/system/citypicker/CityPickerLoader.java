/* Stand-in for the app's city-picker loader: its city list data is not in the tree, so nothing is loaded. */
package com.torvivo.busapp.framework.cordova.system.citypicker;

import android.content.Context;

public class CityPickerLoader {
    private static final CityPickerLoader INSTANCE = new CityPickerLoader();

    public static CityPickerLoader getInstance() {
        return INSTANCE;
    }

    public void initCityList(Context context) {
    }
}
