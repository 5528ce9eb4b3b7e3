/*
 * Renders one row per entry of a map of goods lists, using the shop taken from the first goods
 * item of that entry. Each row shows the shop's title, address and phone, any discount text, the
 * packing charge and the net total, plus a nested list of the goods through
 * Adapter_Market_Product. getView walks the map in insertion order to find the entry for its
 * position and reuses each row's ViewHolder through the view's tag. It reads the shared Order for
 * handled-shop ids, delivery status and discounts, which StringUtil helpers resolve per shop id.
 */
package com.lantera.pusher.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lantera.pusher.R;
import com.lantera.pusher.model.Business;
import com.lantera.pusher.model.Order;
import com.lantera.pusher.model.OrderDeal;
import com.lantera.pusher.model.Order_Goods;
import com.lantera.pusher.util.StringUtil;
import com.lantera.pusher.view.MyListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 外卖 列表适配器
 */
public class Adapter_Market extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * The iteration order of this LinkedHashMap decides which row shows which entry; getView reads
	 * element 0 of each list, so every list needs at least one goods item.
	 */
	private LinkedHashMap<Integer, List<Order_Goods>> listdata;
	private String attache;
	private Context context;
	private Order order;

	public Adapter_Market(LinkedHashMap<Integer, List<Order_Goods>> listdata, Context context, String attache,
			Order order) {
		this.inflater = LayoutInflater.from(context);
		this.listdata = listdata;
		this.context = context;
		this.attache = attache;
		this.order = order;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public List<Order_Goods> getItem(int position) {
		// Copies the map's values into a new list on each call so they can be indexed by position
		// in insertion order; yields an empty list when listdata is null.
		return listdata != null ? new ArrayList<>(listdata.values()).get(position) : new ArrayList<Order_Goods>();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tv_index;
		TextView tv_name;
		TextView tv_address;
		TextView tv_phone;
		TextView tv_full;
		TextView tv_receipts;
		TextView tv_package;

		View mFull_minuts_layout;
		View mPacking_Charge_layout;

		MyListView product_list;

		public ViewHolder(View convertView) {
			tv_index = (TextView) convertView.findViewById(R.id.tv_index);
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			tv_full = (TextView) convertView.findViewById(R.id.tv_full);
			tv_receipts = (TextView) convertView.findViewById(R.id.tv_receipts);
			tv_package = (TextView) convertView.findViewById(R.id.tv_package);

			mFull_minuts_layout = convertView.findViewById(R.id.mFull_minuts_layout);
			mPacking_Charge_layout = convertView.findViewById(R.id.mPacking_Charge_layout);
			product_list = (MyListView) convertView.findViewById(R.id.product_list);
			// Storing the holder as the tag lets getView fetch it again when Android hands back
			// this recycled row.
			convertView.setTag(this);
		}

		public void clearValue() {
			tv_index.setText("");
			tv_name.setText("");
			tv_address.setText("");
			tv_phone.setText("");
			tv_full.setText("");
			tv_receipts.setText("");
			tv_package.setText("");
			// Both optional layouts start hidden so a recycled row never keeps another shop's
			// discount or packing line; getView makes them visible again only when there is a
			// value to show.
			mPacking_Charge_layout.setVisibility(View.GONE);
			mFull_minuts_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int p = 0;
		Business shop = null;
		List<Order_Goods> goods = null;
		// The scan runs over every entry without stopping; p tracks the entry index, so with three
		// entries and position 1 the second entry supplies shop and goods.
		for (Map.Entry<Integer, List<Order_Goods>> entry : listdata.entrySet()) {
			if (p == position) {
				shop = entry.getValue().get(0).getBusiness();
				goods = entry.getValue();
			}
			p++;
		}

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_market, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows still hold the previous shop's text, so values are cleared before any are
		// set.
		holder.clearValue();

		// Display index is one-based: position 0 shows "1".
		holder.tv_index.setText(position + 1 + "");

		// 判断商家是否处理
		List<Integer> dealshops = new ArrayList<>();
		if (order.getOrder_deal() != null) {
			for (OrderDeal deal : order.getOrder_deal())
				dealshops.add(deal.getShopid());
		}
		// A shop gets the red handled marker when its id appears among the order's deal records,
		// unless the order's express status equals 3.
		if (dealshops.contains(shop.getMD_ID()) && order.getStatus_express() != 3) {
			holder.tv_name.setText(Html.fromHtml(shop.getMD_Title() + "  (<font color='red'>已处理</font>)"));
		} else {
			holder.tv_name.setText(shop.getMD_Title());
		}

		holder.tv_address.setText(StringUtil.getDetailaddress(shop.getMD_Address(), shop.getMD_Address_sup()));
		holder.tv_phone.setText(shop.getMD_Phone());
		Map<Integer, String> minus = StringUtil.parseFullMinus(order);
		String extra = minus.get(shop.getMD_ID());
		// With no discount entries at all the layout is hidden; when entries exist but none for
		// this shop, it stays hidden from clearValue.
		if (minus.size() == 0) {
			holder.mFull_minuts_layout.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(extra)) {
				holder.mFull_minuts_layout.setVisibility(View.VISIBLE);
				holder.tv_full.setText(extra);
			}
		}

		// Packing is counted in both sums: price 10, packing 1, count 2 gives priceall 22 and
		// boxall 2, and the shop's discount from parseMinus is then subtracted from priceall.
		double priceall = 0, boxall = 0;
		for (Order_Goods good : goods) {
			priceall += (good.getGoodsPrice() + good.getBaoZhuang()) * good.getGoodsCount();
			boxall += good.getBaoZhuang() * good.getGoodsCount();
		}

		priceall -= StringUtil.parseMinus(order, shop.getMD_ID());

		if (boxall == 0) {
			holder.mPacking_Charge_layout.setVisibility(View.GONE);
		} else {
			holder.mPacking_Charge_layout.setVisibility(View.VISIBLE);
			holder.tv_package.setText(StringUtil.getString(R.string.string_init_money, boxall));
		}
		holder.tv_receipts.setText(StringUtil.getString(R.string.string_init_money, priceall));

		// A fresh product adapter is built on every bind, so the nested list always shows this
		// row's goods.
		Adapter_Market_Product adapter_product = new Adapter_Market_Product(goods, context);
		holder.product_list.setAdapter(adapter_product);
		return convertView;
	}

}
