/*
 * Shows a list of devices for the current user and city. onCreate checks the network and the city,
 * shows a loading dialog and starts a worker thread that runs requestFillPlaces. That method signs
 * and posts a JSON request, turns each returned NOTICE entry into an OrderRecord in the shared
 * places list, and reports the outcome to handler by message code. The handler runs on the main
 * thread, dismisses the dialog, and then shows a toast or drops records without a location and
 * binds the list through PlaceAdapter. The map icon passes the same places list to
 * IntentNavigator.openFillPlaceMap.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.GetFillPlaceBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.bean2.OrderRecord;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NotifyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 补登网点详情页面
 *
 */
public class FillPlaceActivity extends BaseActivity {
	Context context;
	private ListView listView;
	/**
	 * Filled on the worker thread, filtered in the handler, and handed to the map screen when the
	 * map icon is tapped.
	 */
	private ArrayList<OrderRecord> places = new ArrayList<>();
	private LoadingDialog progressDialog;
	private ImageView imgBtnMap;

	/**
	 * Created while the activity is constructed on the main thread, so the no-argument Handler
	 * binds to the main looper and handleMessage can touch views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every outcome code ends the loading, so the dialog is dismissed before the switch.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			switch (msg.what) {
				// 1008 is sent from the catch block in requestFillPlaces for any exception,
				// including a failed request or an unparsable reply.
				case 1008:
					NotifyHelper
							.show(context, "连接服务器超时，请稍后再试");
					break;
				// 0 carries the server's RETMSG when RETCODE is not "9000".
				case 0:
					NotifyHelper.show(context, msg.obj.toString());
					break;
				case 1022:
					NotifyHelper.show(context, "暂无网点信息");
					break;
				case 1:
					NotifyHelper.show(context, "暂无补登网点");
					break;
				case 1023:
					// Removing an entry shifts later entries left, so i is stepped back to recheck
					// the same index; with [empty, B], index 0 is removed, i goes to -1 and then
					// 0, and B is checked.
					for (int i = 0; i < places.size(); i++) {
						String type = places.get(i).getType();
						if(type == null || type.equals("")){
							//将地点为null或者空的网点移除掉
							places.remove(i);
							i--;
						}
					}
					// Every record may have been filtered out; the adapter is still set, so the
					// list shows empty.
					if (places.size()==0){
						NotifyHelper.show(context, "暂无补登网点");
					}
					//更新列表
					PlaceAdapter placeAdapter = new PlaceAdapter(places,context);
					listView.setAdapter(placeAdapter);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 请求补登网点数据
	 */
	private void requestFillPlaces() {
		// Any exception on this path, such as one raised by a null reply or bean, reaches the
		// catch block and shows the timeout toast.
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("USERID", AppConfig.userId); // 用户id
			jsonobject.put("CITYNO", AppConfig.cityNo); // 当前所在城市
			jsonobject.put("IMEI", AppConfig.imei);
			jsonobject.put("CALLTIME", System.currentTimeMillis());
			// The signature is computed over the object before SIGN is added, and is then appended
			// as its own field.
			String sign = AppDes.MD5(ServiceClient.buildSignString(
					jsonobject, new String[]{}));
			jsonobject.put("SIGN", sign);
			// org.json escapes "/" as "\/", and removing every backslash turns it back into "/";
			// this also strips any other escape backslash inside values.
			String postResult = ServiceClient.sendRequest("", jsonobject
					.toString().replace("\\", ""));
			GetFillPlaceBean fillPlaceBean = GsonUtil.jsonToBean(postResult,
					GetFillPlaceBean.class);
			String resultCode = fillPlaceBean.getRETCODE();
			String resultMsg = fillPlaceBean.getRETMSG();
			if ("9000".equals(resultCode)) {
				String count = fillPlaceBean.getCOUNT();
				// A COUNT of "0" is reported as no records; otherwise a null or empty NOTICE list
				// sends no message at all.
				if ("0".equals(count)) {
					handler.sendEmptyMessage(1);
				} else {
					List<GetFillPlaceBean.NOTICE> notices = fillPlaceBean.getNOTICE();
					int length = 0;

					if (null == notices) {
						length = 0;
					} else {
						length = notices.size();
					}
					if (length == 0) {
					} else {
						// 补登网点编号
						for (int i = 0; i < length; i++) {
							OrderRecord item = new OrderRecord();
							// EJD goes into amount and EWD into remark, which the map screen
							// parses as longitude and latitude; ELOCAL goes into type, which the
							// handler filters on and marker clicks display.
							item.setCode(notices.get(i).getEQUIPMENTNO());
							item.setType(notices.get(i).getELOCAL());
							item.setDate(notices.get(i).getEQUIPSTATE());
							item.setAmount(notices.get(i).getEJD());
							item.setRemark(notices.get(i).getEWD());
							item.setTitle(notices.get(i).getEADDRESS());
							places.add(item);
						}

						// 数据提交到主线程
						Message msg = new Message();
						// The handler does not read obj for code 1023; it works on places
						// directly.
						msg.obj = notices;
						msg.what = 1023;
						handler.sendMessage(msg);

					}
				}
			} else {
				// 弹出提示
				Message msg = new Message();
				msg.what = 0;
				msg.obj = resultMsg;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (AppConfig.debug) {
				System.out.println(e);
			}
			// 弹出提示
			handler.sendEmptyMessage(1008);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_fillplacess);
		context = this;
		RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.rechange_unit_lv);
		imgBtnMap= (ImageView)findViewById(R.id.img_map);
		imgBtnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentNavigator.openFillPlaceMap(context,places);
			}
		});
		progressDialog = new LoadingDialog(context,
				"");
		progressDialog.setCancelable(false);
		// Without a network only a toast is shown and no request starts, so the list stays empty.
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (progressDialog != null) {
				progressDialog.show();
			}
			// Without a city number no request is sent, and the dialog shown just above is
			// dismissed again.
			if ("".equals(AppConfig.cityNo) || AppConfig.cityNo == null) {
				// 弹出提示
				NotifyHelper.show(context, "请检查选择的城市是否支持充值");
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} else {
				// Network I/O runs off the main thread; results come back only through handler
				// messages.
				new Thread() {
					@Override
					public void run() {
						requestFillPlaces();
					}
				}.start();
			}

		} else {
			// 弹出提示

			NotifyHelper.show(context, "没有可用的网络，请检查！");
			
		}
	}

	/**
	 * Binds each OrderRecord to a fillplace_item row showing its code, type, title and a state
	 * text.
	 */
	class PlaceAdapter extends BaseAdapter {

		private List<OrderRecord> places;

		private Context context;

		public PlaceAdapter(List<OrderRecord> places,Context context) {
			this.places = places;
			this.context = context;
		}

		@Override
		public int getCount() {
			return places == null ? 0 : places.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
		                    ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder holder = null;
			// ViewHolder caches the four TextViews in the row's tag, so recycled rows skip the
			// findViewById lookups.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.fillplace_item, null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.equit_no);
				holder.localText = (TextView) convertView
						.findViewById(R.id.equit_local);
				holder.detailText = (TextView) convertView
						.findViewById(R.id.detail_local);
				holder.stateText = (TextView) convertView
						.findViewById(R.id.equit_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String equitId = places.get(position).getCode();
			String equitName = places.get(position).getType();
			String equitAddr = places.get(position).getTitle();
			String equitState = places.get(position).getDate();
			if (equitState.equals("1")) {
				equitState = "";
			} else {
				equitState = "";
			}
			holder.nameText.setText(equitId); // 设备编号
			holder.localText.setText(equitName); // 地点
			holder.detailText.setText(equitAddr); // 详细地址
			holder.stateText.setText(equitState); // 设备状态
			return convertView;
		}

	}

	class ViewHolder {
		TextView nameText; // 设备编号
		TextView localText; // 地点
		TextView detailText; // 详细地址
		TextView stateText; // 设备状态
	}
}
