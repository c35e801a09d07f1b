/*
 * Builds each rating request with NiuDataParser and posts it with a new NiuAsyncHttp per call. As
 * that request's callback, it passes the reply on to the view on the main thread.
 */
package com.pelvomex.xiaoniuandroid.presenter;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.interfaces.EvaluateViewInterface;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;

/** Sends a rating of a company (a new one, or a change of the one with ratingID) and hands the reply to the view. */
public class EvaluatePresenter implements NiuAsyncHttp.Callback {
    public static final int SERVICE_RATE = 1301;

    private final EvaluateViewInterface view;

    public EvaluatePresenter(EvaluateViewInterface view) {
        this.view = view;
    }

    /**
     * Passes a null ratingID, the case for a new rating.
     */
    public void sendNetData(int score, String comment, int ratingType, String companyID, int type, String recordID) {
        sendNetData(score, comment, ratingType, companyID, type, recordID, null);
    }

    public void sendNetData(int score, String comment, int ratingType, String companyID, int type,
                            String recordID, String ratingID) {
        // The same service number goes to the parser and to the sender, so the reply comes back
        // tagged with 1301.
        NiuDataParser parser = new NiuDataParser(SERVICE_RATE);
        parser.setData("score", score);
        parser.setData("comment", comment);
        parser.setData("ratingType", ratingType);
        parser.setData("companyID", companyID);
        parser.setData("type", type);
        parser.setData("recordID", recordID);
        parser.setData("ratingID", ratingID);
        new NiuAsyncHttp(SERVICE_RATE, this).doCommunicate(parser);
    }

    @Override
    public void setResultJsonData(JsonObject resultData, int nService) {
        // The reply goes on as is, and it is null when no reply came, so the view must handle
        // null.
        view.getData(resultData);
    }
}
