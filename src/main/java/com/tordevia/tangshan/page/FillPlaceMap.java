/*
 * Shows the records passed in the "place" intent extra as markers on a Baidu map, together with
 * the device's own location. onCreate reads the list and starts a LocationClient whose
 * LocationReceiver feeds the my-location layer every 10 seconds. It then sets up the map in
 * initMap and adds one marker per record that has both coordinates, centring on the first one.
 * Tapping a marker opens an info window with that record's type, and the locate button moves to
 * the longitude and latitude last stored by the receiver. onResume, onPause and onDestroy forward
 * to the MapView, and onDestroy also stops location updates.
 */
package com.tordevia.tangshan.page;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean2.OrderRecord;

import java.util.ArrayList;
import java.util.List;

public class FillPlaceMap extends BaseActivity {
	private MapView mapView;
	private ImageButton locButton;
	private BaiduMap baiduMap;

	private Button placeNameButton = null;
	private InfoWindow infoWindow;

	private LocationClient locationClient;
	public LocationReceiver locationReceiver;

	private BitmapDescriptor locationIcon = null;
	private MyLocationConfiguration.LocationMode locationMode;
	/**
	 * Last device position stored by LocationReceiver; it stays null until an update arrives with
	 * permission, and until then moveToTarget does nothing.
	 */
	private Double longitude;
	private Double latitude;

	private ArrayList<OrderRecord> places;
	/**
	 * Holds only the centre point and is not read elsewhere in this class.
	 */
	private List<LatLng> points;

	private static final String[] PERMISSIONS = {
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_fillplace);

		// Null when the extra is missing; that case is handled below as length 0.
		places = (ArrayList<OrderRecord>) getIntent().getSerializableExtra(
				"place");
		locationClient = new LocationClient(getApplicationContext());
		locationReceiver = new LocationReceiver();
		locationClient.registerLocationListener(locationReceiver);

		// onReceiveLocation returns early while mapView is still null, so an update arriving
		// before initMap runs is dropped.
		startLocation();

		RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
		initMap();

		locButton = (ImageButton) findViewById(R.id.im_btn_loc);
		locButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToTarget();
			}
		});

		LatLng point;

		MarkerOptions option;
		// These locals shadow the fields of the same names, so marker coordinates never overwrite
		// the stored device position.
		Double longitude;
		Double latitude;
		LatLng pointCenter = null;

		BitmapDescriptor bitmap = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_location_map);

		int length = 0;

		if (places == null) {
			length = 0;
		} else {
			length = places.size();
		}

		if (length == 0) {
			// 没有数据时

		} else {
			for (int i = 0; i < length; i++) {
				// amount holds longitude and remark holds latitude; a record missing either is
				// skipped, and a non-numeric value makes Double.valueOf throw
				// NumberFormatException.
				String slongitude = places.get(i).getAmount();
				String slatitude = places.get(i).getRemark();

				if (slongitude == null || slongitude.equals("")
						|| slatitude == null || slatitude.equals("")) {
					continue;
				}
				longitude = Double.valueOf(slongitude);
				latitude = Double.valueOf(slatitude);

				point = new LatLng(latitude, longitude);
				// zIndex is set to i, the record's index in places, even when earlier records were
				// skipped, so onMarkerClick can map a marker back to its record through getZIndex.
				option = new MarkerOptions().position(point).icon(bitmap)
						.title("").zIndex(i);
				baiduMap.addOverlay(option);

				// 找到数据中无问题的一个定位中心点
				if (pointCenter == null || pointCenter.equals("")) {
					pointCenter = new LatLng(Double.valueOf(slatitude),
							Double.valueOf(slongitude));
				}
			}
			points = new ArrayList();
			points.add(pointCenter);

			MapStatus mMapStatus = new MapStatus.Builder().target(pointCenter)
					.zoom(16).build();
			// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
			MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
					.newMapStatus(mMapStatus);
			baiduMap.animateMapStatus(mMapStatusUpdate);

			// A single Button is reused for every info window, and each click resets its text and
			// layout params.
			placeNameButton = new Button(this);
			placeNameButton.getPaint().setFakeBoldText(true);
			placeNameButton.setBackgroundResource(R.drawable.rmap_station_name);
			baiduMap
					.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							placeNameButton.setText(places.get(
									marker.getZIndex()).getType());
							placeNameButton.setLayoutParams(new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT));
							LatLng ll = marker.getPosition();
							// The -130 y offset lifts the window above the marker position so it
							// does not cover the icon.
							infoWindow = new InfoWindow(placeNameButton, ll, -130);
							baiduMap.showInfoWindow(infoWindow);
							return false;
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates are stopped and the listener is removed before the map view is
		// destroyed.
		locationClient.unRegisterLocationListener(locationReceiver);
		locationClient.stop(); // 停止定位
		// 在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mapView.onResume()，实现地图生命周期管理
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setCoorType(""); // 设置坐标类型
		// 获取位置的频率
		int ms = 10000;
		option.setScanSpan(ms);
		// 设置获取位置的详细程度
		option.setAddrType("all");

		locationClient.setLocOption(option);
		locationClient.start(); // 开始定位
	}

	// 检测定位权限
	private boolean hasLocationPermission() {
		PackageManager pm = getPackageManager();

		// Both permissions must be granted; the first missing one returns false.
		for (String permission : PERMISSIONS) {
			boolean flag = (pm.checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED);
			if (!flag) {
				return false;
			}
		}

		return true;
	}

	// 初始化地图
	private void initMap() {
		locationMode = MyLocationConfiguration.LocationMode.NORMAL;

		mapView = (MapView) findViewById(R.id.bMapView);
		baiduMap = mapView.getMap();
		mapView.showZoomControls(false);

		UiSettings settings = baiduMap.getUiSettings();
		settings.setOverlookingGesturesEnabled(false);
		// 是否显示指南针
		settings.setCompassEnabled(false);

		// Enables the my-location layer that LocationReceiver fills through setMyLocationData.
		baiduMap.setMyLocationEnabled(true);
	}

	private void moveToTarget() {
		// Nothing happens until the receiver has stored a position.
		if (latitude == null || longitude == null) {
			return;
		}

		// 动画移动到target位置
		LatLng target = new LatLng(latitude, longitude);
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(target).zoom(16.0f);
		baiduMap.animateMapStatus(MapStatusUpdateFactory
				.newMapStatus(builder.build()));

	}

	/**
	 * 设置定位服务器回传
	 */
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null) {
				return;
			}
			// On Android 6.0 and later without both permissions, the position is still drawn on
			// the map, but the return skips storing it, so the locate button keeps doing nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !hasLocationPermission()) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(0.0f).direction(0).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				baiduMap.setMyLocationData(locData);
				MyLocationConfiguration configuration = new MyLocationConfiguration(
						locationMode, true, locationIcon);
				baiduMap.setMyLocationConfigeration(configuration);
				return;
			}

			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0.0f).direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			baiduMap.setMyLocationData(locData);
			MyLocationConfiguration configuration = new MyLocationConfiguration(
					locationMode, true, locationIcon);
			baiduMap.setMyLocationConfigeration(configuration);

			// moveToTarget reads these fields when the locate button is tapped.
			FillPlaceMap.this.longitude = locData.longitude;
			FillPlaceMap.this.latitude = locData.latitude;
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}
	}
}
