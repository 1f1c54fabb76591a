/*
 * Robolectric tests that drive J8UnityContext end to end through TXWSDK. Harness starts the
 * activity and local SDK and game servers, and each test triggers init, update, login, role
 * reports or purchases. The assertions read the dialogs TXWSDK keeps, toasts, records kept by the
 * SDK server, and the messages sent to Unity. Tests wait for background work with Harness.await or
 * Harness.settle. withServerError briefly replaces the SDK server with one that always fails, then
 * starts a fresh one on the same port.
 */
package com.calvebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.sun.net.httpserver.HttpServer;
import com.unionpay.uppay.PayActivity;

import org.jalvevo.j8sdk.J8UnityContext;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import harness.Harness;

/** The TXWSDK channel from J8UnityContext, against the SDK and game server stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class CcChannelTest {

    /**
     * Role JSON with dataType entryGameView. roleLevel is the string "12" and serverID is the
     * number 3, yet the report test expects both as ints. "r1" occurs only in roleID, so
     * replace("r1", "r2") changes just that value.
     */
    private static final String ROLE = "{\"dataType\":\"entryGameView\",\"roleID\":\"r1\",\"roleName\":\"剑圣\","
            + "\"roleCTime\":1,\"roleLevel\":\"12\",\"guild\":\"g\",\"serverID\":3,\"serverName\":\"s3\","
            + "\"moneyNum\":50,\"vip\":2,\"isCreateRole\":false}";

    /**
     * The controller is kept so destroyDismissesOpenDialogs can drive the lifecycle; game is its
     * activity.
     */
    private ActivityController<J8UnityContext> controller;
    private J8UnityContext game;

    /**
     * Every test that uses open begins after the first OnInitSuc has reached Unity.
     */
    private void open() throws Exception {
        start();
        Harness.await(() -> Harness.lastUnity("OnInitSuc") != null);
    }

    /** The TXWSDK singleton outlives each test's activity: its dialogs are those of this run. */
    private void start() throws Exception {
        TXWSDK.getInstance().getDialogs().clear();
        controller = Harness.start(Harness.CC);
        // game is the activity that every later call in a test acts on.
        game = controller.get();
    }

    /**
     * Returns the most recently added dialog. An empty list makes get(-1) throw, so callers first
     * wait for a dialog to appear.
     */
    private static Dialog latest() {
        List<Dialog> dialogs = TXWSDK.getInstance().getDialogs();
        return dialogs.get(dialogs.size() - 1);
    }

    /**
     * The cast also works for Button views, since Button extends TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Like Runnable, but lambdas may throw checked exceptions, such as those from Harness.await.
     */
    private interface Step {
        void run() throws Exception;
    }

    /** Runs step while the SDK server's port answers every request with HTTP 500, then restarts the server. */
    private static void withServerError(Step step) throws Exception {
        // The port comes from the running server's URL, so the failing server binds the same
        // address the SDK already calls. Stopping the old server first frees that port.
        int port = Uri.parse(Harness.sdkServer.getUrl()).getPort();
        Harness.sdkServer.stop();
        // A backlog of 0 lets HttpServer use the system default.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        failing.createContext("/", exchange -> {
            // A response length of -1 sends the 500 status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        failing.start();
        try {
            step.run();
        } finally {
            failing.stop(0);
            // A new server object is assigned, so later getSmsCode or getLastRoleReport calls read
            // its state.
            Harness.sdkServer = server.SdkServer.start(port);
        }
    }

    @Test
    public void initSendsOnInitSucAndInitSdkSendsItAgain() throws Exception {
        open();
        assertEquals(1, Harness.count("OnInitSuc"));
        // The first OnInitSuc comes from starting the activity, so the count goes from 1 to 2.
        game.initSDK();
        assertEquals(2, Harness.count("OnInitSuc"));
    }

    @Test
    public void initWithoutServerToastsAndFinishes() throws Exception {
        // Servers are started first so the SDK server exists and its port can be read before it is
        // stopped.
        Harness.startServers();
        int port = Uri.parse(Harness.sdkServer.getUrl()).getPort();
        Harness.sdkServer.stop();
        try {
            start();
            // With the SDK server down, the activity finishes on its own after showing the
            // connection-failure toast.
            Harness.await(() -> game.isFinishing());
            assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
            game.initSDK();
            // initSDK on the finished activity sends no OnInitSuc.
            assertNull(Harness.lastUnity("OnInitSuc"));
        } finally {
            Harness.sdkServer = server.SdkServer.start(port);
        }
    }

    /** Starts with a newer version on the server: UpdateDialog is offered. */
    private Dialog startWithUpdate() throws Exception {
        // Update data is set before start, so the check made while starting sees version 99 and
        // the "12MB" size.
        Harness.startServers();
        Harness.sdkServer.setUpdate(99, false, "http://127.0.0.1/game.apk", "12MB");
        try {
            start();
            Harness.await(() -> !TXWSDK.getInstance().getDialogs().isEmpty());
        } finally {
            // Cleared once the dialog has appeared, so later starts see no update; the dialog
            // already holds the fetched data.
            Harness.sdkServer.setUpdate(0, false, null, null);
        }
        return latest();
    }

    @Test
    public void optionalUpdateCanBeDownloadedAndInstalled() throws Exception {
        Dialog update = startWithUpdate();
        assertTrue(text(update, R.id.message).contains("12MB"));
        assertEquals("下次再说", text(update, R.id.negative));
        // Choosing to update must not continue to init; the assertion below checks that no
        // OnInitSuc was sent.
        update.findViewById(R.id.positive).performClick();
        Harness.settle();
        assertNull(Harness.lastUnity("OnInitSuc"));

        Dialog download = latest();
        assertTrue(download instanceof UpdateDownloadDialog);
        DownloadManager manager = (DownloadManager) game.getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 is returned only when no download id was stored.
        long id = game.getSharedPreferences("TXWSDK", Context.MODE_PRIVATE).getLong("download_id", -1);
        DownloadManager.Request request = shadowOf(manager).getRequest(id);
        assertEquals("http://127.0.0.1/game.apk", shadowOf(request).getUri().toString());
        String destination = shadowOf(request).getDestination().getPath();
        assertTrue(destination.startsWith(game.getExternalFilesDir(null).getPath()));
        assertTrue(destination.endsWith("/游戏.apk"));
        // After each notify on this download's URI and a settle, the dialog's details text shows
        // the new state.
        Uri progress = Uri.parse("content://downloads/my_downloads/" + id);
        game.getContentResolver().notifyChange(progress, null);
        Harness.settle();
        // Before any sizes are set, the details begin with the zero-of-hundred form.
        assertTrue(text(download, R.id.details).startsWith("（0/100）"));
        // 1000 of 1000 bytes with STATUS_SUCCESSFUL drives the dialog to its finished text.
        shadowOf(request).setTotalSize(1000);
        shadowOf(request).setBytesSoFar(1000);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        game.getContentResolver().notifyChange(progress, null);
        Harness.settle();
        assertEquals("下载完成", text(download, R.id.details));
        download.findViewById(R.id.install).performClick();
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("content", install.getData().getScheme());
        // The read-permission bit must be set in the flags so the installer can open the content
        // URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void skippedUpdateGoesOnToInit() throws Exception {
        // Choosing the negative button skips the update and lets init run to OnInitSuc.
        startWithUpdate().findViewById(R.id.negative).performClick();
        Harness.await(() -> Harness.lastUnity("OnInitSuc") != null);
    }

    @Test
    public void firstLoginSignsInBySmsAndReachesUnityWithTheJ8Token() throws Exception {
        open();
        // signIn returns the login JSON; its sdkUsername must equal the phone number used.
        JSONObject login = Harness.signIn(game, "13800000001");
        assertTrue(login.getBoolean("isSuc"));
        assertEquals("13800000001", login.getString("sdkUsername"));
        assertFalse(login.getString("token").isEmpty());
        JSONObject request = Harness.gameServer.getLastRequest();
        // The game server's last request must carry protocol "10002".
        assertEquals("10002", request.getString("protocol"));
        // The request uses the key sdkUserId, while the login JSON uses sdkUserID.
        assertEquals(login.getString("sdkUserID"), request.getString("sdkUserId"));
        // After the login, the newest dialog greets the user by phone number.
        assertTrue(text(latest(), R.id.message).startsWith("13800000001，欢迎您回来！"));
    }

    @Test
    public void phoneLoginChecksTheNumberAndKeepsTheDialogOnAWrongCode() throws Exception {
        open();
        game.login();
        Dialog login = latest();
        EditText phone = login.findViewById(R.id.phone);
        Button request = login.findViewById(R.id.request_code_button);
        Button signIn = login.findViewById(R.id.sign_in_button);

        // Empty phone, then a number starting with 2, then a 10-digit number are each rejected
        // with an error on the phone field.
        request.performClick();
        assertEquals("请输入您的手机号码", phone.getError().toString());
        phone.setText("23800000002");
        request.performClick();
        assertEquals("无效手机号码", phone.getError().toString());
        phone.setText("1380000000");
        signIn.performClick();
        assertEquals("无效手机号码", phone.getError().toString());
        // Signing in with no code also sets an error on the passcode field, and the sign-in button
        // stays enabled.
        assertEquals("请填入验证码", ((EditText) login.findViewById(R.id.passcode)).getError().toString());
        assertTrue(signIn.isEnabled());
        Harness.settle();
        // The rejected number never reached the SDK server, since no SMS code is recorded for it.
        assertNull(Harness.sdkServer.getSmsCode("23800000002"));

        phone.setText("13800000002");
        // A valid number makes the SDK server record a code. The request button is then disabled
        // and shows a countdown.
        request.performClick();
        Harness.await(() -> Harness.sdkServer.getSmsCode("13800000002") != null);
        assertFalse(request.isEnabled());
        assertTrue(request.getText().toString().endsWith("秒后重新发送"));
        // Picks a code that must differ from the real one: if the server sent 000000, 000001 is
        // entered; otherwise 000000.
        String wrong = Harness.sdkServer.getSmsCode("13800000002").equals("000000") ? "000001" : "000000";
        ((EditText) login.findViewById(R.id.passcode)).setText(wrong);
        signIn.performClick();
        Harness.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());
        assertTrue(signIn.isEnabled());
        // With the server failing, the sign-in button is disabled right after the click and
        // enabled again once the request fails; the dialog stays open.
        withServerError(() -> {
            signIn.performClick();
            assertFalse(signIn.isEnabled());
            Harness.await(signIn::isEnabled);
        });
        assertTrue(login.isShowing());

        // Back closes the login dialog, which leaves the list empty, and no OnLoginSuc is ever
        // sent.
        login.onBackPressed();
        Harness.settle();
        assertTrue(TXWSDK.getInstance().getDialogs().isEmpty());
        assertNull(Harness.lastUnity("OnLoginSuc"));
    }

    @Test
    public void returningLoginChecksTheStoredSession() throws Exception {
        open();
        JSONObject first = Harness.signIn(game, "13800000003");
        Harness.settle();
        // The welcome dialog from the first login is dismissed before login is called again.
        latest().dismiss();
        game.login();
        Dialog speed = latest();
        assertEquals("正在登录，请稍候…", text(speed, R.id.message));
        // The count reaches 2 because the first sign-in already sent one OnLoginSuc; the stored
        // session must resolve to the same userID.
        Harness.await(() -> Harness.count("OnLoginSuc") == 2);
        JSONObject again = new JSONObject(Harness.lastUnity("OnLoginSuc"));
        assertEquals(first.getString("userID"), again.getString("userID"));

        // Tapping the message on the waiting dialog switches to PhoneLoginDialog.
        speed.findViewById(R.id.message).performClick();
        Harness.settle();
        assertTrue(latest() instanceof PhoneLoginDialog);
    }

    @Test
    public void rejectedSessionClosesTheDialog() throws Exception {
        open();
        // commit writes synchronously, so login reads these stale values at once.
        game.getSharedPreferences("TXWSDK", Context.MODE_PRIVATE).edit()
                .putString("user_id", "100999").putString("session_id", "stale").commit();
        game.login();
        Dialog speed = latest();
        Harness.await(() -> !speed.isShowing());
        assertEquals("登录已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        // With the server failing, the waiting dialog still appears and then closes; in neither
        // case does Unity get OnLoginSuc.
        withServerError(() -> {
            game.login();
            Dialog again = latest();
            assertTrue(again instanceof SpeedLoginDialog);
            Harness.await(() -> !again.isShowing());
        });
        assertNull(Harness.lastUnity("OnLoginSuc"));
    }

    @Test
    public void roleReportSendsEntryGameViewOnly() throws Exception {
        open();
        Harness.signIn(game, "13800000004");
        game.submitExtraData(ROLE);
        // The wait also checks roleid, so only a report for r1 satisfies it.
        Harness.await(() -> Harness.sdkServer.getLastRoleReport() != null
                && "r1".equals(Harness.sdkServer.getLastRoleReport().optString("roleid")));
        JSONObject report = Harness.sdkServer.getLastRoleReport();
        assertEquals("剑圣", report.getString("rolename"));
        // The level string "12" and the serverID 3 both arrive as ints.
        assertEquals(12, report.getInt("level"));
        assertEquals(3, report.getInt("serverid"));

        // A loginGameRole report for r2 is not sent: after settle, the last report is still r1.
        game.submitExtraData(ROLE.replace("entryGameView", "loginGameRole").replace("r1", "r2"));
        Harness.settle();
        assertEquals("r1", Harness.sdkServer.getLastRoleReport().getString("roleid"));
    }

    private PurchaseDialog pay(String phone, int price) throws Exception {
        // A null phone reuses the current login, as the second dialog in
        // voucherRecomputesTheFinalPrice does.
        if (phone != null) Harness.signIn(game, phone);
        game.pay("{\"productId\":\"p1\",\"productName\":\"钻石\",\"productDesc\":\"d\",\"price\":" + price
                + ",\"ratio\":10,\"buyNum\":1,\"coinNum\":60,\"serverId\":\"3\",\"serverName\":\"s3\","
                + "\"roleId\":\"r1\",\"roleName\":\"剑圣\",\"roleLevel\":12,\"vip\":\"2\",\"guild\":\"g\","
                + "\"balance\":0,\"orderID\":\"cp1\",\"extension\":\"\"}");
        Harness.await(() -> latest() instanceof PurchaseDialog);
        PurchaseDialog dialog = (PurchaseDialog) latest();
        assertEquals("钻石", text(dialog, R.id.name_v));
        // The price label is the yen sign, a space and the whole price, e.g. "¥ 6".
        assertEquals("\u00a5 " + price, text(dialog, R.id.price_v));
        return dialog;
    }

    /**
     * Checks a payment method's radio button, then presses purchase.
     */
    private void choose(PurchaseDialog dialog, int method) {
        ((RadioButton) dialog.findViewById(method)).setChecked(true);
        dialog.findViewById(R.id.purchase_button).performClick();
    }

    /** Opens the screen that the pay route started, and hands its result back to the game. */
    private void returnResult(Class<? extends Activity> screen) {
        // Takes the started-for-result intent and checks which screen it targets.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // setup runs the screen through its lifecycle so it sets its result, which is then fed
        // back to game with the same intent.
        Activity activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(game).receiveResult(started.intent, shadowOf(activity).getResultCode(),
                shadowOf(activity).getResultIntent());
    }

    @Test
    public void weixinH5PageAnswersThroughTheBridge() throws Exception {
        open();
        PurchaseDialog dialog = pay("13800000005", 6);
        choose(dialog, R.id.weixin_button);
        // The pay page opens as a started-for-result activity, and the purchase button stays
        // disabled meanwhile.
        Harness.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        assertFalse(dialog.findViewById(R.id.purchase_button).isEnabled());
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        String url = started.intent.getStringExtra("url");
        assertTrue(url.startsWith(Harness.sdkServer.getUrl() + "h5pay"));

        Activity h5 = Robolectric.buildActivity(WeixinH5PayActivity.class, started.intent).setup().get();
        // The WebView is the first child of the page's content view.
        WebView webView = (WebView) ((android.view.ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        // The page's JavaScript reaches the SDK through the interface registered as "weixin".
        Object bridge = shadowOf(webView).getJavascriptInterface("weixin");
        Method onResult = bridge.getClass().getMethod("onResult", int.class);
        // setAccessible lets the reflective call reach onResult even if the bridge class is not
        // public.
        onResult.setAccessible(true);
        onResult.invoke(bridge, TXWSDK.CODE_SUCCESS);
        assertTrue(h5.isFinishing());
        // The finished page's result code and data go back to game, which leads to OnPaySuc.
        shadowOf(game).receiveResult(started.intent, shadowOf(h5).getResultCode(), shadowOf(h5).getResultIntent());
        Harness.await(() -> Harness.lastUnity("OnPaySuc") != null);
    }

    @Test
    public void alipayStaysOpenUntilPaid() throws Exception {
        open();
        PurchaseDialog dialog = pay("13800000006", 6);
        choose(dialog, R.id.ali_button);
        // The first attempt ends with the button enabled again, the dialog still open and no
        // OnPaySuc.
        Harness.await(() -> dialog.findViewById(R.id.purchase_button).isEnabled());
        assertTrue(dialog.isShowing());
        assertNull(Harness.lastUnity("OnPaySuc"));

        // With setPaid(true), the second attempt reaches OnPaySuc; finally resets it so later
        // tests start unpaid.
        PayTask.setPaid(true);
        try {
            dialog.findViewById(R.id.purchase_button).performClick();
            Harness.await(() -> Harness.lastUnity("OnPaySuc") != null);
        } finally {
            PayTask.setPaid(false);
        }
    }

    @Test
    public void unionPayResultComesBackThroughTheActivity() throws Exception {
        open();
        PurchaseDialog dialog = pay("13800000007", 6);
        choose(dialog, R.id.union_button);
        // The first PayActivity result, while unpaid, leaves the dialog open and the button
        // enabled.
        Harness.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
        returnResult(PayActivity.class);
        Harness.settle();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.purchase_button).isEnabled());

        // The flag is set only around the second attempt and reset in finally.
        PayActivity.setPaid(true);
        try {
            dialog.findViewById(R.id.purchase_button).performClick();
            Harness.await(() -> shadowOf(game).peekNextStartedActivityForResult() != null);
            returnResult(PayActivity.class);
        } finally {
            PayActivity.setPaid(false);
        }
        Harness.await(() -> Harness.lastUnity("OnPaySuc") != null);
    }

    @Test
    public void voucherCoveringThePriceAsksForTheOrderState() throws Exception {
        open();
        Harness.sdkServer.setVoucher("13800000008", 6);
        PurchaseDialog dialog = pay("13800000008", 6);
        // A voucher of 6 against a price of 6 covers the whole cost.
        assertEquals("6", text(dialog, R.id.voucher_v));
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        // With the voucher checked, purchase opens no pay screen; it shows the unpaid-order toast
        // and enables the button again.
        dialog.findViewById(R.id.purchase_button).performClick();
        Harness.await(() -> "订单未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.findViewById(R.id.purchase_button).isEnabled());

        // The order id is private to PurchaseDialog, so reflection reads it and the server marks
        // that order paid before the retry.
        Field orderId = PurchaseDialog.class.getDeclaredField("orderId");
        orderId.setAccessible(true);
        Harness.sdkServer.markPaid((String) orderId.get(dialog));
        dialog.findViewById(R.id.purchase_button).performClick();
        Harness.await(() -> Harness.lastUnity("OnPaySuc") != null);
    }

    @Test
    public void voucherRecomputesTheFinalPrice() throws Exception {
        open();
        Harness.sdkServer.setVoucher("13800000009", 4);
        PurchaseDialog dialog = pay("13800000009", 10);
        CheckBox voucher = dialog.findViewById(R.id.checkbox);
        voucher.setChecked(true);
        // 10 minus a voucher of 4 gives the final price 6, and payment methods stay enabled.
        assertEquals("\u00a5 6", text(dialog, R.id.final_price_v));
        assertTrue(dialog.findViewById(R.id.weixin_button).isEnabled());
        voucher.setChecked(false);
        assertEquals("\u00a5 10", text(dialog, R.id.final_price_v));

        // Purchasing with no method chosen sets an error on the method title and keeps the button
        // enabled.
        dialog.findViewById(R.id.purchase_button).performClick();
        assertNotNull(((TextView) dialog.findViewById(R.id.title_choose)).getError());
        assertTrue(dialog.findViewById(R.id.purchase_button).isEnabled());

        Harness.sdkServer.setVoucher("13800000009", 10);
        // The first dialog is closed before a second purchase on the same login, now with a
        // voucher of 10.
        dialog.dismiss();
        dialog = pay(null, 10);
        ((RadioButton) dialog.findViewById(R.id.ali_button)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        // With a voucher of 10 on a price of 10 the final price is 0. The selection is cleared
        // even though ali_button was checked, and union_button is disabled.
        assertEquals("\u00a5 0", text(dialog, R.id.final_price_v));
        // -1 is RadioGroup's value for no checked button.
        assertEquals(-1, ((android.widget.RadioGroup) dialog.findViewById(R.id.radio_group)).getCheckedRadioButtonId());
        assertFalse(dialog.findViewById(R.id.union_button).isEnabled());
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(false);
        assertTrue(dialog.findViewById(R.id.union_button).isEnabled());
    }

    @Test
    public void refusedOrderReportsZeroAndBackReportsTwo() throws Exception {
        open();
        List<Integer> results = new ArrayList<>();
        Bundle order = new Bundle();
        order.putString(TXWSDK.PRODUCT_NAME, "钻石");
        order.putInt(TXWSDK.PRICE, 6);
        // Stale ids set on the singleton make the server refuse the order, and the callback gets
        // CODE_FAILURE.
        TXWSDK.getInstance().setUserId("100999");
        TXWSDK.getInstance().setSessionId("stale");
        TXWSDK.getInstance().purchase(game, order, (code, params) -> results.add(code));
        Harness.await(() -> !results.isEmpty());
        // results keeps callback codes in order, so index 0 is the refused order and index 1 the
        // cancelled one.
        assertEquals(TXWSDK.CODE_FAILURE, (int) results.get(0));

        Harness.signIn(game, "13800000010");
        TXWSDK.getInstance().purchase(game, order, (code, params) -> results.add(code));
        Harness.await(() -> latest() instanceof PurchaseDialog);
        // Back on the purchase dialog reports CODE_CANCEL through the same callback.
        latest().onBackPressed();
        Harness.await(() -> results.size() == 2);
        assertEquals(TXWSDK.CODE_CANCEL, (int) results.get(1));
    }

    @Test
    public void payResultWithoutSuccessKeepsTheDialog() throws Exception {
        open();
        PurchaseDialog dialog = pay("13800000011", 6);
        // The button is disabled by hand so the test can see whether a result enables it again.
        dialog.findViewById(R.id.purchase_button).setEnabled(false);
        // A result without pay_result changes nothing, and the button stays disabled.
        TXWSDK.getInstance().onActivityResult(game, 1, Activity.RESULT_OK, new Intent());
        assertFalse(dialog.findViewById(R.id.purchase_button).isEnabled());
        // "fail" enables the button again and keeps the dialog open; only "SUCCESS" leads to
        // OnPaySuc.
        TXWSDK.getInstance().onActivityResult(game, 1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        assertTrue(dialog.findViewById(R.id.purchase_button).isEnabled());
        assertTrue(dialog.isShowing());
        TXWSDK.getInstance().onActivityResult(game, 1, Activity.RESULT_OK, new Intent().putExtra("pay_result", "SUCCESS"));
        Harness.await(() -> Harness.lastUnity("OnPaySuc") != null);
    }

    @Test
    public void destroyDismissesOpenDialogs() throws Exception {
        open();
        PurchaseDialog dialog = pay("13800000012", 6);
        // Destroying the activity dismisses the open purchase dialog; after settle, the
        // singleton's list is empty.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        Harness.settle();
        assertTrue(TXWSDK.getInstance().getDialogs().isEmpty());
    }
}
