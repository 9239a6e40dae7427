/*
 * Shows a configurable confirm/cancel dialog built through chained setters that only store values
 * in fields. `updateViews` copies those fields into the views, both from `onCreate` and again
 * after each `show()`. Because of this, values set while the dialog is hidden appear on the next
 * show. Values set while it is visible do not appear until it is shown again. Both buttons forward
 * taps to a `DialogClickListener` and neither one closes the dialog.
 */
package com.tordevia.tangshan.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordevia.tangshan.R;

public class CommonDialog extends Dialog {
	public DialogClickListener listener;
	
	private String titleText;
	private String messageText;

	private String positiveText;
	private String negativeText;

	private boolean hideNegative = false;

	/**
	 * -1 means "no icon", and `updateViews` then hides the image view.
	 */
	private int iconRes = -1;
	private TextView titleView;
	private TextView messageView;

	private Button positiveButton;
	private Button negativeButton;
	private View columnLine;
	private ImageView imageView;

	public CommonDialog(Context context) {
		super(context, R.style.tip_dialog);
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
		titleView = findViewById(R.id.title);
		messageView = findViewById(R.id.message);
		imageView = findViewById(R.id.image);
		columnLine = findViewById(R.id.column_line);
	}

	/**
	 * A title that is null or empty hides the title view. An empty message is not hidden: the
	 * message view keeps whatever text it already had.
	 */
	private void updateViews() {
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
			titleView.setVisibility(View.VISIBLE);
		} else {
			titleView.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(messageText)) {
			messageView.setText(messageText);
		}

		// Null or empty button labels fall back to the built-in default labels.
		positiveButton.setText(TextUtils.isEmpty(positiveText) ? "确定" : positiveText);
		negativeButton.setText(TextUtils.isEmpty(negativeText) ? "取消" : negativeText);
		if (iconRes != -1) {
			imageView.setImageResource(iconRes);
			imageView.setVisibility(View.VISIBLE);
		} else {
			imageView.setVisibility(View.GONE);
		}
		// Hiding the negative button also hides the divider line, so a single positive button
		// fills the row alone.
		if (hideNegative) {
			columnLine.setVisibility(View.GONE);
			negativeButton.setVisibility(View.GONE);
		} else {
			negativeButton.setVisibility(View.VISIBLE);
			columnLine.setVisibility(View.VISIBLE);
		}
	}

	public CommonDialog setListener(DialogClickListener listener) {
		this.listener = listener;
		return this;
	}

	public CommonDialog setMessageText(String messageText) {
		this.messageText = messageText;
		return this;
	}

	public CommonDialog setHideNegative(boolean hideNegative) {
		this.hideNegative = hideNegative;
		return this;
	}
	
	public CommonDialog setNegativeText(String negativeText) {
		this.negativeText = negativeText;
		return this;
	}

	public CommonDialog setPositiveText(String positiveText) {
		this.positiveText = positiveText;
		return this;
	}

	public CommonDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common);
		setCanceledOnTouchOutside(false);
		bindViews();
		updateViews();
		bindListeners();
	}

	@Override
	public void show() {
		// On the first call, `super.show()` runs `onCreate`, which binds the views, so they exist
		// before this second `updateViews` applies the current fields.
		super.show();
		updateViews();
	}

	public interface DialogClickListener {
		void onPositiveClick();

		void onNegativeClick();
	}
}
