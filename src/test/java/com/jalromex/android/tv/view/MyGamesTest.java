/*
 * Runs MyGameActivity with DownloadTest's host setup and fills SupportGameTable from the bundled
 * supportgame.xml before each test. The helpers put games into the finished-download state (apk
 * copied, management row) or the queued state (a DownloadTask in downloadTasks), open the screen,
 * find its My games and management pages by category name, and wait for each page's loader thread
 * to replace its gameList. The tests check that package added and removed broadcasts move a game
 * between the tabs and tables, that the lists sort by download count, and what each popup action
 * does for installed, downloaded, paused and downloading games. Because reloaded() compares list
 * references, the order is always: capture gameList, act, then wait.
 */
package com.jalromex.android.tv.view;

import static org.junit.Assert.*;
import static com.jalromex.android.tv.utils.DownloadTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.activity.DownloadService;
import com.jalromex.android.tv.activity.MyGameActivity;
import com.jalromex.android.tv.api.ApiClient;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.ConfigLoader;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.StoragePaths;
import com.jalromex.android.tv.db.tables.GameManageTable;
import com.jalromex.android.tv.db.tables.MyGameTable;
import com.jalromex.android.tv.db.tables.SupportGameTable;
import com.jalromex.android.tv.utils.DownloadTest;
import com.jalromex.sdk.download.task.DownloadTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MyGameActivity's two tabs and GameSelectPopup's actions; install events from the system. */
@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    Application app;
    MyGameActivity screen;
    /**
     * Both pages are set by open(): myGames is the page whose category is the My games name, and
     * manage is the other one.
     */
    CatagoryPagerItem myGames;
    CatagoryPagerItem manage;

    @Before
    public void setUp() throws Exception {
        // host() returns the Application to use; tearDown undoes it with unhost().
        app = DownloadTest.host();
        // the games the box supports, as the splash loads them from the bundled supportgame.xml
        ConfigLoader loader = new ConfigLoader(app, "supportgame/supportgame.xml");
        loader.setCallback(config -> new SupportGameTable().insertAll(config.packages));
        // run() is called directly, so the table is filled before the test body starts.
        loader.run();
    }

    @After
    public void tearDown() throws Exception {
        DownloadTest.unhost();
    }

    @Test
    public void installEventMovesTheGameIntoMyGames() throws Exception {
        GameInfo racer = downloaded("1004");
        open();
        // A game that is downloaded but not installed appears only in the management tab.
        assertTrue(myGames.gameList.isEmpty());
        assertEquals(1, manage.gameList.size());

        // the first game of the shown tab is the one the install events are checked against; another package leaves it
        List<?> mine = myGames.gameList, managed = manage.gameList;
        DownloadTest.installPackage(app, "com.example.other");
        // A broadcast for another package still reloads both pages, but the racer's apk and its
        // management row must stay.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        reloaded(myGames, mine);
        reloaded(manage, managed);
        assertTrue(apk(racer).exists());
        assertNotNull(new GameManageTable().queryGameById("1004"));

        // the system installer installs it
        List<?> before = myGames.gameList;
        DownloadTest.installPackage(app, racer.packageName);
        // Installing the racer moves it into MyGameTable, drops its management row and deletes its
        // apk, as the checks below assert.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + racer.packageName)));
        reloaded(myGames, before);
        assertEquals("1004", ((GameInfo) myGames.gameList.get(0)).gameId);
        assertNotNull(new MyGameTable().findByAppId("1004"));
        assertNull(new GameManageTable().queryGameById("1004"));
        assertFalse(apk(racer).exists());

        // a click in My games starts it
        tab(0);
        item(myGames, 0);
        assertEquals(racer.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        // uninstalled: out of My games
        shadowOf(app.getPackageManager()).deletePackage(racer.packageName);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + racer.packageName)));
        // No reload wait here; idling the looper is enough for the removal to empty My games.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(myGames.gameList.isEmpty());
        assertNull(new MyGameTable().findByAppId("1004"));
    }

    /** The tabs list the most downloaded first; a game without a count ranks as 0. */
    @Test
    public void gamesWithoutADownloadCountRankLast() {
        List<GameInfo> games = new ArrayList<>();
        // Worked example: the counts "5", "", "10" sort to "10", "5", "", since the empty count
        // ranks as 0.
        for (String count : new String[] {"5", "", "10"}) {
            GameInfo game = new GameInfo();
            game.downloadCount = count;
            games.add(game);
        }
        // The first argument is passed as null; the sort works on the list it is given.
        CatagoryPagerItem.sortGames(null, games);
        List<String> counts = new ArrayList<>();
        for (GameInfo game : games) counts.add(game.downloadCount);
        assertEquals(Arrays.asList("10", "5", ""), counts);
    }

    @Test
    public void popupActsOnEachStateOfTheManagementTab() throws Exception {
        GameInfo racer = ApiClient.getAppDetail("1004");
        // Installed but in no table yet, so the tab must fetch the game's details to list it.
        DownloadTest.installPackage(app, racer.packageName); // installed, not yet known to My games: its detail is fetched
        GameInfo fighter = downloaded("1001");
        GameInfo ninja = queue("1002");
        // toggleDownload on a queued task pauses it, leaving one game of each of the four states.
        task("1002").toggleDownload(ninja); // paused
        GameInfo bubble = queue("1007"); // downloading
        open();
        assertEquals(4, manage.gameList.size());
        assertEquals(app.getString(R.string.list_installed), status("1004"));
        assertEquals(app.getString(R.string.list_uninstalle), status("1001"));
        assertEquals(app.getString(R.string.list_pause), status("1002"));
        assertEquals(app.getString(R.string.list_downloading), status("1007"));

        // pause the running download: it goes to the paused list
        List<?> before = manage.gameList;
        click(menu(manage, "1007", "暂停下载"), R.id.select_game_btn1);
        reloaded(manage, before);
        // The task states are checked as the raw values 3 after pausing and 4 after continuing.
        assertEquals(3, task("1007").getState());
        assertTrue(JalroMexApplication.pausedList.contains(bubble));
        // continue the paused one: it heads the queue and its download starts
        before = manage.gameList;
        click(menu(manage, "1002", "继续下载"), R.id.select_game_btn1);
        reloaded(manage, before);
        assertEquals(4, task("1002").getState());
        assertEquals(ninja, JalroMexApplication.gameList.get(0));
        // Continuing the download starts DownloadService, which the test checks through the
        // shadow's next started service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        // install the downloaded apk
        click(menu(manage, "1001", "安装游戏"), R.id.select_game_btn1);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(apk(fighter).getPath(), install.getData().getPath());
        // start the installed game
        click(menu(manage, "1004", "开始游戏"), R.id.select_game_btn1);
        assertEquals(racer.packageName, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // its details
        click(menu(manage, "1004", "开始游戏"), R.id.select_game_btn2);
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("1004", ((GameInfo) details.getSerializableExtra("gameinfo")).gameId);

        // delete, after a confirmation: the installed game is uninstalled
        delete("1004", "开始游戏");
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + racer.packageName, uninstall.getDataString());
        // the apk is deleted with its row
        delete("1001", "安装游戏");
        assertFalse(apk(fighter).exists());
        assertNull(new GameManageTable().queryGameById("1001"));
        assertFalse(manage.gameList.contains(fighter));
        // the paused download is dropped with its part
        File part = new File(StoragePaths.androidPath + bubble.gameName + ".apk.temp");
        part.getParentFile().mkdirs();
        part.createNewFile();
        delete("1007", "继续下载");
        assertFalse(part.exists());
        assertFalse(JalroMexApplication.pausedList.contains(bubble));
        // After the delete, the task is gone from downloadTasks, so task() returns null.
        assertNull(task("1007"));
        assertFalse(manage.gameList.contains(bubble));
    }

    // ------------------------------------------------------------------ host's part and helpers

    /** The state DownloadUtil leaves a finished download in: its apk in the android folder, its row marked done. */
    GameInfo downloaded(String id) throws Exception {
        // The details are fetched from the store, so the call needs the network that host() sets
        // up.
        GameInfo game = ApiClient.getAppDetail(id);
        // The folder may not exist yet in a fresh run, so it is created before the copy.
        apk(game).getParentFile().mkdirs();
        // new File(url).getName() keeps the part after the last slash, so ".../files/x.apk" copies
        // SERVED/x.apk.
        Files.copy(new File(DownloadTest.SERVED, new File(game.downloadUrl).getName()).toPath(), apk(game).toPath());
        game.downloadState = 2;
        new GameManageTable().insertGame(game);
        return game;
    }

    /** Queued as the detail button queues it; its service is left unstarted. */
    GameInfo queue(String id) {
        GameInfo game = ApiClient.getAppDetail(id);
        DownloadTask task = new DownloadTask(app);
        // The task is registered under the game id before download(), so task(id) and the screen
        // can find it.
        JalroMexApplication.downloadTasks.put(id, task);
        task.download(game);
        return game;
    }

    static File apk(GameInfo game) {
        // Matches the path the screen checks and deletes, built from androidPath and the game
        // name.
        return new File(StoragePaths.androidPath + game.gameName + ".apk");
    }

    static DownloadTask task(String id) {
        // Returns null when no task is registered under the id.
        return (DownloadTask) JalroMexApplication.downloadTasks.get(id);
    }

    void open() throws Exception {
        screen = Robolectric.buildActivity(MyGameActivity.class).setup().get();
        // Every CatagoryPagerItem in the window is visited; any page not named as My games becomes
        // manage, so two pages are assumed.
        for (CatagoryPagerItem page : find(screen.getWindow().getDecorView(), CatagoryPagerItem.class, new ArrayList<>())) {
            if ("我的游戏".equals(page.category.structName))
                myGames = page;
            else
                manage = page;
        }
        // With before set to null, the wait ends as soon as each page has any list.
        reloaded(myGames, null);
        reloaded(manage, null);
        // tab(1) shows the management tab, which the first test's install events are checked
        // against.
        tab(1);
    }

    /**
     * A depth-first walk that includes the view itself and adds matches to the list it is given,
     * in tree order.
     */
    static <T> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view))
            found.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                find(((ViewGroup) view).getChildAt(i), type, found);
        return found;
    }

    void tab(int index) {
        // Takes the first MyGameLayout and clicks its nav view at the index: 0 is My games and 1
        // is management, as used here.
        MyGameLayout layout = find(screen.getWindow().getDecorView(), MyGameLayout.class, new ArrayList<>()).get(0);
        ((View) layout.navViews.get(index)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void item(CatagoryPagerItem page, int position) {
        ListView list = page.findViewById(R.id.catagory_list);
        // A real row view is built through the adapter's getView and passed with the position as
        // the id, so the click handler gets a view to work with.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The status shown on the game's row of the management list. */
    String status(String id) {
        ListView list = manage.findViewById(R.id.catagory_list);
        // The row is built fresh from the adapter rather than read from the screen, so it reflects
        // the current gameList.
        View row = list.getAdapter().getView(position(manage, id), null, list);
        return ((TextView) row.findViewById(R.id.list_item_status)).getText().toString();
    }

    static int position(CatagoryPagerItem page, String id) {
        for (int i = 0; i < page.gameList.size(); i++)
            if (id.equals(((GameInfo) page.gameList.get(i)).gameId))
                return i;
        // Fails the test with the id when the game is not in the page's list.
        throw new AssertionError(id + " not listed");
    }

    /** Clicks the game's row and returns the popup it opens, checking its actions. */
    GameSelectPopup menu(CatagoryPagerItem page, String id, String firstAction) {
        item(page, position(page, id));
        // The popup is read as the latest popup window the shadow application recorded.
        GameSelectPopup popup = (GameSelectPopup) shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        List<String> labels = new ArrayList<>();
        for (int button : new int[] {R.id.select_game_btn1, R.id.select_game_btn2, R.id.select_game_btn3})
            labels.add(((Button) popup.getContentView().findViewById(button)).getText().toString());
        // The first label depends on the game's state; the other two are the same for every row.
        assertEquals(Arrays.asList(firstAction, "游戏详情", "删除游戏"), labels);
        return popup;
    }

    void delete(String id, String firstAction) {
        GameSelectPopup popup = menu(manage, id, firstAction);
        click(popup, R.id.select_game_btn3);
        // The third button opens the confirmation, and the first button of the same popup then
        // confirms it; the popup must be closed afterwards.
        click(popup, R.id.select_game_btn1); // 确认
        assertFalse(popup.isShowing());
    }

    static void click(GameSelectPopup popup, int button) {
        popup.getContentView().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a page's list to be rebuilt by its loader thread and shown. */
    static void reloaded(CatagoryPagerItem page, List<?> before) throws Exception {
        waitFor(() -> {
            // The reference check makes the wait end only once a new list object is in place, not
            // when the old one changes.
            if (page.gameList == null || page.gameList == before)
                return false;
            // Taking page.lock waits until the loader thread has released it, so the list is
            // complete before the looper is idled to show it.
            synchronized (page.lock) {
                return true;
            }
        }, "the list of " + page.category.structName);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
