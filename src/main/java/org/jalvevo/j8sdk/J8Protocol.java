package org.jalvevo.j8sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the game server: its protocol number under "protocol" and the values put on it.
 * toString() gives the request JSON.
 */
public class J8Protocol extends JSONObject {

    public J8Protocol( String protocol ) throws JSONException {
        put( "protocol", protocol );
    }

}
