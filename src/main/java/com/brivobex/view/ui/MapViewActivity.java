/*
 * Shows an invitation's location on a map screen with a marker and a popup label. init reads the
 * InvitationDetail passed as the "Info" extra. If the detail has both coordinates, they are parsed
 * and drawn at once. Otherwise the address is geocoded within the user's saved city, and
 * onGetGeoCodeResult draws the marker when the search answers. The MapView and GeoCoder are
 * created in init, forwarded the activity's pause, resume and destroy events, and released in
 * onDestroy.
 */
package com.brivobex.view.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralderex.invitations.R;
import com.brivobex.base.BaseActivity;
import com.brivobex.base.UserInfo;
import com.brivobex.entity.InvitationDetail;
import com.brivobex.utils.CommonUtils;
import com.brivobex.utils.StringUtil;

/**
 * 地图显示的View
 * 
 * @ClassName: MapViewActivity
 * 
 */
public class MapViewActivity extends BaseActivity implements
		OnGetGeoCoderResultListener {

	/**
	 * Both are set in init; the lifecycle overrides call mMapView without a null check, so init
	 * must run from onCreate first.
	 */
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	// 初始化全局 bitmap 信息
	BitmapDescriptor bitmap;
	// 搜索模块
	GeoCoder mSearch = null;
	/** 标记覆盖物 **/
	private Marker marker;
	/**
	 * Holds the options of the most recent marker; each addMarker call replaces it.
	 */
	private OverlayOptions option;
	InvitationDetail info;
	/**
	 * Set only when the invitation already carries coordinates, not when they come from geocoding.
	 */
	Double lat;
	Double lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mapview);
		init();
	}

	@Override
	protected void init() {
		// The caller must pass an InvitationDetail under the "Info" key; every later step in init
		// reads from it.
		info = (InvitationDetail) getIntent().getSerializableExtra("Info");
		// The back arrow and the right-hand confirm text share finishClick, so both just close the
		// screen.
		this.findViewById(R.id.comm_title_back).setOnClickListener(finishClick);
		((TextView) findViewById(R.id.comm_title_title)).setText("地图预览");
		TextView tv = (TextView) findViewById(R.id.comm_title_right);
		tv.setText("确认");
		tv.setTextColor(Color.parseColor("#f4d01f"));
		tv.setOnClickListener(finishClick);
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		// Geocoding is asynchronous; results come back through this activity's
		// OnGetGeoCoderResultListener methods.
		mSearch.setOnGetGeoCodeResultListener(this);

		mMapView = (MapView) findViewById(R.id.mapview_map);
		mBaiduMap = mMapView.getMap();

		// 构建Marker图标
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);

		// Without a saved local city the geocoder has no city to search in, so a missing city only
		// shows a toast and blocks the lookup below.
		boolean isHaveCity = true;
		if (StringUtil.isNullOrEmpty(UserInfo.getInstance().GetLocalCity())) {
			CommonUtils.showShortToast(baseContext, "获得定位信息错误");
			isHaveCity = false;
		}

		// An empty latitude or longitude sends the address to the geocoder; if there is also no
		// city, nothing is drawn and the map stays unmarked.
		if (StringUtil.isNullOrEmpty(info.getLatitude())
				|| StringUtil.isNullOrEmpty(info.getLongitude())) {
			if (isHaveCity) {
				// The dialog is closed in onGetGeoCodeResult, on both success and failure.
				startProgressDialog();
				mSearch.geocode(new GeoCodeOption().city(
						UserInfo.getInstance().GetLocalCity()).address(
						info.getAddress()));
			}
		} else {
			lat = Double.parseDouble(info.getLatitude());
			lng = Double.parseDouble(info.getLongitude());
			// The label is the address followed by getQj_place(), joined with no separator.
			addMarker(lat, lng, info.getAddress() + info.getQj_place());
		}

	}

	/**
	 * Adds a draggable marker at the point and shows a popup whose content is a Button holding the
	 * address text. showInfoWindow is called each time, so the newest popup replaces the one shown
	 * before.
	 */
	public void addMarker(Double lat, Double lng, String address) {
		// 定义Maker坐标点
		LatLng point = new LatLng(lat, lng);
		// 构建MarkerOption，用于在地图上添加Marker
		option = new MarkerOptions().position(point).icon(bitmap)
				.draggable(true).zIndex(9);
		// 在地图上添加Marker，并显示
		marker = (Marker) mBaiduMap.addOverlay(option);

		Button button = new Button(baseContext);
		button.setText(address);
		button.setBackgroundResource(R.drawable.popup);

		// The popup is anchored at the same LatLng as the marker.
		InfoWindow mInfoWindow = new InfoWindow(button, point, -47);
		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);

	}

	@Override
	protected void RequestData() {

	}

	@Override
	protected void onPause() {
		// The map view has to receive the host activity's lifecycle events itself, so each
		// override forwards them.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		// Releases the GeoCoder created in init.
		mSearch.destroy();
		super.onDestroy();
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		// Closes the dialog opened before the geocode request, whatever the outcome.
		this.stopProgressDialog();
		// A null result or any error code other than NO_ERROR shows a toast, and no marker is
		// added.
		if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(baseContext, "抱歉，未能找到结果..", Toast.LENGTH_LONG)
					.show();
		} else {
			Log.v("TAG", "onGetGeoCodeResult");

			// The label uses the address returned by the geocoder, not the invitation's place
			// text.
			addMarker(arg0.getLocation().latitude, arg0.getLocation().longitude,arg0.getAddress());
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult arg0) {
		// Nothing in this class requests a reverse geocode; this listener method only shows a
		// toast or logs.
		if (arg0 == null || arg0.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(baseContext, "抱歉，未能找到结果.", Toast.LENGTH_LONG)
					.show();
		} else {
			Log.v("TAG", "onGetReverseGeoCodeResult");
		}
	}

}
