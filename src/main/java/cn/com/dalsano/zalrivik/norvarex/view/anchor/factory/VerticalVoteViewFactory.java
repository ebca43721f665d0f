/*
 * Chooses the portrait vote dot view by style, using DotVerticalFlatVoteView for the flat style.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTechnologyVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTxtVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotVerticalFlatVoteView;
import cn.com.norvarex.common.utils.NorvarexLog;

public class VerticalVoteViewFactory extends DotViewFactory {

    public VerticalVoteViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        // The fold writes into the style field, so repeat calls see 0 or 1. For example, 10200
        // yields DotTxtVoteView.
        if (style == 10200) {
            style = 0;
        }

        if (style == 10201) {
            style = 1;
        }
        DotBaseView anchorView = null;
        // Styles other than 0, 1 and 2 return null.
        switch (style) {
            case 0:
                anchorView = new DotTxtVoteView(context);
                break;
            case 1: // 扁平风
                // Logs each time a flat vote view is built.
                NorvarexLog.i("----------扁平风主播打点--------------");
                anchorView = new DotVerticalFlatVoteView(context);
                break;
            case 2: // 科技风
                anchorView = new DotTechnologyVoteView(context);
                break;
        }
        return anchorView;
    }
}
