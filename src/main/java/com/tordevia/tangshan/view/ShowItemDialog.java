package com.tordevia.tangshan.view;

import android.content.Context;

import com.tordevia.tangshan.dialog.AgreeDialog;

/**
 * Notice shown before the yearly inspection: AgreeDialog's single button, under the name the
 * callers use.
 */
public class ShowItemDialog extends AgreeDialog {

	public ShowItemDialog(Context context) {
		super(context);
	}

	public ShowItemDialog setOnClickBottomListener(OnClickBottomListener listener) {
		// The listener goes to AgreeDialog's positive button, its only button.
		setOnPositiveClickListener(listener);
		return this;
	}

	public interface OnClickBottomListener extends ConfirmListener {
	}
}
