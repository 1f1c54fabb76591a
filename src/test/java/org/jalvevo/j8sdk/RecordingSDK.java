/*
 * A J8SDK subclass for tests that appends one string per callback to the static calls list, in the
 * order it is invoked, so a test can compare the whole sequence at once. onActivityCreate also
 * keeps the activity, which getJ8UnityContext hands back to J8SDK's own code. send and parse let a
 * test run executeProtocol and parseJ8Token directly, and send's callback stores the reply in the
 * static reply field.
 */
package org.jalvevo.j8sdk;

import android.content.Intent;
import android.content.res.Configuration;

import org.jalvevo.j8sdk.model.PayParams;
import org.jalvevo.j8sdk.model.UserExtraData;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel for tests, named in J8_SDK like the real ones: it records what J8UnityContext hands
 * it, and sends a login protocol of its own so that J8SDK's protocol path can be run alone.
 */
public class RecordingSDK extends J8SDK {

    /**
     * Static, so entries outlive each instance; tests clear it before recording.
     */
    public static final List<String> calls = new ArrayList<>();
    /**
     * volatile because the protocol callback may set it on another thread while Harness.await
     * polls it from the test thread.
     */
    public static volatile String reply;

    /**
     * Null until onActivityCreate runs.
     */
    private J8UnityContext context;

    @Override
    protected J8UnityContext getJ8UnityContext() {
        return context;
    }

    /** Sends protocol 20011 with the given values; the decoded reply lands in reply. */
    public void send(String... keysAndValues) throws Exception {
        J8Protocol protocol = new J8Protocol("20011");
        // Arguments are taken as key and value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            protocol.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Callers reset reply to null first, since they wait for it to become non-null.
        executeProtocol(protocol, content -> reply = content);
    }

    public boolean parse(String content) throws Exception {
        // True only when the parsed token reports success.
        return parseJ8Token(content).isSuc();
    }

    @Override public void init() { calls.add("init"); }
    @Override public void login() { calls.add("login"); }
    @Override public void loginCustom(String data) { calls.add("loginCustom " + data); }
    @Override public void switchLogin() { calls.add("switchLogin"); }
    @Override public void showAccountCenter() { calls.add("showAccountCenter"); }
    @Override public void logout() { calls.add("logout"); }
    @Override public void submitExtraData(UserExtraData data) { calls.add("submitExtraData " + data.getRoleName()); }
    @Override public void exit() { calls.add("exit"); }
    @Override public void pay(PayParams params) { calls.add("pay " + params.getProductId()); }
    @Override public boolean isSupportExit() { return true; }
    @Override public boolean isSupportAccountCenter() { return false; }
    @Override public boolean isSupportLogout() { return true; }
    @Override public void quitApplication() { calls.add("quitApplication"); }
    /**
     * The activity is kept here so that getJ8UnityContext can return it later.
     */
    @Override public void onActivityCreate(J8UnityContext context) { this.context = context; calls.add("create"); }
    @Override public void onActivityStart(J8UnityContext context) { calls.add("start"); }
    @Override public void onActivityPause(J8UnityContext context) { calls.add("pause"); }
    @Override public void onActivityResume(J8UnityContext context) { calls.add("resume"); }
    @Override public void onActivityStop(J8UnityContext context) { calls.add("stop"); }
    @Override public void onActivityDestroy(J8UnityContext context) { calls.add("destroy"); }
    /**
     * Only the action is recorded, so a test can check which intent arrived.
     */
    @Override public void onActivityNewIntent(Intent intent) { calls.add("newIntent " + intent.getAction()); }
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
    /**
     * The orientation is recorded as its int constant, for example 2 for landscape.
     */
    @Override public void onActivityConfigurationChanged(Configuration newConfig) { calls.add("configuration " + newConfig.orientation); }
    @Override public void onActivityRestart(J8UnityContext context) { calls.add("restart"); }
}
