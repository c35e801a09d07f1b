package com.pelvomex.xiaoniuandroid.activity;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

/** The base of every screen: the screen that sends a request gets its reply here. */
public class NiuBaseActivity extends Activity implements NiuAsyncHttp.Callback {

    @Override
    public void setResultJsonData(JsonObject resultData, int nService) {
    }
}
