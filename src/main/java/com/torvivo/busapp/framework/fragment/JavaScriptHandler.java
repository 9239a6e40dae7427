/*
 * Callback contract for passing a script string and an arbitrary parameter to an implementer.
 */
package com.torvivo.busapp.framework.fragment;

public interface JavaScriptHandler {

	void handleJavaScript(String script,Object param);
}
