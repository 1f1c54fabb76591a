package com.quicksdk.notifier;

/**
 * Stand-in for QuickSDK's InitNotifier callback.
 */
public interface InitNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
