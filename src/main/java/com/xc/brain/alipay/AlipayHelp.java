package com.xc.brain.alipay;

import android.app.Activity;
import android.os.Bundle;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONObject;

public class AlipayHelp
{
    /**
     * 自定义接口
     */
    public interface IAlipayResult
    {
        void onAlipayResult(String result);
    }

    Activity m_Activity;
    IAlipayResult m_IAlipayResult;

    /**
     * The activity that pays is also the one that gets the answer.
     */
    public AlipayHelp(Activity activity)
    {
        m_Activity = activity;
        m_IAlipayResult = (IAlipayResult) activity;
    }

    /**
     * 支付(外部接口): "config" holds the signed order string. PayTask blocks, so it runs on its own
     * thread; its result map is passed on as JSON text.
     */
    public void onAlipay(Bundle bundle)
    {
        final String szOrder = bundle.getString("config");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(m_Activity).payV2(szOrder, true);
                m_IAlipayResult.onAlipayResult(new JSONObject(result).toString());
            }
        }).start();
    }
}
