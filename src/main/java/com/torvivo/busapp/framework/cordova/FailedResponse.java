package com.torvivo.busapp.framework.cordova;

/**
 * The error body a plug-in hands to a page: a code and a message.
 */
public class FailedResponse {
    /**
     * One shared instance; its fields are final, so sharing it changes nothing.
     */
    public static final FailedResponse USER_CANCEL_ERROR = new FailedResponse("USER_CANCEL", "用户取消");

    private final String code;
    private final String message;

    public FailedResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
