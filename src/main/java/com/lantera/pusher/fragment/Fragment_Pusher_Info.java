/*
 * Shows the logged-in courier's profile and offers three actions: open the help document, go off
 * work, and log out. The profile fields are filled in onActivityCreated from the user held by
 * MyApplication. That user's token is then used by both server requests. Going off work and
 * logging out each ask for confirmation first, then post a request with this fragment as the
 * callback. Because a single onResponse handles both replies, the http_type field records which
 * request was sent last and selects the branch. Work-state changes are passed to other screens as
 * EventBus events: work_on posts "work_on" to "pusherOrderNew", and a successful work-off posts
 * "work_off" to "mainPusherOrder".
 */
package com.lantera.pusher.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantera.pusher.Activity_WebView;
import com.lantera.pusher.MyApplication;
import com.lantera.pusher.R;
import com.lantera.pusher.model.AnyEventType;
import com.lantera.pusher.model.Pusher;
import com.lantera.pusher.receiver.LocationService;
import com.lantera.pusher.util.AppUtils;
import com.lantera.pusher.util.LogUtil;
import com.lantera.pusher.util.MyHttp;
import com.lantera.pusher.util.UrlUtil;
import com.lantera.pusher.view.MAlertDialog;
import com.lantera.pusher.view.MToast;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Pusher_Info extends BaseFragment implements
        View.OnClickListener, MyHttp.MyHttpCallBack {
    /**
     * Cached root view, inflated once and also returned by getCurrentView.
     */
    private View contentView;
    private ImageView img_head;
    private TextView tv_address, tv_name, tv_idcard, tv_phone, tv_person,
            tv_phone2, tv_tranfic, tv_email, tv_work_type, tv_work_off,tv_logout,tv_version_name;
    private MAlertDialog alertDialog;
    private ImageLoader imageLoader;
    /**
     * Set in onActivityCreated; the dialog callbacks read its token and id, so they depend on that
     * method having run.
     */
    private Pusher pusher;
    private View layout_help_document;
    /**
     * Records which request was posted last so that onResponse picks the matching branch. It
     * starts at the work-off value and is overwritten just before each post.
     */
    private int http_type=1;
    private final int http_work_off=1,http_logout=2;

    @Override
    protected View getCurrentView() {
        return contentView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflation, view binding and listener setup run only on the first call; later calls reuse
        // the same view tree.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_pusher_info, null);
            initView(contentView);
            initData();
            initEvent();
        }

        // 缓存的contentView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个contentview已经有parent的错误。
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void initView(View contentView) {
        img_head = findView(contentView, R.id.img_head);
        tv_address = findView(contentView, R.id.tv_address);
        tv_name = findView(contentView, R.id.tv_name);
        tv_idcard = findView(contentView, R.id.tv_idcard);
        tv_phone = findView(contentView, R.id.tv_phone);
        tv_person = findView(contentView, R.id.tv_person);
        tv_phone2 = findView(contentView, R.id.tv_phone2);
        tv_tranfic = findView(contentView, R.id.tv_tranfic);
        tv_email = findView(contentView, R.id.tv_email);
        tv_work_type = findView(contentView, R.id.tv_work_type);
        tv_logout = findView(contentView, R.id.tv_logout);
        tv_version_name = findView(contentView, R.id.tv_version_name);
        tv_work_off = findView(contentView, R.id.tv_work_off);
        layout_help_document = findView(contentView, R.id.layout_help_document);
    }

    private void initData() {
        setToolBarTitle(R.string.string_info_title_balance);
        setToolBarBackVisibility(View.GONE);

    }

    private void initEvent() {
        // The work-off button, the logout text and the help row all go to onClick, which tells
        // them apart by view id.
        setClick(this, tv_work_off,tv_logout,layout_help_document);

    }

    /**
     * Shows the work-off button (once this page has its views) and posts "work_on" to the
     * "pusherOrderNew" subscriber; this fragment never calls it itself.
     */
    public void work_on() {
        if (tv_work_off != null) {
            tv_work_off.setVisibility(View.VISIBLE);
        }
        AnyEventType eventType = new AnyEventType("pusherOrderNew","defaultEvent");
        eventType.setMethod("work_on");
        EventBus.getDefault().post(eventType);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        pusher = MyApplication.getInstence().getUser_pusher();
        imageLoader =MyApplication.getInstence().getmImageLoader();
        // The avatar URL is the image base path from UrlUtil followed by the courier's work photo
        // name.
        imageLoader.displayImage(UrlUtil.getUrl("/images/pusher/")+pusher.getWorkPhoto(), img_head);
        tv_address.setText(pusher.getArea());
        tv_name.setText(pusher.getName());
        tv_idcard.setText(pusher.getIdcard());
        tv_phone.setText(pusher.getPhone());
        tv_person.setText(pusher.getPressing());
        tv_phone2.setText(pusher.getPressing_phone());
        tv_tranfic.setText(pusher.getTrafic());
        tv_email.setText(pusher.getEmail());

        // A work_status of 1 means full time; any other value is shown as part time.
        if(pusher.getWork_status()==1) {
            tv_work_type.setText(getString(R.string.string_full_time));
        }else {
            tv_work_type.setText(getString(R.string.string_part_time_job));
        }
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(getContext());
        // The version line is built by formatting the installed app's version name from AppUtils
        // into a localized string.
        tv_version_name.setText(getString(R.string.string_current_version_name,appInfo.getVersionName()));

        // The work-off button shows only while the courier is at work (status 1); it is hidden
        // again after a successful work-off and shown again by work_on.
        tv_work_off.setVisibility(pusher.getStatus() == 1 ? View.VISIBLE : View.GONE);
    }

    private void closeDialogMessage() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    //下班确认dialog
    private void showWorkDialogMessage() {
        MAlertDialog.Builder builder = new MAlertDialog.Builder(
                getActivity());
        builder.setCanBack(false);
        builder.setMessage(R.string.string_are_you_go_off_work);
        builder.setPositiveButton(R.string.global_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String,String> params = new HashMap<String,String>();
                        params.put("token",pusher.getToken());
                        // A status of "0" asks the server to set the courier off work.
                        params.put("status","0");
                        String url = UrlUtil.getUrl("updateStatus", "/pusherservice/");
                        // Set before posting so that the reply is handled by the work-off branch
                        // in onResponse.
                        http_type=http_work_off;
                        MyHttp http = new MyHttp(getContext());
                        // This progress dialog is closed by closeMessageDialog in either
                        // onResponse or onErrorResponse.
                        showMessageDialog(R.string.string_current_update);
                        http.Http_post(url,params,Fragment_Pusher_Info.this);


                        // The confirmation dialog is dismissed right after posting, without
                        // waiting for the reply.
                        closeDialogMessage();
                    }
                });
        builder.setNegativeButton(R.string.global_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialogMessage();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }

    //退出确认dialog
    private void showExitDialogMessage() {
        MAlertDialog.Builder builder = new MAlertDialog.Builder(
                getActivity());
        builder.setCanBack(false);
        builder.setMessage(R.string.string_are_you_exit_app);
        builder.setPositiveButton(R.string.global_ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String,String> params = new HashMap<String,String>();
                        params.put("token",pusher.getToken());
                        // The logout request sends the courier id as a decimal string along with
                        // the token.
                        params.put("pusherid",String.valueOf(pusher.getId()));
                        showMessageDialog(R.string.string_logout_msg);
                        String url = UrlUtil.getUrl("logout", "/pusherservice/");
                        // Set before posting so that the reply is handled by the logout branch.
                        http_type=http_logout;
                        MyHttp http = new MyHttp(getContext());
                        // Unlike the work-off button, this confirmation dialog stays open until
                        // onResponse closes it through closeDialogMessage.
                        http.Http_post(url,params,Fragment_Pusher_Info.this);
                    }
                });
        builder.setNegativeButton(R.string.global_cancel,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeDialogMessage();
                    }
                });
        alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id across the three views registered in initEvent; any other id is
        // ignored.
        switch (v.getId()){
            case R.id.layout_help_document:
                helpDocument();
                break;
            case R.id.tv_work_off:
                showWorkDialogMessage();
                break;
            case R.id.tv_logout:
                showExitDialogMessage();
                break;
        }
    }

    //使用教程
    private void helpDocument(){
        Intent intent = new Intent(getActivity(),Activity_WebView.class);
        intent.putExtra("title",getString(R.string.string_help_document));
        // The help page URL comes from UrlUtil and is opened in Activity_WebView together with a
        // localized title.
        String url= UrlUtil.getHelpDocument();
        intent.putExtra("url",url);
        startActivity(intent);
    }

    @Override
    public void onResponse(JSONObject response) {
        // Both the confirmation dialog and the progress dialog are closed first, whichever request
        // this reply belongs to.
        closeDialogMessage();
        closeMessageDialog();
        try {
            if(http_type==http_work_off) {
                if (response.getBoolean("status")) {
                    // On success the work-off button is hidden until work_on shows it again, and
                    // "work_off" is posted to the "mainPusherOrder" subscriber.
                    tv_work_off.setVisibility(View.GONE);
                    AnyEventType eventType = new AnyEventType("mainPusherOrder","defaultEvent");
                    eventType.setMethod("work_off");
                    EventBus.getDefault().post(eventType);
                } else {
                    String message = response.getString("message");
                    // On failure, the server message is passed to logoutUser instead of only being
                    // shown as a toast.
                    logoutUser(message);
                }
            }else if(http_type==http_logout){
                if (response.getBoolean("status")) {
                    // The app's user is cleared, then LocationService is stopped, then the
                    // activity is finished. The stop has to come before finish because it uses
                    // getActivity().
                    MyApplication.getInstence().LogOut_Pusher();
                    // 停止位置服务
                    Intent locationIntent = new Intent(getActivity(),
                            LocationService.class);
                    getActivity().stopService(locationIntent);
                    getActivity().finish();
                } else {
                    // A failed logout is handled the same way as a failed work-off: the server
                    // message goes to logoutUser.
                    String message = response.getString("message");
                    logoutUser(message);
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only printed; both dialogs were already closed above.
            e.printStackTrace();
        }
    }

    @Override
    public void onErrorResponse(JSONObject error) {
        // Only the progress dialog is closed here; a generic toast is shown and the error body, or
        // an empty string when it is null, is logged.
        closeMessageDialog();
        MToast.showToast(R.string.string_network_error);
        LogUtil.e(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>网络请求失败:"+(error!=null?error.toString():""));
    }
}
