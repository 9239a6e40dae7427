/*
 * Checks under Robolectric that the text typed into the card-number field is what getCardNo
 * returns inside the positive-button callback, with the dialog shown on a real activity and the
 * button clicked.
 */
package com.tordevia.tangshan.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.tordevia.tangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The typed card number reaches the caller when it confirms. */
@RunWith(RobolectricTestRunner.class)
public class InputCardNoDialogTest {
    private InputCardNoDialog dialog;
    private String confirmed;

    @Test
    public void confirmHandsOverTheTypedNumber() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // setOnClickBottomListener returns the dialog itself, so this assignment stores it in the
        // field. The listener reads that field only at click time, when it is already set.
        dialog = new InputCardNoDialog(activity).setOnClickBottomListener(new InputCardNoDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                confirmed = dialog.getCardNo();
            }

            @Override
            public void onNegativeClick() {
            }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_card_no)).setText("3100000012345678");
        dialog.findViewById(R.id.btn_positive).performClick();
        assertEquals("3100000012345678", confirmed);
    }
}
