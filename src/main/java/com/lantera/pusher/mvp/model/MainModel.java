/*
 * Checks the user's state by posting the given token to the getInfo endpoint of shopservice and
 * queuing the request on CallServer with the base model's Context.
 */
package com.lantera.pusher.mvp.model;

import android.content.Context;

import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.util.nohttp.CallServer;
import com.lantera.pusher.util.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

public class MainModel extends MvpModel {

    public MainModel(Context context) {
        super(context);
    }

    public void verificationUserStats(String token, HttpListener<String> listener) {
        String url = UrlUtil.getUrl("getInfo", "/shopservice/");
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        // The token is the only parameter; the answer arrives as a string through the listener.
        request.add("token", token);
        CallServer.getRequestInstance().add(getContext(), 0, request, listener, true, true);
    }

}
