package com.torvivo.busapp.framework.resource;

import android.content.Context;
import android.widget.ImageView;

/**
 * Looks the app's resources up by name; 0 when there is none.
 */
public class ResourceHelper {
    private final Context context;

    private ResourceHelper(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a new helper; nothing is cached.
     */
    public static ResourceHelper getInstance(Context context) {
        return new ResourceHelper(context);
    }

    public int getLayoutId(String name) {
        return getResId(name, "layout");
    }

    public int getId(String name) {
        return getResId(name, "id");
    }

    public int getDrawableId(String name) {
        return getResId(name, "drawable");
    }

    /** Shows the drawable of that name, or defResId when there is none. */
    public void setImageViewResId(ImageView view, String name, int defResId) {
        int resId = getDrawableId(name);
        // 0 means there is no such drawable, so defResId is shown instead.
        view.setImageResource(resId > 0 ? resId : defResId);
    }

    private int getResId(String name, String type) {
        // getIdentifier returns 0 when the app's package has no resource of that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
