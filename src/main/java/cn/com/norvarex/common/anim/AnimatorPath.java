package cn.com.norvarex.common.anim;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A path of straight lines to animate along, with ObjectAnimator.ofObject(target, property,
 * new PathEvaluator(), path.getPoints().toArray()).
 */
public class AnimatorPath {

    private final List<PathPoint> mPoints = new ArrayList<>();

    public void moveTo(float x, float y) {
        mPoints.add(PathPoint.moveTo(x, y));
    }

    public void lineTo(float x, float y) {
        mPoints.add(PathPoint.lineTo(x, y));
    }

    /**
     * The live list, not a copy: points added later show up in it.
     */
    public Collection<PathPoint> getPoints() {
        return mPoints;
    }
}
