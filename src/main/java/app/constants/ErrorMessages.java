/*
 * Fixed user-facing error texts for exceptions, unknown errors, and network errors or
 * unavailability.
 */
package app.constants;

/**
 * 错误消息常量
 */
public class ErrorMessages {
    public static final String EXCEPTION = "发生异常";
    public static final String UNKNOWN_ERROR = "发生未知错误";
    public static final String NETWORK_UNAVAILABLE = "当前网络不可用，请检查网络";
    public static final String NETWORK_ERROR = "网络异常";
}
