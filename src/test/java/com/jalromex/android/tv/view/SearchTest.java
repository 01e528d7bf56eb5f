/*
 * Drives the search screen through its on-screen keyboard under Robolectric and checks the result
 * list it opens against the store server that setUp starts. Keys are pressed by clicking the views
 * tagged with their labels, and the result page is found by walking the view tree from the
 * window's decor view. Static app fields that the tests change are saved in setUp and put back in
 * tearDown, so one test's network type or cached packages never leak into the next. The paging
 * check holds the main looper still, so a loaded page stays queued until the test idles it.
 */
package com.jalromex.android.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.jalromex.android.tv.view.CategoryBrowseTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.activity.SearchActivity;
import com.jalromex.android.tv.activity.SearchResultActivity;
import com.jalromex.android.tv.adapter.CategoryFragment;
import com.jalromex.android.tv.api.GameInfo;
import com.jalromex.android.tv.common.JalroMexApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubs.host.Network;
import stubs.store.StoreServer;

/** SearchActivity's keyboard and SearchResultActivity against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;
    private int networkType;
    private String currentTitle;
    private ArrayList cachedPackages;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        networkType = JalroMexApplication.networkType;
        currentTitle = CategoryFragment.currentTitle;
        cachedPackages = BaseFragmentActivity.cachedPackages;
        Network.wifi(app);
        // As the splash records it at start: a network of type 1 (wifi).
        JalroMexApplication.networkType = 1;
        StoreServer.start();
    }

    @After
    public void tearDown() {
        StoreServer.stop();
        // Restoring matters here because the keyboard test leaves networkType at 0, which would
        // make every later search refuse to start.
        JalroMexApplication.networkType = networkType;
        CategoryFragment.currentTitle = currentTitle;
        BaseFragmentActivity.cachedPackages = cachedPackages;
    }

    @Test
    public void searchTypedOnTheKeyboardListsTheMatchesAndPages() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The field keeps five characters, so the sixth letter L is dropped and the keyword
        // becomes CASUA.
        type(search, "C", "A", "S", "U", "A", "L", "Search");
        // getNextStartedActivity takes the intent off Robolectric's queue, so a later call returns
        // only activities started after this one.
        Intent next = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CASUA", next.getStringExtra("keyword"));

        CatagoryPagerItem page = resultPage(next);
        waitFor("page 1",
                () -> page.gameList != null && page.gameList.size() == 30 && list(page).getAdapter().getCount() == 30);
        assertEquals("Casual Game 1", ((GameInfo) page.gameList.get(0)).englishName);

        // Scrolling near the end asks for the next page of the same search.
        scrollToLoad(page);
        // The load thread hands the page to the main thread and leaves the shown list alone.
        assertEquals(30, page.gameList.size());
        // A count of 32 means the second page brought only two games, fewer than the 30 of a full
        // first page.
        waitFor("page 2", () -> list(page).getAdapter().getCount() == 32 && page.loadMoreEnabled);
        assertEquals("Casual Game 32", ((GameInfo) page.gameList.get(31)).englishName);

        // A short page was the last one: scrolling on asks for nothing more (no repeated page).
        list(page).setSelection(31);
        // Ten rounds of sleeping 50 ms and idling the looper 50 ms give any further load time to
        // post and show; the count staying at 32 shows no third page was asked for.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(32, list(page).getAdapter().getCount());
    }

    @Test
    public void keyboardKeepsFiveCharactersDeletesAndChecksBeforeSearching() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchLayout layout = find(search.getWindow().getDecorView(), SearchLayout.class);

        type(search, "Search");
        assertNull(shadowOf(search).getNextStartedActivity());

        type(search, "N", "I", "N", "J", "A", "R");
        // The sixth key R is dropped once five characters are held.
        assertEquals("NINJA", layout.resultText.getText().toString());
        type(search, "Del", "Del", "1");
        // Two deletes take NINJA back to NIN before 1 is added.
        assertEquals("NIN1", layout.resultText.getText().toString());

        // With network type 0 the search is refused with a toast, and no activity is started.
        JalroMexApplication.networkType = 0;
        type(search, "Search");
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers

    private static void type(Activity activity, String... keys) {
        // findViewWithTag returns null for a label with no tagged view, so an unknown key fails
        // here with a NullPointerException rather than being skipped.
        for (String key : keys) activity.getWindow().getDecorView().findViewWithTag(key).performClick();
    }

    /** The result page; its load thread answers when the store does. */
    private static CatagoryPagerItem resultPage(Intent intent) {
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
        return find(result.getWindow().getDecorView(), CatagoryPagerItem.class);
    }

    /** Scrolls until the last five rows show, which asks for the next page; waits, the looper still, till it is posted. */
    static void scrollToLoad(CatagoryPagerItem page) throws InterruptedException {
        ListView list = list(page);
        // Stops once the row at count minus six is visible (row 24 of 30), or after 60 half-height
        // scrolls.
        for (int i = 0; i < 60 && list.getLastVisiblePosition() < list.getCount() - 6; i++)
            list.scrollListBy(list.getHeight() / 2);
        // Polls up to 600 times at 50 ms, about 30 seconds, without idling the looper, so message
        // 101 stays queued for the caller to run.
        for (int i = 0; i < 600 && !page.itemHandler.hasMessages(101); i++)
            Thread.sleep(50);
    }

    private static ListView list(CatagoryPagerItem page) {
        return page.findViewById(R.id.catagory_list);
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first: the view is checked before its children, and the first match in child order
        // wins; null when nothing matches.
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}
