/*
 * Builds an anchored, half-window-wide popup that lists status actions for an order, each row
 * inflated from item_order_status and carrying an int tag. builder must run first: it creates the
 * inflater that addButton uses, fills the shop map that getShopInfo reads, and shows the window at
 * the top right of parentview. Rows get the caller's click listener unless they describe a pickup
 * already recorded in the order's pusher_get list; those rows get no listener. Dismissing sets the
 * host window's alpha back to fully opaque.
 */
package com.lantera.pusher.popup;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantera.pusher.R;
import com.lantera.pusher.model.Business;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.Order_Goods;
import com.lantera.pusher.model.PusherGetProduct;
import com.lantera.pusher.util.MyUtil;
import com.lantera.pusher.util.PublicConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Popup_Order_Status {
    private Context context;
    private PopupWindow popupWindow;
    private LayoutInflater inflater;
    private int margin;
    /**
     * Half of the first value from MyUtil.getWindowSize, for example 540 px when that value is
     * 1080.
     */
    private int width;
    /**
     * Maps shop id to shop. It is filled only in the TYPE_NORMAL branch of builder, so it stays
     * null until such an order has been built.
     */
    private Map<Integer, Business> shops;

    public Popup_Order_Status(Activity ctx) {
        this.context = ctx;
        // One dp converted to pixels, used as the bottom gap under every row.
        this.margin = MyUtil.dip2px(ctx, 1);
        int[] wh = MyUtil.getWindowSize(ctx);
        this.width = wh[0] / 2;
    }


    @SuppressWarnings("deprecation")
    public Popup_Order_Status builder(View.OnClickListener btnclick, View parentview, Order order) {
        this.inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_order_status, null);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, this.width, LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);//点击空白区消失
        popupWindow.setOutsideTouchable(true);


        LinearLayout select_content = (LinearLayout) view.findViewById(R.id.layout_select);
        // 添加完成按钮
        addButton(select_content, "完成订单", R.mipmap.order_success, R.color.divider_color, btnclick, -1);
        addButton(select_content, "完成失败", R.mipmap.order_fail, R.color.divider_color, btnclick, -2);
        // 各个个操作
        if (order.getFwType() == PublicConstant.TYPE_NORMAL) {// 代买附件
            // 每家店铺一个取货按钮
            shops = new HashMap<>();
            // Deduplicates shops by MD_ID, keeping the first Business object seen for each id.
            for (Order_Goods goods : order.getOrdergoods()) {
                Business temp = shops.get(goods.getBusiness().getMD_ID());
                if (temp == null) {
                    shops.put(goods.getBusiness().getMD_ID(), goods.getBusiness());
                }
            }
            Iterator<Map.Entry<Integer, Business>> entries = shops.entrySet().iterator();
            // Numbering follows HashMap iteration order, which need not match the order of the
            // goods. Shops 3 and 7 get numbers 1 and 2 in whatever order the map yields them.
            int i = 1;
            // A null pusher_get list counts as no pickups, so every shop row stays clickable.
            List<PusherGetProduct> pgets = order.getPusher_get() != null ? order.getPusher_get() : new ArrayList<PusherGetProduct>();
            while (entries.hasNext()) {
                Map.Entry<Integer, Business> entry = entries.next();
                boolean has_get = false;
                // A shop counts as picked up when any recorded pickup carries its id.
                for (PusherGetProduct get : pgets) {
                    if (get.getShopid() == entry.getValue().getMD_ID()) {
                        has_get = true;
                        break;
                    }
                }
                // Picked-up shops are shown in gray with a null listener, so addButton attaches no
                // click handler and the row does not respond to taps.
                if (has_get) {
                    addButton(select_content, "(<font color='gray'>" + i + entry.getValue().getMD_Title() + "已取货</font>)", R.mipmap.order_shop, R.color.divider_color, null, entry.getValue().getMD_ID());
                } else {
                    addButton(select_content, i + "(<font color='blue'>" + entry.getValue().getMD_Title() + "</font>)已取货", R.mipmap.order_shop, R.color.divider_color, btnclick, entry.getValue().getMD_ID());
                }
                i++;
            }
        } else if (order.getFwType() == PublicConstant.TYPE_PUSH || order.getFwType() == PublicConstant.TYPE_DINGZHI) {// 任务跑腿
            List<PusherGetProduct> pgets = order.getPusher_get();
            // Push and custom orders have one pickup row. Any recorded pickup leaves it without a
            // listener and switches its background to the blue colour.
            if (pgets == null || pgets.size() == 0) {
                addButton(select_content, "已取货", R.mipmap.pusher_get, R.color.divider_color, btnclick, 0);
            } else {
                addButton(select_content, "已取货", R.mipmap.pusher_get, R.color.btn_nav_blue, null, 0);
            }
        }

        // With a background drawable set, outside touches can dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.transparent));
        popupWindow.setOnDismissListener(new PopDismissListener());
        popupWindow.showAtLocation(parentview, Gravity.TOP | Gravity.RIGHT, 0, 0);

        return this;
    }

    /**
     * Looks up a shop collected by the last TYPE_NORMAL builder call. Returns null before any such
     * call, or for an unknown id.
     */
    public Business getShopInfo(int shopid) {
        return shops == null ? null : shops.get(shopid);
    }

    private void addButton(LinearLayout parent, String text, int drawable, int background, View.OnClickListener btnclick, int actionid) {
        View item = inflater.inflate(
                R.layout.item_order_status, null);
        item.setTag(actionid);
        ImageView img = (ImageView) item.findViewById(R.id.img);
        img.setImageResource(drawable);
        TextView tv = (TextView) item.findViewById(R.id.tv);
        // Text is parsed as HTML so the font colour markup in shop rows renders.
        tv.setText(Html.fromHtml(text));
        parent.addView(item);
        item.setBackgroundResource(background);
        if (btnclick != null) {
            item.setOnClickListener(btnclick);
        }
        // Layout params exist only after addView, because the row was inflated without a parent.
        // Reading them earlier would give null and fail the margin call.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) item
                .getLayoutParams();
        llp.setMargins(0, 0, 0, margin);
        item.setLayoutParams(llp);
    }

    public void show() {
        if (popupWindow != null) {
            // Keeps the host window fully opaque and refreshes the popup that is already
            // displayed. Does nothing if builder has not run.
            setBackgroundAlpha(1.0f);
            popupWindow.update();
        }
    }

    public void dismiss() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void setBackgroundAlpha(float bgAlpha) {
        // The cast holds because the constructor only accepts an Activity.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    //监听窗口的关闭事件，使窗口关闭时，半透明效果消失
    private class PopDismissListener implements PopupWindow.OnDismissListener {
        //dismiss窗口时触发的事件
        @Override
        public void onDismiss() {
            setBackgroundAlpha(1.0f);
        }
    }
}
