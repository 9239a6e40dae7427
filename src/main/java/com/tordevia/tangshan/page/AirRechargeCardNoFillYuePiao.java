package com.tordevia.tangshan.page;

import android.os.Bundle;

import com.tordevia.tangshan.util.AppConfig;

/**
 * 月票补登: the monthly-ticket recharge of a typed card number. GetYuePiaoInfo's bundle carries the
 * card number, which goes where the parent reads it, and no balances.
 */
public class AirRechargeCardNoFillYuePiao extends AirRechargeCardNoForYuePiao {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppConfig.cardNo = getIntent().getStringExtra("cardNo");
        super.onCreate(savedInstanceState);
    }
}
