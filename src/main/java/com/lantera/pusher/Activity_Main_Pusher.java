/*
 * Runs the courier's home screen: three tabs that share one container, plus the login check and
 * the long connection. onCreate sends a user with no stored pusher to the login screen. Otherwise
 * it shows the first tab, asks MainPresenter to verify the token, starts location sharing when
 * status is 1, and opens the NettyClient with this activity as socket listener. Results come back
 * through the MainView and SocketListener callbacks. EventBus events switch the work status, which
 * is written back to MyApplication.
 */
package com.lantera.pusher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.fragment.Fragment_Pusher_Balance;
import com.lantera.pusher.fragment.Fragment_Pusher_Info;
import com.lantera.pusher.fragment.Fragment_Pusher_Order;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.mvp.presenter.MainPresenter;
import com.lantera.pusher.mvp.view.MainView;
import com.lantera.pusher.netty.NettyClient;
import com.lantera.pusher.netty.SocketListener;
import com.lantera.pusher.netty.SocketMessage;
import com.lantera.pusher.receiver.LocationService;
import com.lantera.pusher.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 配送员主页：订单、结算、个人信息三个页签
 */
public class Activity_Main_Pusher extends BaseActivity_Pusher implements View.OnClickListener, MainView, SocketListener {

    /** 主页是否在前台：推送的订单在前台时直接加入列表，在后台时显示通知 */
    public static boolean isForeground = false;

    /**
     * Toolbar titles by tab index. This array must stay in the same order as tabs and tabViews.
     */
    private static final int[] TITLES = {R.string.string_business_order, R.string.string_menu_title_balance,
            R.string.string_info_title_balance};

    /**
     * These are fields because the event handler calls work_on and work_off on these exact
     * instances, so they must be the ones placed in tabs.
     */
    private final Fragment_Pusher_Order orderFragment = new Fragment_Pusher_Order();
    private final Fragment_Pusher_Info infoFragment = new Fragment_Pusher_Info();
    private Fragment[] tabs;
    private TextView[] tabViews;
    private MainPresenter mainPresenter;
    private NettyClient nettyClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Pusher pusher = MyApplication.getInstence().getUser_pusher();
        // Returning before setContentView leaves every field below unset. The null checks in
        // onDestroy cover this path.
        if (pusher == null) {// 未登录
            startActivity(new Intent(this, Activity_Login.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main_pusher);
        tabs = new Fragment[]{orderFragment, new Fragment_Pusher_Balance(), infoFragment};
        tabViews = new TextView[]{findView(R.id.tab_order), findView(R.id.tab_balance), findView(R.id.tab_info)};
        setClick(this, tabViews);
        showTab(0);

        // 检查登录是否仍然有效
        mainPresenter = new MainPresenter(this);
        mainPresenter.attachView(this);
        mainPresenter.verificationUserStats(pusher.getToken());

        if (pusher.getStatus() == 1) {// 上班中，共享位置
            startService(new Intent(this, LocationService.class));
        }

        NettyClient.initClient(pusher.getId(), pusher.getToken(), getApplicationContext());
        nettyClient = NettyClient.getDefault().setSocketListener(this);
    }

    /**
     * Adds a fragment the first time it is picked and afterwards only shows or hides it, so each
     * tab keeps its view across switches. Example: going from tab 0 to tab 2 hides tab 0 and adds
     * tab 2, and tab 1 is left alone if it was never added. Each label is recolored to mark the
     * selected tab.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                if (tabs[i].isAdded()) {
                    transaction.show(tabs[i]);
                } else {
                    transaction.add(R.id.main_content, tabs[i]);
                }
            } else if (tabs[i].isAdded()) {
                transaction.hide(tabs[i]);
            }
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.color_main : R.color.text_gray));
        }
        transaction.commit();
        setToolBarTitle(TITLES[index]);
    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by identity against the tab labels.
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                showTab(i);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isForeground is static, so it reflects whichever instance last resumed or paused.
        isForeground = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mainPresenter != null) {
            mainPresenter.detachView();
        }
        if (nettyClient != null) {
            nettyClient.stop();
        }
    }

    @Override
    public void onEventMainThread(AnyEventType event) {
        // Only mainPusherOrder/defaultEvent with method work_on or work_off, and all_pusher/close,
        // are handled. Every other event is ignored.
        if (event.getTarget().equals("mainPusherOrder") && event.getEvent().equals("defaultEvent")) {
            if ("work_on".equals(event.getMethod())) {
                setWorkStatus(1);
                startService(new Intent(this, LocationService.class));
                // The new status is stored before the service is started or stopped and before the
                // fragment is told.
                infoFragment.work_on();
            } else if ("work_off".equals(event.getMethod())) {
                setWorkStatus(0);
                stopService(new Intent(this, LocationService.class));
                orderFragment.work_off();
            }
        } else if (event.getTarget().equals("all_pusher") && event.getEvent().equals("close")) {
            // 账号在别处登录：同登录失效
            logoutUser(getString(R.string.string_operation));
        }
    }

    /**
     * Writes the changed pusher back through setUser_pusher, so the application's setter receives
     * the new status.
     */
    private void setWorkStatus(int status) {
        Pusher pusher = MyApplication.getInstence().getUser_pusher();
        pusher.setStatus(status);
        MyApplication.getInstence().setUser_pusher(pusher);
    }

    // ---------------- 登录状态检查 ----------------

    @Override
    public void onSuccessRequest(String data) {
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>登录状态有效:" + data);
    }

    @Override
    public void onFailRequest(String error) {
        // A failed token check ends the session with the server's message.
        logoutUser(error);
    }

    // ---------------- 长连接 ----------------

    @Override
    public void beat_Location(String response) {
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>长连接位置回复:" + response);
    }

    @Override
    public void beat_error(String message) {
        showToast(message);
    }

    @Override
    public void beat_OrderStatus(SocketMessage msg) {
        AnyEventType event = new AnyEventType("orderfragment", "UpdateOrder");
        // The socket payload is parsed as an Order and re-posted for the order tab to update its
        // list.
        event.setData(JSON.parseObject(msg.getData(), Order.class));
        EventBus.getDefault().post(event);
    }

    @Override
    public void beat_PusherLogout() {
        // A logout pushed over the socket is turned into this app-wide broadcast rather than
        // handled here.
        sendBroadcast(new Intent("com.lantera.pusher.broadCastReceiverLogOut"));
    }

    @Override
    public void SocketReady() {
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>长连接登录成功");
    }
}
