/*
 * A modal dialog with cancel and settings buttons that reports each click to a listener set by its
 * owner. onCreate inflates the layout, centres the window at 80% of the display width, turns off
 * closing on an outside touch, and then wires each button to its listener.
 */
package com.torvivo.commom.view.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.torvivo.commom.R;

public class ApplyPermissionDialog extends Dialog {
    private Context context;
    private OnSettingListenner onSettingListenner;
    private OnCancelListenner onCancelListenner;
    Button cancel;
    Button setting;
    public interface OnSettingListenner {
        void onSettingClick();
    }
    public interface OnCancelListenner {
        void onCancelClick();
    }

    public void setOnSettingListenner(OnSettingListenner onSettingListenner) {
        this.onSettingListenner = onSettingListenner;
    }

    public void setOnCancelListenner(OnCancelListenner onCancelListenner) {
        this.onCancelListenner = onCancelListenner;
    }

    public ApplyPermissionDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public ApplyPermissionDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /**
     * Runs when the dialog is first shown. The context passed to the constructor must be an
     * Activity, or the cast below throws ClassCastException.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply_pemission);
        Window dialogWindow = getWindow();
        WindowManager windowManager = ((Activity) context).getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // 对话框宽度为屏幕宽度的80%
        Display d = windowManager.getDefaultDisplay();
        // For example, a display 1080 pixels wide gives a dialog 864 pixels wide.
        lp.width = (int) (d.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        cancel = findViewById(R.id.btn_cancel);
        setting = findViewById(R.id.btn_setting);
        // Each listener field is read at click time, so its setter may be called before or after
        // show. A click with no listener set throws NullPointerException.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelListenner.onCancelClick();
            }
        });
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSettingListenner.onSettingClick();
            }
        });
    }

}
