/*
 * Holds one vote option: its id, title, picture, two counts and a position.
 */
package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A vote option.
 */
public class QoptionsBean {
    private String id;
    private String title;
    private String pic;
    /**
     * count and realCount are stored separately; neither is derived from the other here, and both
     * are 0 until set.
     */
    private int count;
    private int realCount;
    /**
     * Position, 0 until setPos runs; no range is checked.
     */
    private int pos;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRealCount() {
        return realCount;
    }

    public void setRealCount(int realCount) {
        this.realCount = realCount;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }
}
