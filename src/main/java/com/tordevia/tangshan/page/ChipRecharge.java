/*
 * Runs an NFC card-recharge screen that exchanges card commands with a remote service in rounds. A
 * scanned tag starts a background chain: fetchProofreadData gets read commands, reportQueryRecords
 * runs them on the card through Chip, and uploadApdu sends the replies back. cardHandler then
 * checks the returned card number against AppConfig.cardNo and starts a ReadTask, whose
 * runRechargeFlow repeats doCpuRecharge or doMonthRecharge until finished is set. Each round
 * reports the previous batch's card results, receives the next batch and runs it on the card.
 * Worker threads report outcomes to uiHandler by message code, and a completed recharge ends in an
 * order query and the order detail page.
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
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.tordevia.cardpay.table.ApdusForOut;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.APDU;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.CollectBean;
import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.OUTAPDU;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.ResponseParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both inner Handlers are field initializers, so they bind to the thread that builds the activity
 * (the main thread) and let worker threads hand results back to the UI.
 */
public class ChipRecharge extends BaseNfcActivity {

	/**
	 * Only compared with "OrderDetail" in onCreate to decide whether the title is blanked, which
	 * later changes how recharge failures are shown.
	 */
	private String fromPage; // 来自哪个页面
	private Context context;
	private Tag nfcTag;                          // NFC标签
	private NfcAdapter nfcAdapter;              // NFC适配器
	/**
	 * This field and intentFilters are passed as the tech and filter arguments of
	 * enableForegroundDispatch in onResume.
	 */
	private static String[][] techLists;        // 允许扫描的技术列表
	private PendingIntent pendingIntent;        // 延迟Intent
	private static IntentFilter[] intentFilters;// 过滤器
	private TextView titleView;
	/**
	 * Card channel created lazily by reportQueryRecords or runRechargeFlow and reused for the rest
	 * of that card's flow; onNewIntent drops it only while no recharge is running.
	 */
	private Chip chip;
	private LoadingDialog loadingDialog;        // 读卡提示

	/**
	 * Chooses which branch cardHandler takes and which round method runRechargeFlow loops; any
	 * other value runs no recharge round.
	 */
	private String cardType;      // 0:cpu卡, 1:月票
	/**
	 * Replaced in onCreate by AppConfig.orderNo and sent with every recharge round and order
	 * query.
	 */
	private String orderNo = "0";
	/**
	 * Round counter echoed to the server as STEP: 0 marks the opening request with no card
	 * results, after which it takes the STEP value from each accepted response.
	 */
	private int step = 0;
	/**
	 * Sent as ISLAST: "1" once the server marked a batch as the last one with LASTAPDU "01",
	 * otherwise "0"; ReadTask resets it before each run.
	 */
	private String lastFlag = "";

	/**
	 * Commands of the current server batch, rebuilt every round and handed to
	 * chip.getPermeationOUT.
	 */
	private ArrayList<ApdusForOut> apduList = new ArrayList<>();
	/**
	 * This list and the two below are filled in step: index i in each belongs to the same command
	 * of the last batch, and the next request reads them up to apduCount and then clears them.
	 */
	private ArrayList<String> retDataList = new ArrayList<>();
	private ArrayList<String> swList = new ArrayList<>();
	private ArrayList<String> apduDataList = new ArrayList<>();

	/**
	 * Number of card results from the last batch; the next request reads this many entries from
	 * each result list.
	 */
	private int apduCount = 0;

	// 转出指令集合
	private ArrayList<HashMap<String,String>> permeationResults = null;
	/**
	 * Serial number from the last accepted response; doCpuRecharge echoes it as SERNO in its next
	 * round, doMonthRecharge only stores it.
	 */
	private String serNo = "";

	/**
	 * Stops the loop in runRechargeFlow; set on success, on every failure path, on an empty batch
	 * and as soon as the last batch arrives.
	 */
	private boolean finished = false;
	/**
	 * Set when the server marks the final batch; the next accepted response is then reported as
	 * success without touching the card.
	 */
	private boolean lastPacket = false;
	/**
	 * Filled by queryOrders; uiHandler opens the first entry in the order detail page.
	 */
	private List<Order> orders = new ArrayList<>();
	boolean cardSaved = false;
	/**
	 * Searched by uiHandler code 9001 for AppConfig.cardNo to decide whether to offer saving the
	 * card.
	 */
	private List<CardsBean> cards = new ArrayList<>();

	/**
	 * True from startReadTask until runRechargeFlow ends; blocks a second ReadTask and keeps the
	 * current Chip when a tag is scanned mid-run.
	 */
	private boolean readRunning = false;

	private String cardNo;  // 卡号
	private String cardBalance; // 余额
	private String orderMoney; // 订单充值金额
	private String startDate; // 开始日期
	private String endDate; // 结束日期
	private String monthType;
	private ReadTask readTask;
	/**
	 * Read commands fetched by fetchProofreadData and consumed by reportQueryRecords.
	 */
	private ProofreadCardBean.OutApdu proofreadOutApdu;

	/**
	 * Card data from uploadApdu: cardHandler reads the number and balance from it, doMonthRecharge
	 * the pass dates.
	 */
	private ReadCardResultBean readCardResult;
	private FragmentManager fragmentManager;

	/**
	 * Replaces whatever sits in R.id.container and commits at once; showLoading and hideLoading
	 * use it to switch between the two card prompts.
	 */
	private void replaceFragment(Fragment fragment){

		fragmentManager = getFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.container, fragment);

		transaction.commit();
	}

	/**
	 * Reads the order details from the launching intent and prepares NFC; missing or disabled NFC
	 * only shows a notice, and the screen stays open.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_chiprecharge);
		 context = this;
		fromPage = getIntent().getExtras().getString("from");

		cardType = getIntent().getStringExtra("cardType");

		orderMoney = getIntent().getStringExtra("rechargeMoney");
		startDate = getIntent().getStringExtra("sDate");
		endDate = getIntent().getStringExtra("eDate");
		monthType = getIntent().getStringExtra("monthType");

		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		loadingDialog = new LoadingDialog(ChipRecharge.this, "");
		loadingDialog.setCancelable(false);
		if (nfcAdapter == null) {
			NotifyHelper.show(context, "设备不支持NFC！");
		}
		if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
			NotifyHelper.show(context, "请在系统设置中先启用NFC功能！");
		}
		// SINGLE_TOP sends scanned-tag intents back to this running instance through onNewIntent
		// instead of stacking a new one.
		Intent intent = new Intent(this, ChipRecharge.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
		titleView = (TextView) findViewById(R.id.tv_title);
		if(fromPage.equals("OrderDetail")){
			titleView.setText("");
		}
		// The order number comes from AppConfig, not from the intent extras.
		orderNo = AppConfig.orderNo;
	}

	/**
	 * Claims tag dispatch while in the foreground; any exception, including the one raised when
	 * nfcAdapter is null, is swallowed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters, techLists);
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println("");
			}
		}
	}

	/**
	 * Entry point for every scanned tag: shows the loading state, turns away tags by their SAK
	 * value, then starts the proofread request on a worker thread when the network is available.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// 处理该intent
		nfcTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		showLoading();
		if (nfcTag != null) {
			NfcA nfcA = NfcA.get(nfcTag);
			// 根据SAK判断该NFC标签是否符合本应用的要求。
			if (nfcA != null && nfcA.getSak() == 0x8) {
				hideLoading();
				new AlertDialog.Builder(context).
				setTitle("").setMessage("本应用暂不支持此卡片的刷卡功能").setPositiveButton("", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
			} else {
				// Keeping chip while a recharge is running lets the active loop keep its open
				// channel; otherwise the next stage builds a Chip for the new tag.
				if (!readRunning) {
					chip = null; // 新卡片用新的Chip
				}
				if (NetworkUtil.isNetworkAvailable(context)) {
					new Thread() {
						@Override
						public void run() {
							try {
								// Network calls must run off the main thread; exceptions not
								// caught inside fetchProofreadData surface here as uiHandler code
								// 1008.
								fetchProofreadData();
							} catch (Exception e) {
								if (AppConfig.debug) {
									e.printStackTrace();
								}
								uiHandler.sendEmptyMessage(1008);
							}
						}
					}.start();
				} else {
					hideLoading();
					NotifyHelper.show(context, "没有可用的网络，请检查！");
				}
			}
		} else  {
			hideLoading();
		}

	}

	/**
	 * Blocking request that stores the card number for the user; RETCODE "9000" posts 2050, any
	 * other code posts 0 with the server message. Called on worker threads from the save-card
	 * dialogs.
	 */
	private void saveCardNumber(String cardNumber) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("USERID", AppConfig.userId);
			jsonObject.put("IMEI", AppConfig.imei);
			jsonObject.put("CITYNO", AppConfig.cityNo);
			jsonObject.put("CARDNO", cardNumber);
			jsonObject.put("CALLTIME", System.currentTimeMillis());

			// The signature is the MD5 of the sign string built from the object as it stands, so
			// SIGN has to be added after every other field.
			String signString = ServiceClient.buildSignString(jsonObject,new String[]{});
			signString = AppDes.MD5(signString);
			jsonObject.put("SIGN", signString);

			// Backslashes are stripped from the serialized JSON before sending, removing those
			// JSONObject.toString inserts, such as the escapes before forward slashes.
			String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
			CollectBean collectBean = GsonUtil.jsonToBean(response, CollectBean.class);
			String RETCODE = collectBean.getRETCODE();
			String RETMSG = collectBean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				uiHandler.sendEmptyMessage(2050);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = RETMSG;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println(e);
			}
			uiHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Main-thread dispatcher for results posted by the worker threads; each case is keyed by the
	 * message code its sender uses.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Posted when a recharge response carries RETCODE "9703": shows the server
				// message, and the positive button opens the transaction records.
				case 9703:
					hideLoading();
					AlertDialog alertDialog = new AlertDialog.Builder(context)
							.setTitle("")
							.setMessage(msg.obj == null ? "" : msg.obj.toString())
							.setPositiveButton("", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									IntentNavigator.openTransactionRecordsNew(context);
								}
							})
							.setNegativeButton("", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					alertDialog.show();
					break;

				// Follows queryOrders: opens the first returned order when there is one, then
				// closes this screen in either case.
				case 2062: // 查询订单成功
					hideLoading();
					// 跳转到订单详情页面
					if (!orders.isEmpty()) {
						IntentNavigator.openOrderDetail(context, orders.get(0));
					}
					finish();
					break;

				// Either answer leads to an order query; choosing to save starts the save and the
				// query on two separate threads that run side by side.
				case 9100: // 收藏卡号
					AlertDialog alertDialog9100 = new AlertDialog.Builder(context)
							.setCancelable(false)
							.setTitle("")
							.setMessage("是否收藏卡号？")
							.setNegativeButton("", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new Thread() {
										public void run() {
											queryOrders(); // 直接查询订单状态
										}
									}.start();
								}
							})
							.setPositiveButton("", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									new Thread() {
										public void run() {
											saveCardNumber(AppConfig.cardNo); // 收藏卡号
										}
									}.start();
									new Thread() {
										public void run() {
											queryOrders(); // 查询订单状态
										}
									}.start();
								}
							}).create();
					alertDialog9100.show();
					break;

				// When cards already holds AppConfig.cardNo the prompt is skipped and the order is
				// queried directly; cardSaved stays true once set.
				case 9001:  // 收藏卡号
					for (int i = 0; i < cards.size(); i++) {
						if (cards.get(i).getCARDNO().equals(AppConfig.cardNo)) {
							cardSaved = true;
							break;
						}
					}
					if (cardSaved) {
						new Thread() {
							public void run() {
								queryOrders(); // 查询订单状态
							}
						}.start();
					} else {
						AlertDialog alertDialog9001 = new AlertDialog.Builder(context)
								.setCancelable(false)
								.setTitle("")
								.setMessage("是否收藏卡号？")
								.setNegativeButton("", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										new Thread() {
											public void run() {
												queryOrders(); // 查询订单状态
											}
										}.start();
									}
								})
								.setPositiveButton("", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										new Thread() {
											public void run() {
												saveCardNumber(AppConfig.cardNo); // 收藏卡号
											}
										}.start();
										new Thread() {
											public void run() {
												queryOrders(); // 查询订单状态
											}
										}.start();
									}
								}).create();
						alertDialog9001.show();
					}
					break;

				// Server-side error from any request: shows RETMSG, or a blank notice when the
				// message is missing.
				case 0:                     // 数据错误
					hideLoading();
					NotifyHelper.show(context, msg.obj == null ? "" : msg.obj.toString());
					break;

				// Posted by runRechargeFlow right after the card channel opens.
				case 2000:
					NotifyHelper.show(context, "正在充值，请不要移开卡片");
					break;

				// Completion of the recharge loop; the order is queried again so code 2062 can
				// open its details.
				case 9000:                  //  充值成功
					NotifyHelper.show(context, "");
					new Thread() {
						@Override
						public void run() {
							queryOrders();
						}
					}.start();
					break;

				// Failure of a recharge round; it can arrive more than once per run because every
				// card result with a bad status posts it.
				case 8000:                  // 充值失败
					hideLoading();
					// When the title is blank, as onCreate leaves it for the OrderDetail caller,
					// only a notice is shown; otherwise a dialog points to the orders list and
					// both buttons close the screen.
					if (titleView.getText().toString().equals("")) {
						if (msg.obj == null || msg.obj.equals("")) {
							NotifyHelper.show(context, "");
						} else {
							NotifyHelper.show(context, msg.obj.toString());
						}
						break;
					}

					new AlertDialog.Builder(context).setTitle("")
					.setMessage("订单未完成，请到充值订单中完成此笔订单！")
					.setPositiveButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							IntentNavigator.openTransactionRecordsNew(context);
							finish();
						}
					})
					.setNegativeButton("", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).create().show();
					break;

				case 2050: // 收藏卡成功
					NotifyHelper.show(context, "");
					break;

				// Posted when a request throws and by ReadTask when the recharge flow throws.
				case 1008:    // 异常
					hideLoading();
					NotifyHelper.show(context, "连接服务器超时，请稍后再试");
					break;

				// Posted when fetchProofreadData or uploadApdu receive an empty response.
				case 9002:    // 无返回数据
					NotifyHelper.show(context, "");
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Main-thread stage switch of the card-reading chain: 2000 follows a successful proofread
	 * fetch, 2001 a successful upload of the card replies.
	 */
	@SuppressLint("HandlerLeak")
	private Handler cardHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// A recharge starts only if the card number from the server equals the order's
				// card in AppConfig.cardNo; the CPU type also takes WMONEY as the balance sent
				// later as CMONEY, while the monthly type blanks it.
				case 2001:

					if(readCardResult!=null) {
						//卡号
						cardNo = readCardResult.getCARDNO();

						if ("0".equals(cardType)) {

							//比较订单卡号与读出的卡号是否一致，然后再判断是否进行下一步
							if (cardNo.equals(AppConfig.cardNo)) {
								cardBalance = readCardResult.getWMONEY();//从接口提供的数据中拿到余额

								Log.e("从卡里读出来的余额", cardBalance);

								startReadTask();
							} else {
								hideLoading();
								NotifyHelper.show(context, "订单中的卡号与要充值的卡卡号不一致");
							}
						} else if ("1".equals(cardType)) {
							if (cardNo.equals(AppConfig.cardNo)) {
								cardBalance = "";
								startReadTask();
							} else {
								hideLoading();
								NotifyHelper.show(context, "订单中的卡号与要充值的卡卡号不一致");
							}
						}
					}

					break;

				// Card commands block on NFC I/O, so reportQueryRecords runs on a new thread.
				case 2000:

					new Thread() {
						public void run() {
							reportQueryRecords(); // 上报b段获取APDU指令
						}
					}.start();
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Fetches the first page of up to 10 orders filtered by orderNo, copies each returned ORDER
	 * into a new Order appended to orders, and posts 2062 on RETCODE "9000".
	 */
	private void queryOrders() {
		try {
			//生成Json
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IMEI", AppConfig.imei);
			jsonObject.put("USERID", AppConfig.userId);
			jsonObject.put("STARTTIME", "");
			jsonObject.put("ENDTIME", "");
			jsonObject.put("ISPAGE", "1");
			jsonObject.put("PAGESIZE", 10);
			jsonObject.put("PAGE", "1"); // 页码
			jsonObject.put("CITYNO", AppConfig.cityNo);
			jsonObject.put("SEARCHTYPE", "-1");
			jsonObject.put("ORDERNO", orderNo);
			jsonObject.put("ORDERTYPE", "");
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			// 获取MD5签名
			String signString = ServiceClient.buildSignString(jsonObject,new String[]{});
			signString = AppDes.MD5(signString);
			jsonObject.put("SIGN", signString);
			String response = ServiceClient.sendRequest("",jsonObject.toString().replace("\\", ""));
			QueryOrderBean queryOrderBean = GsonUtil.jsonToBean(response, QueryOrderBean.class);
			// 请求结果码
			String RETCODE = queryOrderBean.getRETCODE();
			String RETMSG = queryOrderBean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				List<QueryOrderBean.ORDER> order = queryOrderBean.getORDER();
				QueryOrderBean.ORDER order2;
				Order order1;
				// A null list counts as zero orders: the copy loop is skipped and 2062 is still
				// posted, so uiHandler only closes the screen.
				int length = order == null ? 0 : order.size();
				if (order != null && length != 0) {
					for (int i = 0; i < length; i++) {
						order2 = order.get(i);
						order1 = new Order();
						order1.setCardNo(order2.getCARDNO());
						order1.setCityNo(order2.getCITYNO());
						order1.setFinishTime(order2.getFINISHTIME());
						order1.setOrderMoney(order2.getORDERMONEY());
						order1.setOrderNo(order2.getORDERNO());
						order1.setOrderState(order2.getORDERSTATE());
						order1.setOrderTime(order2.getORDERTIME());
						order1.setOrderType(order2.getORDERTYPE());
						order1.setPayTime(order2.getPAYTIME());
						order1.setPoundage(order2.getPOUNDAGE());
						order1.setPayType(order2.getPAYTYPE());
						orders.add(order1);
					}
				}
				uiHandler.sendEmptyMessage(2062);
			} else {
				Message msg = new Message();
				msg.what = 0;// 数据错误
				msg.obj = RETMSG;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println(e);
			}
			uiHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * One CPU-card round: reports the last batch's card results, receives the next batch, runs it
	 * on the card and stores the results for the following round. runRechargeFlow calls it until
	 * finished is set, and every failure path sets finished so that loop ends.
	 */
	private void doCpuRecharge() {
		try {
			//生成Json
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ORDERNO", orderNo);
			jsonObject.put("USERID", AppConfig.userId);
			jsonObject.put("IMEI", AppConfig.imei);
			jsonObject.put("CARDNO", cardNo);
			jsonObject.put("CMONEY", cardBalance);
			jsonObject.put("ORDERMONEY", orderMoney);
			jsonObject.put("TEMINALID", AppConfig.terminalId);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			jsonObject.put("STEP", step);
			jsonObject.put("ISLAST", lastFlag);

			String signString;
			// The first round sends an empty INAPDU and no SERNO; later rounds wrap the stored
			// results with APDUSUM and add the serial number from the previous response.
			if (step == 0) {
				jsonObject.put("INAPDU", "");
				// 获取MD5签名
				signString = ServiceClient.buildSignString(jsonObject, new String[]{});
			} else {
				JSONObject apduJson = new JSONObject();
				JSONArray apduArray = new JSONArray();

				if (AppConfig.debug) {
					Log.d("0000", "------>" + apduCount);
				}

				// After a batch of 3 commands that all returned "9000", apduCount is 3 and each
				// list holds indices 0 to 2, giving three array entries.
				for (int i = 0; i < apduCount; i++) {
					JSONObject object = new JSONObject();
					object.put("APDUDATA", apduDataList.get(i));
					object.put("APDUSW", swList.get(i));
					object.put("RETDATA", retDataList.get(i));
					apduArray.put(i, object);
				}

				// 清空数据，然后等下次充值
				swList.clear();
				apduDataList.clear();
				retDataList.clear();

				apduJson.put("", apduArray);
				apduJson.put("APDUSUM", apduCount);
				jsonObject.put("INAPDU", apduJson);
				jsonObject.put("SERNO", serNo);

				signString = ServiceClient.buildSignString(jsonObject, new String[]{});
			}
			// 获取MD5签名
			signString = AppDes.MD5(signString);
			jsonObject.put("SIGN", signString);
			Log.e("0000", "---step----，" + step);

			String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
			// 解析报文
			CpuRechargeBean cpuRechargeBean = ResponseParser.parseCpuRecharge(response);
			String RETCODE = cpuRechargeBean.getRETCODE();
			String RETMSG = cpuRechargeBean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				// 读取结果成功
				String STEP = cpuRechargeBean.getSTEP();
				String QMONEY = cpuRechargeBean.getQMONEY();
				String HMONEY = cpuRechargeBean.getHMONEY();
				serNo = cpuRechargeBean.getSERNO();
				signString = cpuRechargeBean.getSIGN();

				// The response is accepted only if its SIGN matches, ignoring case, the MD5 of the
				// sign string over RETCODE, STEP, QMONEY, HMONEY and SERNO; a mismatch ends the
				// run as a failure.
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("RETCODE", RETCODE);
				jsonObject2.put("STEP", STEP);
				jsonObject2.put("QMONEY", QMONEY);
				jsonObject2.put("HMONEY", HMONEY);
				jsonObject2.put("SERNO", serNo);
				String rsponseSign = ServiceClient.buildSignString(jsonObject2,new String[]{});
				// 验签
				if (signString.equalsIgnoreCase(AppDes.MD5(rsponseSign))){
					// Reached on the call after the final batch ran: the server has accepted the
					// final results, so success is reported and no card command is sent.
					if (lastPacket) {
						uiHandler.sendEmptyMessage(9000); // 充值成功
						return;
					}

					OUTAPDU outApdu = cpuRechargeBean.getOUTAPDU();
					// A STEP of "-1" with no commands is also treated as completion.
					if ("-1".equals(STEP) && (outApdu.getAPDU() == null || outApdu.getAPDU().size() == 0)) {
						finished = true;
						uiHandler.sendEmptyMessage(9000); // 充值成功
						return;
					}

					String endFlag = outApdu.getLASTAPDU();
					// A blank STEP keeps the previous step; a non-numeric one throws and ends in
					// the failure handler.
					if (!"".equals(STEP)) {
						step = Integer.valueOf(STEP);
					}
					// LASTAPDU "01" marks the final batch: finished makes runRechargeFlow stop
					// after this call, so the final results are reported by the thread started
					// below.
					if ("01".equals(endFlag)) {
						lastPacket = true;
						lastFlag = "1";
						finished = true;
					} else {
						lastFlag = "0";
					}

					ArrayList<APDU> entries = (ArrayList<APDU>) outApdu.getAPDU();
					int length = entries.size();
					APDU entry;
					ApdusForOut apdus;
					apduList.clear();
					if (entries != null && length != 0) {
						for (int i = 0; i < length; i++) {
							entry = entries.get(i);
							apdus = new ApdusForOut(entry.getAPDUDATA(), entry.getDATAFLAG(),entry.getRETSW());
							apduList.add(apdus);
						}
					}

					if (apduList.isEmpty() || apduList == null) {
						if (AppConfig.debug) {
							Log.e("0000", "error");
						}
						finished = true;
						return;
					}

					// Each result map holds one command with its card reply under "return" and its
					// status under "status".
					permeationResults = chip.getPermeationOUT(apduList);

					apduCount = permeationResults.size();
					for (int i = 0; i < apduCount; i++) {
						if (AppConfig.debug) {
							Log.e("0000", "---out--->>" + permeationResults.get(i).get("return"));//一包数据的返回值
							Log.e("0000", "" + permeationResults.get(i).get(""));           //一包指令
							Log.e("0000", "---state--->>" + permeationResults.get(i).get("status"));         //一包指令转出的状态
						}

						String state = permeationResults.get(i).get("status");           //一包指令转出的状态

						// Only "9000" results are kept; any other status ends the run and posts
						// 8000 for that result.
						if ("9000".equals(state)) {
							//存放每一包的数据
							swList.add(i, state);
							String retDataStr = permeationResults.get(i).get("return"); // 一包数据的返回值
							retDataList.add(i, retDataStr);

							String apduStr = permeationResults.get(i).get("");
							apduDataList.add(i, apduStr);
						} else {
							finished = true;
							uiHandler.sendEmptyMessage(8000); // 充值失败
						}
					}
					// For a final batch of 2 commands that both returned "9000", swList.size() is
					// 2 and equals apduCount, so one more call reports them; its response then
					// takes the lastPacket branch and posts 9000.
					if (lastPacket && swList.size() == apduCount) {
						new Thread() {
							public void run() {
								doCpuRecharge();
							}
						}.start();
					}
					permeationResults.clear();

				} else {
					finished = true;
					uiHandler.sendEmptyMessage(8000); // 充值失败
				}

			} else if("9703".equals(RETCODE)){
				// Both non-success codes end the loop; "9703" carries the server message to a
				// dialog offering the transaction records.
				finished = true;
				Message msg = new Message();

				msg.what = 9703;
				msg.obj = RETMSG;
				uiHandler.sendMessage(msg);
			} else {
				finished = true;
				Message msg = new Message();
				msg.what = 8000;
				msg.obj = RETMSG;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception in the round ends the loop and reports failure.
			finished = true;
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			uiHandler.sendEmptyMessage(8000); // 充值失败
		}
	}

	/**
	 * Monthly-pass counterpart of doCpuRecharge with the same round structure, shared state and
	 * completion rules; it also sends the city, pass type, purchase dates and the card's pass
	 * dates, sends no balance or SERNO, and checks a response signature over RETCODE, STEP and
	 * SERNO only.
	 */
	private void doMonthRecharge() {
		try {
			//生成Json
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ORDERNO", orderNo);
			jsonObject.put("USERID", AppConfig.userId);
			jsonObject.put("IMEI", AppConfig.imei);
			jsonObject.put("CITYNO", AppConfig.cityNo);
			jsonObject.put("CARDNO", cardNo);
			jsonObject.put("ORDERMONEY", orderMoney);
			jsonObject.put("TEMINALID", AppConfig.terminalId);
			jsonObject.put("MONTHTYPE", monthType);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			jsonObject.put("STEP", step);
			jsonObject.put("ISLAST", lastFlag);
			jsonObject.put("SDATE", startDate);
			jsonObject.put("EDATE", endDate);

			// Only the first six characters of the card's pass start and end dates are sent; a
			// shorter or null value throws and ends the run as a failure.
			jsonObject.put("MTSDATE", readCardResult.getMTSDATE().substring(0,6));
			jsonObject.put("MTEDATE", readCardResult.getMTEDATE().substring(0,6));
			jsonObject.put("YCDATE", readCardResult.getYCDATE());

			String signString;
			if (step == 0) {
				jsonObject.put("INAPDU", "");
				// 获取MD5签名
				signString = ServiceClient.buildSignString(jsonObject, new String[]{});
			} else {
				JSONObject apduJson = new JSONObject();
				JSONArray apduArray = new JSONArray();
				for (int i = 0; i < apduCount; i++) {
					JSONObject object = new JSONObject();
					object.put("APDUDATA", apduDataList.get(i));
					object.put("APDUSW", swList.get(i));
					object.put("RETDATA", retDataList.get(i));
					apduArray.put(i, object);
				}

				// 清空数据，然后等下次充值
				swList.clear();
				apduDataList.clear();
				retDataList.clear();

				apduJson.put("", apduArray);
				apduJson.put("APDUSUM", apduCount);
				jsonObject.put("INAPDU", apduJson);
				signString = ServiceClient.buildSignString(jsonObject, new String[]{});
			}
			// 获取MD5签名
			signString = AppDes.MD5(signString);
			jsonObject.put("SIGN", signString);
			Log.e("0000", "---step----，" + step);

			String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
			// 解析报文
			YuePiaoRechargeBean yuePiaoRechargeBean = ResponseParser.parseYuePiaoRecharge(response);
			String RETCODE = yuePiaoRechargeBean.getRETCODE();
			String RETMSG = yuePiaoRechargeBean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				String STEP = yuePiaoRechargeBean.getSTEP();
				serNo = yuePiaoRechargeBean.getSERNO();
				String SIGN = yuePiaoRechargeBean.getSIGN();
				JSONObject jsonObject2 = new JSONObject();
				jsonObject2.put("RETCODE", RETCODE);
				jsonObject2.put("STEP", STEP);
				jsonObject2.put("SERNO", serNo);
				String rsponseSign = ServiceClient.buildSignString(jsonObject2,new String[]{});
				// 验签
				if (SIGN.equalsIgnoreCase(AppDes.MD5(rsponseSign))){

					if (lastPacket) {
						uiHandler.sendEmptyMessage(9000); // 充值成功
						return;
					}

					OUTAPDU outApdu = yuePiaoRechargeBean.getOUTAPDU();
					if ("-1".equals(STEP) && (outApdu.getAPDU() == null || outApdu.getAPDU().size() == 0)) {
						finished = true;
						uiHandler.sendEmptyMessage(9000); // 充值成功
						return;
					}

					String endFlag = outApdu.getLASTAPDU();
					if (!"".equals(STEP)) {
						step = Integer.valueOf(STEP);
					}
					if ("01".equals(endFlag)) {
						lastPacket = true;
						lastFlag = "1";
						finished = true;
					} else {
						lastFlag = "0";
					}

					ArrayList<APDU> entries = (ArrayList<APDU>) outApdu.getAPDU();
					int length = entries.size();
					APDU entry;
					ApdusForOut apdus;
					apduList.clear();
					if (entries != null && length != 0) {
						for (int i = 0; i < length; i++) {
							entry = entries.get(i);
							apdus = new ApdusForOut(entry.getAPDUDATA(), entry.getDATAFLAG(),entry.getRETSW());
							apduList.add(apdus);
						}
					}

					if (apduList.isEmpty() || apduList == null) {
						if (AppConfig.debug) {
							Log.e("0000", "error");
						}
						finished = true;
						return;
					}

					permeationResults = chip.getPermeationOUT(apduList);

					apduCount = permeationResults.size();
					for (int i = 0; i < apduCount; i++) {
						if (AppConfig.debug) {
							Log.e("0000", "---out--->>" + permeationResults.get(i).get("return"));//一包数据的返回值
							Log.e("0000", "" + permeationResults.get(i).get(""));           //一包指令
							Log.e("0000", "---state--->>" + permeationResults.get(i).get("status"));         //一包指令转出的状态
						}

						String state = permeationResults.get(i).get("status");           //一包指令转出的状态

						if ("9000".equals(state)) {
							//存放每一包的数据
							swList.add(i, state);
							String retDataStr = permeationResults.get(i).get("return"); // 一包数据的返回值
							retDataList.add(i, retDataStr);

							String apduStr = permeationResults.get(i).get("");
							apduDataList.add(i, apduStr);
						} else {
							finished = true;
							uiHandler.sendEmptyMessage(8000); // 充值失败
						}
					}
					// The final report runs on its own thread as in doCpuRecharge, because the
					// outer loop has already been told to stop.
					if (lastPacket && swList.size() == apduCount) {
						new Thread() {
							public void run() {
								doMonthRecharge();
							}
						}.start();
					}
					permeationResults.clear();

				} else {
					finished = true;
					uiHandler.sendEmptyMessage(8000); // 充值失败
				}

			} else if("9703".equals(RETCODE)){
				finished = true;
				Message msg = new Message();

				msg.what = 9703;
				msg.obj = RETMSG;
				uiHandler.sendMessage(msg);
			} else {
				finished = true;
				Message msg = new Message();
				msg.what = 8000;
				msg.obj = RETMSG;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			finished = true;
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			uiHandler.sendEmptyMessage(8000); // 充值失败
		}
	}

	/**
	 * First request after a scan: asks the server for the card-reading commands and, on RETCODE
	 * "9000", stores them in proofreadOutApdu and hands over to cardHandler code 2000. Only
	 * JSONException is caught here; other exceptions reach the thread in onNewIntent, which posts
	 * 1008.
	 */
	private void fetchProofreadData() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IMEI", AppConfig.imei);
			jsonObject.put("CITYNO", AppConfig.cityNo);
			jsonObject.put("UID", "");
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			// 获取MD5签名
			String signString = ServiceClient.buildSignString(jsonObject,new String[]{});
			signString = AppDes.MD5(signString);
			jsonObject.put("SIGN", signString);

			// 请求网络数据
			String response = ServiceClient.sendRequest("",jsonObject.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(response)) {
				ProofreadCardBean proofreadCardBean = GsonUtil.jsonToBean(
						response, ProofreadCardBean.class);
				// 请求结果码
				String RETCODE = proofreadCardBean.getRETCODE();
				String RETMSG = proofreadCardBean.getRETMSG();
				if ("9000".equals(RETCODE)) {
					proofreadOutApdu = proofreadCardBean.getOUTAPDU();
					cardHandler.sendEmptyMessage(2000);
				} else {
					Message msg = new Message();
					msg.what = 0;// 数据错误
					msg.obj = RETMSG;
					uiHandler.sendMessage(msg);
				}
			} else {
				// An empty response hides the loading state and posts 9002.
				hideLoading();
				uiHandler.sendEmptyMessage(9002);
			}
		} catch (JSONException e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			uiHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Body of ReadTask: ensures a Chip exists, opens the NFC channel, repeats the round method for
	 * cardType until finished, then closes the channel and clears readRunning so another task can
	 * start.
	 */
	private void runRechargeFlow() {
		if (nfcTag == null && AppConfig.debug) {
			System.out.println("TAG IS NULL!!!");
		}

		// A Chip built here also gets file logging under a log directory on external storage; if
		// building fails, the run stops before any recharge request and readRunning is cleared.
		if (chip == null) {
			try {
				chip = new Chip(AppConfig.toChipParam(AppConfig.terminalId),nfcTag,5000);
				String sdir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
						+ "" + File.separator + "log";
				System.out.println(sdir);
				chip.isLog(sdir);
			} catch (Exception e) {
				if (AppConfig.debug) {
					e.printStackTrace();
				}
				hideLoading();
				readRunning = false;
				return;
			}
		}
		chip.NFC_Open();
		uiHandler.sendEmptyMessage(2000); // 提示正在充值
		// With a cardType other than "0" or "1", no round runs and the channel is closed straight
		// away.
		if ("0".equals(cardType)) {

			while (!finished) {
				doCpuRecharge();
			}
		} else if ("1".equals(cardType)) {
			while (!finished) {
				doMonthRecharge();
			}
		}
		chip.NFC_Close();
		hideLoading();
		readRunning = false;
	}

	/*
	 * 发送B包指令 获取上送数据
	 */
	private ArrayList<String> apduHexList = new ArrayList<>();
	/**
	 * Result of chip.getQueryRecords: overall status under "status" and the reply to the i-th
	 * command under the key String.valueOf(i).
	 */
	HashMap<String, String> queryRecordMap = null;
	/**
	 * Number of replies selected for upload, sent as APDUSUM.
	 */
	private int apduSuccessCount = 0;
	ArrayList<String> queryResultList = new ArrayList<>();
	/**
	 * Runs all proofread commands on the card in one call, keeps the replies whose entry has
	 * DATAFLAG "01" and sends them to uploadApdu on a new thread; with 4 commands flagged 01, 00,
	 * 01, 00, APDUSUM is 2 and the array holds the replies at indices 0 and 2.
	 */
	private void reportQueryRecords() {
		if (nfcTag == null && AppConfig.debug) {
			System.out.println("TAG IS NULL!!!");
		}
		if (chip == null) {
			try {
				chip = new Chip(AppConfig.toChipParam(AppConfig.terminalId),nfcTag,5000);
			} catch (Exception e) {
				hideLoading();
				e.printStackTrace();
				return;
			}
		}
		ArrayList<ProofreadCardBean.OutApdu.APDU> entries = (ArrayList<ProofreadCardBean.OutApdu.APDU>) proofreadOutApdu.getAPDU();
		int length = entries == null ? 0 : entries.size();
		ProofreadCardBean.OutApdu.APDU entry;
		/*
		 * 收集B包指令
		 */
		apduHexList.clear();
		queryResultList.clear();
		if (entries != null && length != 0) {
			for (int i = 0; i < length; i++) {
				entry = entries.get(i);
				apduHexList.add(entry.getAPDUDATA());
				if (AppConfig.debug) {
					Log.e("传底层的指令", apduHexList.toString());
				}
			}
		}

		try {
			// 过读卡获取字段值
			queryRecordMap = chip.getQueryRecords(apduHexList);
			if (AppConfig.debug) {
				Log.e("readResult", queryRecordMap.toString());
			}
			JSONArray apduArray = new JSONArray();
			// 读卡状态
			String status = queryRecordMap.get("status");
			// A status other than "9000" stops the chain with a notice, so nothing is uploaded and
			// no recharge starts.
			if ("9000".equals(status)) {
				for (int i = 0; i < length; i++) {
					queryResultList.add(queryRecordMap.get(String.valueOf(i)));
				}
				int size = queryResultList.size();
				apduSuccessCount = 0;
				for (int i = 0; i < size; i++) {
					String flag = entries.get(i).getDATAFLAG();
					// 只有当上送的APDU数据标识是01的才上送上去
					if ("01".equals(flag)) {
						JSONObject object = new JSONObject();
						object.put("APDUDATA", entries.get(i).getAPDUDATA());
						object.put("APDUSW", status);
						object.put("RETDATA", queryResultList.get(i));
						apduArray.put(object);
						apduSuccessCount++;
					}
				}
				final JSONObject apduObject = new JSONObject();
				apduObject.put("", apduArray);
				apduObject.put("APDUSUM", apduSuccessCount);
				new Thread() {
					public void run() {
						uploadApdu(apduObject); // 获取读到的卡号
					}
				}.start();
			} else {
				hideLoading();
				NotifyHelper.show(context, "");
			}
		} catch (JSONException e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Starts a ReadTask only when none is running; a request while one runs just hides the loading
	 * state.
	 */
	private void startReadTask() {
		readTask = new ReadTask();
		if (!readRunning) {
			readRunning = true;
			readTask.start();
		} else {
			hideLoading();
		}
	}

	/**
	 * Runs one recharge on its own worker thread; start creates the Thread once per instance, and
	 * startReadTask builds a new instance for every run.
	 */
	class ReadTask implements Runnable {
		private Thread worker;

		public ReadTask() {
		}

		public synchronized void start() {
			if (worker == null) {
				worker = new Thread(this);
			}
			worker.start();
		}

		@Override
		public void run() {
			try {
				// Round state is reset before each run so flags left by a previous run, such as
				// finished, do not end this one before its first round.
				finished = false;
				step = 0;
				lastPacket = false;
				lastFlag = "";
				runRechargeFlow();
			} catch (Exception e) {
				if (AppConfig.debug) {
					e.printStackTrace();
				}
				// An exception thrown out of runRechargeFlow skips its own cleanup, so readRunning
				// is cleared here to allow the next run.
				uiHandler.sendEmptyMessage(1008);
				readRunning = false;
			}
		}

	}

	// 上送B包返回的数据到服务器
	public void uploadApdu(Object apduObj) {
		// Sends the selected card replies and, on RETCODE "9000", stores the returned card data in
		// readCardResult before posting cardHandler 2001, so the handler reads the new value.
		try {
			// 生成Json
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IMEI", AppConfig.imei);
			jsonObject.put("CITYNO", AppConfig.cityNo);
			jsonObject.put("INAPDU", apduObj);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			// 获取MD5签名
			String signString = ServiceClient.buildSignString(jsonObject,new String[]{});
			signString = AppDes.MD5(signString);
			jsonObject.put("SIGN", signString);
			// 请求网络数据
			String response = ServiceClient.sendRequest("", jsonObject.toString().replace("\\", ""));
			// 解析网络数据
			if (!TextUtils.isEmpty(response)) {
				final ReadCardResultBean readCardResult = GsonUtil.jsonToBean(response, ReadCardResultBean.class);
				final String RETCODE = readCardResult.getRETCODE(); // 请求结果码
				final String RETMSG = readCardResult.getRETMSG();
				if ("9000".equals(RETCODE)) {
					// The local readCardResult shadows the field, hence the explicit this.
					this.readCardResult = readCardResult;
					cardHandler.sendEmptyMessage(2001);
				} else {
					Message msg = new Message();
					msg.what = 0; // 数据错误
					msg.obj = RETMSG;
					uiHandler.sendMessage(msg);
				}
			} else {
				hideLoading();
				uiHandler.sendEmptyMessage(9002);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			uiHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Shows the blocking dialog and swaps in ReadCardStopFragment; hideLoading reverses both with
	 * ReadCardFragment, and neither acts before loadingDialog is created.
	 */
	@Override
	public void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.show();
			replaceFragment(new ReadCardStopFragment());
		}
	}

	@Override
	public void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			replaceFragment(new ReadCardFragment());
		}
	}

}
