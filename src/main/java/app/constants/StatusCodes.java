/*
 * Numeric status codes: 200 marks success and 500 an error.
 */
package app.constants;

/**
 * 状态码常量
 */
public class StatusCodes {
    public static final int SUCCESS_CODE = 200;
    public static final int ERROR_CODE = 500;
}
