/*
 * A button that builds a pressed look for itself on its first draw, using one of five modes read
 * from XML attributes. init reads the mode and its drawables from the StatedButton styleable. It
 * drops back to Mode_Normal when the layer bitmaps are missing, and it may set a background parsed
 * from a "$shape" or "$selector" JSON string. On the first onDraw the chosen mode turns the
 * background, or one compound drawable, into a StateListDrawable through newSelector, which either
 * pairs two given drawables or pairs one drawable with a copy darkened by changeBrightnessBitmap.
 * setCompoundDrawables is overridden so each compound drawable is sized by drawableScale, and when
 * the view's context is not an Activity, init also wires android:onClick by reflection to a method
 * on the enclosing Activity.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import cc.velleza.zhongxing.oldmanwatch.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatedButton extends AppCompatButton {

    /**
     * Values of the mode attribute; each selects which branch of onDraw builds the state
     * drawables.
     */
    public static final int Mode_Normal = 0;
    public static final int Mode_Layer = 1;
    public static final int Mode_State = 2;
    public static final int Mode_DrawableWithText = 3;
    public static final int Mode_StateDrawableWithText = 4;
    /**
     * Side that carries the icon in the two text modes; onDraw maps Up, Down, Left and Right to
     * compound slots 1, 3, 0 and 2.
     */
    public static final int Direction_Up = 0;
    public static final int Direction_Down = 1;
    public static final int Direction_Left = 2;
    public static final int Direction_Right = 3;

    private int drawable_direction = Direction_Up;

    private int mode = Mode_Normal;
    /**
     * Set after the first onDraw so the state drawables are built only once; later size or
     * drawable changes do not rebuild them.
     */
    boolean hasCreateStatedDrawable = false;
    /**
     * Normal and pressed images for Mode_Layer, Mode_State and Mode_StateDrawableWithText; in
     * Mode_Layer, layer_down is the base and layer_up is drawn over it inside the padding.
     */
    private BitmapDrawable layer_up;
    private BitmapDrawable layer_down;

    /**
     * Multiplier on each compound drawable's intrinsic size in setCompoundDrawables; for example,
     * a 48 by 48 icon with scale 1.5 gets 72 by 72 bounds.
     */
    private float drawableScale = 1.0f;
    private boolean isDrawableScaleEnabled = true;

    /**
     * Background parsed from the string attribute in Mode_Normal, or null when that attribute is
     * absent or fails to parse.
     */
    private Drawable describedBackgroundDrawable;

    public BitmapDrawable getLayerUpDrawable() {
        return layer_up;
    }

    public BitmapDrawable getLayerDownDrawable() {
        return layer_down;
    }

    /**
     * Takes effect only if called before the first draw, because onDraw reads the layers only
     * once.
     */
    public void setLayerUpDrawable(BitmapDrawable drawable) {
        this.layer_up = drawable;
    }

    public void setLayerDownDrawable(BitmapDrawable drawable) {
        this.layer_down = drawable;
    }

    /**
     * Non-positive scales are ignored. invalidate does not resize drawables already set, because
     * the first draw has already run; the new scale applies on the next setCompoundDrawables call.
     */
    public void setDrawableScale(float scale) {
        if (scale > 0) {
            this.drawableScale = scale;
            invalidate();
        }
    }

    /**
     * Skips init, so mode stays Mode_Normal and onDraw only wraps the existing background.
     */
    public StatedButton(Context context) {
        super(context);
    }

    public StatedButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public StatedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads attributes by index from the StatedButton styleable: 6 is the mode, 5 and 4 the up and
     * down layers, 3 the direction, 2 the scale and 0 the background string.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.StatedButton);
            mode = ta.getInt(6, Mode_Normal);

            // Only the modes that use layers load the two images, and the casts require both
            // attributes to resolve to BitmapDrawable.
            if (mode != Mode_Normal && mode != Mode_DrawableWithText) {
                layer_up = (BitmapDrawable) ta.getDrawable(5);
                layer_down = (BitmapDrawable) ta.getDrawable(4);
            }

            // Mode_Layer and Mode_State need both layers and drop to Mode_Normal if either is
            // missing; the two text modes read the icon side and scale instead.
            if (mode != Mode_DrawableWithText && mode != Mode_StateDrawableWithText) {
                if (layer_up == null || layer_down == null)
                {
                    mode = Mode_Normal;
                }
            } else {
                drawable_direction = ta.getInt(3, Direction_Up);
                drawableScale = ta.getFloat(2, 1.0f);
            }

            // Also runs for layer modes that fell back above, so such a button can still get a
            // background from the string attribute.
            if (mode == Mode_Normal) {
                String bg = ta.getString(0);
                describedBackgroundDrawable = parseSescribedBackgroundDrawable(getContext(), bg);
                if (describedBackgroundDrawable != null) {
                    setBackgroundDrawable(describedBackgroundDrawable);
                }
            }

            // Recycled before the onClick wiring, which obtains its own TypedArray.
            ta.recycle();

            fixedNoSuchMethodExceptionInAndroidOnClickAttribute(this, attrs);
        }
    }

    /**
     * Follows getBaseContext through the ContextWrapper chain until it meets an Activity; returns
     * null if the chain ends on a context that is not a wrapper.
     */
    Activity getActivityFromView(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * When the view was inflated with a context that is not itself an Activity, reads
     * android:onClick through the platform's internal View styleable by reflection. It then
     * installs a listener that calls that method on the Activity found by getActivityFromView. Any
     * failure during lookup is printed and leaves the view without this listener.
     */
    private void fixedNoSuchMethodExceptionInAndroidOnClickAttribute(final View view, AttributeSet attrs) {
        TypedArray a = null;

        Context context = view.getContext();
        if (!(context instanceof Activity)) {
            try {
                @SuppressWarnings("rawtypes") Class styleable = Class.forName("com.android.internal.R$styleable");
                Field specialStr = styleable.getField("View");
                final int[] specialStrStyleable = (int[]) specialStr.get(null);
                a = context.obtainStyledAttributes(attrs, specialStrStyleable);
                specialStr = styleable.getField("View_onClick");
                final int specialStrEvent = (Integer) specialStr.get(null);
                final String handlerName = a.getString(specialStrEvent);
                final Activity activity = getActivityFromView(view);
                if (activity != null && !TextUtils.isEmpty(handlerName)) {
                    if (handlerName == null) {
                        return;
                    }

                    // The handler is looked up on the first click and cached in mHandler;
                    // getMethod finds only public methods, so it must be public and take one View.
                    view.setOnClickListener(new View.OnClickListener() {
                        private Method mHandler;

                        @Override
                        public void onClick(View v) {
                            if (mHandler == null) {
                                try {
                                    mHandler = activity.getClass().getMethod(handlerName, View.class);
                                } catch (NoSuchMethodException e) {
                                    // The error message names the view's resource entry only when
                                    // the view has an id.
                                    int id = getId();
                                    String idText = id == View.NO_ID ? "" : " with id '" + view.getContext().getResources().getResourceEntryName(id) + "'";
                                    throw new IllegalStateException("Could not find a method " + handlerName + "(View) in the activity " + view.getContext().getClass() + " for onClick handler" + " on view " + StatedButton.this.getClass() + idText, e);
                                }
                            }
                            try {
                                // Passes the button itself as the View argument.
                                mHandler.invoke(activity, new Object[]{StatedButton.this});
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException("Could not execute non " + "public method of the activity", e);
                            } catch (InvocationTargetException e) {
                                throw new IllegalStateException("Could not execute " + "method of the activity", e);
                            }

                        }
                    });
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            } finally {
                // Recycles the TypedArray even when a lookup above threw.
                if (a != null) {
                    a.recycle();
                }
            }
        }
    }

    /**
     * Fallback size, set by callers, that getwidth and getheight return while the view has not
     * been laid out and reports zero.
     */
    private int Width;
    private int Height;

    /**
     * Returns the laid-out width when positive, else the stored Width; newSelector uses this size
     * for the darkened bitmap.
     */
    public int getwidth() {
        int width = getWidth();
        return width > 0 ? width : Width;
    }

    public int getheight() {
        int height = getHeight();
        return height > 0 ? height : Height;
    }

    public void setwidth(int w) {
        this.Width = w;
    }

    public void setheight(int h) {
        this.Height = h;
    }


    /**
     * Converts strings such as "4dp", "4dip", "12sp" or "3px" to pixels; for example, "4dp" at
     * density 2.0 gives 8.0. The regex accepts a non-negative decimal followed by two or three
     * letters from d, p, i, x and s. Suffixes that pass it but are not dp, dip, px or sp, and any
     * other input, yield -1, which callers treat as absent.
     */
    private static float parseDimensValue(Context context, String value)
    {
        if (!TextUtils.isEmpty(value) && value.matches("(([0-9]+\\.[0-9]+)|([0-9]+))[dpixs]{2,3}")) {
            // Extracts the leading number, for example 1.5 from "1.5sp".
            Pattern ptn = Pattern.compile("([0-9]+\\.[0-9]+)|([0-9]+)");
            Matcher m = ptn.matcher(value);
            if (m.find()) {
                String group = m.group();
                float v = Float.valueOf(group);
                if (value.endsWith("dp") || value.endsWith("dip")) {
                    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
                } else if (value.endsWith("px")) {
                    return v;
                } else if (value.endsWith("sp")) {
                    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, v, context.getResources().getDisplayMetrics());
                }
            }
        }
        return -1;
    }

    /**
     * Returns null for empty input; a malformed colour makes Color.parseColor throw, and the
     * caller's catch turns that into a null drawable.
     */
    private static Integer parseColor(String colorString) {
        if (!TextUtils.isEmpty(colorString)) {
            return Color.parseColor(colorString);
        }
        return null;
    }

    /**
     * Builds a drawable from a text description. "$shape" is followed by a JSON object with Shape
     * (oval, rectangle, line or ring) and optional SolidColor, StrokeColor, StrokeWidth, and
     * CornersRadius of one or four dimensions. "$selector" is followed by a JSON array of items,
     * each holding a shape object and a status array. Returns null for empty or unrecognised input
     * and on any parse error, which is printed.
     */
    public static Drawable parseSescribedBackgroundDrawable(Context context, String value) {
        if (!TextUtils.isEmpty(value)) {
            if (value.startsWith("$shape")) {
                String shapeData = value.replaceFirst("\\$shape", "");
                try {
                    JSONObject jsonObject = new JSONObject(shapeData);
                    // getString throws when Shape is missing, so the catch returns null.
                    String shape = jsonObject.getString("Shape");

                    // Stays -1 for an unknown shape name, which makes the method return null
                    // below.
                    int iShape = -1;
                    if (!TextUtils.isEmpty(shape)) {
                        switch (shape) {
                            case "oval":
                                iShape = GradientDrawable.OVAL;
                                break;
                            case "rectangle":
                                iShape = GradientDrawable.RECTANGLE;
                                break;
                            case "line":
                                iShape = GradientDrawable.LINE;
                                break;
                            case "ring":
                                iShape = GradientDrawable.RING;
                                break;
                        }
                    } else {
                        return null;
                    }

                    Integer solidColor = parseColor(jsonObject.optString("SolidColor"));
                    Integer strokeColor = parseColor(jsonObject.optString("StrokeColor"));
                    // Becomes -1 when StrokeWidth is missing or does not parse, which disables the
                    // stroke below.
                    int strokeWidth = (int) parseDimensValue(context, jsonObject.optString("StrokeWidth"));
                    float[] cornerRadius = null;
                    JSONArray jsonArray = jsonObject.optJSONArray("CornersRadius");
                    if (jsonArray != null) {
                        int len = jsonArray.length();
                        cornerRadius = new float[len];
                        // Radii are parsed only for one or four entries, and a single entry that
                        // fails to parse discards them all.
                        if (len == 1 || len == 4) {
                            for (int i = 0; i < len; ++i) {
                                float v = parseDimensValue(context, jsonArray.optString(i));
                                if (v == -1) {
                                    cornerRadius = null;
                                    break;
                                }
                                cornerRadius[i] = v;
                            }
                        }
                    }

                    if (iShape != -1) {
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setShape(iShape);
                        if (cornerRadius != null && cornerRadius.length > 0) {
                            // One value rounds every corner equally.
                            if (cornerRadius.length == 1) {
                                drawable.setCornerRadius(cornerRadius[0]);
                            } else {
                                // With 4 values, each radius is repeated into the x/y pairs that
                                // setCornerRadii expects.
                                float[] c = cornerRadius;
                                drawable.setCornerRadii(c.length == 4 ? new float[]{c[0], c[0], c[1], c[1], c[2], c[2], c[3], c[3]} : c);
                            }
                        }
                        if (solidColor != null) {
                            drawable.setColor(solidColor);
                        }
                        // A stroke is set only when both its width and its colour are present.
                        if (strokeWidth != -1 && strokeColor != null) {
                            drawable.setStroke(strokeWidth, strokeColor);
                        }
                        return drawable;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            } else if (value.startsWith("$selector")) {
                String selectorData = value.replaceFirst("\\$selector", "");
                try {
                    JSONArray jsonArray = new JSONArray(selectorData);
                    int size = jsonArray.length();
                    if (size > 0) {
                        StateListDrawable stateListDrawable = new StateListDrawable();
                        Drawable defaultDrawable = null;
                        for (int i = 0; i < size; ++i) {
                            JSONObject selectorJsonObject = jsonArray.getJSONObject(i);
                            // Each item's shape object is turned back into text and parsed by the
                            // $shape branch, so it follows the same rules; one failing item makes
                            // the whole selector null.
                            JSONObject shapeJsonObject = selectorJsonObject.getJSONObject("shape");
                            String shape = shapeJsonObject.toString();

                            Drawable drawable = parseSescribedBackgroundDrawable(context, "$shape" + shape);
                            if (drawable == null) return null;

                            JSONArray statusArray = selectorJsonObject.getJSONArray("status");
                            int statusSize = statusArray.length();
                            int[] status = new int[statusSize];
                            if (statusSize > 0) {
                                for (int j = 0; j < statusSize; ++j) {
                                    JSONObject statusJsonObject = statusArray.getJSONObject(j);
                                    // Each status object holds one key naming a state from
                                    // Selector_Status with a boolean. A false value negates the
                                    // attribute id, which StateListDrawable reads as requiring
                                    // that state to be absent; for example, {"pressed":false}
                                    // becomes -state_pressed.
                                    String statusName = statusJsonObject.keys().next();
                                    int real_status = Selector_Status.get(statusName);
                                    if (!statusJsonObject.getBoolean(statusName)) {
                                        real_status = -real_status;
                                    }
                                    status[j] = real_status;
                                }
                            } else {
                                defaultDrawable = drawable;
                            }
                            stateListDrawable.addState(status, drawable);
                        }

                        // The default drawable is appended again for the enabled state and with an
                        // empty catch-all set. StateListDrawable picks the first matching entry in
                        // order, so these apply only when no earlier entry matched.
                        if (defaultDrawable != null) {
                            stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
                            stateListDrawable.addState(new int[]{}, defaultDrawable);
                        }
                        return stateListDrawable;
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The state drawables are built on the first draw rather than in init, so getwidth and
        // getheight report the laid-out size that the darkened copies need. Setting drawables here
        // causes another draw, where the flag prevents a rebuild.
        super.onDraw(canvas);

        if (!hasCreateStatedDrawable) {
            switch (mode) {
                case Mode_State: {
                    // Shows layer_down while pressed and layer_up otherwise.
                    setBackgroundDrawable(newSelector(layer_up, layer_down));
                    break;
                }
                case Mode_Layer: {

                    // layer_down fills the whole bounds and layer_up is inset by the padding; the
                    // combined image then gets a darkened pressed copy.
                    Drawable[] layers = new Drawable[]{layer_down, layer_up};
                    LayerDrawable layerDrawable = new LayerDrawable(layers);
                    int left = getPaddingLeft();
                    int right = getPaddingRight();
                    int top = getPaddingTop();
                    int bottom = getPaddingBottom();
                    layerDrawable.setLayerInset(0, 0, 0, 0, 0);
                    layerDrawable.setLayerInset(1, left, top, right, bottom);

                    setBackgroundDrawable(newSelector(layerDrawable));
                    break;
                }

                case Mode_DrawableWithText: {
                    // Keeps only the drawable on the configured side, because each call below
                    // passes null for the other three slots. A drawable that already is a
                    // StateListDrawable is reused unchanged; any other is wrapped with a darkened
                    // pressed copy.
                    Drawable[] compoundDrawables = getCompoundDrawables();
                    switch (drawable_direction) {
                        case Direction_Up:
                            if (compoundDrawables[1] != null)
                                setCompoundDrawables(null, !StateListDrawable.class.isInstance(compoundDrawables[1]) ? newIconSelector(compoundDrawables[1]) : compoundDrawables[1], null, null);
                            break;

                        case Direction_Down:
                            if (compoundDrawables[3] != null)
                                setCompoundDrawables(null, null, null, !StateListDrawable.class.isInstance(compoundDrawables[3]) ? newIconSelector(compoundDrawables[3]) : compoundDrawables[3]);
                            break;

                        case Direction_Left:
                            if (compoundDrawables[0] != null)
                                setCompoundDrawables(!StateListDrawable.class.isInstance(compoundDrawables[0]) ? newIconSelector(compoundDrawables[0]) : compoundDrawables[0], null, null, null);
                            break;

                        case Direction_Right:
                            if (compoundDrawables[2] != null)
                                setCompoundDrawables(null, null, !StateListDrawable.class.isInstance(compoundDrawables[2]) ? newIconSelector(compoundDrawables[2]) : compoundDrawables[2], null);
                            break;
                    }
                    break;
                }
                case Mode_StateDrawableWithText: {
                    // Uses the two layer images as the icon on the configured side, sized by the
                    // setCompoundDrawables override.
                    StateListDrawable stateListDrawable = newSelector(layer_up, layer_down);
                    switch (drawable_direction) {
                        case Direction_Up:
                            setCompoundDrawables(null, stateListDrawable, null, null);
                            break;

                        case Direction_Down:
                            setCompoundDrawables(null, null, null, stateListDrawable);
                            break;

                        case Direction_Left:
                            setCompoundDrawables(stateListDrawable, null, null, null);
                            break;

                        case Direction_Right:
                            setCompoundDrawables(null, null, stateListDrawable, null);
                            break;
                    }
                    break;
                }
                case Mode_Normal: {
                    // Wraps the current background with a darkened pressed copy, unless it already
                    // has states, as a $selector background does.
                    Drawable background = getBackground();
                    if (!StateListDrawable.class.isInstance(background)) {
                        setBackgroundDrawable(newSelector(background));
                    }
                    break;
                }
            }

            hasCreateStatedDrawable = true;
        }
    }

    /**
     * Renders the icon at its current bounds, or at its intrinsic size when the bounds are empty,
     * and darkens that copy. It then restores the bounds that drawableToBitmap overwrote, so the
     * normal icon keeps its size.
     */
    private StateListDrawable newIconSelector(Drawable drawable) {
        Rect bounds = drawable.copyBounds();
        int w = bounds.isEmpty() ? drawable.getIntrinsicWidth() : bounds.width();
        int h = bounds.isEmpty() ? drawable.getIntrinsicHeight() : bounds.height();
        Drawable pressed = changeBrightnessBitmap(drawableToBitmap(drawable, w, h));
        drawable.setBounds(bounds);
        StateListDrawable listDrawable = newSelector(drawable, pressed);
        listDrawable.setBounds(bounds);
        return listDrawable;
    }

    /**
     * Affects only later setCompoundDrawables calls, so it must be set before the compound
     * drawables are assigned.
     */
    public void setDrawableScaleEnabled(boolean enabled) {
        isDrawableScaleEnabled = enabled;
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // Replaces any bounds the caller set: each non-null drawable gets its intrinsic size times
        // drawableScale, truncated to int. For example, a 40 by 30 icon with scale 1.25 gets
        // bounds 0, 0, 50, 37.
        if (isDrawableScaleEnabled) {
            if (left != null) left.setBounds(0, 0, (int) (left.getIntrinsicWidth() * drawableScale), (int) (left.getIntrinsicHeight() * drawableScale));
            if (top != null) top.setBounds(0, 0, (int) (top.getIntrinsicWidth() * drawableScale), (int) (top.getIntrinsicHeight() * drawableScale));
            if (right != null) right.setBounds(0, 0, (int) (right.getIntrinsicWidth() * drawableScale), (int) (right.getIntrinsicHeight() * drawableScale));
            if (bottom != null) bottom.setBounds(0, 0, (int) (bottom.getIntrinsicWidth() * drawableScale), (int) (bottom.getIntrinsicHeight() * drawableScale));
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Maps the state names used in $selector status objects to platform state attributes.
     */
    private static final HashMap<String, Integer> Selector_Status = new HashMap<>();

    static {
        Selector_Status.put("enabled", android.R.attr.state_enabled);
        Selector_Status.put("pressed", android.R.attr.state_pressed);
        Selector_Status.put("accelerated", android.R.attr.state_accelerated);
        Selector_Status.put("activated", android.R.attr.state_activated);
        Selector_Status.put("checked", android.R.attr.state_checked);
        Selector_Status.put("checkable", android.R.attr.state_checkable);
        Selector_Status.put("active", android.R.attr.state_active);
        Selector_Status.put("drag_can_accept", android.R.attr.state_drag_can_accept);
        Selector_Status.put("drag_hovered", android.R.attr.state_drag_hovered);
        Selector_Status.put("first", android.R.attr.state_first);
        Selector_Status.put("focused", android.R.attr.state_focused);
        Selector_Status.put("hovered", android.R.attr.state_hovered);
        Selector_Status.put("last", android.R.attr.state_last);
        Selector_Status.put("middle", android.R.attr.state_middle);
        Selector_Status.put("selected", android.R.attr.state_selected);
        Selector_Status.put("single", android.R.attr.state_single);
        Selector_Status.put("window_focused", android.R.attr.state_window_focused);
    }

    /**
     * Returns a darker copy of the bitmap: the colour matrix keeps each channel and adds -67 to
     * red, green and blue, clamped at 0, while alpha is unchanged. For example, a pixel of (200,
     * 150, 50) becomes (133, 83, 0). The result is ARGB_8888 at the input's size.
     */
    private Drawable changeBrightnessBitmap(Bitmap mBitmap) {
        Bitmap bitmap = Bitmap.createBitmap(mBitmap.getWidth(), mBitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix colorMatrix = new ColorMatrix();
        float brightness = -67;
        float[] array = {1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0,
                brightness, 0, 0, 0, 1, 0};
        colorMatrix.set(array);
        Paint paint = new Paint();

        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(mBitmap, 0, 0, paint);
        BitmapDrawable d = new BitmapDrawable(bitmap);
        return d;
    }

    /**
     * Pairs a drawable with a darkened copy rendered at the button's size, so getwidth and
     * getheight must be positive by then for Bitmap.createBitmap to succeed. The pressed entry
     * comes first because StateListDrawable uses the first state set that matches, and the empty
     * set at the end is the catch-all.
     */
    public StateListDrawable newSelector(Drawable drawable) {
        StateListDrawable listDrawable = new StateListDrawable();
        Drawable bg = drawable;
        Drawable bgpress = changeBrightnessBitmap(drawableToBitmap(bg, getwidth(), getheight()));
        listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, bgpress);
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, bg);
        listDrawable.addState(new int[]{}, bg);
        return listDrawable;
    }

    /**
     * Draws the drawable into a new w by h bitmap, using RGB_565 only for opaque drawables so
     * transparency is kept in all other cases. As a side effect, the drawable's bounds become 0,
     * 0, w, h.
     */
    private Bitmap drawableToBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(
                w,
                h,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Shows the second drawable while the button is pressed and enabled, and the first in every
     * other state, including disabled.
     */
    public static StateListDrawable newSelector(Drawable drawable_enabled, Drawable drawable_disabled) {
        StateListDrawable listDrawable = new StateListDrawable();

        Drawable bg = drawable_enabled;
        Drawable disabled = drawable_disabled;
        listDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, disabled);
        listDrawable.addState(new int[]{android.R.attr.state_enabled}, bg);
        listDrawable.addState(new int[]{}, bg);

        return listDrawable;
    }

}
