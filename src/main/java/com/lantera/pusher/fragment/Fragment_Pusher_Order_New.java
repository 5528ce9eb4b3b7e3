/*
 * Shows a pull-to-refresh list of orders a rider can grab and keeps it in step with the server and
 * with EventBus events. The list is filled from the server when the rider's status is 1 and, per
 * order, when a push event supplies order ids. A single http_type field records which request was
 * sent last, and onResponse and onErrorResponse branch on it to decide how to read the reply.
 * Grabbing an order goes from onClick to a GrabOrder post, then to onResponse, which posts a
 * GrabOrderOk event, drops the order from the list and asks for the next page.
 */
package com.lantera.pusher.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.Activity_OrderDetail;
import com.lantera.pusher.Global;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.adapter.Adapter_Pusher_Order;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.OrderDeal;
import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.model.SystemLog;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.NetworkUtils;
import com.lantera.pusher.util.SystemUtil;
import com.lantera.pusher.util.ThreadUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;
import com.lantera.pusher.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 抢单大厅
 */
public class Fragment_Pusher_Order_New extends BaseFragment implements View.OnClickListener, MyHttp.MyHttpTypeCallBack, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * One MyHttp, created in initView, carries every request; each post passes this fragment as
	 * the callback for its reply.
	 */
	private MyHttp http;

	/**
	 * Number of the last page asked for. initList resets it to 1, and loadMore raises it before
	 * posting. A failed load-more lowers it again, so 1 goes to 2 on request and back to 1 on
	 * failure, and the next pull asks for page 2 again.
	 */
	private int currentPage = 1;
	/**
	 * Cached root view, so layout inflation and setup run once per fragment instance however often
	 * onCreateView is called.
	 */
	private View contentView;
	private TextView mOrderIsEmptyTV;

	private XListView mylist;
	/**
	 * The same list object is handed to the adapter, so every change to it is followed by
	 * adapter.updateUI() to redraw.
	 */
	private List<Order> orderList;
	private Adapter_Pusher_Order adapter;

	// 网络请求类型
	private int http_type = 1;
	// 初始化
	private final int http_loadInit = 1;
	// 加载更多
	private final int http_loadMore = 2;
	// 订单抢单
	private final int http_graborder = 3;

	/**
	 * 抢单的订单
	 */
	private int grabordeid;

	// 是否收工
	private static boolean work_off = false;

	/**
	 * Null until the first addNewOrderByPushId event sets it. New-order replies and caught
	 * exceptions append to its push log, and it is passed to uploadSystemLog after every reply.
	 */
	private SystemLog systemLog;

	/**
	 * Read once when the fragment is created, so onRefresh and loadMore check the status held at
	 * that moment, while initData reads it from the application each time.
	 */
	private Pusher pusher = MyApplication.getInstence().getUser_pusher();

	// 新订单(通过极光推送获取订单)
	private final int http_newOrder = 4;

	// 获取新订单
	private final int http_getOrder = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (null == contentView) {
			contentView = inflater.inflate(R.layout.fragment_pusher_order_new, null);
			initView(contentView);
			initData();
			initEvent();
		}
		// A reused contentView may still be attached to an earlier container, and a view cannot
		// have two parents, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) contentView.getParent();
		if (parent != null) {
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void initView(View contentView) {
		mylist = findView(contentView, R.id.mylist);
		mOrderIsEmptyTV = findView(contentView, R.id.mOrderIsEmptyTV);
		http = new MyHttp(getContext());
	}

	private void initData() {
		/** 启用上拉和下拉 **/
		mylist.setXListViewListener(this);
		// Pulling is enabled only for status 1. Any other status disables both refresh and
		// load-more, and no initial fetch is made.
		if (MyApplication.getInstence().getUser_pusher().getStatus() == 1) {
			mylist.setPullRefreshEnable(true);
			mylist.setPullLoadEnable(true);
		} else {
			mylist.setPullRefreshEnable(false);
			mylist.setPullLoadEnable(false);
		}
		mylist.setOnItemClickListener(this);
		mylist.setEmptyView(mOrderIsEmptyTV);
		orderList = new ArrayList<Order>();
		// The fragment itself goes to the adapter. onClick below handles views with id
		// tv_btton_getorder whose tag holds an Integer order id.
		adapter = new Adapter_Pusher_Order(orderList, this);
		mylist.setAdapter(adapter);

		/** 获取取单大厅的订单 **/
		if (MyApplication.getInstence().getUser_pusher().getStatus() == 1) {
			// Asks getOrder_new for page 1 with 10 orders. The http_getOrder branch of onResponse
			// replaces the list with the reply without checking its status field.
			http_type = http_getOrder;
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNo", "1");
			params.put("pageSize", "10");
			params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
			params.put("areaid", String.valueOf(MyApplication.getInstence().getUser_pusher().getPaotuiid()));
			String url = UrlUtil.getUrl("getOrder_new", "/pusherservice/");
			http.Http_post(url, params, http_type, this);
		}
	}

	private void initEvent() {
	}

	// 判断订单是否已存在
	private boolean isExist(Order order) {
		// Duplicates are detected by order number, not by id, through a linear scan of the current
		// list.
		if (orderList != null) {
			for (int i = 0; i < orderList.size(); i++) {
				Order o = orderList.get(i);
				String orderNo = o.getOrderNumber();
				if (orderNo.equals(order.getOrderNumber())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 添加一个新的订单
	 * 
	 * @param order
	 */
	private void addNewOrder(Order order) {
		// A null order, or one whose number is already listed, is ignored. Any other order is
		// appended at the end.
		if (order != null) {
			if (!isExist(order)) {
				if (orderList != null) {
					orderList.add(order);
					adapter.updateUI();
				}
			}
		}
	}

	/**
	 * 事件处理方法的调用函数
	 * 
	 * @param event
	 */
	@Override
	public void onEventMainThread(AnyEventType event) {
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>事件：" + event.getEvent());
		// Events are routed by their target string first, then by event name and method. Events
		// whose target matches none of the branches are ignored.
		if (event.getTarget().equals("orderfragment")) {
			if (event.getEvent().equals("orderdeal")) {// 更新订单的处理记录
				// The data is the order id, and data_1 is a JSON array of deal records that
				// replaces that order's deal list.
				OrderDeal((Integer) event.getData(), (String) event.getData_1());
			} else if (event.getEvent().equals("defaultEvent")) {
				if (event.getMethod().equals("addNewOrderByPushId")) {// 添加新订单
					List<String> orderIdList = (List<String>) event.getData();
					// The event's log is kept so that the later new-order replies can append to
					// it.
					this.systemLog = event.getLog();
					loaderPusherOrder(orderIdList);
				}
			}
		} else if (event.getTarget().equals(getClassName())) {
			if (event.getEvent().equals("order_grabed")) {// 订单被抢后，从列表中移除
				order_grabed((Integer) event.getData());
			}
		} else if (event.getTarget().equals("pusherOrderNew")) {
			if (event.getEvent().equals("defaultEvent")) {
				if (event.getMethod().equals("work_off")) {// 当骑手收工后，不能刷新订单
					work_off();
				} else if (event.getMethod().equals("work_on")) {
					work_on();
				}
			}
		} else if (event.getTarget().equals("orderfragmentNew")) {
			if (event.getEvent().equals("defaultEvent")) {
				if (event.getMethod().equals("initList")) {// 初始化列表
					@SuppressWarnings("unchecked")
					List<Order> orderList = (List<Order>) event.getData();
					initList(orderList);
				}
			}
		}
	}

	/**
	 * 加载可抢的订单
	 * 
	 * @param orderIdList
	 */
	private void loaderPusherOrder(List<String> orderIdList) {
		// Each id sends its own getOrderByid request, and each reply is handled by the
		// http_newOrder branch.
		for (int i = 0; i < orderIdList.size(); i++) {
			String id = orderIdList.get(i);
			addNewOrderByPushId(id);
		}
		// Clears the id list held by Global once every id has been posted.
		Global.getInstance().getPusherOrderId().clear();
	}

	/**
	 * 骑手开工
	 */
	private void work_on() {
		/** 启用上拉和下拉 **/
		mylist.setPullRefreshEnable(true);
		mylist.setPullLoadEnable(true);
	}

	/**
	 * 骑手收工
	 */
	private void work_off() {
		// Empties the list and the adapter's data, and blocks both pulls until work_on enables
		// them again.
		orderList.clear();
		work_off = true;
		adapter.clearDataAndUpdateUI();
		/** 禁用上拉和下拉 **/
		mylist.setPullRefreshEnable(false);
		mylist.setPullLoadEnable(false);
	}

	/**
	 * 用给定的订单替换当前列表，并重置页码
	 * 
	 * @param orderList
	 */
	private void initList(List<Order> orderList) {
		// A null list leaves everything unchanged. An empty list clears the orders.
		if (null != orderList) {
			// If no list exists yet, a new list and adapter are made and attached before the copy.
			if (null == this.orderList) {
				this.orderList = new ArrayList<Order>();
				adapter = new Adapter_Pusher_Order(this.orderList, Fragment_Pusher_Order_New.this);
				mylist.setAdapter(adapter);
			}
			this.orderList.clear();
			this.orderList.addAll(orderList);
			// The list now holds the first page again, so paging restarts from page 1.
			currentPage = 1;
			adapter.updateUI();
		}
	}

	/**
	 * 订单操作
	 * 
	 * @param orderid
	 *            订单ID
	 * @param deal
	 *            订单处理记录
	 */
	private void OrderDeal(int orderid, String deal) {
		// Only the first order with a matching id is updated. If no order matches, the list is
		// redrawn unchanged.
		for (Order order : orderList) {
			if (order.getId() == orderid) {
				order.setOrder_deal(JSON.parseArray(deal, OrderDeal.class));
				break;
			}
		}
		adapter.updateUI();
	}

	public static String getClassName() {
		// getClass() on the anonymous object returns a name such as
		// com.lantera.pusher.fragment.Fragment_Pusher_Order_New$1. Cutting at the last '$' leaves
		// com.lantera.pusher.fragment.Fragment_Pusher_Order_New, the outer class's name.
		String clazzName = new Object() {
			public String getClassName() {
				String clazzName = getClass().getName();
				return clazzName.substring(0, clazzName.lastIndexOf('$'));
			}
		}.getClassName();
		return clazzName;
	}

	/**
	 * 订单被抢后，从列表中移除
	 * 
	 * @param orderid
	 */
	private void order_grabed(int orderid) {
		// The break right after remove ends the for-each before its iterator runs again, which
		// avoids a ConcurrentModificationException.
		for (Order order : orderList) {
			if (order.getId() == orderid) {
				orderList.remove(order);
				break;
			}
		}
		adapter.updateUI();
	}

	/**
	 * 加载更多订单
	 * 
	 * @param moreList
	 */
	private void loadMore(List<Order> moreList) {
		// Pages are appended as received, without the duplicate check that addNewOrder applies.
		orderList.addAll(moreList);
		adapter.updateUI();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected View getCurrentView() {
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (orderList != null) {
			// List positions are offset by one from orderList indices, so position 1 opens
			// orderList.get(0).
			Order order = orderList.get(position - 1);
			Intent intent = new Intent(getContext(), Activity_OrderDetail.class);
			intent.putExtra("order", order);
			intent.putExtra("type", "orderNew");
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_btton_getorder) {
			// The count of orders already held comes from the parent fragment. At 2 or more, for
			// example 2, a toast is shown and no grab request is sent.
			int successCount = ((Fragment_Pusher_Order) getParentFragment()).getSuccessCount();
			if (successCount >= 2) {
				String info = getString(R.string.string_exist_two_order, String.valueOf(successCount));
				MToast.showToast(info);
				return;
			}
			showMessageDialog(R.string.string_getorder_msg);
			// Kept so that removeOrder can find the order when the grab reply arrives.
			grabordeid = (Integer) v.getTag();
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
			params.put("orderid", String.valueOf(v.getTag()));
			http_type = http_graborder;
			String url = UrlUtil.getUrl("GrabOrder", "/pusherservice/");
			http.Http_post(url, params, http_type, this);
		}
	}

	// 抢单后，删除该订单
	private void removeOrder() {
		for (Order order : orderList) {
			if (order.getId() == grabordeid) {
				orderList.remove(order);
				break;
			}
		}
		adapter.updateUI();
	}

	/**
	 * 根据订单ID加载订单信息
	 * 
	 * @param orderId
	 */
	private void addNewOrderByPushId(String orderId) {
		// http_type is set before every post, and the post's callback sets it back to that type
		// when the reply arrives, so onResponse reads the type of the request answered.
		http_type = http_newOrder;
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
		params.put("id", orderId);
		String url = UrlUtil.getUrl("getOrderByid", "/pusherservice/");
		http.Http_post(url, params, http_type, this);
	}

	@Override
	public void setHttpType(int type) {
		http_type = type;
	}

	@Override
	public void onResponse(JSONObject response) {
		// The dialog opened by onClick is closed before any branch runs, whatever the request
		// type.
		closeMessageDialog();
		try {
			if (http_type == http_loadInit) {
				// On success the list is replaced with the first page, and a work_on event is
				// posted to mainPusherOrder. On failure the server's message goes to logoutUser.
				if (response.getBoolean("status")) {
					List<Order> orders = JSON.parseArray(response.getString("data"), Order.class);
					initList(orders);
					// 上线
					AnyEventType at = new AnyEventType("mainPusherOrder", "defaultEvent");
					at.setMethod("work_on");
					EventBus.getDefault().post(at);
					stopRefresh();
				} else {
					stopRefresh();
					String message = response.getString("message");
					logoutUser(message);
				}
			} else if (http_type == http_graborder) {
				// The server message is shown whether the grab succeeded or not. Only on success
				// is the parsed order sent to fragmentPusherOrder as GrabOrderOk.
				MToast.showToast(response.getString("message"));
				if (response.getBoolean("status")) {
					String data = response.getString("data");
					LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>抢单成功:" + data);
					Order order = JSON.parseObject(data, Order.class);
					AnyEventType at = new AnyEventType("fragmentPusherOrder", "defaultEvent");
					at.setMethod("GrabOrderOk");
					at.setData(order);
					EventBus.getDefault().post(at);
				} else {
					String message = response.getString("message");
					logoutUser(message);
				}
				// The order leaves the list on either outcome, and loadMore then requests the next
				// page, which switches http_type to http_loadMore.
				removeOrder();
				loadMore();
			} else if (http_type == http_getOrder) {
				String data = response.getString("data");
				LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>data:" + data);
				List<Order> orders = JSON.parseArray(data, Order.class);
				this.initList(orders);
			} else if (http_type == http_newOrder) {
				String data = response.getString("data");
				LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>data:" + data);
				Order order = JSON.parseObject(data, Order.class);
				// A reply that parses to null is only logged. A found order is marked as coming
				// from a push and added if its number is new.
				if (order != null) {
					order.setPoushOrder(true);
					addNewOrder(order);
					systemLog.getjPushLog().append("2.17、获取到推送下的订单，订单号为：【").append(order.getOrderNumber()).append("】");
				} else {
					systemLog.getjPushLog().append("2.17、当前未获取到订单：【").append(data).append("】");
				}
			} else if (http_type == http_loadMore) {
				if (response.getBoolean("status")) {
					String data = response.getString("data");
					List<Order> loaderData = JSON.parseArray(data, Order.class);
					loadMore(loaderData);
					stopLoadMore();
				} else {
					// The page that failed is given back, so the next load-more asks for it again.
					currentPage--;
					stopLoadMore();
					MToast.showToast(response.getString("message"));
				}
			}
		} catch (Exception e) {
			// Any parsing or JSON failure in the branches above is recorded in the push log, once a
			// push has set one, rather than thrown. The log is uploaded after every response.
			if (systemLog != null) {
				systemLog.getjPushLog().append("2.18、成功获取异常：【").append(e.getMessage()).append("】");
			}
		}
		// Runs after every branch, including replies whose handling threw and was caught above.
		uploadSystemLog(systemLog);
	}

	private void stopRefresh() {
		// The list is touched only on the UI thread, and only while it exists.
		ThreadUtil.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (mylist != null) {
					mylist.stopRefresh();
				}
			}
		});
	}

	private void stopLoadMore() {
		ThreadUtil.runOnUIThread(new Runnable() {

			@Override
			public void run() {
				if (mylist != null) {
					mylist.stopLoadMore();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onErrorResponse(JSONObject response) {
		// Grab, new-order and get-order failures only close the dialog, show a toast and log, and
		// leave the list unchanged.
		closeMessageDialog();
		MToast.showToast(R.string.string_network_error);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:" + (response != null ? response.toString() : ""));
		// A failed refresh or load-more stops its indicator, and a failed page is asked for again
		// next time.
		if (http_type == http_loadInit) {
			stopRefresh();
		} else if (http_type == http_loadMore) {
			currentPage--;
			stopLoadMore();
		}
	}

	@Override
	public void onRefresh() {
		NetworkUtils.NetworkType networkType = Global.getInstance().getNetworkType();
		// An unknown network type, null, is treated as connected, and the request goes ahead.
		if (networkType != null && SystemUtil.isNoNetWork(networkType)) {
			mylist.stopRefresh();
			MToast.showToast(R.string.string_current_no_network);
			return;
		}
		if (pusher.getStatus() == 1) {
			// Calls work_on for page 1 with the push tag. The http_loadInit branch replaces the
			// list with the reply.
			http_type = http_loadInit;
			/** 加载初始化的数据 **/
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNo", "1");
			params.put("pageSize", "10");
			params.put("pushTag", MyApplication.getInstence().getUuid());
			params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
			params.put("areaid", MyApplication.getInstence().getUser_pusher().getPaotuiid() + "");
			String url = UrlUtil.getUrl("work_on", "/pusherservice/");
			http.Http_post(url, params, http_type, this);
		}
	}

	private void loadMore() {
		NetworkUtils.NetworkType networkType = Global.getInstance().getNetworkType();
		if (networkType != null && SystemUtil.isNoNetWork(networkType)) {
			mylist.stopLoadMore();
			MToast.showToast(R.string.string_current_no_network);
			return;
		}
		if (pusher.getStatus() == 1) {
			http_type = http_loadMore;
			// Raised before posting, so the request carries the new page number. For example,
			// after the first page it asks for pageNo 2.
			currentPage++;
			/** 加载下一页数据 **/
			Map<String, String> params = new HashMap<String, String>();
			params.put("pageNo", "" + currentPage);
			params.put("pageSize", "10");
			params.put("pushTag", MyApplication.getInstence().getUuid());
			params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
			params.put("areaid", "" + MyApplication.getInstence().getUser_pusher().getPaotuiid());
			String url = UrlUtil.getUrl("work_on", "/pusherservice/");
			http.Http_post(url, params, http_type, this);
		}
	}

	@Override
	public void onLoadMore() {
		// Pull-up uses the same path as the page load that follows a grab.
		loadMore();
	}
}
