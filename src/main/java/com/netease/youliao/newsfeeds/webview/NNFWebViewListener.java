/*
 * Receives the details WebView's events after each is posted to the view's thread. Subclasses must
 * handle page finish, page failure and image clicks, and the other callbacks are empty hooks they
 * may override.
 */
package com.netease.youliao.newsfeeds.webview;

import com.netease.youliao.newsfeeds.model.NNFImageInfo;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

public abstract class NNFWebViewListener {
	/**
	 * Called right after the no-arg onWebViewPageFinished, with the rendered details.
	 */
	public void onWebViewPageFinished(NNFNewsDetails newsDetails){
		
	}
	
	public abstract void onWebViewPageFinished();
	
	public abstract void onWebViewPageFailure(int code, String message);
	
	public abstract void onWebImageClick(int index, String url, NNFImageInfo[] imgs);

	public void onWebOrigin(String originUrl) {

	}
	//点击分享
	public void onWebShareClick(NNFNewsDetails newsDetails, int shareType) {

	}
	//点击相关新闻
	public void onRelatedNewsClick(NNFNewsInfo newsInfo) {

	}

	public void onIssueReporting(String question){

	}

	public void onIssueReportFinished(){

	}
}
