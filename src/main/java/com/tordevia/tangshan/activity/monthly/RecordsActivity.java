/*
 * Hosts two record lists in a pager under a tab strip: consumption records on the first page and
 * purchase or recharge records on the second. Both payment screens in this package open it when a
 * payment-result query returns a state other than 200.
 */
package com.tordevia.tangshan.activity.monthly;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.indicatorlib.base.BaseFragmentAdapter;
import com.example.indicatorlib.views.TabLayout;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseTotalBarActivity;
import com.tordevia.tangshan.fragment.ConsumerRecordFragment;
import com.tordevia.tangshan.fragment.RechargeRecordFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘车记录
 */

public class RecordsActivity extends BaseTotalBarActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_records;
    }

    @Override
    public void initView() {
        setTitleText(getString(R.string.yun_records));
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp_riding_recharge_record);
        tabLayout.setTitles(new String[]{getString(R.string.consume_records), getString(R.string.purchase_recharge)});

        List<Fragment> mFragments = new ArrayList<>();
        // The same empty Bundle object is given to both fragments, so neither receives arguments
        // of its own.
        Bundle bundle = new Bundle();

        Fragment consumerFragment = new ConsumerRecordFragment();
        consumerFragment.setArguments(bundle);

        Fragment rechargeFragment = new RechargeRecordFragment();
        rechargeFragment.setArguments(bundle);        //购卡充值

        // This order has to match the title array passed to setTitles, since tab and page are
        // paired by index: consumption first, recharge second.
        mFragments.add(consumerFragment);
        mFragments.add(rechargeFragment);

        BaseFragmentAdapter baseFragmentAdapter = new BaseFragmentAdapter(getSupportFragmentManager(), mFragments);
        viewPager.setAdapter(baseFragmentAdapter);

        // The adapter is already attached, so the tab layout is given a pager whose two pages
        // exist.
        tabLayout.setViewPager(viewPager, 0);
    }
}
