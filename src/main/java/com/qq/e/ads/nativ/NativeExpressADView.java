/*
 * Wraps a core express ad view, adView, in a FrameLayout and has it built off the calling thread
 * by handing all constructor arguments to a NativeExpressADView$1 task on
 * GDTADManager.INIT_EXECUTOR. render() calls made before initialized is set are counted in
 * pendingRenders; NativeExpressADView$1$1 then sets initialized under this object's lock and calls
 * render() once, so several early calls collapse into one. destroy() and setAdSize() do nothing
 * until adView exists.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.pi.NEADI;
import com.qq.e.comm.pi.NEADVI;
import com.qq.e.comm.util.GDTLogger;

import java.util.HashMap;

import org.json.JSONObject;

public class NativeExpressADView extends FrameLayout {
  NEADVI adView;
  boolean initialized = false;
  // render() calls made before the core view exists; replayed once it is created
  volatile int pendingRenders = 0;
  
  public NativeExpressADView(NEADI nativeExpressAD, Context context, ADSize size, String appId,
                             String placementId, JSONObject json,
                             HashMap<String, JSONObject> jsonMap) {
    super(context);
    GDTADManager.INIT_EXECUTOR.execute(new NativeExpressADView$1(this, context, appId, nativeExpressAD,
        size, placementId, json, jsonMap));
  }

  static boolean access$5300(NativeExpressADView view, boolean value) {
    view.initialized = true;
    return true;
  }
  
  public void destroy() {
    if (adView != null) {
      adView.destroy();
    }
  }

  /**
   * If initialized is true but adView is null, the core view could not be created, and only an
   * error is logged.
   */
  public synchronized void render() {
    if (!initialized) {
      pendingRenders++;
    } else if (adView != null) {
      adView.render();
    } else {
      GDTLogger.e("Native Express AD View Init Error");
    }
    
  }
  
  public void setAdSize(ADSize size) {
    if (adView != null) {
      adView.setAdSize(size);
    }
  }
}
