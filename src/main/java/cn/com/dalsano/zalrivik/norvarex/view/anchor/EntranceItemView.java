/*
 * Builds a fixed-width entry tile with a 35dp icon loaded from a URL above a small white label,
 * for one of two kinds chosen by the type constant. The two-argument constructor runs in a fixed
 * order: layout params, then the URL and label for the type, then the image and text views. That
 * order matters because the views read imgUrl and txt, which setData fills in. The one-argument
 * constructor only stores the context and adds no children.
 */
package cn.com.dalsano.zalrivik.norvarex.view.anchor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalsano.zalrivik.norvarex.presenter.LiveOsManager;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexUIUtil;

public class EntranceItemView extends FrameLayout {
    /**
     * Type codes passed to the constructor: ALL_TYPE is 0 and COMMON_TYPE is 1.
     */
    protected static final int ALL_TYPE = 0;
    protected static final int COMMON_TYPE = ALL_TYPE + 1;
    private LinearLayout.LayoutParams rootParams;
    private NorvarexImageView imgView;
    private FrameLayout.LayoutParams imgParams;
    private FrameLayout.LayoutParams txtParams;
    private TextView txtView;
    private String imgUrl;
    private String txt;
    private Context context;

    public EntranceItemView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Passing true makes the tile clickable and fires a click at once; passing false only disables
     * clicks.
     */
    public void doClick(boolean value) {
        setClickable(value);
        if (value) {
            performClick();
        }
    }

    public EntranceItemView(Context context, int type) {
        this(context);
        setParams();
        setData(type);
        initImgView();
        initTxtView();
    }

    /**
     * Any type other than the two constants leaves imgUrl and txt null.
     */
    private void setData(int type) {
        switch (type) {
            case ALL_TYPE:
                imgUrl = "http://cdn.example/images/android/live_anchor_all_icon.png";
                txt = "全部应用";
                break;
            case COMMON_TYPE:
                imgUrl = "http://cdn.example/images/android/live_anchor_common_icon.png";
                txt = "常用应用";
                break;
        }
    }

    private void setParams() {
        int w = NorvarexUIUtil.dip2px(context, 35);
        rootParams = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootParams.gravity = Gravity.CENTER;
        // Weight 1 lets the tiles share extra width in a horizontal row, and these LinearLayout
        // params require a LinearLayout parent.
        rootParams.weight = 1;
        setLayoutParams(rootParams);
    }

    private void initImgView() {
        imgView = new NorvarexImageView(context);
        // Image loading reports through the platform's report object.
        imgView.setReport(LiveOsManager.sLivePlatform.getReport());
        int size = NorvarexUIUtil.dip2px(context, 35);
        imgParams = new FrameLayout.LayoutParams(size, size);
        imgParams.topMargin = NorvarexUIUtil.dip2px(context, 10);
        imgView.setLayoutParams(imgParams);
        addView(imgView);
        NorvarexImageInfo builder = new NorvarexImageInfo.Builder()
                .setUrl(imgUrl)
                .build();
        imgView.loadImageWithGif(builder);
    }

    private void initTxtView() {
        txtView = new TextView(context);
        txtView.setTextSize(8);
        txtView.setTextColor(Color.WHITE);
        txtView.setText(txt);
        txtParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        txtParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The label sits below the icon: 10dp icon top margin, plus 35dp icon height, plus a 2dp
        // gap.
        txtParams.topMargin = NorvarexUIUtil.dip2px(context, 10) + NorvarexUIUtil.dip2px(context, 2) + NorvarexUIUtil.dip2px(context, 35);
        txtView.setLayoutParams(txtParams);
        addView(txtView);
    }
}
