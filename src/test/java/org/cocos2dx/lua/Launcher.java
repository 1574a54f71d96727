/*
 * Not an assertion test but a manual launcher. It builds a VIEW intent when the uri property is
 * set and a MAIN intent otherwise, and adds each of the four extras only when its property is set.
 * It then launches AppActivity under Robolectric and prints the values the Lua getters would read,
 * plus the requested orientation.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host: mvn test -Dtest=Launcher -Duri=... (or -DroomId,
 * -DroomToken, -DopenId, -Dbackinfo for the extras), then prints what Lua would read.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("uri") != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("uri")));
        }
        // Property names match the extra keys one to one, so -DroomId=555 becomes the extra
        // roomId=555.
        for (String key : new String[] {"roomId", "roomToken", "openId", "backinfo"}) {
            if (System.getProperty(key) != null) {
                intent.putExtra(key, System.getProperty(key));
            }
        }
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        // Unlike AppTestBase.idle, this runs only the messages already due, not delayed ones.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getMapNum: " + AppActivity.getMapNum());
        System.out.println("getVideoInfo: " + AppActivity.getVideoInfo());
        System.out.println("getXianLiaoRoomToken: " + AppActivity.getXianLiaoRoomToken());
        System.out.println("getXianLiaoOpenID: " + AppActivity.getXianLiaoOpenID());
        System.out.println("requested orientation: " + activity.getRequestedOrientation());
    }
}
