/*
 * Shows recharge records for the current cloud card, 20 at a time, and reloads from the first page
 * each time the fragment resumes. loadRecharges builds a body from AppConfig.userId,
 * AppConfig.cityNo, CloudMonthlyTicket.currentCardId and pageNo, signs it through RequestSigner,
 * and posts it as JSON to CardUrls.getRechargeUrl. onResume resets pageNo to 1, the pull-up
 * listener raises it, and both response handlers can lower it, so all of them share it. initViews
 * only wires the views; the first request comes from onResume.
 */
package com.tordevia.tangshan.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.DividerItemDecoration;
import com.tordevia.tangshan.adapter.YunRechargeRecordAdapter;
import com.tordevia.tangshan.activity.monthly.CloudMonthlyTicket;
import com.tordevia.tangshan.bean.qrcode.RechargeBillDetail;
import com.tordevia.tangshan.bean.qrcode.RechargeList;
import com.tordevia.tangshan.network.api.CardUrls;
import com.tordevia.tangshan.network.api.ContentCallback;
import com.tordevia.tangshan.network.api.RequestSigner;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

//充值记录
public class RechargeRecordFragment extends Fragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Context context;
    private List<RechargeBillDetail> rechargeList = new ArrayList<>();
    private YunRechargeRecordAdapter adapter;
    /**
     * 1-based page of the last request; a response that arrives while it is 1 clears the adapter
     * first.
     */
    private int pageNo = 1;



    // 获取充值记录接口
    private void loadRecharges() {

        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", AppConfig.userId);
        bodyMap.put("cityId", AppConfig.cityNo);
        bodyMap.put("cardId", CloudMonthlyTicket.currentCardId);
        bodyMap.put("isPage", "1");
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", "20");

        // The range starts at 19000101, earlier than the 19990101 used for consumption records.
        bodyMap.put("startTime", "19000101");
        bodyMap.put("endTime", "29990101");

        // 签名请求参数
        HashMap<String, String> signedBodyMap = RequestSigner.getInstance().buildParams(
                timestamp,bodyMap);

        Gson gson = new Gson();
        String bodyParams = gson.toJson(signedBodyMap);

        PostStringBuilder builder = OkHttpUtils.postString().url(CardUrls.getRechargeUrl);
        builder.content(bodyParams)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String responseString) {
                        refreshLayout.finishLoadMore();

                        Gson gson = new Gson();
                        RechargeList billList = gson.fromJson(responseString, RechargeList.class);
                        List<RechargeBillDetail> tempList = billList.getRechargeList();
                        // Clearing runs before the state check, so a first-page response empties
                        // the list even when it fails or holds nothing.
                        if(pageNo == 1){
                            adapter.clearData();
                        }
                        if(billList.getState() == 200){
                            if(tempList != null && tempList.size() != 0){
                                // A non-empty page replaces the field and goes to updateData with
                                // false, so the field keeps only the latest page.
                                rechargeList = tempList;
                                adapter.updateData(rechargeList, false);
                            } else {
                                ToastUtil.showText(context, R.string.no_more_data);
                            }
                        }else{
                            // A failed first page drops pageNo from 1 to 0; the next pull raises
                            // it back to 1, which clears the list and reloads page 1.
                            pageNo--;
                            ToastUtil.showText(context, billList.getMsg());
                        }
                    }

                    @Override
                    public void handleError(Call call, Exception e, int id) {
                        // The failed page is asked again by the next load-more.
                        refreshLayout.finishLoadMore();
                        pageNo--;
                        ToastUtil.showText(context, context.getString(R.string.service_abnormal));
                    }
                });
    }

    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.smart_refresh);
        recyclerView = view.findViewById(R.id.recycle_view);

        //关闭下拉刷新，启用上拉加载更多
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNo is raised first so the request asks for the next page; a failure in
                // either handler undoes this step.
                pageNo++;
                loadRecharges();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        // getActivity() gives the same value already held in context, since onCreateView sets
        // context before calling initViews.
        adapter = new YunRechargeRecordAdapter(getActivity(), rechargeList);
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before initViews so the layout manager and the toasts have a context.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_cunsumer_record,null);
        initViews(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to 1 before loading makes the response clear the adapter, so each resume
        // restarts the list from page 1.
        pageNo = 1;
        loadRecharges();
    }
}
