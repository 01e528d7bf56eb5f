/*
 * Tests the category and tops screens against StoreServer. fromHome() runs the splash, which fills
 * the tables, opens the home screen and clicks a button, returning the intent that click records;
 * the tests then build that activity and read its CatagoryLayout through find(). page() polls
 * until a struct's page shows its whole list, and waitFor and idle interleave real sleeps with
 * main-looper time so that both the app's threads and its posted work advance.
 */
package com.jalromex.android.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvanex.devicemanagementservice.GamepadServiceStandIn;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.CatagoryActivity;
import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.activity.MainActivity;
import com.jalromex.android.tv.activity.SettingsTest;
import com.jalromex.android.tv.activity.SplashTest;
import com.jalromex.android.tv.activity.TopsActivity;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.db.model.DownloadTaskRecord;
import com.jalromex.android.tv.db.tables.GameCategoryGameTable;
import com.jalromex.android.tv.db.tables.GameRankingTable;
import com.jalromex.android.tv.db.tables.ProviderUris;
import com.jalromex.android.tv.utils.TimeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.host.Network;
import stubs.store.StoreServer;

/** Categories and tops, against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CategoryBrowseTest {

    /**
     * Restored in tearDown, as this static outlives the test.
     */
    private int homeTab;

    @Before
    public void setUp() throws Exception {
        homeTab = JalroMexApplication.homeTab;
        StoreServer.start();
        Network.wifi(RuntimeEnvironment.getApplication());
        GamepadServiceStandIn.installPackage(RuntimeEnvironment.getApplication(), "1.4.0.5");
        new GamepadServiceStandIn().registerBinder(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        SettingsTest.serviceChecksEnded();
        JalroMexApplication.homeTab = homeTab;
        StoreServer.stop();
    }

    /**
     * Advances the main looper's clock by millis, running tasks that fall due; idle(0) runs only
     * what is due now.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the app's threads talk to the stand-in while the main looper runs, for 30 s at least. */
    static void waitFor(String what, BooleanSupplier done) throws Exception {
        // Checks before each wait and once more after the last, so a condition already true costs
        // no time.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        if (!done.getAsBoolean()) throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * The splash fills the tables from the stand-in; the home screen it opens then has its button clicked. The home
     * screen's silent update (HomeScreenTest's) is left out, so no download runs on into the next test.
     */
    static Intent fromHome(int button) throws Exception {
        Intent home = SplashTest.home(SplashTest.runSplash());
        home.removeExtra("upgradeInfo");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        // Runs what the home screen posted at start before its button is clicked.
        idle(0);
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Pre-order search: the root first, then each child's subtree in child order, so get(0) on the
     * result is the first match in tree order, and throws when nothing matches.
     */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    static CatagoryLayout layoutOf(Activity activity) {
        return find(activity.getWindow().getDecorView(), CatagoryLayout.class).get(0);
    }

    /** The page of a struct, once its list is shown. */
    static CatagoryPagerItem page(CatagoryLayout layout, String structId) throws Exception {
        // One-element array so the lambda can hand the page out.
        CatagoryPagerItem[] page = new CatagoryPagerItem[1];
        waitFor("page " + structId, () -> {
            // The list view's count must equal gameList's size, so the page is both fetched and
            // shown; if several pages match, the last one checked wins.
            for (CatagoryPagerItem item : find(layout, CatagoryPagerItem.class))
                if (item.category.structId.equals(structId) && item.gameList != null
                        && ((ListView) item.findViewById(R.id.catagory_list)).getCount() == item.gameList.size())
                    page[0] = item;
            return page[0] != null;
        });
        return page[0];
    }

    static List<String> names(List<?> games) {
        List<String> names = new ArrayList<>();
        // Each element must be a GameInfo, or the cast fails.
        for (Object game : games) names.add(((GameInfo) game).gameName);
        return names;
    }

    static List<String> tabs(CatagoryLayout layout) {
        List<String> tabs = new ArrayList<>();
        // navViews holds the tab TextViews in tab order.
        for (Object tab : layout.navViews) tabs.add(((TextView) tab).getText().toString());
        return tabs;
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void categoriesFromHomeButton() throws Exception {
        Intent intent = fromHome(R.id.main_catagory);
        assertEquals(CatagoryActivity.class.getName(), intent.getComponent().getClassName());
        CatagoryActivity activity = Robolectric.buildActivity(CatagoryActivity.class, intent).setup().get();
        CatagoryLayout layout = layoutOf(activity);
        assertEquals(List.of("动作", "赛车", "休闲"), tabs(layout));

        CatagoryPagerItem action = page(layout, "21");
        assertEquals(List.of("星际战机", "忍者快跑", "城堡骑士"), names(action.gameList));
        ListView list = action.findViewById(R.id.catagory_list);
        // Selecting row 2 and idling 1 s lets the detail panel show the third game.
        list.setSelection(2);
        idle(1000);
        assertTrue(text(action, R.id.catagory_detail_info).contains("城堡骑士"));
        assertTrue(text(action, R.id.catagory_detail_size).contains("MB"));
        assertTrue(text(action, R.id.catagory_detail_update).endsWith("2015-01-25"));
        assertTrue(text(action, R.id.catagory_detail_version).endsWith("1.0.9"));

        // The key goes through the layout so its own key handling moves the pager; idling lets the
        // change settle.
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(1000);
        assertEquals(1, layout.pager.getCurrentItem());
        assertEquals("赛车", CatagoryLayout.currentCategory);
        // The current tab's text turns red, the others white.
        assertEquals(Color.RED, ((TextView) layout.navViews.get(1)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) layout.navViews.get(0)).getCurrentTextColor());
        // From tab 1, two lefts go to 0 and then wrap to 2, the last of three.
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        layout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
        idle(1000);
        assertEquals(2, layout.pager.getCurrentItem());
        assertEquals("休闲", CatagoryLayout.currentCategory);

        CatagoryPagerItem casual = page(layout, "23");
        ListView casualList = casual.findViewById(R.id.catagory_list);
        // Clicking row 1 records a detail intent with the struct id and that row's game.
        casualList.performItemClick(casualList, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("23", detail.getStringExtra("structid"));
        assertEquals(((GameInfo) casual.gameList.get(1)).gameId, ((GameInfo) detail.getSerializableExtra("gameinfo")).gameId);
    }

    @Test
    public void topsFromHomeButton() throws Exception {
        Intent intent = fromHome(R.id.main_tops);
        assertEquals(TopsActivity.class.getName(), intent.getComponent().getClassName());
        TopsActivity activity = Robolectric.buildActivity(TopsActivity.class, intent).setup().get();
        CatagoryLayout layout = layoutOf(activity);
        assertEquals(List.of("下载排行", "最新上架"), tabs(layout));

        CatagoryPagerItem downloads = page(layout, "11");
        // The downloads ranking's first page holds at least 30 games.
        assertTrue(downloads.gameList.size() >= 30);
        assertEquals(List.of("极速赛车", "城堡骑士", "星际战机"), names(downloads.gameList).subList(0, 3));
        CatagoryPagerItem latest = page(layout, "12");
        assertEquals(List.of("极速赛车", "星际战机", "泡泡龙"), names(latest.gameList).subList(0, 3));

        ListView list = downloads.findViewById(R.id.catagory_list);
        list.performItemClick(list, 1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("11", detail.getStringExtra("structid"));
        assertEquals("城堡骑士", ((GameInfo) detail.getSerializableExtra("gameinfo")).gameName);
    }

    /** The cached page is shown while younger than two hours or offline; else "reslist" is asked and cached again. */
    @Test
    public void cacheFreshStaleOrOffline() throws Exception {
        fromHome(R.id.main_catagory);
        // Rows of the category table, rewritten directly through the content provider so cached
        // data can be told from fresh.
        Uri table = Uri.parse(ProviderUris.baseUri + "Jalromex_TV_GameCategoryGameTable");
        ContentValues marked = new ContentValues();
        marked.put("gameName", "cached");
        // Every row of struct 21 gets the name "cached".
        RuntimeEnvironment.getApplication().getContentResolver().update(table, marked, "structId=?", new String[]{"21"});

        // A new activity reads the table: rows younger than two hours are shown as they are.
        CatagoryPagerItem fresh = page(layoutOf(Robolectric.buildActivity(CatagoryActivity.class).setup().get()), "21");
        assertEquals(List.of("cached", "cached", "cached"), names(fresh.gameList));

        ContentValues stale = new ContentValues();
        // Three hours old: 3 × 3600 × 1000 = 10,800,000 ms back, past the two-hour limit.
        stale.put("updateTime", String.valueOf(System.currentTimeMillis() - 3 * 3600 * 1000L));
        RuntimeEnvironment.getApplication().getContentResolver().update(table, stale, "structId=?", new String[]{"21"});
        // Offline, the stale rows are still shown rather than an empty page.
        Network.none(RuntimeEnvironment.getApplication());
        CatagoryPagerItem offline = page(layoutOf(Robolectric.buildActivity(CatagoryActivity.class).setup().get()), "21");
        assertEquals(List.of("cached", "cached", "cached"), names(offline.gameList));

        Network.wifi(RuntimeEnvironment.getApplication());
        // Back online the stale page is fetched again, and the rows are rewritten with a fresh
        // time.
        CatagoryPagerItem online = page(layoutOf(Robolectric.buildActivity(CatagoryActivity.class).setup().get()), "21");
        assertEquals(List.of("星际战机", "忍者快跑", "城堡骑士"), names(online.gameList));
        List<DownloadTaskRecord> rows = new GameCategoryGameTable().getItemsByStructId(21);
        assertEquals(3, rows.size());
        assertEquals("星际战机", rows.get(0).getGameInfo().gameName);
        assertFalse(TimeUtil.isExpired(rows.get(0).getUpdateTime()));
    }

    /** A cached game without a score shows no stars, and a plain yyyy-MM-dd update date shows with its label. */
    @Test
    public void rowWithoutScoreAndWithAPlainDate() throws Exception {
        fromHome(R.id.main_catagory);
        ContentValues values = new ContentValues();
        // An empty score and a date without a time, written directly into the cached rows.
        values.put("gameLevel", "");
        values.put("gameLastModify", "2015-01-25");
        RuntimeEnvironment.getApplication().getContentResolver().update(
                Uri.parse(ProviderUris.baseUri + "Jalromex_TV_GameCategoryGameTable"), values, "structId=?", new String[]{"21"});

        CatagoryPagerItem action = page(layoutOf(Robolectric.buildActivity(CatagoryActivity.class).setup().get()), "21");
        ListView list = action.findViewById(R.id.catagory_list);
        list.setSelection(1);
        idle(1000);
        assertTrue(text(action, R.id.catagory_detail_info).contains("忍者快跑"));
        // The label string is prefixed to the date as it stands.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.detail_update) + "2015-01-25", text(action, R.id.catagory_detail_update));
        // Each visible row's score container holds one child, so an empty score adds no stars.
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(1, ((ViewGroup) list.getChildAt(i).findViewById(R.id.list_item_score)).getChildCount());
    }

    /** Category 23 has 34 games: the cached first page of 30, then page 2 once the list is moved down, and no more. */
    @Test
    public void loadMore() throws Exception {
        fromHome(R.id.main_catagory);
        // The splash stored only the first page of 30 for struct 23.
        assertEquals(30, new GameCategoryGameTable().getItemsByStructId(23).size());
        CatagoryLayout layout = layoutOf(Robolectric.buildActivity(CatagoryActivity.class).setup().get());
        CatagoryPagerItem casual = page(layout, "23");
        ListView list = casual.findViewById(R.id.catagory_list);
        assertEquals(30, list.getCount());
        // SearchTest's helper moves the list to its end to ask for the next page.
        SearchTest.scrollToLoad(casual);
        // Waits for all 34 rows and for loadMoreEnabled to be true again.
        waitFor("page 2", () -> list.getCount() == 34 && casual.loadMoreEnabled);
        // Half a second more, so a stray extra load would show in the counts below.
        idle(500);
        assertEquals(34, list.getCount());
        List<String> ids = new ArrayList<>();
        for (Object game : casual.gameList) ids.add(((GameInfo) game).gameId);
        // 34 distinct ids: page 2 repeats none of page 1.
        assertEquals(34, new HashSet<>(ids).size());
        assertTrue(casual.loadMoreEnabled);
        for (int i = 0; i < list.getChildCount(); i++)
            assertEquals(1, ((ViewGroup) list.getChildAt(i).findViewById(R.id.list_item_score)).getChildCount());
        // The other category's page keeps its 3 games.
        assertEquals(3, page(layout, "21").gameList.size());
    }

    /** With empty tables each page offers the refresh dialog, which fetches the structs and rebuilds the tabs. */
    @Test
    public void emptyTableRefresh() throws Exception {
        // No fromHome() here, so the tables hold no categories and the page opens with no tabs and
        // a refresh dialog.
        CatagoryActivity categories = Robolectric.buildActivity(CatagoryActivity.class).setup().get();
        CatagoryLayout layout = layoutOf(categories);
        assertTrue(tabs(layout).isEmpty());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button fetches the structs and rebuilds the tabs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the category tabs", () -> !tabs(layout).isEmpty());
        assertEquals(List.of("动作", "赛车", "休闲"), tabs(layout));
        assertEquals(3, page(layout, "21").gameList.size());
        // The loading view is hidden once the pages are in.
        assertEquals(View.GONE, categories.findViewById(R.id.main_loading_layout).getVisibility());

        // The ranking table is emptied so the tops page also starts with no tabs and offers its
        // own refresh.
        new GameRankingTable().deleteAll();
        TopsActivity tops = Robolectric.buildActivity(TopsActivity.class).setup().get();
        CatagoryLayout topsLayout = layoutOf(tops);
        assertTrue(tabs(topsLayout).isEmpty());
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the ranking tabs", () -> !tabs(topsLayout).isEmpty());
        assertEquals(List.of("下载排行", "最新上架"), tabs(topsLayout));
        assertEquals("极速赛车", names(page(topsLayout, "11").gameList).get(0));
    }
}
