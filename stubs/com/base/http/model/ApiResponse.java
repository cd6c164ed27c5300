/*
 * Replacement for the outside HTTP library's ApiResponse (com.base.http): the {code, msg, data} envelope
 * that BaseHttpEngine parses with Gson, plus the okhttp3 response it came with.
 */
package com.base.http.model;

import okhttp3.Response;

public class ApiResponse<T> {
    private int code;
    private String msg;
    private T data;
    private transient Response response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMessage(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setResponse(Response response) {
        this.response = response;
    }
}
