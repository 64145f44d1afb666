/*
 * Downloads files on a shared thread pool. downLoadFile creates the target file and its parent
 * directories synchronously. It then queues a task that fetches the URL with up to three attempts
 * and reports the outcome through IDownLoadReporter on the pool thread. stopDownload empties the
 * waiting queue, and getFileDirByUrl maps a URL to a relative directory path.
 */
package com.zendano.sdk;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MyDownloadManager {
    /**
     * Three core threads and at most ten; extra threads start only after 500 tasks are waiting,
     * idle extras end after one second, and with 10 running and 500 queued the next execute
     * throws.
     */
    private static ThreadPoolExecutor downLoadPool = new ThreadPoolExecutor(3, 10, 1, TimeUnit.SECONDS, new LinkedBlockingDeque<>(500));

    public static void downLoadFile(final String fileUrl, String path, final IDownLoadReporter reporter) {
        final File file = new File(path);
        // An existing file is kept and later overwritten; if creating it fails, the method returns
        // without queueing and the reporter is never called.
        if (!file.exists()) {
            try {
                if (!file.getParentFile().exists()) {
                    boolean result = file.getParentFile().mkdirs();
                    Log.d(Common.TAG, "create parent ------------------------------------" + file.getParentFile().getAbsolutePath() + "  " + result);
                }
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean complete = false;
                // Only an exception leads to another attempt; a 200 response ends the loop after
                // one pass.
                int retry = 3;
                for (int i = 0; i < retry; ++i) {
                    InputStream in = null;
                    FileOutputStream out = null;
                    HttpURLConnection connection = null;
                    try {
                        URL url = new URL(fileUrl);
                        connection = (HttpURLConnection) url.openConnection();
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            in = connection.getInputStream();
                            out = new FileOutputStream(file);
                            byte[] buffer = new byte[4096];
                            int len;
                            while ((len = in.read(buffer)) != -1) {
                                out.write(buffer, 0, len);
                            }
                            // Set only after the whole body is written; an exception mid-stream
                            // leaves a partial file, which the next attempt truncates and
                            // rewrites.
                            complete = true;
                        } else {
                            // a non-200 response fails at once, with no further attempt
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                            if (in != null) {
                                in.close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If closing fails, the task ends here and the reporter is not called.
                            return;
                        }
                    }
                    if (complete) {
                        break;
                    }
                }
                // Runs on the pool thread, not the caller's thread.
                reporter.onComplete(fileUrl, complete);
            }
        };
        downLoadPool.execute(runnable);
    }

    public static void stopDownload() {
        // Drops the queued downloads; the pool stays open for later downLoadFile calls.
        downLoadPool.getQueue().clear();
    }

    public static String getFileDirByUrl(String urlString) {
        return urlString.substring(0, urlString.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
    }
}
