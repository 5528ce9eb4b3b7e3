/*
 * Builds a full-width drop-down popup of navigation buttons for an order, one for each place the
 * courier may head to, chosen by the order's service type. Each button is a TextView that carries
 * the target location string and a type constant under two view tag keys, and all buttons share
 * the caller's click listener. builder creates the window and shows it below parentview. show then
 * dims the host window to half alpha, and the dismiss listener restores full opacity. A service
 * type not matched by any branch produces an empty popup.
 */
package com.lantera.pusher.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantera.pusher.R;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.Order_Goods;
import com.lantera.pusher.util.MyUtil;
import com.lantera.pusher.util.PublicConstant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Popup_SelectNAV {
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Type constants stored under tag_key_type: pickup, destination, errand and buying goods.
     */
    public static final int tagPickUp = 1;
    public static final int tagDestination = 2;
    public static final int tagRunErrands = 3;
    public static final int tagToBuyGoods = 4;

    public Popup_SelectNAV(Activity ctx) {
        this.context = ctx;
    }

    @SuppressWarnings("deprecation")
    public Popup_SelectNAV builder(View.OnClickListener btnclick, View parentview, Order order) {
        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_select_nav, null);
        // 创建PopupWindow对象，指定宽度和高度
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        popupWindow.setFocusable(true);//点击空白区消失
        popupWindow.setOutsideTouchable(true);

        LinearLayout select_content = (LinearLayout) view.findViewById(R.id.select_content);
        // 各个个操作
        if (order.getFwType() == PublicConstant.TYPE_PUSH) {
            // 任务跑腿：先去取货地址，再去目的地
            addButton(select_content, "去取货", R.drawable.btn_nav_blue, btnclick, order.getStartLocation(), tagPickUp);
            addButton(select_content, "去目的地", R.drawable.corner_bg, btnclick, order.getAddress().getsGPRS(), tagDestination);

        } else if (order.getFwType() == PublicConstant.TYPE_NORMAL) {// 代买附件
            // 按店铺分组，每家店铺一个取货按钮
            LinkedHashMap<Integer, List<Order_Goods>> listdata = new LinkedHashMap<>();
            for (Order_Goods goods : order.getOrdergoods()) {
                // Each list holds one shop's goods. Putting the same list again under an existing
                // key leaves its position unchanged.
                List<Order_Goods> temp = listdata.get(goods.getBusiness().getMD_ID());
                if (temp == null) {
                    temp = new ArrayList<>();
                }
                temp.add(goods);
                listdata.put(goods.getBusiness().getMD_ID(), temp);
            }
            Iterator<Map.Entry<Integer, List<Order_Goods>>> entries = listdata.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Integer, List<Order_Goods>> entry = entries.next();
                // The title and location come from the first goods item in the group, since every
                // item in it shares the shop id.
                addButton(select_content, "去取货(" + entry.getValue().get(0).getBusiness().getMD_Title() + ")", R.drawable.btn_nav_blue, btnclick, entry.getValue().get(0).getBusiness().getMD_GPRS(), tagPickUp);
            }
            // The destination button is added once, after all pickup buttons.
            addButton(select_content, "去目的地", R.drawable.corner_bg, btnclick, order.getAddress().getsGPRS(), tagDestination);
        } else if (order.getFwType() == PublicConstant.TYPE_HANDLER) { // 办事
            // 有办事地点时才可导航
            if (order.getStartLocation() == null || order.getStartLocation().equals("")) {
            } else {
                addButton(select_content, "去办事", R.drawable.corner_bg, btnclick, order.getStartLocation(), tagRunErrands);
            }
        } else if (order.getFwType() == PublicConstant.TYPE_DINGZHI) { // 任务派送
            // 到指定地点，然后到目的地
            if (order.getStartLocation() == null || order.getStartLocation().equals("")) {
            } else {
                // Custom delivery orders list the buy-goods stop only when a start location
                // exists, but always end with the destination.
                addButton(select_content, "去买货", R.drawable.corner_bg, btnclick, order.getStartLocation(), tagToBuyGoods);
            }
            addButton(select_content, "去目的地", R.drawable.corner_bg, btnclick, order.getAddress().getsGPRS(), tagDestination);
        }
        // A non-null background lets outside touches dismiss the popup on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopDismissListener());
        // Shown 5 px below the anchor view, aligned to its left edge.
        popupWindow.showAsDropDown(parentview, 0, 5);
        return this;
    }

    private void addButton(LinearLayout parent, String text, int drawable, View.OnClickListener btnclick, String location, int type) {
        TextView mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(context.getResources().getColor(R.color.white));
        // The one-argument setTextSize uses scaled pixels, so the text is 20 sp.
        mTextView.setTextSize(20);
        mTextView.setPadding(0, MyUtil.dip2px(context, 5), 0, MyUtil.dip2px(context, 5));
        mTextView.setBackgroundResource(drawable);
        parent.addView(mTextView);

        // Params are read after addView because a new TextView has none until its parent assigns
        // LinearLayout params.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTextView
                .getLayoutParams();
        mTextView.setWidth(LayoutParams.MATCH_PARENT);
        // Side margins of 30 dp and vertical margins of 5 dp separate the stacked buttons.
        llp.setMargins(MyUtil.dip2px(context, 30), MyUtil.dip2px(context, 5), MyUtil.dip2px(context, 30), MyUtil.dip2px(context, 5));
        mTextView.setLayoutParams(llp);
        mTextView.setOnClickListener(btnclick);
        // Two keyed tags keep the location string and the type constant on the view. Each one is
        // retrieved with getTag and the same key.
        mTextView.setTag(R.id.tag_key_end_location, location);
        mTextView.setTag(R.id.tag_key_type, type);
    }

    public void show() {
        if (popupWindow != null) {
            // Dims the host window to half alpha. Does nothing if builder has not run.
            setBackgroundAlpha(0.5f);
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

    /**
     * Callback with one method that receives an area string.
     */
    public interface SelectListener {
        void select_ok(String area);
    }
}
