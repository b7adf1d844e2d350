/*
 * Static helpers that turn booleans into 1 or 0 and join int arrays into digit strings.
 */
package sale.clear.behavior.android.helpers;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ConverterHelper {

    public static String ToBitString(boolean value){
        return String.valueOf(ToBit(value));
    }

    public static String IntArrayToString(int[] array) {
        // Joins with no separator, so {1, 23} and {12, 3} both give "123".
        return IntStream.of(array).mapToObj(Integer::valueOf).map(String::valueOf).collect(Collectors.joining(""));
    }

    public static int ToBit(boolean value){
        return value ? 1 : 0;
    }
}
