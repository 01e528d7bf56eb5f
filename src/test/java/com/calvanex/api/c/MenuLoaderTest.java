/*
 * Tests MenuLoader, a thread that reads a menu XML from its context's assets and passes the parsed
 * MenuInfo to its callback. The test packs a real asset into a temporary apk-style zip and serves
 * it through an AssetManager. Each load waits for the thread to end, so a callback that never ran
 * shows up as null.
 */
package com.calvanex.api.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** MenuLoader reads a menu XML from the caller's assets and hands it to its MenuCallback. */
@RunWith(RobolectricTestRunner.class)
public class MenuLoaderTest {

    /**
     * The root name, a version, the four content attributes a to d and two KeyDetails rows. As the
     * asserts show, code and value are read as ints.
     */
    private static final String MENU = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<Calvanex_Menu name=\"Racing\">\n"
            + "  <version>1.2</version>\n"
            + "  <content_infomation a=\"left\" b=\"right\" c=\"up\" d=\"down\"/>\n"
            + "  <KeyDetails name=\"A\" code=\"96\" value=\"62\" alias=\"Jump\"/>\n"
            + "  <KeyDetails name=\"B\" code=\"97\" value=\"66\" alias=\"Fire\"/>\n"
            + "</Calvanex_Menu>\n";

    @Test
    public void menuXmlReachesTheCallbackWithItsKeys() throws Exception {
        MenuInfo info = load(assets("menu/racing.xml", MENU), "menu/racing.xml");
        assertEquals("Racing", info.menuName);
        assertEquals("1.2", info.version);
        // Attributes a to d land in contentAttribute1 to contentAttribute4.
        assertEquals("left", info.contentAttribute1);
        assertEquals("down", info.contentAttribute4);
        assertEquals(2, info.keys.size());
        MenuKey key = (MenuKey) info.keys.get(1);
        assertEquals("B", key.keyName);
        assertEquals(97, key.keyCode);
        assertEquals(66, key.keyValue);
        assertEquals("Fire", key.keyAlias);
    }

    @Test
    public void aBadKeyCodeOrAMissingAssetCallsNothing() throws Exception {
        // Changing the code "97" to "B" makes that code unreadable as a number, and the loader
        // then never calls back.
        Context context = assets("menu/bad.xml", MENU.replace("\"97\"", "\"B\""));
        assertNull(load(context, "menu/bad.xml"));
        assertNull(load(context, "menu/none.xml"));
    }

    /** Starts the loader as a caller does and waits for it to end. */
    private static MenuInfo load(Context context, String path) throws InterruptedException {
        AtomicReference<MenuInfo> loaded = new AtomicReference<MenuInfo>();
        MenuLoader loader = new MenuLoader(context, path);
        // The callback stores the MenuInfo. If it never runs, get() returns null.
        loader.setCallback(loaded::set);
        loader.start();
        // The wait is bounded: a loader still running after 30 s fails the isAlive check.
        loader.join(30000);
        assertFalse("the loader ended", loader.isAlive());
        return loaded.get();
    }

    /** A context whose assets hold one file, packed the way an apk holds its assets. */
    private static Context assets(String path, String text) throws Exception {
        File apk = File.createTempFile("menu", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An apk keeps its assets under assets/, so the entry path gets that prefix.
            zip.putNextEntry(new ZipEntry("assets/" + path));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        AssetManager assets = new AssetManager();
        // addAssetPath returns 0 when it cannot add the file, so a bad zip fails here.
        assertNotEquals(0, assets.addAssetPath(apk.getPath()));
        // Only getAssets is overridden; everything else comes from the Robolectric application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
