/*
 * Hosts the news-feed SDK's feed list under a white title bar. When its view is created, it
 * registers a share handler with the SDK UI and swaps an SDK feeds fragment into the layout's
 * container. It then passes the last known position to the SDK and publishes itself through a
 * static field. Taps on feed items come back through an inner callback, which opens an activity
 * chosen by the item's type.
 */
package com.torvivo.busapp.framework.netease;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.ui.core.NNFeedsFragment;
import com.netease.youliao.newsfeeds.ui.core.NNewsFeedsUI;
import com.netease.youliao.newsfeeds.ui.core.callbacks.NNFOnFeedsCallback;
import com.netease.youliao.newsfeeds.ui.core.callbacks.NNFOnShareCallback;
import com.netease.youliao.newsfeeds.ui.core.details.DefaultMoreVideosActivity;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.location.AMapLocationService;
import com.torvivo.busapp.framework.cordova.location.Location;
import com.torvivo.busapp.framework.cordova.location.LocationService;
import com.torvivo.busapp.framework.utils.NeteaseShareUtil;
import com.torvivo.busapp.framework.widget.CustomTitleBar;

import java.util.Map;

@SuppressWarnings("ALL")
public class NewsListFragment extends Fragment {

    private static final String TAG = "NewsListFragment";

    /**
     * Assigned at the end of onCreateView, so it holds the most recently created instance. It
     * stays null until a view has been created, and nothing here clears it.
     */
    public static NewsListFragment sInstance;
    private CustomTitleBar titleBar;

    /**
     * Set in initFeedsStepByStep, so getFeedsFragment returns null until onCreateView has run.
     */
    private NNFeedsFragment mFeedsFragment;

    //声明AMapLocationClient类对象定位相关
    private AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象定位相关
    private AMapLocationClientOption mLocationOption = null;

    @SuppressWarnings("DefaultFileTemplate")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news,container,false);
        titleBar = view.findViewById(R.id.toolbar);
        titleBar.setTitle("行闻");
        titleBar.setBackgroundColor(Color.WHITE);
        // The feed is set up before the location is passed to the SDK. Both run on every view
        // creation, so a recreated view registers a new share callback and a new feeds fragment.
        initFeedsStepByStep();
        setLocation();
        sInstance = this;
        return view;
    }

    /**
     * The share callback is set through a static SDK call, not per fragment instance, so each call
     * replaces the handler registered before it.
     */
    private void initFeedsStepByStep() {
        // set share callback
        NNewsFeedsUI.setShareCallback(new NNFOnShareCallback() {
            // see #NNFOnShareCallback
            @Override
            public void onWebShareClick(Map<String, String> shareInfo, int itemPosition) {
                NeteaseShareUtil.shareImp(getActivity(), shareInfo, itemPosition);
            }
        });
        // create fragment
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        mFeedsFragment = NNewsFeedsUI.createFeedsFragment(new FeedsCallbackSample(), null);
        ft.replace(R.id.fl_news, mFeedsFragment);
        // Allowing state loss lets the commit go through even after state has been saved, at the
        // cost that this transaction may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    public NNFeedsFragment getFeedsFragment() {
        return mFeedsFragment;
    }

    /**
     * 更新位置
     */
    private void setLocation() {
        // Reads the position the app's location service already holds. If none is cached yet, the
        // SDK location is left unchanged. Longitude is passed before latitude.
        LocationService locationService = AMapLocationService.getInstance();
        Location location = locationService.getCurrentPosition();
        if (location != null) {
            NNewsFeedsSDK.getInstance().setLocation(location.getLongitude(), location.getLatitude());
        }
    }

    /**
     * Routes item taps by infoType: article and picset open this package's activities, video opens
     * the SDK's default video activity, and any other type is ignored.
     */
    private class FeedsCallbackSample extends NNFOnFeedsCallback {

        @Override
        public void onNewsClick(Context context, NNFNewsInfo newsInfo, Object feedsHolder) {
            // With a null item or type there is nothing to route on, so the tap is dropped.
            if (newsInfo == null || newsInfo.infoType == null) {
                return;
            }
            if ("article".equals(newsInfo.infoType)) {

                SimpleArticleActivity.start(context, newsInfo);
            } else if ("picset".equals(newsInfo.infoType)) {

                SimplePicSetGalleryActivity.start(context, newsInfo);
            } else if ("video".equals(newsInfo.infoType)) {

                DefaultMoreVideosActivity.start(context, newsInfo);
            }
        }

    }

}
