/*
 * Robolectric tests for the departure and signing screen, each run against a freshly started test
 * server. A test edits the server's dispatch records, starts DispatchProcessActivity with service
 * 607 for departure or 609 for signing, fills in rows and pictures through the helpers, presses
 * OK, and then checks the dialog or toast and the record the server holds. Amounts are looked up
 * by amountBizType in the first cargo: departure writes type 7, signing type 8, breakage type 9
 * and lack type 10. The MDP tests also drive the MDP shipment states and GPS.
 */
package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alct.mdp.MDPLocationCollectionManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.TestSupport;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stub.server.NiuServer;

@RunWith(RobolectricTestRunner.class)
public class DispatchProcessActivityTest {
    private NiuServer server;
    private DispatchProcessActivity activity;
    /**
     * Path of a small picture file written in setUp with the known bytes "JPEG", so a check can
     * prove the file stored by the server is the one the screen sent.
     */
    private String photo;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        File file = File.createTempFile("photo", ".jpg");
        Files.write(file.toPath(), "JPEG".getBytes());
        photo = file.getPath();
        // Every test starts as a driver without MDP; tests that need another user sign in again
        // before calling start.
        signIn("U-DEP-DRIVER", false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void signIn(String userID, boolean mdp) {
        // mdp adds the "driver" role and sets bindLian, the two things Utils.isContain reads from
        // the saved user.
        TestSupport.signIn("{\"userID\":\"" + userID + "\",\"idNumber\":\"110101199001011234\",\"roles\":["
                + (mdp ? "\"driver\"" : "") + "],\"bindLian\":" + mdp + "}");
    }

    private JsonObject record(String id) {
        try {
            // The checked Refusal is turned into an AssertionError so that status can call this
            // inside the BooleanSupplier lambdas given to TestSupport.await.
            return server.find("dispatches", "dispatchID", id, "");
        } catch (NiuServer.Refusal e) {
            throw new AssertionError(e);
        }
    }

    private JsonObject amount(String id, int type) throws Exception {
        // Only the first cargo's amounts are searched; the first entry of the type wins, and null
        // comes back when there is none.
        for (JsonElement a : record(id).getAsJsonArray("arrCargoInfo").get(0).getAsJsonObject().getAsJsonArray("arrAmountInfo")) {
            if (a.getAsJsonObject().get("amountBizType").getAsInt() == type) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    /** The record as a departure left it: departed, with the planned amounts as departed ones. */
    private void departed(String id) throws Exception {
        // deepCopy leaves the planned type 6 entry untouched when the copy is relabelled as type
        // 7.
        JsonObject seven = amount(id, 6).deepCopy();
        seven.addProperty("amountBizType", 7);
        record(id).getAsJsonArray("arrCargoInfo").get(0).getAsJsonObject().getAsJsonArray("arrAmountInfo").add(seven);
        record(id).addProperty("dispatchStatus", "1141020");
    }

    private void start(int service, String id, boolean fromScan) throws Exception {
        // Tests start the screen several times; each call replaces activity, so the helpers always
        // work on the newest screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispatchProcessActivity.class).putExtra("SERVICE", service);
        if (fromScan) {
            // A scanned start carries only the id, and the screen gets the rest itself; otherwise
            // the record is handed over already parsed as DispatchInfo2.
            intent.putExtra("fromScan", true).putExtra("dispatchID", id);
        } else {
            intent.putExtra("dispatchInfo", new Gson().fromJson(record(id), DispatchInfo2.class));
        }
        activity = Robolectric.buildActivity(DispatchProcessActivity.class, intent).setup().get();
        // The goods rows appear only once the screen has its data, so waiting for the first child
        // makes row() usable.
        TestSupport.await(() -> ((LinearLayout) activity.findViewById(R.id.dispatch_process_goods)).getChildCount() > 0);
    }

    private NiuItem row(int id) {
        return (NiuItem) ((LinearLayout) activity.findViewById(R.id.dispatch_process_goods)).getChildAt(0).findViewById(id);
    }

    /** Picks the picture file for a photo row through its menu and the picture screen. */
    private void photo(View target, int menuItem, String path) {
        target.performClick();
        // Menu item 0 is the camera and item 1 the album, as NiuImager builds the menu; either
        // choice starts the picture screen for a result, which is answered here with the path as
        // IMAGE_PATH.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(menuItem);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NiuImagerActivity.class.getName(), pick.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("IMAGE_PATH", path));
    }

    private void addPhoto(int list) {
        // The add button appends a photo slot first; getView for the last position builds that
        // slot's view, so clicking it opens the picture menu.
        activity.findViewById(R.id.niAddPhotos).performClick();
        ListView photos = (ListView) activity.findViewById(list);
        photo(photos.getAdapter().getView(photos.getCount() - 1, null, photos), 1, photo);
    }

    private void ok() throws InterruptedException {
        activity.findViewById(R.id.btnOK).performClick();
        // This returns once the progress bar is gone; flows that need more waiting poll the record
        // with awaitStatus or wait for a toast instead.
        TestSupport.await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
    }

    private static String dialog(int button) throws InterruptedException {
        // The message is read before the button is pressed, because the press may close the dialog
        // or start the next step.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return text;
    }

    private String status(String id) {
        return record(id).get("dispatchStatus").getAsString();
    }

    private void awaitStatus(String id, String status) throws InterruptedException {
        TestSupport.await(() -> status.equals(status(id)));
    }

    private static void awaitToast(String text) throws InterruptedException {
        TestSupport.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void departureByHandIsRecorded() throws Exception {
        start(607, "D-DEP-1", false);
        // 17.5 is below the planned 18.0, so the screen sends without asking, unlike the 20 used
        // in overAmountAsksBeforeSending.
        row(R.id.WeightOrVolume).setEditContent("17.5");
        addPhoto(R.id.mlvPhoto);
        ok();

        assertEquals("出发确认成功", dialog(R.id.dialog_ok));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1141020", status("D-DEP-1"));
        assertEquals(17.5, amount("D-DEP-1", 7).get("weight").getAsDouble(), 0);
        assertEquals(10, amount("D-DEP-1", 7).get("quantity").getAsInt());
        JsonObject departure = record("D-DEP-1").getAsJsonObject("departure");
        assertEquals("0", departure.get("handoverMode").getAsString());
        // The photo path stored in the departure record still holds the setUp bytes, so the picked
        // file itself reached the server.
        assertEquals("JPEG", new String(Files.readAllBytes(new File(departure.getAsJsonObject("photos")
                .getAsJsonArray("arrOtherPhotoInfo").get(0).getAsString()).toPath())));
    }

    @Test
    public void signingByHandIsRecorded() throws Exception {
        departed("D-DEP-1");
        start(609, "D-DEP-1", false);
        photo(activity.findViewById(R.id.PhotoOne), 0, photo);
        activity.findViewById(R.id.PhotoOne).performLongClick();
        assertEquals("file://" + photo, shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("BigImgUrlList").get(0));
        ((CheckBox) activity.findViewById(R.id.cb_breakage)).setChecked(true);
        row(R.id.BrokenQuantity).setEditContent("1");
        ok();

        assertEquals("签收成功", dialog(R.id.dialog_ok));
        assertTrue(activity.isFinishing());
        assertEquals("1141030", status("D-DEP-1"));
        // The weight was left as prefilled, so the signed weight is 18.0, and the one broken piece
        // is kept as its own type 9 amount.
        assertEquals(18.0, amount("D-DEP-1", 8).get("weight").getAsDouble(), 0);
        assertEquals(1, amount("D-DEP-1", 9).get("quantity").getAsInt());
        JsonObject signing = record("D-DEP-1").getAsJsonObject("signing");
        assertEquals("1123020", signing.getAsJsonArray("arrExecResult").get(0).getAsString());
        assertEquals(1, signing.getAsJsonObject("photos").getAsJsonArray("recordPhotoFileID").size());
    }

    @Test
    public void requiredFieldsFollowValuationMode() throws Exception {
        // The record's valuation mode picks the required rows: light needs volume and weight,
        // deadweight needs weight and quantity, and heavy needs weight only.
        record("D-DEP-1").addProperty("valuationMode", "light");
        start(607, "D-DEP-1", false);
        assertTrue(row(R.id.volume).isMust() && row(R.id.WeightOrVolume).isMust() && !row(R.id.Quantity).isMust());
        assertEquals("18.0", row(R.id.WeightOrVolume).getEditContent());
        row(R.id.volume).setEditContent("");
        // The cleared required volume is reported by a toast before any request is made, so the
        // status stays as it was.
        ok();
        assertEquals("请填写体积", ShadowToast.getTextOfLatestToast());
        assertEquals("1141010", status("D-DEP-1"));

        departed("D-DEP-1");
        start(609, "D-DEP-1", false);
        assertEquals("18.0", row(R.id.WeightOrVolume).getEditContent());

        record("D-DEP-1").addProperty("valuationMode", "deadweight");
        start(607, "D-DEP-1", false);
        assertTrue(!row(R.id.volume).isMust() && row(R.id.WeightOrVolume).isMust() && row(R.id.Quantity).isMust());
        record("D-DEP-1").addProperty("valuationMode", "heavy");
        start(609, "D-DEP-1", false);
        assertTrue(!row(R.id.volume).isMust() && row(R.id.WeightOrVolume).isMust() && !row(R.id.Quantity).isMust());
    }

    @Test
    public void overAmountAsksBeforeSending() throws Exception {
        start(607, "D-DEP-1", false);
        row(R.id.WeightOrVolume).setEditContent("20");
        ok();
        // 20 is above the planned 18.0, so the screen asks first; cancel leaves the record alone,
        // while the second OK followed by dialog_ok sends it.
        assertEquals("出发量为空或大于计划量，是否继续出发？", dialog(R.id.dialog_cancel));
        assertEquals("1141010", status("D-DEP-1"));
        ok();
        dialog(R.id.dialog_ok);
        // Sending starts only after the dialog has been answered, so the progress bar is waited on
        // again.
        TestSupport.await(() -> activity.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals(20.0, amount("D-DEP-1", 7).get("weight").getAsDouble(), 0);
    }

    @Test
    public void signingLimitsStopBeforeSending() throws Exception {
        departed("D-DEP-1");
        start(609, "D-DEP-1", false);
        // Signing without a signed-proof photo stops with a toast before any request.
        ok();
        assertEquals("您还未选择签字单据,请选择签字单据!", ShadowToast.getTextOfLatestToast());
        photo(activity.findViewById(R.id.PhotoOne), 0, photo);
        ((CheckBox) activity.findViewById(R.id.cb_breakage)).setChecked(true);
        // 11 is more than the 10 pieces, so the breakage is refused; the next step clears it so
        // that only the lack check can fail.
        row(R.id.BrokenQuantity).setEditContent("11");
        ok();
        assertEquals("破损量不能大于件数", ShadowToast.getTextOfLatestToast());
        row(R.id.BrokenQuantity).setEditContent("");
        ((CheckBox) activity.findViewById(R.id.cb_deficiency)).setChecked(true);
        row(R.id.LackQuantity).setEditContent("11");
        ok();
        assertEquals("缺失量不能大于件数", ShadowToast.getTextOfLatestToast());
        assertEquals("1141020", status("D-DEP-1"));

        // proof type 2001020 needs no signed photo
        record("D-DEP-1").getAsJsonArray("arrPodType").get(0).getAsJsonObject().addProperty("key", "2001020");
        // A fresh screen reads the changed proof type from the record, and this time no photo is
        // picked.
        start(609, "D-DEP-1", false);
        ok();
        assertEquals("1141030", status("D-DEP-1"));
    }

    @Test
    public void rejectionSwitchesPhotosAndQuantities() throws Exception {
        departed("D-DEP-1");
        start(609, "D-DEP-1", false);
        CheckBox rejection = (CheckBox) activity.findViewById(R.id.cb_rejection);
        rejection.setChecked(true);
        // Rejection sets the received quantity to 0 and hides the signed-photo slot; unchecking it
        // restores the 10 pieces and the slot.
        assertEquals("0", row(R.id.Quantity).getEditContent());
        assertEquals(View.GONE, activity.findViewById(R.id.PhotoOne).getVisibility());
        rejection.setChecked(false);
        assertEquals("10", row(R.id.Quantity).getEditContent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.PhotoOne).getVisibility());
        rejection.setChecked(true);
        addPhoto(R.id.mlvRefusePhoto);
        // With rejection on, added photos go to the refuse list while the ordinary photo list
        // stays hidden.
        activity.findViewById(R.id.niAddPhotos).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mlvRefusePhoto).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mlvPhoto).getVisibility());
        ok();

        assertEquals("拒收成功", dialog(R.id.dialog_ok));
        // The rejected signing stores 0 received pieces and files the picture under
        // arrOtherPhotoInfo.
        assertEquals(0, amount("D-DEP-1", 8).get("quantity").getAsInt());
        JsonObject signing = record("D-DEP-1").getAsJsonObject("signing");
        assertEquals("1123040", signing.getAsJsonArray("arrExecResult").get(0).getAsString());
        assertEquals(1, signing.getAsJsonObject("photos").getAsJsonArray("arrOtherPhotoInfo").size());
    }

    @Test
    public void handoverByQrThenScan() throws Exception {
        signIn("U-DEP-SHIPPER", false);
        start(607, "D-DEP-1", false);
        // The shipper sees no photo section, and OK sends nothing: it opens the QR screen with
        // request code 12 and optType "1" for the driver to scan.
        assertEquals(View.GONE, activity.findViewById(R.id.photo_layout).getVisibility());
        ok();
        ShadowActivity.IntentForResult qr = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(12, qr.requestCode);
        assertEquals("1", qr.intent.getStringExtra("optType"));
        assertEquals("D-DEP-1", qr.intent.getStringExtra("dispatchID"));
        // Going back reports RESULT_OK while the record stays undeparted.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1141010", status("D-DEP-1"));

        signIn("U-DEP-DRIVER", false);
        // The driver's scanned start shows the planned amounts as trailing text with their unit,
        // and quantity is not required; OK departs with the planned 10 pieces and 6.0 volume.
        start(607, "D-DEP-1", true);
        assertEquals("18.0吨", row(R.id.WeightOrVolume).getExtContentText());
        assertFalse(row(R.id.Quantity).isMust());
        ok();
        assertEquals("1141020", status("D-DEP-1"));
        assertEquals(10, amount("D-DEP-1", 7).get("quantity").getAsInt());
        assertEquals(6.0, amount("D-DEP-1", 7).get("volume").getAsDouble(), 0);

        signIn("U-DEP-RECEIVER", false);
        start(609, "D-DEP-1", false);
        // The receiver's OK likewise only opens the QR screen, now with optType "2", and leaves
        // the status at departed.
        ok();
        qr = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("2", qr.intent.getStringExtra("optType"));
        assertEquals("1141020", status("D-DEP-1"));

        signIn("U-DEP-DRIVER", false);
        // The driver completes the signing from the scan with a camera photo, and the signed
        // quantity is the full 10.
        start(609, "D-DEP-1", true);
        photo(activity.findViewById(R.id.PhotoOne), 0, photo);
        ok();
        assertEquals("1141030", status("D-DEP-1"));
        assertEquals(10, amount("D-DEP-1", 8).get("quantity").getAsInt());
    }

    @Test
    public void refusedRequestShowsItsMessage() throws Exception {
        // The record is already past departure, so the server refuses the request and its message,
        // which names the status, is shown in a dialog, after which OK is clickable again.
        record("D-DEP-1").addProperty("dispatchStatus", "1141030");
        start(607, "D-DEP-1", false);
        ok();
        assertEquals("运单状态不符: 1141030", dialog(R.id.dialog_ok));
        assertTrue(activity.findViewById(R.id.btnOK).isClickable());
    }

    @Test
    public void signingWithoutModeDepartureAmountsOrOptionalFields() throws Exception {
        // the mode comes from the cargo; no departure amounts; volume and quantity cleared
        record("D-DEP-1").remove("valuationMode");
        record("D-DEP-1").addProperty("dispatchStatus", "1141020");
        record("D-DEP-1").getAsJsonArray("arrPodType").get(0).getAsJsonObject().addProperty("key", "2001020");
        start(609, "D-DEP-1", false);
        row(R.id.volume).setEditContent("");
        row(R.id.Quantity).setEditContent("");
        ((CheckBox) activity.findViewById(R.id.cb_deficiency)).setChecked(true);
        row(R.id.LackQuantity).setEditContent("1");
        ok();
        // With no departure amounts and the optional fields cleared, the screen first shows the
        // desc_overweight_tv dialog; pressing its OK goes on, and the status is polled because
        // sending follows that press.
        assertEquals(activity.getString(R.string.desc_overweight_tv), dialog(R.id.dialog_ok));
        awaitStatus("D-DEP-1", "1141030");
        assertEquals(1, amount("D-DEP-1", 10).get("quantity").getAsInt());
    }

    // MDP: the chief driver bound to MDP

    private void mdp(String status) {
        // Replaces the MDP manager's shipments with a single D-MDP-1 in the given state, or with
        // none for null, and signs in the driver bound to MDP.
        MDPLocationCollectionManager.setData(status == null ? "{}" : "{\"shipments\":[{\"code\":\"D-MDP-1\",\"status\":\"" + status + "\"}]}");
        signIn("U-DEP-DRIVER", true);
    }

    private void gps(boolean on) {
        // Needs the started screen's LocationManager, so tests call it after start.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    @Test
    public void mdpDeparturePicksUpThenSends() throws Exception {
        // During departure the CONFIRMED shipment is picked up, and the dispatch is sent as well.
        mdp("CONFIRMED");
        start(607, "D-DEP-2", false);
        gps(true);
        ok();
        awaitStatus("D-DEP-2", "1141020");
        assertEquals("PICKUPED", MDPLocationCollectionManager.getShipment("D-MDP-1").status.name());
    }

    @Test
    public void mdpSigningUploadsAndStepsToPoded() throws Exception {
        mdp("PICKUPED");
        departed("D-DEP-2");
        start(609, "D-DEP-2", false);
        gps(true);
        photo(activity.findViewById(R.id.PhotoOne), 0, photo);
        // Signing under MDP needs both the signed photo and the unloading photo PhotoXh; the image
        // is uploaded and the shipment becomes PODED.
        photo(activity.findViewById(R.id.PhotoXh), 1, photo);
        ok();
        awaitStatus("D-DEP-2", "1141030");
        MDPLocationCollectionManager.Shipment shipment = MDPLocationCollectionManager.getShipment("D-MDP-1");
        assertEquals("PODED", shipment.status.name());
        assertEquals("data:image/jpg;base64,SlBFRw==", shipment.podImages.get(0).getFileData());
        assertEquals(400, shipment.goods.get(0).getReceivedQuantity());
    }

    @Test
    public void mdpDepartureChecksGpsAndShipment() throws Exception {
        mdp(null);
        start(607, "D-DEP-2", false);
        gps(false);
        ok();
        assertEquals("请打开gps", dialog(R.id.dialog_ok));
        // OK in the GPS dialog opens the location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        gps(true);
        ok();
        // A missing MDP shipment only prompts a question; answering OK departs anyway.
        assertEquals("运单未上传至MDP平台，是否继续？", dialog(R.id.dialog_ok));
        awaitStatus("D-DEP-2", "1141020");

        ShadowDialog.getLatestDialog().dismiss();
        // With the server stopped, the next OK cannot reach it and the screen asks whether to
        // continue; cancel is pressed.
        server.stop();
        ok();
        assertEquals("网络连接失败是否继续签收", dialog(R.id.dialog_cancel));
    }

    @Test
    public void mdpSigningStopsOnMissingOrFailedStepsAndResumes() throws Exception {
        mdp("UNLOADED");
        departed("D-DEP-2");
        start(609, "D-DEP-2", false);
        gps(true);
        File empty = File.createTempFile("empty", ".jpg");
        // An empty file is given as the signed photo: first the missing unloading photo is
        // reported, then, once PhotoXh is given, the upload fails with the E400 toast and nothing
        // is sent.
        photo(activity.findViewById(R.id.PhotoOne), 0, empty.getPath());
        ok();
        awaitToast("请上传卸货照片");
        photo(activity.findViewById(R.id.PhotoXh), 1, photo);
        ok();
        awaitToast("E400图片无数据");
        assertEquals("1141020", status("D-DEP-2"));

        // Replacing the empty photo and pressing OK again resumes the signing; the shipment ends
        // PODED with a single goods entry.
        photo(activity.findViewById(R.id.PhotoOne), 0, photo);
        ok();
        awaitStatus("D-DEP-2", "1141030");
        assertEquals("PODED", MDPLocationCollectionManager.getShipment("D-MDP-1").status.name());
        assertEquals(1, MDPLocationCollectionManager.getShipment("D-MDP-1").goods.size());
    }
}
