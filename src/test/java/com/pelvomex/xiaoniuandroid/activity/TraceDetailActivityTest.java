/*
 * Runs TraceDetailActivity against the test server that TestSupport starts before each test and
 * that is stopped after it. The server serves dispatch records by ID, and the screen draws the
 * track, the legend and the markers on a 2D MapView inside TraceMapFragment. Loading is
 * asynchronous, so the tests await a marker count before asserting. Some tests feed replies
 * straight into the fragment through setResultJsonData and onDriveRouteSearched to cover empty,
 * refused and null input. remainingTimeRules checks the time and distance arithmetic of BizUtils
 * without any screen.
 */
package com.pelvomex.xiaoniuandroid.activity;

import static com.pelvomex.xiaoniuandroid.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.TestSupport;
import com.pelvomex.xiaoniuandroid.fragment.TraceMapFragment;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;
import com.pelvomex.xiaoniuandroid.utils.BizUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stub.server.NiuServer;

@RunWith(RobolectricTestRunner.class)
public class TraceDetailActivityTest {
    private NiuServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The screen as the dispatch list opens it: the dispatch's ID and its record. */
    private TraceDetailActivity open(String id) throws Exception {
        // The dispatchID extra is always set; the dispatchInfo record is added only when the
        // server knows the ID.
        Intent intent = new Intent().putExtra("dispatchID", id);
        try {
            // The server returns the dispatch as JSON text, which Gson turns into the
            // DispatchAbstractInfo2 the screen expects.
            intent.putExtra("dispatchInfo",
                    new Gson().fromJson(server.find("dispatches", "dispatchID", id, ""), DispatchAbstractInfo2.class));
        } catch (NiuServer.Refusal unknown) {
            // an unknown dispatch is opened with its ID alone
        }
        return Robolectric.buildActivity(TraceDetailActivity.class, intent).setup().get();
    }

    private static List<Marker> markers(TraceDetailActivity a) {
        // Lists the markers currently on the map, which is the count the tests wait on.
        return ((MapView) a.findViewById(R.id.map)).getMap().getMapScreenMarkers();
    }

    private static Marker titled(TraceDetailActivity a, String prefix) {
        // Returns the first marker whose title starts with prefix and fails the test if there is
        // none.
        for (Marker m : markers(a)) {
            if (m.getTitle().startsWith(prefix)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + prefix);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void twoModesDrawTwoTracksWithLegendAndMarkers() throws Exception {
        TraceDetailActivity a = open("D-TRACK-1");
        // D-TRACK-1 has points from two location sources, and its track ends with six markers on
        // the map.
        await(() -> markers(a).size() == 6);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rg_tab_group).getVisibility());
        // One legend row for each source is shown, and the four spare rows stay hidden.
        assertEquals("通过手机定位", text(a.findViewById(R.id.lay_one), R.id.view_show));
        assertEquals("车载设备定位", text(a.findViewById(R.id.lay_two), R.id.view_show));
        for (int id : new int[] {R.id.lay_three, R.id.lay_four, R.id.lay_five, R.id.lay_six}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        titled(a, "当前位于：浙江省嘉兴市嘉善县");
        // The current-location title wraps the address with a newline, so the prefix has to
        // include it.
        Marker current = titled(a, "当前位于：浙江省嘉兴市桐乡市城市大道与庆丰南\n路交叉口");
        // (?s) lets .* match across lines. The snippet has four lines: departure time, expected
        // arrival, the distance and time driven, and the distance and time remaining, with
        // distances to one decimal place.
        assertTrue(current.getSnippet(), current.getSnippet().matches(
                "(?s)发车时间：2024-05-01 08:00:00\n预计到达：.*\n已行驶\\d+\\.\\d公里，用时\\d+小时\\d+分钟\n离终点\\d+\\.\\d公里，还需\\d+小时\\d+分钟"));
        assertTrue(text(a.getWindow().getDecorView(), R.id.tv_trace_info).startsWith("当前位于：浙江省嘉兴市桐乡市"));
        assertEquals("预计到达：", titled(a, "终点").getSnippet().substring(0, 5));
    }

    @Test
    public void withoutPointsOnlyStartAndEnd() throws Exception {
        TraceDetailActivity a = open("D-TRACK-2");
        await(() -> markers(a).size() == 2);
        titled(a, "起点");
        titled(a, "终点");
        assertEquals("暂无当前位置", text(a.getWindow().getDecorView(), R.id.tv_trace_info));
        // an empty track list or no content at all shows the same
        TraceMapFragment f = (TraceMapFragment) a.getFragmentManager().findFragmentById(R.id.vPager);
        // An empty track array and a JSON null content should both give the no-position text.
        for (String content : new String[] {"{\"arrLocationInfo\":[]}", "null"}) {
            ((TextView) a.findViewById(R.id.tv_trace_info)).setText("");
            // Each content is wrapped in a reply whose body code is 0.
            f.setResultJsonData(JsonParser.parseString("{\"body\":{\"code\":0,\"content\":" + content + "}}").getAsJsonObject());
            assertEquals("暂无当前位置", text(a.getWindow().getDecorView(), R.id.tv_trace_info));
        }
    }

    @Test
    public void arrivedShowsActualTimeAndNoCurrentMarker() throws Exception {
        TraceDetailActivity a = open("D-TRACK-3");
        await(() -> markers(a).size() == 2);
        // For a finished dispatch, the end marker shows the actual duration instead of an
        // estimate, and the info text stays empty.
        assertEquals("已完成。实际用时：3小时30分钟", titled(a, "终点").getSnippet());
        assertEquals("", text(a.getWindow().getDecorView(), R.id.tv_trace_info));
    }

    @Test
    public void refusedOrMissingReplyShowsNothing() throws Exception {
        TraceDetailActivity a = open("D-TRACK-X");
        TraceMapFragment f = (TraceMapFragment) a.getFragmentManager().findFragmentById(R.id.vPager);
        // Service 902 is asked directly for an unknown dispatch, and the server answers with a
        // negative code.
        JsonObject reply = server.answer(JsonParser.parseString(
                "{\"service\":902,\"data\":{\"dispatchID\":\"D-TRACK-X\"}}").getAsJsonObject());
        assertTrue(reply.getAsJsonObject("body").get("code").getAsInt() < 0);
        // Neither a refused reply nor a null one shows the tab group or draws any marker.
        f.setResultJsonData(reply);
        f.setResultJsonData(null);
        assertEquals(View.GONE, a.findViewById(R.id.rg_tab_group).getVisibility());
        assertEquals(0, markers(a).size());
    }

    @Test
    public void remainingTimeRules() throws Exception {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        // 2 h 30 s ago, 120 km driven: 60 km more take an hour at that speed
        TrajectoryInfo ti = BizUtils.calculateRemainingTime(
                fmt.format(System.currentTimeMillis() - 7230000), 120000f, 60000f);
        assertEquals("120.0", ti.getD2cDistance());
        assertEquals("60.0", ti.getC2dDistance());
        assertEquals(Arrays.asList(2L, 0L), Arrays.asList(ti.getTimeConsuming().get("HOUR"), ti.getTimeConsuming().get("MINUTE")));
        assertEquals(Arrays.asList(1L, 0L), Arrays.asList(ti.getTimeNeed().get("HOUR"), ti.getTimeNeed().get("MINUTE")));
        // no delivery date: nothing used, 90 km at 60 km/h
        ti = BizUtils.calculateRemainingTime("", 0f, 90000f);
        assertEquals(Arrays.asList(0L, 0L), Arrays.asList(ti.getTimeConsuming().get("HOUR"), ti.getTimeConsuming().get("MINUTE")));
        assertEquals(Arrays.asList(1L, 30L), Arrays.asList(ti.getTimeNeed().get("HOUR"), ti.getTimeNeed().get("MINUTE")));
        // From 08:00 one day to 10:05 the next is 26 h 5 min; a null end time gives "".
        assertEquals("26小时5分钟", BizUtils.calculateTimeDesc("2024-05-01 08:00:00", "2024-05-02 10:05:00"));
        assertEquals("", BizUtils.calculateTimeDesc("2024-05-01 08:00:00", null));
    }

    @Test
    public void driveRouteDrawnThroughOverlay() throws Exception {
        TraceDetailActivity a = open("D-TRACK-2");
        await(() -> markers(a).size() == 2);
        TraceMapFragment f = (TraceMapFragment) a.getFragmentManager().findFragmentById(R.id.vPager);
        DriveStep step = new DriveStep();
        step.setPolyline(Arrays.asList(new LatLonPoint(31.0, 121.0), new LatLonPoint(30.5, 120.5)));
        DrivePath path = new DrivePath();
        path.setSteps(Collections.singletonList(step));
        DriveRouteResult result = new DriveRouteResult();
        result.setStartPos(new LatLonPoint(31.2304, 121.4737));
        result.setTargetPos(new LatLonPoint(30.2741, 120.1551));
        result.setPaths(new ArrayList<>());
        // A code of 0 with no paths adds nothing, and the non-zero code 1802 draws nothing even
        // with a path. Only a code of 0 with a path adds the route's start and target markers,
        // taking the count from 2 to 4.
        f.onDriveRouteSearched(result, 0);
        result.setPaths(Collections.singletonList(path));
        f.onDriveRouteSearched(result, 1802);
        assertEquals(2, markers(a).size());
        f.onDriveRouteSearched(result, 0);
        assertEquals(4, markers(a).size());
    }
}
