/*
 * Builds a grid cell for an anchor result: an image with a single-line white title centred below
 * it, sized with AbsListView layout params. Subclasses build it through protected calls whose
 * order matters: setParams, then initImgView, then initTxtView. The title's offset reads the image
 * height, and bindData writes through the title view. GooViewListener reads the stored live
 * listener and bound bean to add and remove views and to feed the ball presenter.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.domain.AnchorResultBean;
import cn.com.dalsano.zalrivik.norvarex.listener.INorvarexLiveListener;
import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.interf.IBindData;

public class GridItemView extends FrameLayout implements IBindData<AnchorResultBean> {


    private int itemWidth = 0;
    private int itemHeight = 0;

    private int imgWidth = 0;
    private int imgHeight = 0;

    private NorvarexImageView imgView;
    private TextView txtView;
    private FrameLayout.LayoutParams imgParams;
    private FrameLayout.LayoutParams txtParams;
    private AbsListView.LayoutParams rootParams;

    private Context context;
    private AnchorResultBean anchorResultBean;
    private INorvarexLiveListener norvarexLivelistener;


    public INorvarexLiveListener getNorvarexLivelistener() {
        return norvarexLivelistener;
    }

    public void setNorvarexLivelistener(INorvarexLiveListener norvarexLivelistener) {
        this.norvarexLivelistener = norvarexLivelistener;
    }

    public GridItemView(Context context) {
        super(context);
        this.context = context;
        // Starts not clickable; setting a click listener later would make it clickable again.
        setClickable(false);
    }

    @Override
    public void bindData(AnchorResultBean bean) {
        anchorResultBean = bean;
        // initTxtView must have run first, or txtView is still null here.
        setText(bean.getTitle());

    }

    public AnchorResultBean getData() {
        return anchorResultBean;
    }

    protected GridItemView setParams(int width, int height) {
        itemWidth = width;
        itemHeight = height;
        // AbsListView.LayoutParams suit a parent that is an AbsListView, such as a GridView;
        // setParams and initImgView return this so they can be chained before initTxtView.
        rootParams = new AbsListView.LayoutParams(width, height);
        this.setLayoutParams(rootParams);
        return this;
    }

    protected GridItemView initImgView(int width, int height) {
        imgWidth = width;
        imgHeight = height;
        imgView = new NorvarexImageView(context);
        // Reads the static LiveOsManager.sLivePlatform, which must already be set before any cell
        // builds its image.
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        imgParams = new FrameLayout.LayoutParams(width, height);
        imgView.setLayoutParams(imgParams);
        addView(imgView);
        return this;
    }

    protected void initTxtView(int topMargin) {
        txtView = new TextView(context);
        // The one-argument setTextSize takes sp units.
        txtView.setTextSize(8);
        txtView.setSingleLine(true);
        txtView.setTextColor(Color.WHITE);
        txtView.setGravity(Gravity.CENTER);
        txtParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        txtParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Places the title under the image: with imgHeight 60 and topMargin 4 it starts 64 px from
        // the cell top; without an earlier initImgView, imgHeight is 0 and the title overlaps the
        // top.
        txtParams.topMargin = imgHeight + topMargin;
        txtView.setLayoutParams(txtParams);
        addView(txtView);
    }

    protected void setText(String text) {
        txtView.setText(text);
    }

    protected void setImg(String url) {
        NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(url).build();
        // imgView is only created by initImgView, which must run before any setImg call.
        imgView.loadImageWithGif(norvarexImageInfo);
    }

}
