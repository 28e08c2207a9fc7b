/*
 * Static helpers on one shared Random produce random letter strings, inclusive-range integers and
 * zero-padded number strings, plus the current time in whole seconds.
 */
package demo.Util;

import java.util.Date;
import java.util.Random;

public class RandomUtil {
    private static final String CHARS_UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final String CHARS_LOWER = "abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();

    /**
     * 生成随机字母字符串
     *
     * @param length 字符串长度
     * @param noRepeat 是否不允许重复字符
     * @param caseType 大小写类型：1=大写，2=小写，其他=大小写混合
     * @return 生成的随机字符串
     */
    public static String getRandomAlphaString( int length,  boolean noRepeat,  int caseType) {
        String chars = CHARS_UPPER + CHARS_LOWER;
        if (caseType == 1) {
            chars = CHARS_UPPER;
        } else if (caseType == 2) {
            chars = CHARS_LOWER;
        }

        StringBuilder result = new StringBuilder();
        StringBuilder charPool = new StringBuilder(chars);

        for (int i = 0; i < length; i++) {
            // With noRepeat each pick is removed from the pool, so the result can be shorter than
            // length: asking for 30 uppercase letters without repeats stops at 26.
            if (charPool.length() == 0) {
                break;
            }

            int index = RANDOM.nextInt(charPool.length());
            result.append(charPool.charAt(index));

            if (noRepeat) {
                charPool.deleteCharAt(index);
            }
        }

        return result.toString();
    }

    /**
     * 生成指定范围内的随机整数
     *
     * @param max 最大值
     * @param min 最小值
     * @return 指定范围内的随机整数
     */
    public static int getNumByRandom( int max,  int min) {
        // Both ends are inclusive: max 9 and min 3 give nextInt(7) plus 3, so 3 to 9; max must be
        // at least min or nextInt throws.
        return RANDOM.nextInt(max - min + 1) + min;
    }

    /**
     * 生成随机数字字符串，不足指定长度前面补0
     *
     * @param length 字符串长度
     * @param max 最大值
     * @param min 最小值
     * @return 补零后的随机数字字符串
     */
    public static String getRandomStr( int length,  int max,  int min) {
        String result = String.valueOf(getNumByRandom(max, min));
        // Padding only adds zeros, so getRandomStr(3, 42, 42) gives "042", and a value already
        // longer than length is returned unchanged.
        while (result.length() < length) {
            result = "0" + result;
        }
        return result;
    }

    /**
     * 获取当前时间的秒级时间戳
     *
     * @return 当前时间的秒级时间戳
     */
    public static long getNowTime() {
        long timestamp = new Date().getTime() / 1000;
        System.out.println("getNowTime: " + timestamp);
        return timestamp;
    }
}
