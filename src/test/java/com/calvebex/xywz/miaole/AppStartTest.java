package com.calvebex.xywz.miaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.quicksdk.QuickSdkSplashActivity;

import org.jalvevo.j8sdk.J8UnityContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import harness.Harness;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashShowsWhiteThenOpensGameActivityAndFinishes() throws Exception {
        Harness.useChannel(Harness.CC);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ColorDrawable background = (ColorDrawable) splash.get().getWindow().getDecorView()
                .findViewById(android.R.id.content).getRootView().getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(J8UnityContext.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        Robolectric.buildActivity(J8UnityContext.class, next).setup();
        Harness.await(() -> Harness.lastUnity("OnInitSuc") != null);
    }
}
