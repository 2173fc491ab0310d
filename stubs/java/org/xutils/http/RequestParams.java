/* Replacement for xUtils' RequestParams: url, parameters and headers of one request (stubs/, not the real library). */
package org.xutils.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What one request sends. Query-string parameters always go in the url; body and plain
 * parameters go in the url for GET and in the form-encoded body for POST.
 */
public class RequestParams {

    final String uri;
    final List<String[]> queryParams = new ArrayList<String[]>();
    final List<String[]> bodyParams = new ArrayList<String[]>();
    final Map<String, String> headers = new LinkedHashMap<String, String>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    /** A parameter sent in the body (in the query for GET). */
    public void addBodyParameter(String name, Object value) {
        bodyParams.add(new String[]{name, String.valueOf(value)});
    }

    /** A parameter always sent in the query string. */
    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[]{name, value});
    }

    /** A parameter placed as the method wants: query for GET, body for POST. */
    public void addParameter(String name, Object value) {
        addBodyParameter(name, value);
    }

    /** A request header; a later one of the same name replaces the earlier. */
    public void addHeader(String name, String value) {
        // In xUtils, addHeader keeps both headers and setHeader replaces one.
        headers.put(name, value);
    }
}
