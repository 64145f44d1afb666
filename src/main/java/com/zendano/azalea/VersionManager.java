/*
 * Checks for and downloads a game resource patch, then tells the native layer the outcome through
 * the "downLoadPatchComplete" external interface, with "" for success or "fail". setAppInfo parses
 * the app settings and calls downloadPatch. downloadPatch fetches the remote version.json into
 * tmp_version.json, and compareVersion diffs it against the current version map. Each changed or
 * new asset is then downloaded, with this singleton as the reporter. When all of them succeed,
 * downLoadPatchComplete replaces version.json with the temp copy. init must run first, because
 * every path and callback uses context and nativeAndroid.
 */
package com.zendano.azalea;

import android.content.Context;
import android.util.Log;

import com.zendano.sdk.Common;
import com.zendano.sdk.IDownLoadReporter;
import com.zendano.sdk.MyDownloadManager;
import com.zendano.sdk.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Download New Version(patch)
 */

public class VersionManager implements IDownLoadReporter {
    /**
     * Created lazily by getInstance; the per-asset downloads report back to this same instance, so
     * its counters see every result.
     */
    private static VersionManager versionManager;
    private Context context;
    /**
     * Filled by setAppInfo; downloadPatch reads "resUrl" and "version" from it with optString,
     * which yields an empty string when a key is absent.
     */
    private JSONObject appInfo;
    /**
     * Number of assets queued in the current patch run.
     */
    private int totalDownloadCount;
    /**
     * Successful asset downloads counted so far in this run; completion fires once this equals
     * totalDownloadCount.
     */
    private int currentDownloadCount;
    private EgretNativeAndroid nativeAndroid;

    public static VersionManager getInstance() {
        if (versionManager == null) {
            versionManager = new VersionManager();
        }
        return versionManager;
    }

    public void init(Context ctx, EgretNativeAndroid nativeAndroid) {
        context = ctx;
        this.nativeAndroid = nativeAndroid;
    }

    @Override
    public synchronized void onComplete(String url, boolean result) {
        if (!result) {
            // Stop the remaining downloads
            MyDownloadManager.stopDownload();
            Log.d(Common.TAG, "download file failed " + url);
            nativeAndroid.callExternalInterface("downLoadPatchComplete", "fail");
        } else {
            currentDownloadCount++;
            if (currentDownloadCount == totalDownloadCount) {
                // download finish
                downLoadPatchComplete();
            }
        }
    }

    /**
     * Copies the content of tmp_version.json over version.json, creating it if needed, and then
     * deletes the temp file, so the next compareVersion diffs against the new map. If no temp file
     * exists, success is still signalled.
     */
    public void downLoadPatchComplete() {
        String tempVersionFileStr = Common.RES_ROOT + context.getPackageName() + "/assets/tmp_version.json";
        String versionFileStr = Common.RES_ROOT + context.getPackageName() + "/assets/version.json";
        File versionFile = new File(versionFileStr);
        File tempVersion = new File(tempVersionFileStr);
        if (tempVersion.exists()) {
            String content = Util.readFile(tempVersionFileStr);
            if (!versionFile.exists()) {
                try {
                    versionFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Util.writeFile(versionFile, content);
            tempVersion.delete();
        }
        nativeAndroid.callExternalInterface("downLoadPatchComplete", "");
    }

    /**
     * Remote paths are built as resUrl + version + "/"; for example, "base/" with version "7"
     * fetches "base/7/version.json" into assets/tmp_version.json.
     */
    public void downloadPatch() {
        String resUrl = appInfo.optString("resUrl");
        String version = appInfo.optString("version");
        final String resPrefix = resUrl + version + "/";
        final String url = resPrefix + "version.json";
        final String pathRoot = Common.RES_ROOT + context.getPackageName() + "/assets/";
        final String path = pathRoot + "tmp_version.json";
        Log.d(Common.TAG, "downloadUrl=" + url);
        MyDownloadManager.downLoadFile(url, path, new IDownLoadReporter() {
            @Override
            public void onComplete(String url, boolean result) {
                if (result) {
                    List<String> patchList = compareVersion();
                    if (patchList != null) {
                        // Local assets go under the assets root, then the directory that
                        // getFileDirByUrl derives from Common.INIT_URL, then "resource/".
                        String parentPath = MyDownloadManager.getFileDirByUrl(Common.INIT_URL);
                        String prefix = pathRoot + parentPath + "resource/";
                        Iterator<String> assetIterator = patchList.iterator();
                        // Removes keys whose resolved path is not inside prefix, such as
                        // "../x.png". Iterator.remove is used so that the list can shrink during
                        // the loop.
                        while (assetIterator.hasNext()) {
                            String asset = assetIterator.next();
                            if (!isInsideDir(prefix, prefix + asset)) {
                                Log.d(Common.TAG, "skip invalid asset path " + asset);
                                assetIterator.remove();
                            }
                        }
                        Log.d(Common.TAG, "Patch size "+patchList.size());
                        if (patchList.size() == 0) {
                            // No patch needed, finish right away
                            downLoadPatchComplete();
                        } else {
                            // Both counters are reset before any download starts, so counts from
                            // an earlier run do not carry over.
                            totalDownloadCount = patchList.size();
                            currentDownloadCount = 0;
                            for (String asset : patchList) {
                                // Each asset is fetched from resPrefix + "resource/" + key and
                                // written to the same key under the local prefix.
                                MyDownloadManager.downLoadFile(resPrefix + "resource/" + asset, prefix + asset, VersionManager.getInstance());
                            }
                        }
                    } else {
                        // A null list means a version file could not be read or its JSON could not
                        // be parsed.
                        nativeAndroid.callExternalInterface("downLoadPatchComplete", "fail");
                    }
                } else {
                    nativeAndroid.callExternalInterface("downLoadPatchComplete", "fail");
                }
            }
        });
    }

    /**
     * Canonical paths resolve ".." segments. Requiring base plus the separator rejects a sibling
     * such as "resource2" against "resource", and also rejects the directory itself. An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the keys whose value differs from the old map or is absent from it; keys found only
     * in the old map are ignored. For example, old {"a":"1","b":"2"} and new
     * {"a":"1","b":"3","c":"4"} give [b, c]. The result is null if either file is missing or
     * unreadable, or on a JSON error.
     */
    public List<String> compareVersion() {
        List<String> patchList = null;
        String newVersionContent = Util.readFile(Common.RES_ROOT + context.getPackageName() + "/assets/tmp_version.json");
        if (newVersionContent != null) {
            String oldVersionContent = getCurrentVersion();
            if (oldVersionContent != null) {
                patchList = new ArrayList<>();
                try {
                    Log.d(Common.TAG, "newVersionContent="+newVersionContent);
                    JSONObject newJson = new JSONObject(newVersionContent);
                    JSONObject oldJson = new JSONObject(oldVersionContent);
                    Iterator<String> iterator = newJson.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String newVal = newJson.getString(key);
                        if (oldJson.has(key)) {
                            String oldVal = oldJson.getString(key);
                            if (!oldVal.equals(newVal)) {
                                // have changed
                                Log.d(Common.TAG, "key="+key+";newVal="+newVal+";oldVal="+oldVal);
                                patchList.add(key);
                            }
                        } else {
                            // It doesn't exist in the old version, it may be a new file
                            Log.d(Common.TAG, "key="+key+";newVal="+newVal);
                            patchList.add(key);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    patchList = null;
                }
            }
        }
        return patchList;
    }

    /**
     * Prefers the downloaded version.json. On first install it falls back to game/version.json
     * bundled in the APK assets. It returns null if opening the asset throws an IOException.
     */
    public String getCurrentVersion() {
        String path = Common.RES_ROOT + context.getPackageName() + "/assets/version.json";
        String content = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                content = Util.readFile(path);
            } else {
                // installation for the first time, to get the version.json from the apk
                InputStream in = context.getAssets().open("game/version.json");
                content = Util.getFromAssets(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Entry point of a patch check: parses the JSON and immediately starts downloadPatch.
     */
    public void setAppInfo(String appInfoJson) {
        try {
            appInfo = new JSONObject(appInfoJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downloadPatch();
    }
}
