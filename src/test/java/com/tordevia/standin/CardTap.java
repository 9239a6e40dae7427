package com.tordevia.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

/** Holds a stand-in card to the phone while a screen is in front: the NFC intent Android sends to the
 *  screen's foreground dispatch, handed to its onNewIntent. */
public final class CardTap {
    /**
     * Static helpers only.
     */
    private CardTap() {
    }

    public static void present(Activity activity, TransitCard card) {
        present(activity, card.tag());
    }

    /** The card as a type B card: its tag has IsoDep but no NfcA. */
    public static void presentWithoutNfcA(Activity activity, TransitCard card) {
        // The tag offers only ISO_DEP, with an empty extras bundle, as a type B card reports.
        present(activity, Tag.createMockTag(card.tag().getId(), new int[]{TagTechnology.ISO_DEP},
                new Bundle[]{new Bundle()}, 0));
    }

    private static void present(Activity activity, Tag tag) {
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED);
        intent.putExtra(NfcAdapter.EXTRA_TAG, tag);
        // EXTRA_ID repeats the tag id, as the platform's own NFC intent carries it.
        intent.putExtra(NfcAdapter.EXTRA_ID, tag.getId());
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
        // Runs whatever onNewIntent posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
