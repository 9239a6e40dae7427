/*
 * Maps Cordova actions to public methods by name and calls them through reflection on the UI
 * thread. personalPlugin has to run before registerMethod, because it creates the action table
 * that execute also reads. Each parameter is filled from the page's argument at the same position,
 * or with the callback context. A Collection result is sent back as a JSON array, and any
 * exception goes back as an error string. Two actions are provided: one opens the card module's
 * recharge home and one runs a third-party payment.
 */
package com.torvivo.app.plugin;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.tordevia.tangshan.page.TcpsMainActivity;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.cordova.thirdparty.Payment;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.commom.user.UserBean;
import com.torvivo.thirdpayment.payment.PayStatusListener;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * A Cordova plug-in whose actions are its public methods: each action registered with
 * registerMethod runs, on the UI thread, the method of that name, with the page's arguments in the
 * order the method declares them (a CallbackContext parameter gets the call's callback). A method
 * that returns a value answers with it.
 */
public class PersonalPluginImpl extends CordovaPlugin {
    private static final String TAG = "PersonalPluginImpl";
    /**
     * Maps action names to method names. It is null until personalPlugin runs.
     */
    private Map<String, String> methods;

    /** Starts the plug-in's table of actions. */
    protected void personalPlugin() {
        methods = new HashMap<>();
    }

    protected void registerMethod(String action, String methodName) {
        methods.put(action, methodName);
    }

    @Override
    public boolean execute(String action, final JSONArray args, final CallbackContext callbackContext) {
        // An unregistered action gives a null name, which matches no method, so execute returns
        // false for it.
        final Method method = find(methods.get(action));
        if (method == null) {
            return false;
        }
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        // Arguments are taken by parameter position, so a CallbackContext
                        // parameter still uses up an index. For openCardRecharge(userId,
                        // sessionId, callback), the page's arguments 0 and 1 fill the two strings.
                        values[i] = argument(types[i], args, i, callbackContext);
                    }
                    Object result = method.invoke(PersonalPluginImpl.this, values);
                    // Results other than a Collection are not sent, so such methods answer through
                    // their own CallbackContext.
                    if (result instanceof Collection) {
                        callbackContext.success(new JSONArray((Collection<?>) result));
                    }
                } catch (Exception e) {
                    LOG.e(TAG, "action failed", e);
                    callbackContext.error(String.valueOf(e));
                }
            }
        });
        return true;
    }

    private Method find(String name) {
        // Only public methods are searched, inherited ones included, and the first one with the
        // name wins, so overloads are not told apart.
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        return null;
    }

    private static Object argument(Class<?> type, JSONArray args, int i, CallbackContext callbackContext) throws Exception {
        if (type == CallbackContext.class) {
            return callbackContext;
        } else if (type == int.class) {
            return args.getInt(i);
        } else if (type == long.class) {
            return args.getLong(i);
        } else if (type == double.class) {
            return args.getDouble(i);
        } else if (type == boolean.class) {
            return args.getBoolean(i);
        }
        // Any other parameter type gets the argument as a string, or null for a JSON null. A
        // missing index throws, which ends in the error callback.
        return args.isNull(i) ? null : args.getString(i);
    }

    /** Opens the card module's recharge home (TcpsMainActivity) for the user; the phone number is the cached user's. */
    public void openCardRecharge(String userId, String sessionId, CallbackContext callback) {
        Activity activity = cordova.getActivity();
        // The cached user is parsed from the MainSetting value stored under XIAOBUUSERBEAN. When
        // parsing gives null, the phone extra is null.
        UserBean user = JSON.parseObject(MainSetting.getValue(activity, "XIAOBUUSERBEAN"), UserBean.class);
        Intent intent = new Intent(activity, TcpsMainActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("sessionId", sessionId);
        intent.putExtra("phoneNum", user == null ? null : user.getPHONE());
        intent.putExtra("formal", true);
        activity.startActivity(intent);
        // The page is answered as soon as the screen is started, not when it closes.
        callback.success();
    }

    /** Pays json (the order the server prepared) over the channel mode. */
    public void doPayment(String json, String mode, final CallbackContext callback) {
        // Each payment outcome settles the callback once. Success passes the channel's result, and
        // failure or cancel sends a FailedResponse as JSON.
        Payment.doPayment(cordova.getActivity(), mode, json, new PayStatusListener() {
            @Override
            public void onSucceed(String result) {
                callback.success(result);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                callback.error(JSON.toJSONString(new FailedResponse(errCode, errMsg)));
            }

            @Override
            public void onCancel() {
                callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
            }
        });
    }
}
