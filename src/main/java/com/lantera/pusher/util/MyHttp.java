/*
 * Sends form-encoded POST requests through the shared CallServer queue and turns each reply into a
 * JSONObject for a callback. Each entry in params becomes a form field. A body that parses as JSON
 * goes to onResponse, while parse errors and transport failures both go to onErrorResponse, with a
 * JSONObject whose message field explains the failure. Callbacks run on the main thread, because
 * CallServer posts results there. The typed overload wraps a callback so that the request's type
 * is set on it just before either result is delivered.
 */
package com.lantera.pusher.util;

import android.content.Context;

import com.lantera.pusher.util.nohttp.CallServer;
import com.lantera.pusher.util.nohttp.HttpListener;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.RequestMethod;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.Response;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单POST请求，JSON结果在主线程回调
 */
public class MyHttp {
    private final Context context;

    public interface MyHttpCallBack {
        void onResponse(JSONObject response);

        /** error 中 message 为失败原因 */
        void onErrorResponse(JSONObject error);
    }

    /** 记录请求类型的回调：回复到达时先收回它所属请求的类型 */
    public interface MyHttpTypeCallBack extends MyHttpCallBack {
        void setHttpType(int type);
    }

    public MyHttp(Context context) {
        this.context = context;
    }

    public void Http_post(String url, Map<String, String> params, final MyHttpCallBack callBack) {
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        for (Map.Entry<String, String> param : params.entrySet()) {
            request.add(param.getKey(), param.getValue());
        }
        // Passes what 0, canCancel true and isLoading false, so no loading dialog is shown and
        // every request carries the same tag. params is iterated directly, so it must not be null.
        CallServer.getRequestInstance().add(context, 0, request, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                try {
                    // A body such as {"code":1} is parsed and delivered. A body that is not a JSON
                    // object, for example an HTML error page, throws JSONException and goes to the
                    // error path.
                    callBack.onResponse(new JSONObject(response.get()));
                } catch (JSONException e) {
                    // The message combines the HTTP status code with the parser's message, for
                    // example "HTTP 500: " followed by the parse error text.
                    callBack.onErrorResponse(error("HTTP " + response.getHeaders().getResponseCode() + ": " + e.getMessage()));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Uses the response's exception text; String.valueOf turns a null exception into
                // the word null rather than throwing.
                callBack.onErrorResponse(error(String.valueOf(response.getException())));
            }
        }, true, false);
    }

    /**
     * A post whose reply, and its failure, first hands the callback this request's type, so a
     * reply is read by its own request's type even when a later request has been sent.
     */
    public void Http_post(String url, Map<String, String> params, final int type, final MyHttpTypeCallBack callBack) {
        // setHttpType runs on the main thread just before each delivery, so the type stored on the
        // callback matches the reply it is about to handle.
        Http_post(url, params, new MyHttpCallBack() {
            @Override
            public void onResponse(JSONObject response) {
                callBack.setHttpType(type);
                callBack.onResponse(response);
            }

            @Override
            public void onErrorResponse(JSONObject error) {
                callBack.setHttpType(type);
                callBack.onErrorResponse(error);
            }
        });
    }

    /**
     * Builds the error object that every failure path passes to onErrorResponse, with message as
     * its single key.
     */
    private static JSONObject error(String message) {
        JSONObject error = new JSONObject();
        try {
            error.put("message", message);
        } catch (JSONException ignored) {
            // put only fails for a null name
        }
        return error;
    }
}
