/*
 * Sends pings and location reports through LocationModel and turns each HTTP reply into a call on
 * the attached LocationView. Both requests share one handling path. A 200 response body is parsed
 * as a JSON envelope with status, message and data keys. A true status hands data to
 * onSuccessRequest, and anything else hands message to onFailRequest. Transport failures report
 * the exception text instead, and every callback first checks getView(), so a view detached before
 * the reply arrives gets nothing.
 */
package com.lantera.pusher.mvp.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.lantera.pusher.mvp.model.LocationModel;
import com.lantera.pusher.mvp.view.LocationView;
import com.lantera.pusher.util.nohttp.HttpListener;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

public class LocationPresenter extends AbsMvpPresenter<LocationView> {
    private LocationModel locationModel;

    public LocationPresenter(Context context) {
        super(context);
        // The model is built once per presenter and reused for every request.
        locationModel = new LocationModel(context);
    }

    /**
     * Returns at once; the outcome arrives later on the listener below, not as a return value.
     */
    public void sendPing() {

        locationModel.sendPing(new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();// 响应码
                if (getView() != null) {
                    // Replies with any other response code produce no view callback at all.
                    if (responseCode == 200) {
                        String result = response.get();
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        // Missing keys fall back to false and empty strings, so a body of
                        // {"message":"busy"} ends in onFailRequest("busy"), while
                        // {"status":true,"data":"ok"} ends in onSuccessRequest("ok").
                        boolean status = false;
                        if (jsonObject.containsKey("status")) {
                            status = jsonObject.getBoolean("status");
                        }
                        String message = "";
                        if (jsonObject.containsKey("message")) {
                            message = jsonObject.getString("message");
                        }
                        String data = "";
                        if (jsonObject.containsKey("data")) {
                            data = jsonObject.getString("data");
                        }
                        if (status) {
                            getView().onSuccessRequest(data);
                        } else {
                            getView().onFailRequest(message);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (getView() != null) {
                    // Request-level failures pass the exception message, so the view gets the same
                    // onFailRequest as for a false status.
                    getView().onFailRequest(response.getException().getMessage());
                }
            }
        });
    }

    /**
     * A null map sends nothing and calls back nothing; otherwise the map goes to the model as
     * request parameters and the reply is handled exactly as in sendPing.
     */
    public void sendLocation(Map<String, String> params) {
        if (params != null) {
            locationModel.sendLocation(params, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    int responseCode = response.getHeaders().getResponseCode();// 响应码
                    if (getView() != null) {
                        if (responseCode == 200) {
                            String result = response.get();
                            JSONObject jsonObject = JSONObject.parseObject(result);
                            boolean status = false;
                            if (jsonObject.containsKey("status")) {
                                status = jsonObject.getBoolean("status");
                            }
                            String message = "";
                            if (jsonObject.containsKey("message")) {
                                message = jsonObject.getString("message");
                            }
                            String data = "";
                            if (jsonObject.containsKey("data")) {
                                data = jsonObject.getString("data");
                            }
                            if (status) {
                                getView().onSuccessRequest(data);
                            } else {
                                getView().onFailRequest(message);
                            }
                        }
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    if (getView() != null) {
                        getView().onFailRequest(response.getException().getMessage());
                    }
                }
            });
        }
    }
}
