/*
 * Shows today's orders: onFirstTimeLaunched posts "getOrderOfHistory" with type "day", and
 * onResponse parses the returned data into orderList. initRequestData then shows the order count,
 * the sum of each order's getGoodsYf, and that sum multiplied by the pusher rate stored by the
 * balance screen. A matching event sends the request again. Tapping layout_order opens
 * Activity_LookOrder with the current list. The list is also written under the "data" key when
 * state is saved.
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
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.SerializableMap;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.StringUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Pusher_Balance_Day extends BaseFragment implements MyHttp.MyHttpCallBack,View.OnClickListener{
	private View contentView;
	private TextView tv_money,tv_percent,tv_count;
	private View layout_order;
	private MyHttp http;
	private List<Order>orderList;
	
	@Override
	protected View getCurrentView() {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Fragment_Pusher_Balance_Day>>>>>onCreateView");
		// The inflated view is kept and reused, so the views, http and click handler are set up
		// once per instance.
		if (contentView==null) {
			contentView = inflater.inflate(R.layout.fragment_pusher_balance_day,null);	
			initView(contentView);
			initData();
			initEvent();
		}
		
		ViewGroup parent = (ViewGroup) contentView.getParent();  
        if (parent != null) {  
            parent.removeView(contentView);  
        }
        return contentView;
	}
	
	private void initView(View contentView) {
		tv_money = findView(contentView, R.id.tv_money);
		tv_percent = findView(contentView, R.id.tv_percent);
		tv_count = findView(contentView, R.id.tv_count);
		layout_order = findView(contentView, R.id.layout_order);
	}

	private void initData() {
		// onFirstTimeLaunched sends its request through this object, so it must not run before the
		// first onCreateView.
		http = new MyHttp(getContext());
	}
	
	private void initEvent() {
		setClick(this, layout_order);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Fragment_Pusher_Balance_Day>>>>>onSaveInstanceState");
		super.onSaveInstanceState(outState);
		// Copying into an ArrayList gives putSerializable a Serializable list, whatever List type
		// the parser returned.
		if (outState!=null && orderList!=null) {
			outState.putSerializable("data", new ArrayList<Order>(orderList));
		}
	}
	
	@Override
	protected void onSaveState(Bundle outState) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Fragment_Pusher_Balance_Day>>>>>onSaveState");
		super.onSaveState(outState);
		// Uses the same "data" key as onSaveInstanceState, so both save paths write the same
		// entry.
		if (orderList!=null) {
			outState.putSerializable("data", new ArrayList<Order>(orderList));
		}
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Fragment_Pusher_Balance_Day>>>>>onRestoreState");
		super.onRestoreState(savedInstanceState);
System.out.println("onRestoreState");		
	}
	

	// 设置Fragment要显示的数据
	private void initRequestData() {
		// A response can arrive after the fragment has been detached, and the views are updated
		// only while it is still added.
		if (isAdded()) {
			// A null list, meaning no successful response yet, is shown as a count of 0.
			String orderNum = StringUtil.getString(R.string.string_order_num,orderList!=null?orderList.size():0);
			tv_count.setText(orderNum);
			
			// For example, two orders with getGoodsYf values of 10.5 and 4.5 give 15.0, and a rate
			// of 0.1 turns that into 1.5 below.
			double money=0;
			if (orderList!=null) {
				for (Order o : orderList) {
					money+=o.getGoodsYf();
				}
			}
			String moneyInfo = StringUtil.getString(R.string.string_order_money,money);
			tv_money.setText(moneyInfo);
			
			// The rate is read at this moment, and this text is redrawn only when another order
			// response arrives.
			double today = money * MyApplication.getInstence().getUser_pusher().getPercent_pusher();
			String dayCommission = StringUtil.getString(R.string.string_pusher_balance_day,today);
			tv_percent.setText(dayCommission);
		}
	}
	
	/** 取当前类的名字 */
	public static String getClassName() {
		// The anonymous class is named like "Outer$1", so cutting at the last '$' gives the full
		// name of Fragment_Pusher_Balance_Day.
		String clazzName = new Object() {
			public String getClassName() {
				String clazzName = this.getClass().getName();
				return clazzName.substring(0, clazzName.lastIndexOf('$'));
			}
		}.getClassName();
		return clazzName;
	}
	
	/** 用于消息传递 */
	public static final String event_str = "newEvent";
	@Override
	public void onEventMainThread(AnyEventType event) {
		// Both checks must match: the target must be this class's full name and the event must be
		// "newEvent". Only then are the orders requested again.
		if (event.getTarget().equals(getClassName())) {
			if (event.getEvent().equals(event_str)) {
				onFirstTimeLaunched();
			}
		}
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Fragment_Pusher_Balance_Day>>>>>setUserVisibleHint");
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onFirstTimeLaunched() {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>Fragment_Pusher_Balance_Day>>>>>onFirstTimeLaunched");
		Map<String,String>params=new HashMap<String, String>();
		params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
		params.put("type", "day");
		
		http.Http_post(UrlUtil.getUrl("getOrderOfHistory", "/pusherservice/"), params, this);
	}
	@Override
	public void onResponse(JSONObject response) {
		try {
			if (response.getBoolean("status")) {
				// Replaces the whole list, so the count, total and commission always show the
				// latest response only.
				orderList = JSON.parseArray(response.getString("data"), Order.class);
				initRequestData();
			}else{
				// A false status hands the server message to logoutUser instead of showing it.
				String message = response.getString("message");
				logoutUser(message);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onErrorResponse(JSONObject error) {
		closeMessageDialog();
		MToast.showToast(R.string.string_network_error);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:"+(error!=null?error.toString():""));
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_order:
			// Before the first successful response the list is null, and a tap does nothing.
			if (orderList!=null) {
				SerializableMap map=new SerializableMap();
				// The list is wrapped in SerializableMap so it can be put into the Intent as one
				// extra.
				map.setList(orderList);
				Intent intent=new Intent(getContext(),Activity_LookOrder.class);
				intent.putExtra("title",getString(R.string.string_today_order_info));//今日订单
				intent.putExtra("data",map);
				getActivity().startActivity(intent);
			}
			break;
		default:break;
		}
	}
}
