/*
 * Watches every OkHttp response for status 403 and, when it appears, shows a login-expired dialog
 * through the context given at construction, without changing or retrying the response.
 */
package com.torvivo.busapp.http.interceptor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;

import com.torvivo.busapp.R;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SessionInterceptor implements Interceptor {


    /**
     * Held for the interceptor's lifetime and used only to build the dialog.
     */
    private Context mContext;

    public SessionInterceptor(Context context) {
        this.mContext = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        response.body();
        if (response.code() == 403) {
            //sessionId失效 dialog提醒，在主线程显示；响应照常交给调用方处理
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);
                    AlertDialog dialog = builder.create();
                    dialog.setMessage("登陆失效，请重新登陆");
                    dialog.show();
                }
            });
        }
        return response;
    }
}
