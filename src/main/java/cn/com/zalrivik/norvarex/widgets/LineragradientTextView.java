/*
 * Draws TextView text with a two-color linear gradient taken from an Attribute. setGradient builds
 * the shader and requests a redraw, and onDraw installs it on the text paint just before the
 * normal text drawing runs.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.Gradient;
import cn.com.zalrivik.norvarex.constuct.Point;

/**
 * 渐变色文字
 */

public class LineragradientTextView extends TextView {
    /**
     * Null until setGradient succeeds; while null, the text keeps its plain color.
     */
    private LinearGradient mLinearGradient;
    private Paint mPaint=null;

    public LineragradientTextView(Context context) {
        super(context);
    }

    /**
     * Before the text is drawn, the gradient is set as the shader of the text paint; any exception is
     * swallowed so a drawing fault does not break the layout pass.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try{
            if(mLinearGradient!=null){
                // The TextView's own paint is fetched once and cached, so setting its shader
                // changes how super.onDraw renders the text.
                if (mPaint==null){
                    mPaint=getPaint();
                }
                mPaint.setShader(mLinearGradient);
            }
        }catch (Exception e){

        }
        super.onDraw(canvas);
    }

    public void setGradient(Attribute attribute) {
        if(attribute==null){
            return;
        }
        Gradient gradient = attribute.getGradient();
        if(gradient !=null){
            Point startPoint = gradient.getStartPoint();
            Point endPoint = gradient.getEndPoint();
            // Only the first two colors are used. With fewer than two, or with no gradient at all,
            // the method returns and any earlier gradient stays in place.
            String[] startColor =gradient.getBackgroundColors();
            int linearLen =startColor==null?0: startColor.length;
            if(linearLen<2){
                return ;
            }
            // Point coordinates are used as given in the view's drawing space, and MIRROR reflects
            // the gradient beyond the two points.
            mLinearGradient = new LinearGradient(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY(),
            Color.parseColor(NorvarexColorUtil.parseColor(startColor[0])), Color.parseColor(NorvarexColorUtil.parseColor(startColor[1])), Shader.TileMode.MIRROR);
            invalidate();
        }
    }
}
