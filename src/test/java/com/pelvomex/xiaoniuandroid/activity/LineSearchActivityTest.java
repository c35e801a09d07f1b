/*
 * Tests LineSearchActivity, which receives a NiuDataParser under the "CONDITIONS" extra, shows its
 * values in NiuItem rows, starts a picker activity for a result when a row is tapped, and returns
 * the edited conditions under the same extra on commit. Robolectric does not run that round trip
 * by itself, so open() reads the started intent from the shadow and builds the picker from it, and
 * answer() taps a picker item and feeds the picker's result intent back with receiveResult. The
 * request and picker fields carry state from open() to answer(), so every answer() must follow an
 * open() on the same screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class LineSearchActivityTest {

    private static Activity start(Class<? extends Activity> type, Intent intent) {
        // setup() runs create, start and resume, so the views can be found as soon as this
        // returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LineSearchActivity startWith(NiuDataParser conditions) {
        return (LineSearchActivity) start(LineSearchActivity.class,
                new Intent().putExtra("CONDITIONS", conditions));
    }

    private static NiuItem item(Activity a, int id) {
        return (NiuItem) a.findViewById(id);
    }

    private Intent request;
    private Activity picker;

    /** Taps the row and starts the picker that it asks for; returns the picker's list. */
    private ListView open(Activity screen, int row) throws ClassNotFoundException {
        screen.findViewById(row).performClick();
        request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The picker class is taken from the component name in the request, so the test follows
        // whichever activity the row asks for.
        picker = start(Class.forName(request.getComponent().getClassName()).asSubclass(Activity.class), request);
        // The first child of the content frame is read as the picker's ListView.
        return (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps the picker's item at position and hands its answer back to the screen. */
    private void answer(Activity screen, ListView list, int position) {
        // A null view is enough for the click listener; the position also serves as the row id.
        list.performItemClick(null, position, position);
        // Tapping an item sets the picker's result and finishes it, so its result intent can be
        // passed back.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    @Test
    public void picksAndCompanyAreCommittedUnderConditions() throws Exception {
        NiuDataParser in = new NiuDataParser(0);
        in.setData("deliveryCity", "北京");
        in.setData("transportMode", "2");
        in.setData("transportModeDesc", "零担");
        LineSearchActivity screen = startWith(in);
        assertEquals("北京", item(screen, R.id.Depart).getContentText());

        // Item 2 of the arrival picker gives 上海 with city code 310100, as the committed conditions
        // show.
        answer(screen, open(screen, R.id.Arrive), 2);
        ListView dict = open(screen, R.id.TransportType);
        // The incoming transportMode "2" is pre-checked at position 1, and answering position 0
        // commits transportMode "1", so position i carries mode i + 1.
        assertEquals(1, dict.getCheckedItemPosition());
        answer(screen, dict, 0);
        assertEquals("上海", item(screen, R.id.Arrive).getContentText());
        assertEquals("整车", item(screen, R.id.TransportType).getContentText());
        item(screen, R.id.LogisticCompany).setEditContent("顺达物流");

        screen.findViewById(R.id.btnCommit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        NiuDataParser out = (NiuDataParser) shadowOf(screen).getResultIntent().getSerializableExtra("CONDITIONS");
        assertEquals("北京", out.getDataByKey("deliveryCity"));
        assertEquals("310100", out.getDataByKey("destinationCityCode"));
        assertEquals("上海", out.getDataByKey("destinationCity"));
        assertEquals("1", out.getDataByKey("transportMode"));
        assertEquals("整车", out.getDataByKey("transportModeDesc"));
        assertEquals("顺达物流", out.getDataByKey("companyName"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pickerWithoutAnswerKeepsAndCleanEmptiesConditions() {
        NiuDataParser in = new NiuDataParser(0);
        in.setData("deliveryMode", "2");
        in.setData("deliveryModeDesc", "送货上门");
        in.setData("companyName", "顺达物流");
        LineSearchActivity screen = startWith(in);
        screen.findViewById(R.id.DeliveryMode).performClick();
        // A cancelled result with no data leaves the row showing the value it had from the
        // conditions.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertEquals("送货上门", item(screen, R.id.DeliveryMode).getContentText());

        screen.findViewById(R.id.btnClean).performClick();
        assertEquals("", item(screen, R.id.DeliveryMode).getContentText());
        assertEquals("", item(screen, R.id.LogisticCompany).getEditContent());
        screen.findViewById(R.id.btnCommit).performClick();
        // After clean and commit, the returned map keeps companyName as a key with a null value.
        // Both delivery-mode keys are gone, so the map holds exactly one entry.
        HashMap<String, Object> out = ((NiuDataParser) shadowOf(screen).getResultIntent()
                .getSerializableExtra("CONDITIONS")).getData();
        assertTrue(out.containsKey("companyName"));
        assertNull(out.get("companyName"));
        assertEquals(1, out.size());
    }
}
