/*
 * Reads the dispatch id and its summary from the intent and hosts a TraceMapFragment in the vPager
 * container. Others read the dispatch through the two getters and write the status line
 * tv_trace_info through setCurrentPointIsNull or setTraceInfo.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.TraceMapFragment;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;

/** A dispatch's track (extras "dispatchID" and "dispatchInfo"): the map, and where it stands. */
public class TraceDetailActivity extends NiuBaseActivity {
    private String dispatchID;
    private DispatchAbstractInfo2 dispatchInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dispatchID = getIntent().getStringExtra("dispatchID");
        // Null when the extra is absent; any other Serializable type fails with
        // ClassCastException.
        dispatchInfo = (DispatchAbstractInfo2) getIntent().getSerializableExtra("dispatchInfo");
        setContentView(R.layout.activity_trace_detail);
        // Added only on first creation; after a recreation the fragment manager restores the
        // existing fragment.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.vPager, new TraceMapFragment()).commit();
        }
    }

    public String getDispatchID() {
        return dispatchID;
    }

    public DispatchAbstractInfo2 getDispatchInfo() {
        return dispatchInfo;
    }

    /**
     * Shown when the track has no current position.
     */
    public void setCurrentPointIsNull() {
        ((TextView) findViewById(R.id.tv_trace_info)).setText(R.string.desc_no_current_point);
    }

    /**
     * The template desc_trace_info is filled, in order, with the current address, the delivery
     * time and the destination time.
     */
    public void setTraceInfo(TrajectoryInfo ti) {
        ((TextView) findViewById(R.id.tv_trace_info)).setText(getString(R.string.desc_trace_info,
                ti.getCurrentAddress(), ti.getDeliveryTime(), ti.getDestinationTime()));
    }
}
