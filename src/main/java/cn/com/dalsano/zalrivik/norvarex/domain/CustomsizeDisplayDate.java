package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * A display window of a message: start and end time and how many shows it allows.
 */
public class CustomsizeDisplayDate {
    /**
     * start and end are longs, and nothing here checks that start comes before end. number is 0
     * until set.
     */
    private long start;
    private long end;
    private int number;

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
