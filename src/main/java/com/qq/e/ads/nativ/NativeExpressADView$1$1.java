package com.qq.e.ads.nativ;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

class NativeExpressADView$1$1 implements Runnable {
    private NativeExpressADView$1 this$0;
    private POFactory factory;

    NativeExpressADView$1$1(NativeExpressADView$1 outer, POFactory factory)
    {
        this.this$0 = outer;
        this.factory = factory;
    }

    @Override
    public void run()
    {
        try {
            if (this.factory != null) {
                // Builds the core view from the values captured by the outer task.
                this.this$0.this$0.adView = this.factory.getNativeExpressADView(this.this$0.val$c, this.this$0.val$a, this.this$0.this$0, this.this$0.val$d,
                        this.this$0.val$b,
                        this.this$0.val$e, this.this$0.val$f,
                        this.this$0.val$g);
                // Set before the replay so that render() forwards to adView instead of counting
                // again; render() holds the same lock, so no call is counted after the check.
                synchronized (this.this$0.this$0) {
                    this.this$0.this$0.initialized = true;
                    // Any number of early render() calls is replayed as a single render.
                    if (this.this$0.this$0.pendingRenders > 0)
                        this.this$0.this$0.render();
                }
            }
        } catch (Throwable e1) {
            GDTLogger.e("Exception while init Native Express AD View Core", e1);
        } finally {
            // Runs even when creation throws, so later render() calls log an error instead of
            // queueing forever.
            this.this$0.this$0.initialized = true;
        }
    }
}
