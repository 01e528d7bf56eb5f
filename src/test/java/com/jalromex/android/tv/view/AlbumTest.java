/*
 * Tests the album screens against StoreServer: albumList() goes from the home screen's recommend
 * button to AlbumListActivity and finds its AlbumListLayout, and tiles() and names() read its
 * numbered tiles and their labels. Setup and teardown are delegated to a CategoryBrowseTest
 * instance, so StoreServer, the network and the gamepad service are prepared as there. Each click
 * is checked by the intent it records: the album tile opens AlbumActivity, the game tiles open
 * DetailActivity.
 */
package com.jalromex.android.tv.view;

import static com.jalromex.android.tv.view.CategoryBrowseTest.find;
import static com.jalromex.android.tv.view.CategoryBrowseTest.fromHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.AlbumActivity;
import com.jalromex.android.tv.activity.AlbumListActivity;
import com.jalromex.android.tv.activity.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The album list (home structs) and one album (the games of a topic), against the store stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Used only for its setUp and tearDown, which these tests share.
     */
    private final CategoryBrowseTest host = new CategoryBrowseTest();

    @Before
    public void setUp() throws Exception {
        host.setUp();
    }

    @After
    public void tearDown() throws Exception {
        host.tearDown();
    }

    /** The tiles of a layout: views with ids 1, 2, ... as the layouts number them. */
    static List<View> tiles(View layout) {
        List<View> tiles = new ArrayList<>();
        // Collects ids 1, 2, 3 and so on until the first missing id, so a gap ends the list;
        // findViewById also searches the layout's descendants.
        for (View tile; (tile = layout.findViewById(tiles.size() + 1)) != null; ) tiles.add(tile);
        return tiles;
    }

    static List<String> names(List<View> tiles) {
        List<String> names = new ArrayList<>();
        // Each tile must contain an album_item_name TextView, or the cast or call fails.
        for (View tile : tiles) names.add(((TextView) tile.findViewById(R.id.album_item_name)).getText().toString());
        return names;
    }

    static AlbumListLayout albumList() throws Exception {
        // The home button's recorded intent must name AlbumListActivity before it is used to build
        // it.
        Intent intent = fromHome(R.id.main_recommend);
        assertEquals(AlbumListActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AlbumListActivity.class, intent).setup().get();
        // The first AlbumListLayout in the window's view tree.
        return find(activity.getWindow().getDecorView(), AlbumListLayout.class).get(0);
    }

    @Test
    public void albumsFromHomeButton() throws Exception {
        AlbumListLayout list = albumList();
        assertEquals(List.of("新游推荐", "极速赛车", "经典合集"), names(tiles(list)));

        // The third tile is an album: its intent carries struct id "3" and a banner url.
        tiles(list).get(2).performClick();
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("structid"));
        assertTrue(intent.getStringExtra("url").endsWith("/banner.png"));

        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        AlbumLayout layout = find(album.getWindow().getDecorView(), AlbumLayout.class).get(0);
        assertEquals(List.of("忍者快跑", "城堡骑士", "卡丁派对", "方块堆堆"), names(tiles(layout)));
        assertEquals(View.VISIBLE, album.findViewById(R.id.base_iv).getVisibility());

        // The second game tile of the album opens its detail with appid 1003.
        tiles(layout).get(1).performClick();
        Intent detail = shadowOf(album).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1003", detail.getStringExtra("appid"));
    }

    /** A "GAME" struct opens its game's detail page by "appid", not an album. */
    @Test
    public void gameTileOpensDetail() throws Exception {
        AlbumListLayout list = albumList();
        // The second tile is a game struct.
        tiles(list).get(1).performClick();
        Intent detail = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1004", detail.getStringExtra("appid"));
        assertFalse(detail.hasExtra("structid"));
    }
}
