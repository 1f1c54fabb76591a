package com.calvebex.xywz.miaole;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;

import org.jalvevo.j8sdk.J8UnityContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

        Harness.signIn(game, "13800138000");

        for (String message : Harness.unity()) {
            System.out.println("Unity got: " + message);
        }
    }
}
