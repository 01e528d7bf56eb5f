/*
 * Runs LogoActivity, the splash, to its end against a local store server, then checks what it
 * leaves behind: the intents it started, the home, ranking, category and support-game tables, and
 * the stored config version. runSplash builds the activity, cancels its fallback timer, then
 * alternates real sleeps with looper idling until the loader threads finish it. It drains the
 * started intents latest first, and home() requires the latest one to open MainActivity. Tests
 * vary the network, the app's version name, a package left in files/ and a stored config version
 * to steer which branches the loaders take.
 */
package com.jalromex.android.tv.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calvanex.commonlibrary.model.CategoryItem;
import com.calvanex.commonlibrary.model.UpgradeInfo;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.GameItem;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.db.model.GameFileInfo;
import com.jalromex.android.tv.db.tables.GameAlbumTable;
import com.jalromex.android.tv.db.tables.GameCategoryGameTable;
import com.jalromex.android.tv.db.tables.GameCategoryTable;
import com.jalromex.android.tv.db.tables.GameRankingGameTable;
import com.jalromex.android.tv.db.tables.GameRankingTable;
import com.jalromex.android.tv.db.tables.GameStructTable;
import com.jalromex.android.tv.db.tables.SupportGameTable;
import com.jalromex.android.tv.db.tables.SupportGameVersionTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Network;
import stubs.store.StoreServer;

/** The splash: LogoActivity, its two loader threads and its handler, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private Application app;
    /**
     * The file the splash looks at for an update that was already downloaded.
     */
    private File newVersionApk;

    @Before
    public void setUp() throws Exception {
        StoreServer.start();
        app = RuntimeEnvironment.getApplication();
        newVersionApk = new File(app.getFilesDir(), "newversion.apk");
        Network.wifi(app);
    }

    @After
    public void tearDown() {
        StoreServer.stop();
        // Clears the static application fields a run may set, so the next test's splash starts
        // without them.
        JalroMexApplication.networkType = 0;
        JalroMexApplication.infoJson = null;
    }

    /** Launches the splash and lets its threads run until it finishes; returns the intents it started, latest first. */
    public static List<Intent> runSplash() throws Exception {
        // Cleared before every launch too, because one test method may run the splash several
        // times.
        JalroMexApplication.infoJson = null;
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Its 20-second fallback (a real-time Timer) is stopped, so only the loader threads can end the splash.
        logo.timer.cancel();
        // 300 turns of 100 ms of real sleep plus 100 ms of looper time allow about 30 s before the
        // assertion below fails.
        for (int i = 0; i < 300 && !logo.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("the loader threads ended the splash", logo.isFinishing());
        List<Intent> started = new ArrayList<>();
        // Drained until null; the resulting order puts the latest intent at index 0, which home()
        // depends on.
        for (Intent i; (i = shadowOf(logo).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
        return started;
    }

    public static Intent home(List<Intent> started) {
        // Only the latest intent is checked, so an installer started before home does not count
        // against it.
        Intent last = started.get(0);
        assertEquals(MainActivity.class.getName(), last.getComponent().getClassName());
        return last;
    }

    private static List<String> gameIds(List<?> rows) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Object row : rows) {
            // The rows come from different tables, so getGameInfo is looked up by reflection on
            // each one; a row without that method throws and fails the test.
            ids.add(((GameInfo) row.getClass().getMethod("getGameInfo").invoke(row)).gameId);
        }
        return ids;
    }

    private static String structs(List<CategoryItem> items) {
        StringBuilder s = new StringBuilder();
        for (CategoryItem item : items) {
            // Each item becomes id:type and items are joined by spaces, so a whole table compares
            // as one string, for example 1:TOPIC 2:GAME 3:TOPIC.
            s.append(item.structId).append(':').append(item.structType).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void splashFillsTheTablesAndOpensHome() throws Exception {
        Intent home = home(runSplash());

        // The offer reaches the home page as a serializable extra, carrying version 1.1 and the
        // update package's URL.
        UpgradeInfo upgrade = (UpgradeInfo) home.getSerializableExtra("upgradeInfo");
        assertEquals("1.1", upgrade.newVersion);
        assertTrue(upgrade.url.endsWith("/files/jalromextv-update.apk"));
        // login: the home structs, with their struct id and type, and the games of each TOPIC
        ArrayList<CategoryItem> home3 = new GameStructTable().getAll();
        assertEquals("1:TOPIC 2:GAME 3:TOPIC", structs(home3));
        // The GAME struct carries its game's file id, and its album, checked below, stays empty.
        assertEquals("1004", home3.get(1).appFileId);
        assertEquals("[1001, 1004, 1007]", gameIds(new GameAlbumTable().getItemsBySpecialId("1")).toString());
        assertEquals(4, new GameAlbumTable().getItemsBySpecialId("3").size());
        assertTrue(new GameAlbumTable().getItemsBySpecialId("2").isEmpty());
        // rankings and categories, page 1 of each
        assertEquals("11:TOP 12:TOP", structs(new GameRankingTable().getAll()));
        List<?> mostDownloaded = new GameRankingGameTable().queryByStructId(11);
        // 30 rows for this ranking, with game 1004 in first place.
        assertEquals(30, mostDownloaded.size());
        assertEquals("1004", gameIds(mostDownloaded).get(0));
        assertEquals("21:CATEGORY 22:CATEGORY 23:CATEGORY", structs(new GameCategoryTable().getAll()));
        // The description is stored exactly as received, non-ASCII text included.
        assertEquals("动作游戏", new GameCategoryTable().getAll().get(0).structDesc);
        assertEquals("[1004, 1005, 1006]", gameIds(new GameCategoryGameTable().getItemsByStructId(22)).toString());
        assertEquals(30, new GameCategoryGameTable().getItemsByStructId(23).size());
        // no config version stored yet: the bundled supportgame.xml, and its version is stored
        List<String> packages = new ArrayList<>();
        for (Object item : new SupportGameTable().queryAll()) {
            packages.add(((GameItem) item).packageName);
        }
        assertEquals("[com.example.speedracer, com.example.castleknight]", packages.toString());
        GameFileInfo version = new SupportGameVersionTable().queryConfigVersion();
        assertEquals("1", version.getConfigVersion());
        assertEquals("1.0", version.getCalvanexVersion());
        // The bundled xml is read without a copy being written to files/, unlike the server path
        // in the last test.
        assertFalse(new File(app.getFilesDir(), "supportgame.xml").exists());
    }

    @Test
    public void withoutNetworkItGoesStraightHome() throws Exception {
        // Set before runSplash; empty tables and no stored version show that nothing was fetched.
        Network.none(app);
        Intent home = home(runSplash());

        assertEquals(app.getString(R.string.login_no_network), ShadowToast.getTextOfLatestToast());
        assertFalse(home.hasExtra("upgradeInfo"));
        assertTrue(new GameStructTable().getAll().isEmpty());
        assertNull(new SupportGameVersionTable().queryConfigVersion());
    }

    @Test
    public void upgradeNotOfferedOrAlreadyDownloaded() throws Exception {
        // a client at 1.1 is offered nothing, and an old update package is removed
        Files.write(newVersionApk.toPath(), new byte[] {1, 2, 3});
        // Edits the shadow package manager so the app reports 1.1; the finally block restores 1.0
        // because the later steps and tests need the offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
        try {
            assertFalse(home(runSplash()).hasExtra("upgradeInfo"));
            assertFalse(newVersionApk.exists());
        } finally {
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        }

        // at 1.0 it is offered 1.1; a package of that version already in files/ goes to the installer
        Files.copy(new File("stubs/store/files/jalromextv-update.apk").toPath(), newVersionApk.toPath());
        List<Intent> started = runSplash();
        // Two intents: the installer started first, then home, which comes last and so sits at
        // index 0.
        assertEquals(2, started.size());
        Intent install = started.get(1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(newVersionApk.getPath(), install.getData().getPath());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNotNull(home(started).getSerializableExtra("upgradeInfo"));

        // a package of another version is deleted instead
        Files.write(newVersionApk.toPath(), new byte[] {1, 2, 3});
        assertEquals(1, runSplash().size());
        assertFalse(newVersionApk.exists());
    }

    @Test
    public void supportXmlFromTheServerWhenAVersionIsStored() throws Exception {
        GameFileInfo stored = new GameFileInfo();
        stored.setConfigVersion("1");
        stored.setCalvanexVersion("1.0");
        // A stored config version makes the loader ask the server instead of using the bundled
        // file; the server's xml has version 2 and 40 games.
        new SupportGameVersionTable().insertConfigVersion(stored);

        runSplash();
        File xml = new File(app.getFilesDir(), "supportgame.xml");
        assertTrue(new String(Files.readAllBytes(xml.toPath()), StandardCharsets.UTF_8).contains("com.example.casual32"));
        // The written file must not be writable by other users.
        assertFalse(Files.getPosixFilePermissions(xml.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals(40, new SupportGameTable().queryAll().size());
        assertEquals("2", new SupportGameVersionTable().queryConfigVersion().getConfigVersion());

        // at the server's version nothing is fetched or parsed again
        xml.delete();
        runSplash();
        assertFalse(xml.exists());
        assertEquals(40, new SupportGameTable().queryAll().size());
    }
}
