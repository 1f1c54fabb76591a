/*
 * Exercises the QuickSDK channel through the J8UnityContext entry points that Unity calls: init,
 * login, logout, role data, payment and exit. Each test starts the activity with Harness.QUICK and
 * then checks three things: what reached Unity, through Harness.count and lastUnity; what the game
 * server last received; and what the com.quicksdk User and Payment singletons now hold. Login
 * waits for a server reply, so those checks use Harness.await. Init, logout and role data are
 * checked straight after each call.
 */
package com.calvebex.xywz.miaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;

import org.jalvevo.j8sdk.J8UnityContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import harness.Harness;

/** The QuickSDK channel named in J8_SDK, with QuickSDK's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class QuickChannelTest {

    @Test
    public void initIsSentAtOnceAndAgainOnRequest() throws Exception {
        J8UnityContext game = Harness.start(Harness.QUICK).get();
        // The first OnInitSuc comes from the activity start, and initSDK sends a second; the count
        // starts from zero because Harness.start clears the log.
        assertEquals(1, Harness.count("OnInitSuc"));
        game.initSDK();
        assertEquals(2, Harness.count("OnInitSuc"));
        assertTrue(game.isSupportExit() && game.isSupportAccountCenter() && game.isSupportLogout());
    }

    @Test
    public void loginGoesThroughProtocol20011ToUnity() throws Exception {
        J8UnityContext game = Harness.start(Harness.QUICK).get();
        game.login();
        // The login reply arrives asynchronously, so the test idles the looper until Unity has it.
        Harness.await(() -> Harness.lastUnity("OnLoginSuc") != null);
        JSONObject first = new JSONObject(Harness.lastUnity("OnLoginSuc"));
        assertTrue(first.getBoolean("isSuc"));
        JSONObject request = Harness.gameServer.getLastRequest();
        assertEquals("20011", request.getString("protocol"));
        assertEquals("YOUR_PRODUCT_CODE", request.getString("product_code"));
        // The request must carry protocol 20011, the product code, and a uid equal to the
        // sdkUserID that Unity received.
        assertEquals(first.getString("sdkUserID"), request.getString("uid"));

        game.login();
        Harness.await(() -> Harness.count("OnLoginSuc") == 2);
        JSONObject again = new JSONObject(Harness.lastUnity("OnLoginSuc"));
        assertEquals(first.getString("userID"), again.getString("userID"));
        // A second login keeps the same userID but must receive a fresh token.
        assertNotEquals(first.getString("token"), again.getString("token"));

        // The port is kept because the app's server URL is fixed once per JVM, so the server has
        // to come back on the same address.
        int port = Uri.parse(Harness.gameServer.getUrl()).getPort();
        Harness.gameServer.stop();
        try {
            game.login();
            Harness.await(() -> Harness.count("OnLoginSuc") == 3);
            // With the server down, login still reports to Unity, with isSuc false.
            assertFalse(new JSONObject(Harness.lastUnity("OnLoginSuc")).getBoolean("isSuc"));
        } finally {
            // Restarting in finally keeps the shared server up for later tests even when an
            // assertion fails.
            Harness.gameServer = server.GameServer.start(port);
        }
    }

    @Test
    public void logoutAndSwitchLoginReportOnLogout() throws Exception {
        J8UnityContext game = Harness.start(Harness.QUICK).get();
        game.logout();
        // logout and switchLogin each send one OnLogout.
        assertEquals(1, Harness.count("OnLogout"));
        game.switchLogin();
        assertEquals(2, Harness.count("OnLogout"));
    }

    @Test
    public void roleAndOrderAreHandedToQuickSdk() throws Exception {
        J8UnityContext game = Harness.start(Harness.QUICK).get();
        // Numeric JSON values such as serverID 3, moneyNum 50 and vip 2 are stored in GameRoleInfo
        // as strings.
        game.submitExtraData("{\"dataType\":\"loginGameRole\",\"roleID\":\"r1\",\"roleName\":\"剑圣\",\"roleCTime\":1,"
                + "\"roleLevel\":\"12\",\"guild\":\"g\",\"serverID\":3,\"serverName\":\"s3\",\"moneyNum\":50,\"vip\":2,"
                + "\"isCreateRole\":true}");
        GameRoleInfo role = User.getInstance().getGameRoleInfo();
        assertEquals("剑圣", role.getGameRoleName());
        assertEquals("3", role.getServerID());
        assertEquals("12", role.getGameUserLevel());
        assertEquals("50", role.getGameBalance());
        assertEquals("2", role.getVipLevel());

        String order = "{\"productId\":\"p1\",\"productName\":\"钻石\",\"productDesc\":\"d\",\"price\":6,\"ratio\":10,"
                + "\"buyNum\":2,\"coinNum\":60,\"serverId\":\"3\",\"serverName\":\"s3\",\"roleId\":\"r1\",\"roleName\":\"剑圣\","
                + "\"roleLevel\":12,\"vip\":\"2\",\"guild\":\"g\",\"balance\":0,\"orderID\":\"cp1\",\"extension\":\"\"}";
        game.pay(order);
        // The first order passes its cpOrderID and buyNum (2) into QuickSDK's order info.
        assertEquals("cp1", Payment.getInstance().getOrderInfo().getCpOrderID());
        assertEquals(2, Payment.getInstance().getOrderInfo().getCount());
        // Without extension, the order with the new id cp2 leaves the stored order at cp1, and no
        // OnPaySuc is sent.
        game.pay(order.replace("cp1", "cp2").replace(",\"extension\":\"\"", ""));
        assertEquals("cp1", Payment.getInstance().getOrderInfo().getCpOrderID());
        assertEquals("r1", Payment.getInstance().getRoleInfo().getGameRoleID());
        assertNull(Harness.lastUnity("OnPaySuc"));

        // setPaid(true) makes the payment succeed, and finally resets it because the flag lives on
        // the shared Payment singleton.
        Payment.getInstance().setPaid(true);
        try {
            game.pay(order);
        } finally {
            Payment.getInstance().setPaid(false);
        }
        // OnPaySuc is sent with empty parameters.
        assertEquals("", Harness.lastUnity("OnPaySuc"));
    }

    @Test
    public void exitAsksFirstAndFinishesOnConfirm() throws Exception {
        J8UnityContext game = Harness.start(Harness.QUICK).get();
        game.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出", shadowOf(dialog).getTitle().toString());
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage().toString());
        // The negative button dismisses the confirm dialog, and the activity keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.exit();
        // Confirming finishes the activity once the looper has run the click.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }
}
