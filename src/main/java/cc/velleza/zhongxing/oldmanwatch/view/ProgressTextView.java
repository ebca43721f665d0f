/*
 * One main-thread Handler runs every timer: dotRunnable cycles zero to three dots after baseText,
 * hideRunnable hides the view, and the delayed methods post one-shot steps. stopAll empties the
 * whole handler queue, so simpleShowText and the fade variant cancel every pending step of an
 * earlier show, while stopWordAinmation removes only the dot loop. The dots are rebuilt from the
 * text captured at start, so set the text before starting them.
 */
package cc.velleza.zhongxing.oldmanwatch.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Status line: shows a text with a running "..." while an operation is under way, then the result
 * text, optionally hiding itself after a while.
 */
public class ProgressTextView extends AppCompatTextView {

    /** How long a result text stays before the view hides itself (ms). */
    private static final long HIDE_AFTER = 2000;
    /**
     * Time between two dot steps in ms; one full cycle ".", "..", "...", "" takes 1600 ms.
     */
    private static final long DOT_PERIOD = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Captured when the dots start; each tick rebuilds from it, so a setText made while the dots
     * run is replaced on the next tick.
     */
    private CharSequence baseText = "";
    private int dots = 0;
    private boolean animating = false;

    private final Runnable dotRunnable = new Runnable() {
        @Override
        public void run() {
            if (!animating) {
                return;
            }
            // Counts 1, 2, 3, 0, 1 and so on: "Connecting" becomes "Connecting.", then
            // "Connecting..." and then "Connecting" again.
            dots = (dots + 1) % 4;
            StringBuilder sb = new StringBuilder(baseText);
            for (int i = 0; i < dots; i++) {
                sb.append('.');
            }
            ProgressTextView.super.setText(sb, BufferType.NORMAL);
            // Reposts itself; the loop ends when animating is false or the callback is removed.
            handler.postDelayed(this, DOT_PERIOD);
        }
    };

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public ProgressTextView(Context context) {
        super(context);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removes the loop but keeps animating set, so reattaching restarts it from the
        // current dot count.
        if (animating) {
            handler.removeCallbacks(dotRunnable);
            handler.postDelayed(dotRunnable, DOT_PERIOD);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(dotRunnable);
        super.onDetachedFromWindow();
    }

    private void stopAll() {
        animating = false;
        // A null token removes every callback and message of this handler, including the hide
        // timer and pending delayed steps.
        handler.removeCallbacksAndMessages(null);
    }

    /** Shows the current text with a running "..." after it. */
    public void startWordAinmation(boolean show) {
        stopAll();
        baseText = getText() == null ? "" : getText().toString();
        if (show) {
            setVisibility(View.VISIBLE);
        }
        animating = true;
        dots = 0;
        // The first dot appears after one period, not at once.
        handler.postDelayed(dotRunnable, DOT_PERIOD);
    }

    /**
     * After delay ms, shows text fading in over fadeIn ms; it stays for stay ms and then hides if
     * hide is set. withDots adds the running "...".
     */
    public void startWordAinmation(final boolean withDots, final long fadeIn, final long stay, final String text, long delay,
                                   final Runnable onEnd, final boolean hide) {
        // Cancels anything pending, including an earlier call of this method.
        stopAll();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setText(text);
                setVisibility(View.VISIBLE);
                AlphaAnimation in = new AlphaAnimation(0f, 1f);
                in.setDuration(fadeIn);
                startAnimation(in);
                if (withDots) {
                    startWordAinmation(true);
                }
                // Posted only after startWordAinmation, because that call's stopAll would remove
                // it. It runs fadeIn + stay ms after the text appears: fadeIn 300 and stay 1000
                // give 1300 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Stops the dots; the last dotted text stays shown.
                        animating = false;
                        if (hide) {
                            setVisibility(View.GONE);
                        }
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                }, fadeIn + stay);
            }
        }, delay);
    }

    public void stopWordAinmation(int resId, long delay, Runnable onEnd, boolean hide) {
        stopWordAinmation(getResources().getString(resId), delay, onEnd, hide);
    }

    /**
     * Stops the "..." after delay ms and shows text (if not null); hide makes the view go away,
     * at once when there is no text, else after a while.
     */
    public void stopWordAinmation(final String text, long delay, final Runnable onEnd, final boolean hide) {
        // The dots stop at once while the text change waits for delay; other pending steps are
        // kept, unlike with stopAll.
        animating = false;
        handler.removeCallbacks(dotRunnable);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animating = false;
                // An earlier hide timer is removed so it cannot hide the new text early.
                handler.removeCallbacks(hideRunnable);
                if (text != null) {
                    setText(text);
                    setVisibility(View.VISIBLE);
                    if (hide) {
                        // With hide set, the text stays for HIDE_AFTER, 2000 ms, and then the view
                        // is gone.
                        handler.postDelayed(hideRunnable, HIDE_AFTER);
                    }
                } else if (hide) {
                    setVisibility(View.GONE);
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        }, delay);
    }

    public void simpleShowText(int resId, boolean hide) {
        simpleShowText(getResources().getString(resId), hide);
    }

    /** Shows text at once, without "..."; hide makes it go away after a while. */
    public void simpleShowText(String text, boolean hide) {
        // stopAll also cancels a pending stopWordAinmation step together with its onEnd.
        stopAll();
        setText(text);
        setVisibility(View.VISIBLE);
        if (hide) {
            handler.postDelayed(hideRunnable, HIDE_AFTER);
        }
    }
}
