/* Part of the small working replacement for RxEasyHttp (library not served): the failure handed to
   SimpleCallBack.onError. code is the HTTP status of an error reply, or one of the codes below. */
package com.zhouyou.http.exception;

public class ApiException extends Exception {
    /** No reply: the connection failed or timed out. */
    public static final int NETWORK_ERROR = 1002;
    /** A reply that could not be turned into the callback's type. */
    public static final int PARSE_ERROR = 1001;
    /** A request that could not be built (a bad URL or header). */
    public static final int INVALID_REQUEST = 1003;

    private final int code;

    public ApiException(Throwable cause, int code) {
        super(messageFor(cause, code), cause);
        this.code = code;
    }

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    /** The failure as an ApiException: itself when it is one, else a network or a parse failure. */
    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        return new ApiException(e, e instanceof java.io.IOException ? NETWORK_ERROR : PARSE_ERROR);
    }

    public int getCode() {
        return code;
    }

    private static String messageFor(Throwable cause, int code) {
        if (cause instanceof java.net.SocketTimeoutException) {
            return "网络连接超时";
        }
        if (code == NETWORK_ERROR) {
            return "网络连接失败，请检查网络";
        }
        if (code == PARSE_ERROR) {
            return "数据解析错误";
        }
        if (code == INVALID_REQUEST) {
            return "请求无效: " + cause.getMessage();
        }
        return cause != null && cause.getMessage() != null ? cause.getMessage() : "请求失败(" + code + ")";
    }
}
