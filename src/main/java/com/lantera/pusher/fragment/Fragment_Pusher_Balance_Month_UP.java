/*
 * Fetches the courier's "monthUp" order history and shows three figures: the number of orders, the
 * sum of their goodsYf values, and that sum times the courier's pusher percentage. Views are
 * inflated and bound once in onCreateView. When onRestoreState gets a bundle holding a saved list,
 * the figures are recomputed from that list without a request. With no bundle, onFirstTimeLaunched
 * posts the request, and onResponse replaces orderList and recomputes. Tapping the order row opens
 * Activity_LookOrder with the same list the figures were computed from.
 */
package com.lantera.pusher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.Activity_LookOrder;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.SerializableMap;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Pusher_Balance_Month_UP extends BaseFragment implements MyHttp.MyHttpCallBack,
        View.OnClickListener {

    /**
     * Cached root view, so repeated onCreateView calls reuse one inflated layout and keep the view
     * fields bound to it.
     */
    private View contentView;

    private View layout_order;
    private TextView tv_count,tv_money,tv_percent;
    private MyHttp http;
    /**
     * The single source for all three displayed figures and for the order detail screen; it is
     * replaced as a whole, never appended to.
     */
    private List<Order> orderList = new ArrayList<Order>();

    @Override
    protected View getCurrentView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation and initialisation happen only on the first call, so click listeners and the
        // MyHttp instance are set up once per fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_pusher_balance_month_up, null);
            initView(contentView);
            initData();
            initEvent();
        }

        // 缓存的contentView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个contentview已经有parent的错误。
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initView(View contentView) {
        tv_money = findView(contentView,R.id.tv_money);
        tv_count = findView(contentView,R.id.tv_count);
        tv_percent = findView(contentView,R.id.tv_percent);
        layout_order = findView(contentView,R.id.layout_order);
    }

    private void initData() {
        // onFirstTimeLaunched posts through this object, so initData must have run before any
        // request is sent.
        http = new MyHttp(getActivity());
    }

    private void initEvent() {
        setClick(this,layout_order);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied into an ArrayList so the bundle holds a Serializable type whatever
        // List implementation orderList currently is.
        outState.putSerializable("data", new ArrayList<Order>(orderList));
    }

    @Override
    protected void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // Both save paths use the key "data", which is the key onRestoreState reads back.
        outState.putSerializable("data", new ArrayList<Order>(orderList));
    }

    /**
     * 恢复Fragment状态的方法
     **/
    @Override
    protected void onRestoreState(Bundle savedInstanceState) {// 这是重写父类恢复Fragment状态的方法
        super.onRestoreState(savedInstanceState);
        System.out.println("onRestoreState");
        // Restore State Here
        if (savedInstanceState != null) {
            // A saved list is reused as is and no request is sent; the figures are only recomputed
            // from it.
            Serializable savedOrders = savedInstanceState.getSerializable("data");
            if (savedOrders != null) {
                // Unchecked cast; it holds because only the two save methods write "data", and
                // both write an ArrayList of Order.
                orderList = (ArrayList<Order>) savedOrders;
                initRequestData();
            }
        } else {
            // First Time Run: Initialize
            onFirstTimeLaunched();
        }
    }

    /**
     * 更新订单数量、金额与提成的显示
     **/
    private void initRequestData() {
        // getString needs an attached fragment, so a late response or restore leaves the texts
        // unchanged instead.
        if (!isAdded())
            return;
        String orderNum = getString(R.string.string_order_num,orderList!=null?orderList.size():0);
        tv_count.setText(orderNum);
        double money=0;
        for(Order order:orderList){
            money+=order.getGoodsYf();
        }
        String moneyInfo =getString(R.string.string_order_money,money);
        tv_money.setText(moneyInfo);
        // Example: orders with goodsYf 10.5 and 4.5 give money 15.0; a percent of 0.1 gives 1.5 as
        // the month-up commission.
        double month_up=money*MyApplication.getInstence().getUser_pusher().getPercent_pusher();
        String monthUpCommission = getString(R.string.string_pusher_balance_month_up,month_up);
        tv_percent.setText(monthUpCommission);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onFirstTimeLaunched() {
        Map<String,String> params = new HashMap<String,String>();
        params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
        // "monthUp" selects which history the server returns; passing this as the callback routes
        // the reply to onResponse or onErrorResponse.
        params.put("type", "monthUp");
        http.Http_post(UrlUtil.getUrl("getOrderOfHistory","/pusherservice/"), params, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            // When status is false, only the server message is shown; orderList and the displayed
            // figures keep their previous values.
            if(response.getBoolean("status")){
                // Each successful response replaces the whole list; the totals are recomputed from
                // it, not added to. A null data field counts as no orders.
                orderList = JSON.parseArray(response.getString("data"),Order.class);
                if (orderList == null) {
                    orderList = new ArrayList<Order>();
                }
                initRequestData();
            }else {
                MToast.showToast(response.getString("message"));
            }
        } catch (JSONException e) {
            // A malformed response is only logged; the screen keeps its previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(JSONObject error) {
        // Closes any progress dialog, shows a generic network-error toast and logs the error body,
        // or an empty string when it is null.
        closeMessageDialog();
        MToast.showToast(R.string.string_network_error);
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:"+(error!=null?error.toString():""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_order:
                // The order screen receives the current list wrapped in a SerializableMap under
                // "data", together with a localized title.
                if(orderList!=null) {
                    SerializableMap map = new SerializableMap();
                    map.setList(orderList);
                    Intent intent = new Intent(getActivity(), Activity_LookOrder.class);
                    intent.putExtra("title", getString(R.string.string_month_up_order_info));
                    intent.putExtra("data",  map);
                    getActivity().startActivity(intent);
                }
                break;
        }
    }
}
