/*
 * Fetches one transport order's location records and draws them on a 2D AMap view. onCreate builds
 * the layout and map, then init sends a request keyed by the order's dispatch ID.
 * setResultJsonData parses the JSON reply and sorts the records by location mode into six field
 * lists. It styles or hides one legend row per mode and starts one NiuMapAsync per non-empty list,
 * each with that mode's colour. drawMapUI and drawStartAndEndUI turn a result map into a polyline,
 * markers and a camera fit; the MapView lifecycle is forwarded from the fragment's own callbacks.
 */
package com.pelvomex.xiaoniuandroid.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelvomex.xiaoniuandroid.R;
import com.pelvomex.xiaoniuandroid.activity.TraceDetailActivity;
import com.pelvomex.xiaoniuandroid.map.NiuDrivingRouteOverlay;
import com.pelvomex.xiaoniuandroid.map.NiuMapAsync;
import com.pelvomex.xiaoniuandroid.model.DispatchAbstractInfo2;
import com.pelvomex.xiaoniuandroid.model.LocationInfo;
import com.pelvomex.xiaoniuandroid.model.TrajectoryInfo;
import com.pelvomex.xiaoniuandroid.network.NiuAsyncHttp;
import com.pelvomex.xiaoniuandroid.utils.AMapUtils;
import com.pelvomex.xiaoniuandroid.utils.BizUtils;
import com.pelvomex.xiaoniuandroid.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查看地图.
 */
public class TraceMapFragment extends NiuBaseFragment implements 
		AMap.OnMarkerClickListener,
		RouteSearch.OnRouteSearchListener{

	/**
	 * Replaced wholesale by setResultJsonData and may become null when the reply has no content.
	 */
	private ArrayList<LocationInfo> _arrLocationInfo=new ArrayList<>();
	/**
	 * Taken from the host activity before any background task is started; drawMapUI dereferences
	 * it without a check, so it must be set before that method runs.
	 */
	private DispatchAbstractInfo2 _dispatchAbstractInfo=null;
	/**
	 * Built once in onCreate and returned again by every onCreateView, so the map survives view
	 * recreation.
	 */
	private View mMainView=null;
	//驾车路径查询的结果
	private DriveRouteResult driveRouteResult;
	//异步线程处理完后返回的结果
	HashMap mHmResult=null;
	//地图组件
	private MapView mapView = null;
	/**
	 * Obtained once in init; every drawing method and the marker click handler use it.
	 */
	private AMap mAMap = null;
	//运输单配送起点的Marker
	private Marker mDeliveryMarker=null;
	//运输单配送终点的Marker
	private Marker mDestinationMarker=null;
	//运输单配送当前位置的Marker
	private Marker mCurrentMarker=null;

	//手机定位列表
	ArrayList<LocationInfo> _arrPhoneLocationInfo = new ArrayList<LocationInfo>();
	//车载设备定位列表
	ArrayList<LocationInfo> _arrDeviceLocationInfo = new ArrayList<LocationInfo>();
	//车辆定位列表
	ArrayList<LocationInfo> _arrVehicleLocationInfo = new ArrayList<LocationInfo>();
	//牛卡定位列表
	ArrayList<LocationInfo> _arrNiuCardGpsLocationInfo = new ArrayList<LocationInfo>();
	//牛卡基站定位列表
	ArrayList<LocationInfo> _arrNiuCardStationLocationInfo = new ArrayList<LocationInfo>();
	//手机基站定位列表
	ArrayList<LocationInfo> _arrPhoneStationLocationInfo = new ArrayList<LocationInfo>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated in onCreate rather than onCreateView, so the MapView exists
		// before any view callback. The activity's vPager is passed only as the parent for layout
		// parameters, with attachToRoot false.
		mMainView = getActivity().getLayoutInflater().inflate(R.layout.fragment_trace_map, (ViewGroup) getActivity().findViewById(R.id.vPager),false);
		mapView=(MapView)mMainView.findViewById(R.id.map);
		// The MapView must receive the saved state before getMap is called, which is why init
		// comes after this line.
		mapView.onCreate(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// onCreateView hands back the same view each time. If a previous container still holds it,
		// it is detached first; otherwise the new container's addView would throw because the
		// child already has a parent.
		ViewGroup parent = (ViewGroup) mMainView.getParent();  
		if(parent!=null){
			parent.removeView(mMainView);  
		}
		return mMainView;
	}
	private void init() {
		// The guard keeps the UI settings from being applied more than once per map instance.
		if (mAMap == null) {
			mAMap = mapView.getMap();
			mapDisplayStyleInit();
		}
		
		//发送请求，获取该运输单轨迹数据
		HashMap<String, Object> conditions = new HashMap<String, Object>();
		// Requires the host activity to be a TraceDetailActivity; any other host fails this cast.
		conditions.put("dispatchID", ((TraceDetailActivity)getActivity()).getDispatchID());
		// The conditions map carries only the dispatchID, and this fragment is passed to the
		// request along with request code 902.
		NiuAsyncHttp niuAsyncHttp=new NiuAsyncHttp(902, this);
		niuAsyncHttp.doCommunicate(conditions);
	}

	/**
	 * Only driving routes are handled; this method and the bus and ride callbacks below are empty
	 * so that the route search listener interface is satisfied.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
	}

	@Override
	public void onBusRouteSearched(BusRouteResult result, int rCode) {
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int rCode) {
	}

	/**
	 * 显示于地图上的数据结果的接口.
	 * @param jResultRoot Json结果集
	 */
	public void setResultJsonData(JsonObject jResultRoot){
		// A null root, a missing body or a negative body code all end the method with no message
		// and no drawing.
		JsonObject jBody = null;
		if(jResultRoot != null)
			jBody = (JsonObject) jResultRoot.get("body");

		if (jBody == null) {
			return;
		}else if(jBody.get("code").getAsInt()<0){
			return;
		}

		try {
			// The activity's tab group is revealed only once a body with a non-negative code has
			// arrived.
			getActivity().findViewById(R.id.rg_tab_group).setVisibility(View.VISIBLE);
			JsonObject jContent = null;
			// A JSON null content is turned into Java null, which makes the list null and leads to
			// the fallback branch below.
			if (jBody.get("content") instanceof JsonNull) {
				jContent = null;
			} else {
				jContent = (JsonObject) jBody.get("content");
			}
			// The TypeToken carries the generic element type, which a plain class literal cannot
			// express, to the list parser.
			_arrLocationInfo = jContent == null ? null : Utils.getListFromJson(jContent.get("arrLocationInfo"), new TypeToken<ArrayList<LocationInfo>>(){}.getType()); 

			// The first entry is checked for null as well, so a list whose first element is null
			// also takes the fallback branch.
			if (_arrLocationInfo != null && !_arrLocationInfo.isEmpty() && _arrLocationInfo.get(0) != null) {
				_dispatchAbstractInfo=((TraceDetailActivity)getActivity()).getDispatchInfo();

				// Records are appended to the six field lists, which are never cleared, so a
				// second reply would add its points again on top of the first.
				locationType(_arrLocationInfo);

				// Each legend row, lay_one to lay_six, gets the same ARGB colour its track is
				// drawn with below, or is hidden when its list is empty. Alpha 180 of 255 is
				// roughly 71 percent opacity.
				if(_arrPhoneLocationInfo.size() != 0){    
					mMainView.findViewById(R.id.lay_one).findViewById(R.id.view_line).setBackgroundColor(Color.argb (180,128, 0, 128));
					TextView txt =(TextView)mMainView.findViewById(R.id.lay_one).findViewById(R.id.view_show);
					txt.setTextColor(Color.argb (180,128, 0, 128));				
					txt.setText("通过手机定位");
					
				}else{
					mMainView.findViewById(R.id.lay_one).setVisibility(View.GONE);
				}
				// Row two covers the vehicle-mounted device mode, code 1111010.
				if(_arrDeviceLocationInfo.size() != 0){
					mMainView.findViewById(R.id.lay_two).findViewById(R.id.view_line).setBackgroundColor(Color.argb (180,74, 98, 128));
					TextView txt =(TextView)mMainView.findViewById(R.id.lay_two).findViewById(R.id.view_show);
					txt.setTextColor(Color.argb (180,74, 98, 128));				
					txt.setText("车载设备定位");
					
				}else{
					mMainView.findViewById(R.id.lay_two).setVisibility(View.GONE);
				}
				// Row three covers the vehicle mode, code 1111020.
				if(_arrVehicleLocationInfo.size() != 0){
					mMainView.findViewById(R.id.lay_three).findViewById(R.id.view_line).setBackgroundColor(Color.argb (180,64, 128, 49));
					TextView txt =(TextView)mMainView.findViewById(R.id.lay_three).findViewById(R.id.view_show);
					txt.setTextColor(Color.argb (180,64, 128, 49));				
					txt.setText("车辆定位");
				    
				}else{
					mMainView.findViewById(R.id.lay_three).setVisibility(View.GONE);
				}
				// Row four covers the Niu card GPS mode, code 1111030.
				if(_arrNiuCardGpsLocationInfo.size() != 0){
					mMainView.findViewById(R.id.lay_four).findViewById(R.id.view_line).setBackgroundColor(Color.argb (180,255, 146, 209));
					TextView txt =(TextView)mMainView.findViewById(R.id.lay_four).findViewById(R.id.view_show);
					txt.setTextColor(Color.argb (180,255, 146, 209));				
					txt.setText("牛卡gps");
					
				}else{
					mMainView.findViewById(R.id.lay_four).setVisibility(View.GONE);
				}
				// Row five covers the Niu card base station mode, code 1111031.
				if(_arrNiuCardStationLocationInfo.size() != 0){
					mMainView.findViewById(R.id.lay_five).findViewById(R.id.view_line).setBackgroundColor(Color.argb (180,155, 175, 240));
					TextView txt =(TextView)mMainView.findViewById(R.id.lay_five).findViewById(R.id.view_show);
					txt.setTextColor(Color.argb (180,155, 175, 240));				
					txt.setText("牛卡基站");
					
				}else{
					mMainView.findViewById(R.id.lay_five).setVisibility(View.GONE);
				}
				// Row six covers the phone base station mode, code 1111040.
				if(_arrPhoneStationLocationInfo.size() != 0){
					mMainView.findViewById(R.id.lay_six).findViewById(R.id.view_line).setBackgroundColor(Color.argb (180,255, 232, 32));
					TextView txt =(TextView)mMainView.findViewById(R.id.lay_six).findViewById(R.id.view_show);
					txt.setTextColor(Color.argb (180,255, 232, 32));				
					txt.setText("手机基站");
					
				}else{
					mMainView.findViewById(R.id.lay_six).setVisibility(View.GONE);
				}
				
				

				//运输地图轨迹展示线程
				sendMapSetting(_arrPhoneLocationInfo,Color.argb (180,128, 0, 128));
				// The colours here must stay equal to the legend colours above. Each non-empty
				// list gets its own task, so a reply can start up to six tasks, one track per
				// mode.
				sendMapSetting(_arrDeviceLocationInfo,Color.argb (180,74, 98, 128));
				sendMapSetting(_arrVehicleLocationInfo,Color.argb (180,64, 128, 49));
				sendMapSetting(_arrNiuCardGpsLocationInfo,Color.argb (180,255, 146, 209));
				sendMapSetting(_arrNiuCardStationLocationInfo,Color.argb (180,155, 175, 240));
				sendMapSetting(_arrPhoneStationLocationInfo,Color.argb (180,255, 232, 32));

			} else {
				((TraceDetailActivity)getActivity()).setCurrentPointIsNull();
				// This branch runs when the list is null, empty or its first entry is null. The whole
				// list then goes to one background task with colour 0, which in ARGB is fully
				// transparent.
				_dispatchAbstractInfo=((TraceDetailActivity)getActivity()).getDispatchInfo();
				//运输地图轨迹展示线程
				NiuMapAsync niuMapAsync=new NiuMapAsync(getActivity(),this,_dispatchAbstractInfo,_arrLocationInfo,0);
				niuMapAsync.execute(100);	
			}

		} catch (Exception e) {
			// Any exception during parsing or UI setup is printed and swallowed, leaving the map
			// without tracks.
			e.printStackTrace();
		}

	}
	
	/**
	 * 异步线程完成后的UI响应.
	 * @param moResult  异步执行结果集
	 */
	public void drawStartAndEndUI(HashMap moResult){
		// A null result shows the generic unknown-error toast and draws nothing.
		if(moResult == null){
			Toast.makeText(getActivity(), getResources().getString(R.string.desc_unknow_error), Toast.LENGTH_LONG).show();
		}else{

			mHmResult=moResult;
			// A marker is added only when its point is present, and its position is set right
			// after adding it. The marker fields keep the latest markers, and the bounds code
			// below reads them.
			if(mHmResult.get("DELIVERY_ADDRESS_POINT")!=null){
				MarkerOptions moDelivery=new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.
						fromResource(R.drawable.icon_start));
				mDeliveryMarker=mAMap.addMarker(moDelivery);
				mDeliveryMarker.setPosition((LatLng)mHmResult.get("DELIVERY_ADDRESS_POINT"));
				mDeliveryMarker.setTitle("起点");
			}

			if(mHmResult.get("DESTINATION_ADDRESS_POINT")!=null){
				MarkerOptions moDestination=new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.
						fromResource(R.drawable.icon_end));
				mDestinationMarker=mAMap.addMarker(moDestination);
				mDestinationMarker.setPosition((LatLng)mHmResult.get("DESTINATION_ADDRESS_POINT"));
				mDestinationMarker.setTitle("终点");
			}

			// The bounds cover whichever of the two points exist; with neither, the bounds stay
			// null and the camera is left where it was.
			LatLngBounds myLatLngBounds=null;
			if(mHmResult.get("DELIVERY_ADDRESS_POINT")==null && mHmResult.get("DESTINATION_ADDRESS_POINT")==null){
				myLatLngBounds=null;
			}else if(mHmResult.get("DELIVERY_ADDRESS_POINT")==null){
				myLatLngBounds = new LatLngBounds.Builder().include(mDestinationMarker.getPosition()).build();
			}else if(mHmResult.get("DESTINATION_ADDRESS_POINT")==null){
				myLatLngBounds = new LatLngBounds.Builder().include(mDeliveryMarker.getPosition()).build();
			}else{
				myLatLngBounds = new LatLngBounds.Builder().include(mDeliveryMarker.getPosition())
						.include(mDestinationMarker.getPosition()).build();
			}

			mAMap.setOnMarkerClickListener(this);
			if(myLatLngBounds!=null){
				// The 10 is the padding around the bounds, in pixels.
				mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(myLatLngBounds, 10));
			}

		}

	}
	
	/**
	 * 异步线程完成后的UI响应.
	 * @param moResult  异步执行结果集
	 */
	public void drawMapUI(HashMap moResult){
		// Reads the track points, its colour, the two distances, the current address and the
		// marker points from fixed keys of the result map.
		if(moResult == null){
			Toast.makeText(getActivity(), getResources().getString(R.string.desc_unknow_error), Toast.LENGTH_LONG).show();
		}else{

			mHmResult=moResult;
			// A null or empty point list still adds a polyline, just one with no points.
			List<LatLonPoint> listLatLonPoints=(List<LatLonPoint>)mHmResult.get("LATLON_OPTIONS");
			
			if(_dispatchAbstractInfo.getDispatchStatus().equalsIgnoreCase("1141030")){
			}

			PolylineOptions polylineOptions=new PolylineOptions();
			if(listLatLonPoints!=null&&listLatLonPoints.size()!=0){
				for(int i=0;i<listLatLonPoints.size();i++){
					polylineOptions.add(AMapUtils.convertToLatLng(listLatLonPoints.get(i)));
				}
			}
			polylineOptions.width(5);
			// The colour is unboxed from the map, so the color key must be present.
			polylineOptions.color((int) mHmResult.get("color"));
			mAMap.addPolyline(polylineOptions);

			TrajectoryInfo ti=null;
			// Only an order that has not arrived gets a current-position marker and a
			// remaining-time estimate. The two distances are unboxed from Float values, so both
			// keys must be present.
			if(_dispatchAbstractInfo.isNotArrived()){
				float fDelivery2Current=(float) mHmResult.get("DELIVERY_TO_CURRENT_DISTANCE");
				float fCurrent2Destination=(float) mHmResult.get("CURRENT_TO_DESTINATION_DISTANCE");
				ti = BizUtils.calculateRemainingTime(_dispatchAbstractInfo.getDeliveryDate(), fDelivery2Current, fCurrent2Destination);
				ti.setCurrentAddress((String) mHmResult.get("CURRENT_ADDRESS"));
				String strCurDesc;
				// With no delivery date only the departure line is shown; otherwise the snippet
				// has four lines: departure, expected arrival, and the distance and time driven
				// and still to go.
				if(TextUtils.isEmpty(_dispatchAbstractInfo.getDeliveryDate())){
					strCurDesc="发车时间："+ti.getDeliveryTime();
				}else{
					HashMap hmTimeCons=ti.getTimeConsuming();
					HashMap hmTimeNeed=ti.getTimeNeed();
					strCurDesc="发车时间："+ti.getDeliveryTime()+
							"\n预计到达："+ti.getDestinationTime()+
							"\n已行驶"+ti.getD2cDistance()+"公里，用时"+hmTimeCons.get("HOUR")+"小时"+hmTimeCons.get("MINUTE")+"分钟"+
							"\n离终点"+ti.getC2dDistance()+"公里，还需"+hmTimeNeed.get("HOUR")+"小时"+hmTimeNeed.get("MINUTE")+"分钟"
							;
				}

				StringBuffer sb = new StringBuffer();

				String title;
				// Addresses longer than 18 characters are split by a newline inserted at index 17.
				// A 25-character address becomes its first 17 characters, a newline, then the
				// remaining 8. The current address must not be null here.
				if(ti.getCurrentAddress().length()>18){
					sb=sb.append(ti.getCurrentAddress());
					title=sb.insert(17, "\n").toString();
				}
				else{
					 title = ti.getCurrentAddress();
				}
				
				MarkerOptions moCurrent=new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.
						defaultMarker(BitmapDescriptorFactory.HUE_GREEN)).title("当前位于："+title).snippet(strCurDesc);
				mCurrentMarker=mAMap.addMarker(moCurrent);
				// The marker is positioned after it is added, and showInfoWindow opens its title
				// and snippet at once.
				mCurrentMarker.setPosition((LatLng)mHmResult.get("CURRENT_ADDRESS_POINT"));
				mCurrentMarker.showInfoWindow();

				((TraceDetailActivity)getActivity()).setTraceInfo(ti);					


			}
			// The start marker's title uses the consignor's full address, and its snippet uses the
			// delivery date.
			if(mHmResult.get("DELIVERY_ADDRESS_POINT")!=null){
				MarkerOptions moDelivery=new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.
						fromResource(R.drawable.icon_start)).title(getResources().getString(R.string.desc_fahuodi)+
								"："+_dispatchAbstractInfo.getConsignorInfo().getAddressInfo().getFullAddress()).snippet(getResources().getString(R.string.desc_chufashijian)
										+"："+_dispatchAbstractInfo.getDeliveryDate());

				mDeliveryMarker=mAMap.addMarker(moDelivery);
				mDeliveryMarker.setPosition((LatLng)mHmResult.get("DELIVERY_ADDRESS_POINT"));
				mDeliveryMarker.setTitle("起点");
			}

			if(mHmResult.get("DESTINATION_ADDRESS_POINT")!=null){
				String strDestinationMarkerDesc;
				// ti is set only in the not-arrived branch above, and this same condition guards
				// its use here.
				if(_dispatchAbstractInfo.isNotArrived()){
					strDestinationMarkerDesc="预计到达："+ti.getDestinationTime();
				}else{
					strDestinationMarkerDesc="已完成。实际用时："+
							BizUtils.calculateTimeDesc(_dispatchAbstractInfo.getDeliveryDate(), 
									_dispatchAbstractInfo.getDestinationDate());
				}

				MarkerOptions moDestination=new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.
						fromResource(R.drawable.icon_end)).title(getResources().getString(R.string.desc_shouhuodi)+
								"："+_dispatchAbstractInfo.getConsigneeInfo().getAddressInfo().getFullAddress()).snippet(strDestinationMarkerDesc);

				mDestinationMarker=mAMap.addMarker(moDestination);
				mDestinationMarker.setPosition((LatLng)mHmResult.get("DESTINATION_ADDRESS_POINT"));
				mDestinationMarker.setTitle("终点");
			}

			LatLngBounds myLatLngBounds=null;
			// When the order has not arrived, the current marker is always included, so the bounds
			// are never null. When it has arrived and neither point exists, the camera is not
			// moved.
			if(_dispatchAbstractInfo.isNotArrived()){
				if(mHmResult.get("DELIVERY_ADDRESS_POINT")==null && mHmResult.get("DESTINATION_ADDRESS_POINT")==null){
					myLatLngBounds = new LatLngBounds.Builder().include(mCurrentMarker.getPosition()).build();
				}else if(mHmResult.get("DELIVERY_ADDRESS_POINT")==null){
					myLatLngBounds = new LatLngBounds.Builder().include(mDestinationMarker.getPosition()).include(mCurrentMarker.getPosition()).build();
				}else if(mHmResult.get("DESTINATION_ADDRESS_POINT")==null){
					myLatLngBounds = new LatLngBounds.Builder().include(mDeliveryMarker.getPosition()).include(mCurrentMarker.getPosition()).build();
				}else{
					myLatLngBounds = new LatLngBounds.Builder().include(mDeliveryMarker.getPosition())
							.include(mDestinationMarker.getPosition()).include(mCurrentMarker.getPosition()).build();
				}
			}else{
				if(mHmResult.get("DELIVERY_ADDRESS_POINT")==null && mHmResult.get("DESTINATION_ADDRESS_POINT")==null){
					myLatLngBounds=null;
				}else if(mHmResult.get("DELIVERY_ADDRESS_POINT")==null){
					myLatLngBounds = new LatLngBounds.Builder().include(mDestinationMarker.getPosition()).build();
				}else if(mHmResult.get("DESTINATION_ADDRESS_POINT")==null){
					myLatLngBounds = new LatLngBounds.Builder().include(mDeliveryMarker.getPosition()).build();
				}else{
					myLatLngBounds = new LatLngBounds.Builder().include(mDeliveryMarker.getPosition())
							.include(mDestinationMarker.getPosition()).build();
				}
			}

			// The click listener is registered again on each call, which replaces the same
			// listener.
			mAMap.setOnMarkerClickListener(this);
			if(myLatLngBounds!=null){
				mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(myLatLngBounds, 10));
			}


		}

	}
	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
		// Only result code 0 with at least one path is drawn; any other outcome is ignored without
		// a message.
		if (rCode == 0) {
			if (result != null && result.getPaths() != null
					&& result.getPaths().size() > 0) {
				driveRouteResult = result;
				// Only the first path returned is shown.
				final DrivePath drivePath = driveRouteResult.getPaths().get(0);
				NiuDrivingRouteOverlay drivingRouteOverlay = new NiuDrivingRouteOverlay(
						getActivity(), mAMap, drivePath,
						driveRouteResult.getStartPos(),
						driveRouteResult.getTargetPos());
				drivingRouteOverlay.removeFromMap();
				drivingRouteOverlay.addToMap();
				drivingRouteOverlay.zoomToSpan();			
				
			} 
		} 
	}
	/**
	 * 地图上展示样式的初始化.
	 */
	private void mapDisplayStyleInit(){
		// Turns on the scale bar, zoom buttons and compass for this map.
		UiSettings uiSettings=mAMap.getUiSettings();
		uiSettings.setScaleControlsEnabled(true);
		uiSettings.setZoomControlsEnabled(true);
		uiSettings.setCompassEnabled(true);
	}
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true below tells the map the click is consumed, so showing the info window and
		// panning are done here instead.
		marker.showInfoWindow();
		// These branches only log which known marker was tapped; every marker gets the same
		// handling.
		if(marker.equals(mDeliveryMarker)){
			Log.d("onMarkerClick", "mDeliveryMarker");
		}else if(marker.equals(mDestinationMarker)){
			Log.d("onMarkerClick", "mDestinationMarker");
		}else if(marker.equals(mCurrentMarker)){
			Log.d("onMarkerClick", "mCurrentMarker");
		}
		// changeLatLng moves the center to the marker while keeping the zoom level.
		mAMap.animateCamera(CameraUpdateFactory.changeLatLng(marker.getPosition()));
		return true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The MapView needs each fragment lifecycle event forwarded to it; this and the three
		// overrides below do that.
		mapView.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/** locationMode: 定位方式
	1111000	手机定位
	1111010	车载设备定位
	1111020	车辆定位
	1111030	牛卡gps
	1111031	牛卡基站
	1111040	手机基站
	 */
	private void locationType(ArrayList<LocationInfo> _arrLocationInfo) {

		// Records with a null mode are skipped, and a mode matching none of the six codes is
		// dropped. The codes are distinct, so each record lands in at most one list; for example,
		// mode 1111031 goes only to the Niu card base station list.
		for(int i=0;i<_arrLocationInfo.size();i++){
			if (_arrLocationInfo.get(i).getLocationMode()!=null) {
				if(_arrLocationInfo.get(i).getLocationMode().longValue()==1111000){
					_arrPhoneLocationInfo.add(_arrLocationInfo.get(i));
				}
				if(_arrLocationInfo.get(i).getLocationMode().longValue()==1111010){
					_arrDeviceLocationInfo.add(_arrLocationInfo.get(i));
				}
				if(_arrLocationInfo.get(i).getLocationMode().longValue()==1111020){
					_arrVehicleLocationInfo.add(_arrLocationInfo.get(i));
				}
				if(_arrLocationInfo.get(i).getLocationMode().longValue()==1111030){
					_arrNiuCardGpsLocationInfo.add(_arrLocationInfo.get(i));
				}
				if(_arrLocationInfo.get(i).getLocationMode().longValue()==1111031){
					_arrNiuCardStationLocationInfo.add(_arrLocationInfo.get(i));
				}
				if(_arrLocationInfo.get(i).getLocationMode().longValue()==1111040){
					_arrPhoneStationLocationInfo.add(_arrLocationInfo.get(i));
				}
			}
		}		
	}	

	/**
	 * 运输地图轨迹展示线程
	 */
	private void sendMapSetting(ArrayList<LocationInfo> _arrLocationInfo, int color){
		// An empty list starts no task, so no track or legend colour is drawn for that mode.
		if(_arrLocationInfo.size() != 0){
			NiuMapAsync niuMapAsync=new NiuMapAsync(getActivity(),this,_dispatchAbstractInfo,_arrLocationInfo,color);
			niuMapAsync.execute(100);
		}

	}

}
