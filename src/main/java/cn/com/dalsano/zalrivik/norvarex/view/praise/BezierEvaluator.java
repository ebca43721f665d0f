/*
 * Computes points on a cubic Bezier curve for an animator: the start and end come from the
 * animator, the two control points are fixed at construction, and each call returns a new point.
 * At time 0.5 the four weights are 0.125, 0.375, 0.375 and 0.125.
 */
package cn.com.dalsano.zalrivik.norvarex.view.praise;

import android.graphics.PointF;

import com.nineoldandroids.animation.TypeEvaluator;

public class BezierEvaluator implements TypeEvaluator<PointF> {
	
	private PointF controlPoint1;
	private PointF controlPoint2;
	
	public BezierEvaluator(PointF controlPoint1, PointF controlPoint2) {
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
	}

	@Override
	public PointF evaluate(float time, PointF startValue, PointF endValue) {
		float timeLeft = 1.0f - time;
		PointF point = new PointF();//结果
		
		point.x = timeLeft * timeLeft * timeLeft * (startValue.x)
				+ 3 * timeLeft * timeLeft * time * (controlPoint1.x)
				+ 3 * timeLeft * time * time * (controlPoint2.x)
				+ time * time * time * (endValue.x);
		
		point.y = timeLeft * timeLeft * timeLeft * (startValue.y)
				+ 3 * timeLeft * timeLeft * time * (controlPoint1.y)
				+ 3 * timeLeft * time * time * (controlPoint2.y)
				+ time * time * time * (endValue.y);
		
		return point;
	}

}
