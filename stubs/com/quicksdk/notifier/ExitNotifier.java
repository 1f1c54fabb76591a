package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's ExitNotifier callback.
 */
public interface ExitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
