package com.lantera.pusher.util;

/**
 * Description: url list
 */

public class UrlUtil {

    /** 服务器地址：主机[:HTTP端口]，系统属性 pusher.server 可指向别的服务器 */
    private static final String server = System.getProperty("pusher.server", "203.0.113.10");

    /**
     * The socket port is read from the system property pusher.socket.port, falling back to 8014
     * when the property is unset or not an integer.
     */
    public static final int Socket_Port = Integer.getInteger("pusher.socket.port", 8014);  //长连接端口号
    /**
     * The field server must stay declared above host and ip. These static fields are initialised
     * in textual order, so moving server below them would leave them built from null.
     */
    private static final String host = "http://" + server;

    /**
     * The host part is kept without any port, so "host:8080" becomes "host".
     */
    public static final String ip = server.split(":")[0];


    public static final String Service_Shop = "/shopservice/";

    public static final String Service_Pusher = "/pusherservice/";
    public static final String Business_Logo = "/images/business/logo/";
    public static final String Business_pusher = "/images/pusher/";
    public static final String Business_product = "/images/business/products/";
    public static final String Business_about = "/shopservice/about.html";

    /**
     * The key is appended after the path, so the service path argument must already end with a
     * slash.
     */
    public static String getUrl(String key, String url) {
        return host + url + key;
    }

    public static String getAgreementUrl() {
        return host + "/html/agreement_pusher.html";
    }

    public static String getUrl(String url) {
        return host + url;
    }

    public static String getHelpDocument() {
        return host + "/question.html";
    }

    //ping
    public final static String pingUrl = "ping";

    //忘记密码 获取验证码
    public final static String sendCodeForget = "sendCode_forget";

    //忘记密码 提交设置
    public final static String setPWDForgetUrl = "setPWD_forget";


    // 手机注册
    public final static String registerUrl = "register";

    //重設密碼 獲取短信驗證碼
    public final static String sendCodeUrl = "sendCode";

    //登陸
    public final static String loginUrl = "login";

    //登出
    public final static String logoutUrl = "logout";

    //推单员 获取、更新个人资料
    public final static String getInfoUrl = "getInfo";

    //获取 系统新订单
    public final static String getOrder_newUrl = "getOrder_new";

    //推单员 获取 已抢的订单列表
    public final static String getOrder_GrabOK = "getOrder_GrabOK";

    //抢单
    public final static String grabOrderUrl = "GrabOrder";

    //修改 用户激活状态
    public final static String updateStatusUrl = "updateStatus";

    //更新 经纬度
    public final static String updateLocationUrl = "updateLocation";

    //修改 订单状态
    public final static String orderStatusGetUrl = "OrderStatus_Get";

    public final static String getOrderByidUrl = "getOrderByid";

    //修改 订单状态
    public final static String finishOrderUrl = "finishOrder";

    //进入工作状态按钮
    public final static String work_on = "work_on";

    // 获取 推单员工资
    public final static String getpercentUrl = "getpercent";

    //推单员提交app错误日志
    public static final String submitAppSystemLog = "submitAppSystemLog";

    //推单员 获取 历史订单
    public final static String getOrderOfHistory = "getOrderOfHistory";

    //件已送建失败列表
    public final static String getFailOrderListUrl = "getFailOrderList";

    //订单延迟送达
    public final static String failOrderUrl = "failOrder";


}
