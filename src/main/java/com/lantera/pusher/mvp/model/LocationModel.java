/*
 * Sends the pusher's location and heartbeat to the pusherservice endpoints. Each call builds a
 * POST string request from a URL given by UrlUtil, adds any parameters, and queues it on the
 * shared CallServer instance using the Context from the base model. Results come back through the
 * caller's HttpListener.
 */
package com.lantera.pusher.mvp.model;

import android.content.Context;

import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.util.nohttp.CallServer;
import com.lantera.pusher.util.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LocationModel extends MvpModel {

    public LocationModel(Context context) {
        super(context);
    }

    /**
     * 向服务器上传位置信息
     *
     * @param userQueueEntity 位置参数
     * @param httpListener    回调监听
     */
    public void sendLocation(Map<String, String> userQueueEntity, HttpListener<String> httpListener) {
        String url = UrlUtil.getUrl("updateLocation", "/pusherservice/");
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // Copies every map entry into the request as a form parameter; a null map leaves the
        // request without parameters.
        parseParams(request, userQueueEntity);
        CallServer.getRequestInstance().add(getContext(), 0, request, httpListener, true, true);
    }

    /**
     * 向服务器发送心跳包
     *
     * @param httpListener 回调监听
     */
    public void sendPing(HttpListener<String> httpListener) {
        String url = UrlUtil.getUrl("ping", "/pusherservice/");
        // The heartbeat carries no parameters, only the request to the ping URL.
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        CallServer.getRequestInstance().add(getContext(), 0, request, httpListener, true, true);
    }

    /**
     * 将Map<String, String>类型的参数转换成request类所能接受的参数
     *
     * @param map 将要被转换的参数集合
     */
    private void parseParams(Request<String> request, Map<String, String> map) {
        // Does nothing when either argument is null; keys and values go to request.add unchanged,
        // in the map's iteration order.
        if (map != null && request != null) {
            Set<Map.Entry<String, String>> entries = map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                request.add(key, value);
            }
        }
    }
}
