/*
 * Signs a user in and moves them to Activity_Main_Pusher, skipping the form when MyApplication
 * already holds a user. Login posts the username, the push tag from MyApplication and an MD5 of
 * the password. A successful reply is turned into a Pusher, stored in MyApplication, and a second
 * request sets its status to "1". Only when that status request succeeds is the username saved to
 * SharedPreferences and the main screen opened. http_type marks which of the two requests a reply
 * belongs to, because both share the onResponse callback.
 */
package com.lantera.pusher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;

import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.MyUtil;
import com.lantera.pusher.util.NetworkUtils;
import com.lantera.pusher.util.SharedPreferencesUtil;
import com.lantera.pusher.util.SystemUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.ClearEditText;
import com.lantera.pusher.view.MAlertDialog;
import com.lantera.pusher.view.MProgressDialog;
import com.lantera.pusher.view.MToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class Activity_Login extends FragmentActivity implements View.OnClickListener, MyHttp.MyHttpCallBack {

	private ClearEditText tv_name;
	private ClearEditText tv_password;
	private Button btn_login;
	private Pusher pusher;
	private MyHttp http;
	private MAlertDialog alertDialog;
	private MProgressDialog progressDialog;
	/**
	 * Set to http_normal by login and to http_setStatus by updateStatus just before each post;
	 * onResponse branches on it.
	 */
	private int http_type = 1;
	private final int http_normal = 1;
	private final int http_setStatus= 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With a stored user the layout is never inflated and the view fields stay null, so no
		// other method here may run in that case.
		if(MyApplication.getInstence().getUser_pusher()!=null){
			Intent intent = new Intent(Activity_Login.this, Activity_Main_Pusher.class);
			startActivity(intent);
			finish();
		}else{
			setContentView(R.layout.activity_login);
			tv_name = (ClearEditText) findViewById(R.id.edit_username);
			tv_password = (ClearEditText) findViewById(R.id.edit_password);
			btn_login = (Button) findViewById(R.id.btn_login);
			loadLoginUser();
			btn_login.setOnClickListener(this);
			findViewById(R.id.tv_register).setOnClickListener(this);
			findViewById(R.id.tv_froget).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_login) {
			login();
		} else if (v.getId() == R.id.tv_register) {
			Intent intent = new Intent(this, Activity_Register.class);
			startActivity(intent);
		} else if (v.getId() == R.id.tv_froget) {
			Intent intent = new Intent(this, Activity_ForgetPssword.class);
			startActivity(intent);
		}
	}

	private void login() {
		if (tv_name.getText().toString().trim().equals("")) {
			MToast.showToast(R.string.string_input_username);
		} else if (tv_password.getText().toString().trim().equals("")) {
			MToast.showToast(R.string.string_input_password);
		}else {
			final NetworkUtils.NetworkType networkType = Global.getInstance().getNetworkType();
			// A null network type is treated as online and the login goes ahead.
			if (networkType != null && SystemUtil.isNoNetWork(networkType)) {
				MToast.showToast(R.string.string_current_no_network);
				return;
			}
			showMessageDialog(R.string.string_login_msg);
			// updateStatus reuses this instance, so it needs login to have run first, or http is
			// null.
			http = new MyHttp(getApplicationContext());
			Map<String, String> params = new HashMap<String, String>();
			params.put("username", tv_name.getText().toString().trim());
			params.put("pushTag", MyApplication.getInstence().getUuid());
			// Only the MD5 hex of the trimmed password is sent, never the plain text.
			params.put("pwd", MyUtil.stringToMD5(tv_password.getText().toString().trim()));
			String url = UrlUtil.getUrl("login", "/pusherservice/");
			http_type = http_normal;
			http.Http_post(url, params, this);
		}
	}
	
	/**
	 * 读取记住的用户名
	 */
	private void loadLoginUser() {
		String userName = SharedPreferencesUtil.getStringByKey("username", this);
		if(!TextUtils.isEmpty(userName)){
			tv_name.setText(userName);
		}
		
	}
	
	private void saveLoginUser(){
		String userName = tv_name.getText().toString();
		SharedPreferencesUtil.save("username", userName, this);
	}

	
	private void showMessageDialog(int msgId) {
		showMessageDialog(getString(msgId));
	}
	
	private void showMessageDialog(String message) {
		// A new dialog replaces the field each call; closeMessageDialog dismisses only the latest
		// one, so the old one must already be closed.
		progressDialog = new MProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setTimeout(10);
		progressDialog.setWindowSize(Global.getInstance().getScreenWidth(), Global.getInstance().getScreenHeight());
		progressDialog.show();
	}

	private void closeMessageDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	//更新状态
	private void updateStatus(String status) {
		// Reads the token and id of pusher, so httpReturn_Pusher must have set the field first.
		Map<String, String> params = new HashMap<String, String>();
		params.put("token", pusher.getToken());
		params.put("status", status);
		params.put("pusherid", String.valueOf(pusher.getId()));
		showMessageDialog(R.string.string_current_update);
		String url = UrlUtil.getUrl("updateStatus", "/pusherservice/");
		http_type = http_setStatus;
		// The local and stored status change before the server replies and stay changed if the
		// request fails; a non-numeric status would throw NumberFormatException here.
		pusher.setStatus(Integer.valueOf(status));
		MyApplication.getInstence().setUser_pusher(pusher);
		http.Http_post(url, params, this);
	}

	private void closeAlertDialog() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	/**
	 * Asks whether the user goes to work: the positive button sends status "1", the negative one
	 * "0", and the back key cannot dismiss the dialog.
	 */
	private void showDialogMessage() {
		MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
		builder.setCanBack(false);
		builder.setMessage(R.string.string_are_you_go_to_work);
		builder.setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateStatus("1");
				closeAlertDialog();
			}
		}).setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				updateStatus("0");
				closeAlertDialog();
			}
		});
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Any missing or mistyped key in "data" throws JSONException after some fields are set; the
	 * exception is only printed, so no status update is sent.
	 */
	private void httpReturn_Pusher(JSONObject response) {
		try {
			boolean status = response.getBoolean("status");
			JSONObject data = null;
			if (status) {
				data = response.getJSONObject("data");
				pusher = new Pusher();
				pusher.setId(data.getInt("cl_ID"));
				pusher.setEmail(data.getString("cl_Email"));
				pusher.setIdcard(data.getString("cl_Number"));
				pusher.setArea(data.getString("cl_Address"));
				// Both area fields receive the same "cl_Address" value.
				pusher.setAreaid(data.getString("cl_Address"));
				pusher.setName(data.getString("cl_Name"));
				pusher.setPhone(data.getString("cl_Tell"));
				pusher.setPressing(data.getString("cl_LianName"));
				pusher.setPressing_phone(data.getString("cl_LianMobil"));
				pusher.setToken(data.getString("token"));
				pusher.setTrafic(data.getString("cl_ISJiaoTong"));
				pusher.setWork_status(data.getInt("cl_Zhiwei"));
				pusher.setWorkPhoto(data.getString("cl_WorkPhoto"));
				pusher.setPaotuiid(data.getInt("userid"));
				pusher.setStatus(data.getInt("cl_State"));
				MyApplication.getInstence().setUser_pusher(pusher);
				// The login dialog was closed in onResponse before this call, so updateStatus can
				// open its own progress dialog without leaving the first one on screen.
				updateStatus("1");
			} else {
				String str = response.getString("message");
				MToast.showToast(str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		// Logs only the status flag, not the body, because the reply carries the token.
		closeMessageDialog();
		// 只记录状态，返回数据中含有token
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>登录返回的数据:"+(response!=null?String.valueOf(response.optBoolean("status")):"null"));
		if (http_type == http_normal) {
			httpReturn_Pusher(response);
		} else if(http_type == http_setStatus){
			try {
				boolean status = response.getBoolean("status");
				if(status){
					// A false status here gives no message and keeps the user on the login screen,
					// while MyApplication already holds the new Pusher.
					Intent intent = new Intent(Activity_Login.this, Activity_Main_Pusher.class);
					saveLoginUser();
					startActivity(intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onErrorResponse(JSONObject error) {
		closeMessageDialog();
		MToast.showToast(R.string.string_network_error);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:"+(error!=null?error.toString():""));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Push delivery from the JPush library is stopped whenever the login screen comes to the
		// front.
		JPushInterface.stopPush(this);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

}
