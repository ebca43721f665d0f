/*
 * Builds Android background Drawables in code: rounded rectangles with a fill and a stroke,
 * two-state lists that swap shapes on the activated, selected, pressed or checked state, layered
 * border shapes, dashed lines and gradients. Callers get the one shared instance from crean() and
 * either pass colors and widths directly or fill a chained Bundle. The Bundle's private getters
 * pick a hex string when one is set and otherwise treat the int as a color resource id. Many
 * builders make each single shape through angleBorderStyle or getNeedDrawable and then wrap a pair
 * in a StateListDrawable. The instance keeps one private Bundle that the three preset methods
 * rewrite just before each preset Drawable is built.
 */
package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.config.VellezaApplication;

public class DrawableStyleUtils {
    /**
     * Read only by the three getSection... methods. Each preset first rewrites angle, both fill
     * strings, both store resource ids and storeWidth, so no preset's values carry into another.
     */
    private Bundle bundle;

    /**
     * Instances come only from the Budile holder. The new Bundle takes its Context from
     * VellezaApplication.getInstance(), so the application object must exist when crean() is first
     * called.
     */
    private DrawableStyleUtils() {
        bundle = new Bundle();
    }

    /**
     * 获取DrawableStyleUtils实例对象
     *
     * @return DrawableStyleUtils实例对象
     */
    public static DrawableStyleUtils crean() {
        // Budile.du is created when the holder class is first initialized, on the first crean()
        // call. JVM class initialization runs it once, so every caller shares this instance and
        // its bundle.
        return Budile.du;
    }

    /**
     * 创建半圆Drawable背景
     *
     * @param fillIntColor   填充颜色
     * @param storeWidth     边框宽度
     * @param storeIntColor  边框颜色
     * @return               半圆Drawable背景
     */
    public Drawable sicircle(int fillIntColor, int storeWidth, int storeIntColor) {
        // 180 is a corner radius in pixels, not degrees. angleBorderStyle converts storeWidth from
        // dp, and both colors here are ARGB ints, not resource ids.
        return angleBorderStyle(180, fillIntColor, storeWidth, storeIntColor);
    }

    /**
     * 创建半圆Drawable背景
     *
     * @param fillIntColor    填充颜色
     * @param storeWidth      边框宽度
     * @param storeStringColor 边框颜色
     * @return                半圆Drawable背景
     */
    public Drawable sicircle(int fillIntColor, int storeWidth, String storeStringColor) {
        // The stroke string is parsed inside angleBorderStyle with Color.parseColor, which throws
        // IllegalArgumentException for text it cannot read.
        return angleBorderStyle(180, fillIntColor, storeWidth, storeStringColor);
    }

    /**
     * 创建半圆Drawable背景
     *
     * @param fillStringColor 填充颜色
     * @param storeWidth      边框宽度
     * @param storeIntColor   边框颜色
     * @return                半圆Drawable背景
     */
    public Drawable sicircle(String fillStringColor, int storeWidth, int storeIntColor) {
        // The fill string is parsed here before the shape is made, while the stroke stays an ARGB
        // int.
        return angleBorderStyle(180, Color.parseColor(fillStringColor), storeWidth, storeIntColor);
    }

    /**
     * 创建半圆Drawable背景
     *
     * @param bun bundle储存数据对象
     * @return     半圆Drawable背景
     */
    public Drawable sicircle(Bundle bun) {
        // This overload ignores bun.angle and always uses a radius of 180 px. The colors resolve
        // through the Bundle getters, and storeWidth is read from the field and still converted
        // from dp by angleBorderStyle.
        return angleBorderStyle(180, bun.getFillColor(), bun.storeWidth, bun.getStoreColor());
    }

    /**
     * 创建圆角度的Drawable背景
     *
     * @param fillIntColor   填充颜色
     * @param storeWidth     边框宽度
     * @param storeIntColor  边框颜色
     * @return               圆角度的Drawable背景
     */
    public Drawable circle(int fillIntColor, int storeWidth, int storeIntColor) {
        // Same as sicircle but with a corner radius of 360 px.
        return angleBorderStyle(360, fillIntColor, storeWidth, storeIntColor);
    }

    /**
     * 创建圆角度的Drawable背景
     *
     * @param fillIntColor    填充颜色
     * @param storeWidth      边框宽度
     * @param storeStringColor 边框颜色
     * @return                圆角度的Drawable背景
     */
    public Drawable circle(int fillIntColor, int storeWidth, String storeStringColor) {
        return angleBorderStyle(360, fillIntColor, storeWidth, storeStringColor);
    }

    /**
     * 创建圆角度的Drawable背景
     *
     * @param bun bundle储存的数据对象
     * @return     圆角度的Drawable背景
     */
    public Drawable circle(Bundle bun) {
        // bun.angle is ignored here as well; only the colors and storeWidth come from the Bundle.
        return angleBorderStyle(360, bun.getFillColor(), bun.storeWidth, bun.getStoreColor());
    }

    /**
     * 动态设置设置选择前后背景
     *
     * @param angle              圆角角度
     * @param frontFillIntColor  非选中的时填充色
     * @param lastFillIntColor   选中的时填充色
     * @param storeWidth         边框宽度
     * @param frontStoreIntColor 非选中时边框颜色
     * @param lastStoreIntColor  选中时边框颜色
     * @return                   选择前后背景
     */
    public Drawable activated(int angle, int frontFillIntColor, int lastFillIntColor, int storeWidth, int frontStoreIntColor, int lastStoreIntColor) {
        // Both states share angle and storeWidth (as dp); only the fill and stroke colors differ
        // between them.
        Drawable frontAngleBorderStyle = angleBorderStyle(angle, frontFillIntColor, storeWidth, frontStoreIntColor);
        Drawable lastAngleBorderStyle = angleBorderStyle(angle, lastFillIntColor, storeWidth, lastStoreIntColor);
        StateListDrawable drawable = new StateListDrawable();
        // The first set matches whenever the view is not activated and the second whenever it is.
        // Exactly one entry applies at a time, and setActivated(true) on the view shows the last
        // colors.
        drawable.addState(new int[]{-android.R.attr.state_activated}, frontAngleBorderStyle);
        drawable.addState(new int[]{android.R.attr.state_activated}, lastAngleBorderStyle);
        return drawable;
    }

    /**
     * 动态设置设置选择前后背景
     *
     * @param angle                 圆角角度
     * @param frontFillStringColor  非选中的时填充色
     * @param lastFillStringColor   选中的时填充色
     * @param storeWidth            边框宽度
     * @param frontStoreStringColor 非选中时边框颜色
     * @param lastStoreStringColor  选中时边框颜色
     * @return                      选择前后背景
     */
    public Drawable activated(int angle, String frontFillStringColor, String lastFillStringColor, int storeWidth, String frontStoreStringColor, String lastStoreStringColor) {
        // Both fill strings are parsed here and both stroke strings inside angleBorderStyle. Any
        // unreadable string throws before the StateListDrawable is made.
        Drawable frontAngleBorderStyle = angleBorderStyle(angle, Color.parseColor(frontFillStringColor), storeWidth, frontStoreStringColor);
        Drawable lastAngleBorderStyle = angleBorderStyle(angle, Color.parseColor(lastFillStringColor), storeWidth, lastStoreStringColor);
        return activated(frontAngleBorderStyle, lastAngleBorderStyle);
    }

    /**
     * 动态设置设置选择前后背景
     *
     * @param bun bundle储存的数据对象
     * @return    选择前后背景
     */
    public Drawable activated(Bundle bun) {
        // Each color falls back to R.color.transparent when neither its string nor its id was set,
        // so an empty Bundle gives a transparent shape with no visible border.
        Drawable frontAngleBorderStyle = angleBorderStyle(bun.angle, bun.getFrontFillColor(), bun.storeWidth, bun.getFrontStoreColor());
        Drawable lastAngleBorderStyle = angleBorderStyle(bun.angle, bun.getLastFillColor(), bun.storeWidth, bun.getLastStoreColor());
        return activated(frontAngleBorderStyle, lastAngleBorderStyle);
    }

    /**
     * 动态设置设置选择前后背景
     *
     * @param front 选择前背景
     * @param last  选择后背景
     * @return      选择前后背景
     */
    private Drawable activated(Drawable front, Drawable last) {
        // Shared by the String and Bundle activated overloads, the presets and
        // getAngleAactivated(s). It takes any Drawable, so layered shapes work too.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_activated}, front);
        drawable.addState(new int[]{android.R.attr.state_activated}, last);
        return drawable;
    }

    /**
     * Selector背景选择器方法
     *
     * @param angle              圆角角度
     * @param frontFillIntColor  选择前的颜色
     * @param lastFillIntColor   选择后的颜色
     * @param storeWidth         边框宽度
     * @param frontStoreIntColor 选择前边框颜色
     * @param lastStoreIntColor  选择后边框颜色
     * @return                   Selector背景选择器方法
     */
    //selected=true 使用LastDrawable，selected=false 使用FrontDrawable
    public Drawable selected(int angle, int frontFillIntColor, int lastFillIntColor, int storeWidth, int frontStoreIntColor, int lastStoreIntColor) {
        // Mirrors activated(int...) but keys on state_selected, so the view's setSelected flag
        // picks the shape.
        Drawable frontAngleBorderStyle = angleBorderStyle(angle, frontFillIntColor, storeWidth, frontStoreIntColor);
        Drawable lastAngleBorderStyle = angleBorderStyle(angle, lastFillIntColor, storeWidth, lastStoreIntColor);
        StateListDrawable drawable = new StateListDrawable();
        // The negated attribute matches every state set lacking selected, so the front shape is
        // the default.
        drawable.addState(new int[]{-android.R.attr.state_selected},
                frontAngleBorderStyle);
        drawable.addState(new int[]{android.R.attr.state_selected}, lastAngleBorderStyle);
        return drawable;
    }

    /**
     * Selector背景选择器方法
     *
     * @param bun bundle储存的数据对象
     * @return    Selector背景选择器
     */
    public Drawable selected(Bundle bun) {
        //selected=true 使用LastDrawable，selected=false 使用FrontDrawable
        Drawable frontAngleBorderStyle = angleBorderStyle(bun.angle, bun.getFrontFillColor(), bun.storeWidth, bun.getFrontStoreColor());
        // Same resolution as activated(Bundle): angle in pixels, storeWidth in dp, colors from the
        // front and last getters.
        Drawable lastAngleBorderStyle = angleBorderStyle(bun.angle, bun.getLastFillColor(), bun.storeWidth, bun.getLastStoreColor());
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_selected},
                frontAngleBorderStyle);
        drawable.addState(new int[]{android.R.attr.state_selected}, lastAngleBorderStyle);
        return drawable;
    }

    /**
     * 按下状态的背景选择器
     *
     * @param bun bundle储存的数据对象
     * @return    Selector背景选择器
     */
    public Drawable pressed(Bundle bun) {
        //pressed=true 使用LastDrawable，pressed=false 使用FrontDrawable
        Drawable frontAngleBorderStyle = angleBorderStyle(bun.angle, bun.getFrontFillColor(), bun.storeWidth, bun.getFrontStoreColor());
        // Keys on state_pressed, so the last shape shows only while the view reports the pressed
        // state.
        Drawable lastAngleBorderStyle = angleBorderStyle(bun.angle, bun.getLastFillColor(), bun.storeWidth, bun.getLastStoreColor());
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_pressed},
                frontAngleBorderStyle);
        drawable.addState(new int[]{android.R.attr.state_pressed}, lastAngleBorderStyle);
        return drawable;
    }

    /**
     * 创建角度背景方法
     *
     * @param angle             角度或圆点半径
     * @param fillIntColor      填充颜色
     * @param storeWidth        边框宽度
     * @param storeIntColor     边框颜色
     * @return                  创建好的角度背景
     */
    public Drawable angleBorderStyle(float angle, int fillIntColor, int storeWidth, int storeIntColor) {
        // setCornerRadius takes pixels. The stroke width goes through ScreenUtils.dp2px while both
        // colors are used as given, so they must be ARGB ints.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(angle);
        drawable.setColor(fillIntColor);
        // A storeWidth of 0 still reaches setStroke, with whatever width dp2px returns for 0.
        drawable.setStroke(ScreenUtils.dp2px(storeWidth), storeIntColor);
        return drawable;
    }

    /**
     * 创建角度背景方法
     *
     * @param angle              角度或圆点半径
     * @param fillIntColor       填充颜色
     * @param storeWidth         边框宽度
     * @param storeStringColor   边框颜色
     * @return                   创建好的角度背景
     */
    public Drawable angleBorderStyle(float angle, int fillIntColor, int storeWidth, String storeStringColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(angle);
        drawable.setColor(fillIntColor);
        // Color.parseColor throws IllegalArgumentException for an unknown color string.
        drawable.setStroke(ScreenUtils.dp2px(storeWidth), Color.parseColor(storeStringColor));
        return drawable;
    }

    /**
     * 创建角度背景方法
     *
     * @param bun bundle中储存的数据
     * @return    创建好的角度背景
     */
    public Drawable angleBorderStyle(Bundle bun) {
        GradientDrawable drawable = new GradientDrawable();
        // Unlike the two overloads above, this one reads radius, fill and stroke from the Bundle
        // and uses storeWidth as raw pixels with no dp conversion.
        drawable.setCornerRadius(bun.angle);
        drawable.setColor(bun.getFillColor());
        // The stroke is skipped when the resolved color is 0 (fully transparent) or the width is
        // not positive. For example, storeWidth 0 with a store color set draws fill only.
        if (bun.getStoreColor() != 0 && bun.storeWidth > 0) {
            drawable.setStroke(bun.storeWidth, bun.getStoreColor());
        }
        return drawable;
    }

    public Drawable getSectionManageItemDrawable() {
        // The preset method rewrites the shared bundle and returns it, and activated(Bundle) reads
        // it at once. Each call returns a new StateListDrawable.
        return activated(bundle.getSectionManageItemDrawable());
    }

    public Drawable getSectionManageItemAddDrawable() {
        return activated(bundle.getSectionManageItemAddDrawable());
    }

    /**
     * Both ids are drawable resources loaded through the application's Resources. The unchecked
     * drawable is used whenever the view is not in the checked state.
     */
    public Drawable getProductTableCheckStyle(int uncheckedID, int checkedID) {
        Drawable unChecked = VellezaApplication.getInstance().getResources().getDrawable(uncheckedID);
        Drawable checked = VellezaApplication.getInstance().getResources().getDrawable(checkedID);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_checked},
                unChecked);
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        return drawable;
    }

    public Drawable getSectionManageOperationDrawable() {
        // The preset uses a radius of 5 px instead of 10. Strokes are 2 dp as in the other
        // presets.
        return activated(bundle.getSectionManageOperationDrawable());
    }

    /**
     * 纯色矩形Drawable，宽高都不为0时按dp设置尺寸
     */
    public Drawable getRecyclerViewDecorationStyle(int height, int width, int color) {
        // setSize takes width first, the reverse of this method's parameter order. height 1 with
        // width 100 gives a 100 dp wide, 1 dp tall rectangle.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        if (height != 0 && width != 0) {
            drawable.setSize(ScreenUtils.dp2px(width), ScreenUtils.dp2px(height));
        }
        return drawable;
    }

    /**
     * The insets arrive as left, right, top, bottom and are passed to setLayerInset in its left,
     * top, right, bottom order. Insets 0, 0, 0, 1 leave a one-pixel strip at the bottom showing
     * topColor.
     */
    public Drawable getTextBorderStyle(int bottomColor, int topColor, int left, int right, int top, int bottom) {
        ShapeDrawable topDrawable = new ShapeDrawable();
        // With no Shape set, the ShapeDrawable fills its bounds with its paint. SRC_IN recolors
        // that opaque default paint to topColor.
        topDrawable.setColorFilter(new PorterDuffColorFilter(topColor, PorterDuff.Mode.SRC_IN));
        GradientDrawable bottomDrawable = new GradientDrawable();
        bottomDrawable.setColor(bottomColor);
        // Later layers are drawn on top, so bottomDrawable covers topDrawable except in the inset
        // gap, which shows as the border.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{topDrawable, bottomDrawable});
        // Only layer 1 is inset, and the values are in pixels.
        layerDrawable.setLayerInset(1, left, top, right, bottom);
        return layerDrawable;
    }

    public Drawable getTextDotStyle(int width, int height, int color, int onVaule, int offVaule) {
        // A dashed shape whose size is fixed only by positive arguments; zero or negative values
        // leave that dimension unset.
        ShapeDrawable topDrawable = new ShapeDrawable();
        if (height > 0) {
            topDrawable.setIntrinsicHeight(height);
        }
        if (width > 0) {
            topDrawable.setIntrinsicWidth(width);
        }
        topDrawable.getPaint().setColor(color);
        // The intervals are on and off lengths in pixels with phase 0, so the pattern starts with
        // a dash. onVaule 3 and offVaule 2 repeat every 5 px.
        topDrawable.getPaint().setPathEffect(new DashPathEffect(new float[]{onVaule, offVaule}, 0));
        return topDrawable;
    }

    public Drawable getChangeStyle(int angle, int[] colors) {
        GradientDrawable drawable = new GradientDrawable();
        // A negative radius is clamped, so -5 gives square corners.
        angle = angle < 0 ? 0 : angle;
        drawable.setCornerRadius(angle);
        // The colors are spread evenly across the GradientDrawable's default top-to-bottom
        // orientation.
        drawable.setColors(colors);
        return drawable;
    }

    /**
     * 圆角自定义方法 BottomDrawable 填充 TopDrawable 边框
     */
    public Drawable getAngleAactivated(Bundle bd) {
        // Each state is a two-layer stack. The lower layer is filled with the store color, and the
        // upper one with the fill color, inset by the per-side store widths in raw pixels. The
        // store color therefore shows only as a border of those widths.
        GradientDrawable topDrawable = new GradientDrawable();
        topDrawable.setColor(bd.getFrontStoreColor());
        // Radii pairs run leftTop, rightTop, rightBottom, leftBottom, each corner given as an
        // equal x and y radius. All four shapes use the same values.
        topDrawable.setCornerRadii(new float[]{bd.leftTopAngle, bd.leftTopAngle, bd.rightTopAngle, bd.rightTopAngle, bd.rightBottomAngle, bd.rightBottomAngle, bd.leftBottomAngle, bd.leftBottomAngle});
        GradientDrawable bottomDrawable = new GradientDrawable();
        bottomDrawable.setCornerRadii(new float[]{bd.leftTopAngle, bd.leftTopAngle, bd.rightTopAngle, bd.rightTopAngle, bd.rightBottomAngle, bd.rightBottomAngle, bd.leftBottomAngle, bd.leftBottomAngle});
        bottomDrawable.setColor(bd.getFrontFillColor());
        LayerDrawable frontLayerDrawable = new LayerDrawable(new Drawable[]{topDrawable, bottomDrawable});
        // The front insets come from the four front side widths, so a side with width 0 shows no
        // border.
        frontLayerDrawable.setLayerInset(1, bd.leftStoreWidth, bd.topStoreWidth, bd.rightStoreWidth, bd.bottomStoreWidth);
        GradientDrawable lastTopDrawable = new GradientDrawable();
        lastTopDrawable.setColor(bd.getLastStoreColor());
        lastTopDrawable.setCornerRadii(new float[]{bd.leftTopAngle, bd.leftTopAngle, bd.rightTopAngle, bd.rightTopAngle, bd.rightBottomAngle, bd.rightBottomAngle, bd.leftBottomAngle, bd.leftBottomAngle});
        GradientDrawable lastBottomDrawable = new GradientDrawable();
        lastBottomDrawable.setCornerRadii(new float[]{bd.leftTopAngle, bd.leftTopAngle, bd.rightTopAngle, bd.rightTopAngle, bd.rightBottomAngle, bd.rightBottomAngle, bd.leftBottomAngle, bd.leftBottomAngle});
        lastBottomDrawable.setColor(bd.getLastFillColor());
        LayerDrawable lastLayerDrawable = new LayerDrawable(new Drawable[]{lastTopDrawable, lastBottomDrawable});
        // The activated layer uses the separate last* side widths, so the two states can have
        // different border sides.
        lastLayerDrawable.setLayerInset(1, bd.lastLeftStoreWidth, bd.lastTopStoreWidth, bd.lastRightStoreWidth, bd.lastBottomStoreWidth);
        // isSetStoreWidth is true only when all four front side widths are 0. Plain fill shapes
        // are then used for both states, and any last* widths are ignored. Front widths all 0 with
        // lastTopStoreWidth 2 still gives no border when activated.
        return bd.isSetStoreWidth() ? activated(bottomDrawable, lastBottomDrawable) : activated(frontLayerDrawable, lastLayerDrawable);
    }

    /**
     * 圆角自定义方法 BottomDrawable 填充 TopDrawable 边框
     */
    public Drawable getAngleAactivateds(Bundle bd) {
        // The pairs are ordered leftTop, rightTop, rightBottom, leftBottom. GradientDrawable reads
        // the third pair as bottom-right and the fourth as bottom-left.
        float[] frontAngle = new float[]{bd.leftTopAngle, bd.leftTopAngle, bd.rightTopAngle, bd.rightTopAngle, bd.rightBottomAngle, bd.rightBottomAngle, bd.leftBottomAngle, bd.leftBottomAngle};
        // Both states share one radii array. The stroke widths fronStoreWidth and lastStoreWidth
        // are raw pixels, with no dp conversion.
        GradientDrawable frontNeedDrawable = getNeedDrawable(frontAngle, bd.getFrontFillColor(), bd.fronStoreWidth, bd.getFrontStoreColor());
        GradientDrawable lastNeedDrawable = getNeedDrawable(frontAngle, bd.getLastFillColor(), bd.lastStoreWidth, bd.getLastStoreColor());
        return activated(frontNeedDrawable, lastNeedDrawable);
    }

    /**
     * 创建虚线线条
     *
     * @param mL     宽度
     * @param mH     高度
     * @param mColor 线条颜色
     * @return       虚线Drawable
     */
    public Drawable getDiverStyle(int mL, int mH, int mColor) {
        // Same as getTextDotStyle, but with a fixed pattern of 2 px on and 2 px off.
        ShapeDrawable topDrawable = new ShapeDrawable();
        if (mH > 0) {
            topDrawable.setIntrinsicHeight(mH);
        }
        if (mL > 0) {
            topDrawable.setIntrinsicWidth(mL);
        }
        topDrawable.getPaint().setColor(mColor);
        topDrawable.getPaint().setPathEffect(new DashPathEffect(new float[]{2, 2}, 0));
        return topDrawable;
    }

    /**
     * GradientDrawable reads the radii as four x/y pairs, clockwise from top-left. strokeWidth is
     * used in pixels as given.
     */
    public GradientDrawable getNeedDrawable(float[] angle, int backgroundColor, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(angle);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(backgroundColor);
        return drawable;
    }

    /**
     * Holder class whose static field is built on first access, which gives crean() its lazily
     * created instance.
     */
    private static class Budile {
        static DrawableStyleUtils du = new DrawableStyleUtils();
    }

    /**
     * Chained parameter object: each setter returns this. Colors are resolved only when a builder
     * calls the private getters, which the outer class can reach, using the Context stored at
     * construction for resource lookups.
     */
    public static class Bundle {
        private Context context;

        public Bundle() {
            // Uses the application instance as the Context for color resources.
            this.context = VellezaApplication.getInstance();
        }

        public Bundle(Context context) {
            this.context = context;
        }

        /**
         * 用来储存数据的bundle
         */
        private int fillIntColor;
        private String fillStringColor;
        private int fronFillIntColor;
        private String frontFillStringColor;
        private int lastFillIntColor;
        private String lastFillStringColor;

        /**
         * Corner radius in pixels for single-radius shapes; the four per-corner radii below are
         * read only by getAngleAactivated(s).
         */
        private float angle;

        /**
         * Converted from dp by the activated, selected, pressed, sicircle and circle paths, but
         * used as raw pixels by angleBorderStyle(Bundle).
         */
        private int storeWidth;
        /**
         * These two stroke widths are read only by getAngleAactivateds.
         */
        private int fronStoreWidth;
        private int lastStoreWidth;
        /**
         * The four front side widths set the front layer insets in getAngleAactivated and decide
         * isSetStoreWidth.
         */
        private int leftStoreWidth;
        private int rightStoreWidth;
        private int topStoreWidth;
        private int bottomStoreWidth;
        /**
         * Insets for the activated layer in getAngleAactivated; isSetStoreWidth does not read
         * them.
         */
        private int lastLeftStoreWidth;
        private int lastRightStoreWidth;
        private int lastTopStoreWidth;
        private int lastBottomStoreWidth;

        /**
         * The int color fields hold color resource ids, resolved through Resources.getColor.
         */
        private int storeIntColor;

        private int lastStoreIntColor;

        private int fronStoreIntColor;

        private String storeStringColor;
        private String frontStoreStringColor;
        private String lastStoreStringColor;
        /**
         * Per-corner radii in pixels; unset corners stay square.
         */
        private float rightTopAngle = 0;
        private float leftTopAngle = 0;
        private float rightBottomAngle = 0;
        private float leftBottomAngle = 0;

        public Bundle setAngle(float angle) {
            this.angle = angle;
            return this;
        }

        public Bundle setFillIntColor(int fillIntColor) {
            this.fillIntColor = fillIntColor;
            return this;
        }

        public Bundle setFillStringColor(String fillStringColor) {
            this.fillStringColor = fillStringColor;
            return this;
        }

        /**
         * A non-empty hex string wins. Otherwise the int is looked up as a color resource id, with
         * 0 mapped to R.color.transparent, so the int must be an id, not an ARGB value.
         */
        private int getFillColor() {
            if (TextUtils.isEmpty(fillStringColor)) {
                return context.getResources().getColor(fillIntColor == 0 ? R.color.transparent : fillIntColor);
            } else {
                return Color.parseColor(fillStringColor);
            }
        }

        public Bundle setFronFillIntColor(int fronFillIntColor) {
            this.fronFillIntColor = fronFillIntColor;
            return this;
        }

        public Bundle setFrontFillStringColor(String frontFillStringColor) {
            this.frontFillStringColor = frontFillStringColor;
            return this;
        }

        /**
         * Same precedence as getFillColor, applied to the front fill pair.
         */
        private int getFrontFillColor() {
            if (TextUtils.isEmpty(frontFillStringColor)) {
                return context.getResources().getColor(fronFillIntColor == 0 ? R.color.transparent : fronFillIntColor);
            } else {
                return Color.parseColor(frontFillStringColor);
            }
        }

        public Bundle setLastFillIntColor(int lastFillIntColor) {
            this.lastFillIntColor = lastFillIntColor;
            return this;
        }

        public Bundle setLastFillStringColor(String lastFillStringColor) {
            this.lastFillStringColor = lastFillStringColor;
            return this;
        }

        /**
         * Same precedence for the last fill pair, used by the activated state.
         */
        private int getLastFillColor() {
            if (TextUtils.isEmpty(lastFillStringColor)) {
                return context.getResources().getColor(lastFillIntColor == 0 ? R.color.transparent : lastFillIntColor);
            } else {
                return Color.parseColor(lastFillStringColor);
            }
        }

        public Bundle setStoreWidth(int storeWidth) {
            this.storeWidth = storeWidth;
            return this;
        }

        public Bundle setFronStoreWidth(int fronStoreWidth) {
            this.fronStoreWidth = fronStoreWidth;
            return this;
        }

        public Bundle setLastStoreWidth(int lastStoreWidth) {
            this.lastStoreWidth = lastStoreWidth;
            return this;
        }

        public Bundle setLeftStoreWidth(int leftStoreWidth) {
            this.leftStoreWidth = leftStoreWidth;
            return this;
        }

        public Bundle setRightStoreWidth(int rightStoreWidth) {
            this.rightStoreWidth = rightStoreWidth;
            return this;
        }

        public Bundle setTopStoreWidth(int topStoreWidth) {
            this.topStoreWidth = topStoreWidth;
            return this;
        }

        public Bundle setBottomStoreWidth(int bottomStoreWidth) {
            this.bottomStoreWidth = bottomStoreWidth;
            return this;
        }

        public Bundle setLastLeftStoreWidth(int lastLeftStoreWidth) {
            this.lastLeftStoreWidth = lastLeftStoreWidth;
            return this;
        }

        public Bundle setLastRightStoreWidth(int lastRightStoreWidth) {
            this.lastRightStoreWidth = lastRightStoreWidth;
            return this;
        }

        public Bundle setLastTopStoreWidth(int lastTopStoreWidth) {
            this.lastTopStoreWidth = lastTopStoreWidth;
            return this;
        }

        public Bundle setLastBottomStoreWidth(int lastBottomStoreWidth) {
            this.lastBottomStoreWidth = lastBottomStoreWidth;
            return this;
        }

        public boolean isSetStoreWidth() {
            // True only when all four front side widths are 0. Any non-zero front side, such as
            // topStoreWidth 1, makes it false.
            return (leftStoreWidth != 0 || rightStoreWidth != 0 || topStoreWidth != 0 || bottomStoreWidth != 0) ? false : true;
        }

        public Bundle setStoreIntColor(int storeIntColor) {
            this.storeIntColor = storeIntColor;
            return this;
        }

        public Bundle setStoreStringColor(String storeStringColor) {
            this.storeStringColor = storeStringColor;
            return this;
        }

        /**
         * Same precedence for the single stroke color used by sicircle, circle and
         * angleBorderStyle(Bundle).
         */
        private int getStoreColor() {
            if (TextUtils.isEmpty(storeStringColor)) {
                return context.getResources().getColor(storeIntColor == 0 ? R.color.transparent : storeIntColor);
            } else {
                return Color.parseColor(storeStringColor);
            }
        }

        public Bundle setFronStoreIntColor(int fronStoreIntColor) {
            this.fronStoreIntColor = fronStoreIntColor;
            return this;
        }

        public Bundle setFrontStoreStringColor(String frontStoreStringColor) {
            this.frontStoreStringColor = frontStoreStringColor;
            return this;
        }

        /**
         * Same precedence for the front stroke; the presets set only the id, so it is always the
         * one used for them.
         */
        private int getFrontStoreColor() {
            if (TextUtils.isEmpty(frontStoreStringColor)) {
                return context.getResources().getColor(fronStoreIntColor == 0 ? R.color.transparent : fronStoreIntColor);
            } else {
                return Color.parseColor(frontStoreStringColor);
            }
        }

        public Bundle setLastStoreIntColor(int lastStoreIntColor) {
            this.lastStoreIntColor = lastStoreIntColor;
            return this;
        }

        public Bundle setLastStoreStringColor(String lastStoreStringColor) {
            this.lastStoreStringColor = lastStoreStringColor;
            return this;
        }

        /**
         * Same precedence for the last stroke color.
         */
        private int getLastStoreColor() {
            if (TextUtils.isEmpty(lastStoreStringColor)) {
                return context.getResources().getColor(lastStoreIntColor == 0 ? R.color.transparent : lastStoreIntColor);
            } else {
                return Color.parseColor(lastStoreStringColor);
            }
        }

        public Bundle setRightTopAngle(float rightTopAngle) {
            this.rightTopAngle = rightTopAngle;
            return this;
        }

        public Bundle setLeftTopAngle(float leftTopAngle) {
            this.leftTopAngle = leftTopAngle;
            return this;
        }

        public Bundle setRightBottomAngle(float rightBottomAngle) {
            this.rightBottomAngle = rightBottomAngle;
            return this;
        }

        public Bundle setLeftBottomAngle(float leftBottomAngle) {
            this.leftBottomAngle = leftBottomAngle;
            return this;
        }

        /**
         * Presets write the fields directly and return this. The fill strings take precedence over
         * any fill ids, the stroke colors come from resource ids because the stroke strings stay
         * null, and storeWidth 2 becomes 2 dp in angleBorderStyle.
         */
        private Bundle getSectionManageItemDrawable() {
            angle = 10;
            frontFillStringColor = "#66999A";
            lastFillStringColor = "#66999A";
            fronStoreIntColor = R.color.transparent;
            lastStoreIntColor = R.color.green;
            storeWidth = 2;
            return this;
        }

        /**
         * Same fields as the other presets, differing only in the fill string and the front stroke
         * resource id.
         */
        private Bundle getSectionManageItemAddDrawable() {
            angle = 10;
            frontFillStringColor = "#00edeaea";
            lastFillStringColor = "#00edeaea";
            fronStoreIntColor = R.color.main_b_color;
            lastStoreIntColor = R.color.green;
            storeWidth = 2;
            return this;
        }

        private Bundle getSectionManageOperationDrawable() {
            // Smaller radius than the other two presets; the rest follows the same pattern.
            angle = 5;
            frontFillStringColor = "#3C7677";
            lastFillStringColor = "#3C7677";
            fronStoreIntColor = R.color.transparent;
            lastStoreIntColor = R.color.green;
            storeWidth = 2;
            return this;
        }
    }
}
