package cc.velleza.zhongxing.oldmanwatch.decoration;

/**
 * The same spacing on every side of each item: SpaceItemDecoration with one value for both
 * directions.
 */
public class RecyclerSpaceDecoration extends SpaceItemDecoration {

    /**
     * space goes to both arguments of the superclass, so 8 becomes (8, 8).
     */
    public RecyclerSpaceDecoration(int space) {
        super(space, space);
    }
}
