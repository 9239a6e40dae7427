package com.torvivo.router.route;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvivo.router.page.AppManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 * Router: the route table (an asset mapping route names to activity classes) names the activity
 * each route opens; a null route opens "main".
 */
public class XbRoute {
    private static XbRoute instance;
    private Map<String, String> routeTable;
    private String route;
    private Interceptor interceptor;

    /** Sees each route first: opens it itself (true) or leaves it to the route table (false). */
    public interface Interceptor {
        boolean intercept(Context context, String route);
    }

    public static synchronized XbRoute getInstance() {
        if (instance == null) {
            instance = new XbRoute();
        }
        return instance;
    }

    /**
     * Call this once: each call reloads the table and registers AppManager again, and each
     * activity would then be recorded twice.
     */
    public void initRouteTable(Context context, String assetName) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetName), "UTF-8")) {
            routeTable = new Gson().fromJson(reader, new TypeToken<Map<String, String>>() {}.getType());
        } catch (IOException e) {
            // A missing or unreadable table stops start-up, with the asset name as the message.
            throw new IllegalStateException(assetName, e);
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(AppManager.getInstance());
    }

    public XbRoute setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /**
     * The route is held on the shared instance until the next build, so build and navigation must
     * run together.
     */
    public XbRoute build(String route) {
        // A null route is stored as "main", so the table needs a "main" entry.
        this.route = route == null ? "main" : route;
        return this;
    }

    /** Opens the route from the top activity. */
    public void navigation() {
        navigation(AppManager.getInstance().getTopActivity());
    }

    /** Opens the activity of the route, with the route as its "url", bringing it back to the top when it is already open. */
    public void navigation(Context context) {
        // The interceptor sees the route before the table does; true skips the table lookup
        // entirely.
        if (interceptor != null && interceptor.intercept(context, route)) {
            return;
        }
        Intent intent = new Intent().setClassName(context, routeTable.get(route)).putExtra("url", route);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing instance and hands
        // it the intent through onNewIntent instead of recreating it.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
