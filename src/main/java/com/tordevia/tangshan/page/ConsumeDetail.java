/*
 * Shows one consumption record passed in by the caller as a Serializable Consume extra. It fills
 * four text views with the record's IMEI, amount and time, and with one of two type labels chosen
 * by comparing the type to a fixed value.
 */
package com.tordevia.tangshan.page;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.Consume;

/**
 * 详单详情
 */

public class ConsumeDetail extends BaseActivity {
	private Consume consume = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_detail);
		TextView timeView, typeView, imeiView, moneyView;

		RelativeLayout titleView = (RelativeLayout) findViewById(R.id.title);
		Intent intent = this.getIntent();
		// The caller must put the record under this key. Without it, consume is null and the
		// getters below throw.
		consume = (Consume) intent.getSerializableExtra("");
		moneyView = (TextView) findViewById(R.id.trans_money);
		imeiView = (TextView) findViewById(R.id.trans_imei);
		timeView = (TextView) findViewById(R.id.trans_time);
		typeView = (TextView) findViewById(R.id.trans_type);

		// 获取详单记录
		String imei = consume.getTransImei();
		String money = consume.getTransMoney();
		String time = consume.getTransTime();
		String type = consume.getTransType();

		// 显示详单记录
		imeiView.setText("" + imei);
		moneyView.setText("" + money + "");

		// Any type other than the compared value falls into the else label, so only an exact
		// string match selects the first one.
		if (type.equals("")) {
			typeView.setText("");
		} else {
			typeView.setText("");
		}
		timeView.setText("" + time);

	}
}
