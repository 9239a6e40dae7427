/*
 * Shows the user's cloud consumption records for the current card, 20 per request. The first page
 * loads when the view is created, and later pages load on pull-up. loadBills builds a body from
 * AppConfig.userId, AppConfig.cityNo, CloudMonthlyTicket.currentCardId and the page number, signs
 * it with RequestSigner, and posts it as JSON to CardUrls.billUrl. The response handler passes a
 * non-empty page to the adapter and steps pageNo back when a request fails. pageNo is therefore
 * the state shared by the load-more listener and both handlers.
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
import com.tordevia.tangshan.adapter.YunRidingRecordAdapter;
import com.tordevia.tangshan.activity.monthly.CloudMonthlyTicket;
import com.tordevia.tangshan.bean.qrcode.RidingBillDetail;
import com.tordevia.tangshan.bean.qrcode.RidingRecordList;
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

//云端消费记录
public class ConsumerRecordFragment extends Fragment{
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Context context;
    private List<RidingBillDetail> billList = new ArrayList<>();
    private YunRidingRecordAdapter adapter;
    /**
     * 1-based number of the page last asked for; raised before each load-more request and lowered
     * when that request fails.
     */
    private int pageNo = 1;

    /**
     * 获取云端消费记录
     */
    private void loadBills() {

        // The timestamp goes to the signer along with the body fields.
        String timestamp = String.valueOf(System.currentTimeMillis());
        HashMap<String, String> bodyMap = new HashMap<>();
        bodyMap.put("userId", AppConfig.userId);
        bodyMap.put("cityId", AppConfig.cityNo);
        bodyMap.put("cardId", CloudMonthlyTicket.currentCardId);
        bodyMap.put("isPage", "1");
        bodyMap.put("pageNo", String.valueOf(pageNo));
        bodyMap.put("pageSize", "20");

        // With a fixed yyyyMMdd range this wide, paging is the only practical limit on what comes
        // back.
        bodyMap.put("startTime", "19990101");
        bodyMap.put("endTime", "29990101");

        // 签名请求参数
        HashMap<String, String> signedBodyMap = RequestSigner.getInstance().buildParams(
                timestamp, bodyMap);

        Gson gson = new Gson();
        String bodyParams = gson.toJson(signedBodyMap);

        PostStringBuilder builder = OkHttpUtils.postString().url(CardUrls.billUrl);
        builder.content(bodyParams)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new ContentCallback() {
                    @Override
                    public void handleContent(String responseString) {
                        // The load-more spinner is stopped before parsing, so it ends whatever the
                        // response holds.
                        refreshLayout.finishLoadMore();

                        Gson gson = new Gson();
                        RidingRecordList recordList = gson.fromJson(responseString, RidingRecordList.class);
                        // The list is read before the state is checked, but it is used only when
                        // the state is 200.
                        List<RidingBillDetail> tempList = recordList.getBillList();
                        if(recordList.getState() == 200){
                            if(tempList != null && tempList.size() != 0){
                                // Each non-empty page replaces the field and is passed to
                                // updateData with false, so the field holds only the latest page.
                                billList = tempList;
                                adapter.updateData(billList, false);
                            } else {
                                // An empty page leaves pageNo advanced: if page 3 comes back
                                // empty, the next pull asks for page 4.
                                ToastUtil.showText(context, R.string.no_more_data);
                            }
                        }else{
                            // A non-200 state rolls pageNo back, for example from 3 to 2, so the
                            // next pull asks for page 3 again.
                            pageNo--;
                            ToastUtil.showText(context, recordList.getMsg());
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

    private void initViews(View v) {
        refreshLayout = v.findViewById(R.id.smart_refresh);
        recyclerView = v.findViewById(R.id.recycle_view);

        //关闭下拉刷新，启用上拉加载更多
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNo++;
                loadBills();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new DividerItemDecoration());
        adapter = new YunRidingRecordAdapter(context, billList);
        recyclerView.setAdapter(adapter);

        loadBills();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // context must be set before initViews, which uses it for the layout manager, the adapter
        // and the toasts.
        context = getActivity();
        View v = inflater.inflate(R.layout.fragment_cunsumer_record, null);

        initViews(v);

        return v;
    }
}
