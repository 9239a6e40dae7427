/*
 * Checks that tapping a card on the yearly-check screen, opened through the navigator with a phone
 * number set, first runs the one-key NFC test and then reads the card. The stored state must move
 * from "2" to "1", and the next screen must get the card's number and yearly-check date as extras.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.tordevia.standin.CardTap;
import com.tordevia.standin.ServerTest;
import com.tordevia.standin.TransitCard;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.StatePrefs;

import org.junit.Test;

/** The yearly-check screen runs the one-key NFC test on the first card, then reads it. */
public class YearlyInspectionCardTest extends ServerTest {

    @Test
    public void oneKeyTestThenTheCardIsRead() throws Exception {
        AppConfig.phoneNum = "13800000000";
        YearlyInspectionActivity yearly = open(IntentNavigator::openYearlyInspection);
        // State "2" means the one-key test has not yet run, so this tap has to run it before the
        // card is read.
        StatePrefs.getInstance(yearly).setState("2");
        TransitCard card = new TransitCard("3100130200000003", "03", 10000, "20251130");
        card.mtsDate = "202503";
        card.mteDate = "202602";
        CardTap.present(yearly, card);
        // Peeking leaves the started intent queued, so getNextStartedActivity below still returns
        // it.
        waitFor(() -> shadowOf(yearly).peekNextStartedActivity() != null);
        assertEquals("1", StatePrefs.getInstance(yearly).getState());
        Intent next = shadowOf(yearly).getNextStartedActivity();
        assertEquals("3100130200000003", next.getStringExtra("cardNo"));
        assertEquals("20251130", next.getStringExtra("ycDate"));
    }
}
