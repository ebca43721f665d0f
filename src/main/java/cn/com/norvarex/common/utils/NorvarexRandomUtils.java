/*
 * Builds numeric strings of a requested length from one shared Random.
 */
package cn.com.norvarex.common.utils;

import java.util.Random;

public class NorvarexRandomUtils {

    private static final Random sRandom = new Random();

    /**
     * A string of length random decimal digits.
     */
    public static String getRandomNumbers(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each position is 0 to 9, so leading zeros can occur; a length of 0 gives an empty
            // string.
            sb.append(sRandom.nextInt(10));
        }
        return sb.toString();
    }
}
