/*
 * Builds the JSON body of protocol 10000. All values are gathered once, in the constructor, from
 * DeviceIdManager, DeviceInfo and ChannelUtil: device id, package, version code, channel,
 * telephony ids, MAC, model, network type, phone number, OS and screen size. Gson writes each
 * field under its own name, so renaming a field changes the key the server receives.
 */
package com.calvebex.sdk.model;

import android.content.Context;

import com.calvebex.sdk.utils.ChannelUtil;
import com.calvebex.sdk.utils.DeviceIdManager;
import com.calvebex.sdk.utils.DeviceInfo;

/**
 * 初始化请求
 * <p>
 */
public class InitRequest {

    /**
     * protocol is an ordinary instance field, so Gson writes it into the body beside the payload
     * fields.
     */
    private int protocol = 10000;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String deviceid, packageid, imei, imsi, mac, ptype, nettype, pnumber, os, psreen;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int version, gameid, channelid;

    public InitRequest(Context context, int gameid) {
        // The first getInstance call in the process fixes the id; later contexts are ignored.
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(context);
        deviceid = deviceIdManager.getDeviceId();
        packageid = DeviceInfo.getPackageName(context);
        version = DeviceInfo.getVersionCode(context);
        this.gameid = gameid;
        this.channelid = ChannelUtil.getChannelId();
        imei = DeviceInfo.getImei(context);
        imsi = DeviceInfo.getImsi(context);
        mac = DeviceInfo.getMacAddress(context);
        ptype = DeviceInfo.getDeviceModel();
        nettype = DeviceInfo.getNetworkType(context);
        pnumber = DeviceInfo.getPhoneNumber(context);
        os = DeviceInfo.getOsVersion();
        psreen = DeviceInfo.getScreenSize(context);
    }
}
