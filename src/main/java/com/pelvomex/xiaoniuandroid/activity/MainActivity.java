/*
 * Sets the main layout and places a DiscoveryFragment in its vPager container.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.os.Bundle;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.fragment.DiscoveryFragment;

/** The app's start: the discovery tab in the vPager container. */
public class MainActivity extends NiuBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation: after a recreation the fragment manager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.vPager, new DiscoveryFragment()).commit();
        }
    }
}
