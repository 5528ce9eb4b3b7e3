/*
 * Runs a three-page balance screen: a ViewPager holds the day, month and "month up" child
 * fragments, and three tab labels switch pages and are recolored to show the selected one. The
 * layout is inflated and wired only on the first onCreateView and is cached in contentView after
 * that. That first setup also sends a "getpercent" request with the user's token. onResponse
 * stores the returned rate on the application's pusher user, and the day and month pages multiply
 * their order totals by that rate. A false status passes the server's message to logoutUser, and a
 * failed request shows a network-error toast.
 */
package com.lantera.pusher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_Pusher_Balance extends BaseFragment implements View.OnClickListener,MyHttp.MyHttpCallBack{
	private View contentView;
	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	/**
	 * Set by the MyPagerAdapter constructor, so they stay null until initData builds the adapter.
	 */
	private Fragment_Pusher_Balance_Day frg_day;
	private Fragment_Pusher_Balance_Month frg_month;
	private Fragment_Pusher_Balance_Month_UP frg_month_up;
	private TextView tv_today,tv_month,tv_month_up;
	
	
	@Override
	protected View getCurrentView() {
		return contentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view built here is reused on later calls, so the setup and the getpercent request
		// run once per fragment instance, not once per view creation.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_pusher_balance,null);
			initView(contentView);
			initData();
			initEvent();
		}
		// The cached view may still be attached to the container it was given last time, and
		// adding a view that already has a parent throws IllegalStateException.
		ViewGroup parent = (ViewGroup) contentView.getParent();  
        if (parent != null) {  
            parent.removeView(contentView);  
        }
        return contentView;
	}

	private void initView(View contentView) {
		viewPager = findView(contentView, R.id.viewPager);
		tv_today = findView(contentView, R.id.tv_today);
		tv_month = findView(contentView, R.id.tv_month);
		tv_month_up = findView(contentView, R.id.tv_month_up);
	}

	private void initData() {
		setToolBarTitle(R.string.string_menu_title_balance);
		setToolBarBackVisibility(View.GONE);
		
		adapter = new MyPagerAdapter(getChildFragmentManager());
		// The listener only recolors the labels when the page changes; it does not run for the
		// page shown first.
		viewPager.setOnPageChangeListener(mPageChangeListener);
		viewPager.setAdapter(adapter);
		
		MyHttp http=new MyHttp(getContext());
		Map<String,String>params=new HashMap<String, String>();
		params.put("token", MyApplication.getInstence().getUser_pusher().getToken());
		
		String url = UrlUtil.getUrl("getpercent", "/pusherservice/");
		// The result arrives in onResponse or onErrorResponse on this fragment.
		http.Http_post(url, params, this);
	}

	private void initEvent() {
		setClick(this, tv_today,tv_month,tv_month_up);
	}

	@Override
	public void onClick(View v) {
		// The indexes 0, 1 and 2 match the order in which getItem returns the day, month and
		// "month up" pages.
		if (v.getId()==R.id.tv_today) {
			viewPager.setCurrentItem(0);
		}else if (v.getId()==R.id.tv_month) {
			viewPager.setCurrentItem(1);
		}else if (v.getId()==R.id.tv_month_up) {
			viewPager.setCurrentItem(2);
		}
	}

	private class MyPagerAdapter extends FragmentStatePagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			// The pages are created once here, and getItem returns these same instances each time
			// the adapter needs a page again.
			frg_day=new Fragment_Pusher_Balance_Day();
			frg_month=new Fragment_Pusher_Balance_Month();
			frg_month_up=new Fragment_Pusher_Balance_Month_UP();
		}

		@Override
		public Fragment getItem(int position) {
			// Any position outside 0 to 2 gives null; getCount keeps the positions within that
			// range.
			return position==0?frg_day:position==1?frg_month:position==2?frg_month_up:null;
		}

		@Override
		public int getCount() {
			return 3;
		}
	}
	
	private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Sets every label to gray first, so only the selected page's label ends up in the
			// main color.
			setColorNormal(tv_today, tv_month, tv_month_up);
			
			if (position==0) {
				tv_today.setTextColor(getResources().getColor(R.color.color_main));
			}else if (position==1) {
				tv_month.setTextColor(getResources().getColor(R.color.color_main));
			}else if (position==2) {
				tv_month_up.setTextColor(getResources().getColor(R.color.color_main));
			}
		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
		private void setColorNormal(TextView...views) {
			for(TextView tv:views){
				tv.setTextColor(getResources().getColor(R.color.text_gray));
			}
		}
	};

	@Override
	public void onResponse(JSONObject response) {
		try {
			// Missing keys or wrong types throw inside the try and are only printed, so the stored
			// rate is left unchanged.
			if (response.getBoolean("status")) {
				MyApplication.getInstence().getUser_pusher().setPercent_pusher(response.getDouble("data"));
			}else{
				String message = response.getString("message");
				logoutUser(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onErrorResponse(JSONObject error) {
		closeMessageDialog();
		MToast.showToast(R.string.string_network_error);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:"+(error!=null?error.toString():""));
	}
}
