package sale.clear.behavior.android.helpers;

import java.util.Random;

public final class RandomStringHelper {
    private static final String CHARACTERS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final int LENGTH = 32;

    private RandomStringHelper() {
    }

    /**
     * Used when UUID.randomUUID fails, which happens when the secure random source fails, so this
     * uses java.util.Random seeded from the clock instead.
     */
    public static String generateRandomString() {
        Random random = new Random(System.nanoTime());
        StringBuilder result = new StringBuilder(LENGTH);
        for (int i = 0; i < LENGTH; i++) {
            result.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }
        return result.toString();
    }
}
