package cn.com.norvarex.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class NorvarexStringUtil {

    /**
     * num as a percentage of total with the given number of decimals, e.g. (1, 3, 0) gives "33%";
     * a total of 0 or less gives "0%".
     */
    public static String accuracy(int num, int total, int scale) {
        if (total <= 0) {
            return "0%";
        }
        // E.g. (2, 3, 1): 200 / 3 = 66.66… rounds half up to "66.7%". The multiplication is in
        // BigDecimal, so a large num cannot overflow.
        BigDecimal percent = new BigDecimal(num).multiply(new BigDecimal(100))
                .divide(new BigDecimal(total), scale, RoundingMode.HALF_UP);
        return percent.toPlainString() + "%";
    }

    /**
     * Breaks a wallet title of more than 6 characters into two lines at its middle, so that it fits
     * the narrow title strip.
     */
    public static String spliteWalletTitle(String title) {
        if (title == null || title.length() <= 6) {
            return title;
        }
        // E.g. "abcdefg" (7 characters): middle is 4, giving "abcd\nefg". On odd lengths the first
        // line is longer.
        int middle = (title.length() + 1) / 2;
        return title.substring(0, middle) + "\n" + title.substring(middle);
    }
}
