/*
 * Chooses the landscape vote dot view by style, after folding two large style codes onto 0 and 1.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotLandscapeFlatVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTechnologyVoteView;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotTxtVoteView;

public class LandscapeVoteViewFactory extends DotViewFactory {


    public LandscapeVoteViewFactory(Context context) {
        super(context);
    }

    @Override
    public DotBaseView createDotView() {
        // The remap writes back into the style field, so later calls see the folded value. For
        // instance, 10201 becomes 1 and yields DotLandscapeFlatVoteView.
        if (style == 10200) {
            style = 0;
        }

        if (style == 10201) {
            style = 1;
        }
        DotBaseView anchorView = null;
        // Any style outside 0 to 2 returns null.
        switch (style) {
            case 0:// 纯骨骼
                anchorView = new DotTxtVoteView(context);
                break;
            case 1:// 扁平风
                anchorView = new DotLandscapeFlatVoteView(context);
                break;
            case 2:// 科技风
                anchorView = new DotTechnologyVoteView(context);
                break;
        }
        return anchorView;
    }
}
