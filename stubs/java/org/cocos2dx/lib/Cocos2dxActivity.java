/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, which is not rebuilt here: a plain Activity
 * that loads the game's native library and runs GL-thread work at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    static {
        System.loadLibrary("cocos2dlua");
    }

    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
