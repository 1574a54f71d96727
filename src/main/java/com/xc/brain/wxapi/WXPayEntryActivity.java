package com.xc.brain.wxapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

/**
 * WeChat answers payments here, through the same API handling as WXEntryActivity.
 */
public class WXPayEntryActivity extends WXEntryActivity
{
    @Override
    public void onResp(BaseResp resp)
    {
        WeChatPayHelp.sendMessage(100, resp.errCode, 0, resp.errStr);
        finish();
    }
}
