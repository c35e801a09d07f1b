package com.pelvomex.xiaoniuandroid.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.fragment.EvaluateFragment;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

/**
 * Hosts EvaluateFragment for the extras _companyID, type, _recordID, ratingType, ratingID and
 * ratingInfo (a RatingInfo already stored); a stored rating finishes it with RESULT_OK.
 */
public class UserActionSelectorActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getFragmentManager().beginTransaction().add(android.R.id.content,
                    EvaluateFragment.newInstance(intent.getStringExtra("_companyID"),
                            intent.getIntExtra("type", 0), intent.getStringExtra("_recordID"),
                            intent.getIntExtra("ratingType", 0), intent.getStringExtra("ratingID")))
                    .commit();
        }
    }

    public RatingInfo getRatingInfo() {
        return (RatingInfo) getIntent().getSerializableExtra("ratingInfo");
    }

    /** The rating request's reply root: success finishes, else the server's desc is shown. */
    public void setResultJsonData(JsonObject resultData) {
        JsonObject body = resultData == null ? null : resultData.getAsJsonObject("body");
        if (body != null && body.get("code").getAsInt() == 0) {
            setResult(RESULT_OK);
            finish();
        } else {
            ViewUtils.alertMessage(this, body);
        }
    }
}
