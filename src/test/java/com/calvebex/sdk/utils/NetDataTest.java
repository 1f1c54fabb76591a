package com.calvebex.sdk.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The txwsdk wire encoding that every SDK request and reply goes through. */
@RunWith(RobolectricTestRunner.class)
public class NetDataTest {

    @Test
    public void wireEncodingRoundTripsChineseText() {
        String json = "{\"msg\":\"验证码错误\",\"name\":\"剑圣 😀\",\"code\":0}";
        String wrapped = NetData.wrap(json);
        assertEquals(wrapped, wrapped.replaceAll("[^A-Za-z0-9+/=]", ""));
        assertEquals(json, NetData.parse(wrapped));
    }
}
