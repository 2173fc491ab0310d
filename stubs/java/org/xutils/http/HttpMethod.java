/* Replacement for xUtils' HttpMethod: the two request methods the app uses (stubs/, not the real library). */
package org.xutils.http;

/** Request method. */
public enum HttpMethod {
    /**
     * This has only two values; xUtils' HttpMethod also has PUT, DELETE and others.
     */
    GET,
    POST
}
