/*
 * Drives the annual-inspection write of a transit card over NFC in three server-backed phases.
 * When a tag arrives, a worker thread fetches a proofread command set from the server, runs those
 * APDUs on the card through Chip, and uploads the flagged responses. The write starts only if the
 * server's reply names the same card number and inspection date as the intent extras.
 * CardWriteTask then loops writeCardStep, which exchanges signed step requests with the server and
 * passes each step's returned APDUs to the card until a last-APDU flag, an error or an empty step
 * ends the loop. Phases hand off through queryHandler and mainHandler messages and share the
 * activity's fields.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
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

import com.tordevia.cardpay.table.ApdusForOut;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.APDU;
import com.tordevia.tangshan.bean.OUTAPDU;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;
import com.tordevia.tangshan.dialog.CommonDialog;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;
import com.tordevia.tangshan.util.ResponseParser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class YearlyWriteCardActivity extends BaseNfcActivity {

	private GifImageView gifView;
	private GifDrawable gifDrawable;
	private Context context;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * When both this and intentFilters are null, the foreground dispatch in onResume acts as a
	 * wildcard and delivers every discovered tag to this activity.
	 */
	private static String[][] techLists;
	private static IntentFilter[] intentFilters;
	/**
	 * Set by onNewIntent from the dispatched intent; each Chip is built against it.
	 */
	private Tag tag;
	/**
	 * Built lazily by queryRecords or writeCardLoop and reused across both phases for the same
	 * card.
	 */
	private Chip chip;
	/**
	 * Server reply to the uploaded proofread data; queryHandler compares its CARDNO and YCDATE
	 * with the intent extras before any write.
	 */
	private ReadCardResultBean readCardResult;
	private boolean finished = false;// 执行nfc读卡是否完成
	private boolean lastStepDone = false;// 是否已经执行写卡
	/**
	 * Server-issued step number, 0 for the first write request, then replaced by each accepted
	 * reply's STEP unless that is empty.
	 */
	private int step = 0;
	/**
	 * Sent as ISLAST: empty on the first request, "0" after a batch without the last-APDU flag,
	 * "1" once that flag was seen.
	 */
	private String isLastFlag = "";
	/**
	 * Set before the write thread starts and cleared when the loop ends, so only one write runs;
	 * onNewIntent also keeps the current Chip while it is set.
	 */
	private boolean writing = false;
	private CardWriteTask cardTask;
	/**
	 * Proofread commands in server order, sent to the card as one list.
	 */
	private ArrayList<String> apduDataList = new ArrayList<String>();
	HashMap<String, String> queryResult = null;
	ArrayList<String> retDataList = new ArrayList<String>();
	/**
	 * Number of proofread responses with DATAFLAG "01", reported as APDUSUM in the upload.
	 */
	private int apduCount = 0;
	/**
	 * Proofread command set kept by requestProofread for queryRecords.
	 */
	private ProofreadCardBean.OutApdu outApdu;

	/**
	 * Commands of the current write batch, rebuilt from each server reply.
	 */
	private ArrayList<ApdusForOut> outApduList=new ArrayList<ApdusForOut>();
	/**
	 * retDataListStep, statusList and dataList are parallel by index: each successful card result
	 * adds its response, status and command, and the next writeCardStep drains them into INAPDU.
	 */
	private ArrayList<String> retDataListStep=new ArrayList<String>();
	private ArrayList<String> statusList=new ArrayList<String>();
	private ArrayList<String> dataList=new ArrayList<String>();
	private ArrayList<HashMap<String,String>> permeationResult=null;
	/**
	 * Result count of the last card batch, used as the loop bound when building the next INAPDU.
	 */
	private int outCount=0;
	
	/**
	 * cardNo, orderNo and ycDate come from the launching intent and are sent with every write
	 * request.
	 */
	private String cardNo = "";
	private String orderNo = "";
	private String ycDate = "";
	/**
	 * Runs on the main thread. Every message first hides the loading indicator and restarts the
	 * waiting animation; case 2000 then shows loading again for the write.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hideLoading();
			gifDrawable.start();
			switch (msg.what) {
			case 0:
				NotifyHelper.show(context, msg.obj == null ? "" : msg.obj.toString());
				break;
			case 9002:
				NotifyHelper.show(context, "");
				break;
			case 1008:
				NotifyHelper.show(context, "连接服务器超时，请稍后再试");
				break;
			case 2000:
				showLoading();
				NotifyHelper.show(context, "正在写卡，请不要将卡片移开");
				break;
			case 5555:
				NotifyHelper.show(context, "");
				break;
			case 9000:
				NotifyHelper.show(context, "年检成功。请在订单列表中充值对应的月票订单。");
				// Success opens the transaction list and closes this screen.
				IntentNavigator.openTransactionRecordsNew(context);
				finish();
				break;
			case 8000://年检失败
				
				NotifyHelper.show(context, "年检失败请重试");
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sequences the read phase. 2000 moves the blocking card query off the main thread; 2001
	 * starts the write only if both intent values are non-empty and equal the server's card number
	 * and inspection date.
	 */
	@SuppressLint("HandlerLeak")
	private Handler queryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2000:
				new Thread() {

					@Override
					public void run() {
						queryRecords();
					}
				}.start();
				break;
			case 2001:
				if (readCardResult != null) {
					if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(ycDate)) {
						if (cardNo.equals(readCardResult.getCARDNO()) && ycDate.equals(readCardResult.getYCDATE())) {
							startCardTask();
						} else {
							hideLoading();
							NotifyHelper.show(context, "订单中的卡号与要年检的卡卡号不一致或年检日期不一致");
						}
					}

				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Runs on a worker thread. SIGN is the MD5 of ServiceClient's sign string over the other
	 * fields and is added after signing, so it is not part of its own input. Every backslash is
	 * removed from the serialized text before sending.
	 */
	private void requestProofread() {
		try {
			JSONObject inputData = new JSONObject();
			inputData.put("IMEI", AppConfig.imei);
			inputData.put("CITYNO", AppConfig.cityNo);
			inputData.put("UID", "");
			inputData.put("CALLTIME", System.currentTimeMillis());

			String sign = AppDes.MD5(ServiceClient.buildSignString(inputData, new String[] {}));
			inputData.put("SIGN", sign);
			String data = inputData.toString().replace("\\", "");

			String reStr = ServiceClient.sendRequest("", data);
			if (!TextUtils.isEmpty(reStr)) {
				ProofreadCardBean readResultBean = GsonUtil.jsonToBean(reStr, ProofreadCardBean.class);
				String retCode = readResultBean.getRETCODE();
				String msg = readResultBean.getRETMSG();
				// Success keeps OUTAPDU and hands off to queryRecords via queryHandler; any other
				// code shows the server message through case 0.
				if ("9000".equals(retCode)) {
					outApdu = readResultBean.getOUTAPDU();
					queryHandler.sendEmptyMessage(2000);
				} else {
					Message m = new Message();
					m.what = 0;
					m.obj = msg;
					mainHandler.sendMessage(m);
				}
			} else {
				mainHandler.sendEmptyMessage(9002);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			mainHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Runs on CardWriteTask's thread. If no Chip exists it builds one for the current tag and
	 * turns on logging into a log folder under external storage; if that throws, it clears writing
	 * and returns. It then opens NFC, posts 2000 for the writing notice, and runs writeCardStep
	 * until a step sets finished.
	 */
	private void writeCardLoop() {
		if (tag == null) {
			if (AppConfig.debug) {
				System.out.println("TAG IS NULL!!!");
			}
		}
		if (chip == null) {
			try {
				chip = new Chip(AppConfig.toChipParam(AppConfig.terminalId), tag, 5000);
				// 日志保存地址
				String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ""
						+ File.separator + "log";
				System.out.println(filePath);
				chip.isLog(filePath);
			} catch (Exception e) {
				if (AppConfig.debug) {
					e.printStackTrace();
				}
				hideLoading();
				writing = false;
				return;
			}
		}
		chip.NFC_Open();
		mainHandler.sendEmptyMessage(2000);
		// Each pass is one server round trip plus one card exchange; the loop ends only when
		// writeCardStep sets finished.
		while (finished == false) {
			writeCardStep();
		}
		chip.NFC_Close();
		hideLoading();
		writing = false;
	}

	/**
	 * Read phase on a worker thread. The card answers the whole proofread list in one call; when
	 * the returned status is 9000, responses are read by index keys "0", "1" and so on.
	 */
	private void queryRecords() {
		if (tag == null) {
			if (AppConfig.debug) {
				System.out.println("TAG IS NULL!!!");
			}
		}
		if (chip == null) {
			try {
				chip = new Chip(AppConfig.toChipParam(AppConfig.terminalId), tag, 5000);
			} catch (Exception e1) {
				hideLoading();
				e1.printStackTrace();
				return;
			}
		}
		int retDataSum = 0;
		// Local list shadows the field of the same name for the rest of this method.
		ArrayList<ProofreadCardBean.OutApdu.APDU> outApdu = (ArrayList<ProofreadCardBean.OutApdu.APDU>) this.outApdu.getAPDU();
		int sum = outApdu == null ? 0 : outApdu.size();
		apduDataList.clear();
		retDataList.clear();
		if (outApdu != null && sum != 0) {
			for (int i = 0; i < sum; i++) {
				ProofreadCardBean.OutApdu.APDU oApdu = outApdu.get(i);
				apduDataList.add(oApdu.getAPDUDATA());
				if (AppConfig.debug) {
					Log.e("传底层的指令", apduDataList.toString());
				}
			}
		}

		try {
			queryResult = chip.getQueryRecords(apduDataList);
			if (AppConfig.debug) {
				Log.e("readResult", queryResult.toString());
			}
			JSONArray array = new JSONArray();
			String status = queryResult.get("status");
			if ("9000".equals(status)) {
				for (int i = 0; i < sum; i++) {
					String retData = queryResult.get(String.valueOf(i));
					retDataList.add(retData);
				}
				retDataSum = retDataList.size();
				apduCount = 0;
				// Only DATAFLAG "01" entries are uploaded, each with its command, the overall
				// status and its response. For three commands flagged 01, 00, 01, two entries go
				// up and APDUSUM is 2.
				for (int i = 0; i < retDataSum; i++) {
					if ("01".equals(outApdu.get(i).getDATAFLAG())) {
						JSONObject cardOrderData = new JSONObject();
						cardOrderData.put("APDUDATA", outApdu.get(i).getAPDUDATA());
						cardOrderData.put("APDUSW", status);
						cardOrderData.put("RETDATA", retDataList.get(i));
						array.put(cardOrderData);
						
						apduCount++;
					}
				}
				final JSONObject tacDataPare = new JSONObject();
				tacDataPare.put("", array);
				tacDataPare.put("APDUSUM", apduCount);
				new Thread() {

					@Override
					public void run() {
						uploadReadResult(tacDataPare);
					}
				}.start();
			} else {
				hideLoading();
				gifDrawable.start();
				NotifyHelper.show(context, "");
			}
		} catch (JSONException e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}

	}

	/**
	 * A new task is built on every call, but its thread starts only when no write is running;
	 * otherwise the loading indicator is just hidden.
	 */
	private void startCardTask() {
		cardTask = new CardWriteTask();
		if (!writing) {
			writing = true;
			cardTask.startThread();
		} else {
			hideLoading();
		}
	}

	/**
	 * One round of the write protocol. Later steps send the previous batch's outCount card results
	 * and clear the three lists. The reply is accepted only if its SIGN equals an MD5 recomputed
	 * over RETCODE, STEP, NEXTCHECKYEARDATE and YCDATE; a mismatch ends the loop with 5555.
	 */
	private void writeCardStep() {
		try {
			JSONObject inputData = new JSONObject();
			inputData.put("IMEI", AppConfig.imei);
			inputData.put("CITYNO", AppConfig.cityNo);
			inputData.put("CARDNO", cardNo);
			inputData.put("CALLTIME", System.currentTimeMillis());
			inputData.put("STEP", step);
			inputData.put("ISLAST", isLastFlag);
			inputData.put("", "1");
			// 年检
			inputData.put("ORDERNO", orderNo);
			inputData.put("CYEARCHECK", ycDate);
			String sign = "";
			if (step == 0) {// initial step
				inputData.put("INAPDU", "");
				sign = AppDes.MD5(ServiceClient.buildSignString(inputData, new String[] {}));
			} else {
				JSONObject inApdu = new JSONObject();
				JSONArray array = new JSONArray();
				// Relies on the three lists holding at least outCount entries at matching indices.
				for (int i = 0; i < outCount; i++) {
					JSONObject o = new JSONObject();
					o.put("APDUDATA", dataList.get(i));
					o.put("APDUSW", statusList.get(i));
					o.put("RETDATA", retDataListStep.get(i));
					array.put(i, o);
				}
				statusList.clear();
				dataList.clear();
				retDataListStep.clear();
				inApdu.put("", array);
				inApdu.put("APDUSUM", outCount);
				inputData.put("INAPDU", inApdu);
				sign = AppDes.MD5(ServiceClient.buildSignString(inputData, new String[] {}));
			}
			inputData.put("SIGN", sign);
			Log.e("0000", "---step----，" + step);
			String data = inputData.toString().replace("\\", "");
			String result = ServiceClient.sendRequest("", data);
			YuePiaoRechargeBean writeCardBean = ResponseParser.parseYuePiaoRecharge(result);
			String retCode = writeCardBean.getRETCODE();
			String msg = writeCardBean.getRETMSG();
			if ("9000".equals(retCode)) {
				String step_flag = writeCardBean.getSTEP();
				String return_sign = writeCardBean.getSIGN();
				JSONObject tempObject = new JSONObject();
				tempObject.put("RETCODE", retCode);
				tempObject.put("STEP", step_flag);
				tempObject.put("NEXTCHECKYEARDATE", writeCardBean.getNEXTCHECKYEARDATE());
				tempObject.put("YCDATE", writeCardBean.getYCDATE());

				String calSign = AppDes.MD5(ServiceClient.buildSignString(tempObject, new String[] {}));
				if (return_sign.equalsIgnoreCase(calSign)) {
					// True only in the extra round started below after the final batch, so its
					// accepted reply means success.
					if (lastStepDone) {
						mainHandler.sendEmptyMessage(9000);
					} else {
						OUTAPDU outapdu = writeCardBean.getOUTAPDU();
						// STEP -1 with no commands means the server needs nothing more from the
						// card, so success is reported at once.
						if ("-1".equals(step_flag)) {
							if (outapdu.getAPDU() == null || outapdu.getAPDU().size() == 0) {
								finished = true;
								mainHandler.sendEmptyMessage(9000);
								return;
							}
						}
						String lastFlag = outapdu.getLASTAPDU();
						if (!"".equals(step_flag)) {
							step = Integer.valueOf(step_flag);
						}
						// LASTAPDU "01" marks this batch as final: the loop stops after it and the
						// follow-up request carries ISLAST 1.
						if ("01".equals(lastFlag)) {
							lastStepDone = true;
							isLastFlag = "1";
							finished = true;
						} else {
							isLastFlag = "0";
						}

						ArrayList<APDU> apduOut = (ArrayList<APDU>) outapdu.getAPDU();
						int sum = apduOut.size();
						outApduList.clear();
						if (apduOut != null && sum != 0) {

							for (int i = 0; i < sum; i++) {
								APDU oApdu = apduOut.get(i);
								ApdusForOut a=new ApdusForOut(oApdu.getAPDUDATA(), oApdu.getDATAFLAG(), oApdu.getRETSW());
								outApduList.add(a);
							}
						}

						// An empty batch ends the loop without a message to the user.
						if (outApduList.isEmpty() || outApduList==null) {
							if (AppConfig.debug) {
								Log.e("0000", "error");
							}
							finished = true;
							return;
						}
						// Runs the batch on the card and returns one map per result, holding at
						// least "status" and "return".
						permeationResult=chip.getPermeationOUT(outApduList);
						outCount=permeationResult.size();
						
						for (int j = 0; j < outCount; j++) {
							if (AppConfig.debug) {
								Log.e("0000", "---out--->>" + permeationResult.get(j).get("return"));
								Log.e("0000", "" + permeationResult.get(j).get(""));
								Log.e("0000", "---state--->>" + permeationResult.get(j).get("status"));
							}

							String state = permeationResult.get(j).get("status");
							// Results are kept only for status 9000 (ISO 7816 success); any other
							// status ends the loop and reports failure 8000.
							if ("9000".equals(state)) {
								statusList.add(j,state);
								String text = permeationResult.get(j).get("return");
								String apdu = permeationResult.get(j).get("");
								retDataListStep.add(j,text);
								dataList.add(j,apdu);
							} else {
								finished = true;
								mainHandler.sendEmptyMessage(8000);
							}
						}
						// After a fully successful final batch, finished is already set, so the
						// loop has stopped. One more writeCardStep on its own thread sends these
						// results, and its reply reaches the lastStepDone branch and posts 9000.
						if (lastStepDone && statusList.size() == outCount) {
							new Thread() {

								@Override
								public void run() {
									writeCardStep();
								}
							}.start();
						}

						permeationResult.clear();
					}

				} else {
					finished = true;
					mainHandler.sendEmptyMessage(5555);
				}
			} else if ("9703".equals(retCode)) {
				finished = true;
				Message m = new Message();
				m.what = 0;
				m.obj = msg;
				mainHandler.sendMessage(m);
			} else {
				finished = true;
				Message mess = new Message();
				mess.what = 8000;
				mess.obj = msg;
				mainHandler.sendMessage(mess);
			}
		} catch (Exception e) {
			finished = true;
			if (AppConfig.debug) {
				Log.e("年检写卡捕获异常 3011", e.toString());
			}

			mainHandler.sendEmptyMessage(8000);
		}

	}

	/**
	 * Uploads proofread card responses with IS_FLAG "0" and the user id, signed like the other
	 * requests. readCardResult is stored before 2001 is posted so queryHandler can compare it; an
	 * empty reply posts 9002 and exceptions post 1008.
	 */
	public void uploadReadResult(Object data) {
		try {
			org.json.JSONObject inputData = new org.json.JSONObject();
			inputData.put("IMEI", AppConfig.imei);
			inputData.put("CITYNO", AppConfig.cityNo);
			inputData.put("USERID", AppConfig.userId);
			inputData.put("UID", "");
			inputData.put("IS_FLAG", "0");
			inputData.put("INAPDU", data);
			inputData.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(ServiceClient.buildSignString(inputData, new String[] {}));
			inputData.put("SIGN", sign);
			String uploadDatas = inputData.toString().replace("\\", "");

			String reStr = ServiceClient.sendRequest("", uploadDatas);
			if (!TextUtils.isEmpty(reStr)) {
				readCardResult = GsonUtil.jsonToBean(reStr, ReadCardResultBean.class);
				String retCode = readCardResult.getRETCODE();
				String msg = readCardResult.getRETMSG();
				if ("9000".equals(retCode)) {
					queryHandler.sendEmptyMessage(2001);
				} else {
					Message m = new Message();
					m.what = 0;
					m.obj = msg;
					mainHandler.sendMessage(m);
				}
			} else {
				hideLoading();
				mainHandler.sendEmptyMessage(9002);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			mainHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Runs the write loop on its own thread. run resets finished, step, lastStepDone and
	 * isLastFlag so each write starts from step 0; an exception escaping the loop posts 1008 and
	 * clears writing.
	 */
	class CardWriteTask implements Runnable {

		private Thread worker;

		public CardWriteTask() {

		}

		/**
		 * Creates the thread once per task; startCardTask uses a fresh task each time, so each
		 * thread is started once.
		 */
		public synchronized void startThread() {
			if (worker == null) {
				worker = new Thread(this);
			}
			worker.start();
		}

		@Override
		public void run() {
			try {
				finished = false;
				step = 0;
				lastStepDone = false;
				isLastFlag = "";
				writeCardLoop();
			} catch (Exception e) {
				if (AppConfig.debug) {
					e.printStackTrace();
				}
				mainHandler.sendEmptyMessage(1008);
				writing = false;
			}
		}
	}

	/**
	 * The layout's imageView must hold a GifDrawable; it animates while waiting for a card and is
	 * stopped when a tag arrives.
	 */
	public void initGifView() {
		gifView = (GifImageView) findViewById(R.id.imageView);
		gifDrawable = (GifDrawable) gifView.getDrawable();
		gifDrawable.start();
	}

	/**
	 * Missing or disabled NFC only shows a notice; the screen stays open. The PendingIntent
	 * reopens this activity with SINGLE_TOP, so tags arrive through onNewIntent on the same
	 * instance.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_yearly_write_card);
		Intent intent = getIntent();
		orderNo = intent.getStringExtra("orderNo");
		cardNo = intent.getStringExtra("cardNo");
		ycDate = intent.getStringExtra("ycDate");
		
		initGifView();
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter == null) {
			NotifyHelper.show(context, "设备不支持NFC！");
		}
		if (nfcAdapter != null) {
			if (!nfcAdapter.isEnabled()) {
				NotifyHelper.show(context, "请在系统设置中先启用NFC功能！");
			}
		}

		Intent nfcIntent = new Intent(this, YearlyWriteCardActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		pendingIntent = PendingIntent.getActivity(this, 0, nfcIntent, 0);
	}

	/**
	 * Each tag discovery restarts the whole flow from the proofread request on a new worker
	 * thread.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			gifDrawable.stop();
			showLoading();
			// Cards whose NfcA SAK is 8 are refused with a dialog; confirming it restarts the
			// waiting animation.
			if (NfcA.get(tag) != null && NfcA.get(tag).getSak() == 8) {
				hideLoading();
				final CommonDialog dialog = new CommonDialog(context);
				dialog.setMessageText("本应用暂不支持此卡片的刷卡功能").setTitleText("").setHideNegative(true)
						.setListener(new CommonDialog.DialogClickListener() {

							@Override
							public void onPositiveClick() {
								dialog.dismiss();
								gifDrawable.start();
							}

							@Override
							public void onNegativeClick() {
							}
						});
				dialog.show();
				return;
			}
			if (!writing) {
				chip = null; // 新卡片用新的Chip
			}
			new Thread() {

				@Override
				public void run() {
					requestProofread();
				}
			}.start();
		}
	}

	/**
	 * Any exception here is swallowed, including the one raised when the device has no NFC
	 * adapter.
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

}
