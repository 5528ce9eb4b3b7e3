/*
 * Uploads a system log entry through LogModel and only writes the server's reply to the log; no
 * view is notified and request failures are ignored.
 */
package com.lantera.pusher.mvp.presenter;

import android.content.Context;

import com.lantera.pusher.mvp.model.LogModel;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.nohttp.HttpListener;
import com.yolanda.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LogPresenter extends BasePresenter {
    private LogModel logModel;

    public LogPresenter(Context context) {
        super(context);
        logModel = new LogModel(context);
    }

    /**
     * Returns at once; the reply is handled later on the listener.
     */
    public void sendSystemLog(String businessId, String message) {
        logModel.sendSystemLog(businessId, message, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = 0;
                try {
                    responseCode = response.getHeaders().getResponseCode();// 响应码
                    // The response is logged only when the code is 200 and the body holds status,
                    // message and data, because org.json getters throw JSONException on a missing
                    // key and jump to the catch.
                    if (responseCode == 200) {
                        String result = response.get();
                        JSONObject object = new JSONObject(result);
                        boolean statu = object.getBoolean("status");
                        String messgae = object.getString("message");
                        String data = object.getString("data");
                        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>responseCode:" + responseCode + ",>>>>>>>>上传日志信息:" + response.get());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }
}
