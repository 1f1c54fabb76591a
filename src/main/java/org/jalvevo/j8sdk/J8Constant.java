/*
 * Holds the server address, which the j8.server.url system property can override, and the manifest
 * meta-data keys.
 */
package org.jalvevo.j8sdk;

interface J8Constant {

    String SERVER_URL = System.getProperty( "j8.server.url", "https://api.game-server.example/api?data=" );

    String META_DATA_GAME_ID = "J8_GAME_ID";
    String META_DATA_CHANNEL_ID = "J8_CHANNEL_ID";
    String META_DATA_SDK = "J8_SDK";

}
