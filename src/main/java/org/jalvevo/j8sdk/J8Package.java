/*
 * Reads the game id and channel id through PackageMetaData. Any exception from the lookup is
 * printed and turned into null, so callers get null both for a missing key and for a failed
 * lookup.
 */
package org.jalvevo.j8sdk;

import android.content.Context;

import org.jalvevo.j8sdk.util.PackageMetaData;

/**
 * The game and channel ids from the manifest meta-data; null when missing.
 */
public class J8Package {

    public static String getGameId( Context context ) {
        return getMetaData( context, J8Constant.META_DATA_GAME_ID );
    }

    public static String getChannelId( Context context ) {
        return getMetaData( context, J8Constant.META_DATA_CHANNEL_ID );
    }

    private static String getMetaData( Context context, String key ) {
        try {
            return PackageMetaData.getString( context, key );
        }
        catch ( Exception e ) {
            e.printStackTrace();
            return null;
        }
    }

}
