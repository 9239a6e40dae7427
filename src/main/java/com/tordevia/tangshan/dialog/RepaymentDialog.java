/*
 * Shows a repayment prompt with a repay button and a close icon. Both only call the matching
 * `RepaymentListener` method. The dialog never dismisses itself, so closing it is the listener's
 * job. Without a listener, taps do nothing.
 */
package com.tordevia.tangshan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tordevia.tangshan.R;

public class RepaymentDialog extends Dialog {
	public RepaymentListener listener;

	private Button repayButton;
	private ImageView closeButton;

	public RepaymentDialog(Context context) {
		super(context, R.style.tip_dialog);
	}

	private void bindListeners() {
		repayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onRepay();
				}
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClose();
				}
			}
		});
	}

	private void bindViews() {
		repayButton = findViewById(R.id.btn_repayment);
		closeButton = findViewById(R.id.im_close);
	}

	public RepaymentDialog setListener(RepaymentListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_repayment);
		// Outside touches do not cancel the prompt, so the close icon goes through the listener
		// instead.
		setCanceledOnTouchOutside(false);
		bindViews();
		bindListeners();
	}

	@Override
	public void show() {
		super.show();
	}

	public interface RepaymentListener {
		void onRepay();

		void onClose();
	}
}
