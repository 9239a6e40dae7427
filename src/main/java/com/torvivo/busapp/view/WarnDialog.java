/*
 * Shows a centered, full-width dialog with a fixed request to enable location and file
 * permissions, and a single button. Tapping the button dismisses the dialog and calls submit() on
 * the Tips2Callback. Only the (Context, int) constructor inflates the layout and wires the button.
 */
package com.torvivo.busapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.tips.Tips2Callback;

public class WarnDialog extends Dialog {

    private Context context;
    private TextView agreeTv;
    private TextView wenben;
    private Tips2Callback listener;
    /**
     * The button handler calls this listener without a check, so it must be set before the dialog
     * is shown.
     */
    public  void setDialogListener(Tips2Callback listener){
        this.listener = listener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置dialog的位置为居中
        getWindow().setGravity(Gravity.CENTER);
        // Sizing happens once the window exists, stretching the dialog to the display width.
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.width= d.getWidth(); //宽度设置为屏幕
        getWindow().setAttributes(p);
    }

    public WarnDialog(Context context) {
        super(context);
    }

    /**
     * Views are found before setText fills the message and before the click listener is attached.
     */
    public WarnDialog(Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflate = getLayoutInflater();
        View layout = inflate.inflate(R.layout.warn_dialog, null);
        this.context = context;
        agreeTv = layout.findViewById(R.id.agreeTv);
        wenben = layout.findViewById(R.id.wenben);
        setText();

        agreeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                listener.submit();
            }
        });

        super.setContentView(layout);
    }

    /**
     * Plain text only, with no spans, so no movement method is needed.
     */
    private  void setText(){
        //需要显示的内容文本
        String tips = "为了给您带来更好的软件体验和精准的数据服务，请开启定位、文件读写等权限。";
        //设置文本
        wenben.setText(tips);
    }

    /**
     * Passes only the cancel settings to Dialog and builds no content.
     */
    protected WarnDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
