/*
 * Shows a bottom-sheet payment confirmation that displays the amount and a payment-method label.
 * The content is built in the constructor, so the views exist as soon as the object is created.
 * The close icon dismisses the dialog. The confirm button has no handler here: callers get it
 * through `getConfirmButton` and attach their own.
 */
package com.tordevia.tangshan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevia.tangshan.R;

public class ConfirmPayDialog extends Dialog {
    private TextView amountView;
    private TextView payTypeView;
    private Button confirmButton;
    private ImageView closeButton;

    private String amount;
    private String payType;

    public ConfirmPayDialog(Context context, String amount, String payType) {
        super(context, R.style.tip_dialog);
        this.amount = amount;
        this.payType = payType;
        setupViews(context);
    }

    private void setupViews(Context context) {
        // Content is set up here instead of in `onCreate`, so `getConfirmButton` returns a real
        // button even before `show()`.
        setContentView(R.layout.dialog_confirm_pay);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Stretches the window to full width and wraps its height, and the gravity below anchors
        // it to the bottom edge of the screen.
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        amountView = findViewById(R.id.recharge_money);
        payTypeView = findViewById(R.id.tv_pay_type);
        confirmButton = findViewById(R.id.btn_confirm);
        closeButton = findViewById(R.id.im_close);

        // The amount string is shown exactly as passed, with no formatting.
        amountView.setText(amount);
        // "1" shows Alipay, "4" UnionPay; every other value, null included, shows WeChat.
        if ("1".equals(payType)) {
            payTypeView.setText("支付宝");
        } else if ("4".equals(payType)) {
            payTypeView.setText("银联");
        } else {
            payTypeView.setText("微信");
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}
