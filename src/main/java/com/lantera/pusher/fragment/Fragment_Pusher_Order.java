/*
 * Shows the courier's order screen: a three-page ViewPager of new, successful and failed order
 * lists, three tab labels that switch and highlight pages, a count badge on the success tab and a
 * start-work button. Views are built once in onCreateView and reused. The pager and badge are set
 * up afterwards in onActivityCreated, so viewPager and tv_success_tag must exist by then. Other
 * screens drive it through EventBus events aimed at fragmentPusherOrder, and it posts events of
 * its own to the child lists and the main screen. Pressing the start-work button sends a work_on
 * request, and a successful reply hands the returned orders to the new-order list and hides the
 * button.
 */
package com.lantera.pusher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专递员 主页 - 订单 fragment
 */
public class Fragment_Pusher_Order extends BaseFragment implements View.OnClickListener,MyHttp.MyHttpCallBack {

    /**
     * Root view cached across onCreateView calls, so views, data and listeners are set up only on
     * the first call.
     */
    private View contentView;
    /**
     * Start-work button: hidden when the courier's status is 1 or after work_on succeeds, and
     * shown again by work_off.
     */
    private TextView tv_worker;
    private TextView tv_order_start;
    private TextView tv_order_success;
    private TextView tv_order_fail;

    private ViewPager viewPager;

    private MyHttp http;

    /**
     * Records which request was sent, so onResponse can read the reply. Only http_loadInit, the
     * work_on request, is ever set.
     */
    private int http_type = 1;
    private final int http_loadInit = 1;
    private final int http_getOrder = 2;

    /**
     * The three child lists, created by MyPagerAdapter's constructor and returned by its getItem
     * for pages 0, 1 and 2.
     */
    private Fragment_Pusher_Order_New order_new;
    private Fragment_Pusher_Order_Success order_success;
    private Fragment_Pusher_Order_Faile order_faile;

    /**
     * Count badge on the success tab; it stays hidden while the count is zero or less.
     */
    private TextView tv_success_tag;

    private TextView tv_title;
    private MyPagerAdapter adapter;

    @Override
    protected View getCurrentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_pusher_order, null);
            initView(contentView);
            initData();
            initEvent();
        }
        //缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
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
        tv_worker = findView(contentView, R.id.tv_worker);
        // A courier status of 1 hides the start-work button, and any other status shows it.
        if(MyApplication.getInstence().getUser_pusher().getStatus() == 1){
            tv_worker.setVisibility(View.GONE);
        }else{
            tv_worker.setVisibility(View.VISIBLE);
        }

        tv_order_start = findView(contentView, R.id.order_start);
        tv_order_success = findView(contentView, R.id.order_success);
        tv_order_fail = findView(contentView, R.id.order_fail);
        viewPager = findView(contentView, R.id.viewPager);
        tv_success_tag = findView(contentView, R.id.tv_success_tag);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setToolBarTitle(R.string.string_business_order);
        setToolBarBackVisibility(View.GONE);
        http = new MyHttp(getContext());
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        // This fragment handles clicks on the three tab labels and the start-work button in
        // onClick.
        setClick(this,tv_order_start,tv_order_success,tv_order_fail,tv_worker);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is built here, after onCreateView has found viewPager; its constructor also
        // creates the three child fragments.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(mPageChangeListener);
        viewPager.setCurrentItem(0);

        // measure(0,0) passes MeasureSpec.UNSPECIFIED for both sides, which gives the badge its
        // natural size. The smaller side is then raised to match the larger one to make it square,
        // so a 30×20 px badge gets height 30.
        tv_success_tag.measure(0,0);
        int width = tv_success_tag.getMeasuredWidth();
        int height = tv_success_tag.getMeasuredHeight();
        if(width > height){
            tv_success_tag.getLayoutParams().height = width;
        }else{
            tv_success_tag.getLayoutParams().width = height;
        }
        // The badge starts hidden until setSuccessTag receives a positive count.
        tv_success_tag.setVisibility(View.GONE);
    }

    /**
     * Zero or a negative count hides the badge; a count of 3 shows the text "3".
     */
    public void setSuccessTag(int num){
        if(num <= 0){
            tv_success_tag.setVisibility(View.GONE);
            return;
        }
        tv_success_tag.setText(String.valueOf(num));
        tv_success_tag.setVisibility(View.VISIBLE);
    }

    /**
     * The badge text must hold digits, as written by setSuccessTag, or Integer.parseInt throws
     * NumberFormatException.
     */
    public int getSuccessCount(){
        String count = tv_success_tag.getText().toString();
        return Integer.parseInt(count);
    }

    /**
     * Holds the same three fragment instances for the pager's whole life. getItem picks one by
     * page index and returns null for any other index, which a getCount of 3 never asks for.
     */
    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);

            order_new = new Fragment_Pusher_Order_New();
            order_success = new Fragment_Pusher_Order_Success();
            order_faile= new Fragment_Pusher_Order_Faile();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = null;
            if(i == 0){
                fragment = order_new;
            }else if(i == 1){
                fragment = order_success;
            }else if(i ==2){
                fragment = order_faile;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    };

    /**
     * page 切换监听
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // The selected tab label takes color_main, and setColorNormal turns the other two back
            // to text_gray.
            if (position == 0) {
                tv_order_start.setTextColor(getResources().getColor(R.color.color_main));
                setColorNormal(tv_order_success,tv_order_fail);
            } else if (position == 1) {
                tv_order_success.setTextColor(getResources().getColor(R.color.color_main));
                setColorNormal(tv_order_start,tv_order_fail);
            } else if (position == 2) {
                tv_order_fail.setTextColor(getResources().getColor(R.color.color_main));
                setColorNormal(tv_order_start,tv_order_success);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        private void setColorNormal(TextView... views){
            for(TextView view: views){
                view.setTextColor(getResources().getColor(R.color.text_gray));
            }
        }
    };

    /**
     * Shows the start-work button again and tells the new-order list, through an event aimed at
     * pusherOrderNew, that work has stopped.
     */
    public void work_off(){
        tv_worker.setVisibility(View.VISIBLE);
        AnyEventType any = new AnyEventType("pusherOrderNew", "defaultEvent");
        any.setMethod("work_off");
        EventBus.getDefault().post(any);
    }

    /**
     * Hands the order list to the new-order list as an EventBus event aimed at orderfragmentNew
     * with method initList.
     */
    public void initList(List<Order> list){
        AnyEventType any = new AnyEventType("orderfragmentNew", "defaultEvent");
        any.setMethod("initList");
        any.setData(list);
        EventBus.getDefault().post(any);
    }

    @Override
    public void onEventMainThread(AnyEventType any) {
        super.onEventMainThread(any);
        // Only defaultEvent events aimed at fragmentPusherOrder are handled, and the method name
        // picks the action. getData must carry an Order for GrabOrderOk and an Integer count for
        // setSuccessTag.
        if (any.getTarget().equals("fragmentPusherOrder")) {
            switch (any.getEvent()) {
                case "defaultEvent":
                    if (any.getMethod().equals("GrabOrderOk")) {
                        Order order = (Order) any.getData();
                        grabOrderOk(order);
                    }else if(any.getMethod().equals("requestOrder")){
                        requestOrder();
                    }else if(any.getMethod().equals("orderDispatch")){
                        orderDispatch();
                    }else if (any.getMethod().equals("setSuccessTag")) {
                        int count = (int) any.getData();
                        setSuccessTag(count);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 抢单成功
     * @param order
     */
    private void grabOrderOk(Order order) {
        // A grabbed order switches to the success page (index 1), and the order is then posted to
        // the orderfragment target with method addNewOrder.
        viewPager.setCurrentItem(1);
        addNewOrder(order);
    }

    /**
     * 新状态下添加该订单
     * @param order
     */
    private void addNewOrder(Order order){
        AnyEventType anyEventType = new AnyEventType("orderfragment", "defaultEvent");
        anyEventType.setMethod("addNewOrder");
        anyEventType.setData(order);
        EventBus.getDefault().post(anyEventType);
    }

    private void orderDispatch(){
        viewPager.setCurrentItem(1);
    }

    /**
     * 转换到第一页
     */
    private void requestOrder() {
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        // Sends work_on for the first page of 10, with the push tag and area id. It shows a
        // progress dialog that onResponse or onErrorResponse closes.
        if(v.getId() == R.id.tv_worker){
            showMessageDialog(R.string.string_run_work_status);
            Pusher pusher = MyApplication.getInstence().getUser_pusher();
            http_type = http_loadInit;
            Map<String, String> params = new HashMap<>();
            params.put("pageNo", "1");
            params.put("pageSize", "10");
            params.put("token", pusher.getToken());
            params.put("pushTag", MyApplication.getInstence().getUuid());
            params.put("areaid", ""+pusher.getPaotuiid());

            String url = UrlUtil.getUrl("work_on", "/pusherservice/");
            MyHttp http = new MyHttp(getContext());
            http.Http_post(url, params, this);
        }else if(v.getId() == R.id.order_start){
            viewPager.setCurrentItem(0);
        }else if(v.getId() == R.id.order_success){
            viewPager.setCurrentItem(1);
        }else if(v.getId() == R.id.order_fail){
            viewPager.setCurrentItem(2);
        }
    }

    @Override
    public void onResponse(JSONObject json) {
        closeMessageDialog();
        try {
            // On success the orders in data go to the new-order list, the button hides and
            // mainPusherOrder is told that work has started. Otherwise the server's message is
            // shown as a toast.
            if (http_type == http_loadInit) {
                if (json.getBoolean("status")) {
                    String data = json.getString("data");
                    List<Order> list = JSON.parseArray(data,Order.class);
                    initList(list);
                    tv_worker.setVisibility(View.GONE);

                    AnyEventType any = new AnyEventType("mainPusherOrder", "defaultEvent");
                    any.setMethod("work_on");
                    EventBus.getDefault().post(any);
                } else {
                    MToast.showToast(json.getString("message"));
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, because the dialog was already closed above.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(JSONObject error) {
        // A failed request closes the dialog, shows the network-error toast and logs the error
        // body, or an empty string when error is null.
        closeMessageDialog();
        MToast.showToast(R.string.string_network_error);
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:" + (error != null ?error.toString(): ""));
    }
}
