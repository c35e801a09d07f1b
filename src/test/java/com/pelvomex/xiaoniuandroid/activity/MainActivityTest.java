/*
 * Builds MainActivity for a signed-in user and checks the discovery tab's buttons. The scan button
 * starts CaptureActivity for a result, the four map buttons start ShowUrlActivity with type extras
 * 4 to 7, and the call button starts a dial intent. The coordinates saved in shared preferences
 * are read when ShowUrlActivity builds its page URL, so they are written before that screen is
 * built.
 */
package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.TestSupport;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.fragment.DiscoveryFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void discoveryTabOpensScanMapsAndDialer() {
        // The signed-in user is set up through TestSupport before MainActivity is built.
        TestSupport.signIn("{\"userID\":\"U-SCAN-1\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // commit() writes at once, so the later ShowUrlActivity reads latitude 39.9 and longitude
        // 116.4, which appear in its URL longitude first as "116.4,39.9".
        main.getSharedPreferences(NiuApplication.PREFS, 0).edit()
                .putString(NiuApplication.KEY_LATITUDE, "39.9").putString(NiuApplication.KEY_LONGITUDE, "116.4").commit();
        assertEquals("发现", text(main, R.id.activity_title));
        assertEquals(View.GONE, main.findViewById(R.id.btn_add_activity).getVisibility());

        main.findViewById(R.id.btn_activity_qr_code).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(DiscoveryFragment.ACTIVITY_RESULT_CODE, scan.requestCode);
        // The capture screen built from the scan intent labels its back button with the title of
        // the tab that opened it.
        assertEquals("发现", text(Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get(), R.id.back_text));

        int[] maps = {R.id.btn_activity_logistics_park, R.id.btn_activity_parking_lot,
                R.id.btn_activity_gas_station, R.id.btn_activity_auto_parts};
        Intent map = null;
        for (int i = 0; i < maps.length; i++) {
            main.findViewById(maps[i]).performClick();
            map = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(ShowUrlActivity.class.getName(), map.getComponent().getClassName());
            // The buttons in array order carry types 4, 5, 6 and 7.
            assertEquals(4 + i, map.getIntExtra("type", 0));
        }
        // Only the last intent, type 7, is opened, so the page title is 汽配 and the URL keyword is
        // 汽配, URL-encoded.
        ShowUrlActivity page = Robolectric.buildActivity(ShowUrlActivity.class, map).setup().get();
        assertEquals("汽配", text(page, R.id.activity_title));
        assertTrue(shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl()
                .contains("locations=116.4,39.9&keywords=" + Uri.encode("汽配") + "&"));

        main.findViewById(R.id.ib_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The call button only starts a dial intent with the number filled in.
        assertEquals("tel:000-00000000", dial.getDataString());
    }
}
