/*
 * Hands out one of four shared interpolators (linear, accelerating, decelerating, or both), picked
 * at random on each call. The constructor fills the array once, so callers of one factory may
 * receive the same instance; random.nextInt(4) yields 0 to 3, matching the array length.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.Random;

public class InterpolatorFactory {

	private Interpolator line = new LinearInterpolator();
	private Interpolator acc = new AccelerateInterpolator();
	private Interpolator dce = new DecelerateInterpolator();
	private Interpolator accdec = new AccelerateDecelerateInterpolator();
	private Random random = new Random();
	private Interpolator[] interpolators = new Interpolator[4];

	protected InterpolatorFactory() {
		interpolators[0] = line;
		interpolators[1] = acc;
		interpolators[2] = dce;
		interpolators[3] = accdec;
	}

	protected Interpolator getInterpolator() {
		return interpolators[random.nextInt(4)];
	}
}
