/*
 * Base for anchor dot-view factories: bindData copies the bean's type and style into fields, and a
 * subclass's createDotView switches on them, so bindData must be called first.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.factory;

import android.content.Context;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.view.anchor.dots.DotBaseView;
import cn.com.norvarex.common.interf.IBindData;

public abstract class DotViewFactory implements IBindData<AnchorResultBean> {

    protected Context context;
    protected AnchorResultBean anchorResultBean;
    protected String type;
    protected int style;

    public abstract DotBaseView createDotView();

    public DotViewFactory(Context context) {
        this.context = context;
    }

    @Override
    public void bindData(AnchorResultBean anchorResultBean) {
        this.anchorResultBean = anchorResultBean;
        this.type = anchorResultBean.getType();
        this.style = anchorResultBean.getStyle();
    }
}
