/*
 * Routes push payloads to listeners registered by message type. Static add and remove methods
 * share one concurrent map from type to listener list. Each incoming payload is decoded from UTF-8
 * JSON into a PushMessage, and its type picks the list whose listeners are called in registration
 * order on the receiving thread.
 */
package com.torvivo.busapp.framework.push;

import android.content.Context;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The service class handed to the push SDK at EasySWActivity's start: hands each pass-through
 * message to the listeners of its type.
 */
public class ReceivePushIntentService extends GTIntentService {
    /**
     * Shared across threads. The copy-on-write lists let the delivery loop iterate while listeners
     * are being added or removed.
     */
    private static final Map<String, List<PushListener.IPushListener>> LISTENERS = new ConcurrentHashMap<>();

    public static void addPushListener(String type, PushListener.IPushListener listener) {
        // Creates the list for a new type atomically. The contains check keeps the same listener
        // from being added twice for one type.
        List<PushListener.IPushListener> listeners = LISTENERS.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removePushListener(String type, PushListener.IPushListener listener) {
        List<PushListener.IPushListener> listeners = LISTENERS.get(type);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        PushMessage pushMessage = new Gson().fromJson(new String(msg.getPayload(), StandardCharsets.UTF_8), PushMessage.class);
        // A payload that decodes to null, or a type with no registered list, is dropped without
        // notice.
        List<PushListener.IPushListener> listeners = pushMessage == null ? null : LISTENERS.get(pushMessage.getType());
        if (listeners != null) {
            for (PushListener.IPushListener listener : listeners) {
                listener.onPushMessage(pushMessage, pushMessage.getMessage());
            }
        }
    }
}
