/*
 * Static helpers that read device, telephony, network, screen and package facts for the request
 * bodies. Several helpers substitute fixed strings such as "unknown" so that request fields are
 * not empty, and getVersionCode returns 0 when the lookup fails. getMacAddress combines an
 * interface scan with WifiManager.
 */
package com.calvebex.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备信息
 * <p>
 */
public final class DeviceInfo {

    /**
     * Prefixes the brand unless the model already names it, comparing in upper case. For example,
     * brand ABC with model abc X1 stays "abc X1", while brand ABC with model X1 gives "ABC X1". If
     * either value is "unknown", only the brand is returned.
     */
    public static String getDeviceModel() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String upperBrand = brand.toUpperCase(Locale.getDefault());
        String upperModel = model.toUpperCase(Locale.getDefault());
        if (!upperModel.contains(upperBrand)) {
            if (!brand.equals("unknown") && !model.equals("unknown")) {
                model = brand + " " + model;
            } else {
                model = brand;
            }
        }
        return model;
    }

    public static String getImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();
        // A null or empty id becomes the string "unknown".
        if (TextUtils.isEmpty(imei)) {
            imei = "unknown";
        }
        return imei;
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getImsi(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = telephonyManager.getSubscriberId();
        // Null or empty becomes "unknown".
        if (TextUtils.isEmpty(imsi)) {
            imsi = "unknown";
        }
        return imsi;
    }

    /**
     * Finds the wlan0 interface and formats its hardware address. It returns null when the
     * interface, its address, or the scan itself is unavailable.
     */
    private static String getWifiMacFromInterfaces() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface nif = en.nextElement();
                if (nif.getName().equals("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null || macBytes.length == 0) {
                        return null;
                    }
                    StringBuilder result = new StringBuilder();
                    for (byte b : macBytes) {
                        // Formatter treats a negative byte as unsigned, so 0xAB prints as "AB".
                        // Bytes 0A, 1B give ":0A:1B" before the leading colon is removed.
                        result.append(String.format(":%02X", b));
                    }
                    if (result.length() > 0) {
                        result.deleteCharAt(0);
                    }
                    return result.toString();
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public static String getMacAddress(Context context) {
        //6.0及以上先遍历网络接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The interface scan is tried first on 6.0 and newer. If it yields null, the
            // WifiManager result below is used.
            String mac = getWifiMacFromInterfaces();
            if (mac != null) {
                return mac;
            }
        }
        // The application context is used to get WifiManager.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        return connectionInfo.getMacAddress();
    }

    public static String getNetworkType(Context context) {
        String type = "unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active or connected network, the result is "unknown".
        if (networkInfo == null || !networkInfo.isConnected()) {
            return type;
        }
        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            type = "WIFI";
        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile subtypes map to generations, e.g. HSPA gives "3G" and LTE gives "4G".
            // Unlisted subtypes and other network types stay "unknown".
            switch (networkInfo.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    type = "2G";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    type = "3G";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    type = "4G";
                    break;
            }
        }
        return type;
    }

    public static String getPhoneNumber(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String phone = telephonyManager.getLine1Number();
        // A null or empty number becomes "unknown".
        if (TextUtils.isEmpty(phone)) {
            phone = "unknown";
        }
        return phone;
    }

    public static String getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        // Formats as width*height, e.g. a 1080 by 1920 display gives "1080*1920".
        return size.x + "*" + size.y;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        PackageManager manager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            // If the lookup throws, packageInfo stays null and the method returns 0.
            packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception ignored) {

        }
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }
}
