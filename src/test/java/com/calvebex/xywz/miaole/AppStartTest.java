/*
 * Drives the app's start path under Robolectric: the splash screen, the hand-off to
 * J8UnityContext, the Application class, lifecycle forwarding to the channel, and the offline
 * prompt. Each test picks its channel through Harness, which writes the class name into the J8_SDK
 * meta-data and clears the cached J8SDK. Tests read what Unity was sent through Harness.lastUnity.
 * The main looper is paused, so delayed steps run only when a test advances it with idleFor, idle
 * or Harness.await.
 */
package com.calvebex.xywz.miaole;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.quicksdk.QuickSdkApplication;
import com.quicksdk.QuickSdkSplashActivity;
import com.yunva.im.sdk.lib.YvLoginInit;

import org.jalvevo.j8sdk.J8SDK;
import org.jalvevo.j8sdk.J8UnityContext;
import org.jalvevo.j8sdk.RecordingSDK;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import harness.Harness;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashShowsWhiteThenOpensGameActivityAndFinishes() throws Exception {
        Harness.useChannel(Harness.CC);
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        ViewGroup content = splash.get().findViewById(android.R.id.content);
        // The cast requires the splash content's first child to have a plain ColorDrawable
        // background, and that colour must be white.
        assertEquals(Color.WHITE, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
        // Nothing is started yet, because the hand-off waits for the splash delay.
        assertEquals(null, shadowOf(splash.get()).getNextStartedActivity());

        // Advancing the looper by exactly SPLASH_MILLIS runs the delayed start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(QuickSdkSplashActivity.SPLASH_MILLIS));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(J8UnityContext.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // The started intent is replayed into a real activity build, so the channel is created
        // from the J8_SDK value set by useChannel.
        J8UnityContext game = Robolectric.buildActivity(J8UnityContext.class, next).setup().get();
        // The instance must be of class cc, the class that Harness.CC names.
        assertTrue(J8SDK.getInstance(game) instanceof cc);
        // await keeps idling the looper until Unity has been sent OnInitSuc.
        Harness.await(() -> Harness.lastUnity("OnInitSuc") != null);
    }

    @Test
    public void applicationStartsThroughQuickSdkAndInitialisesIm() {
        Application app = RuntimeEnvironment.getApplication();
        // The Robolectric application is the manifest's application class, so these checks hold
        // for the real app: both static getContext methods return it.
        assertTrue(app instanceof J8Application);
        assertTrue(app instanceof QuickSdkApplication);
        assertSame(app, J8Application.getContext());
        assertSame(app, GameApplication.getContext());
        // The IM library's app id is set during application start, and it must equal this value.
        assertEquals("YOUR_YUNVA_APP_ID", YvLoginInit.getAppId());
    }

    @Test
    public void gameActivityForwardsEveryLifecycleCallToTheChannel() throws Exception {
        // calls is static and shared by every test, so it is cleared before recording.
        RecordingSDK.calls.clear();
        ActivityController<J8UnityContext> game = Harness.start(RecordingSDK.class.getName());
        // restart goes on through start and resume, which is why those two appear twice in the
        // expected list.
        game.pause().stop().restart().resume();
        game.newIntent(new Intent("again"));
        Configuration landscape = new Configuration(game.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // ORIENTATION_LANDSCAPE is 2, which gives "configuration 2" below.
        game.configurationChange(landscape);
        shadowOf(game.get()).callOnActivityResult(0, 0, null);
        game.pause().stop().destroy();

        // The order must match exactly, with one entry per callback, from create to destroy.
        assertEquals(Arrays.asList("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                "newIntent again", "configuration 2", "result 0", "pause", "stop", "destroy"),
                RecordingSDK.calls);
    }

    @Test
    public void offlineStartAsksForNetworkSettings() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the activity start as if offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        RecordingSDK.calls.clear();
        J8UnityContext game = Harness.start(RecordingSDK.class.getName()).get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
        assertEquals("退出", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Even offline, the channel's onActivityCreate is the first call recorded.
        assertEquals("create", RecordingSDK.calls.get(0));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work queued by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
        // The settings screen is opened for a result with request code 0.
        assertEquals(0, settings.requestCode);
    }
}
