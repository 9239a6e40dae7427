/*
 * Holds one page's layout description: a style string, optional toolbar, menubar, tab host and web
 * view sections, and a back-stack flag. The fastjson annotations map JSON keys of the same names
 * onto these fields. Section fields stay null until set. URLParmeter.mergePageLayout creates each
 * section on first use when a reserved query parameter targets it.
 */
package com.torvivo.busapp.framework.fragment.layout;

import com.alibaba.fastjson.annotation.JSONField;

public class PageLayout {
	
	@JSONField(name = "style")
	private String style;
	
	@JSONField(name = "toolbar")
	private ToolbarLayout toolbar;
	
	@JSONField(name = "menubar")
	private MenubarLayout menubar;
	
	@JSONField(name = "tabhost")
	private TabhostLayout tabhost;
	
	@JSONField(name = "webView")
	private WebViewLayout webView;
	
	/**
	 * Defaults to false, so isAddToBackStack reports false when neither the JSON nor the URL
	 * supplies the key.
	 */
	@JSONField(name = "addToBackStack")
	private boolean addToBackStack = false;

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public ToolbarLayout getToolbar() {
		return toolbar;
	}

	public void setToolbar(ToolbarLayout toolbar) {
		this.toolbar = toolbar;
	}
	

	public MenubarLayout getMenubar() {
		return menubar;
	}

	public void setMenubar(MenubarLayout menubar) {
		this.menubar = menubar;
	}

	public TabhostLayout getTabhost() {
		return tabhost;
	}

	public void setTabhost(TabhostLayout tabhost) {
		this.tabhost = tabhost;
	}

	public WebViewLayout getWebView() {
		return webView;
	}

	public void setWebView(WebViewLayout webView) {
		this.webView = webView;
	}

	public boolean isAddToBackStack() {
		return addToBackStack;
	}

	public void setAddToBackStack(boolean addToBackStack) {
		this.addToBackStack = addToBackStack;
	}
	
	
	
	public void parse(){
		
	}

}
