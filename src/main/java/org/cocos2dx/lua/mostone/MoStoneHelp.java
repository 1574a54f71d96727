package org.cocos2dx.lua.mostone;

/**
 * 小蓝蜂平台. AppActivity.onCreate initialises it; the platform asks nothing more of the app yet.
 */
public class MoStoneHelp {

    private static MoStoneHelp instance;

    public static MoStoneHelp getInstance() {
        if (instance == null) {
            instance = new MoStoneHelp();
        }
        return instance;
    }

    public void init() {
    }
}
