/*
 * Checks that AppActivity.onAliPayPay reports to the given Lua handler. A real order string should
 * yield the SDK's result JSON with a resultStatus key, and a null order should yield "fail".
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class AlipayTest extends AppTestBase {

    @Test
    public void payPassesTheSdkAnswerToLua() throws Exception {
        launch();
        AppActivity.onAliPayPay(31, "app_id=2021000000000000&biz_content=%7B%7D&sign=x");
        idle();
        // Payment runs on its own thread, so the test polls for up to 60 seconds, running the main
        // looper every 100 ms until handler 31 has a value.
        long deadline = System.currentTimeMillis() + 60000;
        while (lua(31) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(100);
            idle();
        }
        JSONObject result = new JSONObject(lua(31));
        assertTrue(result.has("resultStatus"));
    }

    @Test
    public void nullOrderFails() {
        launch();
        AppActivity.onAliPayPay(32, null);
        idle();
        assertEquals("fail", lua(32));
    }
}
