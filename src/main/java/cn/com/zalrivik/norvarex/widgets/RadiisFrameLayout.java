/*
 * Clips its children to a rectangle whose four corners can each have their own elliptical size.
 * The constructor prepares a white fill paint in DST_IN mode. dispatchDraw draws the children into
 * an offscreen layer, then drawRadii fills a rounded-corner path with that paint, so only pixels
 * inside the path remain when the layer is restored. Corner sizes come from an eight-value radius
 * array set through setRadii, read as x,y pairs in the order top-left, top-right, bottom-right,
 * bottom-left. setGradient can add a full-size gradient child that receives the same radius array.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.FrameLayout;

import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.Gradient;
import cn.com.zalrivik.norvarex.constuct.Point;

public class RadiisFrameLayout extends FrameLayout {
    /**
     * Layer paint with no transfer mode, so the offscreen layer is composited back normally.
     */
    private Paint imagePaint;
    /**
     * Masking paint: DST_IN keeps pixels already in the layer only where this opaque fill covers
     * them, and clears the rest.
     */
    private Paint mRoundPaint;
    /**
     * Corner radii as x,y pairs, all zero by default, which gives square corners.
     */
    private float[] radius = new float[8];

    public RadiisFrameLayout(Context context) {
        super(context);
        mRoundPaint = new Paint();
        mRoundPaint.setColor(Color.WHITE);
        mRoundPaint.setAntiAlias(true);
        mRoundPaint.setStyle(Paint.Style.FILL);
        mRoundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        imagePaint = new Paint();
        imagePaint.setXfermode(null);
    }

    /**
     * Stores the array as given, not a copy, so later writes to it change the clip on the next
     * draw. drawRadii reads it in x,y pairs and uses the pair number to index the four-row corner
     * table, so eight values are expected.
     */
    public void setRadii(float[] radii) {
        radius = radii;
    }

    /**
     * Returns without change when the context, attribute, gradient or color list is missing, or
     * when fewer than two colors are given. Only the first two colors are used. Each successful
     * call adds another gradient child, which draws above children added before it.
     */
    public void setGradient(Context context, Attribute attribute) {
        if (context == null || attribute == null) {
            return;
        }
        Gradient gradient = attribute.getGradient();
        if (gradient == null) {
            return;
        }
        Point start = gradient.getStartPoint();
        Point end = gradient.getEndPoint();
        String[] colors = gradient.getBackgroundColors();
        if (colors == null) {
            return;
        }
        if (colors.length < 2) {
            return;
        }
        LinearGradientView linearGradientView = new LinearGradientView(context);
        // Passes the array held at this moment. Replacing it later through setRadii does not reach
        // this child, so set the radii first.
        linearGradientView.setBorderRadii(radius);
        linearGradientView.setStartPosition(new float[]{
                start.getX(), start.getY()
        });
        linearGradientView.setEndPosition(new float[]{
                end.getX(), end.getY()
        });
        linearGradientView.setColors(new int[]{
                Color.parseColor(NorvarexColorUtil.parseColor(colors[0])),
                Color.parseColor(NorvarexColorUtil.parseColor(colors[1]))
        });
        addView(linearGradientView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        // The offscreen layer is needed so the DST_IN fill masks only this view's children, not
        // what the parent drew underneath.
        canvas.saveLayer(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()), imagePaint, Canvas.ALL_SAVE_FLAG);
        super.dispatchDraw(canvas);
        // Must run after the children draw, because DST_IN trims pixels that are already in the
        // layer.
        drawRadii(canvas);
        // Restoring composites the masked layer onto the real canvas.
        canvas.restore();
    }

    /**
     * Builds the region between the top-left corner point and the quarter arc with x radius
     * radius[0] and y radius radius[1]. It goes from (0, ry) to the corner, then to (rx, 0), then
     * arcs from -90 back to 180 degrees. It is skipped when both radii are zero or negative.
     */
    private void drawTopLeft(Canvas canvas) {
        if (radius[0] > 0 || radius[1] > 0) {
            Path path = new Path();
            path.moveTo(0, radius[1]);
            path.lineTo(0, 0);
            path.lineTo(radius[0], 0);


            RectF oval = new RectF(0, 0, radius[0] * 2, radius[1] * 2);
            path.arcTo(oval, -90, -90);
            path.close();
            canvas.drawPath(path, mRoundPaint);
        }
    }

    /**
     * Same wedge for the top-right corner using radius[2] and radius[3]. The arc runs from 0
     * degrees back to -90.
     */
    private void drawTopRight(Canvas canvas) {
        if (radius[2] > 0 || radius[3] > 0) {
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - radius[2], 0);
            path.lineTo(width, 0);
            path.lineTo(width, radius[3]);


            RectF oval = new RectF(width - radius[2] * 2, 0, width, radius[3] * 2);
            path.arcTo(oval, 0, -90);
            path.close();
            canvas.drawPath(path, mRoundPaint);
        }
    }

    /**
     * Same wedge for the bottom-left corner using radius[6] and radius[7]. The arc runs from 90 to
     * 180 degrees.
     */
    private void drawBottomLeft(Canvas canvas) {
        if (radius[6] > 0 || radius[7] > 0) {
            int height = getHeight();
            Path path = new Path();
            path.moveTo(0, height - radius[7]);
            path.lineTo(0, height);
            path.lineTo(radius[6], height);


            RectF oval = new RectF(0, height - radius[7] * 2, radius[6] * 2, height);
            path.arcTo(oval, 90, 90);
            path.close();
            canvas.drawPath(path, mRoundPaint);
        }
    }

    /**
     * Same wedge for the bottom-right corner using radius[4] and radius[5]. The arc runs from 0 to
     * 90 degrees.
     */
    private void drawBottomRight(Canvas canvas) {
        if (radius[4] > 0 || radius[5] > 0) {
            int height = getHeight();
            int width = getWidth();
            Path path = new Path();
            path.moveTo(width - radius[4], height);
            path.lineTo(width, height);
            path.lineTo(width, height - radius[5]);


            RectF oval = new RectF(width - radius[4] * 2, height - radius[5] * 2, width, height);
            path.arcTo(oval, 0, 90);
            path.close();
            canvas.drawPath(path, mRoundPaint);
        }
    }

    /**
     * Traces one closed outline clockwise, starting from the middle of the left edge. For each
     * corner it draws a straight line to where the rounding starts, then a cubic Bezier curve to
     * where the rounding ends; close returns to the start. Example with w=200, h=100 and all radii
     * 20: the top-left step lines to (0,20) and curves to (20,0) with controls (0,8.95) and
     * (8.95,0), since 20 × 0.5522848 ≈ 11.05.
     */
    private void drawRadii(Canvas canvas) {


        float w = getWidth();
        float h = getHeight();
        Path path = new Path();

        float offsetY = 0;
        float offsetX = 0;
        // Bezier control-point factor for approximating a quarter ellipse
        float WecD = 0.5522848F;


        path.moveTo(offsetX, offsetY + h / 2);

        for (int i = 0; i < radius.length / 2; i++) {
            int index = i * 2;

            float radiusX = radius[index];
            float radiusY = radius[index + 1];
            float cRadiusX = radiusX * WecD;
            float cRadiusY = radiusY * WecD;
            // Row for this corner: its position as fractions of width and height, then a unit
            // direction pair. contour1 is the corner moved along that direction by the radii.
            // contour2 moves along the swapped pair, with the sign flipped on odd corners by
            // signCount (+1, -1, +1, -1). This puts the two points on the two edges that meet at
            // the corner.
            int[] porArray = sVerticesPosXYOffset[i];
            int signCount = (int) Math.pow(-1, i);

            float[] contour1 = new float[]{
                    offsetX + w * porArray[0] + radiusX * porArray[2],
                    offsetY + h * porArray[1] + radiusY * porArray[3]
            };

            float[] contour2 = new float[]{
                    offsetX + w * porArray[0] + radiusX * porArray[3] * signCount,
                    offsetY + h * porArray[1] + radiusY * porArray[2] * signCount
            };

            // Each control point steps from its end point back toward the corner by 0.5522848 of
            // the radius, which keeps the curve tangent to both edges. For top-right (row
            // {1,0,-1,0}, sign -1) this gives control1 at (w - rx + 0.55rx, 0) and control2 at (w,
            // ry - 0.55ry).
            float consX1 = -cRadiusX * porArray[2];
            float consX2 = -cRadiusY * porArray[3];
            float consY1 = -cRadiusY * porArray[2] * signCount;
            float consY2 = -cRadiusX * porArray[3];
            float[] control1 = new float[]{
                    contour1[0] + consX1,
                    contour1[1] + consX2
            };
            float[] control2 = new float[]{
                    contour2[0] + consY2,
                    contour2[1] + consY1
            };

            path.lineTo(contour1[0], contour1[1]);
            path.cubicTo(control1[0], control1[1], control2[0], control2[1], contour2[0], contour2[1]);
        }
        path.close();
        canvas.drawPath(path, mRoundPaint);
    }

    /**
     * One row per corner in path order: top-left, top-right, bottom-right, bottom-left. Columns 0
     * and 1 select 0 or the full width and height. Columns 2 and 3 give the direction from the
     * corner to the point where its curve begins.
     */
    private static int[][] sVerticesPosXYOffset = {
            {0, 0, 0, 1},
            {1, 0, -1, 0},
            {1, 1, 0, -1},
            {0, 1, 1, 0}
    };
}
