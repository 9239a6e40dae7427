package com.tordevia.standin;

import android.nfc.Tag;
import android.nfc.TagLostException;
import android.nfc.tech.IsoDep;
import android.os.Looper;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/** IsoDep connected to the stand-in card the tag came from (Robolectric's own shadow only replays fixed
 *  answers). Registered for every test in robolectric.properties. */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowBasicTagTechnology {
    /** Set when a command reaches a card from the main thread, where the blocking exchange freezes the screen;
     *  a test clears it before its taps. */
    public static volatile boolean sentOnMainThread;
    private Tag tag;
    private boolean connected;
    private int timeout;

    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    protected Tag getTag() {
        return tag;
    }

    @Override
    @Implementation
    protected void connect() throws IOException {
        // The card is looked up from the tag on each connect, so a card taken away between taps
        // fails the next connect.
        TransitCard card = TransitCard.of(tag);
        if (card == null || card.removed()) {
            // TagLostException, so the app's own lost-tag handling is exercised.
            throw new TagLostException("Tag was lost.");
        }
        connected = true;
    }

    @Override
    @Implementation
    protected void close() {
        connected = false;
    }

    @Override
    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    /**
     * Stored only; the exchange never waits or times out on it.
     */
    @Implementation
    protected void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Implementation
    protected int getTimeout() {
        return timeout;
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        // Recorded before the connected check, so even a failing call from the main thread counts;
        // |= keeps it set until a test clears it.
        sentOnMainThread |= Looper.getMainLooper().isCurrentThread();
        if (!connected) {
            throw new IllegalStateException("Call connect() first!");
        }
        // Answers come from the card itself, looked up again for each command.
        return TransitCard.of(tag).transceive(data);
    }
}
