/*
 * Drives the game download flow end to end under Robolectric: a detail page's button queues a game
 * in JalroMexApplication's lists and records a DownloadService start, which run() then performs by
 * hand, and the tests poll broadcasts, files, tables and the button text until a download, unzip
 * or failure shows. host() starts StoreServer and points StoragePaths at a fresh temp folder,
 * saving the old paths in the static paths array, so unhost() must follow it to join download
 * threads and restore them. The task map, download map and cached packages are static, so host()
 * clears them before each test.
 */
package com.jalromex.android.tv.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.activity.DialogActivity;
import com.jalromex.android.tv.activity.DownloadService;
import com.jalromex.android.tv.activity.MyGameActivity;
import com.jalromex.android.tv.activity.NoFreeSapceActivity;
import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.jalromex.sdk.download.task.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import stubs.host.Network;
import stubs.store.StoreServer;

/** Download, unzip and install from the detail page: queue, DownloadService, DownloadUtil/DownloadThread, unzip, install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Folder StoreServer serves game files from; tests read expected bytes from it, and one test
     * moves a file out of it to get a 404.
     */
    public static final File SERVED = new File("stubs/store/files");
    /**
     * Where the Castle Knight data pack unzips to; it lies outside the temp folder, so unhost()
     * deletes it separately.
     */
    static final File CASTLE_DATA = new File("/mnt/sdcard/Android/data/com.example.castleknight");
    /**
     * Prefix of the app's broadcast actions; sent() and the progress check append the action name
     * to it.
     */
    static final String UTIL = "com.jalromex.android.tv.DownloadUtil.";
    /**
     * Original StoragePaths values, saved by host() and restored by unhost(); calling host() twice
     * without unhost() in between would save the temp paths instead.
     */
    static String[] paths;

    Application app;

    @Before
    public void setUp() throws Exception {
        app = host();
    }

    @After
    public void tearDown() throws Exception {
        unhost();
    }

    @Test
    public void detailButtonDownloadsTheGameToTheEndThenTheNextInQueueAndInstalls() throws Exception {
        // openDetail() returns only once the button has text, so the page's detail has loaded from
        // StoreServer.
        DetailActivity racer = openDetail("1004").get();
        assertEquals("下载游戏", button(racer));
        // The first click puts the game at the head of gameList and records a DownloadService
        // start; its task then reports state 4.
        click(racer);
        GameInfo game = (GameInfo) JalroMexApplication.gameList.get(0);
        assertEquals(4, task("1004").getState());
        // nextService() also takes the start off the shadow's list, so the null check below sees
        // only later starts.
        Intent service = nextService();
        DetailActivity fighter = openDetail("1001").get();
        // A second game clicked while one is downloading waits in the queue: its button shows the
        // waiting text and no service start is recorded.
        click(fighter);
        assertEquals("等待下载", button(fighter));
        assertNull(shadowOf(app).getNextStartedService());

        // The service is built and started here; the download then goes on outside the main
        // thread, which is why waitFor polls for it.
        run(service);
        File apk = new File(StoragePaths.androidPath + game.gameName + ".apk");
        waitFor(() -> sent("downloaddone", game.downloadUrl), "the download to end"); // its thread's last step
        // The finished game has left gameList; the one left is the queued 1001.
        assertEquals(1, JalroMexApplication.gameList.size());
        assertArrayEquals(Files.readAllBytes(new File(SERVED, "speedracer.apk").toPath()), Files.readAllBytes(apk.toPath()));
        // The game's row in GameManageTable now holds download state 2.
        assertEquals(2, ((GameInfo) new GameManageTable().queryGameById("1004")).downloadState);
        assertTrue(sent("updateprogress", game.downloadUrl));
        waitFor(() -> "安装游戏".equals(button(racer)), "the button to offer the install");
        // Polls StoreServer's detail until its download count shows the app's "downback" report.
        waitFor(() -> "3051".equals(ApiClient.getAppDetail("1004").downloadCount), "the \"downback\" report");
        // the queue moved on
        assertEquals(4, task("1001").getState());
        // Ending one download starts the service again, now with the next queued game in its
        // gameinfo extra.
        assertEquals("1001", ((GameInfo) nextService().getSerializableExtra("gameinfo")).gameId);

        // With the file present, the same button starts the install: an ACTION_VIEW intent whose
        // data is the apk's path.
        click(racer);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The system's half of the install: the package is registered, then PACKAGE_ADDED is
        // broadcast and the main looper idled so the app's receiver runs.
        installPackage(app, game.packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.packageName)));
        shadowOf(Looper.getMainLooper()).idle();
        // After the install the button offers to start the game and the downloaded apk has been
        // deleted.
        assertEquals("开始游戏", button(racer));
        assertFalse(apk.exists());
    }

    /** Castle Knight's data pack, paused and continued from its .temp (Range), then unzipped through libUnzipTest. */
    @Test
    public void dataPackContinuedAfterAPauseIsUnzippedAndItsApkCopied() throws Exception {
        // The controller is kept, not just the activity, so the page can be paused and resumed
        // below.
        ActivityController<DetailActivity> page = openDetail("1003");
        click(page.get());
        nextService();
        GameInfo game = (GameInfo) JalroMexApplication.gameList.get(0);
        // The game's dataPackage is "1", and its download is the zip checked below, saved under
        // dataPath.
        assertEquals("1", game.dataPackage);
        task("1003").toggleDownload(game); // GameSelectPopup's pause
        // Pausing moves the game from gameList to pausedList and leaves its task in state 3.
        assertEquals(3, task("1003").getState());
        assertEquals(game, JalroMexApplication.pausedList.get(0));
        assertTrue(JalroMexApplication.gameList.isEmpty());
        // Pausing and resuming the page makes it read the task again, so the button shows the
        // continue text.
        page.pause().resume();
        assertEquals("继续下载", button(page.get()));

        byte[] served = Files.readAllBytes(new File(SERVED, "castleknight.zip").toPath());
        // The partial file sits beside the final zip name with a .temp suffix; the continued
        // download fetches the rest and appends it.
        File temp = new File(StoragePaths.dataPath + game.gameName + ".zip.temp");
        temp.getParentFile().mkdirs();
        Files.write(temp.toPath(), Arrays.copyOf(served, 50000)); // the part fetched before the pause
        // Clicking continue queues the paused game again and records a new service start.
        click(page.get());
        run(nextService());
        waitFor(() -> sent("downloaddone", game.downloadUrl), "the download and unzip to end");
        assertTrue(JalroMexApplication.gameList.isEmpty());
        // whole (minizip checks each entry's CRC), unzipped, its apk moved to the android folder, the zip deleted
        assertEquals(40000, new File(CASTLE_DATA, "files/level1.dat").length());
        assertEquals(120000, new File(CASTLE_DATA, "files/level2.dat").length());
        assertFalse(new File(CASTLE_DATA, "CastleKnight.apk").exists());
        // The apk inside the served zip must match, byte for byte, the copy in the android folder.
        try (ZipFile zip = new ZipFile(new File(SERVED, "castleknight.zip"))) {
            assertArrayEquals(zip.getInputStream(zip.getEntry("CastleKnight.apk")).readAllBytes(),
                    Files.readAllBytes(new File(StoragePaths.androidPath + game.gameName + ".apk").toPath()));
        }
        assertFalse(new File(StoragePaths.dataPath + game.gameName + ".zip").exists());
        // A progress broadcast with type 1 reached 100.
        assertTrue(broadcasts().stream().anyMatch(i -> (UTIL + "updateprogress").equals(i.getAction())
                && i.getIntExtra("type", 0) == 1 && i.getIntExtra("progress", 0) == 100));
        waitFor(() -> "安装游戏".equals(button(page.get())), "the button to offer the install");
    }

    @Test
    public void failedAndNoSpaceDownloadsStopWithTheirMessages() throws Exception {
        Robolectric.buildActivity(MyGameActivity.class).setup(); // its receiver takes these broadcasts
        DetailActivity racer = openDetail("1004").get();
        // the store's folder lacks the file its catalogue names: the store answers 404
        Path served = new File(SERVED, "speedracer.apk").toPath(), kept = Files.createTempFile("served", ".apk");
        // The file is moved to a temp file rather than deleted, and the finally block moves it
        // back even when the wait fails, so later tests still find it.
        Files.move(served, kept, StandardCopyOption.REPLACE_EXISTING);
        try {
            click(racer);
            run(nextService());
            // MyGameActivity's receiver shows the failure toast; waitFor polls the latest toast
            // text.
            waitFor(() -> app.getString(R.string.download_failed).equals(ShadowToast.getTextOfLatestToast()), "the failure");
        } finally {
            Files.move(kept, served, StandardCopyOption.REPLACE_EXISTING);
        }
        // A failed download goes to pausedList and its task to state 3, as a pause does.
        GameInfo game = (GameInfo) JalroMexApplication.pausedList.get(0);
        assertEquals("1004", game.gameId);
        assertTrue(JalroMexApplication.gameList.isEmpty());
        assertEquals(3, task("1004").getState());

        // registerStats takes the total, free and available block counts for the path.
        ShadowStatFs.registerStats(StoragePaths.rootPath, 100, 100, 100); // 400 KB
        click(racer);
        // Clicking a failed game moves it from pausedList back to the head of gameList.
        assertEquals(game, JalroMexApplication.gameList.get(0));
        run(nextService());
        waitFor(() -> app.getString(R.string.download_no_free).equals(ShadowToast.getTextOfLatestToast()), "no space");
        // Lacking space, the download stops with its toast and the game goes back to pausedList.
        assertEquals(game, JalroMexApplication.pausedList.get(0));
        assertTrue(JalroMexApplication.gameList.isEmpty());

        // room for the 121 KB zip, not for its 160 KB unpacked
        ShadowStatFs.registerStats(StoragePaths.rootPath, 286, 286, 286);
        click(openDetail("1003").get());
        run(nextService());
        Intent[] shown = new Intent[1];
        // Ends only once NoFreeSapceActivity has been started; the one-element array lets the
        // lambda hand the intent out.
        waitFor(() -> (shown[0] = shadowOf(app).getNextStartedActivity()) != null, "the unzip to stop");
        assertEquals(NoFreeSapceActivity.class.getName(), shown[0].getComponent().getClassName());
        assertEquals(3, task("1003").getState());
        // Index 1, since the failed 1004 is still first in pausedList.
        assertEquals("1003", ((GameInfo) JalroMexApplication.pausedList.get(1)).gameId);
        assertTrue(JalroMexApplication.gameList.isEmpty());
        // The unzip stopped before writing any file.
        assertFalse(new File(CASTLE_DATA, "files").exists());
    }

    /**
     * A server that answers otherwise than the store: an empty 404 is no download, and a 200 to a Range request
     * is the whole file, so the download starts over rather than appending it.
     */
    @Test
    public void downloadsFromAServerThatAnswersOtherwise() throws Exception {
        byte[] served = Files.readAllBytes(new File(SERVED, "speedracer.apk").toPath());
        // Port 0 lets the system pick a free port, read back through getAddress() below.
        HttpServer whole = HttpServer.create(new InetSocketAddress(InetAddress.getByName("service.example"), 0), 0);
        whole.createContext("/missing.apk", exchange -> {
            // Length -1 sends the 404 with no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        whole.createContext("/speedracer.apk", exchange -> {
            // This handler ignores any Range header and always answers 200 with the whole file.
            exchange.sendResponseHeaders(200, served.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(served);
            } catch (IOException e) {
                // the length probe hangs up early
            }
        });
        whole.start();
        try {
            click(openDetail("1004").get());
            Intent service = nextService();
            GameInfo game = (GameInfo) service.getSerializableExtra("gameinfo");
            String base = "http://service.example:" + whole.getAddress().getPort();
            // The gameinfo extra is replaced by the same object pointing at this server, so the
            // service fetches from here.
            game.downloadUrl = base + "/missing.apk";
            run(service.putExtra("gameinfo", game));
            waitFor(() -> sent("downloadfailed", game.downloadUrl), "the failure");
            // A 404 yields the failed broadcast and never the done one.
            assertFalse(sent("downloaddone", game.downloadUrl));

            game.downloadUrl = base + "/speedracer.apk";
            service.putExtra("gameinfo", game);
            File apk = new File(StoragePaths.androidPath + game.gameName + ".apk");
            apk.getParentFile().mkdirs();
            // Half the file as .temp: had the 200 answer been appended to it, the result would be
            // one and a half times the size and the byte comparison below would fail.
            Files.write(new File(apk.getPath() + ".temp").toPath(), Arrays.copyOf(served, served.length / 2));
            run(service);
            waitFor(() -> sent("downloaddone", game.downloadUrl), "the download to end");
            assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            whole.stop(0);
        }
    }

    @Test
    public void meteredNetworkAsksBeforeDownloading() throws Exception {
        // On a mobile connection the click opens DialogActivity instead of queueing: gameList
        // stays empty and no service start is recorded.
        Network.connect(app, ConnectivityManager.TYPE_MOBILE, "GPRS");
        DetailActivity racer = openDetail("1004").get();
        click(racer);
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), ask.getComponent().getClassName());
        assertTrue(JalroMexApplication.gameList.isEmpty());
        assertNull(shadowOf(app).getNextStartedService());

        // The recorded intent builds the dialog here, since Robolectric only records the start.
        Activity dialog = Robolectric.buildActivity(DialogActivity.class, ask).setup().get();
        dialog.findViewById(R.id.select_game_btn2).performClick(); // continue
        assertTrue(dialog.isFinishing());
        GameInfo game = (GameInfo) JalroMexApplication.gameList.get(0);
        assertEquals(4, task("1004").getState());
        nextService();

        // Pausing takes the game out of gameList; the click below puts it straight back.
        task("1004").toggleDownload(game);
        click(racer); // continued without asking again
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(game, JalroMexApplication.gameList.get(0));
        nextService();
    }

    // ------------------------------------------------------------------ host's part and helpers

    /** The store stand-in, wifi, 400 MB free, the app's game folders in a fresh temp folder, statics reset. */
    public static Application host() throws Exception {
        StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Network.wifi(app);
        ShadowStatFs.registerStats(StoragePaths.rootPath, 100000, 100000, 100000);
        // These statics outlive a test, so each is reset: the task map, the download map, the
        // cached package list and the resume flag.
        JalroMexApplication.downloadTasks.clear();
        BaseFragmentActivity.downloadMap.clear();
        BaseFragmentActivity.cachedPackages = null;
        BaseFragmentActivity.skipResume = false;
        // The real paths are saved before being replaced; unhost() puts them back.
        paths = new String[] {StoragePaths.androidPath, StoragePaths.dataPath};
        // Each test gets its own games folder, removed whole by unhost().
        File dir = Files.createTempDirectory("games").toFile();
        StoragePaths.androidPath = dir + "/android/";
        StoragePaths.dataPath = dir + "/data/";
        return app;
    }

    /**
     * Undoes host(): joins each DownloadThread for up to 30 s, stops StoreServer, deletes the temp
     * games folder, restores the saved paths, then removes the Castle Knight data folder and its
     * empty parents.
     */
    public static void unhost() throws InterruptedException {
        // no download thread of this test runs on into the next one
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof DownloadThread) thread.join(30000);
        StoreServer.stop();
        // Must run before the paths are restored, as the temp folder is found as the parent of
        // androidPath.
        deleteTree(new File(StoragePaths.androidPath).getParentFile());
        StoragePaths.androidPath = paths[0];
        StoragePaths.dataPath = paths[1];
        deleteTree(CASTLE_DATA);
        new File("/mnt/sdcard/Android/data").delete(); // when empty
        new File("/mnt/sdcard/Android").delete();
    }

    /** The system's part of an install: the package, with a launcher activity. */
    public static void installPackage(Application app, String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        // Registers the package, then a Main activity with a MAIN/LAUNCHER filter, so a launch
        // intent can be resolved for it.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(name, name + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Builds the detail page for a game id passed as "appid" and waits, idling the main looper,
     * until its button has text.
     */
    ActivityController<DetailActivity> openDetail(String id) throws Exception {
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("appid", id)).setup();
        waitFor(() -> !button(page.get()).isEmpty(), "the detail of " + id);
        return page;
    }

    /**
     * The detail page's progress text serves as the button's label; click() presses the icon
     * layout.
     */
    static String button(Activity detail) {
        return ((TextView) detail.findViewById(R.id.detail_progress_text)).getText().toString();
    }

    static void click(Activity detail) {
        detail.findViewById(R.id.detail_icon_layout).performClick();
    }

    static DownloadTask task(String id) {
        return (DownloadTask) JalroMexApplication.downloadTasks.get(id);
    }

    /**
     * Takes the next recorded service start and fails unless there is one and it targets
     * DownloadService.
     */
    Intent nextService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", intent);
        assertEquals(DownloadService.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Robolectric does not create a started service: the host's part. */
    static void run(Intent service) {
        // Creates the service and delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
    }

    /** A copy of the broadcasts sent so far: the app's threads add to the list while a test reads it. */
    List<Intent> broadcasts() {
        return new ArrayList<>(shadowOf(app).getBroadcastIntents());
    }

    /**
     * True when any broadcast so far has the UTIL-prefixed action and the given url extra; the url
     * tells one game's broadcasts from another's.
     */
    boolean sent(String action, String url) {
        return broadcasts().stream()
                .anyMatch(i -> (UTIL + action).equals(i.getAction()) && url.equals(i.getStringExtra("url")));
    }

    /**
     * Idles the main looper before each check so work the app posts there is delivered; fails with
     * the description after 600 tries, each sleeping 50 ms.
     */
    public static void waitFor(BooleanSupplier condition, String what) throws InterruptedException {
        for (int i = 0; i < 600; i++) { // 30 s at least
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Depth first, children before the folder, since File.delete() removes only empty folders;
     * listFiles() is null for a plain or missing file, which is then deleted on its own.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                deleteTree(child);
        file.delete();
    }
}
