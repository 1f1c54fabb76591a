package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's player activity (the engine is not part of this build): a plain Activity
 * that the game activity extends.
 */
public class UnityPlayerActivity extends Activity {
}
