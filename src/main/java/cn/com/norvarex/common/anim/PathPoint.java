package cn.com.norvarex.common.anim;

/**
 * A point of an AnimatorPath: where to move (MOVE) or draw a line (LINE) to.
 */
public class PathPoint {

    /**
     * Points come only from moveTo and lineTo, which only this package can call.
     */
    static final int MOVE = 0;
    static final int LINE = 1;

    public float mX;
    public float mY;
    final int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }
}
