/*
 * Holds the SDK's endpoint addresses as compile-time string constants built from one base address.
 * Every HTTP endpoint is DOMIN_WITH_VERSION plus a path, grouped under areas such as device, init,
 * popup, util, payment, user, verify, report and h5. BG_URL_SOCKET alone is a WebSocket address
 * written out in full. Callers such as BGHttp.post take these strings as the request URL, so the
 * path must match the server route exactly.
 */
package com.bg.sdk.common.http;

/**
 * 接口地址
 */
public class BGUrl {

    /**
     * Changing this base moves every HTTP endpoint at once, since each one is built from
     * DOMIN_WITH_VERSION, which is built from this value. BG_URL_SOCKET does not use it and must
     * be changed separately.
     */
    public static final String DOMIN = "https://sdk.platform.example";

    //版本v2
    public static final String DOMIN_WITH_VERSION = DOMIN + "/v2";

    //SDK启动接口
    public static final String BG_URL_START = DOMIN_WITH_VERSION + "/device/start";

    //SDK初始化接口
    public static final String BG_URL_INIT = DOMIN_WITH_VERSION + "/init/init";

    //获取强制更新信息接口
    public static final String BG_URL_FORCE_UPDATE = DOMIN_WITH_VERSION + "/popup/forceUpgrade";

    //获取热修信息接口
    public static final String BG_URL_HOT_FIX = DOMIN_WITH_VERSION + "/util/hotUpdate";

    //发起支付请求
    public static final String BG_URL_PAY_ORDER = DOMIN_WITH_VERSION + "/payment/createOrder";

    //重新请求订单状态
    public static final String BG_URL_ORDER_STATUS = DOMIN_WITH_VERSION + "/payment/checkOrderStatus";

    /**
     * Sits under the same payment path as order creation and status checks. Like its neighbours it
     * is a plain path appended to the versioned base, so a changed server route needs only this
     * string edited.
     */
    public static final String BG_URL_PAY_SWH = DOMIN_WITH_VERSION + "/payment/swh";

    //手机号登录/注册
    public static final String BG_URL_PHONE_LOGIN = DOMIN_WITH_VERSION + "/user/phone";

    //注销
    public static final String BG_URL_LOGIN_OUT = DOMIN_WITH_VERSION + "/user/loginOut";

    //发送短信
    public static final String BG_URL_SEND_CODE = DOMIN_WITH_VERSION + "/verify/send";

    //日志上报配置
    public static final String BG_URL_REPORT_CONFIG = DOMIN_WITH_VERSION + "/report/config";

    //活动渠道日志上报
    public static final String BG_URL_REPORT_CH = DOMIN_WITH_VERSION + "/report/channelLog";

    //活动行为日志上报
    public static final String BG_URL_REPORT_ACTION = DOMIN_WITH_VERSION + "/report/actionLog";

    //角色创建日志上报
    public static final String BG_URL_ROLE_CREATE = DOMIN_WITH_VERSION + "/report/roleCreate";

    //角色升级日志上报
    public static final String BG_URL_ROLE_UPGRADE = DOMIN_WITH_VERSION + "/report/roleUpgrade";

    //角色在线时间日志上报
    public static final String BG_URL_ROLE_ONLINE_TIME = DOMIN_WITH_VERSION + "/report/roleOnlineTime";

    //用户登录接口
    public static final String BG_URL_LOGIN = DOMIN_WITH_VERSION + "/user/login";

    //防沉迷检查接口
    public static final String BG_URL_CHECK_AI = DOMIN_WITH_VERSION + "/user/checkAntiIndulgence";

    //快速开户
    public static final String BG_URL_FAST_ACCOUNT = DOMIN_WITH_VERSION + "/user/fastAccount";

    //修改密码
    public static final String BG_URL_SMS_ALTER_PASSWORD = DOMIN_WITH_VERSION  + "/user/modify";

    //用户反馈接口
    public static final String BG_URL_USER_FEEDBACK = DOMIN_WITH_VERSION  + "/report/userFeedback";

    //自定义Socket
    public static final String BG_URL_SOCKET = "ws://ws.platform.example";

    //日志上报接口
    public static final String BG_URL_LOG = DOMIN_WITH_VERSION  + "/report/log";

    //角色进入游戏日志
    public static final String BG_URL_ENTER_GAME = DOMIN_WITH_VERSION  + "/report/roleEnterGame";

    //查询用户信息
    public static final String BG_URL_QUERY_USER_INFO = DOMIN_WITH_VERSION  + "/user/getInfo";

    //用户协议
    public static final String BG_URL_USER_AGREEMENT = DOMIN_WITH_VERSION  + "/h5/protocol";
}
