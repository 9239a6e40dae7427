package com.torvivo.busapp.direct.callback;

/**
 * A dialog's confirm, with the time it was given.
 */
public interface TimeCallback {
    /**
     * Called on confirm only; the long's meaning is fixed by the dialog that sends it.
     */
    void sel(long time);
}
