/*
 * Holds only string and int constants: mostly short key and tag strings, plus separators, charset
 * names, file-name parts and a few int type codes. All are compile-time constants, which Java
 * copies into every class that uses them, so after changing a value every user must be recompiled.
 * Several keys differ only in case or underscores (businessid and businessId, orderDispatch and
 * order_dispatch), and string keys match exactly, so the right constant must be picked.
 */
package com.lantera.pusher.util;

public class PublicConstant {
	public static final String android = "Android";
	public static final String UNKNOW = "unknow";
	/**
	 * The four-letter text "null", not Java null; StringUtil compares JSON field text against it.
	 */
	public static final String NULL = "null";
	public static final String platform = "platform";
	public static final String UMENG_CHANNEL = "UMENG_CHANNEL";

	public static final String status = "status";
	public static final String message = "message";
	public static final String type = "type";
	public static final String total_coast = "total_coast";
	public static final String orderid = "orderid";
	/**
	 * latitude and longitude are the keys StringUtil.formatJsonToMap reads and also the keys of
	 * the map it returns.
	 */
	public static final String latitude = "latitude";
	public static final String longitude = "longitude";

	public static final String orderDispatch = "orderDispatch";
	public static final String username = "username";
	public static final String userphone = "userphone";
	public static final String password = "password";
	public static final String token = "token";
	public static final String avatar = "avatar";
	/**
	 * A full file name with extension, unlike the bare keys around it.
	 */
	public static final String headtemp = "headtemp.jpg";
	public static final String code = "code";
	public static final String responseCode = "responseCode";
	public static final String data = "data";
	public static final String title = "title";
	public static final String isdelete = "isdelete";
	public static final String pageNo = "pageNo";
	public static final String pageSize = "pageSize";
	public static final String old = "old";
	public static final String newpwd = "newpwd";
	public static final String lat = "lat";
	/**
	 * A field cannot be named long, a Java keyword; lat and this key are the pair
	 * formatLatAndLongJsonToMap reads, distinct from latitude and longitude.
	 */
	public static final String longs = "long";
	public static final String location = "location";
	public static final String date = "date";
	public static final String month = "month";
	public static final String address = "address";
	/**
	 * Has a slash on both sides so it fits between a base directory and a file name: "/sdcard" +
	 * imageCache + "a.jpg" gives "/sdcard/imageloader/Cache/a.jpg".
	 */
	public static final String imageCache = "/imageloader/Cache/";
	public static final String file = "file://";

	/**
	 * Same value as printDevice further down, so both constants name one key.
	 */
	public static final String printdevice = "printdevice";
	public static final String property = "property";
	public static final String id = "id";
	public static final String position = "position";
	public static final String payMoney = "PayMoney";

	public static final String day = "day";
	public static final String monthUp = "monthUp";
	public static final String refreshLogo = "refreshLogo";


	public static final String latlong = "latlong";

	/**
	 * Work states are held as the strings "1" and "0", so compare them with equals, not as
	 * numbers.
	 */
	public static final String goToWork = "1";
	public static final String goOffWork = "0";
	public static final String grabOrderOk = "GrabOrderOk";
	public static final String orderContent = "Ordercontent";
	public static final String order = "order";


	/**
	 * Stored as one-character strings rather than char values.
	 */
	public static final String sign = "=";
	public static final String question = "?";

	public static final String index = "index";
	public static final String orderdeal = "orderdeal";
	public static final String orderNew = "orderNew";
	/**
	 * Eight keys in all: a start and an end hour and minute for each of the am and pm periods.
	 */
	public static final String hour_start_am = "hour_start_am";
	public static final String minute_start_am = "minute_start_am";
	public static final String hour_end_am = "hour_end_am";
	public static final String minute_end_am = "minute_end_am";
	public static final String hour_start_pm = "hour_start_pm";
	public static final String minute_start_pm = "minute_start_pm";
	public static final String hour_end_pm = "hour_end_pm";
	public static final String minute_end_pm = "minute_end_pm";
	public static final String weight_id = "weight_id";
	
	public static final String startManager = "startManager";

	/**
	 * 地图附加键值
	 */
	public static final String currentLocation = "current_location";
	/**
	 * These four values are capitalised, unlike most keys here, and must be used with that exact
	 * case.
	 */
	public static final String startAddress = "StartAddress";
	public static final String startLocation = "StartLocation";
	public static final String endAddress = "EndAddress";
	public static final String endLocation = "EndLocation";
	public static final String orderfragment = "orderfragment";
	public static final String fragmentPusherOrder = "fragmentPusherOrder";
    public static final String fragmentBusinessProduct = "fragmentBusinessProduct";
	public static final String fragmentPusherOrderFaile = "fragmentPusherOrderFaile";


	public static final String user_business = "user_business";
	public static final String refresh = "refresh";
	public static final String goodsYf = "GoodsYf";

	public static final String pageNum = "pageNum";
	public static final String totalCount = "totalCount";

	public static final String order_pusher = "order_pusher";

	public static final String orderStatus_Get = "OrderStatus_Get";
	public static final String units = "Units";
	/**
	 * Has the dotted form of an Android package name, the form StringUtil.isAvilible compares with
	 * installed packages.
	 */
	public static final String baiduMap = "com.baidu.BaiduMap";
	public static final String bzf = "BZF";

	public static final String work_off = "work_off";
	public static final String work_on = "work_on";
	public static final String  mainBusiness="mainBusiness";
	public static final String mainPusherOrder = "mainPusherOrder";
	/**
	 * Standard charset names, accepted by Charset.forName and String.getBytes.
	 */
	public static final String gbk = "GBK";
	public static final String iso_8859_1 = "ISO-8859-1";
	public static final String utf8 = "UTF-8";
	public static final String play="play";
	public static final String backstageRun = "BackstageRun";
    public static final String orderfragmentNew="orderfragmentNew";

	/**
	 * Qualified with the app's package name, as are broadCastReceiverLogOut and
	 * KillServiceReceiver further down.
	 */
	public static  final String broadCastReceiverMusic = "com.lantera.pusher.broadCastReceiverMusic";
	public static  final String systemLog = "systemLog";

    /**
     * Int codes; TYPE_NORMAL and TYPE_PUSH below are aliases that share the values of TYPE_2 and
     * TYPE_3.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    
    public static final int TYPE_NORMAL = TYPE_2;
    public static final int TYPE_PUSH = TYPE_3;
    public static final int TYPE_HANDLER = 4;
    public static final int TYPE_DINGZHI = 5;
    /**
     * TYPE_MAX_COUNT is 4, one more than TYPE_3 and the same value as TYPE_HANDLER, so TYPE_0
     * through TYPE_3 are the four codes below it.
     */
    public static final int TYPE_MAX_COUNT = 4;
    

    public static final String phone = "phone";
    public static final String name = "name";
    public static final String typeid = "typeid";
    public static final String updateTypeName = "updateTypeName";
    public static final String  failOrder = "failOrder";
    public static final String  addFaileData = "addFaileData";
    public static final String  order_dispatch = "order_dispatch";
    public static final String  dispatch = "dispatch";
    public static final String  defaultEvent = "defaultEvent";
    public static final String  addEvent = "addEvent";
    public static final String  deleteEvent = "deleteEvent";
    public static final String  updateEvent = "updateEvent";
    public static final String  pusherLogout = "pusher_logout";
    public static final String  INTERVAL = "-";
    public static final String  good = "good";
    public static final String  jpg = "jpg";
    /**
     * png_ and jpg_ include the leading dot while png and jpg do not: "photo" + png_ gives
     * "photo.png".
     */
    public static final String  png_ = ".png";
    public static final String  jpg_ = ".jpg";
    public static final String  png = "png";
    public static final String  images = "images";
    public static final String  goodid = "goodid";
    public static final String  ping = "ping";
    public static final String  pusher = "pusher";
    public static final String  SPOT = ":";
    public static final String  fullMinus = "full_minus";
    public static final String  full = "full";
    public static final String  minus = "minus";

    public static final String  start = "start";
    public static final String  end = "end";
    public static final String  order_change_pusher = "order_change_pusher";
    public static final String   startAddType= "startAddType";
    public static final String   autoPrint= "autoPrint";

    public static final String  history_data = "history_data";
    public static final String  url= "url";
    public static final String  product= "product";
    public static final String  productManager= "productManager";
    public static final String  price= "price";
    public static final String  select= "select";
    public static final String  userPusher= "user_pusher";

    public static final String  orderList= "orderList";

    public static final String  skipEvent= "skipEvent";

    public static final String  totalCoast= "totalCoast";

    public static final String  printDevice= "printdevice";
    /**
     * A non-ASCII currency sign, so the source must be compiled as UTF-8 for this value to come
     * out right.
     */
    public static final String  rmb= "￥";
    /**
     * Differs from businessId further down only in case, and JSON and map keys are case-sensitive.
     */
    public static final String  businessid= "businessid";
    public static final String  initList= "initList";

    public static final String  updateOrder= "updateOrder";
    public static final String   requestOrder= "requestOrder";
    public static final String  resetView= "resetView";

    /**
     * The value is all lower case, "shopid"; parseFullMinus and parseMinus read each JSON entry by
     * this key.
     */
    public static final String  shopId= "shopid";

    public static final String  pushTag = "pushTag";
    public static final String  getPushOrder = "getPushOrder";

    public static final String  pwd = "pwd";
    public static final String  updateUser = "updateUser";
    public static final String  pusherid = "pusherid";

    public static final String  notificationData = "notificationData";

    public static final String  notificationSkip = "notificationSkip";
    public static final String  notice = "notice";

    public static final String  className = "class_name";


    public static final String  msg = "msg";
    public static final String  classid = "classid";
    public static final String  orderChangePusher = "orderChangePusher";

    public static final String  areaid = "areaid";

    /**
     * Matching code sees the value "updateAddressSuccess", which is spelled differently from the
     * field name.
     */
    public static final String  updateAddressSuccres = "updateAddressSuccess";
    public static final String  addressSuccess = "addressSuccess";

    public static final String  ______= "-----";
    public static final String  broadCastReceiverLogOut = "com.lantera.pusher.broadCastReceiverLogOut";

    public static final String month_data = "month_data";
    
    
    public static final String online = "online";
    /**
     * String.split treats its argument as a regex, where "|" alone matches the empty string and
     * splits between every character, so pass it through Pattern.quote there.
     */
    public static final String and = "|";

    public static final String tags = "tags";
    
    
    public static final String  businessId= "businessId";
    public static final String  productAttr= "productAttr";
    
	public static final String  businessBalanceMonth= "businessBalanceMonth";
	public static final String  businessBalanceHistory= "businessBalanceHistory";

    public static final String  KillServiceReceiver= "com.lantera.pusher.KillServiceReceiver";
    public static final String  addNewOrderByPushId= "addNewOrderByPushId";
    public static final String  pusherOrder= "pusherOrder";

    public static final String  addNewOrder= "addNewOrder";
    public static final String  finishOrder= "finishOrder";
    public static final String  pusherOrderNew= "pusherOrderNew";

    public static final String  setSuccessTag= "setSuccessTag";




    /**
     * A private constructor keeps other classes from creating instances.
     */
    private PublicConstant(){
		super();
	}
}
