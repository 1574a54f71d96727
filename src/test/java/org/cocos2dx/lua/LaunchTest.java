/*
 * Checks how AppActivity reads launch intents: the room number from a RoomID deep-link query, the
 * video keys into JSON, and the XianLiao extras. It also checks that a new intent or setMapNum
 * updates the room number.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

    @Test
    public void roomIdFromDeepLinkInLandscape() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("brain://room?RoomID=801234")));
        assertEquals("801234", AppActivity.getMapNum());
        // A deep-link launch must request sensor landscape orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void videoInfoKeepsOnlyGivenKeysUntilCleaned() {
        launch(new Intent(Intent.ACTION_VIEW, Uri.parse("brain://v?VideoNum=7&MapID=2&StationID=&KindID=3")));
        // StationID is empty and therefore left out; the remaining keys keep the order they had in
        // the query.
        assertEquals("{\"VideoNum\":\"7\",\"MapID\":\"2\",\"KindID\":\"3\"}", AppActivity.getVideoInfo());
        AppActivity.cleanVideoInfo();
        assertEquals("", AppActivity.getVideoInfo());
    }

    @Test
    public void xianLiaoExtrasThenNewIntentAndSetMapNum() {
        // Extras alone, with no URI, supply the room number, token and open ID.
        launch(new Intent().putExtra("roomId", "555").putExtra("roomToken", "tok").putExtra("openId", "oid"));
        assertEquals("555", AppActivity.getMapNum());
        assertEquals("tok", AppActivity.getXianLiaoRoomToken());
        assertEquals("oid", AppActivity.getXianLiaoOpenID());

        // A later intent's backinfo replaces the room number, while the XianLiao token stays
        // unchanged.
        controller.newIntent(new Intent().putExtra("backinfo", "666"));
        assertEquals("666", AppActivity.getMapNum());
        assertEquals("tok", AppActivity.getXianLiaoRoomToken());

        // null does not clear the room number; the previous value remains.
        AppActivity.setMapNum(null);
        assertEquals("666", AppActivity.getMapNum());
        AppActivity.setMapNum("777");
        assertEquals("777", AppActivity.getMapNum());
    }
}
