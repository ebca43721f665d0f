/*
 * Bind-once base class for anchor shortcut tiles, each a fixed-size FrameLayout. The constructor
 * sizes the root. bindData stores the bean, then calls the subclass hooks in order: initView
 * builds the child views and fillData writes the bean's values into them.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor.shortcuts;

import android.content.Context;
import android.widget.FrameLayout;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.norvarex.common.interf.IBindData;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public abstract class BaseShotcut extends FrameLayout implements IBindData<AnchorResultBean> {

    protected AnchorResultBean resultBean;
    protected Context context;

    public BaseShotcut(Context context) {
        super(context);
        this.context = context;
        setRootParams();
    }

    /**
     * Each call runs initView again, so a second call adds a second set of child views beside the
     * first.
     */
    @Override
    public void bindData(AnchorResultBean resultBean) {
        this.resultBean = resultBean;
        initView();
        fillData();
    }

    protected abstract void initView();


    protected abstract void fillData();


    protected FrameLayout.LayoutParams rootParams;
    protected int width;
    protected int height;

    /**
     * Runs from the constructor, so an override here runs before any subclass field initializers.
     */
    protected void setRootParams() {
        width = NorvarexUIUtil.dip2px(context, 160);
        height = NorvarexUIUtil.dip2px(context, 85);
        rootParams = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(rootParams);
    }
}
