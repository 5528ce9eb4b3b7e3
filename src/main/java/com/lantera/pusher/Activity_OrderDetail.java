/*
 * Shows one order's details and, for orders still being delivered, lets the courier change the
 * status or start navigation. onCreate reads the Order from the intent, fills the views, and wires
 * the two buttons only when no type extra is present. Each button opens a popup whose option views
 * also call back into onClick. A status choice posts to one of three endpoints, and onResponse
 * reports the result on EventBus to the order list and balance screens.
 */
package com.lantera.pusher;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.adapter.Adapter_Market;
import com.lantera.pusher.fragment.Fragment_Pusher_Balance_Day;
import com.lantera.pusher.fragment.Fragment_Pusher_Balance_Month;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.Order_Goods;
import com.lantera.pusher.popup.Popup_Order_Status;
import com.lantera.pusher.popup.Popup_SelectNAV;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.PublicConstant;
import com.lantera.pusher.util.StringUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MyListView;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情。没有 type 的是配送中的订单：可改订单状态和导航；type 为 orderNew 的只显示。
 */
public class Activity_OrderDetail extends BaseActivity_Pusher implements View.OnClickListener, MyHttp.MyHttpCallBack {

    private Order order;
    private MyHttp http;
    private Popup_Order_Status statusPopup;
    private Popup_SelectNAV navPopup;
    /** 当前请求的接口名 */
    private String http_method;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        setToolBarTitle(R.string.string_order_detail);
        order = (Order) getIntent().getSerializableExtra("order");
        http = new MyHttp(this);
        showOrder();
        View buttons = findView(R.id.layout_buttons);
        // Any type value, such as orderNew, hides the button row. Only a missing extra makes the
        // order editable.
        if (getIntent().getStringExtra("type") == null) {
            setClick(this, findView(R.id.btn_status), findView(R.id.btn_nav));
        } else {
            buttons.setVisibility(View.GONE);
        }
    }

    private void showOrder() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        setText(R.id.order_code, order.getOrderNumber());
        setText(R.id.tv_order_time, StringUtil.getString(R.string.string_down_order_time, formatter.format(order.getCreateTime())));
        setText(R.id.tv_pay_type, StringUtil.getString(order.getFKzt() == 0 ? R.string.string_cash_on_delivery : R.string.string_online_payment));
        setText(R.id.tv_total, StringUtil.getString(R.string.string_order_pay_money, order.getPayMoney()));
        setText(R.id.tv_username_phone, StringUtil.getString(R.string.string_order_user_info, order.getAddress().getRealName(),
                order.getAddress().getSex(), order.getAddress().getMobile()));
        setText(R.id.tv_address_start, StringUtil.getDetailaddress(order.getStartAddress(), order.getStartAddress_sup()));
        setText(R.id.tv_address_end, StringUtil.getDetailaddress(order.getAddress().getAddress()));
        setText(R.id.tv_message, order.getOrdercontent());
        // Prefers the structured weight setting and falls back to formatting the raw weight string
        // when none is attached.
        setText(R.id.tv_weight, order.getWeight() != null ? order.getWeight().getWeight_str() : StringUtil.getOrderWeightStr(order.getWeight_str()));
        // The price line is filled only when attache is non-empty JSON with a price key. Otherwise
        // the view keeps its layout text.
        if (!TextUtils.isEmpty(order.getAttache())) {
            com.alibaba.fastjson.JSONObject attache = JSON.parseObject(order.getAttache());
            if (attache.containsKey("price")) {
                setText(R.id.tv_price, StringUtil.getString(R.string.string_init_money, attache.getDouble("price")));
            }
        }

        // 代买：按商家分组显示商品
        if (order.getFwType() == PublicConstant.TYPE_NORMAL) {
            LinkedHashMap<Integer, List<Order_Goods>> shops = new LinkedHashMap<>();
            for (Order_Goods goods : order.getOrdergoods()) {
                int shopId = goods.getBusiness().getMD_ID();
                if (!shops.containsKey(shopId)) {
                    shops.put(shopId, new ArrayList<Order_Goods>());
                }
                shops.get(shopId).add(goods);
            }
            MyListView marketList = findView(R.id.market_list);
            marketList.setAdapter(new Adapter_Market(shops, this, order.getAttache(), order));
        }
    }

    private void setText(int id, String text) {
        ((TextView) findView(id)).setText(text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_status) {
            statusPopup = new Popup_Order_Status(this).builder(this, v, order);
            statusPopup.show();
        } else if (v.getId() == R.id.btn_nav) {
            navPopup = new Popup_SelectNAV(this).builder(this, v, order);
            navPopup.show();
        } else if (v.getTag(R.id.tag_key_type) != null) {// 导航按钮
            navPopup.dismiss();
            navigate((String) v.getTag(R.id.tag_key_end_location));
        } else {// 订单状态按钮：-1 完成，-2 失败，0 或商家ID 取货
            statusPopup.dismiss();
            changeStatus((Integer) v.getTag());
        }
    }

    /**
     * 用百度地图骑行导航到该地点
     */
    private void navigate(String location) {
        // The location string is parsed only if it looks like JSON. Anything else yields an empty
        // map and the no-location toast.
        Map<String, Double> latLong = StringUtil.formatIsJsonToMap(location) ? StringUtil.formatJsonToMap(location)
                : new HashMap<String, Double>();
        if (latLong.isEmpty()) {
            showToast(R.string.string_no_location);
        } else if (StringUtil.isAvilible(this, PublicConstant.baiduMap)) {
            // Builds a riding-direction request for the map app, with latitude first and longitude
            // second, taken from the parsed map.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                    + latLong.get(PublicConstant.latitude) + "," + latLong.get(PublicConstant.longitude) + "&mode=riding"));
            intent.setPackage(PublicConstant.baiduMap);
            startActivity(intent);
        } else {
            showToast(R.string.string_no_baidu_map);
        }
    }

    /**
     * Every request sends the token and the order id; only the pickup case adds shopid, which
     * carries the tag. http_method is kept in a field because onResponse uses it to tell which
     * request answered. Example: tag -2 posts to failOrderUrl with no shopid, and tag 12 posts to
     * orderStatusGetUrl with shopid 12.
     */
    private void changeStatus(int tag) {
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
        params.put("orderid", String.valueOf(order.getId()));
        if (tag == -1) {
            http_method = UrlUtil.finishOrderUrl;
        } else if (tag == -2) {
            http_method = UrlUtil.failOrderUrl;
        } else {
            http_method = UrlUtil.orderStatusGetUrl;
            params.put("shopid", String.valueOf(tag));
        }
        // The progress dialog opened here is closed by either response callback.
        showMessageDialog(R.string.string_current_update);
        http.Http_post(UrlUtil.getUrl(http_method, UrlUtil.Service_Pusher), params, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        closeMessageDialog();
        try {
            // A false status goes to logoutUser with the server's message, and the screen stays
            // open.
            if (!response.getBoolean("status")) {
                logoutUser(response.getString("message"));
                return;
            }
            showToast(response.getString("message"));
            Order updated = JSON.parseObject(response.getString("data"), Order.class);
            // A pickup keeps the screen open. Only the pickup list is copied into the local order,
            // and the updated order is sent to the order list.
            if (http_method.equals(UrlUtil.orderStatusGetUrl)) {// 已在某商家取货
                order.setPusher_get(updated.getPusher_get());
                AnyEventType event = new AnyEventType("orderfragment", "OrderStatus_Get");
                event.setData(updated);
                EventBus.getDefault().post(event);
                return;
            }
            // Both finish and fail tell the order list which order id changed, with the endpoint
            // name as the method.
            AnyEventType event = new AnyEventType("orderfragment", "defaultEvent");
            event.setMethod(http_method);
            event.setData(order.getId());
            EventBus.getDefault().post(event);
            if (http_method.equals(UrlUtil.failOrderUrl)) {
                AnyEventType faile = new AnyEventType("fragmentPusherOrderFaile", "updateEvent");
                faile.setMethod("addFaileData");
                faile.setData(updated);
                EventBus.getDefault().post(faile);
            } else {// 已完成：结算页重新加载今日、本月收入
                EventBus.getDefault().post(new AnyEventType(Fragment_Pusher_Balance_Day.getClassName(), Fragment_Pusher_Balance_Day.event_str));
                EventBus.getDefault().post(new AnyEventType(Fragment_Pusher_Balance_Month.getClassName(), Fragment_Pusher_Balance_Month.event_str));
            }
            // Reached only after a finish or a fail, so the screen closes after the other screens
            // are notified. A JSONException skips this line and leaves the screen open.
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(JSONObject error) {
        // A network failure only closes the dialog and shows a toast. http_method and the order
        // stay as they were, so the courier can try again.
        closeMessageDialog();
        showToast(R.string.string_network_error);
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:" + error);
    }
}
