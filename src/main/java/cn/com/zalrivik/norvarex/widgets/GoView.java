/*
 * Shows an image element from a TreeStruct node and, when the node has a click value, overlays a
 * small GO badge in its bottom-right corner. The constructor builds the badge once: a frame with a
 * rounded background holding an icon and the text GO. onJsonView then sizes and places this view
 * from the node's attribute, using the same location-code table as the other widgets. It applies
 * the background, corner radii, scale type, image and click handler, then sizes the badge in
 * proportion to the view height and adds it.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexResourceUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.utils.LocationTypeUtil;
import cn.com.zalrivik.norvarex.views.TreeStruct;

public class GoView extends RadiisImageView {
    private Context mContext;
    private FrameLayout mGoLayout;
    private TextView mGoText ;
    private ImageView mGoBgView;
    /**
     * Badge scale factor, 1 until onJsonView sets it from the view height.
     */
    private float mScale=1;

    public GoView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        mContext=context;
        mGoLayout=new FrameLayout(mContext);
        // One color both fills the badge background and draws its 1 px stroke.
        int colorBg=Color.parseColor("#a3000000");
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(colorBg);
        float mcorner= NorvarexUIUtil.dip2px(mContext,13);
        // Eight radii in x,y pairs for the top-left, top-right, bottom-right and bottom-left
        // corners; both right-hand corners have an x radius of 0.
        drawable.setCornerRadii(new float[]{mcorner,mcorner,0,mcorner,0,mcorner,mcorner,mcorner});
        drawable.setStroke(1,colorBg);
        mGoLayout.setBackgroundDrawable(drawable);
        mGoText =new TextView(mContext);
        mGoText.setTextColor(Color.parseColor("#F0FFFFFF"));
        mGoText.setIncludeFontPadding(false);
        mGoText.setGravity(Gravity.CENTER_VERTICAL);
        mGoText.setText("GO");
        // Text size is fixed at 9 dp and is not changed by the scale applied to the badge layout.
        mGoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        mGoBgView=new ImageView(mContext);
        mGoBgView.setClickable(true);
        mGoBgView.setImageResource(NorvarexResourceUtil.getDrawableOrmipmapId(context,"norvarex_os_icon_vote_on"));
        mGoLayout.addView(mGoBgView);
        mGoLayout.addView(mGoText);
    }
    public void onJsonView(final TimeNode defaultTimeNode, final TreeStruct treeStruct, final OnVideoOsTagClickListener listener){
        // Missing node data returns without laying anything out, leaving the view and badge unset.
        if(defaultTimeNode == null || treeStruct ==null){
            return;
        }
        Attribute attribute = treeStruct.getAttribute();
        if(attribute==null){
            return;
        }
        // Real sizes are truncated, so "159.9" gives 159.
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int height = (int) Float.parseFloat(attribute.getRealHight());
        // 以 80 的高度为基准缩放 GO 标识
        mScale=height/80f;
        // Positions must be whole-number strings, or Integer.valueOf throws.
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radiisTotal = LocationTypeUtil.setRadiis(attribute, width, height);
        attribute.getBackgroundColor();
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.width = width;
        mLayoutParams.height = height;
        // The location code picks the anchor corner and the edges x and y are measured from. Codes
        // 4 to 8 centre on one or both axes, and unknown codes fall back to top-left.
        switch(attribute.getLocationType()){
            case "0":
                mLayoutParams.gravity = Gravity.START | Gravity.TOP;
                mLayoutParams.leftMargin = x;
                mLayoutParams.topMargin = y;
                break;
            case "1":
                mLayoutParams.gravity = Gravity.END | Gravity.TOP;
                mLayoutParams.rightMargin = x;
                mLayoutParams.topMargin = y;
                break;
            case "2":
                mLayoutParams.gravity = Gravity.END | Gravity.BOTTOM;
                mLayoutParams.rightMargin = x;
                mLayoutParams.bottomMargin = y;
                break;
            case "3":
                mLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                mLayoutParams.leftMargin = x;
                mLayoutParams.bottomMargin = y;
                break;
            case "4":
                mLayoutParams.gravity = Gravity.CENTER;
                mLayoutParams.leftMargin = x;
                mLayoutParams.topMargin = y;
                break;
            case "5" :
                mLayoutParams.gravity = Gravity.START |Gravity.CENTER_VERTICAL;
                mLayoutParams.leftMargin = x;
                mLayoutParams.topMargin = y;
                break;
            case "6" :
                mLayoutParams.gravity = Gravity.END |Gravity.CENTER_VERTICAL;
                mLayoutParams.rightMargin = x;
                mLayoutParams.topMargin = y;
                break;
            case "7" :
                mLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                mLayoutParams.leftMargin = x;
                mLayoutParams.topMargin = y;
                break;
            case "8" :
                mLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                mLayoutParams.leftMargin = x;
                mLayoutParams.bottomMargin = y;
                break;
            default:
                mLayoutParams.gravity = Gravity.START | Gravity.TOP;
                mLayoutParams.leftMargin = x;
                mLayoutParams.topMargin = y;
                break;
        }
        // The radii computed from the real size are passed to both setBackground and setRadii.
        LocationTypeUtil.setBackground(mContext,this,radiisTotal,attribute,false);
        setLayoutParams(mLayoutParams);
        setRadii(radiisTotal);
        LocationTypeUtil.setScaleType(getImageView(), attribute);
        LocationTypeUtil.setImage(mContext, this, defaultTimeNode, treeStruct);
        LocationTypeUtil.setClick(mContext, this, defaultTimeNode, treeStruct, listener);
        // TextUtils.isEmpty treats null and "" alike, so the badge is added only when a click
        // value is present.
        if(!TextUtils.isEmpty(treeStruct.getAttribute().getClick())){
            // Badge sizes are design values multiplied by the scale. A view height of 160 gives a
            // scale of 2, so the badge is 100 by 50 px with a 20 px bottom margin. A height of 40
            // gives 25 by 12, because the cast truncates.
            FrameLayout.LayoutParams goSLayoutParams=new FrameLayout.LayoutParams((int)(50*mScale),(int)(25*mScale));
            goSLayoutParams.gravity=Gravity.END|Gravity.BOTTOM;
            goSLayoutParams.bottomMargin=(int)(10*mScale);
            mGoLayout.setLayoutParams(goSLayoutParams);
            // The icon box sits at the badge's right edge, 10 by 10 units and inset 5 units; the
            // text box below sits at the left, inset 10 units.
            FrameLayout.LayoutParams mcontentLayoutParams= new FrameLayout.LayoutParams((int)(10*mScale),(int)(10*mScale));
            mcontentLayoutParams.rightMargin=(int)(5*mScale);
            mcontentLayoutParams.gravity=Gravity.CENTER_VERTICAL|Gravity.END;
            mGoBgView.setLayoutParams(mcontentLayoutParams);
            FrameLayout.LayoutParams mLabellayoutParams=new FrameLayout.LayoutParams((int)(30*mScale),(int)(23*mScale));
            mLabellayoutParams.gravity=Gravity.START|Gravity.CENTER_VERTICAL;
            mLabellayoutParams.leftMargin=(int)(10*mScale);
            mGoText.setLayoutParams(mLabellayoutParams);
            // Added as the last child, so it is drawn above any children added earlier.
            addView(mGoLayout);
        }
    }
}
