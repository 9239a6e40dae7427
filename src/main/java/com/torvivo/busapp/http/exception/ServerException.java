/*
 * Unchecked exception for an error reported by the server, pairing a server-defined error code
 * string with its message for HttpServiceException.
 */
package com.torvivo.busapp.http.exception;

public class ServerException extends RuntimeException {
    private String errorCode;
    private String message;

    public ServerException(String errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
        this.message = msg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

}
