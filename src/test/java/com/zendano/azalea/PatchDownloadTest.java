/*
 * Runs the patch download end to end against a local HttpServer that answers from the served map
 * and records each requested path. The game side sends setAppInfo with that server's address, and
 * the test waits for the download, which runs off the test thread, by polling the log. Each test
 * then checks the files under the assets folder, the requests made and the downLoadPatchComplete
 * answers. The app folder is deleted after each test, so no version file carries over.
 */
package com.zendano.azalea;

import static com.zendano.azalea.MainActivityTest.LOAD;
import static com.zendano.azalea.MainActivityTest.logs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.zendano.sdk.AzaleaSdk;
import com.zendano.sdk.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The patch download against a server on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class PatchDownloadTest {
    private static final File APP_DIR = new File("/sdcard/Android/data/com.zendano.azalea");
    private static final File ASSETS = new File(APP_DIR, "assets");
    /**
     * Resource entries are saved under this folder by name, so sheet/new.json becomes
     * RESOURCE/sheet/new.json.
     */
    private static final File RESOURCE = new File(ASSETS, "http/azalea/game/resource");
    /**
     * Success sends an empty value, hence the trailing space; failure sends fail.
     */
    private static final String COMPLETE = "callExternalInterface downLoadPatchComplete ";
    private static final String FAILED = "callExternalInterface downLoadPatchComplete fail";
    /**
     * This is the version map the app already holds: serving it unchanged leads to no resource
     * request.
     */
    private static final String SHIPPED = "{\"default.res.json\": \"1\", \"default.thm.json\": \"1\"}";
    /** Served path to content, where "" answers 404; a request for any other path has its connection broken. */
    private final Map<String, String> served = new HashMap<>();
    /**
     * The list is synchronized because the handler adds to it from the server's thread while the
     * test thread reads it.
     */
    private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    @Before
    public void startAppAndServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requested.add(path);
            // A path missing from served throws here before any headers go out, which is how the
            // broken connection is made.
            byte[] body = served.get(path).getBytes("UTF-8");
            exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @After
    public void stopServer() {
        server.stop(0);
        delete(APP_DIR);
    }

    /**
     * Children are deleted first because File.delete() fails on a directory that is not empty;
     * listFiles() gives null for a plain or missing file.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    private void setAppInfo(String version) {
        // The requests go to resUrl + version + "/version.json" and resUrl + version +
        // "/resource/" + entry name, so version 7 fetches /res/7/version.json.
        String resUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/res/";
        AzaleaSdk.nativeAndroid.callFromGame("setAppInfo", "{\"resUrl\":\"" + resUrl + "\",\"version\":\"" + version + "\"}");
    }

    private static void await(String tag, String line) throws InterruptedException {
        // Polls up to 100 times at 100 ms, about ten seconds, then fails with the missing line as
        // the message.
        for (int i = 0; i < 100 && !logs(tag).contains(line); i++) {
            Thread.sleep(100);
        }
        assertTrue(line, logs(tag).contains(line));
    }

    @Test
    public void changedAndNewEntriesAreDownloaded() throws InterruptedException {
        // Compared with the versions already held, default.thm.json changed, sheet/new.json is new
        // and default.res.json is unchanged. With version.json that makes three requests, so the
        // ../../ entry is never fetched.
        String version = "{\"default.res.json\":\"1\",\"default.thm.json\":\"2\",\"sheet/new.json\":\"1\",\"../../escape.json\":\"1\"}";
        served.put("/res/7/version.json", version);
        served.put("/res/7/resource/default.thm.json", "theme 2");
        served.put("/res/7/resource/sheet/new.json", "new sheet");
        setAppInfo("7");
        await("EgretNativeAndroid", COMPLETE);

        assertEquals("theme 2", Util.readFile(new File(RESOURCE, "default.thm.json").getPath()));
        assertEquals("new sheet", Util.readFile(new File(RESOURCE, "sheet/new.json").getPath()));
        assertFalse(new File(RESOURCE, "default.res.json").exists());
        assertFalse(new File(ASSETS, "http/azalea/escape.json").exists());
        // After success the served map is saved verbatim as version.json, and the temporary copy
        // is gone.
        assertEquals(version, Util.readFile(new File(ASSETS, "version.json").getPath()));
        assertFalse(new File(ASSETS, "tmp_version.json").exists());
        assertEquals(3, requested.size());
        assertEquals(asList(LOAD, COMPLETE), logs("EgretNativeAndroid"));
    }

    @Test
    public void nothingChangedCompletesAtOnce() throws InterruptedException {
        served.put("/res/1/version.json", SHIPPED);
        setAppInfo("1");
        await("EgretNativeAndroid", COMPLETE);
        assertEquals(asList("/res/1/version.json"), requested);
        assertEquals(SHIPPED, Util.readFile(new File(ASSETS, "version.json").getPath()));
    }

    @Test
    public void failedDownloadsAreReportedAndARetryCompletes() throws InterruptedException {
        // An empty body gives a 404, so fetching the version map itself fails and nothing is
        // saved.
        served.put("/res/9/version.json", "");
        setAppInfo("9");
        await("EgretNativeAndroid", FAILED);
        assertFalse(new File(ASSETS, "version.json").exists());

        String version = "{\"default.res.json\":\"1\",\"default.thm.json\":\"2\",\"broken.json\":\"1\",\"missing.json\":\"1\"}";
        served.put("/res/8/version.json", version);
        served.put("/res/8/resource/default.thm.json", "theme 2");
        // broken.json is absent from served, so its connection breaks, while missing.json gets a
        // 404; the theme still downloads.
        served.put("/res/8/resource/missing.json", "");
        setAppInfo("8");
        await("Azalea", "download file failed http://127.0.0.1:" + server.getAddress().getPort() + "/res/8/resource/broken.json");
        await("Azalea", "download file failed http://127.0.0.1:" + server.getAddress().getPort() + "/res/8/resource/missing.json");
        // The pause lets any further answer arrive before counting: the expected list holds one
        // fail from version 9 and two from version 8, where two files failed.
        Thread.sleep(500);
        assertEquals(asList(LOAD, FAILED, FAILED, FAILED), logs("EgretNativeAndroid"));
        // A failed run keeps tmp_version.json and leaves version.json unwritten.
        assertTrue(new File(ASSETS, "tmp_version.json").exists());
        assertFalse(new File(ASSETS, "version.json").exists());

        served.put("/res/8/resource/broken.json", "fixed");
        served.put("/res/8/resource/missing.json", "found");
        // The same version is retried once both files are served, and this time it completes.
        setAppInfo("8");
        await("EgretNativeAndroid", COMPLETE);
        assertEquals("found", Util.readFile(new File(RESOURCE, "missing.json").getPath()));
        assertEquals(version, Util.readFile(new File(ASSETS, "version.json").getPath()));
    }
}
