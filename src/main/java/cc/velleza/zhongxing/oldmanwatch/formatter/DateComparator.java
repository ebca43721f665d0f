/*
 * Orders SHX520Pedometer objects by ascending getUDate(). Any other object type makes the cast
 * throw ClassCastException.
 */
package cc.velleza.zhongxing.oldmanwatch.formatter;

import cc.velleza.zhongxing.oldmanwatch.entity.SHX520Pedometer;

import java.util.Comparator;

public class DateComparator implements Comparator {

	@Override
	public int compare(Object lhs, Object rhs) {
		SHX520Pedometer first = (SHX520Pedometer) lhs;
        SHX520Pedometer second = (SHX520Pedometer) rhs;
        return first.getUDate().compareTo(second.getUDate());
	}

}
