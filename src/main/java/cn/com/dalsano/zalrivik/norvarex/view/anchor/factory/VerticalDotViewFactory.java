/*
 * Picks the portrait dot view for the bound anchor type, sending vote anchors to
 * VerticalVoteViewFactory and shop anchors to GoodFactory.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotAdsPicView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTextChainView;

public class VerticalDotViewFactory extends DotViewFactory {

    public VerticalDotViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        DotBaseView anchorView = null;
        // bindData must run first, as a null type throws NullPointerException here. Types without
        // a case, including "_wallet_" and "_ads_", give null.
        switch (type) {
            //投票类型
            case "_vote_":
                VerticalVoteViewFactory linearLayout = new VerticalVoteViewFactory(context);
                // Binding passes on the same bean, so "_vote_" with style 10201 becomes a
                // DotVerticalFlatVoteView.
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
        }
        return anchorView;
    }
}
