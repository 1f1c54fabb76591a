/*
 * Builds the protocol 10013 JSON body. It combines caller-supplied session, server, role, amount,
 * product and order values with the device id, package name and channel looked up at construction.
 */
package com.calvebex.sdk.model;

import android.content.Context;

import com.calvebex.sdk.utils.ChannelUtil;
import com.calvebex.sdk.utils.DeviceIdManager;
import com.calvebex.sdk.utils.DeviceInfo;

/**
 * 支付请求
 * <p>
 */
public class PayRequest {

    private int protocol = 10013;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private String deviceid, packageid, productid, productname, cporderid, accountid, sessionid, roleid, param;
    @SuppressWarnings({"unused", "FieldCanBeLocal"})
    private int channelid, gameid, serverid, amount;

    /**
     * The caller must pass accountid and sessionid from an earlier login. amount is a plain int,
     * copied unchanged into the body.
     */
    public PayRequest(Context context, int gameid, String accountid, String sessionid, int serverid, String roleid, int amount, String productid, String productname, String cporderid, String param) {
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance(context);
        // Like every request here, it reads the device id from the shared DeviceIdManager
        // instance.
        this.deviceid = deviceIdManager.getDeviceId();
        this.packageid = DeviceInfo.getPackageName(context);
        this.channelid = ChannelUtil.getChannelId();
        this.gameid = gameid;
        this.serverid = serverid;
        this.accountid = accountid;
        this.sessionid = sessionid;
        this.cporderid = cporderid;
        this.roleid = roleid;
        this.amount = amount;
        this.productid = productid;
        this.productname = productname;
        // param is copied as given, with no encoding, so its format is the caller's concern.
        this.param = param;
    }
}
