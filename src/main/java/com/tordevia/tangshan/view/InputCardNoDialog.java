/*
 * A card-number dialog in the tip_dialog style whose layout is built in onCreate. The caller reads
 * the typed text through getCardNo.
 */
package com.tordevia.tangshan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tordevia.tangshan.R;

/**
 * Asks for a card number; the buttons only call the listener, which has to dismiss the dialog.
 */
public class InputCardNoDialog extends Dialog {
	private OnClickBottomListener listener;

	private EditText cardNoView;

	public InputCardNoDialog(Context context) {
		super(context, R.style.tip_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_card_no);
		cardNoView = (EditText) findViewById(R.id.et_card_no);
		findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A listener has to be set before any tap, because a null listener throws here.
				listener.onPositiveClick();
			}
		});
		findViewById(R.id.btn_negative).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNegativeClick();
			}
		});
	}

	public InputCardNoDialog setOnClickBottomListener(OnClickBottomListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Valid only after onCreate has run, since that is when cardNoView is found. The text is
	 * returned as typed, without trimming.
	 */
	public String getCardNo() {
		return cardNoView.getText().toString();
	}

	public interface OnClickBottomListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
