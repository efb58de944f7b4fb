/*
 * Checks the Weex resource cache: an update check against a local server, the download into
 * temp/dist, and installation at the next onCreate. It also covers the no-op when the version
 * matches or no answer comes, and the order in which the local copy is read. serveUpdate builds
 * the served update and points the update url at it, and read looks up files under the app data
 * path.
 */
package com.telvaren.ppzj;

import android.content.Intent;

import com.taobao.weex.WXSDKEngine;
import com.telvaren.ppzj.commons.WeexCacheManager;
import com.telvaren.ppzj.commons.util.FileUtil;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The resource cache, its local copy, the update check and its installation. */
public class UpdateTest extends AppTestSupport {
    private static final String DOWNLOAD = "com.telvaren.ppzj.android.BROADCAST_JS_DOWNLOAD";
    private static final String UPDATA = "com.telvaren.ppzj.android.intent.BROADCAST_JS_UPDATA";

    /**
     * The zip's single core-service.js embeds the md5 so a test can tell which version landed;
     * /latest is added after serve returns because its body needs the server's base url, so this
     * relies on serve answering from the same map.
     */
    private String serveUpdate(String md5) throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream writes the zip's end records before toByteArray reads it.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("core-service.js"));
            out.write(("// core " + md5).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, byte[]> bodies = new HashMap<String, byte[]>();
        bodies.put("/bundle.zip", zip.toByteArray());
        String server = serve(bodies);
        bodies.put("/latest", ("{\"md5\":\"" + md5 + "\",\"url\":\"" + server + "/bundle.zip\"}").getBytes(StandardCharsets.UTF_8));
        setting("weexResourceUpdateUrl", server + "/latest");
        return server;
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(WeexCacheManager.getAppDataPath(), path).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void anUpdateIsDownloadedAnnouncedAndInstalledAtTheNextStart() throws Exception {
        startWithConsent();
        serveUpdate("v2");
        List<Intent> sent = broadcasts(DOWNLOAD, UPDATA);
        launch(launcherIntent());
        // No request after 1900 ms but one by 2000 ms: the check waits about two seconds after
        // launch.
        idle(1900);
        assertTrue(requests.isEmpty());
        idle(100);
        await(() -> !sent.isEmpty());
        assertEquals(DOWNLOAD, sent.get(0).getAction());
        assertEquals(true, preferences.getValue("UPDATE_STATUS", false));
        assertEquals("v2", preferences.getValue("UPDATE_MD5", ""));
        // The archive was unpacked into temp/dist, not yet into dist.
        assertEquals("// core v2", read("temp/dist/core-service.js"));

        // Resetting both flags lets onCreate run phase 1 again, which installs the pending update.
        WXApplication.inited1 = false;
        WXApplication.inited2 = false;
        app.onCreate();
        assertEquals(false, preferences.getValue("UPDATE_STATUS", true));
        assertEquals("v2", read("weex-resource-version.txt"));
        // Installation clears the flag, writes the md5 as the version, and removes temp/dist.
        assertFalse(new File(WeexCacheManager.getAppDataPath(), "temp/dist").exists());
        // The UPDATA broadcast comes between 7900 ms and 8000 ms after onCreate.
        idle(7900);
        assertEquals(1, sent.size());
        idle(100);
        assertEquals(UPDATA, sent.get(1).getAction());
        launch(launcherIntent());
        assertEquals("// core v2", WXSDKEngine.services.get("core-service"));
    }

    @Test
    public void theSameVersionOrNoAnswerChangesNothing() throws Exception {
        startWithConsent();
        // The installed version already equals what the server offers, so the check answers false.
        FileUtil.write(FileUtil.appendToPath(WeexCacheManager.getAppDataPath(), "weex-resource-version.txt"), "v2");
        String server = serveUpdate("v2");
        AtomicReference<Boolean> result = new AtomicReference<Boolean>();
        WeexCacheManager.checkWeexResourceUpdate(null, isUpdate -> result.set(isUpdate));
        await(() -> result.get() != null);
        assertFalse(result.get());
        // An unserved path also answers false, and neither check stores a flag, an md5 or a temp
        // folder.
        setting("weexResourceUpdateUrl", server + "/none");
        result.set(null);
        WeexCacheManager.checkWeexResourceUpdate(null, isUpdate -> result.set(isUpdate));
        await(() -> result.get() != null);
        assertFalse(result.get());
        assertEquals(false, preferences.getValue("UPDATE_STATUS", false));
        assertEquals("", preferences.getValue("UPDATE_MD5", ""));
        assertFalse(new File(WeexCacheManager.getAppDataPath(), "temp").exists());
    }

    @Test
    public void aPendingUpdateWithoutTempDistKeepsTheFlag() throws Exception {
        startWithConsent();
        // A pending flag with an installed dist but no temp/dist: phase 1 removes dist and leaves
        // the flag set.
        FileUtil.write(FileUtil.appendToPath(WeexCacheManager.getAppDataPath(), "dist/core-service.js"), "// old");
        preferences.putValue("UPDATE_STATUS", true);
        WXApplication.inited1 = false;
        app.startInit1();
        assertFalse(new File(WeexCacheManager.getAppDataPath(), "dist").exists());
        assertEquals(true, preferences.getValue("UPDATE_STATUS", false));
    }

    @Test
    public void theLocalCopyComesFromDistThenFromTheAssets() throws Exception {
        startWithConsent();
        // With no dist yet the file comes from the assets.
        String bundled = WeexCacheManager.readLocalWeexResource("https://app-api.example/core-service.js", app.getAssets());
        assertTrue(bundled.contains("service.register"));
        FileUtil.write(FileUtil.appendToPath(WeexCacheManager.getAppDataPath(), "dist/core-service.js"), "// installed");
        assertEquals("// installed", WeexCacheManager.readLocalWeexResource("https://app-api.example/core-service.js", app.getAssets()));
        // A name found in neither dist nor the assets gives null.
        assertNull(WeexCacheManager.readLocalWeexResource("https://app-api.example/other.js", app.getAssets()));
    }
}
