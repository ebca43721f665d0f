/*
 * Contract for a view that counts up to a number over a duration, then notifies.
 */
package cn.com.zalrivik.norvarex.widgets;

public interface PercentBase {
  void start();

  void withNumber(float floatNumber);

  void withNumber(int number);

  void setDuration(long duration);

  void setOnEndListener(PercentTextView.EndListener mEndListener);
}
