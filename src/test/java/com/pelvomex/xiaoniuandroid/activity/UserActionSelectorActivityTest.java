package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.TestSupport;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.NiuServer;

@RunWith(RobolectricTestRunner.class)
public class UserActionSelectorActivityTest {
    private NiuServer server;

    @Before
    public void setUp() throws Exception {
        TestSupport.signIn("{\"userID\":\"U1\"}");
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Activity open(String companyID, String ratingID, RatingInfo info) {
        // Type 1, record D-RATE-1 and rating type 0 are fixed; only the company, rating ID and
        // stored rating vary. The tests expect a null ratingID to add a new rating and a given one
        // to change the stored rating.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserActionSelectorActivity.class)
                .putExtra("_companyID", companyID).putExtra("type", 1).putExtra("_recordID", "D-RATE-1")
                .putExtra("ratingType", 0).putExtra("ratingID", ratingID).putExtra("ratingInfo", info);
        // setup() takes the activity through create, start and resume, so its views exist before
        // rate() touches them.
        return Robolectric.buildActivity(UserActionSelectorActivity.class, intent).setup().get();
    }

    private void rate(Activity activity, int stars, String comment) {
        ((RatingBar) activity.findViewById(R.id.ratingbar_default)).setRating(stars);
        ((EditText) activity.findViewById(R.id.context)).setText(comment);
        // Submitting sends the request; the reply comes later, so callers wait afterwards.
        activity.findViewById(R.id.btnQuotation).performClick();
    }

    private JsonArray ratings() {
        return server.db.getAsJsonArray("ratings");
    }

    @Test
    public void ratingIsStoredAndFinishes() throws Exception {
        Activity activity = open("C-RATE-1", null, null);
        rate(activity, 3, " 很好 ");
        // The request is asynchronous, so the checks run only once the activity is finishing.
        TestSupport.await(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // One seeded rating plus the new one puts the new record at index 1. Its comment is
        // expected with the surrounding spaces trimmed.
        assertEquals(2, ratings().size());
        JsonObject stored = ratings().get(1).getAsJsonObject();
        assertEquals(3, stored.get("score").getAsInt());
        assertEquals("很好", stored.get("comment").getAsString());
        assertEquals("C-RATE-1", stored.get("companyID").getAsString());
        assertEquals("D-RATE-1", stored.get("recordID").getAsString());
    }

    @Test
    public void ratingIdChangesTheStoredRating() throws Exception {
        Activity activity = open("C-RATE-1", "RATE-1", null);
        rate(activity, 2, "晚到");
        TestSupport.await(activity::isFinishing);

        // Still one record: the rating with ID RATE-1 is changed in place, not added a second
        // time.
        assertEquals(1, ratings().size());
        assertEquals(2, ratings().get(0).getAsJsonObject().get("score").getAsInt());
        assertEquals("晚到", ratings().get(0).getAsJsonObject().get("comment").getAsString());
    }

    @Test
    public void storedTypeOneRatingShowsReadOnly() {
        // The RatingInfo is built from the server's first stored record, which the test expects to
        // hold 4 stars and the shown comment.
        RatingInfo info = new Gson().fromJson(ratings().get(0), RatingInfo.class);
        Activity activity = open("C-RATE-1", "RATE-1", info);
        RatingBar bar = activity.findViewById(R.id.ratingbar_default);

        // An indicator bar can't be changed by touch, so the stored rating shows read-only.
        assertTrue(bar.isIndicator());
        assertEquals(4f, bar.getRating(), 0f);
        assertEquals("准时送达，服务周到", ((EditText) activity.findViewById(R.id.context)).getText().toString());
    }

    @Test
    public void refusalShowsTheServersDesc() throws Exception {
        // The server has no company C-NONE, so the request is refused.
        Activity activity = open("C-NONE", null, null);
        rate(activity, 5, "");
        // A refusal shows a dialog instead of finishing, so the test waits for the dialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);

        assertEquals("公司不存在", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        // After a refusal the activity stays open and the ratings array keeps only its seeded
        // record.
        assertFalse(activity.isFinishing());
        assertEquals(1, ratings().size());
    }
}
