/*
 * Runs XianLiao login, share and invite through SGAPI. When no package is registered under
 * SG_PACKAGE, each call reports NOT_INSTALLED at once. Otherwise the request intent is checked,
 * and an answer is fed back by creating SGEntryActivity with the extras that handleIntent reads.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.xc.brain.sgapi.SGEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.xianliao.sdk.SGAPI;

public class XianLiaoTest extends AppTestBase {

    private static final String NOT_INSTALLED = "仙聊未安装！";

    /**
     * Registering this package is what makes isSGAppInstalled true; without it sendReq returns
     * false.
     */
    private void installXianLiao() {
        PackageInfo info = new PackageInfo();
        info.packageName = SGAPI.SG_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** The request that went to the XianLiao app; its answer comes back through SGEntryActivity. */
    private Intent request(int nType) {
        // The next started intent must be a request to SG_PACKAGE of the given type. A missing
        // type reads as 0, which matches none of the TYPE values.
        Intent intent = nextStarted();
        assertEquals(SGAPI.ACTION_REQUEST, intent.getAction());
        assertEquals(SGAPI.SG_PACKAGE, intent.getPackage());
        assertEquals(nType, intent.getIntExtra("type", 0));
        return intent;
    }

    private void answer(int nType, int errCode, String errStr, String code) {
        // The errCode extra must be present, or handleIntent ignores the intent.
        Robolectric.buildActivity(SGEntryActivity.class, new Intent().putExtra("type", nType)
                .putExtra("errCode", errCode).putExtra("errStr", errStr).putExtra("code", code)).create();
        idle();
    }

    @Test
    public void notInstalledIsReportedAtOnce() {
        launch();
        AppActivity.onSGLogin(41, "onLogin");
        AppActivity.onSGShareText(42, "hello");
        idle();
        // Login reports the missing app as JSON, and share reports it as plain text.
        assertEquals("{\"result\":false,\"msg\":\"" + NOT_INSTALLED + "\"}", lua(41));
        assertEquals(NOT_INSTALLED, lua(42));
    }

    @Test
    public void loginSendsTheCallbackAndGetsTheCode() {
        launch();
        installXianLiao();
        AppActivity.onSGLogin(43, "onLogin");
        // The state extra carries the callback name given to onSGLogin.
        assertEquals("onLogin", request(SGAPI.TYPE_LOGIN).getStringExtra("state"));
        answer(SGAPI.TYPE_LOGIN, 0, null, "SG-CODE");
        assertEquals("SG-CODE", lua(43));

        AppActivity.onSGLogin(44, "onLogin");
        answer(SGAPI.TYPE_LOGIN, -2, "cancel", null);
        // A failed login returns JSON whose msg is the answer's errStr.
        assertEquals("{\"result\":false,\"msg\":\"cancel\"}", lua(44));
    }

    @Test
    public void sharesAndInviteGetTheAppsAnswer() {
        launch();
        installXianLiao();
        AppActivity.onSGShareText(45, "hello");
        assertEquals("hello", request(SGAPI.TYPE_SHARE).getStringExtra("text"));
        answer(SGAPI.TYPE_SHARE, 0, null, null);
        // errCode 0 gives "succeed".
        assertEquals("succeed", lua(45));

        AppActivity.onSGShareImage(46, 1, "/sdcard/shot.png");
        // The image path is passed as imageUri.
        assertEquals("/sdcard/shot.png", request(SGAPI.TYPE_SHARE).getStringExtra("imageUri"));
        answer(SGAPI.TYPE_SHARE, -1, null, null);
        // A failure with no errStr gives "fail".
        assertEquals("fail", lua(46));

        AppActivity.onSGInviteGame(47, "title", "desc", "icon", "url", "thumb", "extra", "room-token", 2);
        Intent invite = request(SGAPI.TYPE_INVITE);
        // The room token and scene travel as extras.
        assertEquals("room-token", invite.getStringExtra("roomToken"));
        assertEquals(2, invite.getIntExtra("scene", 0));
        answer(SGAPI.TYPE_INVITE, -3, "refused", null);
        // A failure that carries an errStr hands that text to Lua.
        assertEquals("refused", lua(47));
    }
}
