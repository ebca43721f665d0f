/*
 * Turns layout descriptions into Android views and fills them with data. Each node carries an
 * Attribute, held by a TreeStruct, and the data comes from a TimeNode, a Pushe or a per-option
 * JSON object. Factory methods size and place FrameLayout children from the real width and height,
 * the x/y values and a location code, then style them through setRadiis, setBackground and
 * setLabel. Content setters pull text and image URLs out of the JSON by '|'-separated key paths,
 * and the image loaders resize, tint and report impressions. Click setters attach debounced
 * listeners that forward to an OnVideoOsTagClickListener, record state in preferences and fire
 * monitor URLs. Some steps depend on order: a fitSizeView label stores offsets on the TimeNode
 * that a later changeView subtracts, and setImage rewrites the click fields of the Attribute that
 * setClick reads afterwards.
 */
package cn.com.zalrivik.norvarex.utils;

import cn.com.dalsano.zalrivik.norvarex.util.FastClickUtil;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.norvarex.common.image.IImageLoaderResult;
import cn.com.norvarex.common.image.NorvarexBitmapInfo;
import cn.com.norvarex.common.image.NorvarexImageInfo;
import cn.com.norvarex.common.image.NorvarexImageView;
import cn.com.norvarex.common.utils.NorvarexAPIUtil;
import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.norvarex.common.utils.NorvarexPreferenceHelper;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.ObjectAnimator;
import cn.com.zalrivik.norvarex.base.TagView;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.constuct.Gradient;
import cn.com.zalrivik.norvarex.constuct.Pushe;
import cn.com.zalrivik.norvarex.constuct.TimeNode;
import cn.com.zalrivik.norvarex.httpconnect.StatUtil;
import cn.com.zalrivik.norvarex.listener.OnVideoOsTagClickListener;
import cn.com.zalrivik.norvarex.model.ILocationModel;
import cn.com.zalrivik.norvarex.presenter.LocationPresenter;
import cn.com.zalrivik.norvarex.presenter.ThumbUpPresenter;
import cn.com.zalrivik.norvarex.presenter.ThumbUpServePresenter;
import cn.com.zalrivik.norvarex.views.TreeStruct;
import cn.com.zalrivik.norvarex.widgets.CopyView;
import cn.com.zalrivik.norvarex.widgets.FrameLayoutWithClip;
import cn.com.zalrivik.norvarex.widgets.PercentTextView;
import cn.com.zalrivik.norvarex.widgets.RadiisCardImageView;
import cn.com.zalrivik.norvarex.widgets.RadiisFrameLayout;
import cn.com.zalrivik.norvarex.widgets.RadiisImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A holder of static helpers. Every member is static, so callers never create an instance, and all
 * shared state lives in the Attribute, TimeNode, Pushe and preference stores that are passed in.
 */
public class LocationTypeUtil {

    /**
     * Attribute ids that get special sizing. createTextView measures a fitSizeView label and
     * stores the leftover width and height on the TimeNode. A changeView, built by createTextView
     * or createView, is then shifted by those offsets, so the fit-size view must be created before
     * it.
     */
    private static final String TAG_CHANGE_VIEW = "changeView";
    private static final String TAG_FIT_SIZE_VIEW = "fitSizeView";
    /**
     * Constructor name that makes setClick and setClickWithNew find the link by walking the
     * imageKey path of normalStatus instead of the click path.
     */
    protected static final String TAG_IMAGE_VIEW = "imageview";
    /**
     * Attribute id of a view that receives an empty click listener. Setting any listener makes a
     * view clickable, so taps on it stop there without being reported.
     */
    protected static final String TAG_SIDE_VIEW = "sideview";
    /**
     * Preference namespace handed to the PreferenceUtils loop-count methods in loadImageWithLoop.
     * The counters stored under it limit impression tracking to one event per key.
     */
    private static final String TAG_TRUCK_LOOP = "videoosloopstat";
    /**
     * Keys read from a status object such as normalStatus or clickStatus. imageKey holds a
     * '|'-separated path into the data JSON, and image holds a fixed fallback URL.
     */
    protected final static String JSON_IMAGE_KEY = "imageKey";
    protected final static String JSON_IMAGE_URL = "image";
    /**
     * Keys of a link object. Its url decides whether a click listener is attached at all, and its
     * _id is forwarded to the listener as the link id.
     */
    protected static final String JSON_LINK_URL = "url";
    protected static final String JSON_LINK_OBJ = "link";
    protected static final String JSON_OPTION_ID = "_id";
    /**
     * Key under which each vote option JSON holds its option object. The _id of that object forms
     * part of the vote preference keys in setFavoriteLabel and setUpvoteContent.
     */
    private static final String JSON_OPTION_KEY = "option";
    /**
     * Key of a color string. A non-empty value is normalised by NorvarexColorUtil and becomes the
     * paint color of the image builder in the loaders.
     */
    protected static final String JSON_FILL_COLOR = "fillColor";
    /**
     * Debounce window in milliseconds. Every click handler passes it to FastClickUtil.isFastClick
     * and drops the tap when the call reports a fast click.
     */
    protected static final long TIME_CLICK = 500;
    protected static final String JSON_ALPHA_KEY = "alpha";
    /**
     * A monitors array holds objects with a url and a type. getShowAdmaster and getClickAdmaster
     * filter these objects by type and return the urls.
     */
    protected static final String JSON_MONITORS = "monitors";
    private static final String JSON_MONITORS_URL = "url";
    private static final String JSON_MONITORS_TYPE = "type";

    /**
     * Translates a location code from '0' to '8' into a string of two Gravity integers joined by a
     * comma, for setGravity to parse. Unknown codes fall back to start and top. Code '4' yields
     * the CENTER constant followed by a lone comma, which the split in setGravity reduces to a
     * single element.
     */
    public static void locationType(String locationType, Attribute attribute) {
        switch (locationType) {
            case "0":
                attribute.setGravity(Gravity.START + "," + Gravity.TOP);
                break;
            case "1":
                attribute.setGravity(Gravity.END + "," + Gravity.TOP);
                break;
            case "2":
                attribute.setGravity(Gravity.END + "," + Gravity.BOTTOM);
                break;
            case "3":
                attribute.setGravity(Gravity.START + "," + Gravity.BOTTOM);
                break;
            case "4":
                attribute.setGravity(Gravity.CENTER + ",");
                break;
            case "5":
                attribute.setGravity(Gravity.CENTER_VERTICAL + "," + Gravity.START);
                break;
            case "6":
                attribute.setGravity(Gravity.CENTER_VERTICAL + "," + Gravity.END);
                break;
            case "7":
                attribute.setGravity(Gravity.CENTER_HORIZONTAL + "," + Gravity.TOP);
                break;
            case "8":
                attribute.setGravity(Gravity.CENTER_HORIZONTAL + "," + Gravity.BOTTOM);
                break;
            default:
                attribute.setGravity(Gravity.START + "," + Gravity.TOP);
                break;
        }
    }

    /**
     * Reads the shadow radius and up to two offset values from the attribute. A null view or null
     * attribute ends the call at once.
     */
    public static void setShadow(Context mContext, View mView, Attribute attribute) {
        if (mView == null) {
            return;
        }
        if (attribute == null) {
            return;
        }
        String shadowRadius = attribute.getShadowRadius();
        float curReadius = 0;
        if (!TextUtils.isEmpty(shadowRadius)) {
            // The radius must be a whole-number string, because Integer.valueOf rejects decimals.
            // The value is treated as dip and converted to pixels.
            curReadius = Integer.valueOf(shadowRadius);
            curReadius = NorvarexUIUtil.dip2px(mContext, curReadius);
        }
        float[] shadowOffset = attribute.getShadowOffset();
        float curOffsetX = 0;
        float curOffsetY = 0;
        if (shadowOffset != null) {
            // x轴偏移距离
            int shadowOffsetLength = shadowOffset.length;
            // The offset array needs at least one element, since index 0 is read unconditionally.
            // A one-element array leaves the y offset at 0.
            curOffsetX = shadowOffset[0];
            if (shadowOffsetLength >= 2) {
                curOffsetY = shadowOffset[1];
            }
        }
        boolean isRounded = false;
        if (mView instanceof RadiisFrameLayout) {
            isRounded = true;
        }
        if (shadowOffset == null && TextUtils.isEmpty(shadowRadius)) {
            return;
        }
    }

    /**
     * Paints a left-to-right gradient as the view background, built from
     * gradient.backgroundColors. Each color is normalised by NorvarexColorUtil before
     * Color.parseColor. Nothing happens for a null view, attribute or gradient, or when the color
     * list is null and so yields zero colors.
     */
    public static void setLinearGradient(View mView, Attribute attribute) {
        if (mView == null) {
            return;
        }
        if (attribute == null) {
            return;
        }
        Gradient gradient = attribute.getGradient();
        if (gradient == null) {
            return;
        }
        gradient.getStartPoint();
        gradient.getEndPoint();
        String[] backgroundColors = gradient.getBackgroundColors();
        int backgroundColorsLength = 0;
        if (backgroundColors != null) {
            backgroundColorsLength = backgroundColors.length;
        }
        int[] colors = new int[backgroundColorsLength];
        for (int i = 0; i < backgroundColorsLength; i++) {
            colors[i] = Color.parseColor(NorvarexColorUtil.parseColor(backgroundColors[i]));
        }
        // Only a non-empty color list replaces the background. The border width here is taken as
        // raw pixels, while setBackground converts its border width from dip.
        if (colors.length > 0) {
            GradientDrawable mGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            String borderColor = attribute.getBorderColor();
            String borderWidth = attribute.getBorderWidth();
            if (!TextUtils.isEmpty(borderColor) && !TextUtils.isEmpty(borderWidth)) {
                mGradientDrawable.setStroke(Integer.valueOf(borderWidth), Color.parseColor(NorvarexColorUtil.parseColor(borderColor)));
            }
            // The corner radii are rebuilt from the real width and height, which are decimal
            // strings truncated to int. The gradient therefore gets the same rounding that
            // setRadiis gives the view background.
            float[] radii = setRadiis(attribute, (int) Float.parseFloat(attribute.getRealWidth()), (int) Float.parseFloat(attribute.getRealHight()));
            mGradientDrawable.setCornerRadii(radii);
            mView.setBackgroundDrawable(mGradientDrawable);
        }
    }

    /**
     * Sets opacity from a decimal string between 0 and 1. On API 11 and later it uses
     * View.setAlpha. On earlier levels it scales the alpha of the background drawable to 0..255,
     * so '0.5' gives 127. Any exception, such as one from a non-numeric string or a null view, is
     * swallowed.
     */
    public static void setAlpha(View mView, String alpha) {
        try {
            if (!TextUtils.isEmpty(alpha)) {
                if (NorvarexAPIUtil.isSupport(11)) {
                    mView.setAlpha(Float.valueOf(alpha));
                } else {
                    Drawable background = mView.getBackground();
                    if (background != null) {
                        background.setAlpha((int) (Float.valueOf(alpha) * 255));
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Applies alpha through a zero-duration ObjectAnimator from the animation library, so the
     * value lands in a single step. A null view or an empty string leaves the view untouched, and
     * the string must parse as a float.
     */
    public static void setAlphaAnim(View mView, String alpha) {
        if (mView == null) {
            return;
        }
        if (TextUtils.isEmpty(alpha)) {
            return;
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "alpha", Float.valueOf(alpha));
        animator.setDuration(0);
        animator.start();
    }

    /**
     * Builds the eight values that GradientDrawable.setCornerRadii expects: x and y radius pairs
     * for the top-left, top-right, bottom-right and bottom-left corners. The attribute stores the
     * radii as fractions of the view size. A null array or one with fewer than eight values yields
     * all zeros, which means square corners.
     */
    public static float[] setRadiis(Attribute attribute, int curWidth, int curHegiht) {
        float radii[] = new float[8];
        float[] attributeRadii = attribute.getRadii();
        if (attributeRadii == null || attributeRadii.length < 8) {
            return radii;
        }
        // When isRoundRadii is '1', every value is scaled by one dimension chosen by whichRadii:
        // '0' uses the width, '1' the height, '2' the smaller side and '3' the width. For a
        // 200x100 view with whichRadii '2' and every radius 0.5, each entry becomes 50. Any other
        // whichRadii leaves all zeros.
        if ("1".equals(attribute.getIsRoundRadii())) {
            if ("0".equals(attribute.getWhichRadii())) {
                radii[0] = curWidth * attributeRadii[0];
                radii[1] = curWidth * attributeRadii[1];
                radii[2] = curWidth * attributeRadii[2];
                radii[3] = curWidth * attributeRadii[3];
                radii[4] = curWidth * attributeRadii[4];
                radii[5] = curWidth * attributeRadii[5];
                radii[6] = curWidth * attributeRadii[6];
                radii[7] = curWidth * attributeRadii[7];
            } else if ("1".equals(attribute.getWhichRadii())) {
                radii[0] = curHegiht * attributeRadii[0];
                radii[1] = curHegiht * attributeRadii[1];
                radii[2] = curHegiht * attributeRadii[2];
                radii[3] = curHegiht * attributeRadii[3];
                radii[4] = curHegiht * attributeRadii[4];
                radii[5] = curHegiht * attributeRadii[5];
                radii[6] = curHegiht * attributeRadii[6];
                radii[7] = curHegiht * attributeRadii[7];
            } else if ("2".equals(attribute.getWhichRadii())) {
                if (curWidth > curHegiht) {
                    radii[0] = curHegiht * attributeRadii[0];
                    radii[1] = curHegiht * attributeRadii[1];
                    radii[2] = curHegiht * attributeRadii[2];
                    radii[3] = curHegiht * attributeRadii[3];
                    radii[4] = curHegiht * attributeRadii[4];
                    radii[5] = curHegiht * attributeRadii[5];
                    radii[6] = curHegiht * attributeRadii[6];
                    radii[7] = curHegiht * attributeRadii[7];
                } else {
                    radii[0] = curWidth * attributeRadii[0];
                    radii[1] = curWidth * attributeRadii[1];
                    radii[2] = curWidth * attributeRadii[2];
                    radii[3] = curWidth * attributeRadii[3];
                    radii[4] = curWidth * attributeRadii[4];
                    radii[5] = curWidth * attributeRadii[5];
                    radii[6] = curWidth * attributeRadii[6];
                    radii[7] = curWidth * attributeRadii[7];
                }
            } else if ("3".equals(attribute.getWhichRadii())) {
                if (curWidth > curHegiht) {
                    radii[0] = curWidth * attributeRadii[0];
                    radii[1] = curWidth * attributeRadii[1];
                    radii[2] = curWidth * attributeRadii[2];
                    radii[3] = curWidth * attributeRadii[3];
                    radii[4] = curWidth * attributeRadii[4];
                    radii[5] = curWidth * attributeRadii[5];
                    radii[6] = curWidth * attributeRadii[6];
                    radii[7] = curWidth * attributeRadii[7];
                } else {
                    radii[0] = curWidth * attributeRadii[0];
                    radii[1] = curWidth * attributeRadii[1];
                    radii[2] = curWidth * attributeRadii[2];
                    radii[3] = curWidth * attributeRadii[3];
                    radii[4] = curWidth * attributeRadii[4];
                    radii[5] = curWidth * attributeRadii[5];
                    radii[6] = curWidth * attributeRadii[6];
                    radii[7] = curWidth * attributeRadii[7];
                }

            }
        } else {
            // Otherwise the x entries at even indices scale by the width and the y entries at odd
            // indices scale by the height, which gives elliptical corners. For a 200x100 view with
            // 0.1 everywhere, the x radii are 20 and the y radii are 10.
            radii[0] = curWidth * attributeRadii[0];
            radii[1] = curHegiht * attributeRadii[1];
            radii[2] = curWidth * attributeRadii[2];
            radii[3] = curHegiht * attributeRadii[3];
            radii[4] = curWidth * attributeRadii[4];
            radii[5] = curHegiht * attributeRadii[5];
            radii[6] = curWidth * attributeRadii[6];
            radii[7] = curHegiht * attributeRadii[7];
        }
        return radii;
    }

    /**
     * Parses the string produced by locationType back into FrameLayout gravity. A single number is
     * used as it is. Two numbers are OR-ed, so '8388611,48' (START and TOP) sets both bits. Any
     * other count of parts leaves the gravity unchanged, and each part must be an integer string
     * or Integer.valueOf throws.
     */
    public static void setGravity(String gravity, FrameLayout.LayoutParams mParams) {
        if (TextUtils.isEmpty(gravity)) {
            return;
        }
        // String.split drops trailing empty strings, so the CENTER form with a trailing comma
        // arrives here as a single element.
        String[] split = gravity.split("\\,");
        if (split == null) {
            return;
        }
        int length = split.length;
        if (length == 1) {
            // 只有一种模式的摆放
            if (!TextUtils.isEmpty(split[0])) {
                // An empty single part leaves the gravity already on mParams untouched.
                mParams.gravity = Integer.valueOf(split[0]);
            }
        } else if (length == 2) {
            int gravityA = Integer.valueOf(split[0]);
            int gravityB = Integer.valueOf(split[1]);
            mParams.gravity = gravityA | gravityB;
        }
    }

    /**
     * Builds a GradientDrawable from backgroundColor, the border width and color, and the given
     * radii, and installs it as the background. With isVote the border overrides come from
     * clickStatus, otherwise from normalStatus, and a non-empty override replaces the attribute's
     * own value. When color, border color and border width all end up empty, setStateDrawable
     * supplies the background from status images instead.
     */
    public static void setBackground(Context context, View view, float[] radii, Attribute attribute, boolean isVote) {
        if (context == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (attribute == null) {
            return;
        }
        String backgroundColor = attribute.getBackgroundColor();
        String borderWidth = attribute.getBorderWidth();
        String borderColor = attribute.getBorderColor();
        if (isVote) {
            GradientDrawable drawable = new GradientDrawable();
            JSONObject clickStatus = attribute.getClickStatus();
            if (!TextUtils.isEmpty(backgroundColor)) {
                // backgroundColor goes straight to Color.parseColor, so it must already be in a
                // form that parser accepts, such as '#RRGGBB'. The border color, by contrast, is
                // normalised by NorvarexColorUtil first.
                drawable.setColor(Color.parseColor(backgroundColor));
            }
            // The radii are applied only when at least one of the eight values is non-zero, so the
            // default square corners stay otherwise.
            if (radii != null && radii.length >= 8 && (radii[0] != 0 || radii[1] != 0 || radii[2] != 0 || radii[3] != 0 || radii[4] != 0 || radii[5] != 0 || radii[6] != 0 || radii[7] != 0)) {
                drawable.setCornerRadii(radii);
            }
            if (clickStatus != null) {
                String borderColor_normalStatus = clickStatus.optString("borderColor");
                // optString returns an empty string for a missing key, so an absent override keeps
                // the attribute's own border color and width.
                borderColor = TextUtils.isEmpty(borderColor_normalStatus) ? borderColor : borderColor_normalStatus;
                String borderWidth_normalStatus = clickStatus.optString("borderWidth");
                borderWidth = TextUtils.isEmpty(borderWidth_normalStatus) ? borderWidth : borderWidth_normalStatus;
            }
            if (!TextUtils.isEmpty(borderWidth) && !TextUtils.isEmpty(borderColor)) {
                // The border width is a dip string converted to pixels. The same amount is used as
                // padding on all four sides so that content is not drawn under the border: '2' on
                // a density-2 screen gives about a 4px stroke and 4px of padding. The width must
                // parse as a float.
                drawable.setStroke(NorvarexUIUtil.dip2px(context, Float.valueOf(borderWidth)), Color.parseColor(NorvarexColorUtil.parseColor(borderColor)));
                int padding = NorvarexUIUtil.dip2px(context, Float.valueOf(borderWidth));
                view.setPadding(padding, padding, padding, padding);
            }

            // This check runs after the overrides have been applied, so a status that supplies
            // only a border still produces a drawn drawable.
            if (TextUtils.isEmpty(backgroundColor) && TextUtils.isEmpty(borderColor) && TextUtils.isEmpty(borderWidth)) {
                // Fallback for attributes that are styled only by images: the pressed and normal
                // status images loaded by setStateDrawable become the background.
                setStateDrawable(context,view, attribute);
            } else {
                view.setBackgroundDrawable(drawable);
            }

        } else {
            // 普通类型
            GradientDrawable drawable = new GradientDrawable();
            JSONObject normalStatus = attribute.getNormalStatus();
            if (!TextUtils.isEmpty(backgroundColor)) {
                drawable.setColor(Color.parseColor(backgroundColor));
            }
            if (radii != null && radii.length >= 8 && (radii[0] != 0 || radii[1] != 0 || radii[2] != 0 || radii[3] != 0 || radii[4] != 0 || radii[5] != 0 || radii[6] != 0 || radii[7] != 0)) {
                drawable.setCornerRadii(radii);
            }
            // Same override rule as the vote branch, but the border values come from normalStatus.
            // The two branches differ only in which status object supplies the border.
            if (normalStatus != null) {
                String borderColor_normalStatus = normalStatus.optString("borderColor");
                borderColor = TextUtils.isEmpty(borderColor_normalStatus) ? borderColor : borderColor_normalStatus;
                String borderWidth_normalStatus = normalStatus.optString("borderWidth");
                borderWidth = TextUtils.isEmpty(borderWidth_normalStatus) ? borderWidth : borderWidth_normalStatus;
            }
            if (!TextUtils.isEmpty(borderWidth) && !TextUtils.isEmpty(borderColor)) {
                drawable.setStroke(NorvarexUIUtil.dip2px(context, Float.valueOf(borderWidth)), Color.parseColor(NorvarexColorUtil.parseColor(borderColor)));
                int padding = NorvarexUIUtil.dip2px(context, Float.valueOf(borderWidth));
                view.setPadding(padding, padding, padding, padding);
            }
            if (TextUtils.isEmpty(backgroundColor) && TextUtils.isEmpty(borderColor) && TextUtils.isEmpty(borderWidth)) {
                setStateDrawable(context,view, attribute);
            } else {
                view.setBackgroundDrawable(drawable);
            }


        }
    }

    /**
     * Builds a pressed/normal background from the "url" entries of normalStatus and
     * highlightedStatus, loaded through throwaway NorvarexImageView instances sized to the
     * attribute's real width and height.
     */
    private static void setStateDrawable(final Context context, final View view, Attribute attribute) {
        // The empty StateListDrawable is installed as the background at the end of this method.
        // The load callbacks fill it in later, so nothing shows from it until both images have
        // arrived.
        final StateListDrawable stateListDrawable = new StateListDrawable();
        JSONObject normalStatus = attribute.getNormalStatus();
        JSONObject highlightedStatus = attribute.getHighlightedStatus();
        // 两张图都加载完成后才添加按下/普通状态
        String normalStatusUrl = null;
        String highlightedStatusUrl = null;
        if (normalStatus != null) {
            normalStatusUrl = normalStatus.optString("url");
        }
        if (highlightedStatus != null) {
            highlightedStatusUrl = highlightedStatus.optString("url");
        }
        // Both status images are requested at the real size of the attribute, so realWidth and
        // realHight must parse as floats.
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int height = (int) Float.parseFloat(attribute.getRealHight());
        // The map is shared by the two callbacks. Each callback stores its drawable under a fixed
        // key and locks the map, so the pair check in addStateDrawable always sees a consistent
        // state.
        final HashMap<String, Drawable> bitmapArray = new HashMap<>();

        if (!TextUtils.isEmpty(highlightedStatusUrl)) {
            // The report object comes from LocationPresenter.mPlatFrom, so that static field must
            // already be set when this runs.
            NorvarexImageView norvarexImageView = new NorvarexImageView(context);
            norvarexImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            norvarexImageView.setReport(LocationPresenter.mPlatFrom.getReport());
            NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(highlightedStatusUrl).build();
            norvarexImageView.loadImage(norvarexImageInfo, new IImageLoaderResult() {
                @Override
                public void loadSuccess(NorvarexImageView norvarexImageView, String url, NorvarexBitmapInfo norvarexBitmapInfo) {
                    if (norvarexBitmapInfo == null || norvarexBitmapInfo.getBitmap() == null) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(norvarexBitmapInfo.getBitmap());
                    synchronized (bitmapArray) {
                        // containsKey keeps the first drawable if the callback fires more than
                        // once for the same image.
                        if (!bitmapArray.containsKey("highlight")) {
                            bitmapArray.put("highlight", drawable);
                        }
                        addStateDrawable(stateListDrawable, bitmapArray);
                    }
                }

                @Override
                public void loadFailure(NorvarexImageView norvarexImageView, String url, Exception e) {

                }
            });
        }

        if (!TextUtils.isEmpty(normalStatusUrl)) {
            NorvarexImageView norvarexImageView = new NorvarexImageView(context);
            norvarexImageView.setLayoutParams(new FrameLayout.LayoutParams(width, height));
            norvarexImageView.setReport(LocationPresenter.mPlatFrom.getReport());
            NorvarexImageInfo norvarexImageInfo = new NorvarexImageInfo.Builder().setUrl(normalStatusUrl).build();
            norvarexImageView.loadImage(norvarexImageInfo, new IImageLoaderResult() {
                @Override
                public void loadSuccess(NorvarexImageView norvarexImageView, String url, NorvarexBitmapInfo norvarexBitmapInfo) {
                    if (norvarexBitmapInfo == null || norvarexBitmapInfo.getBitmap() == null) {
                        return;
                    }
                    Drawable drawable = new BitmapDrawable(norvarexBitmapInfo.getBitmap());
                    synchronized (bitmapArray) {
                        if (!bitmapArray.containsKey("normal")) {
                            bitmapArray.put("normal", drawable);
                        }
                        addStateDrawable(stateListDrawable, bitmapArray);
                    }
                }

                @Override
                public void loadFailure(NorvarexImageView norvarexImageView, String url, Exception e) {

                }
            });

        }

        // The background is replaced only when at least one URL exists. API 16 and later use
        // setBackground, and older levels use setBackgroundDrawable.
        if (!TextUtils.isEmpty(normalStatusUrl) || !TextUtils.isEmpty(highlightedStatusUrl)) {
            if (NorvarexAPIUtil.isSupport(16)) {
                view.setBackground(stateListDrawable);
            } else {
                view.setBackgroundDrawable(stateListDrawable);
            }
        }
    }

    /**
     * Adds the two states only when both the 'normal' and the 'highlight' drawable are present.
     * The pressed state is added first because a StateListDrawable uses the first entry that
     * matches, and the empty state set matches everything. Clearing the map afterwards stops a
     * later callback from adding the states a second time. If only one URL was configured, the
     * pair never completes and the drawable stays empty.
     */
    private static void addStateDrawable(StateListDrawable stateListDrawable, HashMap<String, Drawable> state) {
        if (state.containsKey("normal") && state.containsKey("highlight")) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, state.get("highlight"));
            stateListDrawable.addState(new int[]{}, state.get("normal"));
            state.clear();
        }
    }

    /**
     * Applies text styling from the attribute: font size, alignment gravity, bold and italic,
     * color, line count and the end ellipsis. Font padding is turned off so that the text metrics
     * match the designed height. A null attribute leaves the view unchanged.
     */
    public static void setLabel(TextView mLableView, Attribute attribute, boolean isContainImage) {
        if (attribute == null) {
            return;
        }
        if (isContainImage) {
            // With an image present, centering is set first, and any explicit alignment below can
            // override it.
            mLableView.setGravity(Gravity.CENTER);
        }
        mLableView.setIncludeFontPadding(false);
        String textFontSize = attribute.getTextFontSize();
        if (!TextUtils.isEmpty(textFontSize)) {
            // A scale of 0 means no scaling. Otherwise the dip size is multiplied by the scale, so
            // '14' with a scale of 1.5 gives 21dip. The font size must be an integer string.
            float scaleTextSize = attribute.getScaleTextSize();
            if (scaleTextSize == 0 && scaleTextSize == 0) {
                mLableView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(textFontSize));
            } else {
                mLableView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Integer.valueOf(textFontSize) * scaleTextSize);
            }
        }
        String textAlignment = attribute.getTextAlignment();
        String textVerticalAlignment = attribute.getTextVerticalAlignment();
        // 如果横向对齐方式为空并且纵向对齐方式也为空，看是不是图文混排
        if (TextUtils.isEmpty(textAlignment) && TextUtils.isEmpty(textVerticalAlignment)) {
            // 只针对非图文混排进行竖直方向居中显示
            if (!isContainImage) {
                if (TextUtils.isEmpty(textAlignment) && TextUtils.isEmpty(textVerticalAlignment)) {
                    // 做居中显示处理
                    mLableView.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        } else if (!TextUtils.isEmpty(textAlignment) && !TextUtils.isEmpty(textVerticalAlignment)) {
            // When both alignments are set, textAlignment picks the horizontal edge (0 start, 1
            // center, 2 end) and textVerticalAlignment picks the vertical one (0 center, 1 top, 2
            // bottom). Any other code keeps the gravity that was set earlier.
            switch (textAlignment) {
                case "0":
                    switch (textVerticalAlignment) {
                        case "0":
                            mLableView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                            break;
                        case "1":
                            mLableView.setGravity(Gravity.START | Gravity.TOP);
                            break;
                        case "2":
                            mLableView.setGravity(Gravity.START | Gravity.BOTTOM);
                            break;
                    }
                    break;
                case "1":
                    switch (textVerticalAlignment) {
                        case "0":
                            mLableView.setGravity(Gravity.CENTER);
                            break;
                        case "1":
                            mLableView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                            break;
                        case "2":
                            mLableView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                            break;
                    }
                    break;
                case "2":
                    switch (textVerticalAlignment) {
                        case "0":
                            mLableView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
                            break;
                        case "1":
                            mLableView.setGravity(Gravity.END | Gravity.TOP);
                            break;
                        case "2":
                            mLableView.setGravity(Gravity.END | Gravity.BOTTOM);
                            break;
                    }
                    break;
            }
        } else if (!TextUtils.isEmpty(textAlignment)) {
            // 只有横向对齐方式
            switch (textAlignment) {
                case "0":
                    mLableView.setGravity(Gravity.START);
                    break;
                case "1":
                    mLableView.setGravity(Gravity.CENTER);
                    break;
                case "2":
                    mLableView.setGravity(Gravity.END);
                    break;
            }
        } else if (!TextUtils.isEmpty(textVerticalAlignment)) {
            // 只有竖向对齐方式
            switch (textVerticalAlignment) {
                case "0":
                    mLableView.setGravity(Gravity.CENTER);
                    break;
                case "1":
                    mLableView.setGravity(Gravity.TOP);
                    break;
                case "2":
                    mLableView.setGravity(Gravity.BOTTOM);
                    break;
            }
        }
        String textBold = attribute.getTextBold();
        String textItalics = attribute.getTextItalic();
        // Bold and italic both use the monospace family. When bold and italic are both '1', the
        // result is BOLD_ITALIC.
        if ("1".equals(textBold)) {
            if ("1".equals(textItalics)) {
                mLableView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
            } else {
                mLableView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
            }
        } else if ("1".equals(textItalics)) {
            mLableView.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        }
        String textColor = attribute.getTextColor();
        if (!TextUtils.isEmpty(textColor)) {
            // Every '#' is stripped and a single one is prefixed, so 'ff0000' and '#ff0000' both
            // parse. The remaining text must be valid hex for Color.parseColor.
            textColor = textColor.replaceAll("#", "");
            mLableView.setTextColor(Color.parseColor("#" + textColor));
        }
        // numberOfLines works as follows: a positive count fixes the number of lines, '0' fits as
        // many lines as the real height allows, and an empty value forces a single line.
        String numberOfLines = attribute.getNumberOfLines();
        if (!TextUtils.isEmpty(numberOfLines)) {
            if (!"0".equals(numberOfLines)) {
                mLableView.setLines(Integer.valueOf(numberOfLines));
            } else {
                // For '0', the line count is recomputed after every text change, because
                // lineHeight reflects the current font. A real height of '60.5' with a line height
                // of 18 gives 60 / 18 = 3 lines. createTextView calls setLabel before setting the
                // text, so this watcher sees the first text.
                mLableView.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The real height may be a decimal string such as "60.5"; it is
                        // truncated to whole pixels.
                        int height = (int) Float.parseFloat(attribute.getRealHight());
                        int lineHeight = mLableView.getLineHeight();
                        // A line height of zero would make the division fail, so the call returns
                        // and waits for the next change.
                        if (lineHeight <= 0) {
                            return;
                        }
                        int line = height / lineHeight;
                        mLableView.setLines(line);
                        mLableView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    }

                });
            }
        } else {
            // An empty numberOfLines gives a single line. In every case the END ellipsis below is
            // applied afterwards.
            mLableView.setSingleLine();
        }
        // 目前统一显示...
        mLableView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    /**
     * Fills a label from the node data of the TimeNode. titleKey picks the value, the attribute
     * text is the fallback, and an empty result leaves the view untouched. Numeric values can be
     * reformatted by SwitchNumberUtil and wrapped with a forward or backward affix, which can be
     * styled with spans.
     */
    public static void setText(Context context, TextView mLableView, TimeNode mNode, Attribute attribute) {
        // 先从数据根节点取对应的title text
        if (mNode == null) {
            return;
        }
        if (mLableView == null) {
            return;
        }
        if (attribute == null) {
            return;
        }
        String titleKey = attribute.getTitleKey();
        String titleText = null;
        // The node data must not be null. optString gives an empty string for a missing titleKey,
        // which then falls back to the attribute text.
        JSONObject nodeData = mNode.getNode().getFlowNode().getNodeData();
        titleText = nodeData.optString(titleKey);
        if (TextUtils.isEmpty(titleText)) {
            titleText = attribute.getText();
        }
        if (TextUtils.isEmpty(titleText)) {
            return;
        }
        String decimalDigits = attribute.getDecimalDigits();
        // 减少精度

        if (TextUtils.isEmpty(decimalDigits)) {
            // An empty decimalDigits becomes '0'. That value skips unit conversion but still lets
            // numeric text take the affix path below.
            decimalDigits = "0";
        }
        // Only numeric text takes the affix path. Any other text is shown unchanged by the final
        // else.
        if (!TextUtils.isEmpty(decimalDigits) && SwitchNumberUtil.isNumeric(titleText)) {
            String carryMode = attribute.getCarryMode();
            String[] carryUnit = attribute.getCarryUnit();
            if (!"0".equals(decimalDigits)) {
                // switchUnit receives the digit count, carry mode and unit list from the
                // attribute, and its output replaces the raw number. decimalDigits must be an
                // integer string.
                titleText = SwitchNumberUtil.switchUnit(titleText, Integer.valueOf(decimalDigits), carryMode, carryUnit);
            }
            String additionalBackward = attribute.getAdditionalBackward();
            String additionalForward = attribute.getAdditionalForward();
            // 默认显示的文字
            if (TextUtils.isEmpty(additionalForward) && TextUtils.isEmpty(additionalBackward)) {
                mLableView.setText(titleText);
                // 往前添加字符串
            } else if (!TextUtils.isEmpty(additionalForward)) {
                // A forward affix takes priority: when both affixes are set, only the forward one
                // is used. Without an attributeStringList the affix is simply concatenated.
                JSONObject attributeStringList = attribute.getAttributeStringList();
                if (attributeStringList == null) {
                    mLableView.setText(additionalForward + titleText);
                } else {
                    // When attributeStringList exists, it must contain an additionalForward
                    // object, because the optString calls run directly on the result of this
                    // lookup.
                    JSONObject additionalForwardJb = attributeStringList.optJSONObject("additionalForward");
                    String textFontSizeForward = additionalForwardJb.optString("textFontSize");
                    String textColorForward = additionalForwardJb.optString("textColor");
                    if (TextUtils.isEmpty(textFontSizeForward) && TextUtils.isEmpty(textColorForward)) {
                        mLableView.setText(additionalForward + titleText);
                    } else {
                        // The span text is built from the forward prefix and the title and the
                        // style spans cover only the prefix part; the result is appended on a new
                        // line after any existing text.
                        SpannableString spannableString = new SpannableString(additionalForward + titleText);
                        if (!TextUtils.isEmpty(textColorForward)) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(NorvarexColorUtil.parseColor(textColorForward)));
                            spannableString.setSpan(foregroundColorSpan, 0, additionalForward.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(textFontSizeForward)) {
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(NorvarexUIUtil.dip2px(context, Integer.valueOf(textFontSizeForward)));
                            spannableString.setSpan(absoluteSizeSpan, 0, additionalForward.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mLableView.append("\n");
                        mLableView.append(spannableString);
                    }
                }
                // 往后添加字符串
            } else if (!TextUtils.isEmpty(additionalBackward)) {
                JSONObject attributeStringList = attribute.getAttributeStringList();
                if (attributeStringList == null) {
                    mLableView.setText(titleText + additionalBackward);
                } else {
                    JSONObject additionalBackwardJb = attributeStringList.optJSONObject("additionalBackward");
                    String textFontSizeForward = additionalBackwardJb.optString("textFontSize");
                    String textColorForward = additionalBackwardJb.optString("textColor");
                    if (TextUtils.isEmpty(textFontSizeForward) && TextUtils.isEmpty(textColorForward)) {
                        mLableView.setText(titleText + additionalBackward);
                    } else {
                        // The spans cover only the suffix range. For a title '42' and a suffix '
                        // pts', they cover indices 2 to 6 of '42 pts'.
                        SpannableString spannableString = new SpannableString(titleText + additionalBackward);
                        if (!TextUtils.isEmpty(textColorForward)) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(NorvarexColorUtil.parseColor(textColorForward)));
                            spannableString.setSpan(foregroundColorSpan, titleText.length(), (titleText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(textFontSizeForward)) {
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(NorvarexUIUtil.dip2px(context, Integer.valueOf(textFontSizeForward)));
                            spannableString.setSpan(absoluteSizeSpan, titleText.length(), (titleText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // As in the forward case, the styled result is appended after a newline
                        // instead of replacing the current text.
                        mLableView.append("\n");
                        mLableView.append(spannableString);
                    }
                }
            }
            // When originalText has strikeLines '1', a line is drawn through the text. setFlags
            // replaces the whole flag set of the paint with the strike-through flag.
            JSONObject attributeStringList = attribute.getAttributeStringList();
            if (attributeStringList != null) {
                JSONObject originalText = attributeStringList.optJSONObject("originalText");
                if (originalText != null) {
                    String strikelines = originalText.optString("strikeLines");
                    switch (strikelines) {
                        case "0":

                            break;
                        case "1":
                            // 中划线
                            mLableView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            break;
                    }

                }
            }

        } else {
            mLableView.setText(titleText);
        }


    }

    /**
     * Variant of setText for a Pushe. It reads the title from the data JSON of the Pushe and
     * handles only a backward affix. The suffix style comes from textFontSize and textColor at the
     * top level of attributeStringList. An additionalBackward object in that list adds an
     * underline and a color through a ClickableSpan.
     */
    public static void setTextWithNew(Context context, TextView mLableView, Pushe mPushe, Attribute attribute) {
        // 先从数据根节点取对应的title text
        if (mPushe == null) {
            return;
        }
        if (mLableView == null) {
            return;
        }
        if (attribute == null) {
            return;
        }
        String titleKey = attribute.getTitleKey();
        String titleText = null;
        JSONObject nodeData = mPushe.getDataJson();
        titleText = nodeData.optString(titleKey);
        if (TextUtils.isEmpty(titleText)) {
            titleText = attribute.getText();
        }
        if (TextUtils.isEmpty(titleText)) {
            return;
        }
        String decimalDigits = attribute.getDecimalDigits();
        String additionalBackward = attribute.getAdditionalBackward();
        String additionalForward = attribute.getAdditionalForward();
        // 默认显示的文字
        if (!TextUtils.isEmpty(additionalBackward)) {
            JSONObject attributeStringList = attribute.getAttributeStringList();
            // The spans start at titleText.length(), so they cover exactly the suffix: 'Buy' plus
            // ' now' styles indices 3 to 7.
            SpannableString spannableString = new SpannableString(titleText + additionalBackward);
            String textFontSizeForward = attributeStringList == null ? "" : attributeStringList.optString("textFontSize");
            String textColorForward = attributeStringList == null ? "" : attributeStringList.optString("textColor");
            if (!TextUtils.isEmpty(textColorForward)) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(NorvarexColorUtil.parseColor(textColorForward)));
                spannableString.setSpan(foregroundColorSpan, titleText.length(), (titleText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (!TextUtils.isEmpty(textFontSizeForward)) {
                AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(NorvarexUIUtil.dip2px(context, Integer.valueOf(textFontSizeForward)));
                spannableString.setSpan(absoluteSizeSpan, titleText.length(), (titleText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            JSONObject jbadditionalBackward = attributeStringList == null ? null : attributeStringList.optJSONObject("additionalBackward");
            if (jbadditionalBackward != null) {
                final String mUnderLines = jbadditionalBackward.optString("underLines");
                final String mUnderColor = jbadditionalBackward.optString("underLinesColor");
                // The ClickableSpan restyles the suffix in updateDrawState. It adds an underline
                // when underLines is '1', and a normalised color when underLinesColor is given.
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        if (!TextUtils.isEmpty(mUnderLines)) {
                            if (mUnderLines.equals("1")) {
                                ds.setUnderlineText(true);
                            }
                        }
                        if (!TextUtils.isEmpty(mUnderColor)) {
                            ds.setColor(Color.parseColor(NorvarexColorUtil.parseColor(mUnderColor)));
                        }
                    }

                    @Override
                    public void onClick(View widget) {

                    }
                };
                spannableString.setSpan(clickableSpan, titleText.length(), (titleText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // append adds to whatever text the view already holds. Without a suffix, setText
            // replaces the text.
            mLableView.append(spannableString);
        } else if (TextUtils.isEmpty(additionalBackward)) {
            mLableView.setText(titleText);
        }


    }

    /**
     * Loads the image of a view driven by a Pushe. When the data carries a usable link, it also
     * rewrites the click fields of the attribute so that a later setClickWithNew can attach a
     * listener. imageKey is a '|' path walked through nested objects of the data JSON, so
     * 'banner|image' reads data.banner.image.
     */
    public static void setImageWithNew(Context context, RadiisImageView mRadiisImageView, Pushe mPushe, TreeStruct treeStruct) {
        if (context == null) {
            return;
        }
        if (mRadiisImageView == null) {
            return;
        }
        if (mPushe == null) {
            return;
        }
        if (treeStruct == null) {
            return;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return;
        }
        // Only normalStatus is consulted, so nothing loads without it.
        JSONObject normalStatus = attribute.getNormalStatus();
        if (normalStatus == null) {
            return;
        }
        String imageKey = normalStatus.optString(JSON_IMAGE_KEY);
        String imageUrl = normalStatus.optString(JSON_IMAGE_URL);
        String fillColor = normalStatus.optString(JSON_FILL_COLOR);
        normalStatus.optString(JSON_ALPHA_KEY);
        if (!TextUtils.isEmpty(imageKey)) {
            String[] keys = imageKey.split("\\|");
            int keysLength = keys.length;
            JSONObject jsonData = mPushe.getDataJson();
            // The walk stops at the first missing object and leaves jsonData null, which sends
            // control to the flat lookup in the else branch.
            for (int i = 0; i < keysLength && jsonData != null; i++) {
                jsonData = jsonData.optJSONObject(keys[i]);
            }
            if (jsonData != null) {
                String srcUrl = jsonData.optString("src");
                // A resolved object with a src URL loads that image. Without a src, the fixed
                // image URL of the status is used and no click fields change.
                if (!TextUtils.isEmpty(srcUrl)) {
                    //解析这个url，然后加载
                    loadImage(mRadiisImageView.getImageView(), mPushe, attribute, srcUrl, fillColor);
                    //获取点击
                    JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                    // The root link is read here, but it is used only when the resolved object has
                    // no link of its own.
                    JSONObject jsonPushLink = mPushe.getDataJson().optJSONObject(JSON_LINK_OBJ);
                    if (jsonLink != null) {
                        String linkUrl = jsonLink.optString("url");
                        // Click path rule: a single key 'link' becomes the click 'link', and any
                        // other single key k becomes 'k|link'. Several keys are joined into
                        // clickKey with a trailing '|', plus 'link' when the last key is not
                        // 'link'. So 'banner|image' gives 'banner|image|link', and 'a|link' gives
                        // 'a|link|'.
                        if (!TextUtils.isEmpty(linkUrl)) {
                            //证明存在当前对象的点击事件
                            //获取当前上层取值的key
                            //有可能是点击数据根节点link复制的值
                            if (keysLength == 1) {
                                //证明key只有一层link
                                if ("link".equals(keys[0])) {
                                    attribute.setClick("link");
                                } else {
                                    attribute.setClick(keys[0] + "|" + "link");
                                }
                            } else {
                                //把所有的keys都拼接成"key1|key2|key3|"的形式
                                String mClickKey = "";
                                for (int i = 0; i < keysLength; i++) {
                                    mClickKey += keys[i] + "|";
                                }
                                //判断是否原有key后添加了"link"键
                                if (!keys[keysLength - 1].equals("link")) {
                                    mClickKey += "link";
                                }
                                attribute.setClickKey(mClickKey);
                            }
                            // The click monitors come from the resolved object. clickType '1'
                            // makes the click setters resolve a link object, and the attribute is
                            // written back to the tree.
                            JSONArray monitors = jsonData.optJSONArray("monitors");
                            List<String> admsters = getClickAdmaster(monitors);
                            attribute.setClickAdmaster(admsters);
                            attribute.setClickType("1");
                            treeStruct.setAttribute(attribute);
                        }
                    } else if (jsonPushLink != null) {
                        String linkUrl = jsonPushLink.optString("url");
                        if (!TextUtils.isEmpty(linkUrl)) {
                            //证明存在根节点link的key，证明可以取点击的值
                            attribute.setClick("link");
                            JSONArray monitors = jsonData.optJSONArray("monitors");
                            List<String> admsters = getClickAdmaster(monitors);
                            attribute.setClickAdmaster(admsters);
                            attribute.setClickType("1");
                            treeStruct.setAttribute(attribute);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(mRadiisImageView.getImageView(), mPushe, attribute, imageUrl, fillColor);
                    }
                }
            } else {
                // When the path does not resolve, imageKey is read as a plain top-level string
                // key. An empty value falls back to the fixed image URL, and loadImage returns
                // without loading when both are empty.
                String srcString = mPushe.getDataJson().optString(imageKey);
                String mUrlSting = null;
                if (!TextUtils.isEmpty(srcString)) {
                    mUrlSting = srcString;
                } else {
                    mUrlSting = imageUrl;
                }
                loadImage(mRadiisImageView.getImageView(), mPushe, attribute, mUrlSting, fillColor);
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(mRadiisImageView.getImageView(), mPushe, attribute, imageUrl, fillColor);
            }
        }
    }

    /**
     * 设置单个控件的点击事件
     *
     * @param mContext           上下文
     * @param view               点击控件
     * @param mPushe             数据
     * @param mTreeStruct        节点
     * @param mTagClickListener 点击回调
     */
    public static void setClickWithNew(final Context mContext, final String clickName, final View view, final Pushe mPushe, final TreeStruct mTreeStruct, final OnVideoOsTagClickListener mTagClickListener) {
        // Reads the id, click, clickType and linkType once. The listeners below capture these
        // values, so later changes to the attribute do not reach a listener that is already
        // attached. clickType must not be null, because a switch on a null String throws.
        final Attribute mAttribute = mTreeStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        final String mTypeID = mAttribute.get_id();
        final String mClick = mAttribute.getClick();
        final String mClickType = mAttribute.getClickType();
        final String mLinkType = mAttribute.getLinkType();
        switch (mClickType) {
            case "0":
                // clickType '0' is a slot action. The first segment of clickKey is skipped, the
                // middle segments walk nested objects of the Pushe data, and the last segment
                // names the slot id string. So 'x|slot|id' reads data.slot.id.
                final String mClickKey = mAttribute.getClickKey();
                String mSlotIdstr = "";
                String mUrlstr = "";
                if (!TextUtils.isEmpty(mClickKey)) {
                    JSONObject mSlotIdObj = mPushe.getDataJson();
                    if (mSlotIdObj != null) {
                        String[] keys = mClickKey.split("\\|");
                        int keysLength = keys.length;
                        for (int i = 1; i < keysLength - 1; i++) {
                            mSlotIdObj = mSlotIdObj.optJSONObject(keys[i]);
                        }
                        mSlotIdstr = mSlotIdObj.optString(keys[keysLength - 1]);
                        JSONObject mLinkObj = mPushe.getDataJson().optJSONObject("link");
                        if (mLinkObj != null) {
                            mUrlstr = mLinkObj.optString("url");
                        }
                        // The slots SLOT_NONE and SLOT_CLOSE_BTN get no listener at all.
                        if ("SLOT_NONE".equals(mSlotIdstr) || "SLOT_CLOSE_BTN".equals(mSlotIdstr)) {
                            return;
                        }
                    }
                }
                // Final copies, so that the anonymous listener can capture the values computed
                // above.
                final String mSlotIdstr2 = mSlotIdstr;
                final String mUrlstr2 = mUrlstr;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap within TIME_CLICK milliseconds of the previous one is dropped by
                        // FastClickUtil.
                        if (FastClickUtil.isFastClick(TIME_CLICK)) {
                            return;
                        }
                        // For SLOT_PRIMARY, a flag keyed by the Pushe id plus the data value at
                        // clickOutKey is stored in the 'video++_os' preference file.
                        if ("SLOT_PRIMARY".equals(mClick)) {
                            String optString = mPushe.getDataJson().optString(mAttribute.getClickOutKey());
                            String id = mPushe.getId();
                            NorvarexPreferenceHelper.putBoolean(mContext, "video++_os", id + optString, true);
                        }
                        if (mTagClickListener != null) {
                            // Close-type slots and the access image hide the tapped view.
                            // INVISIBLE keeps its space in the layout, unlike GONE.
                            if ("SLOT_CLOSE".equals(mClick) || "SLOT_1".equals(mClick) || "SLOT_PRIMARY".equals(mClick)
                                    || "accessview_image".equals(mTypeID)) {
                                view.setVisibility(View.INVISIBLE);
                            }
                            // In this Pushe path the listener gets no TimeNode. The slot id and
                            // the root link URL are passed as the link id and URL, and the tap is
                            // tracked with code 9.
                            mTagClickListener.OnVideoOsTagClick(null, mClick, mClickType, mLinkType, mSlotIdstr2, mUrlstr2);
                            TrackUtil.track(mContext, mPushe, String.valueOf(9), mSlotIdstr2);
                            // The banner click monitors fire only when a root link URL exists and
                            // the tapped view is a RadiisImageView.
                            if (TextUtils.isEmpty(mUrlstr2)) {
                                return;
                            }
                            if (view instanceof RadiisImageView) {
                                JSONObject mObjData = mPushe.getDataJson();
                                if (mObjData == null) {
                                    return;
                                }
                                JSONObject mObjBanner = mObjData.optJSONObject("banner");
                                if (mObjBanner == null) {
                                    return;
                                }
                                // The banner monitors are filtered down to click types before the
                                // requests start, and an empty array sends nothing.
                                JSONArray mArrAdmasters = mObjBanner.optJSONArray("monitors");
                                if (mArrAdmasters != null) {
                                    if (mArrAdmasters.length() > 0) {
                                        StatUtil.startHttpWithAdmasters(mContext, getClickAdmaster(mArrAdmasters));
                                    }
                                }
                            }
                        }
                    }
                });
                break;
            // clickType '1' resolves a link object from the data and attaches a listener only when
            // that object has a url. The click value is split on '|' to decide how the lookup
            // walks.
            case "1":
                String[] keys = mClick.split("\\|");
                int keysLength = 0;
                if (keys == null) {
                    return;
                } else {
                    //是不是只有一个key
                    keysLength = keys.length;
                }
                //如果是imageview
                JSONObject mJsonObject = null;
                // For image views with a normalStatus imageKey, '|link' is appended unless the key
                // already contains 'link', the path is walked, and data[click] is the fallback.
                // With a normalStatus but an empty imageKey, nothing is resolved and the method
                // returns.
                if (TAG_IMAGE_VIEW.equals(mTreeStruct.getConstructor())) {
                    // 先判断是否有link
                    JSONObject normalStatus = mAttribute.getNormalStatus();
                    if (normalStatus != null) {
                        String imageKey = normalStatus.optString("imageKey");
                        if (!TextUtils.isEmpty(imageKey)) {
                            JSONObject jsonData = mPushe.getDataJson();
                            if (!imageKey.contains("link")) {
                                imageKey += "|link";
                            }
                            String[] keys2 = imageKey.split("\\|");
                            int keysLength2 = keys2.length;
                            for (int i = 0; i < keysLength2 && jsonData != null; i++) {
                                jsonData = jsonData.optJSONObject(keys2[i]);
                            }
                            mJsonObject = jsonData;
                            if (mJsonObject == null) {
                                mJsonObject = mPushe.getDataJson().optJSONObject(mClick);
                            }
                        }
                    } else {
                        // Without a normalStatus, a multi-key click reads data[first][last] and
                        // skips the middle segments, so 'a|b|c' reads data.a.c.
                        if (keysLength == 1) {
                            //证明取值点击只根据点击字段中直接取值
                            mJsonObject = mPushe.getDataJson().optJSONObject(mClick);
                        } else {
                            mJsonObject = mPushe.getDataJson().optJSONObject(keys[0]).optJSONObject(keys[keysLength - 1]);
                        }
                    }
                } else {
                    //证明像string类型的string可能由json造成的，但是他不是给url赋值，而是给其他字段赋值，所以也按照keys=1处理
                    if (keysLength == 1) {
                        mJsonObject = mPushe.getDataJson().optJSONObject(mClick);
                    } else {
                        // Other constructors walk every segment in order, so 'a|b|c' reads
                        // data.a.b.c, and the walk stops at the first missing object.
                        JSONObject jsonObject = mPushe.getDataJson();
                        for (int i = 0; i < keysLength && jsonObject != null; i++) {
                            jsonObject = jsonObject.optJSONObject(keys[i]);
                        }
                        mJsonObject = jsonObject;
                    }
                }
                if (mJsonObject == null) {
                    return;
                }
                // The url gates the listener, and the _id is forwarded as the link id and used as
                // the tracking value.
                final String mLinkUrl = mJsonObject.optString(JSON_LINK_URL);
                final String mLinkId = mJsonObject.optString(JSON_OPTION_ID);
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (FastClickUtil.isFastClick(TIME_CLICK)) {
                                return;
                            }
                            if ("SLOT_CLOSE".equals(mClick)
                                    || "SLOT_1".equals(mClick)
                                    || "accessview_image".equals(mTypeID)) {
                                view.setVisibility(View.INVISIBLE);
                            }
                            if (mTagClickListener != null) {
                                mTagClickListener.OnVideoOsTagClick(null, mClick, mClickType, mLinkType, mLinkId, mLinkUrl);
                            }
                            TrackUtil.track(mContext, mPushe, String.valueOf(9), mLinkId);
                            if (TextUtils.isEmpty(mLinkUrl)) {
                                return;
                            }
                            if (view instanceof RadiisImageView) {
                                JSONObject mObjData = mPushe.getDataJson();
                                if (mObjData == null) {
                                    return;
                                }
                                JSONObject mObjBanner = mObjData.optJSONObject("banner");
                                if (mObjBanner == null) {
                                    return;
                                }
                                JSONArray mArrAdmasters = mObjBanner.optJSONArray("monitors");
                                if (mArrAdmasters != null) {
                                    if (mArrAdmasters.length() > 0) {
                                        StatUtil.startHttpWithAdmasters(mContext, getClickAdmaster(mArrAdmasters));
                                    }
                                }
                            }
                        }
                    });
                }
                break;
            default:
                // Any other click type only gives the side view an empty listener, which makes it
                // clickable so that taps on it stop there.
                if (!TextUtils.isEmpty(mTypeID)) {
                    if (TAG_SIDE_VIEW.equals(mTypeID)) {
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Sets a bubble label from a message JSON and skips entries of type 'option'. A static text
     * with no titleKey wins. A single key reads the node data directly. A key starting with
     * 'user|' finds the user whose userId matches the message and shows that user's name.
     */
    public static void setBubbleTextWithJson(Context mContext, TextView mLableView, TimeNode timeNode, TreeStruct mTreeStruct, JSONObject jsonObject) {
        if (mLableView == null) {
            return;
        }
        if (timeNode == null) {
            return;
        }
        if (mTreeStruct == null) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        Attribute mAttribute = mTreeStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        // optString returns an empty string when type is absent, so messages without a type are
        // processed.
        String optString = jsonObject.optString("type");
        if (optString.equals("option")) {
            return;
        }
        String userId = jsonObject.optString("userId");
        String titleKey = mAttribute.getTitleKey();
        String titleText = mAttribute.getText();
        if (TextUtils.isEmpty(titleKey) && !TextUtils.isEmpty(titleText)) {
            mLableView.setText(titleText);
            return;
        }
        if (TextUtils.isEmpty(titleKey)) {
            return;
        }
        String[] keys = titleKey.split("\\|");
        int keysLength = keys.length;
        JSONObject nodeData = timeNode.getNode().getFlowNode().getNodeData();
        if (keysLength == 1) {
            String titleContent = nodeData.optString(titleKey);
            if (!TextUtils.isEmpty(titleContent)) {
                mLableView.setText(titleContent);
            }
        } else {
            if (keys[0].equals("user")) {
                String arrayTitle = null;
                JSONArray jsonArray = nodeData.optJSONArray("users");
                // The node data must hold a users array. The first entry with a matching userId
                // supplies the name and ends the search, and a name is shown only when it is
                // non-empty.
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                    String jsonArrayId = jsonObject1.optString("userId");
                    if (jsonArrayId.equals(userId)) {
                        // 同一个人
                        arrayTitle = jsonObject1.optString("name");
                        break;
                    }
                }
                if (!TextUtils.isEmpty(arrayTitle)) {
                    mLableView.setText(arrayTitle);
                }
            }
        }
    }


    /**
     * Loads the avatar of the message sender. The users array in the node data is searched for the
     * entry whose userId matches, and its avatar.src is loaded without a tint. Option-type entries
     * are skipped, and the matching user must have an avatar object.
     */
    public static void setBubbleImageWithJson(Context context, RadiisImageView mRadiisImageView, TimeNode timeNode, TreeStruct mTreeStruct, JSONObject jsonObject) {
        if (mRadiisImageView == null) {
            return;
        }
        if (timeNode == null) {
            return;
        }
        if (mTreeStruct == null) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        Attribute mAttribute = mTreeStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        String optString = jsonObject.optString("type");
        if (optString.equals("option")) {
            return;
        }
        String userId = jsonObject.optString("userId");
        String mImageUrl = null;
        JSONArray jsonArray = timeNode.getNode().getFlowNode().getNodeData().optJSONArray("users");
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
            String jsonArrayId = jsonObject1.optString("userId");
            if (jsonArrayId.equals(userId)) {
                // 同一个人
                mImageUrl = jsonObject1.optJSONObject("avatar").optString("src");
                break;
            }
        }
        if (!TextUtils.isEmpty(mImageUrl)) {
            loadImage(mRadiisImageView.getImageView(), timeNode, mAttribute, mImageUrl, null);
        }
    }

    /**
     * Sets a label from the JSON of one option. The text is the titleKey value, then the attribute
     * text, then, for a percentlabel constructor, a percentage that SwitchNumberUtil.accuracy
     * computes from count and lgfCount. Numeric text is reformatted and can get a styled suffix.
     */
    public static void setTextWithJson(Context mContext, TextView mLableView, TreeStruct mTreeStruct, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (mLableView == null) {
            return;
        }
        if (mTreeStruct == null) {
            return;
        }
        Attribute mAttribute = mTreeStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        // option 文字
        String optText = jsonObject.optString(mAttribute.getTitleKey());
        if (TextUtils.isEmpty(optText)) {
            optText = mAttribute.getText();
        }
        // 是否是百分比文字
        if (TextUtils.isEmpty(optText) && "percentlabel".equals(mTreeStruct.getConstructor())) {
            String decimalDigits = mAttribute.getDecimalDigits();
            // optDouble yields NaN for a missing key, and accuracy receives whatever value comes
            // back.
            double optCount = jsonObject.optDouble("count");
            double optInt = jsonObject.optDouble("lgfCount");
            // decimalDigits must be an integer string here, because it is passed to accuracy as
            // the precision.
            optText = SwitchNumberUtil.accuracy(optCount, optInt, Integer.valueOf(decimalDigits));
        }
        if (TextUtils.isEmpty(optText)) {
            return;
        }
        String decimalDigits = mAttribute.getDecimalDigits();
        // 减少精度
        if (!TextUtils.isEmpty(decimalDigits) && SwitchNumberUtil.isNumeric(optText)) {
            // Unlike setText, any non-empty decimalDigits triggers switchUnit, including '0'.
            String carryMode = mAttribute.getCarryMode();
            String[] carryUnit = mAttribute.getCarryUnit();
            optText = SwitchNumberUtil.switchUnit(optText, Integer.valueOf(decimalDigits), carryMode, carryUnit);
            String additionalBackward = mAttribute.getAdditionalBackward();
            if (TextUtils.isEmpty(additionalBackward)) {
                mLableView.setText(optText);
            } else {
                JSONObject attributeStringList = mAttribute.getAttributeStringList();
                if (attributeStringList == null) {
                    mLableView.setText(optText + additionalBackward);
                } else {
                    JSONObject additionalBackwardJb = attributeStringList.optJSONObject("additionalBackward");
                    String textFontSizeForward = additionalBackwardJb.optString("textFontSize");
                    String textColorForward = additionalBackwardJb.optString("textColor");
                    if (TextUtils.isEmpty(textFontSizeForward) && TextUtils.isEmpty(textColorForward)) {
                        mLableView.setText(optText + additionalBackward);
                    } else {
                        SpannableString spannableString = new SpannableString(optText + additionalBackward);
                        if (!TextUtils.isEmpty(textColorForward)) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(NorvarexColorUtil.parseColor(textColorForward)));
                            spannableString.setSpan(foregroundColorSpan, optText.length(), (optText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(textFontSizeForward)) {
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(NorvarexUIUtil.dip2px(mContext, Integer.valueOf(textFontSizeForward)));
                            spannableString.setSpan(absoluteSizeSpan, optText.length(), (optText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The styled result is appended to the current text of the view, without a
                        // newline.
                        mLableView.append(spannableString);
                    }
                }
            }
        } else {
            mLableView.setText(optText);
        }
    }

    /**
     * Same text pipeline as setTextWithJson, but the suffix styling comes directly from
     * getAdditionalAttribute. Afterwards the PercentTextView is given a duration of 1000 ms and
     * started, whether or not any text was set in this call.
     */
    public static void setPercentText(Context mContext, PercentTextView mPercentTextView, TreeStruct mTreeStruct, JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        if (mPercentTextView == null) {
            return;
        }
        if (mTreeStruct == null) {
            return;
        }
        Attribute mAttribute = mTreeStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        // option 文字
        String optText = jsonObject.optString(mAttribute.getTitleKey());
        if (TextUtils.isEmpty(optText)) {
            optText = mAttribute.getText();
        }
        // 是否是百分比文字
        if (TextUtils.isEmpty(optText) && "percentlabel".equals(mTreeStruct.getConstructor())) {
            String decimalDigits = mAttribute.getDecimalDigits();
            double optCount = jsonObject.optDouble("count");
            double optInt = jsonObject.optDouble("lgfCount");
            optText = SwitchNumberUtil.accuracy(optCount, optInt, Integer.valueOf(decimalDigits));
        }
        if (TextUtils.isEmpty(optText)) {
            return;
        }
        String decimalDigits = mAttribute.getDecimalDigits();
        // 减少精度
        if (!TextUtils.isEmpty(decimalDigits) && SwitchNumberUtil.isNumeric(optText)) {
            String carryMode = mAttribute.getCarryMode();
            String[] carryUnit = mAttribute.getCarryUnit();
            optText = SwitchNumberUtil.switchUnit(optText, Integer.valueOf(decimalDigits), carryMode, carryUnit);
            String additionalBackward = mAttribute.getAdditionalBackward();
            if (TextUtils.isEmpty(additionalBackward)) {
                mPercentTextView.setText(optText);
            } else {
                JSONObject additionalAttribute = mAttribute.getAdditionalAttribute();
                if (additionalAttribute == null) {
                    mPercentTextView.setText(optText + additionalBackward);
                } else {
                    String textFontSizeForward = additionalAttribute.optString("textFontSize");
                    String textColorForward = additionalAttribute.optString("textColor");
                    if (TextUtils.isEmpty(textFontSizeForward) && TextUtils.isEmpty(textColorForward)) {
                        mPercentTextView.setText(optText + additionalBackward);
                    } else {
                        SpannableString spannableString = new SpannableString(optText + additionalBackward);
                        if (!TextUtils.isEmpty(textColorForward)) {
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(NorvarexColorUtil.parseColor(textColorForward)));
                            spannableString.setSpan(foregroundColorSpan, optText.length(), (optText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        if (!TextUtils.isEmpty(textFontSizeForward)) {
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(NorvarexUIUtil.dip2px(mContext, Integer.valueOf(textFontSizeForward)));
                            spannableString.setSpan(absoluteSizeSpan, optText.length(), (optText + additionalBackward).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        mPercentTextView.append(spannableString);
                    }
                }
            }
        } else {
            mPercentTextView.setText(optText);
        }
        // The duration and start run only when the option produced text, because the empty-text
        // check above returns first.
        mPercentTextView.setDuration(1000l);
        mPercentTextView.start();
    }

    /**
     * Maps contentMode: '0' is FIT_CENTER, which keeps the whole image; '1' is FIT_XY, which
     * stretches it; '2' is CENTER_CROP, which fills and crops. Anything else, including null, uses
     * FIT_XY.
     */
    public static void setScaleType(NorvarexImageView mImageviewView, Attribute mAttribute) {
        String contentMode = mAttribute.getContentMode();
        if ("0".equals(contentMode)) {// 显示整个图像
            mImageviewView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if ("1".equals(contentMode)) {// 全屏显示剧照
            mImageviewView.setScaleType(ImageView.ScaleType.FIT_XY);
        } else if ("2".equals(contentMode)) {// 裁减显示
            mImageviewView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {// 全屏显示剧照
            mImageviewView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * TimeNode counterpart of setImageWithNew. It uses the same path walk, fallback and click
     * rewriting, with the node data as the source. It also fires the show monitors of the resolved
     * object as soon as the path resolves, before checking whether it has a src.
     */
    public static void setImage(Context context, RadiisImageView mRadiisImageView, TimeNode timeNode, TreeStruct treeStruct) {
        if (context == null) {
            return;
        }
        if (mRadiisImageView == null) {
            return;
        }
        if (timeNode == null) {
            return;
        }
        if (treeStruct == null) {
            return;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return;
        }
        JSONObject normalStatus = attribute.getNormalStatus();
        if (normalStatus == null) {
            return;
        }
        String imageKey = normalStatus.optString(JSON_IMAGE_KEY);
        String imageUrl = normalStatus.optString(JSON_IMAGE_URL);
        String fillColor = normalStatus.optString(JSON_FILL_COLOR);
        normalStatus.optString(JSON_ALPHA_KEY);
        if (!TextUtils.isEmpty(imageKey)) {
            String[] keys = imageKey.split("\\|");
            int keysLength = keys.length;
            // The node data is the root of the walk, and the walk stops at the first missing
            // object.
            JSONObject jsonData = timeNode.getNode().getFlowNode().getNodeData();
            for (int i = 0; i < keysLength && jsonData != null; i++) {
                jsonData = jsonData.optJSONObject(keys[i]);
            }
            if (jsonData != null) {
                String srcUrl = jsonData.optString("src");
                // 此处管理admaster
                StatUtil.startHttpWithAdmasters(context, getShowAdmaster(jsonData.optJSONArray("monitors")));

                if (!TextUtils.isEmpty(srcUrl)) {
                    //解析这个url，然后加载
                    loadImage(mRadiisImageView.getImageView(), timeNode, attribute, srcUrl, fillColor);
                    //获取点击
                    JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                    // The root link is looked up in advance, but it is used only when the resolved
                    // object has no link of its own.
                    JSONObject jsonPushLink = timeNode.getNode().getFlowNode().getNodeData().optJSONObject(JSON_LINK_OBJ);
                    if (jsonLink != null) {
                        String linkUrl = jsonLink.optString("url");
                        if (!TextUtils.isEmpty(linkUrl)) {
                            //证明存在当前对象的点击事件
                            //获取当前上层取值的key
                            //有可能是点击数据根节点link复制的值
                            if (keysLength == 1) {
                                //证明key只有一层link
                                if ("link".equals(keys[0])) {
                                    attribute.setClick("link");
                                } else {
                                    attribute.setClick(keys[0] + "|" + "link");
                                }
                            } else {
                                //把所有的keys都拼接成"key1|key2|key3|"的形式
                                String mClickKey = "";
                                for (int i = 0; i < keysLength; i++) {
                                    mClickKey += keys[i] + "|";
                                }
                                //判断是否原有key后添加了"link"键
                                if (!keys[keysLength - 1].equals("link")) {
                                    mClickKey += "link";
                                }
                                // The joined multi-key path is stored in clickKey, while
                                // single-key paths set click itself.
                                attribute.setClickKey(mClickKey);
                            }
                            JSONArray monitors = jsonData.optJSONArray("monitors");
                            List<String> admsters = getClickAdmaster(monitors);
                            // setClick's clickType '1' listener uses these stored click monitors
                            // first, and reads the click monitors of the node only when this list
                            // is null or empty.
                            attribute.setClickAdmaster(admsters);
                            attribute.setClickType("1");
                            treeStruct.setAttribute(attribute);
                        }
                    } else if (jsonPushLink != null) {
                        String linkUrl = jsonPushLink.optString("url");
                        if (!TextUtils.isEmpty(linkUrl)) {
                            //证明存在根节点link的key，证明可以取点击的值
                            attribute.setClick("link");
                            JSONArray monitors = jsonData.optJSONArray("monitors");
                            List<String> admsters = getClickAdmaster(monitors);
                            attribute.setClickAdmaster(admsters);
                            attribute.setClickType("1");
                            treeStruct.setAttribute(attribute);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
                    }
                }
            } else {
                String srcString = timeNode.getNode().getFlowNode().getNodeData().optString(imageKey);
                String mUrlSting = null;
                if (!TextUtils.isEmpty(srcString)) {
                    mUrlSting = srcString;
                } else {
                    mUrlSting = imageUrl;
                }
                loadImage(mRadiisImageView.getImageView(), timeNode, attribute, mUrlSting, fillColor);
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
            }
        }
    }

    /**
     * Shows the selected-status image when mIsCollect is true and the normal-status image
     * otherwise. Both come from the url key and load without a tint, and a missing status object
     * leaves the image as it is.
     */
    public static void setImageVoteBtnState(Context context, RadiisImageView mRadiisImageView, TimeNode timeNode, Attribute attribute, boolean mIsCollect) {
        if (context == null) {
            return;
        }
        if (mRadiisImageView == null) {
            return;
        }
        if (attribute == null) {
            return;
        }
        if (mIsCollect) {
            JSONObject selectedStatus = attribute.getSelectedStatus();
            if (selectedStatus == null) {
                return;
            }
            String url = selectedStatus.optString("url");
            if (!TextUtils.isEmpty(url)) {
                loadImage(mRadiisImageView.getImageView(), timeNode, attribute, url, null);
            }
        } else {
            JSONObject normalStatus = attribute.getNormalStatus();
            if (normalStatus == null) {
                return;
            }
            String url = normalStatus.optString("url");
            if (!TextUtils.isEmpty(url)) {
                loadImage(mRadiisImageView.getImageView(), timeNode, attribute, url, null);
            }
        }
    }

    /**
     * Loads the image of one card from an item JSON at the given position. When isClickKey is
     * 'isClick', a preference flag keyed by the flow id plus the position selects clickStatus
     * instead of normalStatus.
     */
    public static void setImageCardWithJson(Context mContext, RadiisCardImageView mCardImageView, TimeNode timeNode, TreeStruct treeStruct, JSONObject jsonObject, int position) {
        if (mContext == null) {
            return;
        }
        if (mCardImageView == null) {
            return;
        }
        if (treeStruct == null) {
            return;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return;
        }
        JSONObject mJsonNormalStatus = null;
        String isClickKey = attribute.getIsClickKey();
        if (!TextUtils.isEmpty(isClickKey) && "isClick".equals(isClickKey)) {
            // 如果有这个值，说明此条数据已经点击过
            boolean isClick = false;
            String id = timeNode.getOrderFlowData().getId();
            // The flag is read from the 'video++_os' preference file, the same file the
            // SLOT_PRIMARY click paths write to.
            isClick = NorvarexPreferenceHelper.getBoolean(mContext, "video++_os", id + position);
            if (isClick) {
                // 说明数据已经有点击过，
                mJsonNormalStatus = attribute.getClickStatus();
            } else {
                mJsonNormalStatus = attribute.getNormalStatus();
            }
        } else {
            mJsonNormalStatus = attribute.getNormalStatus();
        }
        if (mJsonNormalStatus == null) {
            return;
        }
        String imageKey = mJsonNormalStatus.optString(JSON_IMAGE_KEY);
        String imageUrl = mJsonNormalStatus.optString(JSON_IMAGE_URL);
        String fillColor = mJsonNormalStatus.optString(JSON_FILL_COLOR);
        // The card's background color from the chosen status is applied before any image loads.
        String backgroundColor = mJsonNormalStatus.optString("backgroundColor");
        if (!TextUtils.isEmpty(backgroundColor)) {
            // The colour is normalised by the colour-string helper and parsed before
            // setBackgroundColor.
            mCardImageView.setBackgroundColor(Color.parseColor(NorvarexColorUtil.parseColor(backgroundColor)));
        }
        mJsonNormalStatus.optString(JSON_ALPHA_KEY);
        if (!TextUtils.isEmpty(imageKey)) {
            String[] keys = imageKey.split("\\|");
            int keysLength = keys.length;
            JSONObject jsonData = null;
            // Each segment is looked up directly on jsonObject rather than on the previous result,
            // so only the last segment decides jsonData: 'image' reads jsonObject.image.
            for (int i = 0; i < keysLength; i++) {
                jsonData = jsonObject == null ? null : jsonObject.optJSONObject(keys[i]);
            }
            if (jsonData != null) {
                String srcUrl = jsonData.optString("src");
                // 此处管理admaster
                StatUtil.startHttpWithAdmasters(mContext, getShowAdmaster(jsonData.optJSONArray("monitors")));

                if (!TextUtils.isEmpty(srcUrl)) {
                    //解析这个url，然后加载
                    loadImage(mCardImageView.getImageView(), timeNode, attribute, srcUrl, fillColor);
                    //获取点击
                    JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                    if (jsonLink != null) {
                        String linkUrl = jsonLink.optString("url");
                        // Here a single key sets the click 'link' and several keys set
                        // 'first|link'. Unlike setImage, nothing is written to clickKey.
                        if (!TextUtils.isEmpty(linkUrl)) {
                            //证明存在当前对象的点击事件
                            //获取当前上层取值的key
                            //有可能是点击数据根节点link复制的值
                            if (keysLength == 1) {
                                //证明key只有一层link
                                attribute.setClick("link");
                            } else {
                                attribute.setClick(keys[0] + "|" + "link");
                            }
                            JSONArray monitors = jsonData.optJSONArray("monitors");
                            List<String> admsters = getClickAdmaster(monitors);
                            attribute.setClickAdmaster(admsters);
                            attribute.setClickType("1");
                            treeStruct.setAttribute(attribute);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(mCardImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
                    }
                }
            } else {
                // An unresolved path reads imageKey as a top-level string of the item and falls
                // back to the fixed URL of the status.
                String srcString = jsonObject.optString(imageKey);
                String mUrlSting = null;
                if (!TextUtils.isEmpty(srcString)) {
                    mUrlSting = srcString;
                } else {
                    mUrlSting = imageUrl;
                }
                loadImage(mCardImageView.getImageView(), timeNode, attribute, mUrlSting, fillColor);
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImage(mCardImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
            }
        }
    }

    /**
     * Loads an option image. mIsCollect selects clickStatus instead of normalStatus, and the alpha
     * of that status is applied at once. Before each show monitor is sent,
     * PreferenceUtils.isLoopStat is checked with the option id plus the URL, and only the first
     * show URL in the list is sent, together with that key.
     */
    public static void setImageWithLoopJson(Context context, RadiisImageView mRadiisImageView, TimeNode timeNode, TreeStruct treeStruct, JSONObject jsonObject, boolean mIsCollect) {
        if (context == null) {
            return;
        }
        if (mRadiisImageView == null) {
            return;
        }
        if (treeStruct == null) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return;
        }
        if (mIsCollect) {
            JSONObject normalStatus = attribute.getClickStatus();
            if (normalStatus == null) {
                return;
            }
            String imageKey = normalStatus.optString(JSON_IMAGE_KEY);
            String imageUrl = normalStatus.optString(JSON_IMAGE_URL);
            String fillColor = normalStatus.optString(JSON_FILL_COLOR);
            String alpha = normalStatus.optString(JSON_ALPHA_KEY);
            setAlphaAnim(mRadiisImageView.getImageView(), alpha);
            // The option _id forms the deduplication key together with the URL, so id 'o1' and
            // image 'a.png' give 'o1a.png'.
            String mOptionId = jsonObject.optString("_id");
            if (!TextUtils.isEmpty(imageKey)) {
                String[] keys = imageKey.split("\\|");
                int keysLength = keys.length;
                JSONObject jsonData = null;
                for (int i = 0; i < keysLength; i++) {
                    jsonData = jsonObject.optJSONObject(keys[i]);
                }
                if (jsonData != null) {
                    String srcUrl = jsonData.optString("src");
                    if (!TextUtils.isEmpty(srcUrl)) {
                        //解析这个url，然后加载
                        loadImage(mRadiisImageView.getImageView(), timeNode, attribute, srcUrl, fillColor);
                        // The same key is passed to onStartHttpWithAdmaster along with the URL,
                        // and isLoopStat decides whether it has already been reported.
                        if (!PreferenceUtils.isLoopStat(context, mOptionId + srcUrl)) {
                            List<String> showAdmaster = getShowAdmaster(jsonData.optJSONArray("monitors"));
                            if (showAdmaster != null) {
                                if (showAdmaster.size() > 0) {
                                    StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + srcUrl);
                                }
                            }
                        }
                        //获取点击
                        JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                        if (jsonLink != null) {
                            String linkUrl = jsonLink.optString("url");
                            if (!TextUtils.isEmpty(linkUrl)) {
                                //证明存在当前对象的点击事件
                                //获取当前上层取值的key
                                //有可能是点击数据根节点link复制的值
                                if (keysLength == 1) {
                                    //证明key只有一层link
                                    attribute.setClick("link");
                                } else {
                                    attribute.setClick(keys[0] + "|" + "link");
                                }
                                JSONArray monitors = jsonData.optJSONArray("monitors");
                                List<String> admsters = getClickAdmaster(monitors);
                                attribute.setClickAdmaster(admsters);
                                attribute.setClickType("1");
                                treeStruct.setAttribute(attribute);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            // Without a src, the fixed URL goes through loadImageWithLoop, which
                            // adds once-per-key impression tracking, and the monitors come from
                            // the resolved object.
                            loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, mOptionId);
                            if (!PreferenceUtils.isLoopStat(context, mOptionId + imageUrl)) {
                                List<String> showAdmaster = getShowAdmaster(jsonData.optJSONArray("monitors"));
                                if (showAdmaster != null) {
                                    if (showAdmaster.size() > 0) {
                                        StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + imageUrl);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    String srcString = jsonObject.optString(imageKey);
                    String mUrlSting = null;
                    if (!TextUtils.isEmpty(srcString)) {
                        mUrlSting = srcString;
                    } else {
                        mUrlSting = imageUrl;
                    }
                    loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, mUrlSting, fillColor, mOptionId);
                    if (!PreferenceUtils.isLoopStat(context, mOptionId + mUrlSting)) {
                        List<String> showAdmaster = getShowAdmaster(jsonObject.optJSONArray("monitors"));
                        if (showAdmaster != null) {
                            if (showAdmaster.size() > 0) {
                                StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + mUrlSting);
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, mOptionId);
                    if (!PreferenceUtils.isLoopStat(context, mOptionId + imageUrl)) {
                        List<String> showAdmaster = getShowAdmaster(jsonObject.optJSONArray("monitors"));
                        if (showAdmaster != null) {
                            if (showAdmaster.size() > 0) {
                                StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + imageUrl);
                            }
                        }
                    }
                }
            }
            // 无图片但是有颜色背景色的时候
            if (TextUtils.isEmpty(imageKey) && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(fillColor)) {
                // Only when no image source and no tint are configured does the backgroundColor of
                // the status become a rounded GradientDrawable, using the same radii as the view.
                String backgroundColor = normalStatus.optString("backgroundColor");
                if (!TextUtils.isEmpty(backgroundColor)) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor(NorvarexColorUtil.parseColor(backgroundColor)));
                    float[] radii = setRadiis(attribute, (int) Float.parseFloat(attribute.getRealWidth()), (int) Float.parseFloat(attribute.getRealHight()));
                    gradientDrawable.setCornerRadii(radii);
                    mRadiisImageView.setBackgroundDrawable(gradientDrawable);
                }
            }
        } else {
            // Same flow with normalStatus. Here the link case sets click and clickType but stores
            // no click monitors. A top-level string at imageKey goes through loadImage, while the
            // fixed URL goes through loadImageWithLoop.
            JSONObject normalStatus = attribute.getNormalStatus();
            if (normalStatus == null) {
                return;
            }
            String imageKey = normalStatus.optString(JSON_IMAGE_KEY);
            String imageUrl = normalStatus.optString(JSON_IMAGE_URL);
            String fillColor = normalStatus.optString(JSON_FILL_COLOR);
            String alpha = normalStatus.optString(JSON_ALPHA_KEY);
            // The alpha of the status is applied before any image loads. An empty string leaves
            // the opacity unchanged.
            setAlphaAnim(mRadiisImageView.getImageView(), alpha);
            String mOptionId = jsonObject.optString("_id");
            if (!TextUtils.isEmpty(imageKey)) {
                String[] keys = imageKey.split("\\|");
                int keysLength = keys.length;
                JSONObject jsonData = null;
                for (int i = 0; i < keysLength; i++) {
                    jsonData = jsonObject.optJSONObject(keys[i]);
                }
                if (jsonData != null) {
                    String srcUrl = jsonData.optString("src");
                    if (!TextUtils.isEmpty(srcUrl)) {
                        //解析这个url，然后加载
                        loadImage(mRadiisImageView.getImageView(), timeNode, attribute, srcUrl, fillColor);
                        if (!PreferenceUtils.isLoopStat(context, mOptionId + srcUrl)) {
                            List<String> showAdmaster = getShowAdmaster(jsonData.optJSONArray("monitors"));
                            if (showAdmaster != null) {
                                if (showAdmaster.size() > 0) {
                                    StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + srcUrl);
                                }
                            }
                        }
                        //获取点击
                        JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                        if (jsonLink != null) {
                            String linkUrl = jsonLink.optString("url");
                            if (!TextUtils.isEmpty(linkUrl)) {
                                //证明存在当前对象的点击事件
                                //获取当前上层取值的key
                                //有可能是点击数据根节点link复制的值
                                if (keysLength == 1) {
                                    //证明key只有一层link
                                    attribute.setClick("link");
                                } else {
                                    attribute.setClick(keys[0] + "|" + "link");
                                }
                                attribute.setClickType("1");
                                treeStruct.setAttribute(attribute);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, mOptionId);
                            if (!PreferenceUtils.isLoopStat(context, mOptionId + imageUrl)) {
                                List<String> showAdmaster = getShowAdmaster(jsonData.optJSONArray("monitors"));
                                if (showAdmaster != null) {
                                    if (showAdmaster.size() > 0) {
                                        StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + imageUrl);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    String srcString = jsonObject.optString(imageKey);
                    if (!TextUtils.isEmpty(srcString)) {
                        loadImage(mRadiisImageView.getImageView(), timeNode, attribute, srcString, fillColor);
                        if (!PreferenceUtils.isLoopStat(context, mOptionId + srcString)) {
                            List<String> showAdmaster = getShowAdmaster(jsonObject.optJSONArray("monitors"));
                            if (showAdmaster != null) {
                                if (showAdmaster.size() > 0) {
                                    StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + srcString);
                                }
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, mOptionId);
                            if (!PreferenceUtils.isLoopStat(context, mOptionId + imageUrl)) {
                                List<String> showAdmaster = getShowAdmaster(jsonObject.optJSONArray("monitors"));
                                if (showAdmaster != null) {
                                    if (showAdmaster.size() > 0) {
                                        StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + imageUrl);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, mOptionId);
                    if (!PreferenceUtils.isLoopStat(context, mOptionId + imageUrl)) {
                        List<String> showAdmaster = getShowAdmaster(jsonObject.optJSONArray("monitors"));
                        if (showAdmaster != null) {
                            if (showAdmaster.size() > 0) {
                                StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + imageUrl);
                            }
                        }
                    }
                }
            }
            // 无图片但是有颜色背景色的时候
            if (TextUtils.isEmpty(imageKey) && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(fillColor)) {
                String backgroundColor = normalStatus.optString("backgroundColor");
                if (!TextUtils.isEmpty(backgroundColor)) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setColor(Color.parseColor(NorvarexColorUtil.parseColor(backgroundColor)));
                    float[] radii = setRadiis(attribute, (int) Float.parseFloat(attribute.getRealWidth()), (int) Float.parseFloat(attribute.getRealHight()));
                    gradientDrawable.setCornerRadii(radii);
                    mRadiisImageView.setBackgroundDrawable(gradientDrawable);
                }
            }
        }
    }

    /**
     * Vote-option variant with no impression reporting and no loop tracking. mIsCollect selects
     * clickStatus or normalStatus and the alpha is applied. Images load through loadImage with the
     * same key lookup and the same rewrite from link to click fields.
     */
    public static void setImageWithVoteJson(Context context, RadiisImageView mRadiisImageView, TimeNode timeNode, TreeStruct treeStruct, JSONObject jsonObject, boolean mIsCollect) {
        if (context == null) {
            return;
        }
        if (mRadiisImageView == null) {
            return;
        }
        if (treeStruct == null) {
            return;
        }
        if (jsonObject == null) {
            return;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return;
        }
        if (mIsCollect) {
            JSONObject normalStatus = attribute.getClickStatus();
            if (normalStatus == null) {
                return;
            }
            String imageKey = normalStatus.optString(JSON_IMAGE_KEY);
            String imageUrl = normalStatus.optString(JSON_IMAGE_URL);
            String fillColor = normalStatus.optString(JSON_FILL_COLOR);
            String alpha = normalStatus.optString(JSON_ALPHA_KEY);
            setAlphaAnim(mRadiisImageView.getImageView(), alpha);
            if (!TextUtils.isEmpty(imageKey)) {
                String[] keys = imageKey.split("\\|");
                int keysLength = keys.length;
                JSONObject jsonData = null;
                // As in the other item variants, each segment is read from jsonObject itself, so
                // the last segment decides jsonData.
                for (int i = 0; i < keysLength; i++) {
                    jsonData = jsonObject.optJSONObject(keys[i]);
                }
                if (jsonData != null) {
                    String srcUrl = jsonData.optString("src");
                    if (!TextUtils.isEmpty(srcUrl)) {
                        //解析这个url，然后加载
                        loadImage(mRadiisImageView.getImageView(), timeNode, attribute, srcUrl, fillColor);
                        //获取点击
                        JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                        if (jsonLink != null) {
                            String linkUrl = jsonLink.optString("url");
                            if (!TextUtils.isEmpty(linkUrl)) {
                                //证明存在当前对象的点击事件
                                //获取当前上层取值的key
                                //有可能是点击数据根节点link复制的值
                                if (keysLength == 1) {
                                    //证明key只有一层link
                                    attribute.setClick("link");
                                } else {
                                    attribute.setClick(keys[0] + "|" + "link");
                                }
                                attribute.setClickType("1");
                                treeStruct.setAttribute(attribute);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            loadImage(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
                        }
                    }
                } else {
                    String srcString = jsonObject.optString(imageKey);
                    String mUrlSting = null;
                    if (!TextUtils.isEmpty(srcString)) {
                        mUrlSting = srcString;
                    } else {
                        mUrlSting = imageUrl;
                    }
                    loadImage(mRadiisImageView.getImageView(), timeNode, attribute, mUrlSting, fillColor);
                }
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImage(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
                }
            }
        } else {
            JSONObject normalStatus = attribute.getNormalStatus();
            if (normalStatus == null) {
                return;
            }
            String imageKey = normalStatus.optString(JSON_IMAGE_KEY);
            String imageUrl = normalStatus.optString(JSON_IMAGE_URL);
            String fillColor = normalStatus.optString(JSON_FILL_COLOR);
            String alpha = normalStatus.optString(JSON_ALPHA_KEY);
            setAlphaAnim(mRadiisImageView.getImageView(), alpha);
            if (!TextUtils.isEmpty(imageKey)) {
                String[] keys = imageKey.split("\\|");
                int keysLength = keys.length;
                JSONObject jsonData = null;
                for (int i = 0; i < keysLength; i++) {
                    jsonData = jsonObject.optJSONObject(keys[i]);
                }
                if (jsonData != null) {
                    String srcUrl = jsonData.optString("src");
                    if (!TextUtils.isEmpty(srcUrl)) {
                        //解析这个url，然后加载
                        loadImage(mRadiisImageView.getImageView(), timeNode, attribute, srcUrl, fillColor);
                        //获取点击
                        JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                        if (jsonLink != null) {
                            String linkUrl = jsonLink.optString("url");
                            if (!TextUtils.isEmpty(linkUrl)) {
                                //证明存在当前对象的点击事件
                                //获取当前上层取值的key
                                //有可能是点击数据根节点link复制的值
                                if (keysLength == 1) {
                                    //证明key只有一层link
                                    attribute.setClick("link");
                                } else {
                                    attribute.setClick(keys[0] + "|" + "link");
                                }
                                attribute.setClickType("1");
                                treeStruct.setAttribute(attribute);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(imageUrl)) {
                            loadImage(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
                        }
                    }
                } else {
                    String srcString = jsonObject.optString(imageKey);
                    String mUrlSting = null;
                    if (!TextUtils.isEmpty(srcString)) {
                        mUrlSting = srcString;
                    } else {
                        mUrlSting = imageUrl;
                    }
                    loadImage(mRadiisImageView.getImageView(), timeNode, attribute, mUrlSting, fillColor);
                }
            } else {
                if (!TextUtils.isEmpty(imageUrl)) {
                    loadImage(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor);
                }
            }
        }
    }

    /**
     * Loads an item image from normalStatus only, and always through loadImageWithLoop, so the
     * impression for each option id is tracked once. The option id comes from _id or, failing
     * that, from image._id.
     */
    public static void setImageWithJson(Context context, RadiisImageView mRadiisImageView, TimeNode timeNode, TreeStruct treeStruct, JSONObject jsonObject, boolean mIsCollect) {
        if (context == null) {
            return;
        }
        if (mRadiisImageView == null) {
            return;
        }
        if (treeStruct == null) {
            return;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return;
        }
        JSONObject normalStatus = attribute.getNormalStatus();
        if (normalStatus == null) {
            return;
        }
        String imageKey = normalStatus.optString(JSON_IMAGE_KEY);
        String imageUrl = normalStatus.optString(JSON_IMAGE_URL);
        String fillColor = normalStatus.optString(JSON_FILL_COLOR);
        normalStatus.optString(JSON_ALPHA_KEY);
        String mOptionId = jsonObject.optString("_id");
        if (TextUtils.isEmpty(mOptionId)) {
            // Some items keep their id on the nested image object, so {image:{_id:'i7'}} gives the
            // option id 'i7'.
            JSONObject imageObj = jsonObject.optJSONObject("image");
            if (imageObj != null) {
                mOptionId = imageObj.optString("_id");
            }
        }
        if (!TextUtils.isEmpty(imageKey)) {
            String[] keys = imageKey.split("\\|");
            int keysLength = keys.length;
            JSONObject jsonData = null;
            for (int i = 0; i < keysLength; i++) {
                jsonData = jsonObject.optJSONObject(keys[i]);
            }
            if (jsonData != null) {
                String srcUrl = jsonData.optString("src");
                if (!TextUtils.isEmpty(srcUrl)) {
                    //解析这个url，然后加载
                    loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, srcUrl, fillColor, mOptionId);
                    if (!PreferenceUtils.isLoopStat(context, mOptionId + srcUrl)) {
                        List<String> showAdmaster = getShowAdmaster(jsonData.optJSONArray("monitors"));
                        if (showAdmaster != null) {
                            if (showAdmaster.size() > 0) {
                                StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + srcUrl);
                            }
                        }
                    }
                    //获取点击
                    JSONObject jsonLink = jsonData.optJSONObject(JSON_LINK_OBJ);
                    if (jsonLink != null) {
                        String linkUrl = jsonLink.optString("url");
                        if (!TextUtils.isEmpty(linkUrl)) {
                            //证明存在当前对象的点击事件
                            //获取当前上层取值的key
                            //有可能是点击数据根节点link复制的值
                            if (keysLength == 1) {
                                //证明key只有一层link
                                attribute.setClick("link");
                            } else {
                                attribute.setClick(keys[0] + "|" + "link");
                            }
                            attribute.setClickType("1");
                            treeStruct.setAttribute(attribute);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // Here the monitor check runs before the load, the reverse of the order in
                        // the src branch. Both use the option id plus the URL as the once-only
                        // key.
                        if (!PreferenceUtils.isLoopStat(context, mOptionId + imageUrl)) {
                            List<String> showAdmaster = getShowAdmaster(jsonData.optJSONArray("monitors"));
                            if (showAdmaster != null) {
                                if (showAdmaster.size() > 0) {
                                    StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + imageUrl);
                                }
                            }
                        }
                        loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, mOptionId);
                    }
                }
            } else {
                String srcString = jsonObject.optString(imageKey);
                String mUrlSting = null;
                if (!TextUtils.isEmpty(srcString)) {
                    mUrlSting = srcString;
                } else {
                    mUrlSting = imageUrl;
                }
                loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, mUrlSting, fillColor, mOptionId);
                if (!PreferenceUtils.isLoopStat(context, mOptionId + mUrlSting)) {
                    List<String> showAdmaster = getShowAdmaster(jsonObject.optJSONArray("monitors"));
                    if (showAdmaster != null) {
                        if (showAdmaster.size() > 0) {
                            StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + mUrlSting);
                        }
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(imageUrl)) {
                loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, imageUrl, fillColor, mOptionId);
                if (!PreferenceUtils.isLoopStat(context, mOptionId + imageUrl)) {
                    List<String> showAdmaster = getShowAdmaster(jsonObject.optJSONArray("monitors"));
                    if (showAdmaster != null) {
                        if (showAdmaster.size() > 0) {
                            StatUtil.onStartHttpWithAdmaster(context, showAdmaster.get(0), mOptionId + imageUrl);
                        }
                    }
                }
            }
        }
        // 没有配置图片时，直接取数据中的src
        if (TextUtils.isEmpty(imageKey) && TextUtils.isEmpty(imageUrl) && TextUtils.isEmpty(fillColor)) {
            // With no imageKey, image or fillColor configured, the item's own src is loaded
            // without a tint.
            String srcUrl = jsonObject.optString("src");
            if (!TextUtils.isEmpty(srcUrl)) {
                loadImageWithLoop(mRadiisImageView.getImageView(), timeNode, attribute, srcUrl, null, mOptionId);
            }
        }
    }


    /**
     * 设置点击
     *
     * @param mContext           上下文
     * @param v                  点击控件
     * @param dataJson           数据
     * @param mTimeNode          节点
     * @param mTreeStruct        结构
     * @param mTagClickListener 点击回调
     */
    public static void setClickWithJson(final Context mContext, final View v, JSONObject dataJson, final TimeNode mTimeNode, final TreeStruct mTreeStruct, final OnVideoOsTagClickListener mTagClickListener) {
        if (mTreeStruct == null) {
            return;
        }
        if (v == null) {
            return;
        }
        if (mContext == null) {
            return;
        }
        // A null listener ends the call, so nothing is attached when there is no receiver.
        if (mTagClickListener == null) {
            return;
        }
        final Attribute mAttribute = mTreeStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        final String mTypeID = mAttribute.get_id();
        final String mClick = mAttribute.getClick();
        final String mClickType = mAttribute.getClickType();
        final String mLinkType = mAttribute.getLinkType();
        switch (mClickType) {
            case "0":
                final String mClickKey = mAttribute.getClickKey();
                if (!TextUtils.isEmpty(mClickKey)) {
                    // The slot ids come from the trigger map of the node, walked with the same
                    // rule as setClickWithNew: the first segment is skipped and the last one is
                    // read. So 'x|slot|id' reads triggerMap.slot.id.
                    JSONObject mSlotIdObj = mTimeNode.getNode().getFlowNode().getTriggerMap();
                    if (mSlotIdObj != null) {
                        String[] keys = mClickKey.split("\\|");
                        int keysLength = keys.length;
                        for (int i = 1; i < keysLength - 1; i++) {
                            mSlotIdObj = mSlotIdObj.optJSONObject(keys[i]);
                        }
                        String mSlotIdstr = mSlotIdObj.optString(keys[keysLength - 1]);
                        if ("SLOT_NONE".equals(mSlotIdstr) || "SLOT_CLOSE_BTN".equals(mSlotIdstr)) {
                            return;
                        }
                    }
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtil.isFastClick(TIME_CLICK)) {
                            return;
                        }
                        if ("SLOT_PRIMARY".equals(mClick)) {
                            // The flag key combines the flow id with the node-data value at
                            // clickOutKey, and the flag is stored in the 'video++_os' preference
                            // file.
                            String mAutoVoteSlotId = mTimeNode.getNode().getFlowNode().getNodeData().optString(mAttribute.getClickOutKey());
                            String id = mTimeNode.getOrderFlowData().getId();
                            NorvarexPreferenceHelper.putBoolean(mContext, "video++_os", id + mAutoVoteSlotId, true);
                        }
                        if ("SLOT_CLOSE".equals(mClick) || "SLOT_1".equals(mClick) || "SLOT_PRIMARY".equals(mClick)
                                || "accessview_image".equals(mTypeID)) {
                            v.setVisibility(View.INVISIBLE);
                            // Hiding the view also calls setClick(true) on the TimeNode.
                            mTimeNode.setClick(true);
                        }
                        if (mTagClickListener != null) {
                            mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, "", "");
                        }
                    }
                });
                break;
            case "1":
                // clickType '1' reads dataJson[click] directly, without splitting the path, so
                // dataJson must hold an object under that key.
                final String mLinkUrl = dataJson.optJSONObject(mClick).optString(JSON_LINK_URL);
                final String mLinkId = dataJson.optJSONObject(mClick).optString(JSON_OPTION_ID);
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (FastClickUtil.isFastClick(TIME_CLICK)) {
                                return;
                            }
                            if ("SLOT_CLOSE".equals(mClick)
                                    || "SLOT_1".equals(mClick)
                                    || "accessview_image".equals(mTypeID)) {
                                v.setVisibility(View.INVISIBLE);
                                mTimeNode.setClick(true);
                            }
                            if (mTagClickListener != null) {
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, mLinkId, mLinkUrl);
                            }
                        }
                    });
                }
                break;
            default:
                if (!TextUtils.isEmpty(mTypeID)) {
                    if (TAG_SIDE_VIEW.equals(mTypeID)) {
                        // 侧面的View，接受点击事件,但是分发点击，具体点击时间在点击的Item上处理
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * 设置点击
     *
     * @param mContext           上下文
     * @param v                  点击控件
     * @param mTimeNode          节点
     * @param mTreeStruct        结构
     * @param mTagClickListener 点击回调
     */
    public static void setClick(final Context mContext, final View v, final TimeNode mTimeNode, final TreeStruct mTreeStruct, final OnVideoOsTagClickListener mTagClickListener) {
        final Attribute mAttribute = mTreeStruct.getAttribute();
        if (mAttribute == null) {
            return;
        }
        final String mTypeID = mAttribute.get_id();
        final String mClick = mAttribute.getClick();
        final String mClickType = mAttribute.getClickType();
        final String mLinkType = mAttribute.getLinkType();
        switch (mClickType) {
            case "0":
                final String mClickKey = mAttribute.getClickKey();
                // mSlotIdstr stays null when there is no clickKey or no trigger map. The SLOT_LINK
                // test below uses TextUtils.equals, which accepts null.
                String mSlotIdstr = null;
                String mUrlstr = "";
                if (!TextUtils.isEmpty(mClickKey)) {
                    JSONObject mSlotIdObj = mTimeNode.getNode().getFlowNode().getTriggerMap();
                    if (mSlotIdObj != null) {
                        String[] keys = mClickKey.split("\\|");
                        int keysLength = keys.length;
                        for (int i = 1; i < keysLength - 1; i++) {
                            mSlotIdObj = mSlotIdObj.optJSONObject(keys[i]);
                        }
                        mSlotIdstr = mSlotIdObj.optString(keys[keysLength - 1]);
                        // For ordinary slot clicks, the link URL of the node is passed as the link
                        // URL.
                        JSONObject mLinkObj = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject("link");
                        if (mLinkObj != null) {
                            mUrlstr = mLinkObj.optString("url");
                        }
                        if ("SLOT_NONE".equals(mSlotIdstr) || "SLOT_CLOSE_BTN".equals(mSlotIdstr)) {
                            return;
                        }
                    }
                }
                final String mSlotIdstr2 = mSlotIdstr;
                final String mUrlstr2 = mUrlstr;
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (FastClickUtil.isFastClick(TIME_CLICK)) {
                            return;
                        }
                        if ("SLOT_PRIMARY".equals(mClick)) {
                            String mAutoVoteSlotId = mTimeNode.getNode().getFlowNode().getNodeData().optString(mAttribute.getClickOutKey());
                            String id = mTimeNode.getOrderFlowData().getId();
                            NorvarexPreferenceHelper.putBoolean(mContext, "video++_os", id + mAutoVoteSlotId, true);
                        }
                        // The listener check is inside onClick, so the tap handler is attached
                        // even without a listener, and the SLOT_PRIMARY flag is still recorded.
                        if (mTagClickListener != null) {
                            if ("SLOT_CLOSE".equals(mClick) || "SLOT_1".equals(mClick) || "SLOT_PRIMARY".equals(mClick)
                                    || "accessview_image".equals(mTypeID)) {
                                mTimeNode.setClick(true);
                                // When the node has a TagView, the whole TagView is hidden;
                                // otherwise only the tapped view is hidden.
                                TagView tagView = mTimeNode.getNode().getTagView();
                                if (tagView != null) {
                                    tagView.setVisibility(View.INVISIBLE);
                                } else {
                                    v.setVisibility(View.INVISIBLE);
                                }
                            }
                            // SLOT_LINK, given either as the click name or as the slot id, routes
                            // through the link object of the node instead. Only a link whose
                            // __type is 'Link' is reported, with its _id and url, and the slot id
                            // replaces the click name when it is present.
                            if (!"SLOT_LINK".equals(mClick) && !TextUtils.equals("SLOT_LINK", mSlotIdstr2)) {
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, mSlotIdstr2, mUrlstr2);
                            } else {
                                JSONObject linkObj = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject("link");
                                if (linkObj != null) {
                                    String linkObjType = linkObj.optString("__type");
                                    if (!TextUtils.isEmpty(linkObjType) && linkObjType.equals("Link")) {
                                        String linkUrl = linkObj.optString("url");
                                        String linkId = linkObj.optString("_id");
                                        if (!TextUtils.isEmpty(mSlotIdstr2)) {
                                            mTagClickListener.OnVideoOsTagClick(mTimeNode, mSlotIdstr2, mClickType, mLinkType, linkId, linkUrl);
                                        } else {
                                            mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, linkId, linkUrl);
                                        }
                                    }
                                }
                            }
                            // The click monitors of the node data are requested on every handled
                            // tap, including SLOT_LINK taps.
                            StatUtil.startHttpWithAdmasters(mContext, getClickAdmaster(mTimeNode.getNode().getFlowNode().getNodeData().optJSONArray("monitors")));
                        }
                    }
                });
                break;
            case "1":
                // The link lookup follows the clickType '1' rules of setClickWithNew, with the
                // node data as the root instead of the Pushe data.
                String[] keys = mClick.split("\\|");
                int keysLength = 0;
                if (keys == null) {
                    return;
                } else {
                    //是不是只有一个key
                    keysLength = keys.length;
                }
                //如果是imageview
                JSONObject mJsonObject = null;
                if (TAG_IMAGE_VIEW.equals(mTreeStruct.getConstructor())) {
                    // 先判断是否有link
                    JSONObject normalStatus = mAttribute.getNormalStatus();
                    if (normalStatus != null) {
                        String imageKey = normalStatus.optString("imageKey");
                        if (!TextUtils.isEmpty(imageKey)) {
                            JSONObject jsonData = mTimeNode.getNode().getFlowNode().getNodeData();
                            if (!imageKey.contains("link")) {
                                imageKey += "|link";
                            }
                            String[] keys2 = imageKey.split("\\|");
                            int keysLength2 = keys2.length;
                            for (int i = 0; i < keysLength2 && jsonData != null; i++) {
                                jsonData = jsonData.optJSONObject(keys2[i]);
                            }
                            mJsonObject = jsonData;
                            if (mJsonObject == null) {
                                mJsonObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(mClick);
                            }
                        }
                    } else {
                        if (keysLength == 1) {
                            //证明取值点击只根据点击字段中直接取值
                            mJsonObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(mClick);
                        } else {
                            mJsonObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(keys[0]).optJSONObject(keys[keysLength - 1]);
                        }
                    }
                } else {
                    //证明像string类型的string可能由json造成的，但是他不是给url赋值，而是给其他字段赋值，所以也按照keys=1处理
                    if (keysLength == 1) {
                        mJsonObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(mClick);
                    } else {
                        JSONObject jsonObject = mTimeNode.getNode().getFlowNode().getNodeData();
                        for (int i = 0; i < keysLength && jsonObject != null; i++) {
                            jsonObject = jsonObject.optJSONObject(keys[i]);
                        }
                        mJsonObject = jsonObject;
                    }
                }
                if (mJsonObject == null) {
                    return;
                }
                final String mLinkUrl = mJsonObject.optString(JSON_LINK_URL);
                final String mLinkId = mJsonObject.optString(JSON_OPTION_ID);
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (FastClickUtil.isFastClick(TIME_CLICK)) {
                                return;
                            }
                            if ("SLOT_CLOSE".equals(mClick)
                                    || "SLOT_1".equals(mClick)
                                    || "accessview_image".equals(mTypeID)) {
                                TagView tagView = mTimeNode.getNode().getTagView();
                                if (tagView != null) {
                                    tagView.setVisibility(View.INVISIBLE);
                                } else {
                                    v.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (mTagClickListener != null) {
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, mLinkId, mLinkUrl);
                            }
                            // 获取admaster
                            List<String> clickAdmaster = mAttribute.getClickAdmaster();
                            // Monitors saved on the attribute by setImage take precedence. A null
                            // or empty list falls back to the click monitors of the node.
                            if (clickAdmaster == null || clickAdmaster.size() == 0) {
                                JSONArray jsonArray = mTimeNode.getNode().getFlowNode().getNodeData().optJSONArray("monitors");
                                clickAdmaster = getClickAdmaster(jsonArray);
                            }
                            StatUtil.startHttpWithAdmasters(mContext, clickAdmaster);
                        }
                    });
                }
                break;
            default:
                if (!TextUtils.isEmpty(mTypeID)) {
                    if (TAG_SIDE_VIEW.equals(mTypeID)) {
                        // 侧面的View，接受点击事件,但是分发点击，具体点击时间在点击的Item上处理
                        v.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Attaches click handling that may include a copy action. Types '0' and '1' only report to the
     * listener, and their debounce runs only when a listener exists. Type '4' copies text shown
     * inside mParent.
     */
    public static void setClickWithCopy(View view, final CopyView mCopyView, final FrameLayout mParent, final TimeNode mTimeNode, Attribute attribute, final OnVideoOsTagClickListener mTagClickListener) {
        if (attribute == null) {
            return;
        }
        if (view == null) {
            return;
        }
        // 获取类型ID，区分onclick
        final String mClick = attribute.getClick();
        final String mClickType = attribute.getClickType();
        final String mLinkType = attribute.getLinkType();
        switch (mClickType) {
            case "0":
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mTagClickListener != null) {
                            if (FastClickUtil.isFastClick(TIME_CLICK)) {
                                return;
                            }
                            mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, "", "");
                        }
                    }
                });
                break;
            case "1":
                // clickType '1' reads node data[click] directly and needs a url in that object
                // before it attaches a listener.
                final JSONObject mJsonObject = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(mClick);
                if (mJsonObject == null) {
                    return;
                }
                final String mLinkUrl = mJsonObject.optString(JSON_LINK_URL);
                final String mLinkId = mJsonObject.optString(JSON_OPTION_ID);
                if (!TextUtils.isEmpty(mLinkUrl)) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mTagClickListener != null) {
                                if (FastClickUtil.isFastClick(TIME_CLICK)) {
                                    return;
                                }
                                mTagClickListener.OnVideoOsTagClick(mTimeNode, mClick, mClickType, mLinkType, mLinkId, mLinkUrl);
                            }
                        }
                    });
                }
                break;
            case "4":
                // 复制功能
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickView) {
                        if (FastClickUtil.isFastClick(TIME_CLICK)) {
                            return;
                        }
                        //如果复制View不在下载中
                        View copyViewDowning = (View) mParent.findViewWithTag(400);
                        if (copyViewDowning != null || mCopyView == null) {
                            return;
                        }
                        // mParent定位Layout，在添加事假，传递进来需要复制的TextView
                        mCopyView.setShadowView(mParent.findViewWithTag(300));
                        // The cast requires the view tagged 200 to exist and to be a TextView.
                        String copyContentText = ((TextView) mParent.findViewWithTag(200)).getText().toString();
                        if (!TextUtils.isEmpty(copyContentText)) {
                            mCopyView.startCopy(copyContentText);
                        }
                        // The copy view is added even for empty text, and it is removed again
                        // after 1000 ms on the UI thread.
                        mParent.addView(mCopyView);
                        NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                mParent.removeView(mCopyView);
                            }
                        }, 1000);
                    }
                });
                break;
            default:
                String typeId = attribute.get_id();
                if (!TextUtils.isEmpty(typeId)) {
                    if (TAG_SIDE_VIEW.equals(typeId)) {
                        // 侧面的View，接受点击事件,但是分发点击，具体点击时间在点击的Item上处理
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Creates a rounded FrameLayout container sized to the real width and height of the attribute
     * and placed by its location code. The id must not be null, because it drives a String switch.
     * Gradient, shadow and background are applied in that order.
     */
    public static RadiisFrameLayout createView(Context context, TimeNode mTimeNode, TreeStruct treeStruct) {
        if (context == null) {
            return null;
        }
        if (mTimeNode == null) {
            return null;
        }
        if (treeStruct == null) {
            return null;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return null;
        }
        RadiisFrameLayout mFrameLayout = new RadiisFrameLayout(context);
        // The real sizes may be decimal strings and are truncated, while x and y must be integer
        // strings.
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        String id = attribute.get_id();
        // 特殊ID的点需要减去偏移
        switch (id) {
            // A changeView is shifted back by the offsets that a fitSizeView stored on the same
            // TimeNode, so x 200 with an xOffSet of 40 gives 160.
            case TAG_CHANGE_VIEW:
                x = x - mTimeNode.getxOffSet();
                y = y - mTimeNode.getyOffSet();
                break;
            case TAG_FIT_SIZE_VIEW:
                break;
            default:
                break;
        }
        // The radii are computed from the truncated real size and go both to setRadii on the
        // layout and to setBackground.
        float[] radii = setRadiis(attribute, width, hight);
        mFrameLayout.setRadii(radii);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.width = width;
        mParams.height = hight;
        String locationType = attribute.getLocationType();
        // The location code chooses the anchor corner or the center, and x and y become the
        // margins on the anchored sides. Code '2' with x 10 and y 20 places the view 10px from the
        // right and 20px from the bottom. For a centered axis, FrameLayout adds leftMargin or
        // topMargin to the centered position, so x and y act as offsets.
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        mFrameLayout.setLayoutParams(mParams);
        mFrameLayout.setGradient(context,attribute);
        setShadow(context, mFrameLayout, attribute);
        setBackground(context, mFrameLayout, radii, attribute, false);
        // Hidden nodes are still created and returned. They are only marked GONE.
        if (attribute.isHidden()) {
            mFrameLayout.setVisibility(View.GONE);
        }
        return mFrameLayout;
    }

    /**
     * Builds a container from the attribute alone. Placement matches the TimeNode version, without
     * the offset handling. bubbleBackgroundView wraps its content, vnews_main_content_view gets
     * one extra dip of height, and every other id uses the real size.
     */
    public static RadiisFrameLayout createView(Context context, Attribute attribute) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        RadiisFrameLayout mRadiisFrameLayout = new RadiisFrameLayout(context);
        mRadiisFrameLayout.setRadii(radii);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        String id = attribute.get_id();
        if (id.equals("bubbleBackgroundView")) {
            mParams.width = LayoutParams.WRAP_CONTENT;
            mParams.height = LayoutParams.WRAP_CONTENT;
        } else if (id.equals("vnews_main_content_view")) {
            mParams.width = width;
            // The extra dip is converted to pixels before it is added to the truncated real
            // height.
            mParams.height = hight + NorvarexUIUtil.dip2px(context, 1);
        } else {
            mParams.width = width;
            mParams.height = hight;
        }
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        mRadiisFrameLayout.setLayoutParams(mParams);
        mRadiisFrameLayout.setGradient(context,attribute);
        setShadow(context, mRadiisFrameLayout, attribute);
        setBackground(context, mRadiisFrameLayout, radii, attribute, false);
        if (attribute.isHidden()) {
            mRadiisFrameLayout.setVisibility(View.GONE);
        }
        return mRadiisFrameLayout;
    }

    /**
     * Builds a FrameLayoutWithClip with the same sizing and placement. The radii go only to the
     * background drawable, not to the layout itself, and neither a gradient nor a shadow is
     * applied.
     */
    public static FrameLayout createFrameLayoutView(Context context, Attribute attribute) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        FrameLayoutWithClip mFramelayoutwith = new FrameLayoutWithClip(context);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.width = width;
        mParams.height = hight;
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        mFramelayoutwith.setLayoutParams(mParams);
        setBackground(context, mFramelayoutwith, radii, attribute, false);
        if (attribute.isHidden()) {
            mFramelayoutwith.setVisibility(View.GONE);
        }
        return mFramelayoutwith;
    }

    /**
     * Computes FrameLayout params for an existing view, applies its background and sets the params
     * on it. A null attribute returns wrap-content params without touching the view.
     */
    public static FrameLayout.LayoutParams createParams(Context context, View view, Attribute attribute) {
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (attribute == null) {
            return mParams;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        setBackground(context, view, radii, attribute, false);
        // notSureSize 1 keeps wrap-content, so the view sizes itself while the margins and gravity
        // still apply.
        if (attribute.getNotSureSize() != 1) {
            mParams.width = width;
            mParams.height = hight;
        }
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        view.setLayoutParams(mParams);
        return mParams;
    }

    /**
     * Params for a list row. The width and height come from the parent size when it is non-zero
     * and from the attribute otherwise, and isScroller leaves both as wrap-content.
     * AbsListView.LayoutParams carries no margins or gravity, so no placement is applied, and
     * hidden attributes make the view GONE.
     */
    public static AbsListView.LayoutParams createListParams(Context context, View view, Attribute attribute,int mParentWith, int mParentHight,boolean isScroller) {
        AbsListView.LayoutParams mParams = new AbsListView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (attribute == null) {
            return mParams;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        setBackground(context, view, radii, attribute, false);
        if(!isScroller) {
            if (mParentWith != 0) {
                mParams.width = mParentWith;
            } else {
                mParams.width = width;
            }
            if (mParentHight != 0) {
                mParams.height = mParentHight;
            } else {
                mParams.height = hight;
            }
        }
        view.setLayoutParams(mParams);
        if (attribute.isHidden()) {
            view.setVisibility(View.GONE);
        }
        return mParams;
    }

    /**
     * FrameLayout counterpart of createListParams. It uses the same parent-size override and
     * isScroller rule, plus the usual placement by location code.
     */
    public static FrameLayout.LayoutParams createParams(Context context, View view, Attribute attribute,int mParentWith, int mParentHight,boolean isScroller) {
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (attribute == null) {
            return mParams;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        setBackground(context, view, radii, attribute, false);
        if(!isScroller) {
            if (mParentWith != 0) {
                mParams.width = mParentWith;
            } else {
                mParams.width = width;
            }
            if (mParentHight != 0) {
                mParams.height = mParentHight;
            } else {
                mParams.height = hight;
            }
        }
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        view.setLayoutParams(mParams);
        return mParams;
    }

    /**
     * Params for a dialog-style view. x is shifted right by 90dip converted to pixels, and the
     * width and height grow by lgfBubbleChangeDialogWidth and lgfBubbleChangeDialogHight from the
     * config, which count as 0 when missing. jsonObjectConfig must not be null.
     */
    public static FrameLayout.LayoutParams createParamsWithBubbleDialog(JSONObject jsonObjectConfig, Context context, View view, Attribute attribute, boolean isContainImage) {
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (attribute == null) {
            return mParams;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX()) + NorvarexUIUtil.dip2px(context, 90);
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        setBackground(context, view, radii, attribute, false);
        // The extra width and height are added to the truncated real size in raw pixels, without a
        // dip conversion.
        mParams.width = width + jsonObjectConfig.optInt("lgfBubbleChangeDialogWidth");
        mParams.height = hight + jsonObjectConfig.optInt("lgfBubbleChangeDialogHight");
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        view.setLayoutParams(mParams);
        return mParams;
    }

    /**
     * Creates a RadiisImageView with its background, radii and scale type taken from the
     * attribute. bubbleBackgroundView wraps its content, and every other id uses the real size.
     */
    public static RadiisImageView createImageView(Context context, Attribute attribute) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        String backgroundColor = attribute.getBackgroundColor();
        RadiisImageView mRaImageView = new RadiisImageView(context);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        String id = attribute.get_id();
        if (id.equals("bubbleBackgroundView")) {
            mParams.width = LayoutParams.WRAP_CONTENT;
            mParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            mParams.width = width;
            mParams.height = hight;
        }
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        setBackground(context, mRaImageView, radii, attribute, false);
        mRaImageView.setLayoutParams(mParams);
        mRaImageView.setRadii(radii);
        // The scale type is set on the inner NorvarexImageView returned by getImageView, not on
        // the wrapper.
        setScaleType(mRaImageView.getImageView(), attribute);
        if (attribute.isHidden()) {
            mRaImageView.setVisibility(View.GONE);
        }
        return mRaImageView;
    }

    /**
     * Same as createImageView, except that it always uses the real size and applies no background
     * drawable.
     */
    public static RadiisImageView createScrollBtnImageView(Context context, Attribute attribute) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        String backgroundColor = attribute.getBackgroundColor();
        RadiisImageView mRaImageView = new RadiisImageView(context);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.width = width;
        mParams.height = hight;
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        mRaImageView.setLayoutParams(mParams);
        mRaImageView.setRadii(radii);
        setScaleType(mRaImageView.getImageView(), attribute);
        if (attribute.isHidden()) {
            mRaImageView.setVisibility(View.GONE);
        }
        return mRaImageView;
    }


    /**
     * Card variant of createImageView built on a RadiisCardImageView. The background, radii and
     * scale type all come from the attribute.
     */
    public static RadiisCardImageView createCardImageView(Context context, Attribute attribute) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        String backgroundColor = attribute.getBackgroundColor();
        RadiisCardImageView mRaCardImageView = new RadiisCardImageView(context);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.width = width;
        mParams.height = hight;
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        setBackground(context, mRaCardImageView, radii, attribute, false);
        mRaCardImageView.setLayoutParams(mParams);
        mRaCardImageView.setRadii(radii);
        setScaleType(mRaCardImageView.getImageView(), attribute);
        if (attribute.isHidden()) {
            mRaCardImageView.setVisibility(View.GONE);
        }
        return mRaCardImageView;
    }


    /**
     * Creates a PercentTextView, passing the attribute and the data JSON to its constructor, then
     * applies the background, the placement and the label styling.
     */
    public static PercentTextView createPercentTextView(Context context, Attribute attribute, JSONObject dataJson, boolean isContainImage) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        PercentTextView mLableView = new PercentTextView(context, attribute, dataJson);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.width = width;
        mParams.height = hight;
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        setBackground(context, mLableView, radii, attribute, false);
        mLableView.setLayoutParams(mParams);
        setLabel(mLableView, attribute, isContainImage);
        if (attribute.isHidden()) {
            mLableView.setVisibility(View.GONE);
        }
        return mLableView;
    }

    /**
     * Creates a label, styles it, then fills it: from the TimeNode through setText when dataJson
     * is null, and from the JSON through setTextWithJson otherwise. The styling must come first so
     * that the line-fitting watcher of setLabel sees the text.
     */
    public static TextView createTextView(Context context, JSONObject dataJson, TimeNode mTimeNode, TreeStruct treeStruct, boolean isContainImage) {
        if (context == null) {
            return null;
        }
        if (mTimeNode == null) {
            return null;
        }
        if (treeStruct == null) {
            return null;
        }
        Attribute attribute = treeStruct.getAttribute();
        if (attribute == null) {
            return null;
        }
        TextView mLableView = new TextView(context);
        // 设置文字部分:单行|多行省略
        setLabel(mLableView, attribute, isContainImage);
        if (dataJson == null) {
            // 设置系统通用的text
            setText(context, mLableView, mTimeNode, attribute);
        } else {
            // 设置json中的text
            setTextWithJson(context, mLableView, treeStruct, dataJson);
        }
        int width;
        int hight;
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        String id = attribute.get_id();
        // 特殊ID：按内容测量尺寸并记录偏移，或减去偏移
        switch (id) {
            // A fitSizeView is measured without constraints after its text is set, and the
            // difference from the designed size is stored on the TimeNode. A real width of 120
            // with a measured width of 80 stores an xOffSet of 40.
            case TAG_FIT_SIZE_VIEW:
                mLableView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                        .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                width = mLableView.getMeasuredWidth();
                hight = mLableView.getMeasuredHeight();
                mTimeNode.setxOffSet((int) Float.parseFloat(attribute.getRealWidth()) - width);
                mTimeNode.setyOffSet((int) Float.parseFloat(attribute.getRealHight()) - hight);
                break;
            // A changeView shifts only x here, whereas createView shifts both x and y.
            case TAG_CHANGE_VIEW:
                width = (int) Float.parseFloat(attribute.getRealWidth());
                hight = (int) Float.parseFloat(attribute.getRealHight());
                x = x - mTimeNode.getxOffSet();
                break;
            default:
                width = (int) Float.parseFloat(attribute.getRealWidth());
                hight = (int) Float.parseFloat(attribute.getRealHight());
                break;
        }
        float[] radii = setRadiis(attribute, width, hight);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Both special ids wrap their content, so their width and height only affect the corner
        // radii.
        if (TAG_FIT_SIZE_VIEW.equals(id) || TAG_CHANGE_VIEW.equals(id)) {
            mParams.width = LayoutParams.WRAP_CONTENT;
            mParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            mParams.width = width;
            mParams.height = hight;
        }
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        // isContainImage is also passed to setBackground as its isVote flag, so labels with an
        // image take their border override from clickStatus.
        setBackground(context, mLableView, radii, attribute, isContainImage);
        mLableView.setLayoutParams(mParams);
        if (attribute.isHidden()) {
            mLableView.setVisibility(View.GONE);
        }
        return mLableView;
    }

    /**
     * Creates a label without text. countDownLabel is a square whose side is the real height.
     * bubbleLabel wraps its content and skips the setLabel styling.
     */
    public static TextView createTextView(Context context, Attribute attribute, boolean isContainImage) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX());
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        TextView mLableView = new TextView(context);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        String id = attribute.get_id();
        // TextUtils.equals accepts a null id here, but the later id.equals call still needs a
        // non-null id.
        if (TextUtils.equals(id, "countDownLabel")) {
            mParams.width = hight;
            mParams.height = hight;
        } else if (TextUtils.equals(id, "bubbleLabel")) {
            mParams.width = LayoutParams.WRAP_CONTENT;
            mParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            mParams.width = width;
            mParams.height = hight;
        }
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        setBackground(context, mLableView, radii, attribute, false);
        mLableView.setLayoutParams(mParams);
        // The linear gradient is applied after setBackground, so when the gradient has colors, it
        // sets the background last.
        setLinearGradient(mLableView, attribute);
        if (!id.equals("bubbleLabel")) {
            setLabel(mLableView, attribute, isContainImage);
        }
        if (attribute.isHidden()) {
            mLableView.setVisibility(View.GONE);
        }
        return mLableView;
    }

    /**
     * Bubble variant of createTextView(Attribute) whose x grows by lgfBubbleChangeDialogWidth from
     * the config. Unlike that method, it runs setLabel for every id and applies no gradient.
     * jsonObjectConfig must not be null.
     */
    public static TextView createBubbleSystemTextView(JSONObject jsonObjectConfig,Context context, Attribute attribute, boolean isContainImage) {
        if (attribute == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        int width = (int) Float.parseFloat(attribute.getRealWidth());
        int hight = (int) Float.parseFloat(attribute.getRealHight());
        int x = Integer.valueOf(attribute.getX())+jsonObjectConfig.optInt("lgfBubbleChangeDialogWidth");
        int y = Integer.valueOf(attribute.getY());
        float[] radii = setRadiis(attribute, width, hight);
        TextView mLableView = new TextView(context);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        String id = attribute.get_id();
        if (id.equals("countDownLabel")) {
            mParams.width = hight;
            mParams.height = hight;
        } else if (id.equals("bubbleLabel")) {
            mParams.width = LayoutParams.WRAP_CONTENT;
            mParams.height = LayoutParams.WRAP_CONTENT;
        } else {
            mParams.width = width;
            mParams.height = hight;
        }
        String locationType = attribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        setBackground(context, mLableView, radii, attribute, false);
        mLableView.setLayoutParams(mParams);
        setLabel(mLableView, attribute, isContainImage);
        if (attribute.isHidden()) {
            mLableView.setVisibility(View.GONE);
        }
        return mLableView;
    }

    /**
     * Shows or prepares the like count for the option at position. The preference keys are
     * 'VideoOsVote' plus the flow id plus the option id. A voted option with a cached network
     * result shows the cached count. A voted option without one asks ThumbUpPresenter to fill the
     * label. An unvoted option saves the current count from the data.
     */
    public static void setFavoriteLabel(ILocationModel mLocationModel, Context context, TextView mLableView, List<JSONObject> maoptionJsonArrays, TimeNode mTimeNode, Attribute mAttribute, int position) {
        if (context == null) {
            return;
        }
        if (mTimeNode == null) {
            return;
        }
        // 缓存的投票结果flowID和nodeID
        final String flowID = mTimeNode.getOrderFlowData().getId();
        final String nodeID = mTimeNode.getNode().getFlowNode().getNodeId();
        String[] optionIDs;
        // The option ids come from option._id of each list entry, or from the option in the node
        // data when no list is given. position must index into the resulting array, so it must be
        // 0 in the single-option case.
        if (maoptionJsonArrays != null && maoptionJsonArrays.size() > 0) {
            int size = maoptionJsonArrays.size();
            optionIDs = new String[size];
            for (int i = 0; i < size; i++) {
                JSONObject optionJb = maoptionJsonArrays.get(i).optJSONObject(JSON_OPTION_KEY);
                if (optionJb != null) {
                    optionIDs[i] = optionJb.optString(JSON_OPTION_ID);
                }
            }
        } else {
            optionIDs = new String[1];
            JSONObject optionJb = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(JSON_OPTION_KEY);
            if (optionJb != null) {
                optionIDs[0] = optionJb.optString(JSON_OPTION_ID);
            }
        }
        // Both flags are read under the same key, so the vote and its network result are tracked
        // per flow and per option.
        boolean votestate = PreferenceUtils.isVoteState(context, "VideoOsVote" + flowID + optionIDs[position]);
        boolean netState = PreferenceUtils.isVoteNetState(context, "VideoOsVote" + flowID + optionIDs[position]);
        if (votestate) {
            // 用于回显用户已经投票过。直接显示投票结果
            if (netState) {
                long voteResult = PreferenceUtils.getVoteLong(context, "VideoOsVote" + flowID + optionIDs[position], 1);
                mLableView.setText(String.valueOf(voteResult));
            } else {
                ThumbUpPresenter mFavoritePresenter = new ThumbUpPresenter(context, mLocationModel);
                mFavoritePresenter.connect(mLableView, flowID, nodeID, optionIDs, position);
            }
        } else {
            // 保存结果
            if (maoptionJsonArrays == null) {
                // Without a list, the first and last segments of titleKey locate the count in the
                // node data, so 'vote|count' reads data.vote.count. The value must parse as a
                // long.
                String titleKey = mAttribute.getTitleKey();
                if (!TextUtils.isEmpty(titleKey)) {
                    String[] keys = titleKey.split("\\|");
                    JSONObject jbObj = mTimeNode.getNode().getFlowNode().getNodeData().optJSONObject(keys[0]);
                    if (jbObj != null) {
                        String optString = jbObj.optString(keys[keys.length - 1]);
                        if (!TextUtils.isEmpty(optString)) {
                            PreferenceUtils.putVote(context, "VideoOsVote" + flowID + optionIDs[position], Long.valueOf(optString));
                        }
                    }
                }
            } else {
                // With a list, the count comes from option.count of the entry at position, and an
                // entry without an option object ends the call.
                JSONObject optionJson = maoptionJsonArrays.get(position).optJSONObject(JSON_OPTION_KEY);
                if (optionJson == null) {
                    return;
                }
                String countString = optionJson.optString("count");
                if (!TextUtils.isEmpty(countString)) {
                    PreferenceUtils.putVote(context, "VideoOsVote" + flowID + optionIDs[position], Long.valueOf(countString));
                }
            }
        }
    }

    /**
     * Builds the like button: a placed FrameLayout holding a centered icon scaled by
     * upVoteButtonScale, plus a '+1' label that appears for a moment. A tap records the vote in
     * preferences, tracks code 9, asks ThumbUpServePresenter to update the count TextView tagged
     * 100 in parentView, plays the '+1' animation and recolors the icon.
     */
    public static FrameLayout setUpvoteContent(final Context mContext, final ILocationModel mLocationModel, final ViewGroup parentView, List<JSONObject> maoptionJsonArrays, final TimeNode timeNode, final Attribute mAttribute, final int position) {
        if (mAttribute == null) {
            return null;
        }
        if (mContext == null) {
            return null;
        }
        // 当前投票数据flowID和nodeID
        final String mFlowID = timeNode.getOrderFlowData().getId();
        final String mNodeID = timeNode.getNode().getFlowNode().getNodeId();
        // optionID
        String[] mOptionIDs;
        if (maoptionJsonArrays != null && maoptionJsonArrays.size() > 0) {
            int size = maoptionJsonArrays.size();
            mOptionIDs = new String[size];
            for (int i = 0; i < size; i++) {
                JSONObject optionJb = maoptionJsonArrays.get(i).optJSONObject(JSON_OPTION_KEY);
                if (optionJb != null) {
                    mOptionIDs[i] = optionJb.optString(JSON_OPTION_ID);
                }
            }
        } else {
            mOptionIDs = new String[1];
            JSONObject optionJb = timeNode.getNode().getFlowNode().getNodeData().optJSONObject(JSON_OPTION_KEY);
            if (optionJb != null) {
                mOptionIDs[0] = optionJb.optString(JSON_OPTION_ID);
            }
        }
        // 得到与同类型控件的位置信息
        int width = (int) Float.parseFloat(mAttribute.getRealWidth());
        int hight = (int) Float.parseFloat(mAttribute.getRealHight());
        int x = Integer.valueOf(mAttribute.getX());
        int y = Integer.valueOf(mAttribute.getY());
        final String mShouldInfiniteClick = mAttribute.getShouldInfiniteClick();
        final float[] radii = setRadiis(mAttribute, width, hight);
        String backgroundColor = mAttribute.getBackgroundColor();
        final FrameLayout v = new FrameLayout(mContext);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The background is applied before any child is added, and the container params use the
        // real size of the attribute.
        setBackground(mContext, v, radii, mAttribute, false);
        // View显示的位置
        mParams.width = width;
        mParams.height = hight;
        String locationType = mAttribute.getLocationType();
        switch (locationType) {
            case "0":
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "1":
                mParams.gravity = Gravity.END | Gravity.TOP;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "2":
                mParams.gravity = Gravity.END | Gravity.BOTTOM;
                mParams.rightMargin = x;
                mParams.bottomMargin = y;
                break;
            case "3":
                mParams.gravity = Gravity.START | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            case "4":
                mParams.gravity = Gravity.CENTER;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "5":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "6":
                mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
                mParams.rightMargin = x;
                mParams.topMargin = y;
                break;
            case "7":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
            case "8":
                mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mParams.leftMargin = x;
                mParams.bottomMargin = y;
                break;
            default:
                mParams.gravity = Gravity.START | Gravity.TOP;
                mParams.leftMargin = x;
                mParams.topMargin = y;
                break;
        }
        v.setLayoutParams(mParams);
        //文字
        final TextView mAnimLable = new TextView(mContext);
        // The '+1' label uses 10dip text and is attached to the container only while its animation
        // runs.
        mAnimLable.setText("+1");
        mAnimLable.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // 图片部分
        final RadiisImageView mIconView = new RadiisImageView(mContext);
        FrameLayout.LayoutParams mParams1 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams1.gravity = Gravity.CENTER;
        Float sizeFloat = Float.valueOf(mAttribute.getUpVoteButtonScale());
        // A 60x40 button with the scale '0.5' gives a 30x20 icon. The scale string must parse as a
        // float.
        int sizeWidth = (int) (width * sizeFloat);
        int sizeHight = (int) (hight * sizeFloat);
        mParams1.width = sizeWidth;
        mParams1.height = sizeHight;
        v.addView(mIconView, mParams1);
        boolean votestate = PreferenceUtils.isVoteState(mContext, "VideoOsVote" + mFlowID + mOptionIDs[position]);
        // Both colors are normalised once, before the click handler captures them, and the '+1'
        // text takes the selected color.
        final String mImageNormalColor = NorvarexColorUtil.parseColor(mAttribute.getImageNormalColor());
        final String mImageSelectedColor = NorvarexColorUtil.parseColor(mAttribute.getImageSelectedColor());
        if (!TextUtils.isEmpty(mImageSelectedColor)) {
            mAnimLable.setTextColor(Color.parseColor(NorvarexColorUtil.parseColor(mImageSelectedColor)));
        }
        final String mCentreUrl = mAttribute.getButtonImage();
        String mFillColor = null;
        // Initial tint: the selected color after a vote, the normal color before one, and white
        // when the matching color is empty.
        if (votestate && !TextUtils.isEmpty(mImageSelectedColor)) {
            mFillColor = mImageSelectedColor;
        } else if (!votestate && !TextUtils.isEmpty(mImageNormalColor)) {
            mFillColor = mImageNormalColor;
        } else {
            mFillColor = "#ffffff";
        }
        // The center icon is the buttonImage of the attribute, tinted with the chosen fill color.
        loadImage(mIconView.getImageView(), timeNode, mAttribute, mCentreUrl, mFillColor);
        final String[] mOptionIDs2 = mOptionIDs;
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count label is looked up by the Integer tag 100 on every tap, and the tap is
                // ignored when that label is missing.
                TextView mTextCount = (TextView) parentView.findViewWithTag(100);
                if (mTextCount == null) {
                    return;
                }
                boolean votestate = PreferenceUtils.isVoteState(mContext, "VideoOsVote" + mFlowID + mOptionIDs2[position]);
                // shouldInfiniteClick '1' counts every tap. '0' and any other value count only the
                // first vote, judged by the stored vote state. The value must not be null for the
                // switch.
                switch (mShouldInfiniteClick) {
                    case "0":
                        // 不可无限点击
                        if (!votestate) {
                            PreferenceUtils.putVoteState(mContext, "VideoOsVote" + mFlowID + mOptionIDs2[position], true);
                            TrackUtil.track(mContext, timeNode, String.valueOf(9), mOptionIDs2[position]);
                            // 投票结果显示上层,并让其网络请求
                            ThumbUpServePresenter mFavoritePresenter = new ThumbUpServePresenter(mContext, mLocationModel);
                            mFavoritePresenter.connect(mTextCount, mFlowID, mNodeID, mOptionIDs2, position);
                            // 点赞动画
                            v.removeView(mAnimLable);
                            // The label is removed before it is re-added, so repeated taps never
                            // attach it twice. A delayed task removes it again after 500 ms.
                            FrameLayout.LayoutParams mAnimParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            mAnimParams.gravity = Gravity.CENTER;
                            v.addView(mAnimLable, mAnimParams);
                            // AnimUtil.onAnimLiked runs the like animation on the label. The
                            // delayed task clears that animation before it detaches the label.
                            AnimUtil.onAnimLiked(mAnimLable);
                            NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    mAnimLable.clearAnimation();
                                    v.removeView(mAnimLable);
                                }
                            }, 500);
                        }
                        break;
                    case "1":
                        // 可无限点击
                        PreferenceUtils.putVoteState(mContext, "VideoOsVote" + mFlowID + mOptionIDs2[position], true);
                        TrackUtil.track(mContext, timeNode, String.valueOf(9), mOptionIDs2[position]);
                        // 投票结果显示上层,并让其网络请求
                        ThumbUpServePresenter mFavoritePresenter2 = new ThumbUpServePresenter(mContext, mLocationModel);
                        mFavoritePresenter2.connect(mTextCount, mFlowID, mNodeID, mOptionIDs2, position);
                        // 点赞动画
                        v.removeView(mAnimLable);
                        FrameLayout.LayoutParams mAnimParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        mAnimParams2.gravity = Gravity.CENTER;
                        v.addView(mAnimLable, mAnimParams2);
                        AnimUtil.onAnimLiked(mAnimLable);
                        NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                            @Override
                            public void run() {
                                mAnimLable.clearAnimation();
                                v.removeView(mAnimLable);
                            }
                        }, 500);
                        break;
                    default:
                        if (!votestate) {
                            PreferenceUtils.putVoteState(mContext, "VideoOsVote" + mFlowID + mOptionIDs2[position], true);
                            TrackUtil.track(mContext, timeNode, String.valueOf(9), mOptionIDs2[position]);
                            // 投票结果显示上层,并让其网络请求
                            ThumbUpServePresenter mFavoritePresenter3 = new ThumbUpServePresenter(mContext, mLocationModel);
                            mFavoritePresenter3.connect(mTextCount, mFlowID, mNodeID, mOptionIDs2, position);
                            // 点赞动画
                            v.removeView(mAnimLable);
                            FrameLayout.LayoutParams mAnimParams3 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                            mAnimParams3.gravity = Gravity.CENTER;
                            v.addView(mAnimLable, mAnimParams3);
                            AnimUtil.onAnimLiked(mAnimLable);
                            NorvarexUIUtil.runOnUIThreadDelay(new Runnable() {
                                @Override
                                public void run() {
                                    mAnimLable.clearAnimation();
                                    v.removeView(mAnimLable);
                                }
                            }, 500);
                        }
                        break;
                }
                // After the switch, every tap redraws the icon with the selected color, or with a
                // fixed default when none is set, including a tap that a one-vote button did not
                // count.
                String mFillColor = null;
                if (!TextUtils.isEmpty(mImageSelectedColor)) {
                    mFillColor = mImageSelectedColor;
                } else {
                    mFillColor = "#ff4a90e2";
                }
                loadImage(mIconView.getImageView(), timeNode, mAttribute, mCentreUrl, mFillColor);
            }
        });
        return v;
    }

    /**
     * Resizes a stretch container from its child label with the id 'strechview_label'. The label's
     * real size is divided by its realWidthKey and realHightKey, and the label's offset is added.
     * Width 300, key '1.5', x 10 and code '0' give 300 / 1.5 + 10 = 210. The result becomes the
     * real width and height of the parent.
     */
    public static void onSizeStretchView(TimeNode mTimeNode, TreeStruct mTreeStruct) {
        if (mTimeNode == null) {
            return;
        }
        if (mTreeStruct == null) {
            return;
        }
        Attribute attribute = mTreeStruct.getAttribute();
        List<TreeStruct> children = mTreeStruct.getChildren();
        int childrenLength = children.size();
        for (int i = 0; i < childrenLength; i++) {
            TreeStruct treeStruct = children.get(i);
            String constructor = treeStruct.getConstructor();
            if ("label".equals(constructor)) {
                Attribute attribute2 = treeStruct.getAttribute();
                if (attribute2 == null) {
                    continue;
                }
                String attribute2Id = attribute2.get_id();
                if ("strechview_label".equals(attribute2Id)) {
                    int x = Integer.valueOf(attribute2.getX());
                    int y = Integer.valueOf(attribute2.getY());
                    int width = (int) Float.parseFloat(attribute2.getRealWidth());
                    int hight = (int) Float.parseFloat(attribute2.getRealHight());
                    int calculateWidth = 0;
                    int calculateHight = 0;
                    String locationType = attribute2.getLocationType();
                    // Codes 4, 6, 7 and 8 add the offset twice on some axes: 4 on both, 6 on the
                    // height, and 7 and 8 on the width. All other codes add it once.
                    switch (locationType) {
                        case "0":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                        case "1":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                        case "2":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                        case "3":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                        case "4":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x * 2;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y * 2;
                            break;
                        case "5":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                        case "6":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y * 2;
                            break;
                        case "7":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x * 2;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                        case "8":
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x * 2;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                        default:
                            calculateWidth = (int) ((width) / Float.valueOf(attribute2.getRealWidthKey())) + x;
                            calculateHight = (int) ((hight) / Float.valueOf(attribute2.getRealHightKey())) + y;
                            break;
                    }
                    // Each matching label overwrites the size, so the last 'strechview_label'
                    // child wins.
                    attribute.setRealWidth(String.valueOf(calculateWidth));
                    attribute.setRealHight(String.valueOf(calculateHight));
                    mTreeStruct.setAttribute(attribute);
                }
            }
        }
    }

    /**
     * Sets the real size of the container to the sum of its children. accessView and a visible
     * closeButtonView add both width and height, and stretchView adds its width minus its x. An
     * accessView of 100x40, a visible close button of 20x20 and a stretchView of width 150 at x 30
     * give 240x60. Here the real sizes must be integer strings, because Integer.valueOf rejects
     * decimals.
     */
    public static void onSizeHotView(TimeNode mTimeNode, TreeStruct mTreeStruct) {
        if (mTimeNode == null) {
            return;
        }
        if (mTreeStruct == null) {
            return;
        }
        Attribute attribute = mTreeStruct.getAttribute();
        List<TreeStruct> children = mTreeStruct.getChildren();
        int childrenLength = children.size();
        int totalWidth = 0;
        int totalHight = 0;
        for (int i = 0; i < childrenLength; i++) {
            TreeStruct treeStruct = children.get(i);
            if (treeStruct == null) {
                continue;
            }
            Attribute attribute2 = treeStruct.getAttribute();
            if (attribute2 == null) {
                continue;
            }
            String constructor = treeStruct.getConstructor();
            // Any other constructor contributes nothing to either total.
            switch (constructor) {
                case "accessView":
                    totalWidth += Integer.valueOf(attribute2.getRealWidth());
                    totalHight += Integer.valueOf(attribute2.getRealHight());
                    break;
                case "closeButtonView":
                    boolean hidden = attribute2.isHidden();
                    if (!hidden) {
                        totalWidth += Integer.valueOf(attribute2.getRealWidth());
                        totalHight += Integer.valueOf(attribute2.getRealHight());
                    }
                    break;
                case "stretchView":
                    totalWidth += Integer.valueOf(attribute2.getRealWidth()) - Integer.valueOf(attribute2.getX());
                    break;
                default:
                    break;
            }
        }
        // The totals replace the size of the container even when no child matched, which gives '0'
        // for both.
        attribute.setRealWidth(String.valueOf(totalWidth));
        attribute.setRealHight(String.valueOf(totalHight));
        mTreeStruct.setAttribute(attribute);
    }

    /**
     * Collects the url of each monitor whose type is 'show' or 'ad_show'. It keeps array order and
     * skips non-object entries and empty urls. A null array gives an empty list, never null.
     */
    public static List<String> getShowAdmaster(JSONArray jsonArray) {
        List<String> admasterUrlList = new ArrayList<>();
        if (jsonArray == null) {
            return admasterUrlList;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject admasterJb = jsonArray.optJSONObject(i);
            if (admasterJb == null) {
                continue;
            }
            // admaster和adadmaster
            String admasterType = admasterJb.optString(JSON_MONITORS_TYPE);
            if (TextUtils.equals(admasterType, "show") || TextUtils.equals(admasterType, "ad_show")) {
                String optString = admasterJb.optString(JSON_MONITORS_URL);
                if (!TextUtils.isEmpty(optString)) {
                    admasterUrlList.add(optString);
                }
            }
        }
        return admasterUrlList;
    }

    /**
     * Same filter for 'click' and 'ad_click' entries. Callers pass the list to StatUtil or store
     * it on the attribute.
     */
    public static List<String> getClickAdmaster(JSONArray jsonArray) {
        List<String> admasterUrlList = new ArrayList<>();
        if (jsonArray == null) {
            return admasterUrlList;
        }
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject admasterJb = jsonArray.optJSONObject(i);
            if (admasterJb == null) {
                continue;
            }
            // admaster和adadmaster
            String admasterType = admasterJb.optString(JSON_MONITORS_TYPE);
            if (TextUtils.equals(admasterType, "click") || TextUtils.equals(admasterType, "ad_click")) {
                String optString = admasterJb.optString(JSON_MONITORS_URL);
                if (!TextUtils.isEmpty(optString)) {
                    admasterUrlList.add(optString);
                }
            }
        }
        return admasterUrlList;
    }

    /**
     * Overload without a tracking value, so a tracked impression carries null.
     */
    public static void loadImage(final NorvarexImageView v, final TimeNode timeNode, final Attribute attribute, String url, String fillColor) {
        loadImage(v, timeNode, attribute, url, fillColor, null);
    }

    /**
     * Loads an image, possibly animated, into v. A fill color is normalised and applied as the
     * paint color, and a non-null attribute resizes the image to its real size. On success, an
     * event with code 12 is tracked only when the attribute has a mainImage and isTrack of the
     * node returns true. Failures are ignored.
     */
    public static void loadImage(final NorvarexImageView v, final TimeNode timeNode, final Attribute attribute, String url, String fillColor, final String trackvalue) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setUrl(url);
        if (!TextUtils.isEmpty(fillColor)) {
            fillColor = NorvarexColorUtil.parseColor(fillColor);
            if (!TextUtils.isEmpty(fillColor)) {
                builder.needPaintColor(true).setDrawColor(Color.parseColor(fillColor));
            }
        }
        if (attribute != null) {
            int realWidth = (int) Float.parseFloat(attribute.getRealWidth());
            int realHight = (int) Float.parseFloat(attribute.getRealHight());
            builder.setResizeWidth(realWidth).setResizeHeight(realHight);
        }
        v.loadImageWithGif(builder.build(), new IImageLoaderResult() {
            @Override
            public void loadSuccess(NorvarexImageView norvarexImageView, String url, NorvarexBitmapInfo norvarexBitmapInfo) {
                if (TextUtils.isEmpty(attribute.getMainImage())) {
                    return;
                }
                if (timeNode.isTrack()) {
                    TrackUtil.track(v.getContext(), timeNode, String.valueOf(12), trackvalue);
                }
            }

            @Override
            public void loadFailure(NorvarexImageView norvarexImageView, String url, Exception e) {

            }
        });
    }

    /**
     * Like loadImage, but it requires an attribute and limits impression tracking with loop
     * counters stored under TAG_TRUCK_LOOP.
     */
    public static void loadImageWithLoop(final NorvarexImageView v, final TimeNode timeNode, final Attribute attribute, String url, String fillColor, final String trackvalue) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (attribute == null) {
            return;
        }
        NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setUrl(url);
        if (!TextUtils.isEmpty(fillColor)) {
            fillColor = NorvarexColorUtil.parseColor(fillColor);
            if (!TextUtils.isEmpty(fillColor)) {
                builder.needPaintColor(true).setDrawColor(Color.parseColor(fillColor));
            }
        }
        int realWidth = (int) Float.parseFloat(attribute.getRealWidth());
        int realHight = (int) Float.parseFloat(attribute.getRealHight());
        builder.setResizeWidth(realWidth).setResizeHeight(realHight);
        // showIdKey is read once, when the load starts, and only decides whether per-option
        // tracking happens.
        final String mShowIdKey = attribute.getShowIdKey();
        v.loadImageWithGif(builder.build(), new IImageLoaderResult() {
            @Override
            public void loadSuccess(NorvarexImageView norvarexImageView, String url, NorvarexBitmapInfo norvarexBitmapInfo) {
                if (!TextUtils.isEmpty(attribute.getMainImage()) && timeNode.isTrack()) {
                    // The first counter is keyed by the flow map id, so the main image is tracked
                    // at most once per flow map.
                    int loopCountStat = PreferenceUtils.getLoopCountStat(v.getContext(), TAG_TRUCK_LOOP, timeNode.getOrderFlowData().getFlowMapId());
                    if (loopCountStat == 0) {
                        PreferenceUtils.putLoopCountStat(v.getContext(), TAG_TRUCK_LOOP, timeNode.getOrderFlowData().getFlowMapId(), 1);
                        TrackUtil.track(v.getContext(), timeNode, String.valueOf(12), null);
                    }
                }
                // The second counter applies only when there is a showIdKey. It is keyed by
                // trackvalue, which the callers set to the option id, so each option is tracked at
                // most once.
                if (TextUtils.isEmpty(mShowIdKey)) {
                    return;
                }
                if (!timeNode.isTrack()) {
                    return;
                }
                int loopCountStat = PreferenceUtils.getLoopCountStat(v.getContext(), TAG_TRUCK_LOOP, trackvalue);
                if (loopCountStat == 0) {
                    PreferenceUtils.putLoopCountStat(v.getContext(), TAG_TRUCK_LOOP, trackvalue, 1);
                    TrackUtil.track(v.getContext(), timeNode, String.valueOf(12), trackvalue);
                }
            }

            @Override
            public void loadFailure(NorvarexImageView norvarexImageView, String url, Exception e) {

            }
        });
    }


    /**
     * Overload for a Pushe, with the same build and resize steps. On success, images whose
     * attribute has a mainImage are tracked with code 12 and no isTrack check.
     */
    public static void loadImage(final NorvarexImageView v, final Pushe mPushe, final Attribute attribute, String url, String fillColor) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        NorvarexImageInfo.Builder builder = new NorvarexImageInfo.Builder().setUrl(url);
        if (!TextUtils.isEmpty(fillColor)) {
            fillColor = NorvarexColorUtil.parseColor(fillColor);
            if (!TextUtils.isEmpty(fillColor)) {
                builder.needPaintColor(true).setDrawColor(Color.parseColor(fillColor));
            }
        }
        if (attribute != null) {
            int realWidth = (int) Float.parseFloat(attribute.getRealWidth());
            int realHight = (int) Float.parseFloat(attribute.getRealHight());
            builder.setResizeWidth(realWidth).setResizeHeight(realHight);
        }
        v.loadImageWithGif(builder.build(), new IImageLoaderResult() {
            @Override
            public void loadSuccess(NorvarexImageView norvarexImageView, String url, NorvarexBitmapInfo norvarexBitmapInfo) {
                if (TextUtils.isEmpty(attribute.getMainImage())) {
                    return;
                }
                TrackUtil.track(v.getContext(), mPushe, String.valueOf(12), null);
            }

            @Override
            public void loadFailure(NorvarexImageView norvarexImageView, String url, Exception e) {

            }
        });
    }
}
