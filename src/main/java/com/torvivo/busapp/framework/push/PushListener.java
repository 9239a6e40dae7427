package com.torvivo.busapp.framework.push;

/**
 * Listeners of the pushed messages, by message type (ReceivePushIntentService.addPushListener).
 */
public class PushListener {
    /** Called on the push service's thread with the message and its content. */
    public interface IPushListener {
        /**
         * messageStr is the same text as pushMessage.getMessage().
         */
        void onPushMessage(PushMessage pushMessage, String messageStr);
    }
}
