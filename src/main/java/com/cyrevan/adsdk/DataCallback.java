/*
 * Receives the outcome of a DataLoadTask: either an open stream or a failure.
 */
package com.cyrevan.adsdk;

import java.io.InputStream;

public interface DataCallback {
    public void onDataReceived(InputStream stream);

    public void onLoadFailed();
}
