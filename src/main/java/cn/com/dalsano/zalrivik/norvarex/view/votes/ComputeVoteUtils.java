/*
 * Turns a part and a total into a whole-number percentage, either from the stored fields or from
 * arguments.
 */
package cn.com.dalsano.zalrivik.norvarex.view.votes;

/**
 * 百分比计算
 */
public class ComputeVoteUtils {
    private float currentNum;
    private float totalNum;

    public ComputeVoteUtils(float currentNum, float totalNum) {
        this.currentNum = currentNum;
        this.totalNum = totalNum;
    }

    public ComputeVoteUtils() {
    }

    public int computeScale() {
        // Percent is rounded half up: 1 of 3 gives 33.33, so 33; 2 of 3 gives 66.67, so 67. A zero
        // total makes a float infinity or NaN, which Math.round turns into Integer.MAX_VALUE or 0.
        int vote = Math.round(currentNum * 100 / totalNum);
        return vote;
    }

    public int computeScale(float currentNum, float totalNum) {
        int vote = Math.round(currentNum * 100 / totalNum);
        return vote;
    }

    @Override
    public String toString() {
        return "round ==" + computeScale() + ", not round==" + (currentNum*100)/ totalNum;
    }
}
