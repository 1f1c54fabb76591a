/*
 * Builds the protocol 10021 JSON body from role details and session ids. It adds the device id,
 * package name and channel looked up at construction.
 */
package com.calvebex.sdk.model;

import android.content.Context;

import com.calvebex.sdk.utils.ChannelUtil;
import com.calvebex.sdk.utils.DeviceIdManager;
import com.calvebex.sdk.utils.DeviceInfo;

/**
 * 角色上报请求
 * <p>
 */

public class RoleReportRequest {

    private int protocol = 10021;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String accountid, sessionid, roleid, rolename, deviceid, packageid;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int level, channelid, gameid, serverid;

    /**
     * level and serverid are sent as integers exactly as passed. No range check is made here.
     */
    public RoleReportRequest(Context context, int gameid, String accountid, String sessionid, String roleid, String rolename, int level, int serverid) {
        this.accountid = accountid;
        this.sessionid = sessionid;
        this.roleid = roleid;
        this.rolename = rolename;
        this.level = level;
        // The device lookup comes after the role fields. Order doesn't matter, since each
        // assignment is independent.
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(context);
        this.deviceid = deviceIdManager.getDeviceId();
        this.packageid = DeviceInfo.getPackageName(context);
        this.channelid = ChannelUtil.getChannelId();
        this.gameid = gameid;
        this.serverid = serverid;
    }
}
