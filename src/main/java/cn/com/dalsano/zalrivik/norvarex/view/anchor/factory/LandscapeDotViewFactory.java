/*
 * Picks the landscape dot view for the bound anchor type, handing vote and shop anchors to
 * sub-factories that choose by style.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotAdsPicView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTextChainView;

public class LandscapeDotViewFactory extends DotViewFactory {

    public LandscapeDotViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        DotBaseView anchorView = null;
        // Switching on a null type throws NullPointerException, so bindData must come first. An
        // unlisted type leaves the result null. For example, "_shop_" with style 2 goes through
        // GoodFactory and yields a DotNoPicGood.
        switch (type) {
            //投票类型
            case "_vote_":
                LandscapeVoteViewFactory linearLayout = new LandscapeVoteViewFactory(context);
                // The sub-factory needs the same bean bound, since its choice rests on the style.
                linearLayout.bindData(anchorResultBean);
                anchorView = linearLayout.createDotView();
                break;
            //文字类型链接类型的打点
            case "_txt_":
                anchorView = new DotTextChainView(context);
                break;
            //图片打点
            case "_img_":
                anchorView = new DotAdsPicView(context);
                break;
            //商品打点
            case "_shop_":
                GoodFactory goodFactory = new GoodFactory(context);
                goodFactory.bindData(anchorResultBean);
                anchorView = goodFactory.createDotView();
                break;
            // wallet and ads anchors have no dot view
            case "_wallet_":
            case "_ads_":
                break;
        }
        return anchorView;
    }
}
