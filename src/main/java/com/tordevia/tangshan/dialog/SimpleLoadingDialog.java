/*
 * Shows a text-free loading indicator in the wait style that cannot be cancelled by touching
 * outside it.
 */
package com.tordevia.tangshan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tordevia.tangshan.R;

/**
 * 普通加载运行对话框
 */
public class SimpleLoadingDialog extends Dialog {

    public SimpleLoadingDialog(Context context) {
        super(context, R.style.wait_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading_notext);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
