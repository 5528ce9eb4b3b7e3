/*
 * Checks library-level helpers under Robolectric: how StringUtil joins addresses and reads shop
 * discounts and coordinates, the route overlays' markers, order sorting, language lookup by
 * locale, SystemUtil's size text, channel and serial, and how ActivityManager finishes screens.
 * Each test builds its own input. The last two tests go through buyingOrderDetail, which opens the
 * order detail screen on a buying order made from JSON and reads the built rows and popup from it.
 */
package com.lantera.pusher;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.enumType.Language;
import com.lantera.pusher.util.ActivityManager;
import com.lantera.pusher.util.MyBikingRouteOverlay;
import com.lantera.pusher.util.MyDrivingRouteOverlay;
import com.lantera.pusher.util.MyWalkingRouteOverlay;
import com.lantera.pusher.util.OrderComparator;
import com.lantera.pusher.util.StringUtil;
import com.lantera.pusher.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Library-level calls, and the rules of StringUtil that the order rows and the shop list rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest extends AppTest {

    @Test
    public void addressesJoinWithASpaceAndFallBackWhenBlank() {
        // Two non-blank parts are joined with a space, and a blank or null part leaves just the
        // other one.
        assertEquals("A路 1号", StringUtil.getDetailaddress("A路", "1号"));
        assertEquals("A路", StringUtil.getDetailaddress("A路", ""));
        assertEquals("1号", StringUtil.getDetailaddress(null, "1号"));
        assertEquals("就近购买", StringUtil.getDetailaddress(null));
        // A whitespace-only address is not taken as blank: the result keeps the two spaces in
        // front of the fallback text.
        assertEquals("  就近购买", StringUtil.getDetailaddress("  "));
    }

    @Test
    public void shopDiscountsAreReadPerShop() {
        Order order = new Order();
        // Each array entry is one shop's rule, keyed by shopid, with full and minus given as
        // strings.
        order.setFull_minus_shop("[{\"shopid\":101,\"full\":\"30\",\"minus\":\"5\"},{\"shopid\":102,\"full\":\"50\",\"minus\":\"8.5\"}]");
        Map<Integer, String> texts = StringUtil.parseFullMinus(order);
        // The text is built from the full and minus strings of that shop's entry.
        assertEquals("满30减5", texts.get(101));
        assertEquals("满50减8.5", texts.get(102));
        // A shop with no entry, or an empty array, gives a minus of 0 rather than an error.
        assertEquals(8.5, StringUtil.parseMinus(order, 102), 0);
        assertEquals(0, StringUtil.parseMinus(order, 103), 0);
        order.setFull_minus_shop("[]");
        assertTrue(StringUtil.parseFullMinus(order).isEmpty());
        assertEquals(0, StringUtil.parseMinus(order, 101), 0);
    }

    @Test
    public void locationsParseOnlyWhenBothCoordinatesAreThere() {
        // Both coordinates must be present and non-null; otherwise the map is empty.
        Map<String, Double> at = StringUtil.formatJsonToMap("{\"latitude\":22.5,\"longitude\":114.1}");
        assertEquals(22.5, at.get("latitude"), 0);
        assertEquals(114.1, at.get("longitude"), 0);
        assertTrue(StringUtil.formatJsonToMap("{\"latitude\":null,\"longitude\":114.1}").isEmpty());
        assertTrue(StringUtil.formatJsonToMap("{\"latitude\":22.5}").isEmpty());
        // True only when latitude is present and non-null; an empty string gives false.
        assertTrue(StringUtil.formatIsJsonToMap("{\"latitude\":1}"));
        assertFalse(StringUtil.formatIsJsonToMap("{\"latitude\":null}"));
        assertFalse(StringUtil.formatIsJsonToMap(""));
        // The same both-or-nothing rule, with the keys lat and long.
        assertEquals(2.0, StringUtil.formatLatAndLongJsonToMap("{\"lat\":1,\"long\":2}").get("long"), 0);
        assertTrue(StringUtil.formatLatAndLongJsonToMap("{\"lat\":1}").isEmpty());
    }

    @Test
    public void routeOverlaysMarkStartAndEndWithTheGivenDrawables() {
        // Two existing mipmap ids serve as the start and end drawables, and a null map is passed,
        // since only the markers are read.
        int start = R.mipmap.order_tag_success, end = R.mipmap.order_tag_fail;
        assertEquals(start, new MyBikingRouteOverlay(null, start, end).getStartMarker().getResourceId());
        assertEquals(end, new MyBikingRouteOverlay(null, start, end).getTerminalMarker().getResourceId());
        assertEquals(end, new MyDrivingRouteOverlay(null, start, end).getTerminalMarker().getResourceId());
        assertEquals(start, new MyWalkingRouteOverlay(null, start, end).getStartMarker().getResourceId());
    }

    @Test
    public void ordersSortOldestFirst() {
        List<Order> orders = new ArrayList<>();
        // Created out of order at 3000, 1000 and 2000 ms, so the sort must reorder them by
        // createTime, oldest first.
        for (long time : new long[]{3000, 1000, 2000}) {
            Order order = new Order();
            order.setCreateTime(new Date(time));
            orders.add(order);
        }
        Collections.sort(orders, new OrderComparator());
        assertEquals(Arrays.asList(1000L, 2000L, 3000L), Arrays.asList(orders.get(0).getCreateTime().getTime(),
                orders.get(1).getCreateTime().getTime(), orders.get(2).getCreateTime().getTime()));
    }

    @Test
    public void languagesMatchTheLocaleThenItsLanguageElseEnglish() {
        // An exact locale match comes first (zh_TW), then the language alone (zh_HK becomes ZH),
        // and anything unmatched, or null, becomes EN.
        assertEquals(Language.TW, Language.getLanguageByLocal(Locale.TRADITIONAL_CHINESE));
        assertEquals(Language.ZH, Language.getLanguageByLocal(new Locale("zh", "HK")));
        assertEquals(Language.EN, Language.getLanguageByLocal(Locale.FRENCH));
        assertEquals(Language.EN, Language.getLanguageByLocal(null));
    }

    @Test
    public void systemUtilConvertsSizesAndReadsTheChannel() {
        // Sizes divide by 1024 per unit and keep one decimal: 1536 / 1024 = 1.5 gives "1.5K", and
        // a negative size gives an empty string.
        assertEquals("512.0B", SystemUtil.turnUntil(512));
        assertEquals("1.5K", SystemUtil.turnUntil(1536));
        assertEquals("2.0M", SystemUtil.turnUntil(2 * 1024 * 1024));
        assertEquals("", SystemUtil.turnUntil(-1));
        // Read from the manifest's meta-data.
        assertEquals("tencent", SystemUtil.getAppMetaData(RuntimeEnvironment.getApplication(), "UMENG_CHANNEL"));
    }

    @Test
    public void activityManagerClosesAllOrAllButTheSpared() {
        // Built but not created; the activities are only registered in the manager's map.
        Activity first = Robolectric.buildActivity(Activity.class).get();
        Activity second = Robolectric.buildActivity(Activity.class).get();
        ActivityManager manager = ActivityManager.getInstance();
        manager.addActivity(first, "onCreate");
        manager.addActivity(second, "onCreate");
        // The spared activity stays open and stays registered, while every other one is finished
        // and removed; the no-argument form then finishes the rest.
        manager.exitAllActivity(second);
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        assertFalse(manager.getALlActvityMap().containsKey(first));
        assertTrue(manager.getALlActvityMap().containsKey(second));
        manager.exitAllActivity();
        assertTrue(second.isFinishing());
    }

    @Test
    public void deviceSerialFallsBackWhenThePhoneIdIsRefused() {
        // With the phone-state permission refused, the serial falls back to Build.ID.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertEquals(Build.ID, SystemUtil.getDeviceSerNum(app()));
    }

    /** The detail screen of a held buying order (fwType 2) from shop 101, with no pick-up records. */
    private Activity_OrderDetail buyingOrderDetail(String property) {
        // The property is JSON-escaped, so any text, including an empty one or JSON, goes into the
        // order as a string value.
        Order order = JSON.parseObject("{\"id\":1,\"orderNumber\":\"P1\",\"createTime\":0,\"fwType\":2,\"address\":{},"
                + "\"ordergoods\":[{\"business\":{\"MD_ID\":101,\"MD_Title\":\"老街肠粉店\"},\"goodsName\":\"鲜虾肠粉\","
                + "\"goodsCount\":1,\"units\":\"份\",\"property\":" + JSON.toJSONString(property) + "}]}", Order.class);
        Activity_OrderDetail detail = open(Activity_OrderDetail.class, new Intent(app(), Activity_OrderDetail.class).putExtra("order", order));
        settle(0);
        return detail;
    }

    @Test
    public void goodsShowOnlyTheOptionsTheCustomerSelected() {
        // The property lists option groups; only names with select true are shown, in parentheses
        // after the goods name.
        ListView shops = (ListView) buyingOrderDetail("[[{\"name\":\"大份\",\"select\":true},{\"name\":\"小份\",\"select\":false}]]")
                .findViewById(R.id.market_list);
        // The rows are built straight from the adapters, first the shop row and then its first
        // goods row.
        ListView goods = (ListView) shops.getAdapter().getView(0, null, shops).findViewById(R.id.product_list);
        TextView name = (TextView) goods.getAdapter().getView(0, null, goods).findViewById(R.id.tv_name);
        assertEquals("鲜虾肠粉(大份)", name.getText().toString());
    }

    @Test
    public void statusMenuOfABuyingOrderWithNoPickUpsOffersEachShop() {
        buyingOrderDetail("").findViewById(R.id.btn_status).performClick();
        ViewGroup rows = (ViewGroup) shadowOf(app()).getLatestPopupWindow().getContentView();
        // With no pick-up records, the menu holds finish, fail and one pick-up row per shop, so
        // the third row belongs to shop 101.
        assertEquals(3, rows.getChildCount()); // finish, fail, the shop's pick-up
        assertEquals(101, rows.getChildAt(2).getTag());
        assertTrue(rows.getChildAt(2).hasOnClickListeners());
    }
}
