/*
 * Runs DetailActivity under Robolectric with StoreServer serving game data, and checks four
 * things: the page's fields and guess list loaded by appid (online, and offline from the album
 * table), the main button's reaction to the network and to progress broadcasts, starting an
 * installed game, and stopping the video on pause. setUp saves the static fields it changes and
 * points StoragePaths.androidPath at a new temp folder, and tearDown restores them, because those
 * statics outlive each test in the same JVM. The helpers build an activity through setup(), drain
 * the main looper so posted work has run, and climb the view tree to the DetailLayout that holds
 * the page.
 */
package com.jalromex.android.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.jalromex.android.tv.view.CategoryBrowseTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.HomeTab;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.db.tables.GameAlbumTable;
import com.jalromex.android.tv.utils.DownloadTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.host.Network;
import stubs.store.StoreServer;

/** DetailActivity and DetailLayout against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    private Application app;
    /**
     * homeTab, networkType and androidPath hold the static values found before the test, so that
     * tearDown can put them back.
     */
    private int homeTab;
    private int networkType;
    private String androidPath;
    /**
     * Temp folder that androidPath points at for one test; tearDown deletes its files and then the
     * folder itself.
     */
    private File apkDir;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        homeTab = JalroMexApplication.homeTab;
        networkType = JalroMexApplication.networkType;
        androidPath = StoragePaths.androidPath;
        apkDir = Files.createTempDirectory("detail-apk").toFile();
        // The trailing slash matters because file paths are built by appending a name straight
        // onto androidPath, as in androidPath + gameName + ".apk".
        StoragePaths.androidPath = apkDir.getPath() + "/";
        // Download tasks, the cached package list and the download map are static, so values left
        // by an earlier test would change the button's state.
        JalroMexApplication.downloadTasks.clear();
        BaseFragmentActivity.cachedPackages = null;
        BaseFragmentActivity.downloadMap.clear();
        // Started before each test and stopped first in tearDown, so every test gets its own
        // server run.
        StoreServer.start();
    }

    @After
    public void tearDown() {
        StoreServer.stop();
        JalroMexApplication.homeTab = homeTab;
        JalroMexApplication.networkType = networkType;
        JalroMexApplication.downloadTasks.clear();
        // The game and paused lists are cleared only here, after the test, and not in setUp.
        JalroMexApplication.gameList.clear();
        JalroMexApplication.pausedList.clear();
        BaseFragmentActivity.cachedPackages = null;
        StoragePaths.androidPath = androidPath;
        // The files go first because File.delete fails on a folder that is not empty.
        for (File f : apkDir.listFiles()) f.delete();
        apkDir.delete();
    }

    @Test
    public void detailByAppidShowsTheStoreGameAndItsGuessList() throws Exception {
        // Wi-Fi is set before the page opens, so the appid is looked up on the store rather than
        // in a local table.
        Network.wifi(app);
        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("appid", "1004"));
        DetailLayout layout = layoutOf(detail);
        // waitFor polls the condition; both the adapter and the visible title are awaited because
        // the guess list arrives after the page is first drawn.
        waitFor("the guess list",
                () -> layout.guessList.getAdapter() != null && layout.guessTitle.getVisibility() == View.VISIBLE);

        assertEquals("1004", layout.detail.gameId);
        assertEquals("极速赛车", text(detail, R.id.detail_name));
        // endsWith is used because these views show a label in front of the value.
        assertTrue(text(detail, R.id.detail_type).endsWith("RACING"));
        assertTrue(text(detail, R.id.detail_version).endsWith("2.1"));
        assertTrue(text(detail, R.id.detail_downnum).endsWith("3050"));
        assertTrue(text(detail, R.id.detail_info).contains("在城市赛道上一较高下。"));
        // The expected button text for a game that is neither installed nor queued for download.
        assertEquals("下载游戏", text(detail, R.id.detail_progress_text));
        assertEquals(List.of("1005", "1006"), ids(layout.guessList));

        // A guess item opens its own detail page, with the game itself handed on.
        ListView guess = layout.guessList;
        // Position 1 of the list [1005, 1006] is 1006, so the next page must show that game, whose
        // own guess list is [1004, 1005].
        guess.performItemClick(null, 1, 1);
        // Robolectric records the started intent instead of launching it, so open(next) builds the
        // second page from it by hand.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), next.getComponent().getClassName());
        DetailActivity second = open(next);
        DetailLayout secondLayout = layoutOf(second);
        waitFor("the guess list", () -> secondLayout.guessList.getAdapter() != null);
        assertEquals("Kart Party", text(second, R.id.detail_name));
        assertEquals(List.of("1004", "1005"), ids(secondLayout.guessList));
    }

    @Test
    public void offlineDetailComesFromTheTableOfTheTabEntered() throws Exception {
        // The home screen's posters open details by appid after recording the album tab; the splash
        // caches the topics' games in the album table.
        Network.wifi(app);
        // While online, the struct apps of "1" are saved into GameAlbumTable; the network is cut
        // only afterwards, so the page can reach this data only through the table.
        new GameAlbumTable().insertAll(ApiClient.loadStructApps("1"));
        Network.none(app);
        // homeTab is set after going offline and before opening, so the page picks the album
        // table; the guess list [1001, 1007] differs from the online [1005, 1006].
        JalroMexApplication.homeTab = HomeTab.ALBUM.getValue();

        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("appid", "1004"));
        DetailLayout layout = layoutOf(detail);
        waitFor("the guess list", () -> layout.guessList.getAdapter() != null);
        assertEquals("极速赛车", text(detail, R.id.detail_name));
        assertEquals(List.of("1001", "1007"), ids(layout.guessList));
    }

    @Test
    public void downloadButtonFollowsTheNetwork() throws Exception {
        Network.wifi(app);
        // The details are fetched online and handed to the page as the gameinfo extra, so the page
        // needs no network to show them.
        GameInfo game = ApiClient.getAppDetail("1004");
        Network.none(app);
        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("gameinfo", game));
        View button = detail.findViewById(R.id.detail_icon_layout);

        // Offline, the click only shows the network_error toast; no service is started.
        button.performClick();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());

        // Once it downloads (DownloadTest's path), progress broadcasts reach the page by the game's download URL,
        // and only its own.
        Network.wifi(app);
        button.performClick();
        // The receiver is matched by this action string; the url extra equals game.downloadUrl, so
        // the page shows 42 as "42%".
        app.sendBroadcast(new Intent("com.jalromex.android.tv.DownloadUtil.updateprogress")
                .putExtra("url", game.downloadUrl).putExtra("progress", 42));
        // Robolectric queues broadcast delivery on the main looper, so the receiver runs only when
        // it is idled.
        idle();
        assertEquals("42%", text(detail, R.id.detail_progress_text));
        // A broadcast for another url with progress 7 must leave the text at "42%".
        app.sendBroadcast(new Intent("com.jalromex.android.tv.DownloadUtil.updateprogress")
                .putExtra("url", "http://service.example:50001/files/other.apk").putExtra("progress", 7));
        idle();
        assertEquals("42%", text(detail, R.id.detail_progress_text));
    }

    @Test
    public void installedGameIsStartedFromTheButton() throws Exception {
        Network.wifi(app);
        GameInfo game = ApiClient.getAppDetail("1004");
        // Registering the package with the shadow package manager makes the page show the start
        // label instead of the download label.
        DownloadTest.installPackage(app, game.packageName);
        DetailActivity detail = open(new Intent(app, DetailActivity.class).putExtra("gameinfo", game));
        assertEquals("开始游戏", text(detail, R.id.detail_progress_text));
        detail.findViewById(R.id.detail_icon_layout).performClick();
        Intent start = shadowOf(detail).getNextStartedActivity();
        // The launched component is the game's package plus ".Main".
        assertEquals(new ComponentName(game.packageName, game.packageName + ".Main"), start.getComponent());
    }

    /** A game without a score and with a plain yyyy-MM-dd date; its video stops when the page pauses. */
    @Test
    public void detailWithoutScoreAndItsVideoStoppedOnPause() throws Exception {
        Network.wifi(app);
        GameInfo game = ApiClient.getAppDetail("1004");
        // An empty level is the no-score case; a lastModify of yyyy-MM-dd must be shown unchanged
        // after the detail_update label.
        game.level = "";
        game.lastModify = "2015-03-10";
        // The ActivityController is kept, unlike in open(), so page.pause() can drive the page's
        // onPause later.
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("gameinfo", game)).setup();
        idle();
        assertEquals(app.getString(R.string.detail_update) + "2015-03-10", text(page.get(), R.id.detail_update));

        DetailLayout layout = layoutOf(page.get());
        // The video URL is set by hand before startVideo, so playback starts on a known file.
        layout.detail.videoUrl = "http://service.example:50001/files/trailer.mp4";
        DetailLayout.startVideo(layout);
        assertTrue(layout.videoView.isPlaying());
        page.pause();
        assertFalse(layout.videoView.isPlaying());
    }

    // ---------------------------------------------------------------- helpers

    private static DetailActivity open(Intent intent) {
        // setup() runs create, start and resume, and idle() then runs the work those steps posted.
        DetailActivity activity = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static DetailLayout layoutOf(Activity activity) {
        // Assumes the button sits inside a DetailLayout; the loop walks up through getParent until
        // it reaches one.
        View view = activity.findViewById(R.id.detail_icon_layout);
        while (!(view instanceof DetailLayout)) view = (View) view.getParent();
        return (DetailLayout) view;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> ids(ListView list) {
        List<String> ids = new ArrayList<>();
        // Assumes each adapter item is a GameInfo and collects their ids in list order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((GameInfo) list.getAdapter().getItem(i)).gameId);
        return ids;
    }

    private static void idle() {
        // Runs only the tasks that are due now; delayed ones wait until the clock is advanced.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
