/*
 * Reads a transit card over NFC and shows its card number, balance and transaction records. Each
 * tag delivered to onNewIntent starts a chain of steps. A worker thread asks the server for
 * candidate APDU sets, and readHandler tries them on the chip until one reads the card id and
 * balance. A second worker thread then fetches record-reading APDUs and field offsets, reads the
 * records from the card, and hands the list to uiHandler for display. The steps share the activity
 * fields tag, chip, apdus, cardId, money and consumes, each written by one step before the next
 * step's message is posted.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.CardConsumeBean;
import com.tordevia.tangshan.bean.Consume;
import com.tordevia.tangshan.bean.ReadCardBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.CodeConverter;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.HexParser;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CardRecordsActivity extends BaseNfcActivity {

	/**
	 * Set to the activity itself in onCreate; used by both handlers and the adapter for dialogs
	 * and notices.
	 */
	private Context context;

	/**
	 * Created lazily in readHandler with the current tag and reused until onPause nulls it, so the
	 * next read binds a fresh Chip to the new tag.
	 */
	private Chip chip;
	private Tag tag;
	private NfcAdapter nfcAdapter;

	private LinearLayout listLayout ;
	private LinearLayout moneyLayout ;
	private LinearLayout cardNoLayout ;
	private LinearLayout fragmentLayout ;
	private TextView moneyText;
	private TextView cardIdText;
	private FragmentManager fragmentManager;
	private String cardId;
	private ListView consumeListView;
	private ConsumeAdapter consumeAdapter;
	
	/**
	 * Converts hex amount fields of each record into cents.
	 */
	private HexParser amountUtil = new HexParser();
	/**
	 * Balance as a yuan string, built in readHandler from the card's hex balance.
	 */
	private String money  = "";

	/**
	 * Filled on the query worker thread, then read by uiHandler and ConsumeAdapter, which holds
	 * this same list reference.
	 */
	private List<Consume> consumes = new ArrayList<Consume>();
	
	/**
	 * Reused for each UNION entry and cleared before it is refilled.
	 */
	ArrayList<String> apduList = new ArrayList<String>();
	private String status = null;

	/**
	 * Both handlers are created with the activity on the main thread, so their handleMessage runs
	 * there. This one receives query results: 9000 shows the card panel, 1008 a server timeout, 0
	 * the server's own message.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			switch (msg.what) {
			case 9000:
				// Swaps the read-prompt fragment area for the card number and balance rows.
				fragmentLayout.setVisibility(View.GONE);
				cardNoLayout.setVisibility(View.VISIBLE);
				moneyLayout.setVisibility(View.VISIBLE);
				cardIdText.setText(cardId);
				moneyText.setText(money+"");
				// An empty record list hides the list area instead of showing an empty list.
				if(consumes != null && consumes.size() == 0){
					NotifyHelper.show(context, "此卡无交易记录");
					listLayout.setVisibility(View.INVISIBLE);
					consumeListView.setVisibility(View.INVISIBLE);
				}else {
					listLayout.setVisibility(View.VISIBLE);
					consumeListView.setVisibility(View.VISIBLE);
					// A new adapter is built on each success, wrapping the shared consumes list.
					consumeAdapter = new ConsumeAdapter(consumes, context);
					consumeListView.setAdapter(consumeAdapter);
					consumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Opens the detail page with the record at the clicked position, taken
							// from the shared list because getItem returns null.
							IntentNavigator.openConsumeDetail(context, (Serializable)consumes.get(position));
						}
					});
					NotifyHelper.show(context, "");
				}
				break;
			case 1008:
				consumes.clear();
				NotifyHelper.show(context, "连接服务器超时，请稍后再试");
				break;
			case 0:
				// Clearing drops records from any earlier card so they are not shown again.
				consumes.clear();
				NotifyHelper.show(context, msg.obj.toString());
				break;
			default:
				break;
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	Handler readHandler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 9000:
				if(null == tag && AppConfig.debug){
					System.out.println("TAG IS NULL!!!");
				}
				if(null == chip){
					try {
						// If construction throws, loading is hidden and the read ends silently.
						chip = new Chip(AppConfig.toChipParam(AppConfig.terminalId),tag,5000);
					} catch (Exception e2) {
						hideLoading();
						e2.printStackTrace();
						return;
					}
				}
				
				@SuppressWarnings("unchecked")
				ArrayList<ReadCardBean.APDUS> apduItems = (ArrayList<ReadCardBean.APDUS>) apdus;
				
				int len = apduItems == null ? 0 : apduItems.size();
				if(apduItems == null || len == 0){
					hideLoading();
					NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
					return;
				}
				int recordKeyCount = 0;

				//使用自写工具类解析apdu并将结果存储于list中
				recordKeys = AppConfig.parseApduKeys(apduItems);
				recordKeyCount = recordKeys == null ? 0 : recordKeys.size();
				if(recordKeyCount == 0){
					return ;
				}
				chip.NFC_Open();
				for(int i = 0; i < recordKeyCount; i++){
					if(AppConfig.debug){
						Log.e("0000", ""+recordKeys.get(i));
					}
					commandList.clear();
					// Replaces commandList with the command set for this key.
					commandList = AppConfig.getApdusByKey(apduItems,recordKeys.get(i));
					String[] keyString = new String[]{"3","1", "4","2"};
					// Result slots are named by keyString; the code reads slot "1" as the card id
					// and slot "2" as the hex balance, plus "status".
					HashMap<String, String> map = chip.getPermeation(commandList,keyString);
					if(AppConfig.debug){
						Log.e("0000", "---1--->>"+map.get("1"));
						Log.e("0000", "---2--->>"+map.get("2"));
						Log.e("0000", "---3--->>"+map.get("3"));
						Log.e("0000", "---4--->>"+map.get("4"));
						Log.e("0000", "---state--->>"+map.get("status"));
					}
					status = map.get("status");
					if("9000".equals(status)){//读卡成功 
						chip.NFC_Close();
						cardId = map.get("1");
						
						if(cardId != null && !cardId.equals("") && AppConfig.cityNo != null && !AppConfig.cityNo.equals("")){
							// A 20-character id with a leading zero is cut to 19 characters, e.g.
							// "0" + 19 digits keeps only the 19 digits.
							if(cardId.length() == 20 && cardId.startsWith("0")){
								cardId = cardId.substring(1);
							}
							// An empty result means the card number maps to no city; otherwise the
							// card's city replaces the selected one for the record query.
							String cardString = CodeConverter.cardNoToCityNo(cardId);
							if("".equals(cardString)){
								if(null != loadingDialog){
									loadingDialog.dismiss();
								}
								ToastUtil.showText(context, "");
							}else {
								AppConfig.cityNo = cardString;
								String balanceHex = map.get("2");
								// The balance hex is in cents, e.g. "04B0" is 1200, which becomes
								// 12.0 and then "12.0".
								if("0".equals(balanceHex) || balanceHex == null){
									money = "0";
								}else {
									money = Integer.parseInt(balanceHex,16)+"";
									money = Double.parseDouble(money) / 100+"";
									int indexOf = money.lastIndexOf(".");
									// Pads only a fractional part of exactly "0": "12.0" becomes
									// "12.00", while 1250 cents stays "12.5".
									if("0".equals(money.substring(indexOf+1))){
										money += "0";
									}
								}
								// The record query does network I/O, so it runs on a new thread.
								if(NetworkUtil.isNetworkAvailable(context)){
									new Thread(){
										public void run() {
											queryConsumeRecords(AppConfig.cityNo);
										};
									}.start();
								}else {
									hideLoading();
									NotifyHelper.show(context, "没有可用的网络，请检查！");
								}
							}
						}else {
							hideLoading();
							NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
						}
						return;
					}else if(status.startsWith("yy")){
						if(i == recordKeyCount -1){
							chip.NFC_Close();
							hideLoading();
							NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
							return;
						}
					}else {
						chip.NFC_Close();
						hideLoading();
						NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
						return;
					}
				}
				break;
			case 1008:
				hideLoading();
				NotifyHelper.show(context, "连接服务器超时，请稍后再试");
				break;
			case 0:
				hideLoading();
				NotifyHelper.show(context, msg.obj.toString());
				break;
			default:
				hideLoading();
				NotifyHelper.show(context, "");
				break;
			}
		}
	};

	/**
	 * Puts the given fragment into the container; showLoading and hideLoading use this to switch
	 * between the stop and read prompts.
	 */
	private void replaceFragment(Fragment fragment) {
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}

	/**
	 * Renders each Consume as a row showing its amount and time.
	 */
	class ConsumeAdapter extends BaseAdapter {
		private List<Consume> consumes;
		private Context context;

		public ConsumeAdapter(List<Consume> consumes, Context context) {
			this.consumes = consumes;
			this.context = context;
		}

		@Override
		public int getCount() {
			return consumes == null ? 0 : consumes.size();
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
		public View getView(int position, View convertView, ViewGroup group) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder viewHolder = null;
			// Rows are recycled, and the ViewHolder kept in the view tag avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.consume_item, null);
				 viewHolder = new ViewHolder();
				 viewHolder.moneyView = (TextView) convertView.findViewById(R.id.trans_money);
				 viewHolder.timeView = (TextView)convertView.findViewById(R.id.trans_time);
				 viewHolder.typeView = (TextView)convertView.findViewById(R.id.type);
				 convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String type = consumes.get(position).getTransType();
			String money = consumes.get(position).getTransMoney();
			String time = consumes.get(position).getTransTime();
			viewHolder.moneyView.setText(money+"");
			String typeName = "";
			if(type.equals("02")){
				viewHolder.timeView.setText(typeName+""+time);
			}else if(type.equals("01")){
				viewHolder.timeView.setText(typeName+""+time);
			}else if(type.equals("03")){
				viewHolder.timeView.setText(typeName+""+time);
			}else if(type.equals("04")){
				viewHolder.timeView.setText(typeName+""+time);
			}else if(type.equals("05")){
				viewHolder.timeView.setText(typeName+""+time);
			}else if(type.equals("06")){
				viewHolder.timeView.setText(typeName+""+time);
			}else if(type.equals("07")){
				viewHolder.timeView.setText(typeName+""+time);
			}else {
				viewHolder.timeView.setText(typeName+""+time);
			}
			viewHolder.typeView.setText(typeName);
			return convertView;
		}

		class ViewHolder{
			TextView typeView;
			TextView moneyView;
			TextView timeView;
		}
	}

	private LoadingDialog loadingDialog;

	@Override
	public void showLoading() {
		
		if (null != loadingDialog) {
			loadingDialog.show();
			replaceFragment(new ReadCardStopFragment());
		}
	}
	
	/**
	 * Written by requestReadCards on its worker thread before the 9000 message is posted, so
	 * readHandler sees the new value.
	 */
	List<ReadCardBean.APDUS> apdus;
	/**
	 * 查询消费记录
	 * @param cityNo 城市代码
	 */
	private void queryConsumeRecords(String cityNo) {
		// Sends IMEI, city and call time, signed with an MD5 of the sign string, and expects UNION
		// entries. Each entry holds an APDU list and "start,end" offsets that locate each field
		// inside a record hex string.
		try {
			JSONObject params = new JSONObject();
			params.put("IMEI",AppConfig.imei);
			params.put("CITYNO",cityNo);
				
			long callTime = System.currentTimeMillis();
			params.put("CALLTIME", callTime);
			// The signature is computed before SIGN is added, so SIGN is not part of its own
			// input.
			String sign = ServiceClient.buildSignString(params, new String[] {});
			String sign2 = AppDes.MD5(sign);
			params.put("SIGN", sign2);	
			// Backslashes are stripped from the serialized JSON before sending.
			String response = ServiceClient.sendRequest("", params.toString().replace("\\", ""));
			CardConsumeBean json = GsonUtil.jsonToBean(response, CardConsumeBean.class);
			String retCode = json.getRETCODE();
			String retMsg = json.getRETMSG();
			if("9000".equals(retCode)){//成功
				List<CardConsumeBean.UNION> union = json.getUNION();
				chip.NFC_Open();
				int length2 = union.size();
				// Tries each UNION entry in order until one reads the card with status 9000.
				for(int q = 0; q < length2; q++){
					String[] apdus = union.get(q).getAPDUS().split("\\,");
					int length = apdus.length;	
					apduList.clear();
					for(int i = 0; i < length; i++){
						apduList.add(i, apdus[i]);
					}
					String[] tnum = union.get(q).getTNUM().split("\\,");
					String[] tmoney = union.get(q).getTMONEY().split("\\,");
					String[] ttype = union.get(q).getTTYPE().split("\\,");
					String[] tter = union.get(q).getTTER().split("\\,");
					String[] ttime = union.get(q).getTTIME().split("\\,");
					// Each field must give exactly two offsets, used as substring begin and end;
					// e.g. a TMONEY of "10,18" takes characters 10 to 17.
					if(tnum.length != 2 || tmoney.length !=2 || ttype.length !=2
							|| tter.length != 2 || ttime.length !=2){
						chip.NFC_Close();
						hideLoading();
						NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
						return;
					}
					// A null or empty map is treated as a failed read.
					HashMap<String, String> map = chip.getQueryRecords(apduList);
					if(map == null || map.isEmpty()){
						chip.NFC_Close();
						hideLoading();
						NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
						return;
					}
					String status = map.get("status");
					if(AppConfig.debug){
						Log.e("0000", "---state----->>"+map.get("status"));
					}
					if("9000".equals(status)){//读卡成功 
						chip.NFC_Close();
						int mapSize = map.size();
						consumes.clear();
						// Reads the numbered entries "1" up to mapSize-2 and stops at the first
						// record whose TNUM field is "0000".
						for(int i = 1; i < mapSize-1; i++){
							Consume consume = new Consume();
							String object = map.get(""+i);
							Log.e("0000", ""+object);
							if(object.substring(Integer.valueOf(tnum[0]), Integer.valueOf(tnum[1])).equals("0000")){
								break;
							}
							consume.setTransImei(object.substring(Integer.valueOf(tter[0]), Integer.valueOf(tter[1])));
							// Cents to yuan with the same padding as the balance: 300 gives "3.0",
							// then "3.00".
							String money= amountUtil.parseHex(object.substring(Integer.valueOf(tmoney[0]), Integer.valueOf(tmoney[1])))/100.0+"";
							int indexOf = money.lastIndexOf(".");
							if("0".equals(money.substring(indexOf+1))){
								money += "0";
							}
							consume.setTransMoney(money);
							consume.setTransType(object.substring(Integer.valueOf(ttype[0]), Integer.valueOf(ttype[1])));
							String substring = object.substring(Integer.valueOf(ttime[0]), Integer.valueOf(ttime[1]));
							// Splits the 14-digit time field into year, month, day, hour, minute
							// and second, giving "YYYY-MM-DD  HH:mm:ss" with two spaces.
							consume.setTransTime(substring.substring(0,4)+"-"+substring.substring(4,6)+"-"+substring.substring(6,8)+"  "+substring.substring(8,10)+":"+substring.substring(10,12)+":"+substring.substring(12,14));
							consumes.add(consume);
						}
						// The UI thread then renders the card number, balance and records.
						uiHandler.sendEmptyMessage(9000);
						return;
					}else if(status.startsWith("yy")){
						if(q == length2 -1){
							chip.NFC_Close();
							hideLoading();
							NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
							return;
						}
					}else {
						chip.NFC_Close();
						hideLoading();
						NotifyHelper.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
						return;
					}
				}
			}else {
				// A non-success RETCODE passes the server's RETMSG to uiHandler case 0.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retMsg;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(AppConfig.debug){
				System.out.println(e);
			}
			// Any exception in sending, parsing or slicing is reported as a server timeout.
			uiHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * commandList holds the APDUs for the key being tried; recordKeys holds the keys parsed from
	 * the server reply.
	 */
	ArrayList<Apdus> commandList = new ArrayList<Apdus>();
	ArrayList<String> recordKeys = new ArrayList<String>();

	/**
	 * Runs on a worker thread started by onNewIntent and sends the same signed request format as
	 * the record query.
	 */
	public void requestReadCards(){
		try {
			JSONObject params = new JSONObject();
			String imei = AppConfig.imei;
			String city = AppConfig.cityNo;
			params.put("IMEI", imei);
			params.put("CITYNO", city);
			long callTime = System.currentTimeMillis();
			params.put("CALLTIME", callTime);
			String newString = ServiceClient.buildSignString(params, new String[] {});
			String newString2 = AppDes.MD5(newString);
			params.put("SIGN", newString2);	
			String response = ServiceClient.sendRequest("", params.toString().replace("\\", ""));
			ReadCardBean json = GsonUtil.jsonToBean(response, ReadCardBean.class);
			String retCode = json.getRETCODE();
			String retMsg = json.getRETMSG();
			if("9000".equals(retCode)){//成功
				// Stored before the message is sent, so the handler never reads a stale list.
				apdus = json.getAPDUS();
				readHandler.sendEmptyMessage(9000);
			}else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retMsg;
				readHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(AppConfig.debug){
				System.out.println(e);
			}
			// Failures, including a null response bean, are reported as a server timeout.
			readHandler.sendEmptyMessage(1008);
		}
	}
	
	@Override
	public void hideLoading() {
		// Dismisses the dialog and restores the read-card prompt fragment.
		if (null != loadingDialog) {
			loadingDialog.dismiss();
			replaceFragment(new ReadCardFragment());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_cardrecords);
		context = this;
		RelativeLayout titleView = (RelativeLayout) findViewById(R.id.title);
		listLayout = (LinearLayout) findViewById(R.id.linearLayout);
		moneyLayout = (LinearLayout) findViewById(R.id.ll_money);
		cardNoLayout= (LinearLayout) findViewById(R.id.ll_cardno);
		fragmentLayout = (LinearLayout) findViewById(R.id.ll_fragment);
		cardIdText = (TextView ) findViewById(R.id.p1_cardid);
		moneyText = (TextView) findViewById(R.id.p1_money);		
		loadingDialog = new LoadingDialog(this, "");
		// The user cannot dismiss the dialog while a read is in progress.
		loadingDialog.setCancelable(false);
		
		context = this;
		// 获取默认的NFC控制器
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// A null adapter means the device has no NFC, and no warning is shown.
		if(null != nfcAdapter && !nfcAdapter.isEnabled()){//如果没有启动NFC功能
			NotifyHelper.show(context, "请在系统设置中先启用NFC功能！");
		}
		//初始化PendingIntent
		PendingIntent.getActivity(this, 0, new Intent(this, CardRecordsActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		consumeListView = (ListView) findViewById(R.id.lv_getconsume);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// A tag arrives here for each card presented, which starts the read chain.
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		showLoading();
		if (null != tag) {
			//SAK为8的卡片暂不支持
			if(NfcA.get(tag) != null && NfcA.get(tag).getSak() == 8){
				hideLoading();
				AlertDialog ad = new AlertDialog.Builder(context)
										.setTitle("")
										.setMessage("本应用暂不支持此卡片的刷卡功能")
										.setPositiveButton("", new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												}
											}).create();
				
				ad.show();
			}else if("".equals(AppConfig.cityNo) || AppConfig.cityNo == null){
				NotifyHelper.show(context, "请检查所持卡片是否与选择的城市对应");
				hideLoading();
				
			}else {
				// The server call blocks, so it runs off the main thread.
				new Thread(){
					public void run() {
						requestReadCards();
					};
				}.start();
			}
		}else {
			hideLoading();
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		if (null != nfcAdapter)
			nfcAdapter.disableForegroundDispatch(this);
		// Dropping the chip forces the next read to build a new Chip for the new tag.
		if(null != chip){
			chip = null;
		}
	}

	@Override
	protected void onResume() {
		// Does nothing beyond the base class.
		super.onResume();
		}
}
