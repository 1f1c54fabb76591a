/*
 * Builds the JSON body of protocol 10003 from a login name and code, plus the device id, package
 * name, channel and game id taken at construction.
 */
package com.calvebex.sdk.model;

import android.content.Context;

import com.calvebex.sdk.utils.ChannelUtil;
import com.calvebex.sdk.utils.DeviceIdManager;
import com.calvebex.sdk.utils.DeviceInfo;

/**
 * 登录请求
 * <p>
 */

public class LoginRequest {

    private int protocol = 10003;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String deviceid, packageid, loginname, code;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int channelid, gameid, serverid;

    public LoginRequest(Context context, int gameid, String loginname, String code) {
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(context);
        deviceid = deviceIdManager.getDeviceId();
        this.loginname = loginname;
        this.code = code;
        this.channelid = ChannelUtil.getChannelId();
        packageid = DeviceInfo.getPackageName(context);
        this.gameid = gameid;
        // The login body always sends serverid 0, whatever server the game uses.
        serverid = 0;
    }
}
