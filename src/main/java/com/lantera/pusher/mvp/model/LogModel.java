/*
 * Uploads collected system logs for a business to the submitAppSystemLog endpoint of shopservice
 * as a queued POST request, and reports back through the given HttpListener.
 */
package com.lantera.pusher.mvp.model;

import android.content.Context;

import com.lantera.pusher.util.AppUtils;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.util.nohttp.CallServer;
import com.lantera.pusher.util.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;

/**
 * 日志Model（和后台交互）
 */
public class LogModel extends MvpModel {

    public LogModel(Context context) {
        super(context);
    }

    public void sendSystemLog(String businessId, String logs, HttpListener<String> listener) {
        String url = UrlUtil.getUrl("submitAppSystemLog", "/shopservice/");
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add("businessId", businessId);
        request.add("message", logs);
        // Sent as the fixed text Android----- joined directly to the phone model that AppUtils
        // reports.
        request.add("platform", "Android-----" + AppUtils.getPhoneModel());
        CallServer.getRequestInstance().add(getContext(), 0, request, listener, true, true);
    }
}
