/*
 * Splash screen on a white background; when the splash stops it opens the J8UnityContext activity
 * and finishes itself, removing it from the back stack.
 */
package com.calvebex.xywz.miaole;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

import org.jalvevo.j8sdk.J8UnityContext;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        // 闪屏页面背景颜色
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        // 跳转至游戏主页面
        Intent intent = new Intent(this, J8UnityContext.class);
        startActivity(intent);
        finish();
    }
}
