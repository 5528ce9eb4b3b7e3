/*
 * Lists the orders passed in the intent's "data" SerializableMap under the intent's "title", with
 * an empty view when the list is empty. This activity is the adapter's click listener, so detail
 * taps come back to onClick.
 */
package com.lantera.pusher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lantera.pusher.adapter.Adapter_Pusher_GrabOK;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.SerializableMap;

import java.util.List;

/**
 * 查看订单列表(结算页的今日、本月、上月订单)，点击查看详情
 */
public class Activity_LookOrder extends BaseActivity_Pusher implements View.OnClickListener {
    private List<Order> orderList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_order);
        setToolBarTitle(getIntent().getStringExtra("title"));
        orderList = ((SerializableMap) getIntent().getSerializableExtra("data")).getList();
        ListView listView = findView(R.id.look_list);
        listView.setEmptyView(findView(R.id.mOrderIsEmptyTV));
        listView.setAdapter(new Adapter_Pusher_GrabOK(this, orderList, this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_detail) {
            for (Order order : orderList) {
                // The tapped view's tag holds an order id. A matching order opens in the detail
                // screen with type orderNew, which hides the status and navigation buttons there.
                if (order.getId() == (Integer) v.getTag()) {
                    startActivity(new Intent(this, Activity_OrderDetail.class).putExtra("order", order).putExtra("type", "orderNew"));
                }
            }
        }
    }
}
