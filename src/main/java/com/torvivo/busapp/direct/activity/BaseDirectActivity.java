package com.torvivo.busapp.direct.activity;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the custom-bus screens.
 */
public class BaseDirectActivity extends AppCompatActivity {
    /** Dark status-bar icons (true), for the screens' light title areas, or light ones (false). */
    public void BlackBar(boolean black) {
        // Only the light-status-bar bit changes; every other visibility flag already on the decor
        // view is kept.
        View decor = getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(black ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
