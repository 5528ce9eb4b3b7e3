/*
 * Receives Baidu location fixes and uploads the courier's position through LocationPresenter when
 * it has moved more than 2 m from the last uploaded point. The listener is its own view, so the
 * presenter reports back to onSuccessRequest or onFailRequest. The reference point lon1/lat1 and
 * requestTag are shared between these paths. Each fix records which kind of request it was, and a
 * failed response resets the reference to 0,0 so the next fix uploads regardless of distance.
 */
package com.lantera.pusher;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.mvp.presenter.LocationPresenter;
import com.lantera.pusher.mvp.view.LocationView;
import com.lantera.pusher.mvp.view.MvpOther;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;

import java.util.HashMap;
import java.util.Map;

public class MyLocationListener extends MvpOther<LocationView,LocationPresenter> implements BDLocationListener, LocationView {

    private MyHttp http;
    private Pusher pusher;
    private String url;

    //成功与失败请求标示
    private String requestTag;

    //用于参照的坐标点
    private double lon1=0,lat1=0;

    private double DEF_PI = 3.14159265359; // PI
    private double DEF_2PI= 6.28318530712; // 2*PI
    private double DEF_PI180= 0.01745329252; // PI/180.0
    /**
     * Mean Earth radius in metres, so GetShortDistance returns metres.
     */
    private double DEF_R =6370693.5; // radius of earth

    public MyLocationListener(MyHttp http, Pusher pusher){
        this.http = http;
        this.pusher = pusher;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {

        if(location.getLocType() == BDLocation.TypeGpsLocation ){// GPS定位结果
        } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
        }else if (location.getLocType() == BDLocation.TypeNetWorkException) {
        }else if (location.getLocType() == BDLocation.TypeCriteriaException) {
        }else if (location.getLocType() == BDLocation.TypeServerError) {
        }else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果
        }

        // 表明百度定位成功
        if (location.getCity() != null) {
            // Reached only for fixes that carry a city; fixes without one are ignored entirely.
            LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>当前变更位置:"+"精度："+location.getLongitude()+"，维度："+location.getLatitude());

                // 如果位置发生变更，执行上传
                if (lon1 == 0 && lat1 == 0 || GetShortDistance(location.getLongitude(), location.getLatitude()) > 2) {

                    //发送定位信息
                    Map<String,String> params = new HashMap<>();
                    // Reached when no reference point exists (0,0, either initially or after a
                    // failure) or when the fix is more than 2 m from that point.
                    params.put("token",pusher.getToken());
                    params.put("latitude",String.valueOf(location.getLatitude()));
                    params.put("longitude",String.valueOf(location.getLongitude()));
                    params.put("pusherid",String.valueOf(pusher.getId()));
                    params.put("businessid",String.valueOf(pusher.getPaotuiid()));

                    LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>当前大于变更位置:"+JSON.toJSONString(params));

                    // The reference moves only when an upload is sent, so slow drift adds up until
                    // it passes 2 m from the last sent point.
                    lon1 = location.getLongitude();
                    lat1 = location.getLatitude();

                    requestTag = "location";
                    getPresenter().sendLocation(params);

                } else {//位置未变更，仅标记为心跳
                    // No request is sent for small moves; only the tag changes.
                    requestTag = "ping";
                }
        }
    }

    @Override
    protected LocationView bindView() {
        return this;
    }

    @Override
    protected LocationPresenter bindPresenter() {
        return new LocationPresenter(MyApplication.getInstence());
    }

    @Override
    public void onSuccessRequest(String result) {
        switch (requestTag){
            case "location":
                LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>上传位置成功："+result);
                break;
            case "ping":
                break;
        }
    }

    @Override
    public void onFailRequest(String result) {

        // Resetting the reference forces the next fix to be uploaded even if the position has not
        // changed.
        lon1 = 0;
        lat1 = 0;

        switch (requestTag){
            case "location":
                LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>上传位置失败:"+result);
                break;
            case "ping":
                LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>ping失败:"+result);
                break;
        }
    }

    /**
     * 计算两个坐标间的偏差，单位为 m
     * @param lon2 经度
     * @param lat2 纬度
     */
    public double GetShortDistance(double lon2, double lat2){
        // Flat-plane approximation: the longitude difference is scaled by the cosine of the
        // reference latitude, and the latitude difference is used directly, with the longitude gap
        // wrapped across 180°. At the equator, 0.00002° of longitude gives 0.00002 × 0.01745329252
        // × 6370693.5 ≈ 2.22 m, just above the 2 m upload threshold.
        double ew1, ns1, ew2, ns2;
        double dx, dy, dew;
        // 角度转换为弧度
        ew1 = lon1 * DEF_PI180;
        ns1 = lat1 * DEF_PI180;
        ew2 = lon2 * DEF_PI180;
        ns2 = lat2 * DEF_PI180;
        // 经度差
        dew = ew1 - ew2;
        // 若跨东经和西经180 度，进行调整
        if (dew > DEF_PI)
            dew = DEF_2PI - dew;
        else if (dew < -DEF_PI)
            dew = DEF_2PI + dew;
        dx = DEF_R * Math.cos(ns1) * dew; // 东西方向长度(在纬度圈上的投影长度)
        dy = DEF_R * (ns1 - ns2); // 南北方向长度(在经度圈上的投影长度)
        // 勾股定理求斜边长
        return Math.sqrt(dx * dx + dy * dy);
    }
}
