/*
 * Routes the app back to its home page from a URI, passing the URI's non-reserved query parameters
 * to the top page as an onBack event and optionally selecting a tab. A single instance is created
 * lazily and keeps the context and FragmentManager from the first call, which requires the
 * application object to be an EasySWApp.
 */
package com.torvivo.busapp.utils;

import android.content.Context;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.fragment.JavaScriptHandler;
import com.torvivo.busapp.framework.fragment.TabFragment;
import com.torvivo.busapp.framework.fragment.layout.URLParmeter;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class AppRouterUtil {
    private Context context;

    private static AppRouterUtil mInstance;

    private FragmentManager fragmentManager;

    private AppRouterUtil(Context context) {
        this.context = context;
        fragmentManager = ((EasySWApp)context.getApplicationContext()).getFragmentManager();
    }

    public static AppRouterUtil getInstance(Context context) {
        // Only the first call's context is kept; contexts passed later are ignored.
        if (mInstance == null) {
            mInstance = new AppRouterUtil(context);
        }
        return mInstance;

    }

    public void goHome(Uri uri) {

        Map<String, String> callbackArgs = getCallBackArgument(uri);

        // Navigation happens first so that the onBack event and the tab switch reach the page now
        // on top.
        fragmentManager.goHome();
        if (callbackArgs != null && callbackArgs.size() > 0) {
            fireOnBackEvent(callbackArgs);//执行callback

            if (callbackArgs.containsKey("select")) {
                String val = callbackArgs.get("select");
                int ival = 0;
                try {
                    // select is 1-based: select=2 opens tab 1, while 0, negatives or unparsable
                    // text fall back to tab 0.
                    ival = Integer.parseInt(val);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Assumes the top page after goHome is a TabFragment; any other type makes this
                // cast throw.
                TabFragment tabFragment = (TabFragment) fragmentManager.getTopFragment();
                if (ival > 0) {
                    if (tabFragment != null) tabFragment.goHome(ival - 1);
                } else {
                    if (tabFragment != null) tabFragment.goHome(0);
                }
            }
        }
    }

    /**
     * 向顶层页面触发onBack回调
     *
     * @param args 回调的参数列表
     */
    public void fireOnBackEvent(Map<String, String> args) {
        Fragment fragment = fragmentManager.getTopFragment();
        if (fragment instanceof JavaScriptHandler) {
            // Arguments are sent as pretty-printed JSON; a top page that is not a
            // JavaScriptHandler receives nothing.
            String json = JSON.toJSONString(args, true);
            JavaScriptHandler jsHandler = (JavaScriptHandler) fragment;
            jsHandler.handleJavaScript("onBack", json);
        }
    }

    /**
     * 获取回调参数，去除URLParmeter中定义的参数
     */
    public Map<String, String> getCallBackArgument(Uri uri) {
        // Returns null rather than an empty map when no parameter is left after dropping names
        // listed in URLParmeter.array; for a repeated name only its first value is taken.
        Set<String> param = uri.getQueryParameterNames();
        Map<String, String> result = null;
        if (param.size() > 0) {
            for (String key : param) {
                if (URLParmeter.array.indexOf(key) == -1) {
                    if (result == null) result = new HashMap<String, String>();

                    result.put(key, uri.getQueryParameter(key));
                }
            }
        }
        return result;
    }
}
