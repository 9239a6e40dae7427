package com.torvivo.busapp.direct.net;

/**
 * Result of one DirectNet request: the decoded bean, or a failure text.
 */
public interface NetCallback {
    void success(Object result);

    /**
     * The callers here act on a failure without reading result.
     */
    void failure(Object result);
}
