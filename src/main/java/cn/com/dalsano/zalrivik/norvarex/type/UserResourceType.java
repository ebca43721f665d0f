/*
 * String tags for the kinds of user resource: mission, inventory, case, case vote, tag, tag vote
 * and lottery.
 */
package cn.com.dalsano.zalrivik.norvarex.type;

/**
 * Each value is a lowercase literal; the two vote tags extend their base tag with a "_vote"
 * suffix, so "plat_tag" pairs with "plat_tag_vote" and "tag" pairs with "tag_vote".
 */
public class UserResourceType {
    /**
     * 任务(问答)
     */
    public static final String USER_TYPE_MISSION = "mission";
    /**
     * 积分
     */
    public static final String USER_TYPE_INVENTORY = "inventory";
    /**
     * 案例
     */
    public static final String USER_TYPE_PLAT_TAG = "plat_tag";
    /**
     * 案例投票
     */
    public static final String USER_TYPE_P2P_VOTE = "plat_tag_vote";
    /**
     * 标签
     */
    public static final String USER_TYPE_TAG = "tag";
    /**
     * 标签投票
     */
    public static final String USER_TYPE_TAG_VOTE = "tag_vote";
    /**
     * 抽奖
     */
    public static final String USER_TYPE_LOTTERY = "lottery";
}
