/*
 * Static device queries that return every value as a string, taking a Context wherever a system
 * service is needed. Most calls forward to DeviceIdManager or DeviceInfo, while the network
 * operator code comes from TelephonyManager and the memory figures from ActivityManager. Each
 * memory getter takes its own MemoryInfo snapshot, so the total and available figures come from
 * two separate queries.
 */
package org.jalvevo;

import android.app.ActivityManager;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.calvebex.sdk.utils.DeviceIdManager;
import com.calvebex.sdk.utils.DeviceInfo;

/**
 * Device values for Unity; memory sizes are in bytes.
 */
public class PhoneInfo {

    /**
     * Resolves the DeviceIdManager instance for this context on every call and returns its id as
     * given.
     */
    public static String getDeviceID( Context context ) {
        return DeviceIdManager.getInstance( context ).getDeviceId();
    }

    public static String getModel() {
        return DeviceInfo.getDeviceModel();
    }

    // The operator's MCC+MNC, e.g. "46000"
    public static String getNetworkCode( Context context ) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
        // The operator string is returned exactly as TelephonyManager reports it; no null or
        // format check is made here.
        return telephonyManager.getNetworkOperator();
    }

    public static String getNetworkType( Context context ) {
        return DeviceInfo.getNetworkType( context );
    }

    public static String getResolution( Context context ) {
        return DeviceInfo.getScreenSize( context );
    }

    public static String getOS() {
        return DeviceInfo.getOsVersion();
    }

    public static String getTotalMemory( Context context ) {
        // String.valueOf on the long byte count; for example, a 4 GiB total gives "4294967296".
        return String.valueOf( getMemoryInfo( context ).totalMem );
    }

    public static String getAvailMemory( Context context ) {
        return String.valueOf( getMemoryInfo( context ).availMem );
    }

    /**
     * Fills a new MemoryInfo on each call, so nothing is cached between getTotalMemory and
     * getAvailMemory.
     */
    private static ActivityManager.MemoryInfo getMemoryInfo( Context context ) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService( Context.ACTIVITY_SERVICE );
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo( memoryInfo );
        return memoryInfo;
    }

}
