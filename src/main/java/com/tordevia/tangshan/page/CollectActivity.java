/*
 * Shows the user's saved cards in a list and lets them rename a card with a tap or remove it with
 * a long press. onCreate starts a worker thread that fetches the cards, and each server call runs
 * on its own thread. Each call reports back by sending a code to handler, which updates the list
 * on the UI thread. The success codes are 2048 for loaded, 2047 for renamed and 2049 for deleted;
 * 0 carries the server's message and 1008 marks a failed or empty reply. The list rows live in
 * items, and the clicked positions are kept in fields until the reply arrives.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.CollectCardAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.RegisterBean;
import com.tordevia.tangshan.bean.SuggestionsBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.bean2.StringPair;
import com.tordevia.tangshan.network.ServiceClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NotifyHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的收藏
 */
public class CollectActivity extends BaseActivity {
	private Context context;
	private ListView listView;

	/**
	 * 加载框
	 */
	private LoadingDialog progressDialog;
	/**
	 * 适配器
	 */
	private CollectCardAdapter adapter;
	/**
	 * Rows the list shows, one pair per card with the card number as key and the nickname as
	 * value. The adapter is given this same list, so the handler edits it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<StringPair> items = new ArrayList<StringPair>();
	/**
	 * Cards parsed from the server by loadCollects on the worker thread. They are copied into
	 * items only when message 2048 is handled.
	 */
	private List<CardsBean> cards = new ArrayList<CardsBean>();
	/**
	 * 别名
	 */
	private String nickname;
	/**
	 * 卡号
	 */
	private String selectedCardNo;
	/**
	 * 被点击的position
	 */
	private int clickedPosition, longClickPosition;
	/**
	 * 是否长按了item
	 */
	private Boolean isLongPressing = false;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading dialog is dismissed before the switch, so it closes whatever code
			// arrives, including errors.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				NotifyHelper.show(context, msg.obj.toString());
				break;

			case 2048:
				// The rows are rebuilt from cards. For example, three cards become three pairs of
				// card number and nickname, in server order. The click listeners are attached only
				// here, so nothing can be clicked before the data exists.
				items.clear();
				int size = cards.size();
				for (int i = 0; i < size; i++) {
					StringPair pair = new StringPair();
					pair.setKey(cards.get(i).getCARDNO());
					pair.setValue(cards.get(i).getNICKNAME());
					items.add(pair);
				}
				adapter = new CollectCardAdapter(items, context);
				listView.setAdapter(adapter);

				/**
				 * 删除收藏
				 */
				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						isLongPressing = true;
						longClickPosition = position;
						// The card number is stored in a field, and the delete thread reads that
						// field when it runs, not this local position.
						selectedCardNo = items.get(position).getKey();
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("");
						builder.setTitle("");
						builder.setPositiveButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isLongPressing = false;
								// The delete request runs off the UI thread, and its outcome
								// returns as code 2049, 0 or 1008.
								new Thread() {
									public void run() {
										deleteCollect(selectedCardNo);
									};
								}.start();

							}
						});
						builder.setNegativeButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								isLongPressing = false;
							}
						});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								isLongPressing = false;
							}
						});
						builder.create().show();
						// Returning false leaves the long press unconsumed, so the list also fires
						// onItemClick when the finger lifts. isLongPressing makes that click skip
						// the rename dialog, and each way of closing the dialog clears the flag.
						return false;
					}
				});

				/**
				 * 修改卡别名
				 */
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// 如果长按，则不执行点击事件
						if (isLongPressing)
							return;

						// These two fields are read by case 2047 to rebuild the row once the
						// rename succeeds.
						selectedCardNo = items.get(position).getKey();
						clickedPosition = position;
						showNicknameDialog();
					}
				});
				break;

			case 2047:
				StringPair pair = new StringPair();
				pair.setKey(selectedCardNo);
				pair.setValue(nickname);
				// The row at the tapped position is replaced with the same card number and the
				// nickname just typed, without reloading from the server.
				items.set(clickedPosition, pair);
				adapter.notifyDataSetChanged();
				break;

			case 2049:
				// The row is removed by the position saved at the long press. This assumes the
				// list has not changed since that press.
				items.remove(longClickPosition);
				adapter.notifyDataSetChanged();
				NotifyHelper.show(context, "");
				break;

			case 1008:
				NotifyHelper.show(context, "\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				break;
			}
		}
	};

	/**
	 * 设置卡号别名
	 * 
	 * @param nickName
	 */
	private void renameCard(String nickName) {
		String result;
		try {
			JSONObject parameter = new JSONObject();
			parameter.put("USERID", AppConfig.userId);
			parameter.put("IMEI", AppConfig.imei);
			parameter.put("CITYNO", AppConfig.cityNo);
			parameter.put("CARDNO", selectedCardNo);
			parameter.put("NICKNAME", nickName);
			parameter.put("CALLTIME", System.currentTimeMillis());
			// SIGN is the MD5 of a string built from the fields above, including CALLTIME, so SIGN
			// itself is added only afterwards.
			String data = ServiceClient.buildSignString(parameter, new String[]{});
			parameter.put("SIGN", AppDes.MD5(data));

			// org.json escapes "/" as "\/", and removing the backslashes sends plain slashes in
			// the body.
			result = ServiceClient.sendRequest("", parameter.toString().replace("\\", ""));
			SuggestionsBean bean = GsonUtil.jsonToBean(result, SuggestionsBean.class);
			String code = bean.getRETCODE();
			String msg = bean.getRETMSG();
			if ("9000".equals(code)) {
				handler.sendEmptyMessage(2047);
			} else {
				Message msg2 = new Message();
				msg2.what = 0;
				msg2.obj = msg;
				handler.sendMessage(msg2);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println(e);
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/** 查询收藏列表 **/
	private void loadCollects() {
		String response;
		try {
			JSONObject parameter = new JSONObject();
			parameter.put("USERID", AppConfig.userId);
			parameter.put("IMEI", AppConfig.imei);
			parameter.put("CITYNO", AppConfig.cityNo);
			parameter.put("CALLTIME", System.currentTimeMillis());
			String data = ServiceClient.buildSignString(parameter, new String[]{});
			parameter.put("SIGN", AppDes.MD5(data));

			response = ServiceClient.sendRequest("", parameter.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(response)) {
				QueryCollectBean bean = GsonUtil.jsonToBean(response, QueryCollectBean.class);
				String code = bean.getRETCODE();
				String msg = bean.getRETMSG();
				if ("9000".equals(code)) {
					cards.addAll(bean.getCARDS());
					handler.sendEmptyMessage(2048);
				} else {
					Message msg2 = new Message();
					msg2.what = 0;
					msg2.obj = msg;
					handler.sendMessage(msg2);
				}
			} else {
				handler.sendEmptyMessage(1008);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/** 删除收藏 **/
	private void deleteCollect(String cardNo) {
		String response;
		String code;
		String msg;
		try {
			JSONObject parameter = new JSONObject();
			parameter.put("IMEI", AppConfig.imei);
			parameter.put("CITYNO", AppConfig.cityNo);
			parameter.put("CARDNO", cardNo);
			parameter.put("USERID", AppConfig.userId);
			parameter.put("CALLTIME", System.currentTimeMillis());
			String data = ServiceClient.buildSignString(parameter, new String[]{});
			parameter.put("SIGN", AppDes.MD5(data));

			response = ServiceClient.sendRequest("", parameter.toString().replace("\\", ""));
			RegisterBean bean = GsonUtil.jsonToBean(response, RegisterBean.class);
			code = bean.getRETCODE();
			msg = bean.getRETMSG();
			if ("9000".equals(code)) {
				handler.sendEmptyMessage(2049);
			} else {
				Message msg2 = new Message();
				msg2.what = 0;
				msg2.obj = msg;
				handler.sendMessage(msg2);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println(e);
			}
			handler.sendEmptyMessage(1008);
		}
	}

	private static boolean isBlankString(String input) {
		// Null, empty and whitespace-only input all count as blank. For example, "   " trims to ""
		// and returns true.
		if (input == null || "".equals(input) || "".equals(input.trim())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 添加别名
	 */
	public void showNicknameDialog() {
		final AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.dialog_comment).create();
		LayoutInflater inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.alert_dialog, null);
		alertDialog.setView(root);
		// The dialog is shown before its window content is replaced with alert_dialog. The
		// findViewById calls come after that replacement, so they search the layout that is now on
		// screen.
		alertDialog.show();
		alertDialog.getWindow().setContentView(R.layout.alert_dialog);
		Button btnDone = (Button) alertDialog.findViewById(R.id.btn_add);
		Button btnCancel = (Button) alertDialog.findViewById(R.id.btn_cancel);
		final EditText nicknameEdit = (EditText) alertDialog.findViewById(R.id.et_content);

		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickname = nicknameEdit.getText().toString();
				// A blank nickname keeps the dialog open and marks the field with an error instead
				// of sending anything.
				if (isBlankString(nickname)) {
					nicknameEdit.setError("\u8f93\u5165\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
				} else {
					alertDialog.dismiss();
					// nickname is stored in a field before the thread starts, because case 2047
					// reads it again to fill the row.
					Thread thread = new Thread() {
						public void run() {
							renameCard(nickname);
						};
					};
					thread.start();
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_collect);

		context = this;
		listView = (ListView) findViewById(R.id.collect);
		progressDialog = new LoadingDialog(context, "");
		// The user cannot cancel the loading dialog, so only the handler closes it, once a reply
		// or error code arrives.
		progressDialog.setCancelable(false);
		boolean isNetConnect = NetworkUtil.isNetworkAvailable(context);
		// With no network no request is sent, and the list stays empty with no adapter.
		if (isNetConnect) {
			if (progressDialog != null) {
				progressDialog.show();
			}
			Thread thread = new Thread() {
				public void run() {
					loadCollects();
				};
			};
			thread.start();
		} else {
			NotifyHelper.show(context, "\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\uff01");
		}

	}
}
