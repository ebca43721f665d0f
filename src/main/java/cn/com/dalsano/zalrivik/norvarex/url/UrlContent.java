/*
 * Collects the endpoint pieces, request field names, MQTT topic prefixes and assorted numeric
 * settings the network and UI code share. Full endpoints are built by concatenating onto LIVE_HOST
 * (HOST plus "/api/v1/"); several values are only relative fragments or end in "/" and need an id
 * or value appended by the caller. Every field is a static final constant built from literals, so
 * Java inlines it into the classes that use it, and after a change those classes must be
 * recompiled.
 */
package cn.com.dalsano.zalrivik.norvarex.url;

/**
 * des:url
 */
public class UrlContent {

    //url
    private static final String ANCHOR_HOST = "http://live.service.example";
    /**
     * Every LIVE_ endpoint built on LIVE_HOST derives from this base.
     */
    public static final String HOST = "http://api.service.example";

    /**
     * Ends in "/", so callers append a path segment after it.
     */
    public static final String LIVE_HOST_TOKEN = ANCHOR_HOST + "/api/users/";
    //请求网络异常最大次数
    public static final int NET_COUNT = 3;
    /**
     * 0x65 is 101 in decimal.
     */
    public static final int MESSAGE_NET_ERROR_USER_LOGIN = 0x65;
    /**
     * 请求屏蔽
     */
    public static final int NET_ADS_WEDGE = 500;

    //头部
    public static final String LIVE_HOST = HOST + "/api/v1/";
    //用户登录
    public static final String LIVE_USER_LOGIN = LIVE_HOST + "getUser";
    //抽奖平台
    public static final String LIVE_GET_LOTTERY_FIELD = "lottery/platform";
    //所有广告
    public static final String LIVE_ADS = LIVE_HOST + "adsTags";
    //优惠券+验证码
    public static final String LIVE_COUPON_PINCODE = LIVE_HOST + "ads/";
    /**
     * Relative fragments with no host: LOTTERY is followed by a user id, then LOTTEYR_PLATFORM_ID
     * and a platform id, giving "lottery/platform?platformUserId=<user>&platformId=<platform>".
     */
    public static final String JOINT_PINCODE = "/promo_code";
    public static final String LOTTERY = "lottery/platform?platformUserId=";
    public static final String LOTTEYR_PLATFORM_ID = "&platformId=";
    //案例
    public static final String PLAT_TAG = "plat_tags/";
    // 仓库
    public static final String LIVE_INVENTORY = LIVE_HOST + "inventory";
    /**
     * The tag and adsTags endpoints come in pairs: a "p2p" endpoint and a "/"-terminated prefix
     * that takes an id.
     */
    public static final String LIVE_TAGS = LIVE_HOST + "tags";
    public static final String LIVE_VOTE_REGISTERED = LIVE_HOST + "tags/p2p";
    /**
     * PandaVoteUtil appends voteId and "/vote" here, so id "abc" yields LIVE_HOST +
     * "tags/abc/vote".
     */
    public static final String LIVE_VOTE_OPTION = LIVE_HOST + "tags/";
    public static final String LIVE_ADS_VOTE_REGISTERED = LIVE_HOST + "adsTags/p2p";
    public static final String LIVE_ADS_VOTE_OPTION = LIVE_HOST + "adsTags/";
    //点赞
    public static final String LIVE_GET_PRAISE = "adsTags/";
    /**
     * Paired with LIVE_GET_PRAISE around an id, as "adsTags/" + id + "/praise", a relative path
     * with no host.
     */
    public static final String PRAISE = "/praise";
    //Q选项显示类型[0：百分比，1：分式]
    public static final int QOPTIONS_TYPE_PERCENT = 0x00;
    //版本号
    public static final String SDK_VERSION = Release.SDK_VERSION;
    public static final String SERVICE_VERSION = "0.0.2";
    //素材地址
    public static final String DEFAULT_PIC_URL = "http://cdn.service.example/images/android/";

    //参数

    public static final String LIVE_HTTP_FIELD_MISSION = "mission";
    /**
     * Request parameter names; "ps" and "pn" sit next to each other and are sent as keys, so their
     * spelling must match what the server reads.
     */
    public static final String LIVE_HTTP_FIELD_TYPE = "type";
    public static final String LIVE_HTTP_FIELD_TOKEN = "token";
    public static final String LIVE_HTTP_FIELD_PS = "ps";
    public static final String LIVE_HTTP_FIELD_PN = "pn";
    public static final String LIVE_HTTP_FIELD_ALL = "all";
    public static final String LIVE_HTTP_FIELD_SECRET = "secret";
    //MQTT
    public static final String MQTT_TOPIC = "videojj/actilive/";
    public static final String MQTT_P2P_TOPIC = "videojj/actilive/p2p/";

    public static final String JOINT_USER_ID = "userId";
    public static final String JOINT_PLAT_FORM_ID = "platformId";
    public static final String JOINT_PLAT_FORM_USER_ID = "platformUserId";
    public static final String JOINT_PLAT_CDN = "cdn";
    public static final String JOINT_PLAT_T = "t";
    public static final String JOINT_PLAT_Q = "q";
    /**
     * 投票人数
     */
    public static final String JOINT_VOTE = "vote";

    public static final String JOINT_VOTE_CUSTOMER = "customerId";

    /**
     * Used by AnimUtils as an animation duration in milliseconds.
     */
    public static final int ANIM_TIME_500 = 500;

    /**
     * String codes for the statistics type: "0" for a ball and "1" for an ad.
     */
    public static final String LIVE_STAT_TYPE_BALL = "0";
    public static final String LIVE_STAT_TYPE_ADS = "1";
    public static final String LIVE_STAT_LINKID = "ffffffffffffffffffffffff";

    //app
    public static final String JOINT_PLAT_ANDROID = "android";
    /**
     * Vote body keys; PandaVoteUtil puts the chosen option index under the first key and "1" under
     * the second.
     */
    public static final String BODY_VOTE_OPTION_INDEX = "optionIdx";
    public static final String BODY_VOTE_MULTIPLE = "multiple";
}
