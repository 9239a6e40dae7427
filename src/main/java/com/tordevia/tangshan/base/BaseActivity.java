/*
 * Base for plain Activity screens: it removes the window title and keeps one non-cancelable
 * loading dialog that subclasses show and hide. Destroying any instance triggers
 * ActivityCollector.finishAll.
 */
package com.tordevia.tangshan.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.util.ActivityCollector;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {

    private LoadingDialog loadingDialog;

    /**
     * Does nothing if called before onCreate has built the dialog.
     */
    public void showLoading(){
        if(loadingDialog != null){
            loadingDialog.show();
        }
    }

    public void hideLoading(){
        // The isShowing check skips dismissing a dialog that is not on screen.
        if(loadingDialog != null &&
                loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * 返回
     * @param v
     */
    public void onBack(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog = new LoadingDialog(this,"\u7b49\u5f85\u4e2d...");
        // Non-cancelable, so the back key does not close it; the private field means hideLoading
        // is the way to close it.
        loadingDialog.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.finishAll();
    }
}
