/*
 * Builds a discovery screen whose view is inflated once in onCreate and kept in mMainView, so
 * onCreateView and onStart both work on that same cached view. Tapping one of five entry buttons
 * opens either the QR capture screen or a URL-showing screen. Each launch passes an integer "type"
 * extra, plus a "Url" extra for the four map searches, and is started through the hosting activity
 * with slide animations. Each onStart also sets the title and wires a call button that opens the
 * phone dialer. onCreate must run before onCreateView and onStart, since both dereference
 * mMainView.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.CaptureActivity;
import com.pelvomex.xiaoniuandroid.activity.ShowUrlActivity;

public class DiscoveryFragment extends NiuBaseFragment implements View.OnClickListener {
	private View mMainView;
	/**
	 * Used as the request code in onClick; because the launch goes through the activity, the
	 * result reaches the hosting activity's onActivityResult rather than this fragment's.
	 */
	public static final int ACTIVITY_RESULT_CODE = 1;

	public DiscoveryFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vPager is passed only so the layout root gets matching layout params; attachToRoot false
		// keeps the view unattached so onCreateView can hand it out later.
		mMainView = this
				.getActivity()
				.getLayoutInflater()
				.inflate(R.layout.fragment_discovery,
						(ViewGroup) getActivity().findViewById(R.id.vPager),
						false);
		mMainView.findViewById(R.id.btn_activity_qr_code)
				.setOnClickListener(this);

		// The add button in the shared layout is hidden, and only the five buttons below get this
		// fragment as their click listener.
		mMainView.findViewById(R.id.btn_add_activity).setVisibility(View.GONE);
		mMainView.findViewById(R.id.btn_activity_logistics_park)
				.setOnClickListener(this);
		mMainView.findViewById(R.id.btn_activity_parking_lot)
				.setOnClickListener(this);
		mMainView.findViewById(R.id.btn_activity_gas_station)
				.setOnClickListener(this);
		mMainView.findViewById(R.id.btn_activity_auto_parts)
				.setOnClickListener(this);
	}

	/**
	 * Nothing is handled here, since onClick starts screens through the activity and this fragment
	 * does not receive their results.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// detach the cached view from its previous parent before reusing it
		ViewGroup p = (ViewGroup) mMainView.getParent();
		if (p != null) {
			// removeAllViewsInLayout clears every child of the old parent without a layout pass;
			// returning a view that still has a parent would throw IllegalStateException when it
			// is added again.
			p.removeAllViewsInLayout();
		}
		return mMainView;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_activity_qr_code:
			intent = new Intent(getActivity(), CaptureActivity.class);
			// The "type" extra tells the opened screen which entry was tapped: BACK_DISCOVER, or 4 to 7 here.
			intent.putExtra("type", CaptureActivity.BACK_DISCOVER);
			break;
		case R.id.btn_activity_logistics_park:
			intent = new Intent(getActivity(), ShowUrlActivity.class);
			intent.putExtra("type", 4);
			// The four map entries send the same Url, so only the type value, 4 to 7, tells the
			// opened screen which one was chosen.
			intent.putExtra(
					"Url",
					"http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView="
							+ "&searchRadius=5000&key=YOUR_AMAP_KEY");
			break;
		case R.id.btn_activity_parking_lot:
			intent = new Intent(getActivity(), ShowUrlActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra(
					"Url",
					"http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView="
							+ "&searchRadius=5000&key=YOUR_AMAP_KEY");
			break;
		case R.id.btn_activity_gas_station:
			intent = new Intent(getActivity(), ShowUrlActivity.class);
			intent.putExtra("type", 6);
			intent.putExtra(
					"Url",
					"http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView="
							+ "&searchRadius=5000&key=YOUR_AMAP_KEY");
			break;
		case R.id.btn_activity_auto_parts:
			intent = new Intent(getActivity(), ShowUrlActivity.class);
			intent.putExtra("type", 7);
			intent.putExtra(
					"Url",
					"http://m.amap.com/around/?locations=p1&keywords=p2&defaultIndex=1&defaultView="
							+ "&searchRadius=5000&key=YOUR_AMAP_KEY");
			break;
		}
		// overridePendingTransition has to follow the start call immediately to apply to this
		// transition.
		getActivity().startActivityForResult(intent, ACTIVITY_RESULT_CODE);
		getActivity().overridePendingTransition(R.anim.slide_right_in,
				R.anim.slide_left_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		((TextView) mMainView.findViewById(R.id.activity_title)).setText("发现");
		// This runs on every start, so the title is reset and the listener is replaced each time
		// rather than once in onCreate.
		ImageButton ib = (ImageButton)mMainView.findViewById(R.id.ib_call);
		ib.setVisibility(View.VISIBLE);
		ib.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 联系我们
				Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+ "000-00000000"));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
