/*
 * Shows a centered, full-width consent dialog with a privacy notice. Two phrases in the notice are
 * tappable and open the user agreement and the privacy policy in the in-app browser. Agreeing
 * clears the first-open flag in MainSetting and then starts SDK initialization. Declining
 * dismisses the dialog and hands control to the TipsCallback through close(). Only the (Context,
 * int) constructor inflates the layout and wires the buttons. The other constructors leave the
 * dialog without content.
 */
package com.torvivo.busapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.AppBrowserActivity;
import com.torvivo.busapp.framework.InitManager;
import com.torvivo.busapp.framework.cordova.tips.TipsCallback;
import com.torvivo.commom.user.MainSetting;

public class PrivacyDialog extends Dialog {

    private Context context;
    private TextView agreeTv;
    private TextView notagreeTv;
    private TextView wenben;
    private TipsCallback listener;
    /**
     * The decline handler calls this listener directly, so it must be set before the user can tap
     * that button.
     */
    public  void setDialogListener(TipsCallback listener){
        this.listener = listener;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs when the window is first created, so the width override here applies to the
        // real dialog window and stretches it to the full display width.
        super.onCreate(savedInstanceState);
        //设置dialog的位置为居中
        getWindow().setGravity(Gravity.CENTER);
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = getWindow().getAttributes(); //获取对话框当前的参数值
        p.width= d.getWidth(); //宽度设置为屏幕
        getWindow().setAttributes(p);
    }

    public PrivacyDialog(Context context) {
        super(context);
    }

    /**
     * The order matters here. The views must be found before setText styles them and before the
     * listeners are attached. The finished layout is then installed with setContentView.
     */
    public PrivacyDialog(Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflate = getLayoutInflater();
        View layout = inflate.inflate(R.layout.privacy_dialog, null);
        this.context = context;
        agreeTv = layout.findViewById(R.id.agreeTv);
        notagreeTv = layout.findViewById(R.id.notagreeTv);
        wenben = layout.findViewById(R.id.wenben);
        setText();

        agreeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                // The first-open flag is stored as false before the SDKs are initialized.
                MainSetting.setAppOpenFirst(context, false);
                InitManager.getInstance().initSdk();
            }
        });

        notagreeTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
                // The dialog is dismissed first, then the listener decides what happens after the
                // user declines.
                listener.close();
            }
        });
        super.setContentView(layout);
    }

    /**
     * Builds the notice text and turns the two bracketed titles into clickable spans, each with
     * its own target page.
     */
    private  void setText(){
        agreeTv.setTextColor(Color.parseColor("#1DC994"));

        //需要显示的内容文本
        String tips = "感谢您选择使用唐山行APP！\n"+
                "1、在浏览使用时，我们可能会申请粗略位置、精准定位、设备信息、拨打电话、拍摄、麦克风、外置存储器读取/写入权限。以上所有权限不会默认开启，只有经过明示授权后，才会在为实现功能或服务时使用。\n"+
                "2、使用前，请您务必审慎阅读、充分理解" +
                "《用户协议》" +
                "与" +
                "《隐私政策》" +
                "各条款，我们会按照上述协议与政策收集、使用和共享您的个人信息；\n"+
                "3、如果你同意，请点击同意开始接受我们的服务。";


        //设置文本样式
        SpannableStringBuilder spannStyle = new SpannableStringBuilder(tips);
        // Each title appears once in tips, so indexOf finds its start. The end is the start plus
        // the title length. For example, 《用户协议》 is 6 characters, so its span covers start to
        // start+6. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        int colorStart = tips.indexOf("《用户协议》");
        int colorEnd = colorStart + "《用户协议》".length();
        int colorStart1 = tips.indexOf("《隐私政策》");
        int colorEnd1 = colorStart1 + "《隐私政策》".length();

        spannStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppBrowserActivity.start(context, "http://docs.transit.example/useragreement.html");
            }

            // Replaces the default link look: it keeps the custom color and turns off the
            // underline.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //文字颜色设置
                ds.setColor(Color.parseColor("#1DC994"));
                //是否显示下划线
                ds.setUnderlineText(false);
            }
        }, colorStart, colorEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannStyle.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppBrowserActivity.start(context, "http://docs.transit.example/privacypolicy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                //文字颜色设置
                ds.setColor(Color.parseColor("#1DC994"));
                //是否显示下划线
                ds.setUnderlineText(false);
            }
        }, colorStart1, colorEnd1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置
        wenben.setText(spannStyle);
        //注意！！！！ 必须设置这个 否则无法响应点击事件
        wenben.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Passes only the cancel settings to Dialog and builds no content.
     */
    protected PrivacyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
