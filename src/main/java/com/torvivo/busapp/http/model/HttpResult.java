package com.torvivo.busapp.http.model;

/**
 * A server reply: a code, a message and the data.
 */
public class HttpResult<T> {
    /** The app's servers answer "000000" for success. */
    private static final String OK = "000000";
    private String code;
    private String msg;
    private T data;

    /**
     * Any other code, or a missing one, counts as a failure, and data may then be null.
     */
    public boolean isOk() {
        return OK.equals(code);
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
