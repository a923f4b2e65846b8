/*
 * Stand-in for OkGo 3.x (com.lzy.okgo.callback.StringCallback): receives a request's body as a
 * String, on the Android main thread. Written from this app's callers.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

public abstract class StringCallback {

    /** The server answered 2xx; response.body() is the body text. */
    public abstract void onSuccess(Response<String> response);

    /** The request failed: no connection, an I/O error, or a non-2xx answer. */
    public void onError(Response<String> response) {
        Throwable exception = response.getException();
        if (exception != null) {
            exception.printStackTrace();
        }
    }
}
