/*
 * Binds a list of orders to a ListView and picks one of four row layouts from each order's service
 * type. getView reuses a recycled row only when its stored type tag matches, otherwise it inflates
 * that layout and attaches a matching holder. It then clears the holder and fills it through the
 * setter for that type; each setter ends by filling the shared header fields through
 * BaseViewHolder. The adapter keeps the caller's own list, and its AdapterInterface methods change
 * that list and call notifyDataSetChanged inside a Runnable passed to ThreadUtil.runOnUIThread.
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
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.interfaces.AdapterInterface;
import com.lantera.pusher.interfaces.CallBack;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.OrderDeal;
import com.lantera.pusher.model.Order_Goods;
import com.lantera.pusher.util.PublicConstant;
import com.lantera.pusher.util.StringUtil;
import com.lantera.pusher.util.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Adapter_Pusher_Order extends BaseAdapter implements AdapterInterface<Order> {

    /**
     * The application context inflates every row and builds the TextViews and colours that
     * setNormalValue creates on the fly.
     */
    private Context context = MyApplication.getInstence();
    private LayoutInflater inflater = LayoutInflater.from(context);

    /**
     * This is the list the constructor receives, not a copy, so the update methods below also
     * change the caller's list.
     */
    private List<Order> dataList;

    /**
     * One listener is shared by the order button of every row; fillingData tags each button with
     * its order's id.
     */
    private View.OnClickListener clickListener;

    public Adapter_Pusher_Order(List<Order> dataList, View.OnClickListener clickListener) {
        this.dataList = dataList;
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
        return position;
    }

    /**
     * The argument is an order's service type, not a list position. For example,
     * PublicConstant.TYPE_PUSH gives 1 and the push layout, and any value that matches none of the
     * three constants falls to 3, the custom-purchase layout.
     */
    @Override
    public int getItemViewType(int fwType) {
        // Maps the order's service type to one of the four item layouts
        int type = 3;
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
                break;
        }

        return type;
    }

    @Override
    public int getViewTypeCount() {
        // ListView needs every type returned above, 0 to 3, to be below this count, so
        // TYPE_MAX_COUNT must be at least 4.
        return PublicConstant.TYPE_MAX_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's viewType gets a value; the other three stay null, and
        // clearHolder and the bind switch below touch only the one for viewType.
        NormalViewHolder normalViewHolder = null;
        PushViewHolder pushViewHolder = null;
        HandlerViewHolder handlerViewHolder = null;
        DingzhiViewHolder dingzhiViewHolder = null;

        Order order = dataList.get(position);

        final int viewType = getItemViewType(order.getFwType());

        // A recycled row is reused only if the type it was built for matches this order's type;
        // otherwise a new one is inflated. Every row built here gets its type tag below, so the
        // unboxing cast expects convertView to have come from this adapter.
        if (convertView == null || (int) convertView.getTag(R.id.tag_key_item_pusher_type) != viewType) {
            switch (viewType) {
                case 0:
                    convertView = inflater.inflate(R.layout.item_pusher_order_normal, null);
                    normalViewHolder = new NormalViewHolder(convertView);

                    // Each holder has its own tag key as well as the shared type key, so the else
                    // branch can read back the holder that matches the stored type.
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
                default:
                    break;
            }

            // Set on every newly inflated row so that the type check above can compare it the next
            // time the row is recycled.
            convertView.setTag(R.id.tag_key_item_pusher_type, viewType);
        } else {
            switch (viewType) {
                case 0:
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
                default:
                    break;
            }
        }

        // Clearing comes before binding because some setters leave fields alone in some branches.
        // A custom row's price, for example, is set only when the JSON has a "price" key, so
        // without this step a recycled row would keep the previous order's price.
        clearHolder(normalViewHolder, pushViewHolder, handlerViewHolder, dingzhiViewHolder, viewType);

        switch (viewType) {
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
            default:
                break;
        }

        // The flag is cleared on the order object in the shared list, so every order that has been
        // shown once reads false afterwards.
        order.setPoushOrder(false);

        return convertView;
    }

    private void setDingZhiValue(DingzhiViewHolder dingzhiViewHolder, Order order) {

        if (TextUtils.isEmpty(order.getOrdercontent())) {
            dingzhiViewHolder.mLayoutTags.setVisibility(View.GONE);
        } else {
            dingzhiViewHolder.mLayoutTags.setVisibility(View.VISIBLE);
            dingzhiViewHolder.tv_message.setText(order.getOrdercontent());
        }

        // Custom-purchase rows show the order's start address as the start and the order's
        // delivery address as the end.
        dingzhiViewHolder.tv_address_start.setText(StringUtil.getDetailaddress(order.getStartAddress(),
                order.getStartAddress_sup()));
        dingzhiViewHolder.tv_address_end.setText(StringUtil.getDetailaddress(order.getAddress().getAddress()));

        dingzhiViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_buy_dingzhi);
        dingzhiViewHolder.tv_weight.setText(StringUtil.getOrderWeightStr(order.getWeight_str()));
        // The attache string is parsed as a JSON object only when it is non-null and non-empty. If
        // it has no "price" key, tv_price keeps the empty text set by clearViewContent.
        if (order.getAttache() != null && !order.getAttache().equals("")) {
            JSONObject jsonObject = JSONObject.parseObject(order.getAttache());
            if (jsonObject.containsKey("price")) {
                // The price uses the same money format string as the order total in fillingData.
                double price = jsonObject.getDouble("price");
                dingzhiViewHolder.tv_price.setText(MyApplication.getInstence().getString(R.string.string_order_pay_money, price));
            }
        }
        dingzhiViewHolder.baseViewHolder.fillingData(order);
    }

    private void setHandlerValue(HandlerViewHolder handlerViewHolder, Order order) {
        // Unlike push and custom rows, handler rows put the delivery address in the start field
        // and the order's start address in the end field.
        handlerViewHolder.tv_address_start.setText(StringUtil.getDetailaddress(order.getAddress().getAddress()));
        handlerViewHolder.tv_address_end.setText(StringUtil.getDetailaddress(order.getStartAddress(),
                order.getStartAddress_sup()));

        handlerViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_handler);
        // Here content made only of whitespace also hides the tag layout, while the other row
        // types hide it only for null or empty content.
        if (TextUtils.isEmpty(order.getOrdercontent()) || TextUtils.isEmpty(order.getOrdercontent().trim())) {
            handlerViewHolder.mLayoutTags.setVisibility(View.GONE);
        } else {
            handlerViewHolder.mLayoutTags.setVisibility(View.VISIBLE);
            handlerViewHolder.tv_message.setText(order.getOrdercontent());
        }
        handlerViewHolder.baseViewHolder.fillingData(order);
    }

    private void setPushValue(PushViewHolder pushViewHolder, Order order) {
        // 推送订单，就是推送
        if (TextUtils.isEmpty(order.getOrdercontent())) {
            pushViewHolder.mLayoutTags.setVisibility(View.GONE);
        } else {
            pushViewHolder.mLayoutTags.setVisibility(View.VISIBLE);
            pushViewHolder.tv_message.setText(order.getOrdercontent());
        }

        pushViewHolder.tv_address_start.setText(StringUtil.getDetailaddress(order.getStartAddress(),
                order.getStartAddress_sup()));
        pushViewHolder.tv_address_end.setText(StringUtil.getDetailaddress(order.getAddress().getAddress()));

        pushViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_push);
        // A nested weight object takes priority; weight_str on the order is used only when that
        // object is null.
        if (order.getWeight() != null) {
            pushViewHolder.tv_weight.setText(order.getWeight().getWeight_str());
        } else {
            pushViewHolder.tv_weight.setText(order.getWeight_str());
        }
        pushViewHolder.baseViewHolder.fillingData(order);
    }

    private void setNormalValue(NormalViewHolder normalViewHolder, Order order) {
        if (TextUtils.isEmpty(order.getOrdercontent())) {
            normalViewHolder.mLayoutTags.setVisibility(View.GONE);
        } else {
            normalViewHolder.mLayoutTags.setVisibility(View.VISIBLE);
            normalViewHolder.tv_message.setText(order.getOrdercontent());
        }

        // Numbers the shops in the order their goods first appear, starting from 1.
        int index = 1;

        // Collects the shop ids from the order's deal records; a shop listed here gets a marker
        // below.
        List<Integer> dealshops = new ArrayList<>();
        List<OrderDeal> deals = order.getOrder_deal();
        for (OrderDeal deal : deals) {
            dealshops.add(deal.getShopid());
        }
        // The recycled row still holds the previous order's shop views, so they are removed before
        // new ones are added.
        normalViewHolder.lable_business.removeAllViews();
        List<Order_Goods> ordergoods = order.getOrdergoods();
        List<String> shops = new ArrayList<>();
        normalViewHolder.lable_business.setVisibility(View.VISIBLE);
        // Shops are deduplicated by title. For example, goods from shops A, A, B, where B's MD_ID
        // is among the deal shop ids, give "1、A" with A's address and "2、B" with a red "已处理" label
        // and B's address.
        for (Order_Goods goods : ordergoods) {
            if (!shops.contains(goods.getBusiness().getMD_Title())) {
                shops.add(goods.getBusiness().getMD_Title());
                TextView tv = new TextView(context);
                tv.setTextSize(16);
                tv.setTextColor(context.getResources().getColor(R.color.text_black));
                // This check uses the shop's id while the dedup above uses its title, so two shops
                // that share a title show as one line.
                if (dealshops.contains(goods.getBusiness().getMD_ID())) {
                    tv.setText(Html.fromHtml(index + "、" + goods.getBusiness().getMD_Title()
                            + "  (<font color='red'>已处理</font>)"));
                } else {
                    tv.setText(index + "、" + goods.getBusiness().getMD_Title());
                }
                normalViewHolder.lable_business.addView(tv);
                // 商家地址
                tv = new TextView(context);
                tv.setTextSize(13);
                tv.setTextColor(context.getResources().getColor(R.color.gray));
                String address = StringUtil.getDetailaddress(goods.getBusiness().getMD_Address(),
                        goods.getBusiness().getMD_Address_sup());
                tv.setText(address);
                normalViewHolder.lable_business.addView(tv);
                index++;
                normalViewHolder.lable_business.requestLayout();
            }
        }

        normalViewHolder.baseViewHolder.img_tag.setImageResource(R.mipmap.imgtag_buy);
        // The delivery address is shown inside the string_order_address format rather than as bare
        // text.
        normalViewHolder.tv_address.setText(StringUtil.getString(R.string.string_order_address, StringUtil.getDetailaddress(order.getAddress().getAddress())));
        normalViewHolder.baseViewHolder.fillingData(order);
    }

    /**
     * Holds the header views that all four layouts share. Each typed holder builds one from the
     * same row view, so every layout must contain these ids.
     */
    class BaseViewHolder {
        ImageView img_tag;
        TextView tv_pay_type;
        TextView order_code;
        TextView tv_order_time;
        TextView tv_total;
        TextView tv_username_phone;
        TextView tv_btton_getorder;

        public BaseViewHolder(View view) {
            img_tag = (ImageView) view.findViewById(R.id.img_tag);
            tv_btton_getorder = (TextView) view.findViewById(R.id.tv_btton_getorder);
            tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
            order_code = (TextView) view.findViewById(R.id.order_code);
            tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
            tv_total = (TextView) view.findViewById(R.id.tv_total);
            tv_username_phone = (TextView) view.findViewById(R.id.tv_username_phone);
        }

        /**
         * img_tag and the button are not reset here; each setter sets the image again, and
         * fillingData sets the button's tag and listener again.
         */
        public void clearViewContent() {
            tv_pay_type.setText("");
            order_code.setText("");
            tv_order_time.setText("");
            tv_total.setText("");
            tv_username_phone.setText("");
        }

        /**
         * A new SimpleDateFormat is made on each call, and the creation time is formatted as
         * year-month-day hour:minute inside the string_down_order_time format.
         */
        public void fillingData(Order order) {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String orderTime = StringUtil.getString(R.string.string_down_order_time, sf.format(order.getCreateTime()));
            String total = StringUtil.getString(R.string.string_order_pay_money, order.getPayMoney());
            int fkzt = order.getFKzt();
            String orderCode = order.getOrderNumber();
            int tag = order.getId();

            // The user line combines the recipient's name, sex and mobile from the order's address
            // into one format string.
            tv_username_phone.setText(StringUtil.getString(R.string.string_order_user_info, order.getAddress().getRealName(), order.getAddress().getSex(),
                    order.getAddress().getMobile()));

            // The button carries the order id as its tag, so the shared listener receives a view
            // that identifies which order was tapped.
            tv_btton_getorder.setTag(tag);
            tv_btton_getorder.setOnClickListener(clickListener);

            order_code.setText(orderCode);
            tv_order_time.setText(orderTime);
            tv_total.setText(total);

            // A payment status of 0 shows cash on delivery; every other value shows online
            // payment.
            if (fkzt == 0) {
                tv_pay_type.setText(StringUtil.getString(R.string.string_cash_on_delivery));
            } else {
                tv_pay_type.setText(StringUtil.getString(R.string.string_online_payment));
            }
        }

    }

    /**
     * Holder for type 3, the layout used for any service type that getItemViewType does not map to
     * 0, 1 or 2.
     */
    class DingzhiViewHolder {

        BaseViewHolder baseViewHolder;

        TextView tv_message;

        TextView tv_address_start;
        TextView tv_address_end;

        TextView tv_price;
        TextView tv_weight;
        View mLayoutTags;

        public DingzhiViewHolder(View view) {
            baseViewHolder = new BaseViewHolder(view);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_address_start = (TextView) view.findViewById(R.id.tv_address_start);
            tv_address_end = (TextView) view.findViewById(R.id.tv_address_end);
            tv_price = (TextView) view.findViewById(R.id.tv_price);
            tv_weight = (TextView) view.findViewById(R.id.tv_weight);
            mLayoutTags = view.findViewById(R.id.mLayoutTags);
        }

        public void clearViewContent() {
            baseViewHolder.clearViewContent();
            tv_message.setText("");
            tv_address_start.setText("");
            tv_address_end.setText("");
            tv_price.setText("");
            tv_weight.setText("");
            mLayoutTags.setVisibility(View.GONE);
        }
    }

    class HandlerViewHolder {

        BaseViewHolder baseViewHolder;

        TextView tv_message;

        TextView tv_address_start;

        TextView tv_address_end;
        View mLayoutTags;

        public HandlerViewHolder(View view) {
            baseViewHolder = new BaseViewHolder(view);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_address_start = (TextView) view.findViewById(R.id.tv_address_start);
            tv_address_end = (TextView) view.findViewById(R.id.tv_address_end);
            mLayoutTags = view.findViewById(R.id.mLayoutTags);
        }

        public void clearViewContent() {
            baseViewHolder.clearViewContent();
            tv_message.setText("");
            tv_address_start.setText("");
            tv_address_end.setText("");

            mLayoutTags.setVisibility(View.GONE);
        }
    }

    class PushViewHolder {

        BaseViewHolder baseViewHolder;

        TextView tv_message;

        TextView tv_address_start;
        TextView tv_address_end;
        TextView tv_weight;
        View mLayoutTags;

        public PushViewHolder(View view) {
            baseViewHolder = new BaseViewHolder(view);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            tv_address_start = (TextView) view.findViewById(R.id.tv_address_start);
            tv_address_end = (TextView) view.findViewById(R.id.tv_address_end);
            tv_weight = (TextView) view.findViewById(R.id.tv_weight);
            mLayoutTags = view.findViewById(R.id.mLayoutTags);
        }

        public void clearViewContent() {
            baseViewHolder.clearViewContent();
            tv_message.setText("");
            tv_address_start.setText("");
            tv_address_end.setText("");
            tv_weight.setText("");
            mLayoutTags.setVisibility(View.GONE);
        }
    }

    /**
     * Holder for type 0. Its shop list is rebuilt on every bind, and tv_username_phone is looked
     * up by the same id that BaseViewHolder also uses.
     */
    class NormalViewHolder {

        BaseViewHolder baseViewHolder;

        LinearLayout lable_bottom;
        LinearLayout lable_business;
        TextView tv_username_phone;
        TextView tv_address;
        TextView tv_message;
        View mLayoutTags;

        public NormalViewHolder(View view) {
            baseViewHolder = new BaseViewHolder(view);
            lable_bottom = (LinearLayout) view.findViewById(R.id.lable_bottom);
            lable_business = (LinearLayout) view.findViewById(R.id.lable_business);
            tv_username_phone = (TextView) view.findViewById(R.id.tv_username_phone);
            tv_address = (TextView) view.findViewById(R.id.tv_address);
            tv_message = (TextView) view.findViewById(R.id.tv_message);
            mLayoutTags = view.findViewById(R.id.mLayoutTags);
        }

        /**
         * Hides the shop list, which setNormalValue shows again. It does not reset mLayoutTags,
         * but setNormalValue sets its visibility in both branches.
         */
        public void clearViewContent() {
            baseViewHolder.clearViewContent();
            tv_username_phone.setText("");
            lable_business.setVisibility(View.GONE);
            tv_address.setText("");
        }
    }

    /**
     * Expects the holder that matches viewType to be non-null, as getView guarantees; the other
     * three arguments are ignored.
     */
    private void clearHolder(NormalViewHolder normalViewHolder, PushViewHolder pushViewHolder, HandlerViewHolder handlerViewHolder, DingzhiViewHolder dingzhiViewHolder, int viewType) {
        switch (viewType) {
            case 0:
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
            default:
                break;
        }
    }

    @Override
    public void updateUI() {
        // Only redraws the list; the list data does not change.
        ThreadUtil.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                Adapter_Pusher_Order.this.notifyDataSetChanged();

            }
        });
    }

    @Override
    public void addDataAndUpdateUI(final List<Order> dataListTemp) {
        ThreadUtil.runOnUIThread(new Runnable() {

            @Override
            public void run() {
                if (dataListTemp != null && dataList != null) {
                    dataList.clear();
                    dataList.addAll(dataListTemp);
                }
                Adapter_Pusher_Order.this.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setDataAndUpdateUI(final List<Order> dataListTemp) {
        setDataAndUpdateUI(dataListTemp, null);
    }

    @Override
    public void setDataAndUpdateUI(final List<Order> dataListTemp, final CallBack callback) {
        ThreadUtil.runOnUIThread(new Runnable() {

            @Override
            public void run() {

                if (dataListTemp != null && dataList != null) {
                    dataList.addAll(dataListTemp);
                }

                Adapter_Pusher_Order.this.notifyDataSetChanged();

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
                dataList.clear();
                notifyDataSetChanged();
            }
        });
    }
}
