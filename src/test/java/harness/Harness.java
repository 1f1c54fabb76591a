package harness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import com.calvebex.sdk.R;

import org.jalvevo.j8sdk.J8SDK;
import org.jalvevo.j8sdk.J8UnityContext;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.GameServer;
import server.SdkServer;

/**
 * Runs the app as the host does: both server stand-ins on loopback (once per test JVM, before
 * ApiClient and J8Constant read their settings), the channel named in the meta-data, and what
 * Unity receives read back from UnityPlayer's log.
 */
public final class Harness {

    public static final String CC = "com.calvebex.xywz.miaole.cc";
    public static final String QUICK = "com.calvebex.xywz.miaole.SDK";

    public static SdkServer sdkServer;
    public static GameServer gameServer;

    public static synchronized void startServers() throws Exception {
        if (sdkServer == null) {
            sdkServer = SdkServer.start(0);
            gameServer = GameServer.start(0);
            System.setProperty("txwsdk.server.url", sdkServer.getUrl());
            System.setProperty("j8.server.url", gameServer.getUrl());
        }
    }

    /** Names the channel in the manifest's J8_SDK and drops the channel made by an earlier run. */
    public static void useChannel(String className) throws Exception {
        startServers();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("J8_SDK", className);
        Field instance = J8SDK.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static ActivityController<J8UnityContext> start(String channel) throws Exception {
        useChannel(channel);
        ShadowLog.clear();
        return Robolectric.buildActivity(J8UnityContext.class).setup();
    }

    /** What Unity received so far, as "Main Camera.Method(params)". */
    public static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            messages.add(item.msg);
        }
        return messages;
    }

    public static String lastUnity(String method) {
        String found = null;
        for (String message : unity()) {
            if (message.startsWith("Main Camera." + method + "(")) {
                found = message.substring(("Main Camera." + method + "(").length(), message.length() - 1);
            }
        }
        return found;
    }

    public static int count(String method) {
        int n = 0;
        for (String message : unity()) {
            if (message.startsWith("Main Camera." + method + "(")) n++;
        }
        return n;
    }

    /** Plays the player in TXWSDK's phone login: the number, the SMS code from the stand-in, sign in. */
    public static JSONObject signIn(J8UnityContext game, String phone) throws Exception {
        game.login();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.request_code_button).performClick();
        await(() -> sdkServer.getSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.passcode)).setText(sdkServer.getSmsCode(phone));
        login.findViewById(R.id.sign_in_button).performClick();
        await(() -> lastUnity("OnLoginSuc") != null);
        return new JSONObject(lastUnity("OnLoginSuc"));
    }

    /** Runs the main looper until the condition holds, as replies from the servers arrive. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for a while, for steps that must not happen. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
