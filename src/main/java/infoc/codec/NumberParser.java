/*
 * Lenient number parsing for field values.
 */
package infoc.codec;

public final class NumberParser {
    public interface LineListener {
        void onLine(String line);
    }

    /**
     * Any failure, including out-of-range input such as -40000, returns 32767.
     */
    public static short parseShortOrMax(String str) {
        try {
            return Short.parseShort(str, 10);
        } catch (Exception e) {
            return Short.MAX_VALUE;
        }
    }

    public static int parseIntOrMax(String str) {
        try {
            return Integer.parseInt(str, 10);
        } catch (Exception e) {
            // The value is retried as a long and clamped, so 3000000000 gives Integer.MAX_VALUE;
            // text that is not a number throws here.
            long num = Long.parseLong(str, 10);
            if (num >= 2147483647L) {
                return Integer.MAX_VALUE;
            }
            if (num <= -2147483648L) {
                return Integer.MIN_VALUE;
            }
            return (int) num;
        }
    }
}
