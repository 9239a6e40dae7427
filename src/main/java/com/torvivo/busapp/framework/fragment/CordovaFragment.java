/*
 * Builds a Cordova WebView inside a fragment from the app's config.xml, loads its launch page, and
 * runs JavaScript functions in it on request. onCreateView parses the config once and uses its
 * preferences, plugin entries and launch URL to create, initialise and load the view. onDestroy
 * hands the teardown to Cordova. handleJavaScript needs the view created first.
 */
package com.torvivo.busapp.framework.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;

/**
 * Hosts the Cordova WebView with the page and plugins of res/xml/config.xml.
 */
public class CordovaFragment extends Fragment implements JavaScriptHandler {
    private CordovaWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(getActivity(), parser.getPreferences()));
        // The host activity is cast for the Cordova interface, so it must be an AppCompatActivity.
        webView.init(new CordovaInterfaceImpl((AppCompatActivity) getActivity()), parser.getPluginEntries(), parser.getPreferences());
        webView.loadUrl(parser.getLaunchUrl());
        return webView.getView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.handleDestroy();
        }
    }

    @Override
    public void handleJavaScript(String script, Object param) {
        // Builds a javascript: URL that calls the named function with param's string form. For
        // example, script onPay with param 3 gives javascript:onPay(3). A String param is inserted
        // without quotes.
        webView.loadUrl("javascript:" + script + "(" + param + ")");
    }
}
