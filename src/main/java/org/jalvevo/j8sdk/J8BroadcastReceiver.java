package org.jalvevo.j8sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

/**
 * Registered on J8UnityContext by monitorPhoneStatus; passes the battery charge in percent and
 * the Wi-Fi signal level ("0" to "4") to Unity's callback object. The context handed to onReceive
 * need not be the activity itself, so the message goes to Unity directly.
 */
public class J8BroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        String action = intent.getAction();

        if ( Intent.ACTION_BATTERY_CHANGED.equals( action ) ) {
            int level = intent.getIntExtra( BatteryManager.EXTRA_LEVEL, 0 );
            int scale = intent.getIntExtra( BatteryManager.EXTRA_SCALE, 100 );
            sendCallback( J8UnityContext.CALLBACK_BATTERY_CHANGED, level * 100 / scale );
        }
        else if ( WifiManager.RSSI_CHANGED_ACTION.equals( action ) ) {
            int rssi = intent.getIntExtra( WifiManager.EXTRA_NEW_RSSI, -200 );
            sendCallback( J8UnityContext.CALLBACK_WIFI_CHANGED, WifiManager.calculateSignalLevel( rssi, 5 ) );
        }
    }

    private void sendCallback( String methodName, int value ) {
        UnityPlayer.UnitySendMessage( J8UnityContext.CALLBACK_GAMEOBJECT_NAME, methodName, String.valueOf( value ) );
    }

}
