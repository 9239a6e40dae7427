/*
 * Static helpers that hand content to ShareSDK: direct shares to QZone, QQ, WeChat and WeChat
 * Moments, a OnekeyShare selection panel, and a platform user lookup. Each direct share fills a
 * ShareParams and skips null image or title URLs. It then makes sure the static ShareSDK instance
 * exists and sets the caller's listener on the platform before calling share, so results reach
 * that listener.
 */
package com.torvivo.commom.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torvivo.busapp.framework.sharesdk.onekeyshare.OnekeyShare;

public class ShareControl {
	static ShareSDK shareSDK = null;

	public static void shareQzone(String title, String Summary, String PicUrl,String TitleUrl,PlatformActionListener platformActionListener) {
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setText(Summary);	
		// QQ and QZone take the link as a title URL; the WeChat methods instead set a webpage
		// share type and a plain URL.
		if (TitleUrl != null) {
			sp.setTitleUrl(TitleUrl);
		}
		if (PicUrl != null) {
			sp.setImageUrl(PicUrl);
		}
		getShareSDK();
		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(platformActionListener);
		qzone.share(sp);
	}

	public static void shareQQ(String title, String Summary, String PicUrl,String TitleUrl,PlatformActionListener platformActionListener) {
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setText(Summary);
		if (TitleUrl != null) {
			sp.setTitleUrl(TitleUrl);
		}
		if (PicUrl != null) {
			sp.setImageUrl(PicUrl);
		}
		getShareSDK();
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(platformActionListener);
		qq.share(sp);
	}
	
	public static void shareWXF(String title, String Summary, String PicUrl,String Url,PlatformActionListener platformActionListener) {
	}
	
	public static void shareWXM(String title, String Summary, String PicUrl,String Url,PlatformActionListener platformActionListener) {
		ShareParams sp = new ShareParams();
		sp.setTitle(title);
		sp.setText(Summary);
		if (PicUrl != null) {
			sp.setImageUrl(PicUrl);
		}
		// With the webpage share type, Url is the shared link, and the title, text and image
		// describe it.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(Url);
		getShareSDK();
		Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		wechatMoments.setPlatformActionListener(platformActionListener);
		wechatMoments.share(sp);
	}
	
	public static void shareWX(String title, String Summary, String PicUrl,String Url,PlatformActionListener platformActionListener) {
			ShareParams sp = new ShareParams();
			sp.setTitle(title);
			sp.setText(Summary);
			if (PicUrl != null) {
				sp.setImageUrl(PicUrl);
			}
			sp.setShareType(Platform.SHARE_WEBPAGE);
			sp.setUrl(Url);	
			getShareSDK();
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			wechat.setPlatformActionListener(platformActionListener);
			wechat.share(sp);	
	}
	
	public static void doOnekeyShare(Context context,String title,String Summary,String PicUrl,String Url,PlatformActionListener platformActionListener) {
		 OnekeyShare oks = new OnekeyShare();
		 // Url is passed as both the link and the title URL, so platforms reading either field get
		 // the same address.
		 oks.disableSSOWhenAuthorize();
		
		 oks.setTitle(title);
		 oks.setText(Summary);
		 oks.setUrl(Url);
		 oks.setTitleUrl(Url);
		 oks.setImageUrl(PicUrl);
		 oks.setCallback(platformActionListener);
		 oks.show(context);	
	}

	/**
	 * Unlike the share methods, this does not call getShareSDK first. name is a ShareSDK platform
	 * name such as QQ.NAME, and showUser's result is delivered to listener.
	 */
	public static void login(String name, PlatformActionListener listener) {
		Platform mPlatform = ShareSDK.getPlatform(name);

		mPlatform.setPlatformActionListener(listener);
		mPlatform.showUser(null);

	}

	/**
	 * Lazily creates one ShareSDK instance held in the static field and returns that same instance
	 * on later calls.
	 */
	public static ShareSDK getShareSDK() {
		if (null == shareSDK) {
			shareSDK = new ShareSDK();
		}
		
		return shareSDK;
	}
}
