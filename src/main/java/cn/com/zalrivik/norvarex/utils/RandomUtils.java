/*
 * Builds a random string of the requested length from digits and ASCII letters.
 */
package cn.com.zalrivik.norvarex.utils;

import java.util.Random;

public class RandomUtils {

    private static final String NUMBERS_AND_LETTERS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";

    public static String getRandomNumbersAndLetters(int length) {
        Random random = new Random();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62 symbols; a length of 0 gives "", and a
            // negative length already fails in the StringBuilder constructor.
            builder.append(NUMBERS_AND_LETTERS.charAt(random.nextInt(NUMBERS_AND_LETTERS.length())));
        }
        return builder.toString();
    }
}
