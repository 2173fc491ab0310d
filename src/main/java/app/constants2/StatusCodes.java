/*
 * Status codes for network requests: 200 means success and 500 means a server failure.
 */
package app.constants2;

/**
 * 网络请求相关状态码
 *
 */
public class StatusCodes {
    public static final int statusOk = 200; // 请求成功状态码
    // -------异常状态码定义------
    public static final int statusServerError = 500; // 请求服务失败
}
