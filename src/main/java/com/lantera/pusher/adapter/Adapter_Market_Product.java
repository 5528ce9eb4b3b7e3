/*
 * Binds each Order_Goods to an item_product row that shows the name followed by its selected
 * property options, the count with units, and the price formatted through StringUtil. Each row's
 * ViewHolder is kept in the view's tag and cleared before new values are written. formatProperty
 * turns a nested JSON array of option objects into the bracketed suffix using fastjson.
 */
package com.lantera.pusher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lantera.pusher.R;
import com.lantera.pusher.model.Order_Goods;
import com.lantera.pusher.util.StringUtil;

import java.util.List;

/**
 * 外卖 商品列表
 */
public class Adapter_Market_Product extends BaseAdapter {

	/**
	 * Holds the caller's list directly, so later changes to that list show up after the list view
	 * refreshes.
	 */
	private List<Order_Goods> productlist;
	private LayoutInflater inflater;

	public Adapter_Market_Product(List<Order_Goods> productlist, Context context) {
		this.productlist = productlist;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return productlist.size();
	}

	@Override
	public Order_Goods getItem(int position) {
		return productlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView tv_name;
		TextView tv_count;
		TextView tv_price;

		ViewHolder(View convertView) {
			this.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			this.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
			this.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			convertView.setTag(this);
		}

		public void clearViewHolder() {
			tv_name.setText("");
			tv_count.setText("");
			tv_price.setText("");
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_product, null);
			holder = new ViewHolder(convertView);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Clearing first keeps a recycled row from showing the previous item's text.
		holder.clearViewHolder();

		Order_Goods goodsinfo = productlist.get(position);

		// The suffix is appended with no separator and is empty when no option is selected.
		String displayName = goodsinfo.getGoodsName() + formatProperty(goodsinfo.getProperty());

		holder.tv_name.setText(displayName);
		// Count and units are joined after a multiplication sign; count 2 with units "kg" shows
		// "×2kg".
		holder.tv_count.setText("×" + goodsinfo.getGoodsCount() + goodsinfo.getUnits());
		holder.tv_price.setText(StringUtil.getString(R.string.string_init_money, goodsinfo.getGoodsPrice()));

		return convertView;
	}

	/**
	 * 格式化商品属性
	 */
	private String formatProperty(String property) {
		StringBuilder pr = new StringBuilder();
		if (!TextUtils.isEmpty(property)) {
			// A property string of exactly four characters is skipped without parsing.
			if (property.length() != 4) {
				JSONArray plist = JSONArray.parseArray(property);
				for (int i = 0; i < plist.size(); i++) {
					// Each outer element is read back as a string and parsed again as its own
					// array of options.
					JSONArray pinfo = JSONArray.parseArray(plist.getString(i));
					for (int j = 0; j < pinfo.size(); j++) {
						JSONObject pobj = JSONObject.parseObject(pinfo.getString(j));
						// Only selected options are appended: [[{"name":"L","select":true},
						// {"name":"S","select":false}]] gives "(L)".
						if (pobj.getBooleanValue("select") && pobj.containsKey("name")) {
							String name = pobj.getString("name");
							pr.append("(").append(name).append(")");
						}
					}
				}
			}
		}
		// Returns an empty string when the property is empty, skipped, or has no selected named
		// option.
		return pr.toString();
	}

}
