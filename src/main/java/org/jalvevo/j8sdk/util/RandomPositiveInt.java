package org.jalvevo.j8sdk.util;

import java.util.Random;

public class RandomPositiveInt {

    private static final Random random = new Random();

    /**
     * A random int from 1 to max.
     */
    public static int next( int max ) {
        return random.nextInt( max ) + 1;
    }

}
