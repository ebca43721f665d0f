package cn.com.zalrivik.norvarex.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number texts of vote counts: percentages and large counts with units.
 */
public class SwitchNumberUtil {

    /**
     * count / total in percent, with the given number of decimals; "0" when total is not positive.
     */
    public static String accuracy(double count, double total, Integer decimalDigits) {
        // Null or negative decimals count as 0.
        int digits = decimalDigits == null ? 0 : Math.max(0, decimalDigits);
        // A NaN value or a total of 0 or less gives "0" at the asked scale, e.g. "0.00" for 2
        // decimals.
        if (Double.isNaN(count) || Double.isNaN(total) || total <= 0) {
            return new BigDecimal(0).setScale(digits).toPlainString();
        }
        // 1 of 3 at 1 decimal is 33.333…, which rounds half up to "33.3".
        return new BigDecimal(count * 100 / total).setScale(digits, RoundingMode.HALF_UP).toPlainString();
    }

    public static boolean isNumeric(String text) {
        if (text == null || text.length() == 0) {
            return false;
        }
        try {
            // Accepts whatever Double.parseDouble does, such as "1e3" or text with surrounding
            // spaces.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Divides the number by the carry (carryMode, 10000 by default) for each unit it passes, and
     * appends that unit: 123456 with carry 10000 and units ["w"] gives "12.3w" at one decimal.
     */
    public static String switchUnit(String text, Integer decimalDigits, String carryMode, String[] carryUnit) {
        if (!isNumeric(text) || carryUnit == null || carryUnit.length == 0) {
            return text;
        }
        double carry = isNumeric(carryMode) ? Double.parseDouble(carryMode) : 10000;
        // A carry of 1 or less would never shrink the value, so the text is returned.
        if (carry <= 1) {
            return text;
        }
        double value = Double.parseDouble(text);
        int unit = -1;
        // Stops at the last unit. 1.5e9 with carry 10000 and units ["w"] gives "150000w".
        while (Math.abs(value) >= carry && unit < carryUnit.length - 1) {
            value = value / carry;
            unit++;
        }
        // Below one carry, the text is returned as given, not rescaled.
        if (unit < 0) {
            return text;
        }
        int digits = decimalDigits == null ? 0 : Math.max(0, decimalDigits);
        // Truncates toward zero, so 12.39 at 1 decimal shows "12.3".
        return new BigDecimal(value).setScale(digits, RoundingMode.DOWN).toPlainString() + carryUnit[unit];
    }
}
