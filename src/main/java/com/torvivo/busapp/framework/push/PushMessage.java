package com.torvivo.busapp.framework.push;

/**
 * A pass-through push: its type (such as "90201", a ticket checked) and its content, a JSON text.
 */
public class PushMessage {
    /**
     * Gson fills both fields from the payload, and a field stays null when its key is absent.
     */
    private String type;
    private String message;

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
