package com.xc.brain.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat answers payments here.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    IWXAPI m_Api;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_Api = WXAPIFactory.createWXAPI(this, Constants.WX_AppID, false);
        m_Api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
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
        WeChatPayHelp.sendMessage(100, resp.errCode, 0, resp.errStr);
        finish();
    }
}
