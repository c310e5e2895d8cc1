/*
 * Random helpers that share one Random instance.
 */
package com.evsafen.ui.util;

import java.util.Random;

public class JieRandomTools {

    private static Random random = new Random();

    /**
     * From min to max, both included.
     */
    public static int getRandomInt(int min, int max) {
        // nextInt needs a positive bound, so max must be at least min; e.g. 3 to 5 gives 3 +
        // nextInt(3).
        return min + random.nextInt(max - min + 1);
    }

    public static boolean getHalFProbability() {
        return random.nextBoolean();
    }
}
