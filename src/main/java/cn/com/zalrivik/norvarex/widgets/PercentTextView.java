/*
 * Animates a TextView from a start value up to a target number. Each frame is drawn either as a
 * plain integer or as a formatted decimal with an optional styled suffix. The withNumber methods
 * set the target, pick integer or decimal mode and derive the start value; start then runs the
 * matching animator. A running flag blocks overlapping runs until the last frame clears it and
 * calls the end listener. The attribute constructor can instead preset the target from count and
 * lgfCount data, which leaves the start value at zero unless withNumber is called.
 */
package cn.com.zalrivik.norvarex.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.com.norvarex.common.utils.NorvarexColorUtil;
import cn.com.norvarex.common.utils.NorvarexUIUtil;
import com.nineoldandroids.animation.ValueAnimator;
import cn.com.zalrivik.norvarex.constuct.Attribute;
import cn.com.zalrivik.norvarex.utils.SwitchNumberUtil;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONObject;

public class PercentTextView extends TextView implements PercentBase {
    private float number;
    private float fromNumber;
    private int mPlayingState = STOPPED;
    private long duration = 1500;
    /**
     * 1 selects the integer animation and 2, the default, the decimal one.
     */
    private int numberType = 2;
    private DecimalFormat fnum;
    private Context mContext;
    private String mAddColor;
    private String mAddSize;
    /**
     * Suffix text appended after the number; it is kept non-null so that concatenation never
     * prints "null".
     */
    private String mAdditionalBackward = "";
    private EndListener mEndListener = null;

    public PercentTextView(Context context) {
        super(context);
        this.mContext = context;
        fnum = new DecimalFormat("##0.00");
    }

    /**
     * Sets number from count and lgfCount, rounded half-up to decimalDigits places. decimalDigits
     * must parse as an integer. If attribute or jsonObject is null, fnum uses two decimal places.
     */
    public PercentTextView(Context context, Attribute attribute, JSONObject jsonObject) {
        super(context);
        this.mContext = context;
        if (attribute == null || jsonObject == null) {
            fnum = new DecimalFormat("##0.00");
            return;
        }
        String decimalDigits = attribute.getDecimalDigits();
        // The ten-digit pattern fixes ten fraction digits, and lowering the maximum to
        // decimalDigits also lowers the minimum, so with "1" a value of 42.46 prints as 42.5 under
        // HALF_UP.
        fnum = new DecimalFormat("##0.0000000000");
        fnum.setMaximumFractionDigits(Integer.valueOf(decimalDigits));
        fnum.setRoundingMode(RoundingMode.HALF_UP);
        String accuracy = SwitchNumberUtil.accuracy(jsonObject.optDouble("count"), jsonObject.optDouble("lgfCount"), Integer.valueOf(decimalDigits));
        this.number = Float.valueOf(accuracy);
        mAdditionalBackward = attribute.getAdditionalBackward();
        if (TextUtils.isEmpty(mAdditionalBackward)) {
            mAdditionalBackward = "";
        }
        // Suffix color and size are optional; either early return leaves them null, which selects
        // the plain-text path when animating.
        JSONObject styleJsonObject = attribute.getAttributeStringList();
        if (styleJsonObject == null) {
            return;
        }
        JSONObject jsonObjectChild = styleJsonObject.optJSONObject("additionalBackward");
        if (jsonObjectChild == null) {
            return;
        }
        mAddSize = jsonObjectChild.optString("textFontSize");
        mAddColor = jsonObjectChild.optString("textColor");
    }

    private static final int STOPPED = 0;
    private static final int RUNNING = 1;

    public boolean isRunning() {
        return (mPlayingState == RUNNING);
    }

    private void runFloat() {
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(fromNumber, number);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Without suffix styling the text is set directly; otherwise it is rebuilt as a
                // span covering only the suffix range, from the end of the number to the end of
                // the string.
                if (TextUtils.isEmpty(mAddColor) && TextUtils.isEmpty(mAddSize)) {
                    setText(fnum.format(Float.parseFloat(animation.getAnimatedValue().toString())) + mAdditionalBackward);
                } else {
                    setText("");
                    String s = fnum.format(Float.parseFloat(animation.getAnimatedValue().toString()));
                    Spannable sp = new SpannableString(s + mAdditionalBackward);
                    if (!TextUtils.isEmpty(mAddColor)) {
                        sp.setSpan(new ForegroundColorSpan(Color.parseColor(NorvarexColorUtil.parseColor(mAddColor))), s.length(), (s + mAdditionalBackward).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    if (!TextUtils.isEmpty(mAddSize)) {
                        // The suffix size is read in dip and converted to pixels, so it must parse
                        // as an integer.
                        sp.setSpan(new AbsoluteSizeSpan(NorvarexUIUtil.dip2px(mContext, Integer.valueOf(mAddSize))), s.length(), (s + mAdditionalBackward).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    append(sp);
                }
                // The final frame clears the running flag, so start can be called again, and then
                // notifies the listener.
                if (animation.getAnimatedFraction() >= 1) {
                    mPlayingState = STOPPED;
                    if (mEndListener != null) {
                        mEndListener.onEndFinish();
                    }
                }
            }
        });
        valueAnimator.start();
    }

    private void runInt() {
        // Both ends are truncated to int, so a target of 12.9 animates to 12.
        final ValueAnimator valueAnimator = ValueAnimator.ofInt((int) fromNumber, (int) number);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(animation.getAnimatedValue().toString());
                if (animation.getAnimatedFraction() >= 1) {
                    mPlayingState = STOPPED;
                    if (mEndListener != null) {
                        mEndListener.onEndFinish();
                    }
                }
            }
        });
        valueAnimator.start();
    }

    /**
     * Largest value with 1 to 10 digits, indexed by digit count minus one.
     */
    final static int[] sizeTable = {9, 99, 999, 9999, 99999, 999999, 9999999,
            99999999, 999999999, Integer.MAX_VALUE};

    // Requires positive x
    static int sizeOfInt(int x) {
        // Returns the digit count: 4567 passes 999 and stops at 9999, index 3, giving 4. The last
        // entry, Integer.MAX_VALUE, ends the search for any int.
        for (int i = 0; ; i++) {
            if (x <= sizeTable[i]) {
                return i + 1;
            }
        }
    }

    public void start() {
        // Calls made while an animation is running are ignored.
        if (!isRunning()) {
            mPlayingState = RUNNING;
            if (numberType == 1) {
                runInt();
            } else {
                runFloat();
            }
        }
    }

    public void withNumber(float number) {
        this.number = number;
        this.numberType = 2;
        // Above 1000 the start is one unit of the leading digit lower, e.g. 4567.0 has 4 digits
        // and starts at 3567.0; otherwise it starts at half, e.g. 800 starts from 400.
        if (number > 1000) {
            int fromNum = (int) number;
            this.fromNumber = number - (float) Math.pow(10, sizeOfInt(fromNum) - 1);
        } else {
            this.fromNumber = number / 2;
        }
    }

    public void withNumber(int number) {
        this.number = number;
        this.numberType = 1;
        if (number > 1000) {
            // The int form steps back one power less, e.g. 4567 has 4 digits and starts at 4467;
            // at 1000 or below it uses integer halving, so 7 starts from 3.
            this.fromNumber = number - (float) Math.pow(10, sizeOfInt(number) - 2);
        } else {
            this.fromNumber = number / 2;
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOnEndListener(EndListener mEndListener) {
        this.mEndListener = mEndListener;
    }

    public interface EndListener {
        void onEndFinish();
    }
}
