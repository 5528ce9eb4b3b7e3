/*
 * Binds a list of orders to list rows, choosing one of four row layouts from each order's service
 * type and filling it through a holder for that layout. Each holder wraps a BaseViewHolder that
 * handles the status, payment, time, total and customer fields. getView maps the type, reuses or
 * inflates the row, clears the holder, then calls the matching set...Value method, which fills its
 * own fields and ends with BaseViewHolder.fillingData. The order list is the one handed to the
 * constructor and is changed in place by removeOrderId and the data methods. Every data change
 * posts notifyDataSetChanged to the UI thread through ThreadUtil, so these methods can be called
 * from other threads.
 */
package com.lantera.pusher.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lantera.pusher.R;
import com.lantera.pusher.interfaces.AdapterInterface;
import com.lantera.pusher.interfaces.CallBack;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.OrderDeal;
import com.lantera.pusher.model.Order_Goods;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.PublicConstant;
import com.lantera.pusher.util.StringUtil;
import com.lantera.pusher.util.ThreadUtil;
import com.lantera.pusher.view.MToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Adapter_Pusher_GrabOK extends BaseAdapter implements AdapterInterface<Order> {

    /**
     * The caller's list itself, stored without copying: removeOrderId and the add, set and clear
     * methods all change it in place, so the caller sees those changes too.
     */
    private List<Order> dataList;
    private LayoutInflater inflater;
    /**
     * Attached to each row's detail view in fillingData; the view's tag holds the order id, so one
     * listener can tell the rows apart.
     */
    private View.OnClickListener clickListener;
    /**
     * Used to build the per-business TextViews in setNormalValue and to resolve their colors.
     */
    private Context context;

    /**
     * 构造函数
     *
     * @param context
     * @param dataList
     * @param clickListener
     */
    public Adapter_Pusher_GrabOK(Context context, List<Order> dataList, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.dataList = dataList;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not order ids, so an id changes when removeOrderId drops an
        // earlier order.
        return position;
    }

    // 将订单服务类型转换为列表项类型
    @Override
    public int getItemViewType(int fwType) {
        // getView passes the order's service type here, not a list position; TYPE_NORMAL,
        // TYPE_PUSH and TYPE_HANDLER give 0, 1 and 2, and any other value falls to 3, the
        // item_pusher_order_buy_dingzhi layout. These numbers are the cases used in getView,
        // clearHolder and the fill switch.
        int type;
        switch (fwType) {
            case PublicConstant.TYPE_NORMAL:
                type = 0;
                break;
            case PublicConstant.TYPE_PUSH:
                type = 1;
                break;
            case PublicConstant.TYPE_HANDLER:
                type = 2;
                break;
            default:
                type = 3;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // The framework uses this count to size its row recycling, and BaseAdapter requires every
        // view type to lie below it, so it must cover the values 0 to 3.
        return PublicConstant.TYPE_MAX_COUNT;
    }

    /**
     * Removes only the first order whose id matches, refreshes the list and shows the
     * string_order_other_pusher toast. With a null list, or when no id matches, nothing changes
     * and no toast appears.
     */
    public void removeOrderId(int orderId) {
        if (dataList != null) {
            for (Iterator<Order> iter = dataList.iterator(); iter.hasNext(); ) {
                Order order = iter.next();
                if (order.getId() == orderId) {
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop; the return right after ends the scan, so a second order
                    // with the same id stays.
                    iter.remove();

                    this.updateUI();
                    MToast.showToast(R.string.string_order_other_pusher);
                    return;
                }
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NormalViewHolder normalViewHolder = null;
        PushViewHolder pushViewHolder = null;
        HandlerViewHolder handlerViewHolder = null;
        DingzhiViewHolder dingzhiViewHolder = null;

        final Order order = dataList.get(position);

        // A recycled row can only be reused if it was built for this same type, since each type
        // has its own layout and holder class.
        int type = getItemViewType(order.getFwType());

        // The type tag is stored when the row is created; when it differs from this order's type,
        // a fresh layout is inflated instead of reusing the row.
        if (convertView == null || (Integer) convertView.getTag(R.id.tag_key_item_pusher_type) != type) {
            switch (type) {
                case 0:
                    // Inflated with a null parent, so the list's layout params are not applied to
                    // the row's root.
                    convertView = inflater.inflate(R.layout.item_pusher_order_normal, null);
                    normalViewHolder = new NormalViewHolder(convertView);
                    // Each holder goes under its own tag key and the type under
                    // tag_key_item_pusher_type, so the else branch can fetch the right holder by
                    // type alone.
                    convertView.setTag(R.id.tag_key_item_pusher_order_normal, normalViewHolder);
                    break;
                case 1:
                    convertView = inflater.inflate(R.layout.item_pusher_order_push, null);
                    pushViewHolder = new PushViewHolder(convertView);
                    convertView.setTag(R.id.tag_key_item_pusher_order_push, pushViewHolder);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_pusher_order_handler, null);
                    handlerViewHolder = new HandlerViewHolder(convertView);
                    convertView.setTag(R.id.tag_key_item_pusher_order_handler, handlerViewHolder);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.item_pusher_order_buy_dingzhi, null);
                    dingzhiViewHolder = new DingzhiViewHolder(convertView);
                    convertView.setTag(R.id.tag_key_item_pusher_order_buy_dingzhi, dingzhiViewHolder);
                    break;
            }
            convertView.setTag(R.id.tag_key_item_pusher_type, type);
        } else {
            switch (type) {
                case 0:
                    // On a reused row only the holder for this type is fetched; the other three
                    // stay null, and clearHolder and the fill switch touch only that one.
                    normalViewHolder = (NormalViewHolder) convertView.getTag(R.id.tag_key_item_pusher_order_normal);
                    break;
                case 1:
                    pushViewHolder = (PushViewHolder) convertView.getTag(R.id.tag_key_item_pusher_order_push);
                    break;
                case 2:
                    handlerViewHolder = (HandlerViewHolder) convertView.getTag(R.id.tag_key_item_pusher_order_handler);
                    break;
                case 3:
                    dingzhiViewHolder = (DingzhiViewHolder) convertView.getTag(R.id.tag_key_item_pusher_order_buy_dingzhi);
                    break;
            }
        }

        // Clearing before filling removes text left from the order this recycled row showed
        // before. An example is a price missing from the new order's attache, which would
        // otherwise keep the previous order's price.
        clearHolder(normalViewHolder, pushViewHolder, handlerViewHolder, dingzhiViewHolder, type);

        /**
         * 填充数据
         */
        switch (type) {
            case 0:
                setNormalValue(normalViewHolder, order);
                break;
            case 1:
                setPushValue(pushViewHolder, order);
                break;
            case 2:
                setHandlerValue(handlerViewHolder, order);
                break;
            case 3:
                setDingZhiValue(dingzhiViewHolder, order);
                break;
        }

        //数据处理完成
        order.setPoushOrder(false);

        // setPoushOrder(false) runs on every bind after the row is filled, so the flag is false
        // once an order has been displayed.
        return convertView;
    }

    /**
     * 代买服务
     *
     * @param dingzhiViewHolder
     * @param order
     */
    private void setDingZhiValue(DingzhiViewHolder dingzhiViewHolder, Order order) {
        // The start line shows the order's start address with its supplement, and the end line
        // shows the delivery address from getAddress().
        dingzhiViewHolder.tv_message.setText(order.getOrdercontent());
        dingzhiViewHolder.tv_address_start.setText(StringUtil.getDetailaddress(order.getStartAddress(), order.getStartAddress_sup()));
        dingzhiViewHolder.tv_address_end.setText(StringUtil.getDetailaddress(order.getAddress().getAddress()));
        dingzhiViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_buy_dingzhi);
        dingzhiViewHolder.tv_weight.setText(StringUtil.getOrderWeightStr(order.getWeight_str()));

        try {
            // The price is read only when attache is non-empty and parses as JSON with a price
            // key: attache {"price":12.5} fills tv_price through string_init_money with 12.5.
            // Without that key, tv_price keeps the empty text from clearViewContent.
            if (!TextUtils.isEmpty(order.getAttache())) {
                LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>order.getAttache():" + order.getAttache());
                JSONObject jsonObject = new JSONObject(order.getAttache());
                if (jsonObject.has("price")) {
                    double price = jsonObject.getDouble("price");
                    dingzhiViewHolder.tv_price.setText(StringUtil.getString(R.string.string_init_money, price));
                }
            }
        } catch (JSONException e) {
            // A parse failure is only printed; tv_price stays blank and the rest of the row,
            // including fillingData, is still bound.
            e.printStackTrace();
        }

        dingzhiViewHolder.baseViewHolder.fillingData(order);
    }

    /**
     * 处理点单服务
     *
     * @param handlerViewHolder
     * @param order
     */
    private void setHandlerValue(HandlerViewHolder handlerViewHolder, Order order) {
        // Here the start line shows the order's delivery address and the end line shows the start
        // address with its supplement, the reverse of the push and dingzhi rows.
        handlerViewHolder.tv_address_start.setText(StringUtil.getDetailaddress(order.getAddress().getAddress()));
        handlerViewHolder.tv_address_end.setText(StringUtil.getDetailaddress(order.getStartAddress(), order.getStartAddress_sup()));

        handlerViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_handler);

        //商品留言
        if (!TextUtils.isEmpty(order.getOrdercontent()) && !TextUtils.isEmpty(order.getOrdercontent().trim())) {
            // Shown only when the content has non-whitespace text; content of "   " is empty after
            // trim and hides mLayoutTags.
            handlerViewHolder.mLayoutTags.setVisibility(View.VISIBLE);
            handlerViewHolder.tv_message.setText(order.getOrdercontent());
        } else {
            handlerViewHolder.mLayoutTags.setVisibility(View.GONE);
        }
        handlerViewHolder.baseViewHolder.fillingData(order);
    }

    /**
     * 代取快递服务
     *
     * @param pushViewHolder
     * @param order
     */
    private void setPushValue(PushViewHolder pushViewHolder, Order order) {
        // The same non-blank test as the handler row: whitespace-only content hides the message
        // block.
        if (!TextUtils.isEmpty(order.getOrdercontent()) && !TextUtils.isEmpty(order.getOrdercontent().trim())) {
            pushViewHolder.mLayoutTags.setVisibility(View.VISIBLE);
            pushViewHolder.tv_message.setText(order.getOrdercontent());
        } else {
            pushViewHolder.mLayoutTags.setVisibility(View.GONE);
        }
        pushViewHolder.tv_address_start.setText(StringUtil.getDetailaddress(order.getStartAddress(), order.getStartAddress_sup()));
        pushViewHolder.tv_address_end.setText(StringUtil.getDetailaddress(order.getAddress().getAddress()));
        pushViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_push);

        //设置预估称重
        pushViewHolder.tv_weight.setText(StringUtil.getOrderWeightStr(order.getWeight_str()));

        pushViewHolder.baseViewHolder.fillingData(order);
    }

    /**
     * 普通订单
     *
     * @param normalViewHolder
     * @param order
     */
    private void setNormalValue(NormalViewHolder normalViewHolder, Order order) {
        // Only empty content hides the message block here; whitespace-only text still shows it.
        // tv_message is not cleared by NormalViewHolder.clearViewContent, so it is overwritten
        // only when shown.
        if (!TextUtils.isEmpty(order.getOrdercontent())) {
            normalViewHolder.mLayoutTags.setVisibility(View.VISIBLE);
            normalViewHolder.tv_message.setText(order.getOrdercontent());
        } else {
            normalViewHolder.mLayoutTags.setVisibility(View.GONE);
        }

        int count = 1;

        // Recycled rows keep the business TextViews added for their last order, so these are
        // removed before the list is rebuilt.
        normalViewHolder.lable_business.removeAllViews();

        // Shop ids taken from the order's deal records, used below to mark a business as
        // processed.
        List<Integer> dealshops = new ArrayList<Integer>();
        List<OrderDeal> deals = order.getOrder_deal();
        for (OrderDeal deal : deals) {
            dealshops.add(deal.getShopid());
        }

        List<Order_Goods> ordergoods = order.getOrdergoods();
        List<String> shops = new ArrayList<String>();
        // Businesses are de-duplicated by title and numbered in order of first appearance: goods
        // from shops A, A, B give "1、A" with its address, then "2、B" with its address, and count
        // ends at 3.
        for (Order_Goods goods : ordergoods) {
            if (!shops.contains(goods.getBusiness().getMD_Title())) {
                shops.add(goods.getBusiness().getMD_Title());

                String address;
                TextView tv_businesstitle = new TextView(context);
                tv_businesstitle.setTextSize(16);
                tv_businesstitle.setTextColor(context.getResources().getColor(R.color.text_black));
                /**
                 * 如果订单处理中  同时 如果此商家已经处理
                 */
                if (dealshops.contains(goods.getBusiness().getMD_ID()) && (order.getStatus_express() == 1)) {
                    // Html.fromHtml turns the font tag into red styled text; the business title is
                    // placed into that HTML string as it is.
                    tv_businesstitle.setText(Html.fromHtml(count + "、" + goods.getBusiness().getMD_Title() + "  " + "(<font color='red'>已处理</font>)"));
                } else {
                    tv_businesstitle.setText(count + "、" + goods.getBusiness().getMD_Title());
                }
                normalViewHolder.lable_business.addView(tv_businesstitle);

                TextView tv_business_address = new TextView(context);
                tv_business_address.setTextSize(13);
                tv_business_address.setTextColor(context.getResources().getColor(R.color.gray));
                address = StringUtil.getDetailaddress(goods.getBusiness().getMD_Address(), goods.getBusiness().getMD_Address_sup());
                tv_business_address.setText(address);
                normalViewHolder.lable_business.addView(tv_business_address);
                count++;
            }
        }

        normalViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_buy);
        // This layout shows the delivery address as one line formatted through
        // string_order_address.
        normalViewHolder.tv_address.setText(StringUtil.getString(R.string.string_order_address, StringUtil.getDetailaddress(order.getAddress().getAddress())));

        normalViewHolder.baseViewHolder.fillingData(order);
    }

    /**
     * 清除Holder中的内容
     *
     * @param normalViewHolder
     * @param pushViewHolder
     * @param handlerViewHolder
     * @param dingzhiViewHolder
     * @param type
     */
    private void clearHolder(NormalViewHolder normalViewHolder, PushViewHolder pushViewHolder, HandlerViewHolder handlerViewHolder, DingzhiViewHolder dingzhiViewHolder, int type) {
        // 清空View中的内容
        switch (type) {
            case 0:
                // Only the holder for this type is non-null, so the switch calls clearViewContent
                // on that one alone.
                normalViewHolder.clearViewContent();
                break;
            case 1:
                pushViewHolder.clearViewContent();
                break;
            case 2:
                handlerViewHolder.clearViewContent();
                break;
            case 3:
                dingzhiViewHolder.clearViewContent();
                break;
        }
    }

    /**
     * 普通购买服务
     */
    class NormalViewHolder {
        TextView tv_message;
        /**
         * lable_business is the container that setNormalValue fills with one title line and one
         * address line per business.
         */
        BaseViewHolder baseViewHolder;
        LinearLayout lable_bottom, lable_business;
        TextView tv_address;

        View mLayoutTags;

        public NormalViewHolder(View convertView) {
            baseViewHolder = new BaseViewHolder(convertView);
            lable_bottom = (LinearLayout) convertView.findViewById(R.id.lable_bottom);
            lable_business = (LinearLayout) convertView.findViewById(R.id.lable_business);
            tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            tv_message = (TextView) convertView.findViewById(R.id.tv_message);

            mLayoutTags = convertView.findViewById(R.id.mLayoutTags);
        }

        public void clearViewContent() {
            // Clears the shared fields and the address only; the message block and the business
            // list are reset by setNormalValue on each bind.
            baseViewHolder.clearViewContent();

            tv_address.setText("");
        }
    }

    /**
     * 代取快递服务
     */
    class PushViewHolder {

        TextView tv_address_start;
        TextView tv_address_end;
        BaseViewHolder baseViewHolder;
        TextView tv_weight;
        TextView tv_message;

        View mLayoutTags;

        public PushViewHolder(View convertView) {
            baseViewHolder = new BaseViewHolder(convertView);
            tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            tv_address_start = (TextView) convertView.findViewById(R.id.tv_address_start);
            tv_address_end = (TextView) convertView.findViewById(R.id.tv_address_end);
            tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
            mLayoutTags = convertView.findViewById(R.id.mLayoutTags);
        }


        public void clearViewContent() {
            baseViewHolder.clearViewContent();

            tv_message.setText("");
            tv_address_start.setText("");
            tv_address_end.setText("");
            tv_weight.setText("");
            // Hiding mLayoutTags here keeps the message block hidden unless setPushValue finds
            // non-blank content.
            mLayoutTags.setVisibility(View.GONE);
        }

    }

    /**
     * 办事处理
     */
    class HandlerViewHolder {
        TextView tv_address_start;
        TextView tv_address_end;
        TextView tv_message;
        BaseViewHolder baseViewHolder;

        View mLayoutTags;

        public HandlerViewHolder(View convertView) {
            baseViewHolder = new BaseViewHolder(convertView);
            tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            tv_address_start = (TextView) convertView.findViewById(R.id.tv_address_start);
            tv_address_end = (TextView) convertView.findViewById(R.id.tv_address_end);

            mLayoutTags = convertView.findViewById(R.id.mLayoutTags);
        }

        public void clearViewContent() {
            baseViewHolder.clearViewContent();

            tv_message.setText("");
            tv_address_start.setText("");
            tv_address_end.setText("");
            // The handler row starts with its message block hidden, like the push row.
            mLayoutTags.setVisibility(View.GONE);
        }

    }

    /**
     * 代买
     */
    class DingzhiViewHolder {
        BaseViewHolder baseViewHolder;
        TextView tv_message;
        TextView tv_address_start;
        TextView tv_address_end;
        TextView tv_price;
        TextView tv_weight;

        public DingzhiViewHolder(View convertView) {
            baseViewHolder = new BaseViewHolder(convertView);
            tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            tv_address_start = (TextView) convertView.findViewById(R.id.tv_address_start);
            tv_address_end = (TextView) convertView.findViewById(R.id.tv_address_end);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_weight = (TextView) convertView.findViewById(R.id.tv_weight);
        }

        public void clearViewContent() {
            baseViewHolder.clearViewContent();

            // This layout has no message block to toggle; setDingZhiValue always sets tv_message
            // from the order content.
            tv_message.setText("");
            tv_address_start.setText("");
            tv_address_end.setText("");
            tv_price.setText("");
            tv_weight.setText("");
        }
    }

    /**
     * 订单基础View
     */
    class BaseViewHolder {
        /**
         * Views common to all four layouts, found by the same ids in each layout; fillingData
         * binds them from the order and clearViewContent blanks the text views.
         */
        ImageView img_status;
        ImageView img_tag;
        TextView tv_detail;
        TextView tv_order_status;
        RelativeLayout layout_status;
        TextView tv_btton_getorder;
        TextView tv_pay_type;
        TextView order_code;
        TextView tv_order_time;
        TextView tv_total;
        TextView tv_username_phone;

        public BaseViewHolder(View convertView) {
            img_status = (ImageView) convertView.findViewById(R.id.img_status);
            img_tag = (ImageView) convertView.findViewById(R.id.img_tag);
            tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
            tv_order_status = (TextView) convertView.findViewById(R.id.tv_order_status);
            layout_status = (RelativeLayout) convertView.findViewById(R.id.layout_status);
            tv_btton_getorder = (TextView) convertView.findViewById(R.id.tv_btton_getorder);
            tv_pay_type = (TextView) convertView.findViewById(R.id.tv_pay_type);
            order_code = (TextView) convertView.findViewById(R.id.order_code);
            tv_order_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            tv_username_phone = (TextView) convertView.findViewById(R.id.tv_username_phone);
        }

        public void clearViewContent() {
            // Only text views are blanked here; img_tag is set by each set...Value method and
            // img_status by fillingData for statuses 1, 2 and 3.
            tv_order_status.setText("");
            tv_pay_type.setText("");
            order_code.setText("");
            tv_order_time.setText("");
            tv_total.setText("");
            tv_username_phone.setText("");
        }

        public void fillingData(Order order) {

            // Formats createTime to minute precision for the string_down_order_time text.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");

            //获取数据
            int status_express = order.getStatus_express();
            int orderId = order.getId();
            String orderNum = order.getOrderNumber();
            String orderTime = StringUtil.getString(R.string.string_down_order_time, formatter.format(order.getCreateTime()));
            String payMoney = StringUtil.getString(R.string.string_order_pay_money, order.getPayMoney());
            int fkzt = order.getFKzt();

            // The name, sex and mobile from the order's address go into one line through
            // string_order_user_info.
            tv_username_phone.setText(StringUtil.getString(R.string.string_order_user_info, order.getAddress().getRealName(), order.getAddress().getSex(), order.getAddress().getMobile()));

            // In these rows the grab button is always hidden and the status area is always shown.
            tv_btton_getorder.setVisibility(View.GONE);
            layout_status.setVisibility(View.VISIBLE);

            // Status 3 shows the success badge, 2 shows the fail badge and 1 hides the badge, each
            // with its own text. Any other value sets neither, so the status text stays blank from
            // clearViewContent.
            if (status_express == 3) {
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.order_tag_success);
                tv_order_status.setText("订单完成");
            } else if (status_express == 1) {
                img_status.setVisibility(View.GONE);
                tv_order_status.setText("努力完成中...");

            } else if (status_express == 2) {
                tv_order_status.setText("订单失败");
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.order_tag_fail);
            }

            //详情
            tv_detail.setTag(orderId);
            // The shared listener reads the order id from the tag set just above to know which
            // order was tapped.
            tv_detail.setOnClickListener(clickListener);

            order_code.setText(orderNum);
            tv_order_time.setText(orderTime);
            tv_total.setText(payMoney);

            // Only fkzt 0 selects cash on delivery; every other value, including unexpected ones,
            // shows online payment.
            if (fkzt == 0) {//货到付款
                tv_pay_type.setText(StringUtil.getString(R.string.string_cash_on_delivery));
            } else {//在线支付
                tv_pay_type.setText(StringUtil.getString(R.string.string_online_payment));
            }
        }
    }

    /**
     * 刷新UI
     */
    @Override
    public void updateUI() {
        // Posts the refresh to the UI thread, so removeOrderId and other callers may run on any
        // thread.
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 替换数据并更新UI
     *
     * @param dataListTemp
     */
    @Override
    public void addDataAndUpdateUI(final List<Order> dataListTemp) {
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The list is cleared and refilled inside the posted runnable, so it changes on
                // the UI thread. A null dataListTemp leaves the list as it was but still triggers
                // a refresh.
                if (dataListTemp != null) {
                    if (Adapter_Pusher_GrabOK.this.dataList != null) {
                        Adapter_Pusher_GrabOK.this.dataList.clear();
                        Adapter_Pusher_GrabOK.this.dataList.addAll(dataListTemp);
                    }
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(List<Order> dataListTemp) {
        // Appends with no completion callback.
        setDataAndUpdateUI(dataListTemp, null);
    }

    /**
     * 追加数据并更新界面
     *
     * @param dataListTemp
     */
    @Override
    public void setDataAndUpdateUI(final List<Order> dataListTemp, final CallBack callback) {
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The runnable appends, then refreshes, then runs callback, so the callback sees
                // the grown and notified list. A null dataListTemp only refreshes and still calls
                // back.
                if (dataListTemp != null && Adapter_Pusher_GrabOK.this.dataList != null) {
                    Adapter_Pusher_GrabOK.this.dataList.addAll(dataListTemp);
                }
                notifyDataSetChanged();
                if (callback != null) {
                    callback.call();
                }
            }
        });
    }

    @Override
    public void clearDataAndUpdateUI() {
        ThreadUtil.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The clear runs inside the posted runnable, so code that reads dataList right
                // after clearDataAndUpdateUI returns may still see the old orders.
                dataList.clear();
                notifyDataSetChanged();
            }
        });
    }
}
