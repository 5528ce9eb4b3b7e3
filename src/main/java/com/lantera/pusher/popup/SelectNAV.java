/*
 * Builds the same navigation-button list as a plain view instead of a popup, for the caller to
 * place where it wants. builder inflates popup_select_nav, fills its select_content layout with
 * buttons chosen by the order's service type, and returns the root view without attaching or
 * showing it. Every button shares the caller's listener and carries its target location and a type
 * constant under two tag keys.
 */
package com.lantera.pusher.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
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

/**
 * 导航目标选择视图
 */
public class SelectNAV {
    /**
     * Any Context works here, since nothing casts it to an Activity.
     */
    private Context context;
    public static final int tagPickUp = 1;
    public static final int tagDestination = 2;
    public static final int tagRunErrands = 3;
    public static final int tagToBuyGoods = 4;

    public SelectNAV(Context context) {
        this.context = context;
    }

    /**
     * The returned view has no parent yet, so the caller must add it to a layout for the buttons
     * to appear.
     */
    public View builder(View.OnClickListener btnclick, View parentview, Order order) {
        // 获取LayoutInflater实例
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.popup_select_nav, null);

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
                // Only the first goods item of each group is read, because it supplies the shop
                // title and GPRS location that the whole group shares.
                addButton(select_content, "去取货(" + entry.getValue().get(0).getBusiness().getMD_Title() + ")", R.drawable.btn_nav_blue, btnclick, entry.getValue().get(0).getBusiness().getMD_GPRS(), tagPickUp);
            }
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
                addButton(select_content, "去买货", R.drawable.corner_bg, btnclick, order.getStartLocation(), tagToBuyGoods);
            }
            addButton(select_content, "去目的地", R.drawable.corner_bg, btnclick, order.getAddress().getsGPRS(), tagDestination);
        }
        return view;
    }

    private void addButton(LinearLayout parent, String text, int drawable, View.OnClickListener btnclick, String location, int type) {
        TextView mTextView = new TextView(context);
        mTextView.setText(text);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextColor(context.getResources().getColor(R.color.white));
        mTextView.setTextSize(20);
        mTextView.setPadding(0, MyUtil.dip2px(context, 5), 0, MyUtil.dip2px(context, 5));
        mTextView.setBackgroundResource(drawable);
        // The button is added to the parent before its layout params are read, because they stay
        // null until the LinearLayout supplies them.
        parent.addView(mTextView);

        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) mTextView
                .getLayoutParams();
        mTextView.setWidth(LayoutParams.MATCH_PARENT);
        // Side margins of 30 dp and vertical margins of 5 dp, each converted to pixels by its own
        // call.
        llp.setMargins(MyUtil.dip2px(context, 30), MyUtil.dip2px(context, 5), MyUtil.dip2px(context, 30), MyUtil.dip2px(context, 5));
        mTextView.setLayoutParams(llp);
        mTextView.setOnClickListener(btnclick);
        // The type tag holds one of the four constants above, for example 2 for the destination
        // button.
        mTextView.setTag(R.id.tag_key_end_location, location);
        mTextView.setTag(R.id.tag_key_type, type);
    }

}
