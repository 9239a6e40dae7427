/*
 * A full-width bottom sheet whose two buttons pass the dialog itself to the listener's getPhoto or
 * takePhoto.
 */
package com.tordevia.tangshan.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tordevia.tangshan.R;

/**
 * Bottom sheet offering the album or the camera; the listener gets the dialog to dismiss it.
 */
public class SelectPhotoTypeBottomDialog extends Dialog {

	public SelectPhotoTypeBottomDialog(Context context, final SelectPhotoTypeOnClickListener listener) {
		super(context, R.style.tip_dialog);
		setContentView(R.layout.dialog_select_photo_type);
		// Width and gravity are set on the window after setContentView, so the sheet spans the
		// screen width and sits on the bottom edge. The listener decides when to dismiss it.
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		window.setGravity(Gravity.BOTTOM);
		findViewById(R.id.btn_get_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.getPhoto(SelectPhotoTypeBottomDialog.this);
			}
		});
		findViewById(R.id.btn_take_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.takePhoto(SelectPhotoTypeBottomDialog.this);
			}
		});
	}
}
