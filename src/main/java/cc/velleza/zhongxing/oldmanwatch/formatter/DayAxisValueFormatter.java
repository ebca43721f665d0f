/*
 * Labels axis ticks with their value truncated to an int and leaves the tick at the axis maximum
 * blank. With a maximum of 24, 23.7 shows "23" and 24.0 shows "".
 */
package cc.velleza.zhongxing.oldmanwatch.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class DayAxisValueFormatter implements IAxisValueFormatter
{
	@Override
	public String getFormattedValue(float value, AxisBase axis) {
		int temp = (int)value;
		int max = (int)axis.getAxisMaximum();
		String label = temp+"";
		if(temp != max){
			return label;
		}
		return "";
	}
}
