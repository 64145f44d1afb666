/*
 * Callback for MyDownloadManager, given the URL and whether its download succeeded.
 */
package com.zendano.sdk;

public interface IDownLoadReporter {
    void onComplete(String url, boolean isComplete);
}
