/*
 * Shows two tappable layouts, each leading to a different screen through IntentNavigator. The
 * first calls openAirRechargeCardNoFill and the second openGetYuePiaoInfo, neither with extra
 * data. Each tap also finishes this activity, so going back from the opened screen skips this one.
 * Apart from the chosen screen, both taps behave the same and take no other input.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.util.IntentNavigator;

public class SelectFillTypeActivity extends BaseNfcActivity {
	private Context context;
	private RelativeLayout kePiaoLayout;
	private RelativeLayout yuePiaoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_select_filltype);
		context = this;
		kePiaoLayout = (RelativeLayout) findViewById(R.id.ke_piao);
		 yuePiaoLayout = (RelativeLayout) findViewById(R.id.yue_piao);
		kePiaoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentNavigator.openAirRechargeCardNoFill(context);
				finish();
			}
		});

		yuePiaoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentNavigator.openGetYuePiaoInfo(context);
				finish();
			}
		});
	}
}
