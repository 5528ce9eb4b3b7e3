package com.lantera.pusher.util.nohttp;

import com.yolanda.nohttp.rest.Response;

/**
 * 描述：请求回调
 */
public interface HttpListener<T> {

    /**
     * 请求成功
     *
     * @param what     请求标记
     * @param response 封装后的响应信息
     */
    void onSucceed(int what, Response<T> response);

    /**
     * 请求失败
     *
     * @param what     请求标记
     * @param response
     */
    void onFailed(int what, Response<T> response);

}
