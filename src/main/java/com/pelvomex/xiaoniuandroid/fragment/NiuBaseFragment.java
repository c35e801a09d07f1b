package com.pelvomex.xiaoniuandroid.fragment;

import android.app.Fragment;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

/** The base of the fragments: a fragment that sends a request gets its reply here. */
public class NiuBaseFragment extends Fragment implements NiuAsyncHttp.Callback {

    @Override
    public void setResultJsonData(JsonObject resultData, int nService) {
        setResultJsonData(resultData);
    }

    public void setResultJsonData(JsonObject resultData) {
    }
}
