/*
 * Replacement for the outside HTTP library's HttpResult (com.base.http): status code, body text and the
 * okhttp3 response of one call.
 */
package com.base.http.net.model;

import okhttp3.Response;

public class HttpResult {
    public int code;
    public String body;
    public Response response;
}
