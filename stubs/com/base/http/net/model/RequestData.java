/*
 * Replacement for the outside HTTP library's RequestData (com.base.http): the HTTP method of a call.
 */
package com.base.http.net.model;

public enum RequestData {
    GET, POST
}
