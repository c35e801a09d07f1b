package com.pelvomex.xiaoniuandroid.interfaces;

import com.google.gson.JsonObject;

/** The rating view: gets the reply root of the rating request (null when no reply came). */
public interface EvaluateViewInterface {
    void getData(JsonObject result);
}
