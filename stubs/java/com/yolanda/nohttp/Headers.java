/*
 * Stand-in for NoHttp's response headers (see NoHttp.java): the status code only.
 */
package com.yolanda.nohttp;

public class Headers {
    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
