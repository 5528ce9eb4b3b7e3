/*
 * Exercises the main screen's order work against the stub backend. It covers the hall of open
 * orders, the held and failed lists, grabbing, order details with pick-up, finish, fail and
 * navigation, the earnings pages and the profile tab with logout, plus paging, failed requests and
 * replies that race pushes. Lists are read through the adapter their HeaderViewListAdapter wraps,
 * rows are built with getView and tapped directly, popups and dialogs come from Robolectric
 * shadows, and fragments are found by class in a fragment manager. Counts and ids come from the
 * stub's seeded data, reset before each test: the hall starts with 7 orders, the held list with 4
 * and the failed list with 1.
 */
package com.lantera.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lantera.pusher.fragment.Fragment_Pusher_Balance;
import com.lantera.pusher.fragment.Fragment_Pusher_Balance_Day;
import com.lantera.pusher.fragment.Fragment_Pusher_Balance_Month;
import com.lantera.pusher.fragment.Fragment_Pusher_Balance_Month_UP;
import com.lantera.pusher.fragment.Fragment_Pusher_Order;
import com.lantera.pusher.fragment.Fragment_Pusher_Order_Faile;
import com.lantera.pusher.fragment.Fragment_Pusher_Order_New;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.receiver.LocationService;
import com.lantera.pusher.util.UrlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

/** The main screen and the order work. */
public class OrdersTest extends AppTest {

    private static ListView list(Activity screen, int id) {
        return (ListView) screen.findViewById(id);
    }

    /**
     * The orders alone, without the list's refresh header and more footer.
     */
    private static ListAdapter data(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static Order order(ListView list, int index) {
        return (Order) data(list).getItem(index);
    }

    /** The row the list shows for that order, as the user sees and taps it. */
    private static View row(ListView list, int index) {
        // Builds a new row from the adapter instead of taking the one on screen, and the row's
        // listeners act on that order.
        return data(list).getView(index, null, list);
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The first fragment of that class in the manager's list, or null if there is none.
     */
    private static <T extends Fragment> T fragment(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private static String serviceStarted() {
        Intent intent;
        String last = null;
        // Drains the started-service queue and returns the class of the last start, or null. The
        // queue is used up, so a later call sees only newer starts.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            last = intent.getComponent().getClassName();
        }
        return last;
    }

    /** A tap on the list's "more" row. */
    private static void tapMore(ListView list) {
        // The outer adapter's count includes the header and footer, so its last position is the
        // more footer.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        settle(300);
    }

    private static void confirmDialog() {
        // Taps the positive button of the newest dialog, then settles for the request it sends.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(300);
    }

    /** The rows of the popup menu shown last. */
    private static ViewGroup popupRows() {
        // The popup's content view holds its menu rows as direct children.
        return (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
    }

    private Activity_OrderDetail openDetail(Intent intent) {
        Activity_OrderDetail detail = open(Activity_OrderDetail.class, intent);
        // settle(0) lets the detail's own requests be answered before any check.
        settle(0);
        return detail;
    }

    @Test
    public void mainScreenChecksTheTokenSharesLocationAtWorkAndSwitchesTabs() {
        Activity_Main_Pusher main = loginAndOpenMain();
        // Opening the main screen checks the session: getInfo carries the token login stored.
        assertEquals(MyApplication.getInstence().getUser_pusher().getToken(), SERVER.received("getInfo").get(0).get("token"));
        // Being at work, the main screen starts the location service.
        assertEquals(LocationService.class.getName(), serviceStarted());
        assertTrue(Activity_Main_Pusher.isForeground);
        assertEquals("订单", text(main, R.id.tv_title));

        // Each tab sets the title; the balance tab settles longer because its pages make requests.
        main.findViewById(R.id.tab_balance).performClick();
        settle(300);
        assertEquals("结算", text(main, R.id.tv_title));
        main.findViewById(R.id.tab_info).performClick();
        settle(0);
        assertEquals("我的", text(main, R.id.tv_title));
        assertEquals("张三", text(main, R.id.tv_name));
    }

    @Test
    public void aLostSessionOnTheMainScreenGoesBackToLogin() {
        loginAndOpenMain();
        SERVER.reset(); // the server forgets every token
        // A second main screen now presents a token the stub no longer knows, so the stored
        // courier is cleared and login is started.
        open(Activity_Main_Pusher.class, null);
        settle(300);
        assertNull(MyApplication.getInstence().getUser_pusher());
        Intent next;
        String login = null;
        // Several screens may have been started; the loop keeps the last intent and leaves the
        // queue empty.
        while ((next = started()) != null) {
            login = next.getComponent().getClassName();
        }
        assertEquals(Activity_Login.class.getName(), login);
    }

    @Test
    public void goingOffWorkClearsTheHallAndGoingToWorkFillsIt() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = list(main, R.id.mylist);
        assertEquals(7, data(hall).getCount());
        // tv_worker, the go-to-work button on the order tab, is hidden while at work.
        assertEquals(View.GONE, main.findViewById(R.id.tv_worker).getVisibility());

        main.findViewById(R.id.tab_info).performClick();
        settle(0);
        main.findViewById(R.id.tv_work_off).performClick();
        confirmDialog();
        // Going off work is the second updateStatus (index 1; login's status 1 was index 0), and
        // it stops location and empties the hall.
        assertEquals("0", SERVER.received("updateStatus").get(1).get("status"));
        assertEquals(0, MyApplication.getInstence().getUser_pusher().getStatus());
        assertEquals(LocationService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertEquals(0, data(hall).getCount());

        main.findViewById(R.id.tab_order).performClick();
        // tv_worker puts the courier back to work: the hall reloads its 7, status returns to 1 and
        // location starts again.
        main.findViewById(R.id.tv_worker).performClick();
        settle(300);
        assertEquals(7, data(hall).getCount());
        assertEquals(View.GONE, main.findViewById(R.id.tv_worker).getVisibility());
        assertEquals(1, MyApplication.getInstence().getUser_pusher().getStatus());
        assertEquals(LocationService.class.getName(), serviceStarted());
    }

    @Test
    public void hallRefreshesPagesAddsPushedOrdersAndDropsOnesGrabbedByOthers() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = list(main, R.id.mylist);
        pullDown(hall);
        // A refresh asks for page 1 and keeps 7; more asks for page 2, which adds nothing.
        assertEquals("1", SERVER.received("work_on").get(0).get("pageNo"));
        assertEquals(7, data(hall).getCount());
        tapMore(hall);
        assertEquals("2", SERVER.received("work_on").get(1).get("pageNo"));
        assertEquals(7, data(hall).getCount());

        // order_grabed drops order 1. Two order_pusher pushes for it add it back only once, at the
        // end, index 6.
        push("{\"type\":\"order_grabed\",\"orderid\":\"1\"}");
        assertEquals(6, data(hall).getCount());
        push("{\"type\":\"order_pusher\",\"orderid\":\"1\"}");
        push("{\"type\":\"order_pusher\",\"orderid\":\"1\"}");
        assertEquals(7, data(hall).getCount());
        assertEquals(1, order(hall, 6).getId());
    }

    @Test
    public void grabbingMovesTheOrderToTheHeldListAndTwoHeldRefuseAThird() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = list(main, R.id.mylist);
        ListView held = list(main, R.id.mOrderSuccessXV);
        // The tag starts at 1 and the grab raises it to 2.
        assertEquals("1", text(main, R.id.tv_success_tag));
        int first = order(hall, 0).getId();

        // The grab button on the first hall row moves that order to the top of the held list, and
        // the pager turns to the held page, index 1.
        row(hall, 0).findViewById(R.id.tv_btton_getorder).performClick();
        settle(300);
        assertEquals("抢单成功", toast());
        assertEquals(first, order(held, 0).getId());
        assertEquals(6, data(hall).getCount());
        assertEquals("2", text(main, R.id.tv_success_tag));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());

        // With the tag at 2, a further grab is refused in the app with the two-order message;
        // GrabOrder reached the stub only once.
        row(hall, 0).findViewById(R.id.tv_btton_getorder).performClick();
        settle(300);
        assertEquals(app().getString(R.string.string_exist_two_order, "2"), toast());
        assertEquals(1, SERVER.received("GrabOrder").size());
    }

    @Test
    public void anOrderAnotherCourierGrabbedFirstIsRefusedAndLeavesTheHall() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = list(main, R.id.mylist);
        int id = order(hall, 0).getId();
        // A second courier logs in and grabs the first hall order straight on the stub.
        String token = post("login", "username", "13800000002", "pwd", "c33367701511b4f6020ec61ded352059")
                .getJSONObject("data").getString("token");
        assertTrue(post("GrabOrder", "token", token, "orderid", String.valueOf(id)).getBooleanValue("status"));

        // The app's grab of the same order gets the stub's taken-by-another message; the order
        // leaves the hall and the tag stays 1.
        row(hall, 0).findViewById(R.id.tv_btton_getorder).performClick();
        settle(300);
        assertEquals("订单已被其他配送员抢走", toast());
        assertNotEquals(id, order(hall, 0).getId());
        assertEquals("1", text(main, R.id.tv_success_tag));
    }

    @Test
    public void theOffWorkButtonShowsOnlyWhileAtWork() {
        Activity_Main_Pusher main = loginAndOpenMain();
        main.findViewById(R.id.tab_info).performClick();
        settle(0);
        View offWork = main.findViewById(R.id.tv_work_off);
        // The off-work button shows at work, hides once off work is confirmed, and returns after
        // tv_worker.
        assertEquals(View.VISIBLE, offWork.getVisibility());
        offWork.performClick();
        confirmDialog();
        assertEquals(View.GONE, offWork.getVisibility());

        main.findViewById(R.id.tab_order).performClick();
        main.findViewById(R.id.tv_worker).performClick();
        settle(300);
        assertEquals(View.VISIBLE, offWork.getVisibility());
    }

    @Test
    public void heldListPagesToItsEndAndTakesDispatchedAndMovedOrders() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView held = list(main, R.id.mOrderSuccessXV);
        assertEquals(4, data(held).getCount());
        // The first page holds 4. The first more ends with the no-more toast, and a second more
        // sends nothing, so only the opening load and that more reached getOrder_GrabOK.
        tapMore(held);
        assertEquals("没有更多了！", toast());
        tapMore(held);
        assertEquals(2, SERVER.received("getOrder_GrabOK").size());

        SERVER.dispatch(4, 1);
        // The dispatch push puts order 4 at the top of the held list and raises the tag to 2.
        push("{\"type\":\"order_dispatch\",\"orderid\":\"4\"}");
        assertEquals(4, order(held, 0).getId());
        assertEquals("2", text(main, R.id.tv_success_tag));

        // order_change_pusher for order 4 toasts that another courier has it, takes it out (back
        // to 4) and lowers the tag to 1.
        push("{\"type\":\"order_change_pusher\",\"orderid\":\"4\"}");
        assertEquals(app().getString(R.string.string_order_other_pusher), toast());
        assertEquals(4, data(held).getCount());
        assertEquals("1", text(main, R.id.tv_success_tag));
    }

    @Test
    public void anOrderDealPushMarksTheShopOfAHeldOrderAndKeepsItsAttache() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView held = list(main, R.id.mOrderSuccessXV);
        // The orderdeal value is itself a JSON string listing shop 101. Held order 7, at the top,
        // keeps an empty attache, and its first shop row gets the handled mark. The second shop is
        // child 2 of the shops layout.
        push("{\"type\":\"orderdeal\",\"orderid\":\"7\",\"orderdeal\":\"[{\\\"shopid\\\":101}]\"}");
        assertEquals("", order(held, 0).getAttache());
        ViewGroup shops = (ViewGroup) row(held, 0).findViewById(R.id.lable_business);
        assertEquals("1、老街肠粉店 (已处理)", ((TextView) shops.getChildAt(0)).getText().toString());
        assertEquals("2、鲜果时光水果店", ((TextView) shops.getChildAt(2)).getText().toString());
    }

    @Test
    public void heldAndFailedListsShowTheirSecondPage() {
        // Seven more dispatched orders make 11 held: the first page shows 10, and more adds the
        // 11th.
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 14}) {
            SERVER.dispatch(id, 1); // 11 held
        }
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView held = list(main, R.id.mOrderSuccessXV);
        assertEquals(10, data(held).getCount());
        tapMore(held);
        assertEquals(11 + 2, held.getCount()); // the rows the list shows, with its top and "more" rows

        String token = MyApplication.getInstence().getUser_pusher().getToken();
        // The ten orders are failed by direct POST, each dispatched first; with the one already
        // failed, that makes 11.
        for (int id : new int[]{1, 2, 3, 4, 5, 6, 7, 12, 13, 14}) {
            SERVER.dispatch(id, 1);
            post("failOrder", "token", token, "orderid", String.valueOf(id)); // 11 failed
        }
        main.findViewById(R.id.order_fail).performClick();
        settle(300);
        ListView failed = list(main, R.id.mOrderFaileXV);
        // Opening the failed page loads it, and more brings the 11th row.
        tapMore(failed);
        assertEquals(11 + 2, failed.getCount());
    }

    @Test
    public void detailOfAHeldOrderPicksUpAtAShopThenFinishes() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView held = list(main, R.id.mOrderSuccessXV);
        // The detail link starts the detail with no type extra, the held-order mode, where the
        // status buttons show.
        row(held, 0).findViewById(R.id.tv_detail).performClick();
        Intent intent = started();
        assertNull(intent.getStringExtra("type"));
        Activity_OrderDetail detail = openDetail(intent);
        assertEquals("P20260007", text(detail, R.id.order_code));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_buttons).getVisibility());

        detail.findViewById(R.id.btn_status).performClick();
        ViewGroup rows = popupRows();
        assertEquals(4, rows.getChildCount()); // finish, fail, one pick-up per shop
        // The pick-up row carries its shop id 101 as its tag. Tapping it records the pick-up on
        // the held order's pusher_get, and when the popup is reopened that row has no listener.
        assertEquals(101, rows.getChildAt(2).getTag());
        rows.getChildAt(2).performClick();
        settle(300);
        assertEquals("已取货", toast());
        assertEquals(101, order(held, 0).getPusher_get().get(0).getShopid());
        detail.findViewById(R.id.btn_status).performClick();
        assertFalse(popupRows().getChildAt(2).hasOnClickListeners());

        // Row 0 finishes the order: the detail finishes, order 7 gets status_express 3 and the tag
        // hides.
        popupRows().getChildAt(0).performClick();
        settle(300);
        assertEquals("订单已完成", toast());
        assertTrue(detail.isFinishing());
        assertEquals(7, order(held, 0).getId());
        assertEquals(3, order(held, 0).getStatus_express());
        assertEquals(View.GONE, main.findViewById(R.id.tv_success_tag).getVisibility());
    }

    @Test
    public void navigationOpensTheMapAppOnlyWhenItIsInstalled() {
        Activity_Main_Pusher main = loginAndOpenMain();
        row(list(main, R.id.mOrderSuccessXV), 0).findViewById(R.id.tv_detail).performClick();
        Activity_OrderDetail detail = openDetail(started());
        // The navigation popup has one button per shop, then the customer. With no map app
        // installed, tapping the customer only toasts.
        detail.findViewById(R.id.btn_nav).performClick();
        ViewGroup buttons = popupRows();
        assertEquals(3, buttons.getChildCount()); // two shops, then the customer
        View destination = buttons.getChildAt(2);
        destination.performClick();
        settle(0);
        assertEquals("未安装百度地图", toast());

        // Once a package with the map app's name is installed, the same tap starts an intent aimed
        // at it, carrying the customer's coordinates.
        PackageInfo map = new PackageInfo();
        map.packageName = "com.baidu.BaiduMap";
        shadowOf(app().getPackageManager()).installPackage(map);
        destination.performClick();
        Intent navigate = started();
        assertEquals("com.baidu.BaiduMap", navigate.getPackage());
        assertTrue(navigate.getDataString(), navigate.getDataString().contains("latlng:22.542,114.088"));
    }

    @Test
    public void detailFromTheHallOnlyShowsTheOrderWithEachShopsReceipts() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = list(main, R.id.mylist);
        // Position 1 is the first order, after the header at 0. Opening from the hall uses
        // orderNew mode, with no status buttons.
        hall.performItemClick(null, 1, 0);
        Intent intent = started();
        assertEquals("orderNew", intent.getStringExtra("type"));
        Activity_OrderDetail detail = openDetail(intent);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_buttons).getVisibility());

        ListView shops = (ListView) detail.findViewById(R.id.market_list);
        // One receipts row per shop; only shop 101 has a full-reduction offer, so shop 102's offer
        // row is hidden.
        assertEquals(2, shops.getAdapter().getCount());
        View shop101 = shops.getAdapter().getView(0, null, shops);
        // (12 + 1) x 2 + (4 + 0.5) x 1 = 30.5, less 5 off
        assertEquals("￥25.50", text(shop101, R.id.tv_receipts));
        assertEquals("￥2.50", text(shop101, R.id.tv_package));
        assertEquals("满30减5", text(shop101, R.id.tv_full));
        View shop102 = shops.getAdapter().getView(1, null, shops);
        assertEquals("￥15.00", text(shop102, R.id.tv_receipts));
        assertEquals(View.GONE, shop102.findViewById(R.id.mFull_minuts_layout).getVisibility());
    }

    @Test
    public void failedOrdersListPagesAndTakesAnOrderFailedInItsDetail() {
        Activity_Main_Pusher main = loginAndOpenMain();
        main.findViewById(R.id.order_fail).performClick();
        settle(300);
        ListView failed = list(main, R.id.mOrderFaileXV);
        // The failed list starts with order 11 alone. A refresh keeps it, and paging past it ends
        // with the no-more toast.
        assertEquals(1, data(failed).getCount());
        assertEquals(11, order(failed, 0).getId());
        pullDown(failed);
        assertEquals(1, data(failed).getCount());
        tapMore(failed);
        tapMore(failed);
        assertEquals("没有更多了！", toast());

        row(list(main, R.id.mOrderSuccessXV), 0).findViewById(R.id.tv_detail).performClick();
        Activity_OrderDetail detail = openDetail(started());
        detail.findViewById(R.id.btn_status).performClick();
        // Row 1 of the status popup fails order 7. It joins the failed list after order 11, and
        // the held list drops from 4 to 3.
        popupRows().getChildAt(1).performClick();
        settle(300);
        assertEquals("订单已设为配送失败", toast());
        assertEquals(7, order(failed, 1).getId());
        assertEquals(3, data(list(main, R.id.mOrderSuccessXV)).getCount());
    }

    @Test
    public void balancePagesSumTheDeliveryFeesAndTheCommission() {
        Activity_Main_Pusher main = loginAndOpenMain();
        main.findViewById(R.id.tab_balance).performClick();
        settle(500);
        // The earnings pages are child fragments of the balance fragment.
        FragmentManager pages = fragment(main.getSupportFragmentManager(), Fragment_Pusher_Balance.class).getChildFragmentManager();
        View day = fragment(pages, Fragment_Pusher_Balance_Day.class).getView();
        boolean firstOfMonth = LocalDate.now().getDayOfMonth() == 1; // then "this month" is today too
        // Otherwise today has one finished order, with a 15.00 fee and 1.50 commission. On the
        // 1st, the month's other order (fee 10.00, commission 1.00) is today's too, giving 2
        // orders, 25.00 and 2.50.
        assertEquals(firstOfMonth ? "订单：2单" : "订单：1单", text(day, R.id.tv_count));
        assertEquals(firstOfMonth ? "配送费：￥25.00" : "配送费：￥15.00", text(day, R.id.tv_money));
        assertEquals(firstOfMonth ? "今日提成：￥2.50" : "今日提成：￥1.50", text(day, R.id.tv_percent));
        View month = fragment(pages, Fragment_Pusher_Balance_Month.class).getView();
        assertEquals("配送费：￥25.00", text(month, R.id.tv_money));
        assertEquals("本月提成：￥2.50", text(month, R.id.tv_percent));

        // Last month has one order with a 0.50 commission.
        main.findViewById(R.id.tv_month_up).performClick();
        settle(300);
        View lastMonth = fragment(pages, Fragment_Pusher_Balance_Month_UP.class).getView();
        assertEquals("订单：1单", text(lastMonth, R.id.tv_count));
        assertEquals("上月提成：￥0.50", text(lastMonth, R.id.tv_percent));

        // Its order row opens last month's list; that row's detail link starts orderNew mode with
        // order 10 as a serializable extra.
        lastMonth.findViewById(R.id.layout_order).performClick();
        Activity_LookOrder look = open(Activity_LookOrder.class, started());
        assertEquals("上月订单", text(look, R.id.tv_title));
        ListView orders = (ListView) look.findViewById(R.id.look_list);
        assertEquals(1, orders.getAdapter().getCount());
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_detail).performClick();
        Intent detail = started();
        assertEquals("orderNew", detail.getStringExtra("type"));
        assertEquals(10, ((Order) detail.getSerializableExtra("order")).getId());
    }

    @Test
    public void finishingAnOrderReloadsTodaysAndThisMonthsEarnings() {
        Activity_Main_Pusher main = loginAndOpenMain();
        // The balance tab is opened first so its pages exist when the finish later reloads them.
        main.findViewById(R.id.tab_balance).performClick();
        settle(500);
        FragmentManager pages = fragment(main.getSupportFragmentManager(), Fragment_Pusher_Balance.class).getChildFragmentManager();
        main.findViewById(R.id.tab_order).performClick();
        row(list(main, R.id.mOrderSuccessXV), 0).findViewById(R.id.tv_detail).performClick();
        Activity_OrderDetail detail = openDetail(started());
        detail.findViewById(R.id.btn_status).performClick();
        popupRows().getChildAt(0).performClick();
        settle(300);

        boolean firstOfMonth = LocalDate.now().getDayOfMonth() == 1;
        View day = fragment(pages, Fragment_Pusher_Balance_Day.class).getView();
        // Finishing order 7 adds its 5.00 fee and 0.50 commission: today 15.00 to 20.00 (or 25.00
        // to 30.00 on the 1st), and the month 25.00 to 30.00 and 2.50 to 3.00.
        assertEquals(firstOfMonth ? "订单：3单" : "订单：2单", text(day, R.id.tv_count));
        assertEquals(firstOfMonth ? "配送费：￥30.00" : "配送费：￥20.00", text(day, R.id.tv_money));
        View month = fragment(pages, Fragment_Pusher_Balance_Month.class).getView();
        assertEquals("配送费：￥30.00", text(month, R.id.tv_money));
        assertEquals("本月提成：￥3.00", text(month, R.id.tv_percent));
    }

    @Test
    public void infoShowsTheProfileOpensHelpAndLogsOut() {
        Activity_Main_Pusher main = loginAndOpenMain();
        main.findViewById(R.id.tab_info).performClick();
        settle(0);
        assertEquals("13800000001", text(main, R.id.tv_phone));
        assertEquals("全职", text(main, R.id.tv_work_type));
        assertEquals("当前版本：1.0.7", text(main, R.id.tv_version_name));

        // The help link starts the web screen with the help URL, which then shows its title.
        main.findViewById(R.id.layout_help_document).performClick();
        Intent help = started();
        assertEquals(UrlUtil.getHelpDocument(), help.getStringExtra("url"));
        Activity_WebView web = open(Activity_WebView.class, help);
        assertEquals("使用教程", text(web, R.id.tv_title));

        // Confirmed logout sends courier id 1 to the stub, clears the stored courier and finishes
        // the main screen.
        main.findViewById(R.id.tv_logout).performClick();
        confirmDialog();
        assertEquals("1", SERVER.received("logout").get(0).get("pusherid"));
        assertNull(MyApplication.getInstence().getUser_pusher());
        assertTrue(main.isFinishing());
    }

    /** The list's top row shows only while it refreshes; its "more" row says 正在加载… while it loads. */
    private static void assertIdle(ListView list) {
        // Position 0 is the refresh header and the last position is the more footer, which is a
        // TextView.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility());
        View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) more).getText().toString());
    }

    private static String lastPage(String call) {
        // pageNo of the most recent call of that name; the call must have been made at least once.
        List<Map<String, String>> received = SERVER.received(call);
        return received.get(received.size() - 1).get("pageNo");
    }

    private static Intent pushIntent(String json) {
        // The same broadcast push() sends, but without settling, so a request can be started
        // before the push is handled.
        return new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, json);
    }

    @Test
    public void aFailedRefreshOrMoreStopsItsIndicatorAndAsksForThatPageNextTime() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = list(main, R.id.mylist), held = list(main, R.id.mOrderSuccessXV);
        // With HTTP down, refresh and more on each list must still stop their indicators.
        SERVER.httpOutage(true);
        for (ListView list : new ListView[]{hall, held}) {
            pullDown(list);
            tapMore(list);
            assertIdle(list);
        }
        SERVER.httpOutage(false);
        main.findViewById(R.id.order_fail).performClick();
        settle(300);
        ListView failed = list(main, R.id.mOrderFaileXV);
        SERVER.httpOutage(true);
        pullDown(failed);
        tapMore(failed);
        assertIdle(failed);
        SERVER.httpOutage(false);
        // After the outage, more on each list asks for page 2 again rather than a later page.
        tapMore(held);
        tapMore(failed);
        assertEquals("2", lastPage("getOrder_GrabOK"));
        assertEquals("2", lastPage("getFailOrderList"));
    }

    @Test
    public void aReplyIsHandledAsTheAnswerToItsOwnRequest() {
        Activity_Main_Pusher main = loginAndOpenMain();
        ListView hall = list(main, R.id.mylist), held = list(main, R.id.mOrderSuccessXV);
        int grabbed = order(hall, 0).getId();
        // Order 14's push lands in the hall while the grab is in flight. The grab's answer must
        // still move the grabbed order, and the tag reaches 2.
        app().sendBroadcast(pushIntent("{\"type\":\"order_pusher\",\"orderid\":\"14\"}"));
        row(hall, 0).findViewById(R.id.tv_btton_getorder).performClick(); // the push is handled before its answer
        settle(300);
        assertEquals(grabbed, order(held, 0).getId());
        assertEquals("2", text(main, R.id.tv_success_tag));

        SERVER.dispatch(4, 1);
        // The dispatch push lands before more's answer: order 4 tops the list with 4 + 1 + 1 = 6
        // held, and the tag is 3.
        app().sendBroadcast(pushIntent("{\"type\":\"order_dispatch\",\"orderid\":\"4\"}"));
        tapMore(held); // the push is handled before its answer
        assertIdle(held);
        assertEquals(4, order(held, 0).getId());
        assertEquals(6, data(held).getCount());
        assertEquals("3", text(main, R.id.tv_success_tag));
    }

    @Test
    public void heldAndFailedListsLoadMoreAgainAfterARefresh() {
        Activity_Main_Pusher main = loginAndOpenMain();
        main.findViewById(R.id.order_fail).performClick();
        settle(300);
        for (ListView list : new ListView[]{list(main, R.id.mOrderSuccessXV), list(main, R.id.mOrderFaileXV)}) {
            // A refresh after the end resets paging: open, end, refresh and more make four calls
            // per list, the last for page 2.
            tapMore(list); // an empty page: the end
            pullDown(list);
            tapMore(list);
        }
        assertEquals("2", lastPage("getOrder_GrabOK"));
        assertEquals(4, SERVER.received("getOrder_GrabOK").size());
        assertEquals("2", lastPage("getFailOrderList"));
        assertEquals(4, SERVER.received("getFailOrderList").size());
    }

    @Test
    public void repliesWithoutTheirDataCrashNeitherTheHallNorLastMonthsEarnings() throws Exception {
        Activity_Main_Pusher main = loginAndOpenMain();
        FragmentManager orders = fragment(main.getSupportFragmentManager(), Fragment_Pusher_Order.class).getChildFragmentManager();
        // Replies with status true but no data reach each handler directly: the hall keeps its 7
        // orders, and last month shows 0 orders.
        fragment(orders, Fragment_Pusher_Order_New.class).onResponse(new org.json.JSONObject("{\"status\":true,\"message\":\"\"}"));
        assertEquals(7, data(list(main, R.id.mylist)).getCount());

        main.findViewById(R.id.tab_balance).performClick();
        settle(500);
        main.findViewById(R.id.tv_month_up).performClick();
        settle(300);
        FragmentManager pages = fragment(main.getSupportFragmentManager(), Fragment_Pusher_Balance.class).getChildFragmentManager();
        Fragment_Pusher_Balance_Month_UP lastMonth = fragment(pages, Fragment_Pusher_Balance_Month_UP.class);
        lastMonth.onResponse(new org.json.JSONObject("{\"status\":true,\"message\":\"\",\"data\":null}"));
        assertEquals("订单：0单", text(lastMonth.getView(), R.id.tv_count));
    }

    @Test
    public void theFailedListSavesItsStateBeforeItsViewIsMade() {
        // The fragment sits in a bare host activity and is saved and destroyed before any view is
        // made; the test passes as long as nothing throws.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getSupportFragmentManager().beginTransaction().add(new Fragment_Pusher_Order_Faile(), null).commitNow();
        host.saveInstanceState(new Bundle()).destroy();
    }
}
