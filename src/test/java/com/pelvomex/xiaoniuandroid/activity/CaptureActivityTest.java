/*
 * Robolectric tests for the QR scan screen: what each kind of scanned text opens, the
 * server-backed dispatch and device-binding paths, the camera and flashlight controls, and refused
 * camera permission. Each test builds a fresh CaptureActivity through start, feeds text straight
 * into onScanQRCodeSuccess, and reads the outcome from the shadow activity, the latest dialog or a
 * toast. Only the first test runs the test server.
 */
package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.bingoogolapple.qrcode.core.ScanBoxView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;
import stub.server.NiuServer;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    /**
     * Granted together when start is asked to grant them, and returned as the answered set in the
     * permission test.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static CaptureActivity start(boolean granted, int type) {
        TestSupport.signIn("{\"userID\":\"U-SCAN-1\"}");
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        }
        // Only type 3 carries vehicle V-SCAN-1, the vehicle the binding assertion later finds on
        // the device; every other type gets V-NONE, which the server answers with the
        // missing-vehicle message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class)
                .putExtra("type", type).putExtra("vechileID", type == 3 ? "V-SCAN-1" : "V-NONE");
        return Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
    }

    /**
     * Used for texts that are handled without a server call: the started activity is read right
     * after the scan, and null means nothing was started.
     */
    private static Intent scanned(CaptureActivity capture, String text) {
        capture.onScanQRCodeSuccess(text);
        return shadowOf(capture).getNextStartedActivity();
    }

    /**
     * Used for texts that need a server reply first: the main looper is run until the screen
     * starts something, and the one-slot array lets the lambda hand the intent out.
     */
    private static Intent opened(CaptureActivity capture, String text) throws Exception {
        capture.onScanQRCodeSuccess(text);
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(capture).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String alerted(CaptureActivity capture, String text) throws Exception {
        // The previous dialog is remembered so that the wait ends only on a new dialog, not on one
        // left over from an earlier scan.
        Dialog before = ShadowDialog.getLatestDialog();
        capture.onScanQRCodeSuccess(text);
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != before);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString();
    }

    @Test
    public void scannedDispatchOpensDepartureOrSigningAndDigitsBindADevice() throws Exception {
        NiuServer server = TestSupport.startServer();
        try {
            CaptureActivity capture = start(true, CaptureActivity.BACK_DISCOVER);
            Intent departure = opened(capture, "http://niu/dispatch?optType=1&dispatchID=D-SCAN-1");
            assertEquals(DispatchProcessActivity.class.getName(), departure.getComponent().getClassName());
            // optType=1 opens the departure service 607 and optType=2 opens the signing service
            // 609; the scan passes only the id, with fromScan set.
            assertEquals(607, departure.getIntExtra("SERVICE", 0));
            assertEquals("D-SCAN-1", departure.getStringExtra("dispatchID"));
            assertTrue(departure.getBooleanExtra("fromScan", false));
            assertTrue(capture.isFinishing());
            assertEquals(609, opened(start(true, 1), "optType=2&dispatchID=D-SCAN-2").getIntExtra("SERVICE", 0));

            // Signing D-SCAN-1 brings up the server's not-awaiting-signing message instead of
            // opening a screen.
            assertEquals("该调度单不是待签收状态", alerted(start(true, 1), "optType=2&dispatchID=D-SCAN-1"));

            CaptureActivity bind = start(true, CaptureActivity.BIND_LINK);
            assertEquals("绑定设备", ((TextView) bind.findViewById(R.id.back_text)).getText().toString());
            // A text made only of digits is taken as a device code and bound to the screen's
            // vehicle; the server's device record confirms the link.
            assertEquals("绑定成功", alerted(bind, "860012345"));
            assertEquals("V-SCAN-1", server.find("devices", "deviceCode", "860012345", "").get("vehicleID").getAsString());
            assertEquals("车辆不存在", alerted(start(true, 1), "860012345"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void eachOtherKindOfTextOpensItsScreen() {
        CaptureActivity capture = start(true, CaptureActivity.BACK_MSG);
        Intent list = scanned(capture, "http://niu/api/appApi/route/batch?type=app");
        assertEquals(DispatchListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1141010", list.getStringExtra("dispatchStatus"));

        Intent user = scanned(capture, "http://niu/user?optType=3&userID=U-7");
        assertEquals(InfoDetailActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("U-7", user.getStringExtra("userID"));
        assertEquals(0, user.getIntExtra("type", -1));

        // A user link without userID is not treated as a profile and falls back to a VIEW intent
        // for the raw text.
        Intent view = scanned(capture, "http://niu/user?optType=3");
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://niu/user?optType=3", view.getDataString());

        Intent route = scanned(capture, "http://niu/route/7");
        assertEquals(NewsActivity.class.getName(), route.getComponent().getClassName());
        assertEquals("notitle", route.getStringExtra("name"));

        // A card link takes its whole query as the user id, and an ftp link starts nothing.
        assertEquals("U-8", scanned(capture, "http://niu/card?U-8").getStringExtra("userID"));
        assertEquals("http://niu/news/8", scanned(capture, "http://niu/news/8").getStringExtra("url"));
        assertNull(scanned(capture, "ftp://niu/8"));
    }

    @Test
    public void cameraErrorDarkTipAndFlashlight() {
        CaptureActivity capture = start(true, 1);
        // In this test environment opening the camera fails, so the camera-error toast is already
        // showing after setup.
        assertEquals("打开相机出错", ShadowToast.getTextOfLatestToast());

        ScanBoxView box = ((ZXingView) capture.findViewById(R.id.zxingview)).getScanBoxView();
        String tip = box.getTipText();
        // Two dark reports in a row add the hint only once, and a bright report restores the
        // original tip.
        capture.onCameraAmbientBrightnessChanged(true);
        capture.onCameraAmbientBrightnessChanged(true);
        assertEquals(tip + "\n环境过暗，请打开闪光灯", box.getTipText());
        capture.onCameraAmbientBrightnessChanged(false);
        assertEquals(tip, box.getTipText());

        // Each click flips isLight; the first click leaves it false.
        capture.findViewById(R.id.capture_flash).performClick();
        assertFalse(capture.isLight);
        capture.findViewById(R.id.capture_flash).performClick();
        assertTrue(capture.isLight);
    }

    @Test
    public void refusedCameraPermissionClosesTheScreen() {
        int denied = PackageManager.PERMISSION_DENIED;
        CaptureActivity never = start(false, 1);
        // The screen requests the permissions with code 1 at startup, and the simulated answers
        // below reuse that code.
        assertEquals(1, shadowOf(never).getLastRequestedPermission().requestCode);
        // With no rationale to show, a refusal counts as never-ask-again.
        never.onRequestPermissionsResult(1, PERMISSIONS, new int[]{denied, denied});
        assertEquals(never.getString(R.string.permission_camera_never_askagain), ShadowToast.getTextOfLatestToast());
        assertTrue(never.isFinishing());

        CaptureActivity once = start(false, 1);
        shadowOf(once.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        // With a camera rationale the denied-once toast shows, and the screen still closes even
        // though storage was granted.
        once.onRequestPermissionsResult(1, PERMISSIONS, new int[]{denied, PackageManager.PERMISSION_GRANTED});
        assertEquals(once.getString(R.string.permission_camera_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(once.isFinishing());
    }
}
