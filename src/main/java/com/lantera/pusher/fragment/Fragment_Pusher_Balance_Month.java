/*
 * Shows this month's orders the same way as the day page, but it requests "getOrderOfHistory" with
 * type "month". Unlike the day page, onRestoreState can reuse an order list saved under "data" and
 * redraw it without a request. A false status is shown as a toast, not passed to logoutUser. The
 * commission is the sum of each order's getGoodsYf multiplied by the pusher rate that the balance
 * screen stored. Tapping layout_order opens Activity_LookOrder with the list.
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
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Pusher_Balance_Month extends BaseFragment implements View.OnClickListener,MyHttp.MyHttpCallBack{
	private View contentView;
	private TextView tv_money,tv_percent,tv_count;
	private View layout_order;
	private MyHttp http;
	private List<Order> orderList;
	
	@Override
	protected View getCurrentView() {
		return null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The first inflation is cached and later calls reuse it, so setup runs only once.
		if (contentView==null) {
			contentView = inflater.inflate(R.layout.fragment_pusher_balance_month,null);
			initView(contentView);
			initData();
			initEvent();
		}
		
		// The reused view has to be removed from its old parent before it is returned, or adding
		// it again throws.
		ViewGroup parent = (ViewGroup) contentView.getParent();  
        if (parent != null) {  
            parent.removeView(contentView);  
        }
        return contentView;
	}
	
	private void initView(View contentView) {
		tv_money = findView(contentView, R.id.tv_money);
		tv_count = findView(contentView, R.id.tv_count);
		tv_percent = findView(contentView, R.id.tv_percent);
		layout_order = findView(contentView, R.id.layout_order);
	}
	
	private void initData() {
		// onFirstTimeLaunched needs this object, so onCreateView must have run before a request is
		// sent.
		http = new MyHttp(getContext());
	}
	
	private void initEvent() {
		setClick(this, layout_order);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState!=null && orderList!=null) {
			outState.putSerializable("data", new ArrayList<Order>(orderList));
		}
	}
	
	@Override
	protected void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		// The ArrayList copy is what gets serialized under "data", and onRestoreState reads it
		// back from there.
		if (outState!=null && orderList!=null) {
			outState.putSerializable("data", new ArrayList<Order>(orderList));
		}
	}
	
	@Override
	protected void onRestoreState(Bundle savedInstanceState) {
		super.onRestoreState(savedInstanceState);
		// There are three cases. A bundle with "data" redraws from the saved list, a null bundle
		// requests fresh data, and a bundle without "data" does neither.
		if (savedInstanceState!=null) {
			Serializable savedOrders = savedInstanceState.getSerializable("data");
			if (savedOrders!=null) {
				// The value was stored as an ArrayList<Order> by the save methods, so this cast
				// matches what was written.
				orderList = (ArrayList<Order>)savedOrders;
				initRequestData();
			}
		}else{
			onFirstTimeLaunched();
		}
	}
	

	// 设置Fragment要显示的数据
	private void initRequestData() {
		// Fragment.getString needs an attached fragment, so nothing is formatted once it has been
		// detached.
		if (isAdded()) {
			String orderNum = getString(R.string.string_order_num,orderList!=null?orderList.size():0);
			tv_count.setText(orderNum);
			
			// For example, three orders with getGoodsYf values of 20, 30 and 50 give 100, and a
			// rate of 0.05 shows 5.0 as the month commission.
			double money=0;
			if (orderList!=null) {
				for (Order o : orderList) {
					money+=o.getGoodsYf();
				}
			}
			String moneyInfo = getString(R.string.string_order_money,money);
			tv_money.setText(moneyInfo);
			
			double month = money * MyApplication.getInstence().getUser_pusher().getPercent_pusher();
			String monthCommission = getString(R.string.string_pusher_balance_month,month);
			tv_percent.setText(monthCommission);
		}
	}
	
	/** 取当前类的名字 */
	public static String getClassName() {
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
		// The target must equal this class's full name from getClassName, and the event must be
		// "newEvent". Events for the day page do not match this name.
		if (event.getTarget().equals(getClassName())) {
			if (event.getEvent().equals(event_str)) {
				onFirstTimeLaunched();
			}
		}
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	@Override
	public void onFirstTimeLaunched() {
		Map<String,String>params=new HashMap<String, String>();
		params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
		params.put("type", "month");
		
		http.Http_post(UrlUtil.getUrl("getOrderOfHistory", "/pusherservice/"), params, this);
	}
	@Override
	public void onResponse(JSONObject response) {
		try {
			if (response.getBoolean("status")) {
				// Each successful response replaces the list and redraws the count, total and
				// commission.
				orderList = JSON.parseArray(response.getString("data"), Order.class);
				initRequestData();
			}else{
				// Unlike the day page, a false status only shows the server's message.
				MToast.showToast(response.getString("message"));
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
			// The list is null until a response arrives or a saved list is restored, so an early
			// tap does nothing.
			if (orderList!=null) {
				SerializableMap map=new SerializableMap();
				map.setList(orderList);
				Intent intent=new Intent(getContext(),Activity_LookOrder.class);
				intent.putExtra("title",getString(R.string.string_month_order_info));//本月订单
				intent.putExtra("data",map);
				getActivity().startActivity(intent);
			}
			break;
		default:break;
		}
	}
}
