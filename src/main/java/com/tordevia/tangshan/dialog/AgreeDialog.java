/*
 * Shows a one-action dialog whose agree view reports taps to a `ConfirmListener`. Views are looked
 * up and wired in `onCreate`, which runs on the first `show()`. The listener field is read at
 * click time, so it can be set before or after showing.
 */
package com.tordevia.tangshan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tordevia.tangshan.R;

public class AgreeDialog extends Dialog {
	public ConfirmListener listener;

	private TextView agreeView;

	public AgreeDialog(Context context) {
		super(context, R.style.tip_dialog);
	}

	private void bindListeners() {
		agreeView.setOnClickListener(new View.OnClickListener() {
			// Only notifies the listener; the dialog stays open until the caller dismisses it.
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onPositiveClick();
				}
			}
		});
	}

	private void bindViews() {
		agreeView = findViewById(R.id.tv_agree);
	}

	public AgreeDialog setOnPositiveClickListener(ConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_cloud_ticket_item);
		// Only outside touches are blocked; the back key can still cancel the dialog.
		setCanceledOnTouchOutside(false);
		bindViews();
		bindListeners();
	}

	@Override
	public void show() {
		super.show();
	}

	public interface ConfirmListener {
		void onPositiveClick();
	}
}
