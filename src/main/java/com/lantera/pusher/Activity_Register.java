/*
 * Reuses the forgot-password flow for sign-up. The constructor points the send-code endpoint, the
 * submit endpoint and the password field name at registration, and onCreate relabels the title and
 * the button.
 */
package com.lantera.pusher;

import android.os.Bundle;
import android.widget.Button;

import com.lantera.pusher.util.UrlUtil;

/**
 * 手机注册：与忘记密码相同的手机号、验证码、密码检查，提交 sendCode / register，成功后回到登录页
 */
public class Activity_Register extends Activity_ForgetPssword {

    public Activity_Register() {
        sendCodeKey = UrlUtil.sendCodeUrl;
        submitKey = UrlUtil.registerUrl;
        pwdKey = "pwd";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolBarTitle(getString(R.string.string_register));
        ((Button) findView(R.id.next)).setText(R.string.string_register);
    }
}
