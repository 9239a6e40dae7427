/* Stand-in for the NetEase news-feed list (the SDK is not served): lists the titles of the stand-in SDK's
   news and hands a tapped one to the feed callback. */
package com.netease.youliao.newsfeeds.ui.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.core.callbacks.NNFOnFeedsCallback;

import java.util.ArrayList;
import java.util.List;

public class NNFeedsFragment extends Fragment {
    NNFOnFeedsCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<NNFNewsInfo> news = NNewsFeedsSDK.getInstance().getNews();
        List<String> titles = new ArrayList<>();
        for (NNFNewsInfo info : news) {
            titles.add(info.title);
        }
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onNewsClick(view.getContext(), news.get(position), view);
            }
        });
        return list;
    }
}
