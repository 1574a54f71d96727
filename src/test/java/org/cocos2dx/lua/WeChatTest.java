/*
 * Runs WeChat login, pay and share with WeChat absent. Each job first sends the NOT_INSTALLED text
 * to its Lua handle. The test then replays WeChat's answer through the SDK's MMessageActV2 channel
 * into the entry activity. That answer reaches the same handle, so the latest value is what lua
 * returns.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xc.brain.wxapi.Constants;
import com.xc.brain.wxapi.WXEntryActivity;
import com.xc.brain.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * WeChat isn't installed here: each job first reports that, then WeChat's answer, sent through
 * the SDK's own channel, reaches Lua through the entry activity.
 */
public class WeChatTest extends AppTestBase {

    private static final String NOT_INSTALLED = "微信未安装！";

    /**
     * Writes the response into a Bundle with the SDK's token key. It then addresses the message to
     * the given entry class, with content carrying the current Constants.WX_AppID. The intent that
     * MMessageActV2.send starts must target that class. It is used to create the entry activity,
     * which passes the answer on.
     */
    private void answer(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = "com.xc.brain";
        args.targetClassName = entry.getName();
        args.content = "weixin://sendresp?appid=" + Constants.WX_AppID;
        args.bundle = bundle;
        MMessageActV2.send(activity, args);
        Intent intent = nextStarted();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(entry, intent).create();
        idle();
    }

    @Test
    public void logonGivesTheAuthCodeOrFail() {
        launch();
        // The secret comes first and the app id second, and both land in Constants.
        AppActivity.onInitWXInfo("secret", "wx123");
        assertEquals("wx123", Constants.WX_AppID);
        assertEquals("secret", Constants.WX_Secret);
        AppActivity.onWeChatLogon(21);
        idle();
        // Login reports the missing app as JSON with result false.
        assertEquals("{\"result\":false,\"msg\":\"" + NOT_INSTALLED + "\"}", lua(21));

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "AUTH-CODE";
        answer(WXEntryActivity.class, resp);
        // A successful auth response hands Lua its code.
        assertEquals("AUTH-CODE", lua(21));

        // The same response object, once given an error code, yields "fail".
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        answer(WXEntryActivity.class, resp);
        assertEquals("fail", lua(21));
    }

    @Test
    public void payReportsMissingWeChatThenItsAnswer() {
        launch();
        AppActivity.onWeChatPay(22, "{\"appid\":\"wx123\",\"partnerid\":\"1\",\"prepayid\":\"p\",\"package\":\"Sign=WXPay\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"sign\":\"s\"}");
        idle();
        // Pay reports the missing app as plain text, not as JSON.
        assertEquals(NOT_INSTALLED, lua(22));

        // A default PayResp, with no error code set, gives "succeed".
        answer(WXPayEntryActivity.class, new PayResp());
        assertEquals("succeed", lua(22));

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXPayEntryActivity.class, cancelled);
        assertEquals("fail", lua(22));
    }

    @Test
    public void linkAndImageShares() {
        launch();
        // A link share carries a URL and no image; the next call shares an image path with no URL.
        AppActivity.onWeChatShare(23, 0, 0, "title", "msg", "https://example.com/room", "");
        idle();
        assertEquals(NOT_INSTALLED, lua(23));

        AppActivity.onWeChatShare(24, 1, 1, "title", "msg", "", "/sdcard/shot.png");
        idle();
        assertEquals(NOT_INSTALLED, lua(24));

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A send failure passes its errStr to the last share handle, 24.
        resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        resp.errStr = "sent failed";
        answer(WXEntryActivity.class, resp);
        assertEquals("sent failed", lua(24));
        // A default response gives "succeed".
        answer(WXEntryActivity.class, new SendMessageToWX.Resp());
        assertEquals("succeed", lua(24));
    }
}
