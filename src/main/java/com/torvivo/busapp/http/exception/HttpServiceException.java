/*
 * Turns any Throwable raised during an HTTP call into one checked exception carrying a string
 * error code and a user-facing message. handleException tests the throwable against a fixed chain
 * of types, and the first match decides both fields. HTTP errors keep their status code,
 * ServerException keeps the server's code, and local failures get codes from the nested ERROR
 * table. The message set by handleException replaces the cause's message, and getMessage returns
 * that stored text.
 */
package com.torvivo.busapp.http.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.torvivo.busapp.http.model.HttpResult;

import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class HttpServiceException extends Exception {
    private static final int UNAUTHORIZED = 401;
    private static final int FORBIDDEN = 403;
    private static final int NOT_FOUND = 404;
    private static final int REQUEST_TIMEOUT = 408;
    private static final int INTERNAL_SERVER_ERROR = 500;
    private static final int BAD_GATEWAY = 502;
    private static final int SERVICE_UNAVAILABLE = 503;
    private static final int GATEWAY_TIMEOUT = 504;
    private static final int METHOD_NOT_ALLOWED = 405;
    private static final int BADREQUEST = 400;
    /**
     * 未知错误
     */
    public static final int UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 1001;
    private String code;
    private String message;

    /**
     * The cause must be non-null because its message is read immediately; handleException then
     * usually replaces that message.
     */
    public HttpServiceException(Throwable throwable, String code) {
        super(throwable);
        this.code = code;
        this.message = throwable.getMessage();
    }

    /**
     * A null result counts as failure; otherwise the answer comes from HttpResult.isOk.
     */
    public static boolean isOk(HttpResult httpResult) {
        if (httpResult != null) {
            return httpResult.isOk();
        }

        return false;

    }

    public static HttpServiceException handleException(Throwable e) {
        HttpServiceException ex;
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The HTTP status becomes the code as text, so a 404 response gives code "404".
            ex = new HttpServiceException(httpException, String.valueOf(httpException.code()));
            ex.message = httpException.getMessage();

        } else if (e instanceof ServerException) {
            ServerException resultException = (ServerException) e;
            // ServerException supplies its own code string and message unchanged.
            ex = new HttpServiceException(resultException, resultException.getErrorCode());
            ex.message = resultException.getMessage();
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof JsonSyntaxException
                || e instanceof JsonSerializer
                || e instanceof NotSerializableException
                || e instanceof ParseException) {
            // All JSON and parse failures share PARSE_ERROR, so the code becomes "1001" and the
            // message is a generic parse-error text.
            ex = new HttpServiceException(e, String.valueOf(ERROR.PARSE_ERROR));
            ex.message = "解析错误";//均视为解析错误
        } else if (e instanceof ClassNotFoundException) {
            // ClassNotFoundException is reported as a type-cast failure, code "1007".
            ex = new HttpServiceException(e, String.valueOf(ERROR.CAST_ERROR));
            ex.message = "类型转换失败";
        } else if (e instanceof ConnectException) {
            ex = new HttpServiceException(e, String.valueOf(ERROR.NETWORK_ERROR));
            ex.message = "网络好像开小差咯";
        } else if (e instanceof SSLHandshakeException) {
            ex = new HttpServiceException(e, String.valueOf(ERROR.SSL_ERROR));
            ex.message = "网络连接失败，请重试";
        } else if (e instanceof ConnectTimeoutException) {
            // Both connect and socket timeouts map to TIMEOUT_ERROR, code "1005", with the same
            // message as a refused connection.
            ex = new HttpServiceException(e, String.valueOf(ERROR.TIMEOUT_ERROR));
            ex.message = "网络好像开小差咯";
        } else if (e instanceof SocketTimeoutException) {
            ex = new HttpServiceException(e, String.valueOf(ERROR.TIMEOUT_ERROR));
            ex.message = "网络好像开小差咯";
        } else if (e instanceof UnknownHostException) {
            ex = new HttpServiceException(e, String.valueOf(ERROR.UNKNOWNHOST_ERROR));
            ex.message = "无法解析该域名";
        } else {
            // Anything unmatched falls through to here: NullPointerException gets its own code,
            // 1010, and every other throwable becomes UNKNOWN, 1000.
            if (e instanceof NullPointerException) {
                ex = new HttpServiceException(e, String.valueOf(ERROR.NULLPOINTER_EXCEPTION));
                ex.message = "NullPointerException";
            } else {
                ex = new HttpServiceException(e, String.valueOf(ERROR.UNKNOWN));
                ex.message = "网络连接失败，请重试";
            }
        }
        return ex;
    }


    /**
     * 约定异常
     */
    public static class ERROR {

        /**
         * 未知错误
         */
        public static final int UNKNOWN = 1000;
        /**
         * 解析错误
         */
        public static final int PARSE_ERROR = 1001;
        /**
         * 网络错误
         */
        public static final int NETWORK_ERROR = 1002;
        /**
         * 协议出错
         */
        public static final int HTTP_ERROR = 1003;

        /**
         * 证书出错
         */
        public static final int SSL_ERROR = 1004;


        /**
         * 超时
         */
        public static final int TIMEOUT_ERROR = 1005;

        /**
         * 执行异常
         */
        public static final int INVOKE_ERROR = 1006;

        /**
         * 类型转换
         */
        public static final int CAST_ERROR = 1007;

        /**
         * 请求取消
         */
        public static final int REQUEST_CANCEL = 1008;

        /**
         * 无法解析该域名
         */
        public static final int UNKNOWNHOST_ERROR = 1009;

        /**
         * NullPointer
         */
        public static final int NULLPOINTER_EXCEPTION = 1010;
    }

    /**
     * Returns the stored message rather than the cause's, so callers see the text chosen by
     * handleException.
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * The code is a string: either an HTTP status, a server-supplied code or one of the ERROR
     * numbers in decimal.
     */
    public String getCode() {
        return code;
    }
}
