/*
 * Base activity for the pusher screens, which subclasses extend to share common behaviour.
 * onCreate registers a receiver for the "com.lantera.pusher.broadCastReceiverLogOut" action,
 * registers with EventBus and adds the activity to ActivityManager. onDestroy undoes each of these
 * registrations. The resume and pause hooks forward to JPush and MobclickAgent. Overriding
 * setContentView(int) wires the custom toolbar once the layout is inflated, and the progress
 * dialog helpers show a timeout toast through a shared listener.
 */
package com.lantera.pusher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lantera.pusher.interfaces.ProgressDialogTimeOutListener;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.util.ActivityManager;
import com.lantera.pusher.util.ThreadUtil;
import com.lantera.pusher.view.LoadingDialog;
import com.lantera.pusher.view.MAlertDialog;
import com.lantera.pusher.view.MProgressDialog;
import com.lantera.pusher.view.MToast;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class BaseActivity_Pusher extends FragmentActivity {
	private MProgressDialog progressDialog;

	/**
	 * Shared by every dialog created in showMessageDialog(String); a false flag does nothing, and
	 * only a true one posts the request-timeout toast via ThreadUtil.runOnUIThread.
	 */
	private ProgressDialogTimeOutListener timeOutListener = new ProgressDialogTimeOutListener() {

		@Override
		public void onTimeOut(boolean isTimeOut) {
			if (isTimeOut) {
				ThreadUtil.runOnUIThread(new Runnable() {

					@Override
					public void run() {
						MToast.showToast(R.string.string_request_timeout);
					}
				});
			}
		}
	}; // 请求超时监听

	/**
	 * Kept in a field so the button handlers can dismiss the dialog they belong to; each broadcast
	 * replaces it with a new dialog.
	 */
	private MAlertDialog logoutDialog = null;
	/**
	 * Stops all services before asking the user anything. The dialog then offers two paths:
	 * re-login, which logs out and opens Activity_Login with type "pusher", or exit, which
	 * finishes every tracked activity.
	 */
	private BroadcastReceiver logOutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MyApplication.getInstence().stopAllService();
			MAlertDialog.Builder builder = new MAlertDialog.Builder(context);
			builder.setPositiveButton(R.string.string_restart_login, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (logoutDialog != null && logoutDialog.isShowing()) {
						logoutDialog.dismiss();
					}
					MyApplication.getInstence().LogOut_Pusher();
					Intent intent = new Intent(context, Activity_Login.class);
					intent.putExtra("type", "pusher");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}).setNegativeButton(R.string.string_exit_system, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (logoutDialog != null && logoutDialog.isShowing()) {
						logoutDialog.dismiss();
					}
					ActivityManager.getInstance().exitAllActivity();
				}
			});
			builder.setMessage(R.string.string_account_other_login);
			builder.setCanBack(false);
			builder.setTitle(R.string.string_system_prompt);
			logoutDialog = builder.create();
			logoutDialog.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setFilter must run here because onDestroy unconditionally unregisters logOutReceiver,
		// and unregisterReceiver throws IllegalArgumentException for a receiver that was never
		// registered.
		super.onCreate(savedInstanceState);
		setFilter();
		EventBus.getDefault().register(this);
		MobclickAgent.openActivityDurationTrack(false);
		ActivityManager.getInstance().addActivity(this, "onCreate");
	}

	public static String getClassName() {
		// The anonymous class's name is the enclosing name plus "$n", so the part after the last
		// '$' is cut. Example: "com.lantera.pusher.BaseActivity_Pusher$3" becomes
		// "com.lantera.pusher.BaseActivity_Pusher". Being static, it yields this base class even
		// when called from a subclass.
		String clazzName = new Object() {
			public String getClassName() {
				String clazzName = this.getClass().getName();
				return clazzName.substring(0, clazzName.lastIndexOf('$'));
			}
		}.getClassName();
		return clazzName;
	}

	/**
	 * 事件全部分发给子类，子类如果有需求就重写该方法
	 * 
	 * @param event
	 */
	public void onEventMainThread(AnyEventType event) {

	}

	/**
	 * 如果加载框(LoadingDialog)处于显示状态，点击手机返回键后，直接消失
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back press, so the activity stays open while only the
		// loading dialog closes.
		if (keyCode == KeyEvent.KEYCODE_BACK && LoadingDialog.isShowing()) {
			LoadingDialog.dismiss();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// The page name is the runtime subclass's simple name, so each screen is counted
		// separately.
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Reverses onCreate: EventBus, the logout receiver and the ActivityManager entry are all
		// released here.
		MobclickAgent.onKillProcess(BaseActivity_Pusher.this);
		EventBus.getDefault().unregister(this);
		unregisterReceiver(logOutReceiver);
		ActivityManager.getInstance().removeActivity(this);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The toolbar lookup must follow inflation, or findView would return null. Only this
		// layout-id overload wires the toolbar.
		super.setContentView(layoutResID);
		initCustomNavBar();
	}

	/**
	 * 强制用户登出处理
	 * 
	 * @param message
	 *            提示信息
	 */
	public void logoutUser(String message) {
		// Only a message equal to string_operation forces logout and opens the login screen; any
		// other text is just toasted.
		if (message.equals(getString(R.string.string_operation))) {
			MyApplication.getInstence().stopAllService();
			MyApplication.getInstence().LogOut_Pusher();
			Intent intent = new Intent(this, Activity_Login.class);
			intent.putExtra("type", "pusher");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} else {
			MToast.showToast(message);
		}
	}

	protected void showToast(int resId) {
		MToast.showToast(resId);
	}

	protected void showToast(String message) {
		MToast.showToast(message);
	}

	// 自定义Toobal相关方法
	private View mToolBar;

	private TextView mTitleTv;

	private ImageView mBackIv;

	/**
	 * If the layout has no mToolbar view, mBackIv and mTitleTv stay null, and the title and back
	 * setters silently do nothing.
	 */
	private void initCustomNavBar() {
		mToolBar = findView(R.id.mToolbar);
		if (mToolBar != null) {
			mBackIv = findView(mToolBar, R.id.btn_back);
			mTitleTv = findView(mToolBar, R.id.tv_title);
			mBackIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	protected void closeActivity() {
		BaseActivity_Pusher.this.finish();
	}

	/**
	 * 辅助方法结合泛型简化findViewById操作
	 * 
	 * @param id
	 *            控件id
	 * @return 内部已转换好泛型对象
	 */
	public <T> T findView(View view, int id) {
		// The cast is unchecked, so a wrong T surfaces as a ClassCastException at the caller's
		// assignment.
		return (T) view.findViewById(id);
	}

	public <T> T findView(int id) {
		return (T) super.findViewById(id);
	}

	/**
	 * 显示一个提示对话框
	 * 
	 * @param message
	 */
	public void showMessageDialog(int message) {
		showMessageDialog(getString(message));
	}

	// 请求时状态显示框
	protected void showMessageDialog(String message) {
		// Each call builds a new dialog and overwrites the field. closeMessageDialog then reaches
		// only the most recent one.
		progressDialog = new MProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setTimeout(10);
		progressDialog.setWindowSize(Global.getInstance().getScreenWidth(),
				Global.getInstance().getScreenHeight());
		progressDialog.setOnProgressDialogTimeOutListener(timeOutListener);
		progressDialog.show();
	}

	/**
	 * 关闭对话框
	 */
	public void closeMessageDialog() {
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 为指定组件设置通用点击事件监听器
	 * 
	 * @param listener
	 *            监听器对象
	 * @param params
	 *            任意数目组件
	 */
	protected void setClick(View.OnClickListener listener, View... params) {
		// Every view passed must be non-null, or setOnClickListener throws.
		for (View view : params) {
			view.setOnClickListener(listener);
		}
	}

	protected final void setToolBarTitle(String title) {
		if (null != mTitleTv) {
			mTitleTv.setText(title);
		}
	}

	public final void setToolBarTitle(int strId) {
		if (null != mTitleTv) {
			mTitleTv.setText(MyApplication.getInstence().getString(strId));
		}
	}

	public final void setToolBarBackVisibility(int visibility) {
		if (null != mBackIv) {
			mBackIv.setVisibility(visibility);
		}
	}

	protected void setFilter() {
		IntentFilter filter = new IntentFilter();
		// This action string must match what senders broadcast for a forced logout to reach
		// logOutReceiver.
		filter.addAction("com.lantera.pusher.broadCastReceiverLogOut");
		registerReceiver(logOutReceiver, filter);
	}
}
