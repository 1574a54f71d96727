package com.xc.brain.sgapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * The XianLiao app answers login, share and invite requests here; SGHelp passes them on.
 */
public class SGEntryActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if( SGHelp.instance != null ){
            SGHelp.instance.m_Api.handleIntent(getIntent(), SGHelp.instance);
        }
        finish();
    }
}
