/*
 * Builds the shortcut view for an anchor. bindData copies the bean's type and style, and
 * createShotCutView switches on the type. Vote and shop anchors are handed to private subclasses
 * that reuse bindData and choose by style instead. Any type or style without a case returns null.
 * Each sub-factory is a fresh instance bound to the same bean.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.BaseShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.GoodPicShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.GoodTxtShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.PicShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.PicVoteShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.TechnologyVoteShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.TxtShotcut;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts.TxtVoteShotcut;
import cn.com.norvarex.common.interf.IBindData;

public class ShotcutFactory implements IBindData<AnchorResultBean> {

    protected Context context;
    protected AnchorResultBean anchorResultBean;
    protected String type;
    protected int style;

    public ShotcutFactory(Context context) {
        this.context = context;
    }


    @Override
    public void bindData(AnchorResultBean anchorResultBean) {
        // A null bean throws NullPointerException; type and style are read once here.
        this.anchorResultBean = anchorResultBean;
        this.type = anchorResultBean.getType();
        this.style = anchorResultBean.getStyle();
    }

    public BaseShotcut createShotCutView() {
        BaseShotcut anchorView = null;
        // A null type makes the string switch throw NullPointerException, so call bindData first.
        // Types other than the four listed give null.
        switch (type) {
            //投票类型
            case "_vote_":
                VoteShotCutFactory voteShotCutFactory = new VoteShotCutFactory(context);
                // Binding the nested factory copies the same style it will switch on.
                voteShotCutFactory.bindData(anchorResultBean);
                anchorView = voteShotCutFactory.createShotCutView();
                break;
            //文字类型链接类型的打点
            case "_txt_":
                anchorView = new TxtShotcut(context);
                break;
            //图片打点
            case "_img_":
                anchorView = new PicShotcut(context);
                break;
            //商品打点
            case "_shop_":
                GoodsFactory goodsFactory = new GoodsFactory(context);
                goodsFactory.bindData(anchorResultBean);
                anchorView = goodsFactory.createShotCutView();
                break;
        }
        return anchorView;
    }

    /**
     * Vote shortcut selector that inherits the fields and bindData of ShotcutFactory.
     */
    private static class VoteShotCutFactory extends ShotcutFactory {

        public VoteShotCutFactory(Context context) {
            super(context);
        }

        @Override
        public BaseShotcut createShotCutView() {
            // Both codes are folded into the style field itself, so a second call sees 0 or 1.
            // 10200 yields TxtVoteShotcut, and 10201 yields PicVoteShotcut.
            if (style == 10200) {
                style = 0;
            }

            if (style == 10201) {
                style = 1;
            }
            BaseShotcut anchorView = null;
            switch (style) {
                case 0:// 纯骨骼
                    anchorView = new TxtVoteShotcut(context);
                    break;
                case 1:// 扁平风
                    anchorView = new PicVoteShotcut(context);
                    break;
                case 2:// 科技风
                    anchorView = new TechnologyVoteShotcut(context);
                    break;
            }
            return anchorView;
        }
    }

    /**
     * Goods shortcut selector: style 0 gives GoodPicShotcut, 1 and 2 give GoodTxtShotcut, and
     * anything else gives null, with no style remapping.
     */
    private static class GoodsFactory extends ShotcutFactory {

        public GoodsFactory(Context context) {
            super(context);
        }

        @Override
        public BaseShotcut createShotCutView() {
            BaseShotcut anchorView = null;
            switch (style) {
                case 0:
                    anchorView = new GoodPicShotcut(context);
                    break;
                case 1:
                case 2:
                    anchorView = new GoodTxtShotcut(context);
                    break;
            }
            return anchorView;
        }
    }
}
