/*
 * Helpers that read location and discount data out of JSON text, build display strings from the
 * app's string resources through the application instance, and check whether a package is
 * installed. Every JSON parser here catches and prints JSONException, so bad input yields an empty
 * map, false or 0 instead of an exception.
 */
package com.lantera.pusher.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.model.Order;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 字符串处理工具类
 */
public class StringUtil {

	/**
	 * 字符串转Map
	 */
	public static  Map<String,Double> formatJsonToMap(String latLongstr){
		// Both doubles are read before any put, so the map ends with both keys or neither; it
		// stays empty on bad JSON, a missing key, or latitude text that is empty or "null".
		Map<String,Double>	latLongMap =new HashMap<String,Double>();
		try {
			JSONObject latLong = new JSONObject(latLongstr);
			String latitudeStr = latLong.getString(PublicConstant.latitude);
			if (!TextUtils.isEmpty(latitudeStr)&&!latitudeStr.equals(PublicConstant.NULL)) {
				double latitude = latLong.getDouble(PublicConstant.latitude);
				double longitude = latLong.getDouble(PublicConstant.longitude);
				latLongMap.put(PublicConstant.latitude, latitude);
				latLongMap.put(PublicConstant.longitude, longitude);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return latLongMap;
	}

	/**
	 * 判断经纬度不为空
	 */
	public static  boolean formatIsJsonToMap(String latLongstr){
		// Returns true for a JSON object whose latitude is there and not "null". Parse errors and a
		// missing key are caught and give false.
		boolean isLatLongJson = false;
		if (!TextUtils.isEmpty(latLongstr)) {
			try {
				JSONObject latLong = new JSONObject(latLongstr);
				String latitude = latLong.getString(PublicConstant.latitude);
				// Only latitude is checked: {"latitude":30} has no longitude yet returns true,
				// since getString renders 30 as "30".
				if (latitude!=null&&latitude.equals(PublicConstant.NULL)) {
					return isLatLongJson;
				}
				isLatLongJson=true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return isLatLongJson;
	}

	/**
	 * 字符串转Map
	 */
	public static  Map<String,Double> formatLatAndLongJsonToMap(String latLongstr){
		// Reads the lat and long keys with no "null" check: if either is missing or not a number,
		// getDouble throws and the map comes back empty.
		Map<String,Double>	latLongMap =new HashMap<String,Double>();
		try {
			JSONObject latLong = new JSONObject(latLongstr);
			double latitude = latLong.getDouble(PublicConstant.lat);
			double longitude = latLong.getDouble(PublicConstant.longs);
			latLongMap.put(PublicConstant.lat, latitude);
			latLongMap.put(PublicConstant.longs, longitude);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return latLongMap;
	}

	/**
	 * Resolves through the application instance, so no Context is needed; formatArgs fill the
	 * resource's format specifiers.
	 */
	public static String getString(int resId, Object... formatArgs) {
		return MyApplication.getInstence().getString(resId, formatArgs);
	}

	public static String getString(int resId) {
		return MyApplication.getInstence().getString(resId);
	}

	public static String getDetailaddress(String shortAddress) {
		return getDetailaddress(shortAddress, "");
	}

	/**
	 * Joins the parts with one space when both are present, e.g. ("A Rd", "No. 5") gives "A Rd No.
	 * 5"; a lone part is returned as is; when both are null or empty the string_buy_address
	 * resource is used.
	 */
	public static String getDetailaddress(String shortAddress,String address) {
		StringBuilder detailAddress  = new StringBuilder();
		if(!TextUtils.isEmpty(shortAddress)&&!TextUtils.isEmpty(address)){
			detailAddress.append(shortAddress);
			detailAddress.append(" ");
			detailAddress.append(address);

		}else if(!TextUtils.isEmpty(shortAddress)&&TextUtils.isEmpty(address)){
			detailAddress.append(shortAddress);
		}else if(TextUtils.isEmpty(shortAddress)&&!TextUtils.isEmpty(address)){
			detailAddress.append(address);
		}
		// The trim makes a result made only of spaces count as empty as well.
		if(TextUtils.isEmpty(detailAddress.toString().trim())){
			detailAddress.append(getString(R.string.string_buy_address));
		}
		return detailAddress.toString();
	}

	
	public static String getOrderWeightStr(String weight_uni) {
		return TextUtils.isEmpty(weight_uni) ? getString(R.string.string_no_current_weight) : weight_uni;
	}

	/**
	 * 获取包名 来判断是否安装第三方
	 */
	public static boolean isAvilible(Context context, String packageName){
		//获取packagemanager
		final PackageManager packageManager = context.getPackageManager();
		//获取所有已安装程序的包信息
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
		//用于存储所有已安装程序的包名
		List<String> packageNames = new ArrayList<String>();
		//从pinfo中将包名字逐一取出，压入pName list中
		if(packageInfos != null){
			// Matching is exact and case-sensitive against every name the package manager lists.
			for(int i = 0; i < packageInfos.size(); i++){
				String packName = packageInfos.get(i).packageName;
				packageNames.add(packName);
			}
		}
		//判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
		return packageNames.contains(packageName);
	}

    public static Map<Integer,String> parseFullMinus(Order order){
        Map<Integer,String> map = new HashMap<Integer,String>();
        String full_minus = order.getFull_minus_shop();
        // The length check skips the two-character text "[]", an empty array, without parsing it.
        if(!TextUtils.isEmpty(full_minus) && full_minus.length() != 2){
        	try {
				JSONArray fullMinusArray = new JSONArray(full_minus);

				for (int i = 0; i < fullMinusArray.length(); i++) {
					// Example: [{"shopid":3,"full":"50","minus":"10"}] maps 3 to string_full_minus
					// formatted with "50" and "10". A repeated shopid keeps the last entry, and an
					// error part-way leaves the earlier entries in the map.
					JSONObject shopFullMinus = new JSONObject(fullMinusArray.get(i).toString());
					int shopId = shopFullMinus.getInt(PublicConstant.shopId);
					String minus = shopFullMinus.getString(PublicConstant.minus);
					String full = shopFullMinus.getString(PublicConstant.full);
					String result = getString(R.string.string_full_minus,full,minus);
					map.put(shopId,result);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return map;
    }

    public static double parseMinus(Order order,int userShopId){
        String full_minus = order.getFull_minus_shop();
        if(!TextUtils.isEmpty(full_minus) && full_minus.length() != 2){
			try {
				JSONArray fullMinusArray = new JSONArray(full_minus);

				for (int i = 0; i < fullMinusArray.length(); i++) {
					JSONObject shopFullMinus = new JSONObject(fullMinusArray.get(i).toString());
					int shopId = shopFullMinus.getInt(PublicConstant.shopId);
					// Returns the minus of the first entry whose shopid matches, e.g. 10.0 for
					// shop 3 in the array above; no match, empty input or a JSON error before a
					// match gives 0.
					if(shopId == userShopId){
						return shopFullMinus.getDouble(PublicConstant.minus);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return 0;
    }

}
