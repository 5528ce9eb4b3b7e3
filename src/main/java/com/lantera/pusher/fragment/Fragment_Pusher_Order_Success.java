/*
 * Shows the pusher's grabbed orders in a pull-to-refresh XListView. It fills the list from the
 * getOrder_GrabOK service ten at a time and keeps it current from EventBus events.
 * onActivityCreated either restores the list from saved state or posts the first page request;
 * onRefresh and onLoadMore post later pages, and onResponse and onErrorResponse act on each reply
 * according to the current http_type. Event handlers edit orderList in place, fetch single orders
 * by id, or reorder it, and then redraw the adapter. The number of orders whose status_express is
 * 1 is posted as a setSuccessTag event, either recounted or taken as the parent's count minus one.
 */
package com.lantera.pusher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.Activity_OrderDetail;
import com.lantera.pusher.Global;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.adapter.Adapter_Pusher_GrabOK;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.OrderDeal;
import com.lantera.pusher.model.SystemLog;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.ThreadUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;
import com.lantera.pusher.view.XListView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Pusher_Order_Success extends BaseFragment implements
		View.OnClickListener, XListView.IXListViewListener, MyHttp.MyHttpTypeCallBack {

	/**
	 * Built once and reused on later onCreateView calls, so initView, initData and initEvent run
	 * only the first time.
	 */
	private View contentView;
	// 控件
	private XListView mOrderSuccessXV; // 列表
	private TextView mOrderIsEmptyTV; // 列表空显示
	// 数据
	private Adapter_Pusher_GrabOK adapter;

	/**
	 * The type of the request started last. Each request's callback sets it back to that request's
	 * type when the reply arrives, so onResponse reads every reply by its own request's type.
	 */
	private int http_type = 1;
	/**
	 * Created in onActivityCreated, so every request method relies on that having already run.
	 */
	private MyHttp http;
	private final int http_getdata = 1; // 获取列表中的订单数据
	private final int http_loadMore = 2;
	private final int http_newSuccessOrder = 3;
	/**
	 * The last page asked for: onLoadMore raises it before posting, and a failed load-more lowers
	 * it again.
	 */
	private int pageNo = 1;
	/**
	 * Cleared when a load-more page returns fewer than 10 orders.
	 */
	private boolean hasMore = true;
	/**
	 * The same list object is handed to the adapter, so edits here show after updateUI; a
	 * successful page-1 reply replaces it together with the adapter.
	 */
	private List<Order> orderList;

	/**
	 * Set by a getPushOrder event, appended to by a newSuccessOrder reply, and passed to
	 * uploadSystemLog after every reply.
	 */
	private SystemLog systemLog;

	public Fragment_Pusher_Order_Success() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_pusher_order_success,
					null);
			initView(contentView);
			initData();
			initEvent();
		}
		// The reused view may still be attached to an earlier container, and Android throws if a
		// view that already has a parent is added again.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void initView(View contentView) {
		mOrderSuccessXV = findView(contentView, R.id.mOrderSuccessXV);
		mOrderIsEmptyTV = findView(contentView, R.id.mOrderIsEmptyTV);
	}

	private void initData() {
		mOrderSuccessXV.setPullLoadEnable(true);
		mOrderSuccessXV.setPullRefreshEnable(true);
		mOrderSuccessXV.setXListViewListener(this);
		mOrderSuccessXV.setEmptyView(mOrderIsEmptyTV);
		// Starts empty so the adapter built in onActivityCreated has a list before any reply
		// arrives.
		orderList = new ArrayList<Order>();
	}

	private void initEvent() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		http = new MyHttp(getContext());
		if (savedInstanceState != null) {
			// The key "data" matches the one written in onSaveInstanceState; the restored list is
			// shown without a network request.
			Serializable savedOrders = savedInstanceState.getSerializable("data");
			if (savedOrders != null) {
				orderList = (ArrayList<Order>) savedOrders;
				int successCount = 0;
				for (Order order : orderList) {
					if (order.getStatus_express() == 1) {
						successCount++;
					}
				}
				setSuccessCount(successCount);
			}
		} else {
			// With no saved state, page 1 of 10 orders is requested instead.
			pageNo = 1;
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", MyApplication.getInstence().getUser_pusher()
					.getToken());
			params.put("pageNo", "1");
			params.put("pageSize", "10");
			http_type = http_getdata;
			String url = UrlUtil.getUrl("getOrder_GrabOK", "/pusherservice/");
			http.Http_post(url, params, http_type, this);
		}
		// On the request path this adapter shows an empty list until the page-1 reply replaces
		// both list and adapter.
		adapter = new Adapter_Pusher_GrabOK(getActivity(), orderList, this);
		mOrderSuccessXV.setAdapter(adapter);
	}

	/**
	 * 订单处理操作
	 *
	 * @param orderid
	 * @param msg
	 * @param deal
	 *            true: msg is the deal list, set as order_deal; false: msg is the attache
	 */
	private void OrderDeal(int orderid, String msg, boolean deal) {
		// Only the first order with a matching id is changed; if none matches, the list is left
		// alone but is still redrawn.
		for (Order order : orderList) {
			if (order.getId() == orderid) {
				if (deal) {
					// With deal true, msg must be a JSON array of OrderDeal objects.
					order.setOrder_deal(JSON.parseArray(msg, OrderDeal.class));
				} else {
					order.setAttache(msg);
				}
				break;
			}
		}
		adapter.updateUI();
	}

	/**
	 * 指定配送员，请求订单信息
	 *
	 * @param orderId
	 */
	private void addSuccessOrder(String orderId){
		// Each call sets the same type, so a loop of these calls leaves http_type as
		// http_newSuccessOrder for every reply.
		http_type = http_newSuccessOrder;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyApplication.getInstence().getUser_pusher()
				.getToken());
		params.put("id", orderId);
		String url = UrlUtil.getUrl("getOrderByid", "/pusherservice/");
		http.Http_post(url, params, http_type, this);
	}

	@Override
	public void onEventMainThread(AnyEventType event) {
		// Events aimed at any other target are ignored.
		if (event.getTarget().equals("orderfragment")) {
			if (event.getEvent().equals("orderdeal")) {
				OrderDeal((Integer) event.getData(), (String) event.getData_1(), true);
				System.out.println("event---->处理订单");
			} else if (event.getEvent().equals("getPushOrder")) {
				// 获取指定配送的订单信息
				systemLog = event.getLog();
				// Each id string is fetched with its own getOrderByid request.
				List<String> orderIdList = (List<String>) event.getData();
				loaderDispatchOrder(orderIdList);
			} else if (event.getEvent().equals("UpdateOrder")) {
				Order order = (Order) event.getData();
				// Reuses OrderDeal with deal false, so only the attache text is copied onto the
				// matching order.
				OrderDeal(order.getId(), order.getAttache(), false);
			} else if (event.getEvent().equals("OrderStatus_Get")) {
				Order updatedOrder = (Order) event.getData();
				for (Order order : orderList) {
					if (order.getId() == updatedOrder.getId()) {
						order.setPusher_get(updatedOrder.getPusher_get());
						break;
					}
				}
				adapter.updateUI();
			} else if (event.getEvent().equals("orderChangePusher")) {
				// 订单处理操作
				int orderId = (Integer) event.getData();
				adapter.removeOrderId(orderId);
				// The count is not recounted here; it is the parent's current count minus one.
				setSuccessCount(getSuccessCount() - 1);
			} else if (event.getEvent().equals("defaultEvent")) {
				if (event.getMethod().equals("addNewOrder")) {
					// 向订单列表中添加一个订单
					Order order = (Order) event.getData();
					addNewOrder(order);
				} else if (event.getMethod().equals("finishOrder")) {
					// 订单已经取货，收入到账
					int id = (Integer) event.getData();
					finishOrder(id);
				} else if (event.getMethod().equals("failOrder")) {
					// 订单配送失败
					int id = (Integer) event.getData();
					failOrder(id);
				}
			}
		}
	}

	/**
	 * 指定配送员，获取订单
	 * @param orderIdList
	 */
	private void loaderDispatchOrder(List<String> orderIdList){
		for (int i = 0; i < orderIdList.size(); i++) {
			addSuccessOrder(orderIdList.get(i));
		}
		// The ids have already been sent as requests, so the shared list in Global is emptied.
		Global.getInstance().getDispatchOrderId().clear();
	}
	/**
	 * 屏幕翻转
	 *
	 * @param outState
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copying into an ArrayList makes the stored value Serializable whatever List type
		// orderList currently holds.
		outState.putSerializable("data", new ArrayList<Order>(orderList));

	}

	@Override
	protected View getCurrentView() {
		return null;
	}

	/**
	 * 由通知触发，向订单列表中添加一个订单
	 *
	 * @param order
	 */
	private void addNewOrder(Order order) {
		if (orderList != null) {
			// A new order goes to the top, then the status_express == 1 count is recounted over
			// the whole list.
			orderList.add(0, order);
			adapter.updateUI();
			int successCount = 0;
			for (Order item : orderList) {
				if (item.getStatus_express() == 1) {
					successCount++;
				}
			}
			setSuccessCount(successCount);
		} else {
			System.out.println("orderList为空，刷新数据--》");
		}
	}

	/**
	 * 订单已经取货，收入到账
	 *
	 * @param id
	 */
	private void finishOrder(int id) {
		// 设置显示“交易成功”
		for (Order order : orderList) {
			if (order.getId() == id) {
				order.setStatus_express(3);
				break;
			}
		}
		// 已完成的交易放最后
		List<Order> listTemp = new ArrayList<Order>(); // 臨時存放
		// 遍历
		for (Order order : orderList) {
			// The list is rebuilt in two passes: first orders with status_user 0 and
			// status_express 1, then those with status_express 3. An order matching neither is not
			// carried over. For example, [A(user 0, express 1), B(express 3), C(user 1, express
			// 1)] becomes [A, B].
			if (order.getStatus_user() == 0 && order.getStatus_express() == 1) {
				// 加入到Temp
				listTemp.add(order);
			}
		}
		for (Order order : orderList) {
			if (order.getStatus_express() == 3) {
				// 加入到Temp
				listTemp.add(order);
			}
		}
		// 此时，listTemp中已经按未完成订单优先排序

		// 交换位置
		orderList.clear();
		orderList.addAll(listTemp);
		// A new adapter is attached after the list is rebuilt, instead of calling updateUI.
		adapter = new Adapter_Pusher_GrabOK(getActivity(), orderList, this);
		mOrderSuccessXV.setAdapter(adapter);
		setSuccessCount(getSuccessCount() - 1);
	}

	/**
	 * 订单配送失败，从列表中移除
	 *
	 * @param id
	 */
	private void failOrder(int id) {
		// 取出该订单
		for (Order order : orderList) {
			if (order.getId() == id) {
				// The loop breaks straight after the removal, so the iterator never advances over
				// the changed list, which would throw ConcurrentModificationException.
				orderList.remove(order);
				break;
			}
		}
		adapter.updateUI();
		setSuccessCount(getSuccessCount() - 1);
	}

	private int getSuccessCount() {
		// Requires this fragment to be nested inside a Fragment_Pusher_Order; any other parent
		// makes the cast fail.
		return ((Fragment_Pusher_Order) getParentFragment()).getSuccessCount();
	}

	private void setSuccessCount(int count) {
		// Posted for the parent fragment, which receives the new count through its setSuccessTag
		// method.
		AnyEventType eventType = new AnyEventType("fragmentPusherOrder",
				"defaultEvent");
		eventType.setMethod("setSuccessTag");
		eventType.setData(count);
		EventBus.getDefault().post(eventType);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_detail) {
			Order order = null;
			for (Order orderTemp : orderList) {
				// The clicked view's tag must hold the order id as an Integer.
				if (orderTemp.getId() == ((Integer) v.getTag()).intValue()) {
					order = orderTemp;
					break;
				}
			}
			if (order == null) {
				return;
			}
			Intent intent = new Intent(getContext(),
					Activity_OrderDetail.class);
			// Orders with status_express 3 also carry the extra type "orderNew".
			if (order.getStatus_express() == 3) {
				intent.putExtra("type", "orderNew");
			}
			intent.putExtra("order", order);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// A refresh resets to page 1 and lets pull-to-load fetch the further pages again.
		pageNo = 1;
		hasMore = true;
		mOrderSuccessXV.setPullLoadEnable(true);
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyApplication.getInstence().getUser_pusher()
				.getToken());
		params.put("pageNo", "1");
		params.put("pageSize", "10");
		http_type = http_getdata;
		String url = UrlUtil.getUrl("getOrder_GrabOK", "/pusherservice/");
		http.Http_post(url, params, http_type, this);
	}

	@Override
	public void onLoadMore() {
		if (hasMore) {
			pageNo++;
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", MyApplication.getInstence().getUser_pusher()
					.getToken());
			params.put("pageNo", String.valueOf(pageNo));
			params.put("pageSize", "10");
			http_type = http_loadMore;
			String url = UrlUtil.getUrl("getOrder_GrabOK", "/pusherservice/");
			http.Http_post(url, params, http_type, this);
		} else {
			MToast.showToast("没有更多了！");
			// With no more pages, the pull-up indicator is stopped without sending a request.
			stopLoadMore();
		}
	}

	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		// Posted to the UI thread so it can be called from the HTTP callback; the null check
		// covers a view that is not yet bound.
		ThreadUtil.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (mOrderSuccessXV != null) {
					mOrderSuccessXV.stopRefresh();
				}
			}
		});
	}

	/**
	 * 停止加载更多
	 */
	private void stopLoadMore() {
		ThreadUtil.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (mOrderSuccessXV != null) {
					mOrderSuccessXV.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void setHttpType(int type) {
		// The HTTP layer calls this to set which request a reply belongs to before onResponse
		// reads http_type.
		http_type = type;
	}

	@Override
	public void onResponse(JSONObject response) {
		try {
			if (http_type == http_getdata) {
				if (response.getBoolean("status")) {
					orderList = JSON.parseArray(response.getString("data"),
							Order.class);
					adapter = new Adapter_Pusher_GrabOK(getActivity(),
							orderList, this);
					mOrderSuccessXV.setAdapter(adapter);
					stopRefresh();
					int successCount = 0;
					for (Order order : orderList) {
						if (order.getStatus_express() == 1) {
							successCount++;
						}
					}
					setSuccessCount(successCount);
				} else {
					stopRefresh();
					String message = response.getString("message");
					// A false status stops the refresh and passes the server message to
					// logoutUser.
					logoutUser(message);
				}
			} else if (http_type == http_loadMore) {
				if (response.getBoolean("status")) {
					List<Order> moreList = JSON.parseArray(
							response.getString("data"), Order.class);
					orderList.addAll(moreList);
					adapter.updateUI();
					// An empty page disables pull-to-load and shows a toast. Any page shorter than
					// 10 also clears hasMore. For example, a page of 7 orders clears hasMore but
					// leaves pull-to-load enabled, so the next pull only shows the "no more"
					// toast.
					if (moreList.size() == 0) {
						Toast.makeText(getContext(), "没有更多了！",
								Toast.LENGTH_LONG).show();
						mOrderSuccessXV.setPullLoadEnable(false);
					}
					if (moreList.size() < 10) {
						hasMore = false;
					}
					stopLoadMore();
				} else {
					// Undoes the increment from onLoadMore: pageNo goes from 3 back to 2, so the
					// next attempt asks for page 3 again.
					pageNo--;
					stopLoadMore();
					Toast.makeText(getContext(),
							response.getString("message"), Toast.LENGTH_LONG)
							.show();
				}
			} else if(http_type == http_newSuccessOrder){
				// The status field is not checked for this reply; a non-null parsed order is added
				// to the top through addNewOrder.
				String data = response.getString("data");
				LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>data:" + data);
				Order order = JSON.parseObject(data, Order.class);
				if (order != null) {
					addNewOrder(order);
					systemLog.getjPushLog().append("获取到指定配送员信息，订单号：【")
							.append(order.getOrderNumber()).append("】");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Runs after every reply, including one whose parsing threw JSONException.
		uploadSystemLog(systemLog);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onErrorResponse(JSONObject error) {
		closeMessageDialog();
		MToast.showToast(R.string.string_network_error);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:"
				+ (error != null ? error.toString() : ""));
		// A failed refresh or load-more stops its indicator, and a failed page is asked for again
		// next time.
		if (http_type == http_getdata) {
			stopRefresh();
		} else if (http_type == http_loadMore) {
			pageNo--;
			stopLoadMore();
		}
	}
}
