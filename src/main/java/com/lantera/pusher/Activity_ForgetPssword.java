/*
 * Resets a forgotten password in two server steps: a code request for a phone number, then a
 * submit of phone, new password and code. Both clicks go through onClick, which validates the
 * fields, records the request kind in httpType and posts through the shared MyHttp, which answers
 * in onResponse or onErrorResponse. onResponse reads httpType to know which request returned, so
 * only one request should be pending at a time. After a successful code request, CountdownRunnable
 * disables the send button for a countdown on the main-thread handler.
 */
package com.lantera.pusher;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.MyUtil;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class Activity_ForgetPssword extends BaseActivity_Pusher implements View.OnClickListener,MyHttp.MyHttpCallBack{

	private TextView tv_btn_sendcode;//发送验证吗按钮
	private Button next;//下一步
	private EditText tv_phone,edt_password,edt_repassword,edt_code;
	private MyHttp http;
	private String service;
	/**
	 * Holds the kind of the latest request (http_sendcode or http_submit) so onResponse can tell
	 * which reply it is handling; a second click before a reply overwrites it.
	 */
	private int httpType = 1;
	private final int http_sendcode=1;//发送验证码
	private final int http_testcode=2;//验证验证码是否有效
	private final int http_submit=3;//提交新密码
	// 发送验证码、提交的接口名和密码字段名(注册页换成自己的)
	protected String sendCodeKey = UrlUtil.sendCodeForget, submitKey = UrlUtil.setPWDForgetUrl, pwdKey = "newpwd";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpassword);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		tv_btn_sendcode = findView(R.id.tv_btn_sendcode);
		next = findView(R.id.next);
		tv_phone = findView(R.id.loginaccount);
		edt_password = findView(R.id.edt_password);
		edt_repassword = findView(R.id.edt_repassword);
		edt_code = findView(R.id.edt_code);
	}

	private void initData() {
		setToolBarTitle(getString(R.string.string_forget_pwd));
		service = "/pusherservice/";
		http = new MyHttp(this);
	}

	private void initEvent() {
		setClick(this, tv_btn_sendcode, next);

	}
	
	/**
	 * Cleared in onDestroy so a countdown still queued on the handler stops touching the views of
	 * a destroyed activity.
	 */
	private boolean runnableRun = true;
	@Override
	public void onDestroy(){
		super.onDestroy();
		runnableRun = false;
	}

	@Override
	public void onClick(View v) {
		// All four fields are read and trimmed on every click, although the send-code branch uses
		// only the phone.
		String phone = tv_phone.getText().toString().trim();
		String edtPwd = edt_password.getText().toString().trim();
		String edtRePwd = edt_repassword.getText().toString().trim();
		String code = edt_code.getText().toString().trim();
		Map<String, String> params = new HashMap<String, String>();
		String url;
		switch (v.getId()) {
		case R.id.tv_btn_sendcode:
			if (TextUtils.isEmpty(phone)) {
				MToast.showToast(R.string.string_please_input_phone);
				return;
			}
			if (!MyUtil.isMobileNO(phone)) {
				MToast.showToast(R.string.string_please_input_error);
				return;
			}
			// Each branch returns at the first failed check, so the dialog is shown and the
			// request sent only after all checks pass.
			showMessageDialog(R.string.string_send_verification_code);
			params.put("phone", phone);
			url = UrlUtil.getUrl(sendCodeKey, service);
			httpType = http_sendcode;
			http.Http_post(url, params, this);
			break;
		case R.id.next:
			if (TextUtils.isEmpty(phone)) {
				MToast.showToast(R.string.string_please_input_phone);
				return;
			}
			if (!MyUtil.isMobileNO(phone)) {
				MToast.showToast(R.string.string_please_input_error);
				return;
			}
			if (TextUtils.isEmpty(edtPwd)) {
				MToast.showToast(R.string.string_please_setting_pwd);
				return;
			}
			// The length is counted after trimming, so "  abc12 " counts as 5 characters and is
			// rejected.
			if (edtPwd.length() < 6) {
				MToast.showToast(R.string.string_input_length);
				return;
			}
			if (TextUtils.isEmpty(edtRePwd)) {
				MToast.showToast(R.string.string_please_confirm_pwd);
				return;
			}
			if (!edtPwd.equals(edtRePwd)) {
				MToast.showToast(R.string.string_pwd_not_consistent);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				MToast.showToast(R.string.string_please_input_code);
				return;
			}
			// Unlike the send branch, the type is set before the dialog is shown; either order
			// works, since both run before the post.
			httpType = http_submit;
			showMessageDialog(R.string.string_verification_data);
			params.put("phone", phone);
			params.put(pwdKey, edtPwd);
			params.put("code", code);
			url = UrlUtil.getUrl(submitKey, service);
			http.Http_post(url, params, this);
			break;
		default:
			break;
		}
	}
	
	
	Handler handler = new Handler();

	@Override
	public void onResponse(JSONObject response) {
		// The dialog is closed before parsing, so a missing "status" or "message" key still leaves
		// the screen usable; the JSONException is only printed.
		closeMessageDialog();
		try {
			if (httpType == http_sendcode) {
				if(response.getBoolean("status")){
					tv_btn_sendcode.setBackgroundResource(R.drawable.corner_bg_gray);
					tv_btn_sendcode.setTextColor(getResources().getColor(R.color.text_black));
					tv_btn_sendcode.setClickable(false);
					// A fresh runnable starts at 60 on each successful send; the button is
					// unclickable meanwhile, so two countdowns cannot overlap.
					handler.post(new CountdownRunnable());
					String message = response.getString("message");
					MToast.showToast(message);
				}else{
					String message = response.getString("message");
					// A false status passes the server message to logoutUser instead of showing a
					// toast.
					logoutUser(message);
				}
				
			}else if(httpType == http_submit){
				if(response.getBoolean("status")){
					String message = response.getString("message");
					MToast.showToast(message);
					finish();
				}else{
					String message = response.getString("message");
					logoutUser(message);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	// 60秒倒计时，结束后恢复发送按钮
	class CountdownRunnable implements Runnable{
		/**
		 * Seconds left; each run shows the current value and then decrements it.
		 */
		int t = 60;
		@Override
		public void run(){
			if(runnableRun){
				if(t==0){
					tv_btn_sendcode.setBackgroundResource(R.drawable.corner_bg);
					tv_btn_sendcode.setTextColor(getResources().getColor(R.color.white));
					tv_btn_sendcode.setClickable(true);
					tv_btn_sendcode.setText("发送验证码");
				}else{
					tv_btn_sendcode.setText(t+"秒后重发");
					// The repost is scheduled before the decrement, so runs show 60, 59 … 1 one
					// second apart, and the run that sees 0 restores the button without reposting.
					handler.postDelayed(this, 1000);
					t--;
				}
			}
		}
		
	}

	@Override
	public void onErrorResponse(JSONObject error) {
		closeMessageDialog();
		// The error body is logged only when present; a null error logs an empty suffix.
		MToast.showToast(R.string.string_network_error);
		LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:"+(error!=null?error.toString():""));
	}

}
