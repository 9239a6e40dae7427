/*
 * Collects a 19-digit card number and fetches that card's details from the server before moving on
 * to the next screen. The number is either typed twice, into two fields that regroup the digits in
 * fours, or picked from the user's saved cards. Network calls run on plain worker threads. Each
 * one writes its result into a shared field (cards or readResult) and only then posts a message to
 * one of two main-thread Handlers, which read that field, so the write must stay ahead of the
 * post. resultHandler dismisses the loading dialog for every outcome: 0 carries a server message,
 * 1008 any exception, 9000 success.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.CollectCardAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.bean2.StringPair;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.IntentNavigator;
import com.tordevia.tangshan.util.NotifyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GetYuePiaoInfo extends BaseActivity{

	private LoadingDialog loadingDialog;
	private Context context;
	private EditText cardNoInput;
	private EditText cardNoConfirmInput;
	private Button queryButton;
	private String cardNo;
	private ImageView collectIcon;
	/**
	 * Last seen text length of the first field; the watcher compares against it to tell growth
	 * (typing or pasting) from shrinking (deleting). confirmCardNoLength plays the same role for
	 * the second field.
	 */
	private int cardNoLength = 0;
	private int confirmCardNoLength = 0;
	/**
	 * Saved cards from the last successful fetch, replaced on a worker thread and read on the main
	 * thread by cardListHandler.
	 */
	private List<CardsBean> cards = new ArrayList<CardsBean>();
	/**
	 * Rows for the picker dialog built from cards; the key is the card number and the value the
	 * nickname.
	 */
	private List<StringPair> cardItems = new ArrayList<>();
	private CollectCardAdapter cardAdapter;
	/**
	 * Written by readCard on a worker thread just before message 9000 is posted; resultHandler
	 * reads it only in that case.
	 */
	private ReadCardResultBean readResult;


	/**
	 * Signs and posts a request for the user's saved cards. On return code 9000 it swaps the list
	 * contents and asks cardListHandler to show the picker; otherwise the server message goes
	 * through notifyError. It does network I/O, so it must run off the main thread.
	 */
	private void fetchCollectCards(boolean isIntent) {
		try {
			JSONObject jb = new JSONObject();
			jb.put("USERID", AppConfig.userId);
			jb.put("IMEI", AppConfig.imei);
			jb.put("CITYNO", AppConfig.cityNo);
			jb.put("CALLTIME", System.currentTimeMillis());
			// The signature covers the fields put so far, so SIGN is added only after it is
			// computed and is not part of its own input.
			String sign = ServiceClient.buildSignString(jb, new String[]{});
			jb.put("SIGN", AppDes.MD5(sign));

			// Backslashes are stripped from the serialized JSON before sending, so an escaped
			// slash "\/" goes out as "/".
			String respStr = ServiceClient.sendRequest("", jb.toString().replace("\\", ""));
			QueryCollectBean baseJsonBean = GsonUtil.jsonToBean(respStr, QueryCollectBean.class);
			String code = baseJsonBean.getRETCODE();
			String retmsg = baseJsonBean.getRETMSG();
			if("9000".equals(code)){
				cards.clear();
				cards.addAll(baseJsonBean.getCARDS());
				cardListHandler.sendEmptyMessage(9000);
			}
			else{
				notifyError(retmsg);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			// Any failure here, including a null or unparsable response that makes the bean access
			// throw, ends up as message 1008.
			resultHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Runs on the main thread, so it can build the dialog. Each selection writes the same
	 * formatted number into both fields, which then passes the match check in the query button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler cardListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 9000:
				cardItems.clear();
				int size = cards.size();
				for (int i = 0; i < size; i++) {
					StringPair spitem = new StringPair();
					spitem.setKey(cards.get(i).getCARDNO());
					spitem.setValue(cards.get(i).getNICKNAME());
					cardItems.add(spitem);
				}
				
				cardAdapter = new CollectCardAdapter(cardItems, context);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("请选择收藏中的卡号");
				builder.setAdapter(cardAdapter, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// For a 19-digit number this yields four groups of four plus one
								// of three, 23 characters. Setting it on both fields fires their
								// watchers, which find it already grouped.
								String cardNo = formatCardNo(cardItems.get(which).getKey());
								cardNoInput.setText(cardNo);
								cardNoInput.setSelection(cardNo.length());
								cardNoConfirmInput.setText(cardNo);
								cardNoConfirmInput.setSelection(cardNo.length());
							}
						});
				builder.create();
				builder.show();
				break;
			}
		}
	};

	/**
	 * Every message first closes the loading dialog, whichever branch follows. Message 9000
	 * forwards the queried number and the fields of readResult, then finishes this activity so
	 * back does not return here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			Bundle data;
			switch (msg.what) {
			case 0:
				NotifyHelper.show(context, (String) msg.obj);
				break;
			case 1008:
				NotifyHelper.show(context, "连接服务器超时，请稍后再试");
				break;
			case 9000:
				data = new Bundle();
				data.putString("cardNo", cardNo);
				data.putString("MONTHMONEY", readResult.getMONTHMONEY());
				data.putString("MTSDATE", readResult.getMTSDATE());
				data.putString("MTEDATE", readResult.getMTEDATE());
				data.putString("YCDATE", readResult.getYCDATE());
				IntentNavigator.openAirRechargeCardNoFillYuePiao(context, data);
				GetYuePiaoInfo.this.finish();
				break;
			}
		}
	};


	private String removeSpaces(String s) {
		s = s.replace(" ", "");
		return s;
	}


	// Inserts a space after every group of four characters
	private String formatCardNo(String cardNo) {
		// Recurses on the remainder, so "1234567890" gives "1234 " + "5678 " + "90". A length of
		// exactly four adds no space, so "12345678" becomes "1234 5678" with no trailing space.
		if (cardNo.length() > 4) {
			cardNo = cardNo.substring(0, 4) + " " + formatCardNo(cardNo.substring(4, cardNo.length()));
		}
		return cardNo;
	}


	/**
	 * Sends the same signed request as fetchCollectCards plus CARDNO, taken from the cardNo field
	 * that the query button sets before starting the thread. On 9000 it stores the bean and posts
	 * 9000; otherwise it reports the server message, or 1008 on an exception.
	 */
	private void readCard() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("USERID", AppConfig.userId);
			jb.put("IMEI", AppConfig.imei);
			jb.put("CITYNO", AppConfig.cityNo);
			jb.put("CARDNO", cardNo);
			jb.put("CALLTIME", System.currentTimeMillis());
			String sign = ServiceClient.buildSignString(jb, new String[]{});
			jb.put("SIGN", AppDes.MD5(sign));

			String respStr = ServiceClient.sendRequest("", jb.toString().replace("\\", ""));
			ReadCardResultBean baseJsonBean = GsonUtil.jsonToBean(respStr, ReadCardResultBean.class);
			String code = baseJsonBean.getRETCODE();
			String retmsg = baseJsonBean.getRETMSG();
			if("9000".equals(code)){
				readResult = baseJsonBean;
				resultHandler.sendEmptyMessage(9000);
			}
			else
				notifyError(retmsg);
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			resultHandler.sendEmptyMessage(1008);
		}
	}


	/**
	 * Wires both number fields, the saved-card icon and the query button; called once from
	 * onCreate after the layout is set.
	 */
	private void initViews() {
		cardNoInput = (EditText) findViewById(R.id.et_cardNo);
		cardNoConfirmInput = (EditText) findViewById(R.id.et_cardNo_another);
		queryButton = (Button) findViewById(R.id.btn_getInfo);
		collectIcon = (ImageView) findViewById(R.id.collect);

		// Long press and text selection are turned off on both fields, and the action mode
		// callbacks below return false from onCreateActionMode, so no copy or paste menu appears.
		cardNoInput.setLongClickable(false);
		cardNoInput.setTextIsSelectable(false);
		cardNoConfirmInput.setLongClickable(false);
		cardNoConfirmInput.setTextIsSelectable(false);

		cardNoInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNoConfirmInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		collectIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new thread for the network call; the result comes back through
				// cardListHandler or resultHandler.
				new Thread(){
					@Override
					public void run() {
						fetchCollectCards(false);
					}
				}.start();
			}
		});
		cardNoInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
		cardNoInput.addTextChangedListener(new TextWatcher() {

			@SuppressLint("InlinedApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String etValues = s.toString();
				// Only growth is reformatted: spaces are stripped, the digits regrouped and the
				// cursor moved to the end. On deletion the text is left alone and just the length
				// is recorded, so a removed space is not put back at once.
				if (cardNoLength < etValues.length()) {
					String newValues = removeSpaces(etValues);
					etValues = formatCardNo(newValues);
					Log.e("0000", "etValues");
					// The stored length is updated before setText because setText fires this
					// watcher again. The nested call then sees equal lengths and takes the else
					// branch, which ends the recursion.
					cardNoLength = etValues.length();
					cardNoInput.setText(etValues);
					cardNoInput.setSelection(etValues.length());
				} else {
					cardNoLength = etValues.length();
				}
			}
		});
		cardNoInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The number shows in clear only while the field has focus and is masked once
				// focus leaves; the cursor is put at the end on entry.
				if (hasFocus) {
					cardNoInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Editable cardNoText = cardNoInput.getText();
					int len = cardNoText.toString().length();
					cardNoInput.setSelection(len);
				} else {
					cardNoInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});

		cardNoConfirmInput.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
		cardNoConfirmInput.addTextChangedListener(new TextWatcher() {

			@SuppressLint("InlinedApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String etValues = s.toString();
				if (confirmCardNoLength < etValues.length()) {
					String newValues = removeSpaces(etValues);
					etValues = formatCardNo(newValues);
					confirmCardNoLength = etValues.length();
					cardNoConfirmInput.setText(etValues);
					cardNoConfirmInput.setSelection(etValues.length());
				} else {
					confirmCardNoLength = etValues.length();
				}
			}
		});

		cardNoConfirmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the user moves to the second field, the first entry is checked for 19
				// digits and the 310 prefix. These are only warnings and do not block typing; the
				// query button enforces the same rules.
				if (hasFocus) {
					String cardNo = cardNoInput.getText().toString().replace(" ", "");
					if (cardNo.length() != 19) {
						NotifyHelper.show(context, "请确认首次输入的卡号是否正确");
					}
					if(!cardNo.startsWith("310")){
						NotifyHelper.show(context, "非本系统卡，不可以充值");
					}
				}
			}
		});

		queryButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				cardNoInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_URI);
				// Checks run in order and stop at the first failure: first entry non-empty and 19
				// digits, second entry non-empty and 19 digits, both equal, then the 310 prefix.
				// Spaces are removed first, so only digits are counted.
				cardNo = cardNoInput.getText().toString().replace(" ", "");

				if(TextUtils.isEmpty(cardNo)){
					NotifyHelper.show(context, "");
					return;
				}
				if (cardNo.length() != 19) {
					NotifyHelper.show(context, "请确认首次输入的卡号是否正确");
					return;
				}
				String cardNoAgain = cardNoConfirmInput.getText().toString().replace(" ", "");

				if(TextUtils.isEmpty(cardNoAgain)){
					NotifyHelper.show(context, "");
					return;
				}else if (cardNoAgain.length() != 19) {
					NotifyHelper.show(context, "请确认再次输入的卡号是否正确");
					return;
				}else if (!cardNo.equals(cardNoAgain)) {
					NotifyHelper.show(context, "两次输入的卡号不一致，请重新输入");
					return;
				}
				if(!cardNo.startsWith("310")){
					NotifyHelper.show(context, "非本系统卡，不可以充值");
					return;
				}
				// The dialog is not cancelable, so it stays until resultHandler dismisses it on
				// the worker's outcome.
				if (loadingDialog != null) {
					loadingDialog.show();
				}
				new Thread() {
					@Override
					public void run() {
						readCard();
					}
				}.start();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context must be set before the dialog and initViews, which both use it.
		context = this;
		setContentView(R.layout.get_yuepiao_info);
		loadingDialog = new LoadingDialog(context, "");
		loadingDialog.setCancelable(false);
		initViews();
	}

	/**
	 * Wraps a server message as what 0 so a worker thread can have it shown on the main thread
	 * through resultHandler.
	 */
	private void notifyError(String error) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = error;
		resultHandler.sendMessage(msg);
	}

}
