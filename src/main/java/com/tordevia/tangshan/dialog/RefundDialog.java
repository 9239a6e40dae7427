/*
 * Shows a refund confirmation dialog that puts the refund amount into a string-resource template.
 * Views are bound in `onCreate`. The amount is applied after every `show()`, so `setRefundMoney`
 * takes effect on the next show. Both buttons forward taps to a `RefundClickListener` and neither
 * one closes the dialog.
 */
package com.tordevia.tangshan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordevia.tangshan.R;

public class RefundDialog extends Dialog {
	public RefundClickListener listener;

	private TextView refundView;
	/**
	 * This field is public and is also set by `setRefundMoney`; either route is read at the next
	 * `show()`.
	 */
	public String refundMoney;
	private Context context;

	private Button positiveButton;
	private Button negativeButton;

	public RefundDialog(Context context) {
		super(context, R.style.tip_dialog);
		this.context = context;
	}

	private void bindListeners() {
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPositiveClick();
				}
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onNegativeClick();
				}
			}
		});
	}

	private void bindViews() {
		negativeButton = findViewById(R.id.negative);
		positiveButton = findViewById(R.id.positive);
		refundView = findViewById(R.id.tv_refund_money);
	}

	private void updateRefundText() {
		// A null or empty amount leaves the view's current text unchanged.
		if (!TextUtils.isEmpty(refundMoney)) {
			// The resource string is used as a format pattern with the amount as its only
			// argument.
			String text = String.format(context.getString(R.string.yun_refund_money), refundMoney);
			refundView.setText(text);
		}
	}

	public RefundDialog setListener(RefundClickListener listener) {
		this.listener = listener;
		return this;
	}

	public RefundDialog setRefundMoney(String refundMoney) {
		this.refundMoney = refundMoney;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_refund);
		setCanceledOnTouchOutside(false);
		bindViews();
		bindListeners();
	}

	@Override
	public void show() {
		// `super.show()` runs `onCreate` on the first show, so `refundView` is bound before this
		// update reads it.
		super.show();
		updateRefundText();
	}

	public interface RefundClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
