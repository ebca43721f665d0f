/*
 * Builds WidgetInfo descriptors for the different message kinds so they can be reported in one
 * shape. The MsgBean overload maps the ball's type string to a widget type. The mission and
 * lottery overloads fix the type to PRAISE and LOTTERY. The String overload sets only the ad id.
 */
package cn.com.dalsano.zalrivik.norvarex.util;

import cn.com.dalsano.zalrivik.norvarex.domain.AdsOrBallBean;
import cn.com.dalsano.zalrivik.norvarex.domain.LotteryBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MissionBean;
import cn.com.dalsano.zalrivik.norvarex.domain.MsgBean;
import cn.com.norvarex.common.bean.WidgetInfo;

public class WidgetInfoFactory {
    public static WidgetInfo createWidgetInfo(MsgBean msgBean) {
        WidgetInfo.WidgetType widgetType = null;
        AdsOrBallBean ball = msgBean.getBall();

        // A null type string throws NullPointerException at the switch, and any unlisted string
        // leaves widgetType null. The Ball and Ads variants of a kind share one type; for example,
        // both PicBall and PicAds give PIC.
        switch (ball.getT()) {

            case "PicBall":
                widgetType = WidgetInfo.WidgetType.PIC;
                break;
            case "TextBall":
                widgetType = WidgetInfo.WidgetType.TEXT;
                break;
            case "GoodsBall":
                widgetType = WidgetInfo.WidgetType.GOODS;
                break;
            case "VoteBall":
                widgetType = WidgetInfo.WidgetType.VOTE;
                break;
            case "PicAds":
                widgetType = WidgetInfo.WidgetType.PIC;
                break;
            case "TextAds":
                widgetType = WidgetInfo.WidgetType.TEXT;
                break;
            case "VideoAds":
                widgetType = WidgetInfo.WidgetType.VIDEOCLIP;
                break;
            case "HongBaoAds":
                widgetType = WidgetInfo.WidgetType.GIFT;
                break;
            case "VoteAds":
                widgetType = WidgetInfo.WidgetType.VOTE;
                break;
            case "NewsAds":
                widgetType = WidgetInfo.WidgetType.NEWS;
                break;

        }
        // The ad id comes from the message and the resource id from its ball.
        return new WidgetInfo.Builder()
                .setWidgetType(widgetType)
                .setAdId(msgBean.getId())
                .setResourceId(ball.getId())
                .build();
    }

    public static WidgetInfo createWidgetInfo(MissionBean missionBean) {

        // The ids are taken the other way round here: the resource id is the inner message's id,
        // and the ad id is the mission's own id.
        return new WidgetInfo.Builder()
                .setWidgetType(WidgetInfo.WidgetType.PRAISE)
                .setResourceId(missionBean.getMsg().getId())
                .setAdId(missionBean.getId())
                .build();
    }

    public static WidgetInfo createWidgetInfo(LotteryBean lotteryBean) {
        // Both ids are the same inner message id.
        return new WidgetInfo.Builder()
                .setAdId(lotteryBean.getMsgBean().getId())
                .setWidgetType(WidgetInfo.WidgetType.LOTTERY)
                .setResourceId(lotteryBean.getMsgBean().getId())
                .build();
    }

    public static WidgetInfo createWidgetInfo(String id) {
        // The widget type and resource id stay unset.
        return new WidgetInfo.Builder().setAdId(id).build();
    }
}
