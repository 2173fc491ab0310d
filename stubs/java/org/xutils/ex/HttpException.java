/* Replacement for xUtils' HttpException: a non-2xx reply with its code and body (stubs/, not the real library). */
package org.xutils.ex;

import java.io.IOException;

/** A reply whose status code is not 2xx. */
public class HttpException extends IOException {

    private final int code;
    private final String result;

    public HttpException(int code, String result) {
        super("HTTP " + code);
        this.code = code;
        this.result = result;
    }

    /** The HTTP status code. */
    public int getCode() {
        return code;
    }

    /** The reply's body (may be empty). */
    public String getResult() {
        return result;
    }
}
