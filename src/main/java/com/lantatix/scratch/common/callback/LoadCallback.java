/*
 * Receives either the loaded object or a failure code with its message.
 */
package com.lantatix.scratch.common.callback;

public interface LoadCallback {
    void onSuccess(Object obj);

    void onFailed(int code, String msg);
}
