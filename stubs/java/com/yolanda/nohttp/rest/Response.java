/*
 * Stand-in for NoHttp's Response (see NoHttp.java).
 */
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.Headers;

public class Response<T> {
    private final Headers headers;
    private final T result;
    private final Exception exception;

    public Response(int responseCode, T result, Exception exception) {
        // Only the status code is kept, with no response header fields, unlike the library's
        // Headers, which carries them.
        this.headers = new Headers(responseCode);
        this.result = result;
        this.exception = exception;
    }

    public Headers getHeaders() {
        return headers;
    }

    public T get() {
        return result;
    }

    public Exception getException() {
        return exception;
    }
}
