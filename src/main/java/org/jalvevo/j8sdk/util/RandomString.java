/*
 * Builds strings of characters picked uniformly at random from a given alphabet, sharing one
 * Random across all calls.
 */
package org.jalvevo.j8sdk.util;

import java.util.Random;

public class RandomString {

    private static final Random random = new Random();

    /**
     * length random characters drawn from source.
     */
    public static String generate( int length, String source ) {
        StringBuilder builder = new StringBuilder( length );
        for ( int i = 0; i < length; i++ ) {
            // An empty source makes nextInt(0) throw. A character that appears twice in source is
            // drawn twice as often.
            builder.append( source.charAt( random.nextInt( source.length() ) ) );
        }
        return builder.toString();
    }

}
