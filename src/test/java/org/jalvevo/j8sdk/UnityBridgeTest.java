/*
 * Checks the J8UnityContext methods that Unity calls for ids, device facts and phone status, as
 * well as the J8 protocol to the game server through RecordingSDK and the DataTranslator round
 * trip. Device state is set on Robolectric's shadows before Harness.start builds the activity, and
 * the answers are compared with those shadows and the manifest's meta-data. Messages pushed to
 * Unity are read from the log through Harness.lastUnity, after Harness.settle or await has run the
 * looper.
 */
package org.jalvevo.j8sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.calvebex.sdk.utils.DeviceIdManager;

import org.jalvevo.j8sdk.util.DataTranslator;
import org.jalvevo.j8sdk.util.PackageMetaData;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import harness.Harness;

/** What Unity asks J8UnityContext, and the J8 protocol to the game server. */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeTest {

    @Test
    public void unityQueriesAnswerFromTheManifest() throws Exception {
        J8UnityContext game = Harness.start(Harness.CC).get();
        assertEquals("2", game.getGameID());
        assertEquals("1", game.getChannelID());
        // Missing Referer and ADParam values come back as empty strings, while
        // PackageMetaData.getString returns null for them.
        assertEquals("", game.get9377Referer());
        assertEquals("", game.get9377ADParam());
        // Referer is read on each call, so a value added to the meta-data after start is returned
        // at once.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putString("Referer", "ad-page");
        assertEquals("ad-page", game.get9377Referer());
        assertNull(PackageMetaData.getString(game, "ADParam"));
        // With Harness.CC, all three support queries answer false.
        assertFalse(game.isSupportExit() || game.isSupportAccountCenter() || game.isSupportLogout());

        game.showToast("你好");
        // The toast is posted, so the looper must run before its text can be read.
        Harness.settle();
        assertEquals("你好", ShadowToast.getTextOfLatestToast());
        game.quitApplication();
        assertTrue(game.isFinishing());
    }

    @Test
    public void deviceInfoComesFromTheDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The operator and an LTE mobile connection are set before the activity starts, so its
        // queries see them.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096L << 20 is 4096 MB in bytes, 4294967296; the long literal keeps it from overflowing
        // int.
        memory.totalMem = 4096L << 20;
        memory.availMem = 1024L << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        J8UnityContext game = Harness.start(Harness.CC).get();

        assertEquals(DeviceIdManager.getInstance(game).getDeviceId(), game.getDeviceID());
        assertTrue(game.getModel().contains(Build.MODEL));
        assertEquals("46000", game.getNetworkCode());
        // An LTE mobile network is reported as 4G.
        assertEquals("4G", game.getNetworkType());
        DisplayMetrics metrics = game.getResources().getDisplayMetrics();
        // The resolution is width*height in pixels, from the activity's display metrics.
        assertEquals(metrics.widthPixels + "*" + metrics.heightPixels, game.getResolution());
        assertEquals("Android " + Build.VERSION.RELEASE, game.getOS());
        // Memory sizes are reported in bytes as decimal strings.
        assertEquals(String.valueOf(4096L << 20), game.getTotalMemory());
        assertEquals(String.valueOf(1024L << 20), game.getAvailMemory());
    }

    private static SignalStrength gsm(int asu) {
        // Fills only the GSM part, with rssi = 2 * asu - 113 dBm (asu 12 gives -89); asu 99 maps
        // to Integer.MAX_VALUE, meaning the value is unavailable.
        int rssi = asu == 99 ? Integer.MAX_VALUE : 2 * asu - 113;
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(rssi, 99, Integer.MAX_VALUE),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(),
                new CellSignalStrengthNr());
    }

    @Test
    public void phoneStatusReachesUnity() throws Exception {
        J8UnityContext game = Harness.start(Harness.CC).get();
        // This registers the receivers and the telephony listener that the broadcasts and
        // getListener below depend on.
        game.monitorPhoneStatus();
        // Level 50 on a scale of 200 is 25 percent, which is what Unity receives.
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 200));
        // An RSSI of -50 dBm reaches Unity as level 4.
        game.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_RSSI, -50));
        Harness.settle();
        assertEquals("25", Harness.lastUnity(J8UnityContext.CALLBACK_BATTERY_CHANGED));
        assertEquals("4", Harness.lastUnity(J8UnityContext.CALLBACK_WIFI_CHANGED));

        PhoneStateListener listener = shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).getListener();
        // Pairs of asu and expected level: 99 and 2 give 0, 3 and 4 give 1, 5 and 7 give 2, 8 and
        // 11 give 3, 12 and 31 give 4, so each step is checked at both of its ends.
        int[][] levels = {{99, 0}, {2, 0}, {3, 1}, {4, 1}, {5, 2}, {7, 2}, {8, 3}, {11, 3}, {12, 4}, {31, 4}};
        for (int[] level : levels) {
            listener.onSignalStrengthsChanged(gsm(level[0]));
            // The assertion message names the asu, so a failing step can be identified.
            assertEquals("asu " + level[0], String.valueOf(level[1]), Harness.lastUnity(J8UnityContext.CALLBACK_MOBILE_CHANGED));
        }
    }

    @Test
    public void protocolCarriesTheIdsAndTheReplyGivesAToken() throws Exception {
        Harness.start(RecordingSDK.class.getName());
        RecordingSDK sdk = (RecordingSDK) J8SDK.getInstance(RuntimeEnvironment.getApplication());
        // reply is reset so that await waits for this call's reply and not an earlier one.
        RecordingSDK.reply = null;
        sdk.send("sdkuserid", "u1", "sdkusername", "游客", "token", "t", "product_code", "p", "uid", "u1");
        Harness.await(() -> RecordingSDK.reply != null);
        JSONObject request = Harness.gameServer.getLastRequest();
        assertEquals("2", request.getString("gameId"));
        // gameId and channelId were not passed to send, so the protocol adds them from the
        // manifest.
        assertEquals("1", request.getString("channelId"));
        assertEquals("游客", request.getString("sdkusername"));
        assertTrue(sdk.parse(RecordingSDK.reply));
        // The reply carries sdkUserName back as sent.
        assertEquals("游客", new JSONObject(RecordingSDK.reply).getString("sdkUserName"));

        RecordingSDK.reply = null;
        sdk.send("sdkuserid", "u1");
        Harness.await(() -> RecordingSDK.reply != null);
        // With only sdkuserid sent, the reply parses as a failure.
        assertFalse(sdk.parse(RecordingSDK.reply));
        Harness.settle();
        // The failure's msg is shown as a toast, and settle gives it time to post.
        assertEquals(new JSONObject(RecordingSDK.reply).getString("msg"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dataTranslatorRoundTripsThroughItsRandomPadding() {
        String text = "{\"protocol\":\"10002\",\"sdkUserName\":\"剑圣\",\"token\":\"a+b/c=\"}";
        // The padding is random, so 200 rounds are run to cover many paddings; every cipher must
        // begin with a digit.
        for (int i = 0; i < 200; i++) {
            String cipher = DataTranslator.encrypt(text);
            assertTrue(Character.isDigit(cipher.charAt(0)));
            assertEquals(text, DataTranslator.decrypt(cipher));
        }
    }
}
