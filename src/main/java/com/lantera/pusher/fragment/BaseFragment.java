/*
 * Base class for the app's fragments. Each instance is registered with EventBus for its whole
 * lifetime, and toolbar, dialog and logout calls are relayed to the hosting BaseActivity_Pusher. A
 * Bundle is kept across view destruction: onDestroyView saves into it, and the next
 * onActivityCreated restores from it. Only a fragment whose view was never destroyed gets
 * onFirstTimeLaunched.
 */
package com.lantera.pusher.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lantera.pusher.BaseActivity_Pusher;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.SystemLog;
import com.lantera.pusher.mvp.presenter.LogPresenter;

import de.greenrobot.event.EventBus;

/**
 * Fragment基类：事件总线、所在页面的标题栏、进度框与强制登出、日志上传，
 * 以及视图销毁后仍保留的状态(onSaveState / onRestoreState，第一次显示时为onFirstTimeLaunched)
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Stays null until the first view teardown.
     */
    private Bundle savedState;

    protected abstract View getCurrentView();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, not in the view callbacks, so events still reach
        // the fragment while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedState != null) {
            onRestoreState(savedState);
        } else {
            onFirstTimeLaunched();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        savedState = new Bundle();
        onSaveState(savedState);
    }

    /** 第一次创建时调用 */
    public void onFirstTimeLaunched() {
    }

    /** 视图销毁前保存状态 */
    protected void onSaveState(Bundle outState) {
    }

    /** 视图重建后恢复onSaveState保存的状态 */
    protected void onRestoreState(Bundle savedInstanceState) {
    }

    /** 事件全部分发给子类，子类如果有需求就重写该方法 */
    public void onEventMainThread(AnyEventType event) {
    }

    /**
     * The cast is unchecked: the caller's expected type must match the view, or a
     * ClassCastException surfaces at the assignment.
     */
    @SuppressWarnings("unchecked")
    public <T> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    protected void setClick(View.OnClickListener listener, View... views) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /** 所在的页面；Fragment已离开页面时为null */
    private BaseActivity_Pusher host() {
        // The cast assumes every host extends BaseActivity_Pusher.
        return (BaseActivity_Pusher) getActivity();
    }

    /**
     * Unlike closeMessageDialog and logoutUser, the title, back-button and dialog-show relays do
     * no null check, so they must run while the fragment is attached.
     */
    protected final void setToolBarTitle(int strId) {
        host().setToolBarTitle(strId);
    }

    protected final void setToolBarBackVisibility(int visibility) {
        host().setToolBarBackVisibility(visibility);
    }

    protected void showMessageDialog(int message) {
        host().showMessageDialog(message);
    }

    protected void closeMessageDialog() {
        if (host() != null) {
            host().closeMessageDialog();
        }
    }

    /** 同所在页面的logoutUser：登录失效时注销并回到登录页，其他信息只提示 */
    protected void logoutUser(String message) {
        if (host() != null) {
            host().logoutUser(message);
        }
    }

    /**
     * 上传系统日志，日志为空时不上传
     */
    protected void uploadSystemLog(SystemLog systemLog) {
        // Both log parts must be present; if either is missing, the upload is skipped.
        if (systemLog != null && systemLog.getjPushLog() != null && systemLog.getBusinessLog() != null) {
            new LogPresenter(MyApplication.getInstence()).sendSystemLog(systemLog.getBusinessLog().toString(),
                    systemLog.getjPushLog().toString());
        }
    }
}
