/*
 * Receives WeChat's callbacks. onCreate builds an API for Constants.WX_AppID and hands it the
 * launching intent, and onNewIntent does the same for later intents. AppActivity.Operate_Code
 * picks where an answer goes: 1 sends it to the login helper and 3 to the share helper, each as
 * message 100 with the error code in arg1. Any other code is ignored. The activity finishes after
 * each request or answer, and at once if the intent is not WeChat's.
 */
package com.xc.brain.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.cocos2dx.lua.AppActivity;

/**
 * WeChat answers login and share requests here. The answer goes to the helper of the operation
 * that AppActivity started last.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    IWXAPI m_Api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_Api = WXAPIFactory.createWXAPI(this, Constants.WX_AppID, false);
        // handleIntent returns false for an intent WeChat cannot handle; nothing will call back,
        // so the activity closes.
        if( !m_Api.handleIntent(getIntent(), this)){
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent() pointing at the newest intent.
        setIntent(intent);
        m_Api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        finish();
    }

    @Override
    public void onResp(BaseResp resp)
    {
        switch (AppActivity.Operate_Code)
        {
            case 1:     //微信登录
                // The response is cast to SendAuth.Resp only on ERR_OK. Any other code passes
                // null, which the login helper forwards as a null code.
                WeChatLogonHelp.sendMessage(100, resp.errCode, 0,
                        resp.errCode == BaseResp.ErrCode.ERR_OK ? ((SendAuth.Resp) resp).code : null);
                break;
            case 3:     //微信分享
                WeChatShareHelp.sendMessage(100, resp.errCode, 0, resp.errStr);
                break;
        }
        finish();
    }
}
