/*
 * Shows the outcome of a monthly ticket payment and leads back to the ticket home screen. initView
 * shows the success layout when the intent's "result" extra is "1" and the failure layout for any
 * other value, including a missing one; the button reopens CloudMonthlyTicket and closes this
 * screen.
 */
package com.tordevia.tangshan.activity.monthly;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.util.AppConfig;

/**
 * 支付结果
 */
public class PayResultActivity extends BaseTotalBarActivity{

    private LinearLayout llPaySuccess;
    private LinearLayout llPayFail;
    private Button btnToMain;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_result;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.pay_result));
        llPaySuccess = findViewById(R.id.ll_pay_success);
        llPayFail = findViewById(R.id.ll_pay_fail);
        btnToMain = findViewById(R.id.btn_to_main);

        // Without an intent neither layout is switched and the button keeps the text from its
        // layout.
        Intent intent = getIntent();
        if(intent != null){
            String result = intent.getStringExtra("result");
            if("1".equals(result)){
                //充值成功
                llPaySuccess.setVisibility(View.VISIBLE);
                llPayFail.setVisibility(View.GONE);
                btnToMain.setText(getString(R.string.to_use));
            }else{//充值失败
                llPaySuccess.setVisibility(View.GONE);
                llPayFail.setVisibility(View.VISIBLE);
                btnToMain.setText(getString(R.string.to_main));
            }
        }

        // CloudMonthlyTicket is opened with the stored user id and phone number and with formal
        // set to false.
        btnToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //回到云闸机主页
                Intent intent = new Intent(PayResultActivity.this,CloudMonthlyTicket.class);
                intent.putExtra("userId", AppConfig.userId);
                intent.putExtra("formal",false);
                intent.putExtra("phoneNo", AppConfig.phoneNum);
                startActivity(intent);
                finish();
            }
        });

    }
}
