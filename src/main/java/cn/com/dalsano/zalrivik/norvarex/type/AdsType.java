/*
 * Holds the string tags that name ad creative kinds (picture, video, text, vote, news, wallet) and
 * ball kinds (goods, picture, vote, text). Each value is a literal, case-sensitive token, so
 * changing a value changes what any string comparison against it matches.
 */
package cn.com.dalsano.zalrivik.norvarex.type;

public class AdsType {


    /**
     *  图片创意
     */
    public static final String LIVE_ADS_TYPE_PIC = "PicAds";
    /**
     *  视频创意
     */
    public static final String LIVE_ADS_TYPE_VIDEO = "VideoAds";
    /**
     *  文本创意
     */
    public static final String LIVE_ADS_TYPE_TEXT = "TextAds";

    /**
     *  投票创意
     */
    public static final String LIVE_ADS_TYPE_VOTE = "VoteAds";

    /**
     * 新闻创意
     */
    public static final String LIVE_TYOE_NEWS = "NewsAds";

    /**
     * 购物车,购物袋(单点或者连续性广告)
     */
    public static final String LIVE_TYPE_SHOP = "GoodsBall";

    /**
     * 图片球,单点或者连续性广告
     */
    public static final String LIVE_TYPE_CLOUD = "PicBall";

    /**
     * 投票球(单点或者连续性广告)
     */
    public static final String LIVE_TYPE_VOTE = "VoteBall";

    /**
     * 指令链
     */
    public static final String LIVE_TYPE_CHAIN = "TextBall";

    /**
     * 钱包
     */
    public static final String LIVE_ADS_TYPE_WALLET = "HongBaoAds";
}
