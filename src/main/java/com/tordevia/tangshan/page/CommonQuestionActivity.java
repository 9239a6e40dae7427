/*
 * Fetches the list of common questions with their answers from the server on a worker thread and
 * shows each question above its answer in a ListView. onCreate starts the load only when a network
 * is available. loadQuestions signs and sends the request, then reports back to handler with a
 * code. Code 3008 gives the fetched list to AnswerAdapter, whose ViewHolder keeps each row's two
 * text views.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CommonQuestionBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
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
 * 常见问题类
 */
public class CommonQuestionActivity extends BaseActivity {
	private Context context;
	private ListView listView;

	/** 加载框 **/
	private LoadingDialog progressDialog;
	/** 常见问题列表 **/
	private ArrayList<CommonQuestionBean.ANSWERS> answers = new ArrayList<CommonQuestionBean.ANSWERS>();

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			switch (msg.what) {
			case 0:
				NotifyHelper.show(context, msg.obj.toString());
				break;

			case 1:
				NotifyHelper.show(context, "");
				break;

			case 3008:
				// The list can still be empty when COUNT is not "0", so that case is checked again
				// here and a notice is shown. An adapter is set in either case.
				if (answers.size() == 0) {
					NotifyHelper.show(context, "");
				}
				AnswerAdapter answerAdapter = new AnswerAdapter(answers, context);
				listView.setAdapter(answerAdapter);
				break;

			case 1008:
				NotifyHelper.show(context, "\u8fde\u63a5\u670d\u52a1\u5668\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				break;
			}
		}
	};

	/**
	 * Builds the request with paging disabled, signs it with an MD5 of the fields including
	 * CALLTIME, and sends it. A reply of "9000" with COUNT "0" sends code 1, any other count
	 * stores ANSWERS and sends 3008, and a non-"9000" code sends RETMSG as message 0.
	 */
	public void loadQuestions() {
		String response;
		try {
			JSONObject parameter = new JSONObject();
			parameter.put("IMEI", AppConfig.imei);
			parameter.put("ISPAGE", "0");
			parameter.put("PAGESIZE", "");
			parameter.put("PAGE", "");
			parameter.put("STARTTIME", "");
			parameter.put("ENDTIME", "");
			parameter.put("CALLTIME", System.currentTimeMillis());
			String data = ServiceClient.buildSignString(parameter, new String[]{});
			parameter.put("SIGN", AppDes.MD5(data));

			response = ServiceClient.sendRequest("", parameter.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(response)) {
				CommonQuestionBean bean = GsonUtil.jsonToBean(response, CommonQuestionBean.class);
				String code = bean.getRETCODE();
				String msg = bean.getRETMSG();
				if ("9000".equals(code)) {
					String count = bean.getCOUNT();
					// COUNT is compared as a string, so only the exact text "0" takes this branch.
					if ("0".equals(count)) {
						handler.sendEmptyMessage(1);
					} else {
						answers = bean.getANSWERS();
						handler.sendEmptyMessage(3008);
					}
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
			handler.sendEmptyMessage(1008);
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
		}
	}

	/**
	 * 适配器
	 */
	class AnswerAdapter extends BaseAdapter {
		private List<CommonQuestionBean.ANSWERS> answers;
		private Context context;

		public AnswerAdapter(List<CommonQuestionBean.ANSWERS> answers, Context context) {
			this.answers = answers;
			this.context = context;
		}

		@Override
		public int getCount() {
			// A null list, for example a reply without ANSWERS, shows as zero rows instead of
			// failing in getCount.
			return answers == null ? 0 : answers.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder holder;
			// A new row is inflated only when there is no recycled view. Its text views are then
			// stored in the tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.question_item, null);
				holder = new ViewHolder();

				holder.questionView = (TextView) convertView.findViewById(R.id.question_title);
				holder.answerView = (TextView) convertView.findViewById(R.id.question_answer);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Each row's text is set on every call, because a recycled view still holds the texts
			// of the row it showed before.
			String qurstionstr = answers.get(position).getQURSTIONSTR();
			String answerstr = answers.get(position).getANSWERSTR();
			holder.questionView.setText(qurstionstr);
			holder.answerView.setText(answerstr);
			return convertView;
		}
	}

	/**
	 * 缓存类
	 */
	class ViewHolder {
		TextView questionView;
		TextView answerView;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_question);

		context = this;
		listView = (ListView) findViewById(R.id.common_question_lv);
		progressDialog = new LoadingDialog(context, "");
		progressDialog.setCancelable(false);

		boolean isNetConnect = NetworkUtil.isNetworkAvailable(context);
		if (isNetConnect) {
			if (progressDialog != null) {
				progressDialog.show();
			}
			Thread thread = new Thread() {
				public void run() {
					// 加载常见问题列表
					loadQuestions();
				};
			};
			thread.start();
		} else {
			NotifyHelper.show(context, "\u6ca1\u6709\u53ef\u7528\u7684\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\uff01");
		}
	}
}
