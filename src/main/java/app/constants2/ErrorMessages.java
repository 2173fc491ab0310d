/*
 * Fixed Chinese message strings shown to users for exceptions, unknown errors, no network and
 * network errors.
 */
package app.constants2;

/**
 * 出错提示语言
 *
 */
public class ErrorMessages {
    public static final String errorException = "发生异常";
    public static final String errorUnknown = "发生未知错误";
    public static final String networkUnavailableTip = "当前网络不可用，请检查网络";
    public static final String errorNetwork = "网络异常";
}
