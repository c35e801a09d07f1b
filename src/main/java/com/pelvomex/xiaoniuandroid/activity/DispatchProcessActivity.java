/*
 * Drives the departure (service 607) and sign-off (service 609) screens for one dispatch, going by
 * the inline comments on those cases. It takes the dispatch from the intent or, when opened from a
 * scan, from a 613 request, and builds one goods row per cargo for amounts, time, photos and, on
 * sign-off, result check boxes. Pressing OK runs commit, which goes either through showGpsDialog
 * and the 3020 status request or through the amount checks in showOverweight; both paths end in
 * doService, which writes the entered amounts into the cargo objects and sends the request. For
 * the bound chief driver, doService first steps the shipment through MDPLocationCollectionManager
 * calls, each started from the previous call's success callback. Every result reaches
 * setResultJsonData by service number, and the steps share state through fields: _dispatchInfo,
 * amountView rows indexed like the cargo list, photo paths and lists, isJump and the two success
 * flags.
 */
package com.pelvomex.xiaoniuandroid.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alct.mdp.MDPLocationCollectionManager;
import com.alct.mdp.callback.OnDownloadResultListener;
import com.alct.mdp.callback.OnResultListener;
import com.alct.mdp.model.Goods;
import com.alct.mdp.model.Image;
import com.alct.mdp.model.Location;
import com.alct.mdp.model.ShipmentStatusEnum;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.application.NiuApplication;
import com.pelvomex.xiaoniuandroid.bitmap.BitmapUtils;
import com.pelvomex.xiaoniuandroid.databridge.ListViewPhotoEditAdapter;
import com.pelvomex.xiaoniuandroid.databridge.NiuDataParser;
import com.pelvomex.xiaoniuandroid.model.CargoInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchExecInfo;
import com.pelvomex.xiaoniuandroid.model.DispatchInfo2;
import com.pelvomex.xiaoniuandroid.model.NiuFileInfo;
import com.pelvomex.xiaoniuandroid.model.TraceWeightOut;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.DisplayUtils;
import com.pelvomex.xiaoniuandroid.utils.NiuImager;
import com.pelvomex.xiaoniuandroid.utils.SelectDateTimePopWin;
import com.pelvomex.xiaoniuandroid.utils.StringUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;
import com.pelvomex.xiaoniuandroid.utils.ViewUtils;
import com.pelvomex.xiaoniuandroid.view.MiniListView;
import com.pelvomex.xiaoniuandroid.view.NiuDialog;
import com.pelvomex.xiaoniuandroid.view.NiuImageItem;
import com.pelvomex.xiaoniuandroid.view.NiuItem;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Handles every button and item click on the form, plus the long click on the signed-document
 * photo, which opens the picked image full size.
 */
public class DispatchProcessActivity extends NiuBaseActivity implements View.OnClickListener,View.OnLongClickListener{
	
	/**
	 * Request codes handed to the NiuImager instances; onActivityResult switches on them to decide
	 * which path field and which Image payload receive the returned IMAGE_PATH.
	 */
	private final int REQUEST_CODE_IMAGER_PHOTO_ONE = 100;
	private final int REQUEST_CODE_IMAGER_PHOTO_TWO = 200;
	private final int REQUEST_CODE_IMAGER_PHOTO_XH = 400;
	/**
	 * Public because it is the only code here whose result is written into a list row (at
	 * clickItemPosition) rather than into a fixed photo field.
	 */
	public final int REQUEST_CODE_IMAGER_PHOTOS = 300;
	
	/**
	 * Looked up in pullDataToView; the rest of the class toggles the progress bar by its id
	 * directly.
	 */
	private View _progressBar = null;
	private TextView progress_tv =null;
	
	/**
	 * The dispatch being handled. It is set from the intent, or from the 613 result when fromScan,
	 * and nearly every method dereferences it, so it must be set before pullDataToView, commit or
	 * doService run.
	 */
	private DispatchInfo2 _dispatchInfo = null;
	/**
	 * The SERVICE extra. It picks title, layout, validation and request number; -1 when the extra
	 * is absent, which matches none of the switch cases.
	 */
	private int _nService = -1;
	/**
	 * When true, doService takes the MDPLocationCollectionManager path for the bound chief driver.
	 * The 3020 dialogs clear it before calling doService so that one send skips those steps, and
	 * the non-MDP branch of doService sets it back to true.
	 */
	private boolean isJump = true;

	/**
	 * From the intent. When true the dispatch is fetched by dispatchID, the amount fields become
	 * read-only, ViewUtils.doVerify is skipped on OK, and doService reads amounts from each row's
	 * ext text instead of its edit field.
	 */
	private boolean fromScan = false;
	private NiuImager _niuImagerOne = null;
	private NiuImager _niuImagerTwo = null;
	/**
	 * Created only for service 609; PhotoXh clicks use it only in that case.
	 */
	private NiuImager _niuImagerXh  = null;
	/**
	 * Local paths returned by the pickers. The PhotoOne path is sent as recordPhotoFileID on 609
	 * or sidePhotoFileID on 607; the unload path must be set whenever PhotoXh is visible on 609.
	 */
	private String _strImagePathOne = null;
	private String _strImagePathXh = null;
	private String _strImagePathTwo = null;
	private NiuDataParser _niuDataParser = null;
	/**
	 * Result codes sent on sign-off; rebuilt from the four check boxes on each 609 send.
	 */
	private ArrayList<String> arrExecResult = new ArrayList<String>();
	/**
	 * Built fresh on each 607 send; holds a single entry for this dispatch.
	 */
	private ArrayList<DispatchExecInfo> arrDispatchExecInfo = null;
	
	/**
	 * True when the current user ID equals the consignor or consignee user ID, ignoring case; an
	 * empty ID leaves the flag false. They decide whether the photo section is hidden, whether
	 * success opens QrCodeActivity, and the handoverMode value.
	 */
	private boolean isConsignor = false;
	private boolean isConsignee = false;
	/**
	 * From the intent. A forced sign-off keeps a consignee on the photo path: photo section shown,
	 * signed-document photo checked, dialog instead of QrCodeActivity, and handoverMode "0" unless
	 * fromScan.
	 */
	private boolean isForceSign = false;
	
	/**
	 * Payloads for the MDP uploads: imageHd for the POD photo, imageXh for the unload photo.
	 * onCreate sets their name and location, onActivityResult adds extension, base64 data and
	 * times.
	 */
	private Image imageXh = new Image();
	private Image imageHd = new Image();
	private EditText vDesc = null;
	private NiuItem deliverTimeItem = null; // 操作时间
	/**
	 * Looked up only in the 609 branch of pullDataToView, so they stay null on departure; code
	 * reached on 607 checks cb_rejection for null first.
	 */
	private CheckBox cb_breakage;
	private CheckBox cb_deficiency;
	private CheckBox cb_rejection;
	private CheckBox cb_delay;
	/**
	 * Two adapter/list pairs: normal extra photos and rejection photos. The rejection box decides
	 * which list niAddPhotos appends to, which one a picker result updates, and which one is
	 * attached on sign-off.
	 */
	private ListViewPhotoEditAdapter _editPhotoAdapter;
	private ListViewPhotoEditAdapter _editRefusePhotoAdapter;
	private MiniListView mlvPhotoEdit;
	private MiniListView mlvRefusePhotoEdit;
	/**
	 * Each row maps image_path and image_name; a new row starts with an empty path until the
	 * picker returns.
	 */
	private ArrayList<HashMap<String, String>>_toPhotoEditList = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>>_toRefusePhotoEditList = new ArrayList<HashMap<String, String>>();
	/**
	 * Row index in the active extra-photo list that the next REQUEST_CODE_IMAGER_PHOTOS result is
	 * written into.
	 */
	private int clickItemPosition =0;
	/**
	 * Set just before QrCodeActivity is opened after a successful 607 or 609 send; either one
	 * makes back and the back button report RESULT_OK.
	 */
	private boolean dispatchDepartureSuccess = false;
	private boolean dispatchSignSuccess =false;
	
	/**
	 * Starts as the creation time in yyyy-MM-dd HH:mm:ss; the picker replaces it with yyyy-MM-dd
	 * HH:mm text. Sent as deliveryDate on 607 or signedTime on 609 when non-empty.
	 */
	String deliveryTime;
	LocationManager locationManager;  //检查GPS是否开启
	android.location.Location locations;
	/**
	 * Rebuilt on each 609 send from the cargo amount entries and handed to the MDP sign call.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	/**
	 * The last dialog shown from setResultJsonData, kept so its own click handlers can dismiss it.
	 */
	private NiuDialog niuDialog = null;

	/**
	 * "longitude,latitude" text, set in onCreate only when a current device location is found;
	 * doService splits it on the comma, e.g. "116.4,39.9" gives longitude "116.4" and latitude
	 * "39.9". While null no coordinates are sent.
	 */
	String localInfo; //经纬度
	/**
	 * Gross weight minus vehicle tare, computed in setCargoDesc and compared with the entered
	 * weight in commit.
	 */
	private double vehicleNetWeigh;
	LinearLayout amountView = null;
	LinearLayout amountLLView = null;
	/**
	 * Piece-count text from DisplayUtils.getAmountDesc; parsed with Integer.parseInt as the upper
	 * bound for broken and missing counts on sign-off.
	 */
	String jsCount;
	/**
	 * Whether the signed-document photo is demanded on sign-off; set in the 609 branch of
	 * pullDataToView.
	 */
	private boolean isNeedPod; 
	/**
	 * Location passed to MDP pickup, unload, sign and pod and copied into both Image payloads;
	 * filled only on the non-scan path of onCreate.
	 */
	private Location locationAnLian;
	String signTime;
	/**
	 * Name given to each new extra-photo row; switches between the departure, sign-off and
	 * rejection texts.
	 */
	private String photo_desc;
	/**
	 * 安联是否以显示司机卡里
	 */
	private boolean isShowSJKLine()
	{
		// Returns false, so doServiceWeightQry is never called from onCreate or the 613 case,
		// setCargoDesc never adds the tare line, and commit always takes its else branch.
		return false;
	}
	/**
	 * Reads the intent, creates the image pickers, and either requests the dispatch by ID (scan
	 * path) or takes it from the intent, resolves the user's role and location, and builds the
	 * form at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispatch_process);
		findViewById(R.id.btn_back_activity).setOnClickListener(this);
		vDesc = (EditText) findViewById(R.id.Desc);
		deliverTimeItem = (NiuItem) findViewById(R.id.operationTime);
		// Tapping the time row opens the date-time picker handled in onClick.
		deliverTimeItem.setOnClickListener(this);
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Default operation time is the moment the screen opens.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		deliveryTime = df.format(new Date());
		// Both later switches rely on this value; no other code changes it.
		_nService = getIntent().getIntExtra("SERVICE", -1);
		fromScan = getIntent().getBooleanExtra("fromScan", false);
		isForceSign = getIntent().getBooleanExtra("isForceSign", false);
		// For sign-off the first two pickers get a flag that is the negation of Utils.isAuth for
		// the given code, and an unload-photo picker is added; departure uses the three-argument
		// constructor.
		if (_nService == 609) {
			_niuImagerOne = new NiuImager(this,
					REQUEST_CODE_IMAGER_PHOTO_ONE, true, !Utils.isAuth("Q040130"));
			_niuImagerTwo = new NiuImager(this,
					REQUEST_CODE_IMAGER_PHOTO_TWO, true,!Utils.isAuth("Q040130"));
			_niuImagerXh = new NiuImager(this,
					REQUEST_CODE_IMAGER_PHOTO_XH, true,false);
			_niuImagerXh.setCropType(10);
		}else
		{
			_niuImagerOne = new NiuImager(this,
					REQUEST_CODE_IMAGER_PHOTO_ONE, true);
			_niuImagerTwo = new NiuImager(this,
					REQUEST_CODE_IMAGER_PHOTO_TWO, true);
		}

		// Crop type 10 is applied to every picker created above.
		_niuImagerOne.setCropType(10);
		_niuImagerTwo.setCropType(10);
		// On the scan path the form is built later, in the 613 case of setResultJsonData, because
		// no dispatch data exists yet.
		if (fromScan) {
			NiuDataParser _niuDataParser = new NiuDataParser(613);
			_niuDataParser.setData("dispatchID", getIntent().getStringExtra("dispatchID")); //如果从二维扫码进入传的DispatchID
			NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(613, this);
			niuAsyncHttp.doCommunicate(_niuDataParser.getData());
		} else
		{
			// The extra must be a DispatchInfo2 with consignor and consignee info, which are
			// dereferenced immediately.
			_dispatchInfo = (DispatchInfo2)getIntent().getSerializableExtra("dispatchInfo");
			String consignorUserID = _dispatchInfo.getConsignorInfo().getUserID();
			String consigneeUserID = _dispatchInfo.getConsigneeInfo().getUserID();
			// An empty user ID leaves the role flag at false instead of comparing against it.
			if (!TextUtils.isEmpty(consignorUserID)) {
				isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consignorUserID);
			}
			if (!TextUtils.isEmpty(consigneeUserID)) {
				isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consigneeUserID);
			}
			if (isShowSJKLine()) {
				doServiceWeightQry();
			}
			// With a device fix, localInfo and both Image payloads get the device coordinates and
			// the geocoded address.
			locations = Utils.getCurrentLocation(this);
			locationAnLian = new Location();
			if(locations != null){
				localInfo = locations.getLongitude()+","+locations.getLatitude();
				locationAnLian.setBaiduLatitude(locations.getLatitude());
				locationAnLian.setBaiduLongitude(locations.getLongitude());
				locationAnLian.setLocation(getAddress(locations));
	            locationAnLian.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
	            setImageInfo(imageHd,locationAnLian,"uploadHd");
	            setImageInfo(imageXh,locationAnLian,"uploadXh");
			}else
			{
				// Without a fix the application's stored coordinates are used; a stored longitude
				// of exactly 0.0 gives an empty address text, and localInfo stays null so
				// doService sends no coordinates.
				locationAnLian.setBaiduLatitude(NiuApplication.getInstance().getLatitude());
				locationAnLian.setBaiduLongitude(NiuApplication.getInstance().getLongitude());
				locationAnLian.setLocation(NiuApplication.getInstance().getLongitude() == 0.0 ? "" : getAddress(NiuApplication.getInstance().getLatitude(),NiuApplication.getInstance().getLongitude()));
	            locationAnLian.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
	            setImageInfo(imageHd,locationAnLian,"uploadHd");
	            setImageInfo(imageXh,locationAnLian,"uploadXh");
			}
			// Must come after _dispatchInfo and the role flags are set, since the photo section
			// and required fields depend on them.
			pullDataToView();
		}
	}
	
	/**
	 * Hides the form, shows progress and requests service 1227 with the vehicle code; the 1227
	 * case of setResultJsonData passes the returned gross weight to setCargoDesc, and the form is
	 * shown again at the end of that method.
	 */
	public void doServiceWeightQry() 
	{
		// 设置界面显示方式
		findViewById(R.id.container).setVisibility(View.GONE);
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);

		NiuDataParser _niuDataParser = new NiuDataParser(1227);
		_niuDataParser.setData("vehicleCode", _dispatchInfo
				.getVehicleAbstractInfo().getVehicleCode());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(1227, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());
	}

	/**
	 * After a handover that opened QrCodeActivity, back returns RESULT_OK with the slide-out
	 * animation; otherwise the default back behaviour runs, which reports RESULT_CANCELED unless a
	 * result was set.
	 */
	@Override
	public void onBackPressed() {
		if (dispatchSignSuccess || dispatchDepartureSuccess) 
 		{
 		    setResult(RESULT_OK);
 			finish();
 			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
 		}else
 		{
 			super.onBackPressed();
 		}
	}
	
	/**
	 * Handles a result for one service number; the cases match the numbers this activity passes to
	 * NiuAsyncHttp (607, 609, 613, 1227, 3020). A body whose code is zero or more counts as
	 * success, and a JsonNull content becomes null. Failures make OK clickable again; in both
	 * cases the form is shown and OK enabled at the end.
	 */
	public void setResultJsonData(JsonObject resultData, int nService)
	{
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
		JsonObject jsonBody = null;
		// A null result leaves jsonBody null, which sends control to the failure branch.
		if (resultData != null) {
			jsonBody = (JsonObject) resultData.get("body");
		}
		
		if ((jsonBody != null) && (jsonBody.get("code").getAsInt() >= 0))
		{
			JsonObject jsonContent = null;
			if (jsonBody.get("content") instanceof JsonNull) {
				jsonContent = null;
			} else {
				jsonContent = (JsonObject) jsonBody.get("content");
			}
			switch (nService) {
			// A consignor's departure sets dispatchDepartureSuccess and opens QrCodeActivity with
			// optType 1 under request code 12; anyone else gets a one-button dialog that closes
			// the screen with RESULT_OK.
			case 607: // 发货
				if (isConsignor) {
					dispatchDepartureSuccess = true;
					Intent intent = new Intent(DispatchProcessActivity.this, QrCodeActivity.class);
					intent.putExtra("optType", "1");
					intent.putExtra("title", "提货");
					intent.putExtra("dispatchID", _dispatchInfo.getDispatchID());
					startActivityForResult(intent, 12);
				}else
				{
					niuDialog = ViewUtils.showNiuDialog(DispatchProcessActivity.this, getResources().getString(R.string.title_dialog),
							getResources().getString(R.string.msg_dispatch_process_1), new View.OnClickListener() {
								@Override
								public void onClick(View v) {                        
									setResult(RESULT_OK, getIntent());
									finish();							
									overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
									niuDialog.dismiss();
								}}, getResources().getString(R.string.msg_btn_ok),
						null, null, false);
				}		
				break;
			// Scan path: loads the dispatch, repeats the role checks from onCreate and builds the
			// form. Location fields are not filled here, so localInfo stays null.
			case 613:
				_dispatchInfo = Utils.getObjectFromJson(jsonContent, DispatchInfo2.class);
				String consignorUserID = _dispatchInfo.getConsignorInfo().getUserID();
				String consigneeUserID = _dispatchInfo.getConsigneeInfo().getUserID();
			
				if (!TextUtils.isEmpty(consignorUserID)) {
					isConsignor = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consignorUserID);
				}
				if (!TextUtils.isEmpty(consigneeUserID)) {
					isConsignee = NiuApplication.getInstance().getCurrentUserID().equalsIgnoreCase(consigneeUserID);
				}
				if (isShowSJKLine()) {
					doServiceWeightQry();
				}
				pullDataToView();
				break;
			// Same split as 607: a consignee who is not forced opens QrCodeActivity with optType
			// 2; otherwise a dialog closes with RESULT_OK, its text switched when the rejection
			// box is ticked.
			case 609: //签收
				if (isConsignee && !isForceSign) {
					dispatchSignSuccess = true;
					Intent intent = new Intent(DispatchProcessActivity.this, QrCodeActivity.class);
					intent.putExtra("optType", "2");
					intent.putExtra("title", "签收");
					intent.putExtra("dispatchID", _dispatchInfo.getDispatchID());
					startActivityForResult(intent, 12);
				}else
				{
					String desc = getResources().getString(R.string.msg_dispatch_process_2);
					if (cb_rejection.isChecked()) {
						desc = getResources().getString(R.string.msg_dispatch_process_3);
					}
					niuDialog = ViewUtils.showNiuDialog(DispatchProcessActivity.this, getResources().getString(R.string.title_dialog),
							desc, new View.OnClickListener() {
								@Override
								public void onClick(View v) {                        
									setResult(RESULT_OK, getIntent());
									finish();							
									overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
									niuDialog.dismiss();
								}}, getResources().getString(R.string.msg_btn_ok),
						null, null, false);
				}
				break;
			// Never reached while isShowSJKLine returns false, since only doServiceWeightQry sends
			// 1227.
			case 1227: // 车辆净重，皮重查询去回来
				// 填充车辆信息
				TraceWeightOut traceWeightOut = Utils.getObjectFromJson(jsonContent, TraceWeightOut.class);
				setCargoDesc(traceWeightOut.getWeightInfo().getGrossWeight());
				break;
			// Reached from showGpsDialog via anLianDispatchStatus. A JsonNull alctShipmentsInfo
			// shows uploadResult (or empty text) and asks whether to go on; confirming clears
			// isJump so doService skips the MDP steps. Any other value calls doService with isJump
			// unchanged.
			case 3020:
				if (jsonContent.get("alctShipmentsInfo") instanceof JsonNull) {
					niuDialog = ViewUtils.showNiuDialog(DispatchProcessActivity.this, getResources().getString(R.string.title_dialog),
							jsonContent.get("uploadResult") instanceof JsonNull ? "":jsonContent.get("uploadResult").getAsString(), new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									isJump = false;
									doService();
									niuDialog.dismiss();
								}}, getResources().getString(R.string.msg_btn_ok),
								new View.OnClickListener() {
									@Override
									public void onClick(View v) 
									{
										niuDialog.dismiss();
									}
								}, getResources().getString(R.string.msg_btn_no), false);
				}else
				{
					doService();
				}
				break;
			default:
				break;
			}
		} else {
			// Re-enabled because doService made OK unclickable before sending.
			findViewById(R.id.btnOK).setClickable(true);
			// A failed 3020 still lets the user continue with isJump cleared; the message is the
			// server desc, or the network error text when there was no body, followed by a fixed
			// question.
			if (nService == 3020) {
				niuDialog = ViewUtils.showNiuDialog(DispatchProcessActivity.this, getResources().getString(R.string.title_dialog),
						(jsonBody == null ? getString(R.string.desc_network_error) : jsonBody.get("desc").getAsString()) +"是否继续签收", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								isJump = false;
								doService();
								niuDialog.dismiss();
							}}, getResources().getString(R.string.msg_btn_ok),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) 
								{
									niuDialog.dismiss();
								}
							}, getResources().getString(R.string.msg_btn_no), false);
			}else
			{
				// Every other failed service only shows the server message.
				ViewUtils.alertMessage(this,jsonBody);
			}
		}
		findViewById(R.id.container).setVisibility(View.VISIBLE);
		findViewById(R.id.btnOK).setEnabled(true);
	}
	
	
	/**
	 * Builds the form from _dispatchInfo and does nothing while it is null. It inflates one goods
	 * row per cargo into amountView at that cargo's index, so row i always belongs to cargo i,
	 * which showOverweight and doService rely on. It then sets titles, required fields from the
	 * valuation mode, prefilled or read-only values, the sign-off boxes and photo rules, and
	 * finally the photo adapters and listeners.
	 */
	private void pullDataToView() 
	{
		if (_dispatchInfo != null) 
		{
			_progressBar = findViewById(R.id.progress_bar);
			progress_tv =(TextView)_progressBar.findViewById(R.id.progress_tv);
			mlvPhotoEdit = (MiniListView)findViewById(R.id.mlvPhoto);
			 mlvRefusePhotoEdit = (MiniListView)findViewById(R.id.mlvRefusePhoto);
			TextView vPhotoHelp = ((TextView) findViewById(R.id.PhotoHelp));
			 amountView = (LinearLayout) findViewById(R.id.dispatch_process_goods);
			for (int i =0; i< _dispatchInfo.getArrCargoInfo().size(); i++)
			{
				View view = LayoutInflater.from(this).inflate(R.layout.item_dispatchprocess_goodsinfos, null);
				((NiuItem) view.findViewById(R.id.goodsName)).setDesc(_dispatchInfo.getArrCargoInfo().get(i).getCargoName());
				
				((NiuItem) view.findViewById(R.id.WeightOrVolume)).setDesc(getResources().getString(R.string.desc_zhongliang));
				((NiuItem) view.findViewById(R.id.volume)).setDesc(getResources().getString(R.string.desc_tiji));
				((NiuItem) view.findViewById(R.id.Quantity)).setDesc(getResources().getString(R.string.desc_jianshu));
				// Adding at index i keeps row order identical to cargo order.
				amountView.addView(view, i);
			}
			
			// New lists are created before the adapters below are built, so the adapters, onClick
			// and onActivityResult all share these same instances.
			_toPhotoEditList.clear();
			_toPhotoEditList = new ArrayList<HashMap<String,String>>();
			_toRefusePhotoEditList.clear();
			_toRefusePhotoEditList = new ArrayList<HashMap<String,String>>();
			// The photo section is hidden for the party that confirms through QrCodeActivity: the
			// consignor on departure, the non-forced consignee on sign-off.
			if (_nService == 607) { //发货
				if (isConsignor) {
					findViewById(R.id.photo_layout).setVisibility(View.GONE);
				}else
				{
					findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
				}
			}else if (_nService == 609) { //签收
				if (isConsignee && !isForceSign) {
					findViewById(R.id.photo_layout).setVisibility(View.GONE);
				}else
				{
					findViewById(R.id.photo_layout).setVisibility(View.VISIBLE);
				}
			}
			String valuationMode;
			switch (_nService) 
			{
			case 607:
				((TextView) findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_dispatch_delivery));
				// Departure never shows the signed-document photo.
				findViewById(R.id.PhotoOne).setVisibility(View.GONE);
				for(int i=0; i < amountView.getChildCount(); i++) 
				{
					NiuItem vWeightOrVolume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
					NiuItem volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.volume);
					NiuItem vQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
					// On the scan path every amount field becomes read-only and not required
					// before the mode rules below run.
					if(fromScan){
						vQuantity.setMust(false);
						vQuantity.setEditEnabled(false);
						vWeightOrVolume.setEditEnabled(false);
						vWeightOrVolume.setMust(false);
						volume.setMust(false);
						volume.setEditEnabled(false);
					}
					// An empty dispatch-level valuation mode falls back to the first cargo's mode,
					// so every row uses the same mode.
					if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
						valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
					}else
					{
						valuationMode = _dispatchInfo.getValuationMode();
					}
					// HEAVY requires weight; DEADWEIGHT requires weight and quantity; LIGHT
					// requires volume and weight. Any other mode leaves the flags as they already
					// are.
					if (valuationMode.equals(CargoInfo.VALUATION_MODE_HEAVY)){
						volume.setMust(false);
						vWeightOrVolume.setMust(true);
						vQuantity.setMust(false);
					} else if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
						volume.setMust(false);
						vWeightOrVolume.setMust(true);
						vQuantity.setMust(true);
					} else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
						volume.setMust(true);
						vWeightOrVolume.setMust(true);
						vQuantity.setMust(false);
					} 
					if ("hcy".equals("jzytx")){
						if (fromScan) {
							volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, valuationMode) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayVolumeUnit(6));
							volume.setHintText(getResources().getString(R.string.desc_trans_volume));
						}else
						{
							volume.setHintText(_dispatchInfo.getArrCargoInfo().get(i).getDisplayDoubleVolume(6) + "");
							volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
						}
						
						if (fromScan) {
							vWeightOrVolume.setHintText(getResources().getString(R.string.desc_trans_weight));
							vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,valuationMode) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayWeightUnit(6));
						}else
						{
							vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
						}
						
						if (fromScan) {
							vWeightOrVolume.setEditContent("");
							vQuantity.setHintText(getResources().getString(R.string.desc_trans_quantity));
							vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
						}else
						{
							String wVStr = _dispatchInfo.getArrCargoInfo().get(i).getWorV(6,valuationMode);
							vWeightOrVolume.setHintText(wVStr);
							vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
							vQuantity.setHintText(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6));
						}
					} else
					{
						// Scan path: ext text holds the expected value followed by its unit and
						// the weight edit field is emptied; doService later cuts the unit off this
						// text to get the number. Otherwise the edit fields are prefilled with the
						// dispatch values and ext shows only the unit.
						volume.setHintText(getResources().getString(R.string.desc_trans_volume));
						if (fromScan) {
							volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6, CargoInfo.VALUATION_MODE_LIGHT) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayVolumeUnit(6));
						}else
						{
							volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
							volume.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayDoubleVolume(6) + "");
						}
						
						
						vWeightOrVolume.setHintText(getResources().getString(R.string.desc_trans_weight));
						if (fromScan) {
							vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_HEAVY) + _dispatchInfo.getArrCargoInfo().get(0).getDisplayWeightUnit(6));
						}else
						{
							vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
						}
						if (fromScan) {
							vWeightOrVolume.setEditContent("");
							vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
						}else
						{
							String wVStr = _dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_HEAVY);
							vWeightOrVolume.setEditContent(wVStr);
							vQuantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6));
							vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
						}
						vQuantity.setHintText(getResources().getString(R.string.desc_trans_quantity));
					}
				}
				// The same time row is relabelled per service; an empty deliveryTime shows as
				// empty text.
				deliverTimeItem.setDesc("提货时间");
				deliverTimeItem.setExtContent(TextUtils.isEmpty(deliveryTime) ? "":deliveryTime);
				vPhotoHelp.setText(getResources().getString(R.string.desc_depart_photo_help));
				photo_desc = getString(R.string.zc_photo_desc);
				break;
			// Same row setup as departure but with sign-off hints, visible broken and missing
			// quantity fields, and units taken from each row's own cargo.
			case 609: 
				((TextView) findViewById(R.id.activity_title)).setText(getResources().getString(R.string.title_dispatch_singe));
				((NiuItem)findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.hd_photo_desc));
				findViewById(R.id.PhotoOne).setVisibility(View.VISIBLE);
				for(int i=0; i < amountView.getChildCount(); i++) {	
					NiuItem vWeightOrVolume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
					NiuItem vQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
					NiuItem volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.volume);
					if(fromScan){
						vQuantity.setMust(false);
						vQuantity.setEditEnabled(false);
						vWeightOrVolume.setEditEnabled(false);
						vWeightOrVolume.setMust(false);
						volume.setMust(false);
						volume.setEditEnabled(false);
					}
					// Broken and missing quantity fields exist in every row but are shown only on
					// sign-off.
					LinearLayout layout = (LinearLayout) amountView.getChildAt(i).findViewById(R.id.quantity_layout);
					layout.setVisibility(View.VISIBLE);
					NiuItem vLackQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.LackQuantity);
					NiuItem vBrokenQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.BrokenQuantity);
					vBrokenQuantity.setDesc(getResources().getString(R.string.desc_breakage));
					vLackQuantity.setDesc(getResources().getString(R.string.desc_deficiency));
					
					vLackQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
					vBrokenQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
					
					if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
						valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
					}else
					{
						valuationMode = _dispatchInfo.getValuationMode();
					}
					if (valuationMode.equals(CargoInfo.VALUATION_MODE_HEAVY)){
						volume.setMust(false);
						vWeightOrVolume.setMust(true);
						vQuantity.setMust(false);
					} else if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) {
						volume.setMust(false);
						vWeightOrVolume.setMust(true);
						vQuantity.setMust(true);
					} else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
						volume.setMust(true);
						vWeightOrVolume.setMust(true);
						vQuantity.setMust(false);
					}
						// Same scan/non-scan split as departure: expected value plus unit in ext
						// text on the scan path, editable prefilled values otherwise.
						volume.setHintText(getResources().getString(R.string.desc_sign_volume));
						if (fromScan) {
							volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_LIGHT) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
						}else
						{
							volume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayVolumeUnit(6));
							volume.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayDoubleVolume(6) + "");
						}
						
						
						vWeightOrVolume.setHintText(getResources().getString(R.string.desc_sign_weight));
						if (fromScan) {
							vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_HEAVY) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
						}else
						{
							vWeightOrVolume.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayWeightUnit(6));
						}
						if (fromScan) {
							vWeightOrVolume.setEditContent("");
							vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6)+ _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
						} else
						{
							vWeightOrVolume.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_HEAVY));
							vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
							vQuantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6));
						}
						vQuantity.setHintText(getResources().getString(R.string.desc_sign_quantity));
						vBrokenQuantity.setHintText(getResources().getString(R.string.desc_sign_broken_quantity));
						vLackQuantity.setHintText(getResources().getString(R.string.desc_sign_lack_quantity));
				}
					// The result check boxes are looked up only here, so they exist only on
					// sign-off.
					deliverTimeItem.setDesc("签收时间");
					deliverTimeItem.setExtContent(TextUtils.isEmpty(deliveryTime) ? "":deliveryTime);
					findViewById(R.id.execResultLayout).setVisibility(View.VISIBLE);
					cb_breakage = (CheckBox) findViewById(R.id.cb_breakage);
					cb_deficiency = (CheckBox) findViewById(R.id.cb_deficiency);
					cb_rejection = (CheckBox) findViewById(R.id.cb_rejection);
					cb_delay = (CheckBox) findViewById(R.id.cb_delay);
					vPhotoHelp.setText(getResources().getString(R.string.desc_sign_photo_help));
					photo_desc = getString(R.string.sign_photo_desc);
					((NiuImageItem) findViewById(R.id.PhotoOne)).setDesc(getResources().getString(R.string.desc_sign_photo_one));
					// For the bound chief driver (Utils.isContain, Utils.bindLian and the user's
					// ID number equal to the chief driver's) the signed-document photo is required
					// and the unload photo is shown.
					if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber())) {
						isNeedPod = true;
						((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(true);
						findViewById(R.id.PhotoXh).setVisibility(View.VISIBLE);
					}else
					{
						// Otherwise the unload photo is hidden; the signed-document photo is
						// optional only when the first POD type key equals the literal below, and
						// required when that list is null, empty or starts with another key.
						findViewById(R.id.PhotoXh).setVisibility(View.GONE);
						if (_dispatchInfo.getArrPodType() != null &&  _dispatchInfo.getArrPodType().size() >  0) {
							if (_dispatchInfo.getArrPodType().get(0).getKey().equals("2001020")) {
								isNeedPod = false;
								((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(false);
							} else {
								isNeedPod = true;
								((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(true);
							}
						}else
						{
							isNeedPod = true;
							((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(true);
						}
					}
					// Ticking rejection forces every row's quantity to 0 and read-only, hides the
					// signed-document photo, and swaps the visible extra-photo list for the
					// rejection list.
					cb_rejection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (isChecked){
								((NiuItem)findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.jj_photo_desc));
								photo_desc =  getString(R.string.jj_photo_desc);
								for (int i=0; i < amountView.getChildCount(); i++) {
									NiuItem vQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
									vQuantity.setMust(false);
									vQuantity.setEditEnabled(false);
									vQuantity.setEditContent("0");
								}
									
									// Hidden and unrequired so sign-off can proceed without the
									// signed-document photo when rejecting.
									findViewById(R.id.PhotoOne).setVisibility(View.GONE);
									((NiuImageItem) findViewById(R.id.PhotoOne)).setMust(false);
									if (mlvPhotoEdit.getVisibility() ==  View.VISIBLE) {
										mlvPhotoEdit.setVisibility(View.GONE);
									}
									if (mlvRefusePhotoEdit.getVisibility() ==  View.GONE) {
										mlvRefusePhotoEdit.setVisibility(View.VISIBLE);
									}
									
							}else
							{
								((NiuItem)findViewById(R.id.niAddPhotos)).setDesc(getString(R.string.hd_photo_desc));
								photo_desc =  getString(R.string.sign_photo_desc);
								for (int i=0; i < amountView.getChildCount(); i++) {
									NiuItem vQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
									if (fromScan) {
										vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(7) + _dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(6));
									} else
									{
										vQuantity.setExtContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantityUnit(7));
										vQuantity.setEditContent(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(7));
									}
									vQuantity.setMust(true);
									vQuantity.setEditEnabled(true);
									if (fromScan) {
										vQuantity.setMust(false);
										vQuantity.setEditEnabled(false);
									}
								}
									
									findViewById(R.id.PhotoOne).setVisibility(View.VISIBLE);
									// The normal list is shown again only when it already has
									// rows.
									if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty() && _toPhotoEditList.size() >0  ) {
										mlvPhotoEdit.setVisibility(View.VISIBLE);
									}
									if (mlvRefusePhotoEdit.getVisibility() ==  View.VISIBLE) {
										mlvRefusePhotoEdit.setVisibility(View.GONE);
									}
									
							}
							
						}
					});
				break;
			}

			// Uses the vehicle's stored gross weight for the net-weight text.
			double grossWeight =  _dispatchInfo.getVehicleAbstractInfo().getGrossWeight();
			setCargoDesc(grossWeight);
			// Sign-off adapters are built with the extra true flag; departure uses the
			// two-argument form.
			if (_nService == 609) {
				_editPhotoAdapter = new ListViewPhotoEditAdapter(this, _toPhotoEditList, true);
			}else
			{
				_editPhotoAdapter = new ListViewPhotoEditAdapter(this, _toPhotoEditList);
			}
			mlvPhotoEdit .setAdapter(_editPhotoAdapter);
			if (_nService == 609) {
				_editRefusePhotoAdapter = new ListViewPhotoEditAdapter(this, _toRefusePhotoEditList, true);
			}else
			{
				_editRefusePhotoAdapter = new ListViewPhotoEditAdapter(this, _toRefusePhotoEditList);
			}
			mlvRefusePhotoEdit .setAdapter(_editRefusePhotoAdapter);
			//签收照片
			findViewById(R.id.PhotoOne).setOnClickListener(this);
			//其他照片
			findViewById(R.id.niAddPhotos).setOnClickListener(this);
			// OK leads to commit, directly or after ViewUtils.doVerify.
			findViewById(R.id.btnOK).setOnClickListener(this);
			//卸货照片
			findViewById(R.id.PhotoXh).setOnClickListener(this);
			//查看签收照片
			findViewById(R.id.PhotoOne).setOnLongClickListener(this);
		}
	}

	/**
	 * Long press on PhotoOne opens the picked signed-document photo; with none picked
	 * showLocalImage does nothing, but the event is still reported as consumed.
	 */
	@Override
	public boolean onLongClick(View v) {

		showLocalImage(_strImagePathOne);
		return true;
	}

	public void showLocalImage(String uri) {
		if (!TextUtils.isEmpty(uri)) {
			Intent intent = new Intent(DispatchProcessActivity.this,ViewPagerImageShower.class);
			intent.putExtra("BigImgUrlID", 0);
			ArrayList<String> img = new ArrayList<String>();
			img.add("file://" + uri);
			intent.putStringArrayListExtra("BigImgUrlList", img);
			startActivity(intent);
		} 
	}

	
	/**
	 * Net weight is gross minus tare, clamped to 0 when gross is 0 or below the tare, e.g. gross
	 * 30 and tare 12 give 18, gross 10 and tare 12 give 0. The text is the DisplayUtils cargo
	 * summary, then the tare line when shown, then the service prompt. It also refreshes jsCount,
	 * which the sign-off broken and missing checks read.
	 */
	private void setCargoDesc(double grossWeight) {
		String strDesc = null, strSJDesc = null;
		TextView vCargoDesc = (TextView) findViewById(R.id.CargoDesc);
		double vehicleTare = _dispatchInfo.getVehicleAbstractInfo().getTare();
		// 根据总重计算净重
		if ((grossWeight == 0) || (grossWeight < vehicleTare)) {
			vehicleNetWeigh = 0;
		} else {
			vehicleNetWeigh = grossWeight - vehicleTare;
		}
		// The tare line appears only when isShowSJKLine is true and the tare is positive.
		if (isShowSJKLine() && vehicleTare > 0) {
			strSJDesc = "载具自重" + vehicleTare + "吨，净重" + vehicleNetWeigh + "吨，毛重" + grossWeight + "吨";
		}
		
		// 设置货源描述信息，包括数量/重量
		switch (_nService) 
		{
		// Only 607 and 609 get a prompt; other services add nothing.
		case 607:
			strDesc = "请填写/确认货源的出发明细：";
				break;
		case 609:
				strDesc = "请填写/确认货源的签收明细：";
				break;
		default:
				break;
		}
		
			String valuationMode;
		// Same fallback as pullDataToView: the first cargo's mode when the dispatch has none.
		if (TextUtils.isEmpty(_dispatchInfo.getValuationMode())) {
			valuationMode = _dispatchInfo.getArrCargoInfo().get(0).getValuationMode();
		}else
		{
			valuationMode = _dispatchInfo.getValuationMode();
		}
		if ((_dispatchInfo.getArrCargoInfo() != null)
				&& (_dispatchInfo.getArrCargoInfo().size() == 1) && !valuationMode.equalsIgnoreCase(CargoInfo.VALUATION_MODE_LIGHT)) {
			NiuItem vWeightOrVolume = (NiuItem) amountView.getChildAt(0).findViewById(R.id.WeightOrVolume);
		}
		// Empty parts are left out of the concatenated description.
		vCargoDesc.setText(DisplayUtils.getCargoDesc(_dispatchInfo.getArrCargoInfo(), 6, true,valuationMode)
				+ (TextUtils.isEmpty(strSJDesc) ? "" : strSJDesc) + (TextUtils.isEmpty(strDesc) ? "" : strDesc));
		
		jsCount = (DisplayUtils.getAmountDesc(_dispatchInfo.getArrCargoInfo(),6, 4, false,valuationMode));
	}

	/**
	 * Routes clicks by view id; OK goes to commit, and the back button mirrors onBackPressed.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//增加照片
		case R.id.niAddPhotos:
			// Appends an empty row named photo_desc to the rejection list when rejection is
			// ticked, else to the normal list, showing the list first if hidden; the path is
			// filled when the picker returns under REQUEST_CODE_IMAGER_PHOTOS.
			if (cb_rejection != null && cb_rejection.isChecked()) {
				if (mlvRefusePhotoEdit.getVisibility() ==  View.GONE) {
					mlvRefusePhotoEdit.setVisibility(View.VISIBLE);
				}
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("image_path", "");
				hashMap.put("image_name", photo_desc);
				_toRefusePhotoEditList.add(hashMap);
				_editRefusePhotoAdapter.notifyDataSetChanged();
			}else
			{
				if (mlvPhotoEdit.getVisibility() ==  View.GONE) {
					mlvPhotoEdit.setVisibility(View.VISIBLE);
				}
				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("image_path", "");
				hashMap.put("image_name", photo_desc);
				_toPhotoEditList.add(hashMap);
				_editPhotoAdapter.notifyDataSetChanged();
			}
			
			break;
		//时间
		case R.id.operationTime:
			// The popup starts from the row's current text; its returnDate override updates both
			// the row and deliveryTime, which doService reads when sending.
			SelectDateTimePopWin pop = new SelectDateTimePopWin(this,
					deliverTimeItem.getContentText(), findViewById(R.id.container),
					"yyyy-MM-dd HH:mm") {
				@Override
				public void returnDate(String date) {
					deliverTimeItem.setExtContent(date);
					deliveryTime = date; // 保存时间到临时变量，在进行操作的时候使用
				}
			};
			break;
		//卸货照片
		case R.id.PhotoXh:
			// The unload-photo picker is created only for sign-off, so this guard keeps departure
			// from touching it.
			if (_nService == 609) {
			_niuImagerXh.popWaterImagerMenu(false);
			}
			break;
		//签收、出发照片
		case R.id.PhotoOne:
			// Sign-off passes the negated Utils.isAuth flag to the photo menu; departure always
			// passes false.
			if (_nService == 609) {
				_niuImagerOne.popWaterImagerMenu(!Utils.isAuth("Q040130"));
			} else {
				_niuImagerOne.popWaterImagerMenu(false);
			}
			break;
		case R.id.btnOK:
			// The scan path skips ViewUtils.doVerify; there every amount field was made read-only
			// and not required.
			if (fromScan) {
				commit();
			}else
			{
				if (ViewUtils.doVerify(DispatchProcessActivity.this)) {
					commit();
				}
			}
			
			break;
			//返回
		case R.id.btn_back_activity:
			// A successful handover returns RESULT_OK; otherwise the screen closes without setting
			// a result.
			if(dispatchSignSuccess || dispatchDepartureSuccess){
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}else{
				finish();
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
			}
			break;
		}
	}
	/**
	 * 保存信息
	 */
	private void commit() {
		// Chooses the path before sending. The first branch runs only when isShowSJKLine is true
		// with a single cargo, and warns when the typed weight text differs from the computed net
		// weight.
		if (isShowSJKLine() && _dispatchInfo.getArrCargoInfo().size() == 1) {
			NiuItem vWeightOrVolume = (NiuItem) amountView.getChildAt(0).findViewById(R.id.WeightOrVolume);
			//对司机卡的重量验证是否正确
			if ((vehicleNetWeigh > 0)
					&& !vWeightOrVolume.getEditContent().equalsIgnoreCase(Double.toString(vehicleNetWeigh))) {
				alertMessage(getString(R.string.desc_sj_tv));
			} else if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber())) {
				showGpsDialog(this);
			}else {
				doService();
			}
		}else
		{
			// The bound chief driver goes to showGpsDialog and, with GPS on, to the 3020 status
			// check; everyone else goes to the amount checks in showOverweight.
			if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber())) {
					showGpsDialog(this);
					}else
					{
						showOverweight();
					}
		}
	}
	
	/**
	 * Checks entered amounts against the dispatch's expected ones before sending, writing the
	 * entries into the cargo objects on the way. The field checked follows the valuation mode:
	 * quantity for DEADWEIGHT, volume for LIGHT, weight otherwise. A row is flagged when the
	 * expected value is empty, the entry is empty, or the entry is larger, e.g. 12 entered against
	 * 10 expected. Any flag shows alertMessage; otherwise doService runs at once. The scan path
	 * skips all checks.
	 */
	private void showOverweight()
	{
		boolean isShowOverWeight = false;
		// Sign-off entries are compared with the cargo's type 7 values, departure entries with its
		// type 6 values.
		if (_nService == 609) {
			if (!fromScan) {
				ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
				String valuationMode = TextUtils.isEmpty(_dispatchInfo.getValuationMode()) ? _dispatchInfo.getArrCargoInfo().get(0).getValuationMode() : _dispatchInfo.getValuationMode();
				for (int i = 0; i < arrCargoInfo.size(); i++) {
					CargoInfo cargoInfo = arrCargoInfo.get(i);
					String edContent;
		            String weightOrVolumeStr;
					// Row i is read for cargo i, relying on the order set in pullDataToView.
					NiuItem vWeightOrVolume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
					NiuItem vQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
					NiuItem volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.volume);
					NiuItem vBrokenQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.BrokenQuantity);
					NiuItem vLackQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.LackQuantity);
					edContent = volume.getEditContent();
					String quantityStr = vQuantity.getEditContent();
					// All three entries are written as type 8 before checking, with null for an
					// empty field; a quantity of exactly "0.0" becomes 0 and any other text goes
					// through Long.valueOf, e.g. "3" gives 3.
					weightOrVolumeStr = vWeightOrVolume.getEditContent();
					
					//条目直接设置签收体积
					cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(edContent) ? null : Double.valueOf(edContent), CargoInfo.VALUATION_MODE_LIGHT);
					//条目直接的重量
					cargoInfo.setAmountWorV(8,  _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(weightOrVolumeStr) ? null : Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
					//设置数量
				    cargoInfo.setQuantity(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr.equalsIgnoreCase("0.0") ? 0l:Long.valueOf(quantityStr)));
					// One flagged row is enough; later rows cannot clear the flag.
					if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) { // 按照
						// 核验计算方式
						if ("".equals(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(7))) {
							isShowOverWeight = true;
						}else if (TextUtils.isEmpty(quantityStr) || Double.valueOf(quantityStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(7))) {
							isShowOverWeight = true;
						}
					} else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
						if ("".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(7,CargoInfo.VALUATION_MODE_LIGHT))) {
							isShowOverWeight = true;
						}else if (TextUtils.isEmpty(edContent) || Double.valueOf(edContent) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(7,CargoInfo.VALUATION_MODE_LIGHT))) {
							isShowOverWeight = true;
						}
					} else
					{
						if ("".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(7,CargoInfo.VALUATION_MODE_HEAVY))) {
							isShowOverWeight = true;
						} else if (TextUtils.isEmpty(weightOrVolumeStr) || Double.valueOf(weightOrVolumeStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(7,CargoInfo.VALUATION_MODE_HEAVY))) {
							isShowOverWeight = true;
						}
					}
				}
			}
			
		}else if (_nService == 607) {
			ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
	          String valuationMode = TextUtils.isEmpty(_dispatchInfo.getValuationMode()) ? _dispatchInfo.getArrCargoInfo().get(0).getValuationMode() : _dispatchInfo.getValuationMode();
	          // Departure writes type 7 values only for non-empty entries, so an empty field keeps
	          // the cargo's earlier value.
	          if (!fromScan){
	              for (int i = 0; i < arrCargoInfo.size(); i++) {
	                  CargoInfo cargoInfo = arrCargoInfo.get(i);
	                  String edContent ;
	                  String weightOrVolumeStr ;
	                  String quantityStr;

					  NiuItem vWeightOrVolume = (NiuItem) amountView
							  .getChildAt(i).findViewById(R.id.WeightOrVolume);
					  NiuItem vQuantity = (NiuItem) amountView
							  .getChildAt(i).findViewById(R.id.Quantity);
					  NiuItem volume = (NiuItem) amountView
							  .getChildAt(i).findViewById(R.id.volume);
					  edContent = volume.getEditContent();
					  quantityStr = vQuantity.getEditContent();
					  weightOrVolumeStr = vWeightOrVolume.getEditContent();
					  //条目直接设置出发体积
					  if (!TextUtils.isEmpty(edContent)){
						  cargoInfo.setAmountWorV(7,_dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0),Double.valueOf(edContent),CargoInfo.VALUATION_MODE_LIGHT);
					  }
					  //设置数量
					  if (!TextUtils.isEmpty(quantityStr)){
						  cargoInfo.setQuantity(7,_dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0),
								  TextUtils.isEmpty(quantityStr) ? null : (quantityStr.equalsIgnoreCase("0.0")? 0L : Long.valueOf(quantityStr)));
					  }
					  //条目直接设置出发重量
					  if (!TextUtils.isEmpty(weightOrVolumeStr)){
						  cargoInfo.setAmountWorV(7,_dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0),Double.valueOf(weightOrVolumeStr),CargoInfo.VALUATION_MODE_HEAVY);
					  }
	                  if (valuationMode.equals(CargoInfo.VALUATION_MODE_DEADWEIGHT)) { // 按照
	                      // 出发计算方式
	                      if ("".equals(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6))){
	                          isShowOverWeight = true;
	                      }else if (TextUtils.isEmpty(quantityStr) || Double.valueOf(quantityStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getDisplayQuantity(6))) {
	                          isShowOverWeight = true;
	                      }
	                  } else if (valuationMode.equals(CargoInfo.VALUATION_MODE_LIGHT)) {
	                      if ("".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_LIGHT))) {
	                          isShowOverWeight = true;
	                      }else if (TextUtils.isEmpty(edContent) || Double.valueOf(edContent) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_LIGHT))){
	                          isShowOverWeight = true;
	                      }
	                  } else {
	                      if ("".equals(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_HEAVY))) {
	                          isShowOverWeight = true;
	                      } else if (TextUtils.isEmpty(weightOrVolumeStr) || Double.valueOf(weightOrVolumeStr) > Double.valueOf(_dispatchInfo.getArrCargoInfo().get(i).getWorV(6,CargoInfo.VALUATION_MODE_HEAVY))) {
	                          isShowOverWeight = true;
	                      }
	                  }
	              }
	          }
		}
		// The warning text depends on the service; confirming it in alertMessage still proceeds to
		// send.
		if(isShowOverWeight){
			if (_nService == 609) {
				alertMessage(getString(R.string.desc_overweight_tv));
			}else
			{
				alertMessage(getString(R.string.desc_overweight_dispatch_tv));
			}
		}else {
			doService();
		}
	}
	

	/**
	 * Collects the form into _niuDataParser and sends it under _nService, with the MDP steps first
	 * for the bound chief driver while isJump is true. Departure writes amounts as type 7 and
	 * wraps them in one DispatchExecInfo; sign-off checks the required photos and the broken and
	 * missing counts, writes type 8, 9 and 10 amounts, builds goodsList and the result codes.
	 * Every early return and every MDP failure restores the form and makes OK clickable.
	 */
	public void doService()
	{
		// OK stays unclickable until a result or an error branch restores it, which blocks double
		// submission.
		findViewById(R.id.btnOK).setClickable(false);
		findViewById(R.id.container).setVisibility(View.GONE);
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
		// A field, not a local, because the MDP callbacks and signAnLian send it later.
		_niuDataParser = new NiuDataParser(_nService);
		ArrayList<CargoInfo> arrCargoInfo = _dispatchInfo.getArrCargoInfo();
		String valuationMode = _dispatchInfo.getValuationMode();
		NiuAsyncHttp niuAsyncHttp;
		switch (_nService) {
		case 607: // 出发确认
			// Row i is read for cargo i, relying on the order set in pullDataToView.
			for (int i = 0; i < arrCargoInfo.size(); i++) {
			     CargoInfo cargoInfo = arrCargoInfo.get(i);
			     String edContent;
			     String weightOrVolumeStr;
			     String quantityStr;
				 NiuItem vWeightOrVolume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
				 NiuItem vQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
				 NiuItem volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.volume);
				 if(fromScan){
					 // Scan path: values come from the ext text built in pullDataToView. A
					 // two-character unit (m³ or kg) is cut off, otherwise one character, e.g.
					 // "12.5kg" gives "12.5"; quantity is extracted by StringUtils.getNumbers and
					 // sent as text, "0" when it reads "0.0".
					 quantityStr = StringUtils.getNumbers(vQuantity.getExtContentText());
					 if(vWeightOrVolume.getExtContentText().contains("m³") || vWeightOrVolume.getExtContentText().contains("kg"))
					 {
						 weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0,vWeightOrVolume.getExtContentText().length()-2);
					 } else
					 {
						 weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0,vWeightOrVolume.getExtContentText().length()-1);
					 }
					 if (volume.getExtContentText().contains("m³") || volume.getExtContentText().contains("kg")) {
						 edContent = volume.getExtContentText().substring(0, volume.getExtContentText().length()-2);
					 }else
					 {
						 edContent = volume.getExtContentText().substring(0, volume.getExtContentText().length()-1);
					 }
					//条目直接的重量
					cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
					//条目直接设置出发体积
					cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(edContent), CargoInfo.VALUATION_MODE_LIGHT);
					//设置数量
				    cargoInfo.setQuantity(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr
								.equalsIgnoreCase("0.0") ? 0 : quantityStr).toString());
				 }else
				 {
					 // Typed amounts are written only when non-empty, so an empty field keeps
					 // whatever the cargo already held.
					 edContent = volume.getEditContent();
					 quantityStr = vQuantity.getEditContent();
					 weightOrVolumeStr = vWeightOrVolume.getEditContent();
					 if (!TextUtils.isEmpty(edContent)) {
					//条目直接设置出发体积
					cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(edContent), CargoInfo.VALUATION_MODE_LIGHT);
					 }
					 if (!TextUtils.isEmpty(quantityStr)) {
					//设置数量
				    cargoInfo.setQuantity(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr
							.equalsIgnoreCase("0.0") ? 0l : Long.valueOf(quantityStr)));
					 }
					 if (!TextUtils.isEmpty(weightOrVolumeStr)) {
					//条目直接的重量
					cargoInfo.setAmountWorV(7, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
					 }
				}
			}
			// One DispatchExecInfo carries this dispatch's ID and the updated cargo list.
			arrDispatchExecInfo = new ArrayList<DispatchExecInfo>();
			DispatchExecInfo dispatchExecInfo = new DispatchExecInfo();
			dispatchExecInfo.setDispatchID(_dispatchInfo.getDispatchID());
			dispatchExecInfo.setArrCargoInfo(arrCargoInfo);
			arrDispatchExecInfo.add(dispatchExecInfo);
			_niuDataParser.setData("dispatchBatchID", _dispatchInfo.getDispatchBatchID());
			_niuDataParser.setData("arrDispatchExecInfo", arrDispatchExecInfo);
			// "1" when the consignor confirms or the screen came from a scan, otherwise "0".
			_niuDataParser.setData("handoverMode", ((isConsignor || fromScan) ? "1" : "0"));
			if (!TextUtils.isEmpty(deliveryTime)) {
				_niuDataParser.setData("deliveryDate", deliveryTime);
			}
			// An empty remark is sent as null.
			_niuDataParser.setData("desc", (TextUtils.isEmpty(vDesc.getText().toString()) ? null : vDesc.getText().toString()));
			// The PhotoOne picture goes as sidePhotoFileID with type 6.
			if (!TextUtils.isEmpty(_strImagePathOne)) {
				_niuDataParser.addAttachmentFile(	new NiuFileInfo("sidePhotoFileID", _strImagePathOne,6));
			}
			if (!TextUtils.isEmpty(_strImagePathTwo)) {
				 _niuDataParser.addAttachmentFile(new NiuFileInfo("backPhotoFileID", _strImagePathTwo,6));
			}
		    niuAsyncHttp = new NiuAsyncHttp(607, this);
			// Coordinates are sent only when onCreate found a device location; split index 0 is
			// longitude, 1 latitude.
			if (localInfo != null) {
				 _niuDataParser.setData("longitude",	localInfo.equalsIgnoreCase("")? NiuApplication.getInstance().getLongitude() :localInfo.split(",")[0]);
				 _niuDataParser.setData("latitude",	localInfo.equalsIgnoreCase("")? NiuApplication.getInstance().getLatitude() :localInfo.split(",")[1]);
			}
			
			// Rows whose path is still empty are passed by index to the adapter's notifyDataUpdate
			// before anything is sent.
			if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
				for (int j =0 ; j < _toPhotoEditList.size(); j++) {
					if (TextUtils.isEmpty(_toPhotoEditList.get(j).get("image_path"))) {
						_editPhotoAdapter.notifyDataUpdate(j);
					}
				}
			}
			
			// For the bound chief driver, unless a 3020 dialog cleared isJump, the shipment status
			// is read first; only CONFIRMED triggers pickup with locationAnLian before the send,
			// any other status sends straight away.
			if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber()) && isJump) {
			final NiuAsyncHttp finalNiuAsyncHttp = niuAsyncHttp;
			MDPLocationCollectionManager.getShipmentStatus(this, _dispatchInfo.getDispatchCode(), new OnDownloadResultListener() {
				@Override
				public void onSuccess(Object data) {
					if (data.equals(ShipmentStatusEnum.CONFIRMED)) {
						MDPLocationCollectionManager.pickup(DispatchProcessActivity.this, _dispatchInfo.getDispatchCode(), locationAnLian, new OnResultListener() {
							@Override
							public void onSuccess() 
							{
								// With extra photos each row is attached as arrOtherPhotoInfo
								// (type 9) and the parser itself is sent; without them only
								// getData() is sent.
								if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
									for (int i = 0; i < _toPhotoEditList.size(); i++) {
										HashMap<String, String> hmPhotoInfo = _toPhotoEditList.get(i);
										_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmPhotoInfo.get("image_path"),	9));
									}
									finalNiuAsyncHttp.doCommunicate(_niuDataParser);
								}else
								{
									finalNiuAsyncHttp.doCommunicate(_niuDataParser.getData());
								}
							}
							
							@Override
							public void onFailure(String errorCode, String errorMessage) {
								// A failed pickup restores the form and shows errorCode followed
								// by errorMessage.
								findViewById(R.id.progress_bar).setVisibility(View.GONE);
								findViewById(R.id.container).setVisibility(View.VISIBLE);
								findViewById(R.id.btnOK).setClickable(true);
								Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
							}
						});
					}else if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
						for (int i = 0; i < _toPhotoEditList.size(); i++) {
							HashMap<String, String> hmPhotoInfo = _toPhotoEditList.get(i);
							_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmPhotoInfo.get("image_path"),	9));
						}
						finalNiuAsyncHttp.doCommunicate(_niuDataParser);
					}else
					{
						finalNiuAsyncHttp.doCommunicate(_niuDataParser.getData());
					}
				}
				
				@Override
				public void onFailure(String errorCode, String errorMessage) {
					// A failed status read is handled the same way as a failed pickup.
					findViewById(R.id.progress_bar).setVisibility(View.GONE);
					findViewById(R.id.container).setVisibility(View.VISIBLE);
					findViewById(R.id.btnOK).setClickable(true);
					Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
				}
			});
			}else
			{
				// Resets the flag so the next send takes the MDP path again.
				isJump = true;
				if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
					for (int i = 0; i < _toPhotoEditList.size(); i++) {
						HashMap<String, String> hmPhotoInfo = _toPhotoEditList.get(i);
						_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmPhotoInfo.get("image_path"),	9));
					}
					niuAsyncHttp.doCommunicate(_niuDataParser);
				}else
				{
					niuAsyncHttp.doCommunicate(_niuDataParser.getData());
				}
			}
			break;
		case 609: // 签收确认
			// Set by a broken or missing count above jsCount; checked after all rows are
			// processed.
			boolean isBreak = false;
			arrExecResult.clear();
			// Cleared and replaced so earlier attempts leave no codes behind.
			arrExecResult = new ArrayList<String>();
			// The signed-document photo is demanded only when isNeedPod, none is picked, rejection
			// is off, and the user is not the consignee or is forced; the form is then restored
			// and nothing is sent.
			if (isNeedPod && TextUtils.isEmpty(_strImagePathOne)&& !cb_rejection.isChecked() && (!isConsignee || isForceSign)) {
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				Toast.makeText(DispatchProcessActivity.this,"您还未选择签字单据,请选择签字单据!", Toast.LENGTH_LONG).show();
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				findViewById(R.id.btnOK).setClickable(true);
				return;
			}else
			{
				// Row i is read for cargo i, as on departure.
				for (int i = 0; i < arrCargoInfo.size(); i++) {
					CargoInfo cargoInfo = arrCargoInfo.get(i);
					String edContent;
					String weightOrVolumeStr;
					String quantityStr;
                    NiuItem vWeightOrVolume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.WeightOrVolume);
					NiuItem vQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.Quantity);
					NiuItem volume = (NiuItem) amountView.getChildAt(i).findViewById(R.id.volume);
					NiuItem vBrokenQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.BrokenQuantity);
					NiuItem vLackQuantity = (NiuItem) amountView.getChildAt(i).findViewById(R.id.LackQuantity);
					if (fromScan) {
						// Same unit-stripping as departure, e.g. "8m³" gives "8", but the values
						// are written as type 8.
						quantityStr = StringUtils.getNumbers(vQuantity.getExtContentText());
						if (vWeightOrVolume.getExtContentText().contains("m³") || vWeightOrVolume.getExtContentText().contains("kg")) {
							weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length()-2);
						}else
						{
							weightOrVolumeStr = vWeightOrVolume.getExtContentText().substring(0, vWeightOrVolume.getExtContentText().length()-1);
						}
						if (volume.getExtContentText().contains("m³") || volume.getExtContentText().contains("kg")) {
							edContent = volume.getExtContentText().substring(0, volume.getExtContentText().length()-2);
						}else
						{
							edContent = volume.getExtContentText().substring(0, volume.getExtContentText().length()-1);
						}
						//条目直接的重量
						cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
						//条目直接设置签收体积
						cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(edContent), CargoInfo.VALUATION_MODE_LIGHT);
						//设置数量
						cargoInfo.setQuantity(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr
								.equalsIgnoreCase("0.0") ? 0 : quantityStr).toString());
					}else
					{
						// Typed values are written as type 8 only when non-empty.
						edContent = volume.getEditContent();
						quantityStr = vQuantity.getEditContent();
						weightOrVolumeStr = vWeightOrVolume.getEditContent();
						if (!TextUtils.isEmpty(edContent)) {
							//条目直接设置签收体积
							cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(edContent), CargoInfo.VALUATION_MODE_LIGHT);
						}
						if (!TextUtils.isEmpty(quantityStr)) {
							//设置数量
							cargoInfo.setQuantity(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(quantityStr) ? null : (quantityStr
									.equalsIgnoreCase("0.0") ? 0 : Long.valueOf(quantityStr)));
						}
						if (!TextUtils.isEmpty(weightOrVolumeStr)) {
							//条目直接的重量
							cargoInfo.setAmountWorV(8, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), Double.valueOf(weightOrVolumeStr), CargoInfo.VALUATION_MODE_HEAVY);
						}
						
						// Broken and missing counts are checked only when their box is ticked and
						// the field is non-empty. A count above jsCount, e.g. 12 against 10, shows
						// a toast and sets isBreak; otherwise it is stored as type 9 (broken) or
						// 10 (missing). The loop continues so every row is checked.
						if (cb_breakage.isChecked() && !"".equals(vBrokenQuantity.getEditContent().toString())) {
							if (Integer.parseInt(vBrokenQuantity.getEditContent().toString()) > Integer.parseInt(jsCount)) {
		    	 				Toast.makeText(DispatchProcessActivity.this, "破损量不能大于件数", Toast.LENGTH_SHORT).show();
		    	 				isBreak = true;
							}else if (!"".equals(vBrokenQuantity.getEditContent())){
								// 破损量
								cargoInfo.setQuantity(9, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0), TextUtils.isEmpty(vBrokenQuantity.getEditContent()) ? null : (vBrokenQuantity.getEditContent()
										.equalsIgnoreCase("0.0") ? 0 : Long.valueOf(vBrokenQuantity.getEditContent())));
							}
		    	 			
						}
						if (cb_deficiency.isChecked() && !"".equals(vLackQuantity.getEditContent().toString())) {
							if (Integer.parseInt(vLackQuantity.getEditContent().toString()) > Integer.parseInt(jsCount)) {
		    	 				Toast.makeText(DispatchProcessActivity.this, "缺失量不能大于件数", Toast.LENGTH_SHORT).show();
		    	 				isBreak = true;
							}else if (!"".equals(vLackQuantity.getEditContent())){
								// 缺失量
								cargoInfo.setQuantity(10, _dispatchInfo.getArrCargoInfo().get(0).getArrAmountInfo().get(0),
										TextUtils.isEmpty(vLackQuantity.getEditContent()) ? null : (vLackQuantity.getEditContent()
												.equalsIgnoreCase("0.0") ? 0 : Long.valueOf(vLackQuantity.getEditContent())));
							}
						}
					}

				}
				// Any over-limit count stops the send after all rows were checked.
				if (isBreak) {
					findViewById(R.id.progress_bar).setVisibility(View.GONE);
					findViewById(R.id.container).setVisibility(View.VISIBLE);
					findViewById(R.id.btnOK).setClickable(true);
					return;
				}
				// When the unload photo row is visible (bound chief driver) its picture is
				// required.
				if (findViewById(R.id.PhotoXh).getVisibility() == View.VISIBLE && TextUtils.isEmpty(_strImagePathXh)) {
					findViewById(R.id.progress_bar).setVisibility(View.GONE);
					findViewById(R.id.container).setVisibility(View.VISIBLE);
					findViewById(R.id.btnOK).setClickable(true);
					Toast.makeText(this, "请上传卸货照片", Toast.LENGTH_SHORT).show();
					return;
				}
				
				// goodsList is rebuilt for MDP sign: item numbers follow the cargo index, and each
				// non-null quantity entry is routed by amount type, 6 to quantity, 8 to received,
				// 9 to damage, 10 to lost, cut to int.
				goodsList.clear();
				for (int i =0;i<_dispatchInfo.getArrCargoInfo().size();i++) {
					Goods g = new Goods();
					g.setItemNo(i);
					g.setGoodsName(_dispatchInfo.getArrCargoInfo().get(i).getCargoName());
					for(int j =0;j < _dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().size();j++){
						if (_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getQuantity() == null) {
							continue;
						}
						if (_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getAmountBizType() == 6) {
							g.setQuantity(_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getQuantity().intValue());
						}else if (_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getAmountBizType() == 8) {
							g.setReceivedQuantity(_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getQuantity().intValue());
						}else if (_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getAmountBizType() == 9) {
							g.setDamageQuantity(_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getQuantity().intValue());
						}else if (_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getAmountBizType() == 10) {
							g.setLostQuantity(_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(j).getQuantity().intValue());
						}
					}
					// The unit is taken from the cargo's first amount entry.
					g.setUnit(_dispatchInfo.getArrCargoInfo().get(i).getArrAmountInfo().get(0).getQuantityUnit());
					goodsList.add(g);
				}
				 _niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
				 _niuDataParser.setData("arrCargoInfo",_dispatchInfo.getArrCargoInfo());
				 _niuDataParser.setData("signedPassword", null);
				    if (!TextUtils.isEmpty(deliveryTime)) {
					   // signedTime is sent only when a time is set.
					   _niuDataParser.setData("signedTime", deliveryTime);
				    }
					// Rejection sends only the rejection photos, as arrOtherPhotoInfo with type 9.
					if (cb_rejection != null &&  cb_rejection.isChecked()) {
						if (_toRefusePhotoEditList != null && !_toRefusePhotoEditList.isEmpty()) {
							for (int j =0 ; j < _toRefusePhotoEditList.size(); j++) {
								if (TextUtils.isEmpty(_toRefusePhotoEditList.get(j).get("image_path"))) {
									_editRefusePhotoAdapter.notifyDataUpdate(j);
								}
							}
						}
						if (_toRefusePhotoEditList != null && !_toRefusePhotoEditList.isEmpty()) {
							for (int i = 0; i < _toRefusePhotoEditList.size(); i++) {
								HashMap<String, String> hmPhotoInfo = _toRefusePhotoEditList.get(i);
								_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmPhotoInfo.get("image_path"),	9));
							}
						}
					}else
					{
						// Without rejection the signed-document photo goes as recordPhotoFileID
						// (type 7), followed by the normal extra photos.
						if (!TextUtils.isEmpty(_strImagePathOne)) {
							 _niuDataParser.addAttachmentFile(new NiuFileInfo("recordPhotoFileID", _strImagePathOne,7));
						}
						if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
							for (int j =0 ; j < _toPhotoEditList.size(); j++) {
								if (TextUtils.isEmpty(_toPhotoEditList.get(j).get("image_path"))) {
									_editPhotoAdapter.notifyDataUpdate(j);
								}
							}
						}
						if (_toPhotoEditList != null && !_toPhotoEditList.isEmpty()) {
							for (int i = 0; i < _toPhotoEditList.size(); i++) {
								HashMap<String, String> hmPhotoInfo = _toPhotoEditList.get(i);
								_niuDataParser.addAttachmentFile(new NiuFileInfo("arrOtherPhotoInfo", hmPhotoInfo.get("image_path"),	9));
							}
						}
					}
					String desc = vDesc.getText().toString();
					// Codes are added in a fixed order: breakage, deficiency, rejection, delay.
					if (cb_breakage.isChecked()) {
						arrExecResult.add("1123020");
					}
					if (cb_deficiency.isChecked()) {
						arrExecResult.add("1123030");
					}
					if (cb_rejection.isChecked()) {
						arrExecResult.add("1123040");
					}
					if (cb_delay.isChecked()) {
						arrExecResult.add("1123010");
					}
					// An empty code list is not sent at all.
					if (arrExecResult != null && arrExecResult.size() > 0 && !arrExecResult.isEmpty()) {
						 _niuDataParser.setData("arrExecResult", arrExecResult);
					}
					 _niuDataParser.setData("desc", (TextUtils.isEmpty(desc) ? null : desc));
					 // 如果操作地点是在收货方,则标记是否强制签收
					 _niuDataParser.setData("handoverMode", ((isConsignee && !isForceSign)||fromScan) ? "1" : "0");
					 if (localInfo != null) {
							_niuDataParser.setData("longitude",	localInfo.equalsIgnoreCase("")? NiuApplication.getInstance().getLongitude() :localInfo.split(",")[0]);
							_niuDataParser.setData("latitude",	localInfo.equalsIgnoreCase("")? NiuApplication.getInstance().getLatitude() :localInfo.split(",")[1]);
					 }
					 niuAsyncHttp = new NiuAsyncHttp(609, this);
					
					 // For the bound chief driver while isJump holds: uploadPODImage with imageHd,
					 // then uploadUnloadImage with imageXh, then signAnLian, each started only
					 // inside the previous success callback.
					 if (Utils.isContain() && Utils.bindLian && NiuApplication.getInstance().getUserInfo().getIdNumber().equals(_dispatchInfo.getChiefDriverAbstractInfo().getIdNumber()) && isJump) {
						 final NiuAsyncHttp finalNiuAsyncHttp = niuAsyncHttp;
				 MDPLocationCollectionManager.uploadPODImage(this, _dispatchInfo.getDispatchCode(), imageHd, new OnResultListener() {
					@Override
					public void onSuccess() {
            MDPLocationCollectionManager.uploadUnloadImage(DispatchProcessActivity.this, _dispatchInfo.getDispatchCode(), imageXh, new OnResultListener() {
							@Override
							public void onSuccess() {
								signAnLian(finalNiuAsyncHttp);
							}
							@Override
							public void onFailure(String errorCode, String errorMessage) {
								// A failed upload restores the form and shows errorCode followed
								// by errorMessage; nothing is sent.
								findViewById(R.id.progress_bar).setVisibility(View.GONE);
								findViewById(R.id.container).setVisibility(View.VISIBLE);
								findViewById(R.id.btnOK).setClickable(true);
								Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
							}
						});
					}
					
					@Override
					public void onFailure(String errorCode, String errorMessage) {
						findViewById(R.id.progress_bar).setVisibility(View.GONE);
						findViewById(R.id.container).setVisibility(View.VISIBLE);
						findViewById(R.id.btnOK).setClickable(true);
						Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
					}
				});
					 }else
						{
						 // Resets the flag and sends the parser with its attachments directly.
						 isJump = true;
							niuAsyncHttp.doCommunicate(_niuDataParser);
						}
			}
			
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Shows a confirm/cancel dialog through the application-wide dialog slot. When a dialog is
	 * already stored there it returns without showing another, so both buttons clear the slot on
	 * dismiss. Confirm goes to showGpsDialog when Utils.isContain is true, otherwise straight to
	 * doService.
	 */
	public void alertMessage(String strMessage) {
		if (NiuApplication.getInstance().getNiuDialog() == null) {
			String strConfim = getResources().getString(R.string.msg_btn_ok);
			String strCancel = getResources().getString(R.string.msg_btn_cancel);
			NiuApplication.getInstance().setNiuDialog(ViewUtils.showNiuDialog(DispatchProcessActivity.this, getResources().getString(R.string.title_dialog),
					strMessage, new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							if (Utils.isContain()) {
								showGpsDialog(DispatchProcessActivity.this);
							}else
							{
								doService();
							}
							
							NiuApplication.getInstance().getNiuDialog().dismiss();
							NiuApplication.getInstance().setNiuDialog(null);
						}
					}, strConfim, new View.OnClickListener() {
						@Override
						public void onClick(View v) 
						{
							NiuApplication.getInstance().getNiuDialog().dismiss();
							NiuApplication.getInstance().setNiuDialog(null);
						}
					}, strCancel, false));
		}else
		{
			return;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK results are handled; cancelled pickers leave every field as it was.
		if (resultCode == RESULT_OK) {
			switch (requestCode) 
			{
			// Returning from QrCodeActivity only makes OK clickable again; the success flag stays
			// set.
			case 12:
				findViewById(R.id.btnOK).setClickable(true);
				break;
			case REQUEST_CODE_IMAGER_PHOTO_ONE:
				_strImagePathOne = intent.getStringExtra("IMAGE_PATH");
				((NiuImageItem) findViewById(R.id.PhotoOne))
				.setImage(BitmapUtils.getBitmapBySize(_strImagePathOne,200,200));
				imageHd.setFileExt(Utils.getType(_strImagePathOne));
                imageHd.setFileData("data:image/"+Utils.getType(_strImagePathOne) + ";base64," + Utils.fileToBase64(new File(_strImagePathOne)));
                imageHd.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
                imageHd.setImageTakenDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
				break;
			// Same handling for the unload photo and imageXh; doService checks _strImagePathXh
			// when PhotoXh is visible.
			case REQUEST_CODE_IMAGER_PHOTO_XH:
				_strImagePathXh = intent.getStringExtra("IMAGE_PATH");
				((NiuImageItem) findViewById(R.id.PhotoXh))
				.setImage(BitmapUtils.getBitmapBySize(_strImagePathXh,200,200));
				imageXh.setFileExt(Utils.getType(_strImagePathXh));
				 imageXh.setFileData("data:image/"+Utils.getType(_strImagePathXh) + ";base64," + Utils.fileToBase64(new File(_strImagePathXh)));
				 imageXh.setTime(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
				 imageXh.setImageTakenDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
				break;
			// The current state of the rejection box picks the list, so clickItemPosition must
			// refer to a row in that list when the picker returns.
			case REQUEST_CODE_IMAGER_PHOTOS:
				if (cb_rejection != null &&  cb_rejection.isChecked()) {
					HashMap<String, String> hmPhotoInfo = _toRefusePhotoEditList.get(clickItemPosition);
					hmPhotoInfo.put("image_path", intent.getStringExtra("IMAGE_PATH"));
					_editRefusePhotoAdapter.notifyDataSetChanged();
				}else
				{
					HashMap<String, String> hmPhotoInfo = _toPhotoEditList.get(clickItemPosition);
					hmPhotoInfo.put("image_path", intent.getStringExtra("IMAGE_PATH"));
					_editPhotoAdapter.notifyDataSetChanged();
				}
				
				break;
			}
		}
	}
	
	/**
	 * Public entry for setting the row that the next REQUEST_CODE_IMAGER_PHOTOS result fills.
	 */
	public void setClickItemPosition(int position) {
		clickItemPosition = position;
	}
	
	private void checkDispatch() {
	}
	
	/**
	 * Reverse-geocodes the location to its first match. An IOException is printed and, like no
	 * match, yields an empty string. Country and locality are appended whenever a match exists, a
	 * null one becoming the text null; sub-locality and then thoroughfare are added only when
	 * sub-locality is present.
	 */
	private String getAddress(android.location.Location location)
	{
       //逆地理编码
       Geocoder geocoder = new Geocoder(this, Locale
				.getDefault());
       List<Address> addresses = null;
       try {
           addresses = geocoder.getFromLocation(location.getLatitude(),
                   location.getLongitude(), 1);
       } catch (IOException e) {
           e.printStackTrace();
       }
       StringBuilder stringBuilder = new StringBuilder();
       if (addresses != null && addresses.size() > 0) {
           Address address = addresses.get(0);
           stringBuilder.append(address.getCountryName()).append("");
           stringBuilder.append(address.getLocality()).append("");
           if(address.getSubLocality()!= null) {
               stringBuilder.append(address.getSubLocality());
               if(address.getThoroughfare()!= null) {
                   stringBuilder.append(address.getThoroughfare());
               }
           }
       }
        return stringBuilder.toString();
		
	}
	
	/**
	 * Same lookup for plain coordinates; onCreate uses it with the application's stored position
	 * when no device fix exists.
	 */
	private String getAddress(double latitude,double longitude)
	{
       //逆地理编码
       Geocoder geocoder = new Geocoder(this, Locale
				.getDefault());
       List<Address> addresses = null;
       try {
           addresses = geocoder.getFromLocation(latitude,longitude, 1);
       } catch (IOException e) {
           e.printStackTrace();
       }
       StringBuilder stringBuilder = new StringBuilder();
       if (addresses != null && addresses.size() > 0) {
           Address address = addresses.get(0);
           stringBuilder.append(address.getCountryName()).append("");
           stringBuilder.append(address.getLocality()).append("");
           if(address.getSubLocality()!= null) {
               stringBuilder.append(address.getSubLocality());
               if(address.getThoroughfare()!= null) {
                   stringBuilder.append(address.getThoroughfare());
               }
           }
       }
        return stringBuilder.toString();
		
	}
	
	/**
	 * Advances the MDP shipment one step per call and calls itself after each success to re-read
	 * the status: PICKUPED leads to unload, UNLOADED to sign with goodsList, SIGNED to pod, after
	 * which the prepared request is sent; PODED sends at once. A shipment read as PICKUPED thus
	 * takes four status reads before the request goes out. Any failure restores the form with a
	 * toast.
	 */
	private void signAnLian(final NiuAsyncHttp niuAsyncHttp) {
		MDPLocationCollectionManager.getShipmentStatus(this, _dispatchInfo.getDispatchCode(), new OnDownloadResultListener() {
			@Override
			public void onSuccess(Object data) {
				if (data.equals(ShipmentStatusEnum.PICKUPED)) {
					MDPLocationCollectionManager.unload(DispatchProcessActivity.this, _dispatchInfo.getDispatchCode(), locationAnLian, new OnResultListener() {
						@Override
						public void onSuccess() {
							signAnLian(niuAsyncHttp);
						}
						
						@Override
						public void onFailure(String errorCode, String errorMessage) {
							findViewById(R.id.progress_bar).setVisibility(View.GONE);
							findViewById(R.id.container).setVisibility(View.VISIBLE);
							findViewById(R.id.btnOK).setClickable(true);
							Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
						}
					});
				} else if (data.equals(ShipmentStatusEnum.UNLOADED)) {
					MDPLocationCollectionManager.sign(DispatchProcessActivity.this, _dispatchInfo.getDispatchCode(), locationAnLian,goodsList ,new OnResultListener() {
						@Override
						public void onSuccess() {
							signAnLian(niuAsyncHttp);
						}
						@Override
						public void onFailure(String errorCode, String errorMessage) {
							findViewById(R.id.progress_bar).setVisibility(View.GONE);
							findViewById(R.id.container).setVisibility(View.VISIBLE);
							findViewById(R.id.btnOK).setClickable(true);
							Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
						}
					});
				} else if (data.equals(ShipmentStatusEnum.SIGNED)) {
					MDPLocationCollectionManager.pod(DispatchProcessActivity.this, _dispatchInfo.getDispatchCode(), locationAnLian, new OnResultListener() {
						@Override
						public void onSuccess() {
							Log.e("安联", "测试成功");
							// The server request goes out only after pod succeeds.
							niuAsyncHttp.doCommunicate(_niuDataParser);
						}
						@Override
						public void onFailure(String errorCode, String errorMessage) {
							findViewById(R.id.progress_bar).setVisibility(View.GONE);
							findViewById(R.id.container).setVisibility(View.VISIBLE);
							findViewById(R.id.btnOK).setClickable(true);
							Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
						}
					});
				} else if (data.equals(ShipmentStatusEnum.PODED)) {
					niuAsyncHttp.doCommunicate(_niuDataParser);
				}
			}
			
			@Override
			public void onFailure(String errorCode, String errorMessage) {
				findViewById(R.id.progress_bar).setVisibility(View.GONE);
				findViewById(R.id.container).setVisibility(View.VISIBLE);
				findViewById(R.id.btnOK).setClickable(true);
				Toast.makeText(DispatchProcessActivity.this, errorCode+errorMessage, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Copies the location text and coordinates into the image, names it and stamps the taken time;
	 * file data and extension are added later in onActivityResult.
	 */
	private void setImageInfo(Image img,Location location,String fileName)
	{
		img.setFileName(fileName);
		img.setLocation(location.getLocation());
		img.setBaiduLatitude(location.getBaiduLatitude());
		img.setBaiduLongitude(location.getBaiduLongitude());
		img.setImageTakenDate(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
	}
	
	/**
	 * Requests service 3020 with dispatchID and dispatchCode; the 3020 case of setResultJsonData
	 * then decides whether doService runs with the MDP steps.
	 */
	private void anLianDispatchStatus() {
		NiuDataParser _niuDataParser = new NiuDataParser(3020);
		_niuDataParser.setData("dispatchID", _dispatchInfo.getDispatchID());
		_niuDataParser.setData("dispatchCode", _dispatchInfo.getDispatchCode());
		NiuAsyncHttp niuAsyncHttp = new NiuAsyncHttp(3020, this);
		niuAsyncHttp.doCommunicate(_niuDataParser.getData());

	}
	
	/**
	 * With the GPS provider off, asks the user to enable it and opens the location settings under
	 * request code 1000, which onActivityResult does not handle, so nothing here resumes the flow
	 * on return; with GPS on, the 3020 check starts.
	 */
	private void showGpsDialog(Context context) {
		  if (!locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			  ViewUtils.alertMessage(context,"请打开gps", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivityForResult(intent, 1000);
					NiuApplication.getInstance().getNiuDialog().dismiss();
					NiuApplication.getInstance().setNiuDialog(null);
				}
			}, false);
		}else
		{		
			anLianDispatchStatus();
		}
	}
}
