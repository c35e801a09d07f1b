/*
 * Shows a rating form (star bar plus comment) and submits it through EvaluatePresenter. The
 * hosting UserActionSelectorActivity supplies any existing rating and receives the server reply.
 * newInstance packs company, record, type and rating identifiers into arguments; setFragmentView
 * unpacks them, prefills the form when the activity holds a rating of type 1, and wires the submit
 * button. getData, the view callback, forwards the JSON result to the activity. The host must be
 * UserActionSelectorActivity, since both methods cast getActivity() to it.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.UserActionSelectorActivity;
import com.pelvomex.xiaoniuandroid.interfaces.EvaluateViewInterface;
import com.pelvomex.xiaoniuandroid.model.RatingInfo;
import com.pelvomex.xiaoniuandroid.presenter.EvaluatePresenter;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;

public class EvaluateFragment extends
		MVPBaseNiuFragment<EvaluateViewInterface, EvaluatePresenter> implements
		EvaluateViewInterface {

	private String _companyID;
	private int type;
	private int ratingType;
	private String _recordID;
	private RatingBar ratingBar;
	private RatingInfo ratingInfo;
	private EditText comment;
	private String ratingID;

	public static EvaluateFragment newInstance(String _companyID, int type,
			String _recordID, int ratingType) {
		EvaluateFragment fragment = new EvaluateFragment();
		Bundle args = new Bundle();
		args.putString("_companyID", _companyID);
		args.putInt("type", type);
		args.putInt("ratingType", ratingType);
		args.putString("_recordID", _recordID);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same as the overload above plus ratingID; a non-empty ratingID makes the submit button call
	 * the presenter overload that takes it.
	 */
	public static EvaluateFragment newInstance(String _companyID, int type,
			String _recordID, int ratingType, String ratingID) {
		EvaluateFragment fragment = new EvaluateFragment();
		Bundle args = new Bundle();
		args.putString("_companyID", _companyID);
		args.putInt("type", type);
		args.putInt("ratingType", ratingType);
		args.putString("_recordID", _recordID);
		args.putString("ratingID", ratingID);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected View setFragmentView(LayoutInflater inflater) {
		// With the first newInstance, "ratingID" is absent, so ratingID becomes null and the
		// submit click takes the branch without it.
		if (getArguments() != null) {
			_companyID = getArguments().getString("_companyID");
			type = getArguments().getInt("type");
			ratingType = getArguments().getInt("ratingType");
			_recordID = getArguments().getString("_recordID");
			ratingID = getArguments().getString("ratingID");
		}
		View view = inflater.inflate(R.layout.fragment_evaluate, null);
		comment = (EditText) view.findViewById(R.id.context);
		comment.requestFocus();
		ratingInfo = ((UserActionSelectorActivity) getActivity()).getRatingInfo();
		// A rating of type 1 from the activity is shown as existing: its comment is prefilled, and
		// below the bar becomes a non-draggable indicator, with ViewUtils.displayStar turning the
		// score into an int star count.
		if (ratingInfo != null && ratingInfo.getRatingType() == 1) {
			comment.setText(ratingInfo != null ? ratingInfo.getComment()
                    : null);
		}
		ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_default);
		if (ratingInfo != null && ratingInfo.getRatingType() == 1) {
			ratingBar.setIsIndicator(true);
			int starNum = ViewUtils.displayStar(ratingInfo.getScore());
			ratingBar.setRating(starNum);
		}
		view.findViewById(R.id.btnQuotation).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(ratingID)){
							// getRating returns a float that is cast to int, so a 3.5-star bar is
							// sent as 3; the comment is trimmed before sending.
							mPresenter.sendNetData((int)ratingBar.getRating(), comment.getText().toString().trim(), ratingType, _companyID, type, _recordID);
						}
						else{
							mPresenter.sendNetData((int)ratingBar.getRating(), comment.getText().toString().trim(), ratingType, _companyID, type, _recordID,ratingID);
						}
					}
				});
		return view;
	}

	@Override
	protected EvaluatePresenter createPresenter() {
		// mPresenter is assigned here as well as returned, so the submit listener can call it.
		mPresenter = new EvaluatePresenter(this);
		return mPresenter;
	}

	/**
	 * Nothing is fetched; the form is filled only from the arguments and the activity's rating
	 * info.
	 */
	@Override
	protected void getNetData() {

	}

	/**
	 * Hands the presenter's JSON result to the hosting activity through setResultJsonData.
	 */
	@Override
	public void getData(JsonObject result) {
		((UserActionSelectorActivity) getActivity()).setResultJsonData(result);
	}

}
