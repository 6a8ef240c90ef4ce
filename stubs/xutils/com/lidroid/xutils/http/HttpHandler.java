/* Stand-in for the xUtils 2 HttpHandler (the library is not served): cancels a sent request. */
package com.lidroid.xutils.http;

import java.util.concurrent.Future;

public class HttpHandler<T> {
    public volatile Future<?> future;
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
        if (future != null) {
            future.cancel(true);
        }
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
