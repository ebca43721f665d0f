package cc.velleza.zhongxing.oldmanwatch.utils;

import android.content.Context;

import cc.velleza.zhongxing.oldmanwatch.R;
import cc.velleza.zhongxing.oldmanwatch.bean.WeekDayBean;

import java.util.List;

/**
 * 重复周的显示文本。周标志串共 7 位，第一位是星期日，'1' 表示该天重复（如 "0111110" 为周一到周五）。
 */
public class WeekUtils {

	private static final int[] DAY_NAMES = {R.string.sunday, R.string.monday, R.string.tuesday,
			R.string.wednesday, R.string.thursday, R.string.friday, R.string.saturday};

	/**
	 * Names of the flagged days joined by spaces; no flagged day gives "Once", all seven "Every day".
	 */
	public static String getRepeatWeek(String flags, Context context) {
		StringBuilder sb = new StringBuilder();
		int count = 0;
		for (int i = 0; flags != null && i < flags.length() && i < 7; i++) {
			if (flags.charAt(i) == '1') {
				append(sb, DAY_NAMES[i], context);
				count++;
			}
		}
		if (count == 0)
			return context.getString(R.string.no_repeat);
		if (count == 7)
			return context.getString(R.string.every_day);
		return sb.toString();
	}

	/**
	 * Names of the checked days (state 1) joined by spaces; "" when none is checked.
	 */
	public static String getRepeatWeek(List<WeekDayBean> days, Context context) {
		StringBuilder sb = new StringBuilder();
		for (WeekDayBean day : days) {
			if (day.getState() == 1 && day.getDayIndex() >= 0 && day.getDayIndex() < 7)
				append(sb, DAY_NAMES[day.getDayIndex()], context);
		}
		return sb.toString();
	}

	private static void append(StringBuilder sb, int resId, Context context) {
		if (sb.length() > 0)
			sb.append(' ');
		sb.append(context.getString(resId));
	}
}
