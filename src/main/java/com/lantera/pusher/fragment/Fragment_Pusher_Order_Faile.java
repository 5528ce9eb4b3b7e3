/*
 * Lists the courier's failed orders in a pull-to-refresh, pull-to-load XListView, fetching 10
 * orders per page from getFailOrderList. The first page is requested as soon as the view is first
 * built. onRefresh asks for page 1 again, and onLoadMore asks for the next page while hasMore
 * holds. All three requests share one callback, and http_type, written through setHttpType, tells
 * onResponse and onErrorResponse which kind of reply arrived. Orders can also be appended one at a
 * time by an addFaileData event, and tapping a row's detail view opens that order.
 */
package com.lantera.pusher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.Activity_OrderDetail;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.adapter.Adapter_Pusher_GrabOK;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.ThreadUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;
import com.lantera.pusher.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专递员失败订单
 */
public class Fragment_Pusher_Order_Faile extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener,MyHttp.MyHttpTypeCallBack {

    private MyHttp http;
    /**
     * Holds the type of the last request sent. Each request's callback sets it back to that
     * request's type when the reply arrives, so a reply is handled by its own request's type.
     */
    private int http_type = 1;
    private final int http_getdata = 1;
    private final int http_loadMore = 2;

    private View contentView;
    private XListView mOrderFaileXV;
    private TextView mOrderIsEmptyTV;

    /**
     * List handed to the adapter at creation; the load-more branch and addFaileData add to it
     * directly and then call adapter.updateUI.
     */
    private List<Order> orderList;
    private Adapter_Pusher_GrabOK adapter;
    /**
     * Page last asked for; it starts at 1 and goes back by one when a load-more fails.
     */
    private int pageNo = 1;
    /**
     * Cleared when a page returns fewer than 10 orders, and set again by onRefresh.
     */
    private boolean hasMore = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_pusher_order_faile, null);
            initView(contentView);
            initData();
            initEvent();
        }
        //缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * 初始化View
     * @param contentView
     */
    private void initView(View contentView) {
        mOrderFaileXV = findView(contentView, R.id.mOrderFaileXV);
        mOrderIsEmptyTV = findView(contentView, R.id.mOrderIsEmptyTV);
    }

    /**
    * 初始化数据
    */
    private void initData() {
        mOrderFaileXV.setPullLoadEnable(true);
        mOrderFaileXV.setPullRefreshEnable(true);
        mOrderFaileXV.setXListViewListener(this);
        mOrderFaileXV.setEmptyView(mOrderIsEmptyTV);
        orderList = new ArrayList<>();

        http = new MyHttp(getContext());
        // This fragment is passed to the adapter as its click listener; onClick expects tv_detail
        // views tagged with an order id.
        adapter = new Adapter_Pusher_GrabOK(MyApplication.getInstence(),orderList,this);
        mOrderFaileXV.setAdapter(adapter);

        // The first page is fetched here, so it is requested once, when onCreateView first builds
        // the cached view.
        pageNo = 1;
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
        params.put("pageNo", "1");
        params.put("pageSize", "10");

        http_type = http_getdata;
        String url = UrlUtil.getUrl("getFailOrderList", "/pusherservice/");
        http.Http_post(url, params, http_type, this);
    }

    /**
    * 初始化事件
    */
    private void initEvent() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy of the list is saved as an ArrayList so the Bundle holds a Serializable under
        // "data"; before initData has created the list there is nothing to save.
        if (orderList != null) {
            outState.putSerializable("data", new ArrayList<>(orderList));
        }
    }

    @Override
    protected View getCurrentView() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onEventMainThread(AnyEventType any) {
        super.onEventMainThread(any);
        // Only updateEvent events aimed at fragmentPusherOrderFaile with method addFaileData are
        // handled, and their data must be an Order.
        if (any.getTarget().equals("fragmentPusherOrderFaile")) {
            switch (any.getEvent()) {
                case "updateEvent":
                    if (any.getMethod().equals("addFaileData")) {
                        Order order = (Order) any.getData();
                        addFaileData(order);
                    }
                    break;
            }
        }
    }

    /**
     * 添加失败订单并刷新列表
     */
    private void addFaileData(Order order) {
        // The order is appended at the end. The null check covers events that arrive before
        // initData has created the list and its adapter.
        if (orderList != null) {
            orderList.add(order);
            adapter.updateUI();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_detail){
            // The tag must be the order id as an Integer. The first order with that id opens in
            // Activity_OrderDetail, and if no order matches nothing happens.
            for(Order order : orderList){
                if(order.getId() == (int) v.getTag()){
                    Intent intent = new Intent(getContext(), Activity_OrderDetail.class);
                    intent.putExtra("order", order);
                    intent.putExtra("type", "orderNew");
                    startActivity(intent);
                    return;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 with the same request as initData, and lets pull-to-load
        // fetch the further pages again.
        pageNo = 1;
        hasMore = true;
        mOrderFaileXV.setPullLoadEnable(true);
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
        params.put("pageNo", "1");
        params.put("pageSize", "10");

        http_type = http_getdata;

        String url = UrlUtil.getUrl("getFailOrderList", "/pusherservice/");
        http.Http_post(url, params, http_type, this);
    }

    @Override
    public void onLoadMore() {
        // Each call asks for the page after pageNo; for example pageNo 2 becomes 3, and page 3 is
        // requested.
        if (hasMore) {
            pageNo++;
            Map<String, String> params = new HashMap<>();
            params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
            params.put("pageNo", ""+pageNo);
            params.put("pageSize", "10");

            http_type = http_loadMore;

            String url = UrlUtil.getUrl("getFailOrderList", "/pusherservice/");
            http.Http_post(url, params, http_type, this);
        } else {
            // With no more pages, the loading indicator stops and pull-to-load is turned off until
            // onRefresh turns it back on.
            MToast.showToast("没有更多了！");
            mOrderFaileXV.stopLoadMore();
            mOrderFaileXV.setPullLoadEnable(false);
        }
    }

    private void stopRefresh(){
        // ThreadUtil.runOnUIThread runs the stop on the UI thread, and the null check skips it if
        // no list view has been found.
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(mOrderFaileXV != null) {
                    mOrderFaileXV.stopRefresh();
                }
            }
        });
    }

    private void stopLoadMore(){
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if(mOrderFaileXV != null) {
                    mOrderFaileXV.stopLoadMore();
                }
            }
        });
    }

    @Override
    public void onResponse(JSONObject json) {
        try {
            // A page-1 reply, from initData or onRefresh, goes to adapter.addDataAndUpdateUI. When
            // status is false the indicator stops and the server's message is passed to
            // logoutUser.
            if (http_type == http_getdata) {
                if (json.getBoolean("status")) {
                    String data = json.getString("data");
                    List<Order> list = JSON.parseArray(data,Order.class);
                    adapter.addDataAndUpdateUI(list);

                    stopRefresh();
                } else {
                    stopRefresh();
                    String message = json.getString("message");
                    logoutUser(message);
                }
            }else if(http_type == http_loadMore){
                if (json.getBoolean("status")) {
                    String data = json.getString("data");
                    List<Order> extraList = JSON.parseArray(data,Order.class);
                    // Load-more pages are appended to orderList itself, which the adapter shows
                    // after updateUI.
                    orderList.addAll(extraList);
                    adapter.updateUI();
                    // Zero orders turn off pull-to-load at once. Fewer than 10 clear hasMore, so 7
                    // orders keep pull-to-load on, but the next onLoadMore stops without sending a
                    // request.
                    if(extraList.size() == 0){
                        MToast.showToast("没有更多了！");
                        mOrderFaileXV.setPullLoadEnable(false);
                    }
                    if(extraList.size() < 10){
                        hasMore = false;
                    }

                    stopLoadMore();
                } else {
                    // A refused page is taken back so that the next pull asks for the same page
                    // again.
                    pageNo--;
                    stopLoadMore();
                    String message = json.getString("message");
                    logoutUser(message);
                }
            }
        } catch (JSONException e) {
            // A reply without status, data or message is handled as a network error with a null
            // error body.
            e.printStackTrace();
            onErrorResponse(null);
        }
    }

    @Override
    public void setHttpType(int type) {
        http_type = type;
    }

    @Override
    public void onErrorResponse(JSONObject error) {
        closeMessageDialog();
        MToast.showToast(R.string.string_network_error);
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:" + (error != null ?error.toString(): ""));
        // A failed refresh or load-more stops its indicator, and a failed page is asked for again
        // next time.
        if (http_type == http_loadMore) {
            pageNo--;
            stopLoadMore();
        } else {
            stopRefresh();
        }
    }
}
