package org.jalvevo.j8sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

/**
 * Registered on J8UnityContext by monitorPhoneStatus; passes the battery charge in percent and
 * the Wi-Fi signal level ("0" to "4") to Unity.
 */
public class J8BroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        J8UnityContext unityContext = (J8UnityContext) context;
        String action = intent.getAction();

        if ( Intent.ACTION_BATTERY_CHANGED.equals( action ) ) {
            int level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
            int scale = intent.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
            unityContext.sendCallback( J8UnityContext.CALLBACK_BATTERY_CHANGED, String.valueOf( level * 100 / scale ) );
        }
        else if ( WifiManager.RSSI_CHANGED_ACTION.equals( action ) ) {
            int rssi = intent.getIntExtra( WifiManager.EXTRA_NEW_RSSI, -200 );
            unityContext.sendCallback( J8UnityContext.CALLBACK_WIFI_CHANGED, String.valueOf( WifiManager.calculateSignalLevel( rssi, 5 ) ) );
        }
    }

}
