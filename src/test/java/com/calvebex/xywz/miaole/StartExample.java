package com.calvebex.xywz.miaole;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.calvebex.sdk.R;
import com.quicksdk.QuickSdkSplashActivity;

import org.jalvevo.j8sdk.J8UnityContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import harness.Harness;

/**
 * The start: under Robolectric, the host's part and no more. It launches SplashActivity, follows
 * its intent into J8UnityContext, plays Unity's initSDK() and login() (signing in by SMS code as a
 * player would, the code read from the SDK server stand-in) and prints what Unity receives.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        Harness.startServers();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash).getNextStartedActivity();
        J8UnityContext game = Robolectric.buildActivity(J8UnityContext.class, next).setup().get();
        Harness.await(() -> Harness.lastUnity("OnInitSuc") != null);
        game.initSDK();

        game.login();
        Dialog login = ShadowDialog.getLatestDialog();
        String phone = "13800138000";
        ((EditText) login.findViewById(R.id.phone)).setText(phone);
        login.findViewById(R.id.request_code_button).performClick();
        Harness.await(() -> Harness.sdkServer.getSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.passcode)).setText(Harness.sdkServer.getSmsCode(phone));
        login.findViewById(R.id.sign_in_button).performClick();
        Harness.await(() -> Harness.lastUnity("OnLoginSuc") != null);

        for (String message : Harness.unity()) {
            System.out.println("Unity got: " + message);
        }
    }
}
