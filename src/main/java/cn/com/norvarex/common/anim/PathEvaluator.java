package cn.com.norvarex.common.anim;

import com.nineoldandroids.animation.TypeEvaluator;

/**
 * The point at a fraction of the way between two PathPoints: a line is followed, a move jumps.
 */
public class PathEvaluator implements TypeEvaluator<PathPoint> {

    @Override
    public PathPoint evaluate(float fraction, PathPoint start, PathPoint end) {
        // Only end's operation counts. A LINE end is interpolated and a MOVE end is reached at
        // once, e.g. fraction 0.25 from (0,0) to a LINE at (8,4) gives (2,1).
        if (end.mOperation == PathPoint.LINE) {
            return PathPoint.moveTo(start.mX + fraction * (end.mX - start.mX), start.mY + fraction * (end.mY - start.mY));
        }
        return PathPoint.moveTo(end.mX, end.mY);
    }
}
