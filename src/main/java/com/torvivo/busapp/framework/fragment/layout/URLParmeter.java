/*
 * Translates reserved query parameters of a page URL into a PageLayout. Each parameter whose name
 * starts with "_" is decoded and then looked up by its position in array. The matching INDEX_
 * constant picks which layout section and setter receive the value. The get helpers create a
 * toolbar, menubar, tab host or web view section on first use and attach it, so only sections
 * named in the URL appear in a layout that started empty.
 */
package com.torvivo.busapp.framework.fragment.layout;

import android.net.Uri;
import android.util.Log;

import com.torvivo.busapp.framework.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class URLParmeter {
	public static final String TITLE = "_t";
	public static final String TITLE_COLOR = "_tc";
	public static final String BACKGROUND_COLOR = "_bc";
	public static final String LEFT_MENU = "_lm";
	public static final String RIGHT_MENU = "_rm";
	public static final String TOOLBAR_VISIBLE = "_tv";
	public static final String REFRESH_VISIBLE = "_rv";
	public static final String BACK_BUTTON_VISIBLE = "_bbv";
	public static final String ADD_BACK_STACK = "_abs";
	public static final String BACK_INCLUDE_SELF = "_in";
	public static final String BACK_OPEN = "_op";
	public static final String BACK_BUTTON_COLOR = "_bbc"; // 返回按钮的颜色
	public static final String MENU_BUTTON_COLOR = "_mbc"; // 菜单按钮的颜色
	public static final String PROGRESS_BAR = "_pb";
	/**
	 * "_mtt" is absent from array, so mergePageLayout never acts on it; the menubar title comes
	 * from "_title" instead.
	 */
	public static final String MENUBAR_TITLE_TEXT = "_mtt";
	public static final String MENUBAR_TITLE_TEXT_COLOR = "_mttc"; // menubar标题文字颜色
	public static final String TAB_SEL_INDEX = "_sel"; // TAB选择索引
	/**
	 * Does not start with "_", so mergePageLayout never reads it.
	 */
	public static final String TAB_SELECT_INDEX = "select"; // TAB选择索引
	public static final String URL_TITLE_CONTENT = "_title"; // 标题栏标题文字内容
	
	
	
	private static final String TAG = "URLParmeter";
	
	
	public static PageLayout mergePageLayout(Uri pageUri,PageLayout layout){
		
		
		// A null layout is replaced with a new one, so the result is never null.
		if(layout == null){
			layout = new PageLayout();
		}
		
		try {
			
			
			Set<String> queryparams  = pageUri.getQueryParameterNames();
			// Names not starting with "_" are skipped, and names missing from array give index -1
			// and match no case.
			for(String pname : queryparams){
				
				if(pname.startsWith("_")){
					
					if(layout == null){
						layout = new PageLayout();
					}
					
					String value = pageUri.getQueryParameter(pname);
					Log.d(TAG, "value:"+value);
					try{
						// The value is run through URLDecoder with UTF-8; the one-argument decode
						// is used only if that charset is reported unsupported.
						value = URLDecoder.decode(value, "utf-8");
					}
					catch(UnsupportedEncodingException e){
						value = URLDecoder.decode(value);
					}
				
					//如果是保留参数
					
					int index = array.indexOf(pname);
					
					// Positions 9 ("_in") and 11 ("_op") have no case, so those parameters leave
					// the layout unchanged. Boolean cases use Boolean.parseBoolean, so only "true"
					// in any letter case gives true and any other text gives false.
					switch (index) {
					case INDEX_TITLE:
						//title
						getToolbar(layout).setTitle(value);
						break;
					case INDEX_TITLE_COLOR:
						//titlecolor
						getToolbar(layout).setTitleColor(value);
						break;
					case INDEX_BACKGROUND_COLOR:
						//background
						getToolbar(layout).setBackgroundColor(value);
						break;
					case INDEX_LEFT_MENU:
						//left button
						getToolbar(layout).setLeftbtn(value);
						break;
						
					case INDEX_RIGHT_MENU:
						
						
						addMenuItem(getToolbar(layout),value);
						break;
						
					case INDEX_TOOLBAR_VISIBLE:
						
						getToolbar(layout).setVisible(Boolean.parseBoolean(value));
						break;
						
					case INDEX_REFRESH_VISIBLE:
						
						getWebViewLayout(layout).setRefresh(Boolean.parseBoolean(value));
						break;
						
					case INDEX_BACK_BUTTON_VISIBLE:
						getToolbar(layout).setBackVisible(Boolean.parseBoolean(value));
						break;
					case INDEX_ADD_BACK_STACK:
						layout.setAddToBackStack(Boolean.parseBoolean(value));
						break;
					
					case INDEX_PROGRESS_BAR:
						getToolbar(layout).setProgressBar(Boolean.parseBoolean(value));
						break;
					case INDEX_BACK_BUTTON_COLOR:
						getToolbar(layout).setBackColor(value);
						break;
					case INDEX_MENU_BUTTON_COLOR:
						getToolbar(layout).setMenuColor(value);
						break;
					case INDEX_TAB_SEL_INDEX:
						
						// An empty value selects tab 0. A non-numeric value throws
						// NumberFormatException, which the outer catch takes, ending the loop with
						// later parameters unapplied.
						int selIndex = 0;
						if(!StringUtils.isEmpty(value)){
							selIndex = Integer.parseInt(value);
						}
						getTabhost(layout).setSelectIndex(selIndex);
						break;
					case INDEX_MENU_TITLE_INDEX:
						getMenubar(layout).setTitle(value); // 设置menubar标题文本
						break;
					}
					
				}
			}
			
		} catch (Exception e) {
			// Any exception ends the whole loop, but the layout is still returned with the
			// parameters applied so far.
			e.printStackTrace();
		}
		
		
		return layout;
	}
	
	
	public static final int INDEX_TITLE = 0;
	public static final int INDEX_TITLE_COLOR = 1;
	public static final int INDEX_BACKGROUND_COLOR = 2;
	public static final int INDEX_LEFT_MENU = 3;
	public static final int INDEX_RIGHT_MENU = 4;
	
	public static final int INDEX_TOOLBAR_VISIBLE = 5;
	public static final int INDEX_REFRESH_VISIBLE = 6;
	public static final int INDEX_BACK_BUTTON_VISIBLE = 7;
	public static final int INDEX_ADD_BACK_STACK = 8;
	public static final int INDEX_BACK_INCLUDE_SELF = 9;
	public static final int INDEX_PROGRESS_BAR = 10;
	public static final int INDEX_BACK_OPEN = 11;
	public static final int INDEX_BACK_BUTTON_COLOR = 12; // back键的颜色
	public static final int INDEX_MENU_BUTTON_COLOR = 13; // menu键颜色
	public static final int INDEX_TAB_SEL_INDEX = 14; // TAB选择索引
	public static final int INDEX_MENU_TITLE_INDEX = 15; // menubar标题文本 
	

	/**
	 * A name's position in this list is the switch key in mergePageLayout, so each entry must sit
	 * at the index of its INDEX_ constant. For example, "_title" is at position 15 and is handled
	 * by INDEX_MENU_TITLE_INDEX, which sets the menubar title.
	 */
	public static final List<String> array = Arrays.asList(TITLE,TITLE_COLOR,BACKGROUND_COLOR,LEFT_MENU,
			RIGHT_MENU,TOOLBAR_VISIBLE,REFRESH_VISIBLE,BACK_BUTTON_VISIBLE,
			ADD_BACK_STACK,
			BACK_INCLUDE_SELF,PROGRESS_BAR,BACK_OPEN,BACK_BUTTON_COLOR,MENU_BUTTON_COLOR,TAB_SEL_INDEX,URL_TITLE_CONTENT);
	
	
	
	/**
	 * Replaces the toolbar's menu items with a single item, so a URL sets at most one right menu
	 * item. A value ending in ".png" or ".jpg" becomes an image item with those four characters
	 * cut, e.g. "share.png" gives image name "share"; any other value becomes a text item.
	 */
	protected static void addMenuItem(ToolbarLayout toolbar,String value ){
		
		ToolbarLayout.MenuItem item = null;
		
		if(value.endsWith(".png") || value.endsWith(".jpg")){
			
			String imagename = value.substring(0,value.length()-4);
			item = toolbar.createMenuItem(0, null, imagename);
		}
		else{
			//默认为button
			item = toolbar.createMenuItem(0, value, null);
		}
		
		
		toolbar.setMenuItems(new ToolbarLayout.MenuItem[]{item});
		
		
	}
	
	/**
	 * Returns the layout's menubar, creating and attaching one when absent; pageLayout must not be
	 * null.
	 */
	protected static MenubarLayout getMenubar(PageLayout pageLayout){
		MenubarLayout menubar = null;
		if(pageLayout.getMenubar() == null){
			menubar = new MenubarLayout();
			pageLayout.setMenubar(menubar);
		}
		else{
			menubar = pageLayout.getMenubar();
		}
		
		return menubar;
	}
	
	/**
	 * Creates and attaches a toolbar only when absent, so every toolbar parameter in one URL
	 * updates the same instance.
	 */
	protected static ToolbarLayout getToolbar(PageLayout pageLayout){
		
		ToolbarLayout toolbar = null;
		if(pageLayout.getToolbar() == null){
			toolbar = new ToolbarLayout();
			pageLayout.setToolbar(toolbar);
		}
		else{
			toolbar = pageLayout.getToolbar();
		}
		
		return toolbar;
		
		
	}
	
	/**
	 * Same lazy create-and-attach rule for the tab host section.
	 */
	protected static TabhostLayout getTabhost(PageLayout pageLayout){
		TabhostLayout t = null;
		if(pageLayout.getTabhost() == null){
			t = new TabhostLayout();
			pageLayout.setTabhost(t);
		}
		else{
			t = pageLayout.getTabhost();
		}
		
		return t;
		
		
	}
	
	/**
	 * Same lazy create-and-attach rule for the web view section.
	 */
	protected static WebViewLayout getWebViewLayout(PageLayout pageLayout){
		WebViewLayout webView = null;
		if(pageLayout.getWebView() == null){
			webView = new WebViewLayout();
			pageLayout.setWebView(webView);
		}
		else{
			webView = pageLayout.getWebView();
		}
		
		return webView;
		
		
	}
}
