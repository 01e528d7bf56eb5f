/*
 * Runs MainActivity under Robolectric with StoreServer started, Wi-Fi set, a gamepad service
 * package installed and its binder registered. The tests check four things: the hand-off from the
 * splash to the home screen with its rotating posters and background update download; the page and
 * homeTab value each button leads to; the status bar icons following connectivity, Bluetooth and
 * gamepad changes; and exit on a second back press. The helpers read drawable resource ids back
 * from ImageViews and build CategoryItem rows for the poster. tearDown disconnects OpdAgent and
 * resets the static fields the home screen sets.
 */
package com.jalromex.android.tv.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvanex.api.OpdAgent;
import com.calvanex.commonlibrary.model.CategoryItem;
import com.calvanex.devicemanagementservice.GamepadServiceStandIn;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.AlbumActivity;
import com.jalromex.android.tv.activity.AlbumListActivity;
import com.jalromex.android.tv.activity.CatagoryActivity;
import com.jalromex.android.tv.activity.DetailActivity;
import com.jalromex.android.tv.activity.MainActivity;
import com.jalromex.android.tv.activity.MyGameActivity;
import com.jalromex.android.tv.activity.SearchActivity;
import com.jalromex.android.tv.activity.SettingActivity;
import com.jalromex.android.tv.activity.SettingsTest;
import com.jalromex.android.tv.activity.SplashTest;
import com.jalromex.android.tv.activity.TopsActivity;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.db.tables.GameStructTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import stubs.host.Network;
import stubs.store.StoreServer;

/** The home screen: MainActivity and MainConentLayout, against the store and gamepad service stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private Application app;
    /**
     * Pushes gamepad lists to the home screen through fireGamepadInfo once the home screen has
     * bound to it.
     */
    private GamepadServiceStandIn service;

    @Before
    public void setUp() throws Exception {
        StoreServer.start();
        app = RuntimeEnvironment.getApplication();
        Network.wifi(app);
        // The package is installed at the version given before the binder is registered, so the
        // app's bind reaches this service object.
        GamepadServiceStandIn.installPackage(app, "1.4.0.5");
        service = new GamepadServiceStandIn();
        service.registerBinder(app);
    }

    @After
    public void tearDown() throws Exception {
        SettingsTest.serviceChecksEnded();
        OpdAgent.getInstance().disconnect();
        StoreServer.stop();
        // These statics are reset to fixed values, not to saved ones, so every test here starts
        // from the same state.
        JalroMexApplication.networkType = 0;
        JalroMexApplication.infoJson = null;
        JalroMexApplication.gamepadCount = -1;
        JalroMexApplication.homeTab = -1;
    }

    private static int imageOf(Activity activity, int id) {
        // getCreatedFromResId returns the resource id the drawable came from, so the checks
        // compare against R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns the index of the first dot drawn from dot_red, or -1 if there is none; the red dot
     * marks the poster on show.
     */
    private static int redDot(RecommendIndicator indicator) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            if (shadowOf(((ImageView) indicator.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.dot_red) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The id doubles as orderIndex, every item points at game 1004, and structType decides what a
     * click on the poster opens.
     */
    private static CategoryItem struct(String id, String type) {
        CategoryItem item = new CategoryItem();
        item.structId = id;
        item.orderIndex = id;
        item.structName = "struct " + id;
        item.structType = type;
        item.appFileId = "1004";
        item.structBackground = "http://service.example:50001/files/banner.png";
        return item;
    }

    /**
     * Returns the intent the click started, or null if it started no activity.
     */
    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theSplashEndsOnTheHomeScreenWithTheStoresPosters() throws Exception {
        // runSplash drives the splash to its end, and home() gives the intent it would use to open
        // the home screen.
        Intent home = SplashTest.home(SplashTest.runSplash());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ViewFlipper flipper = main.findViewById(R.id.main_recommend_flipper);
        String[] names = new String[flipper.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            // Each flipper page is a ViewGroup whose child at index 1 is the poster's name
            // TextView.
            names[i] = ((TextView) ((android.view.ViewGroup) flipper.getChildAt(i)).getChildAt(1)).getText().toString();
        }
        assertEquals("[新游推荐, 极速赛车, 经典合集]", Arrays.toString(names));
        // the posters turn every 5 s with their indicator dot
        android.view.ViewGroup recommend = main.findViewById(R.id.main_recommend);
        // The indicator is the last child of main_recommend and has one dot per poster.
        RecommendIndicator indicator = (RecommendIndicator) recommend.getChildAt(recommend.getChildCount() - 1);
        assertEquals(3, indicator.getChildCount());
        int shown = flipper.getDisplayedChild();
        assertEquals(shown, redDot(indicator));
        // Worked example: if shown is 2, the three flips expect (2+1)%3 = 0, then 1, then 2, so
        // the dot moves with the poster and wraps back to the start.
        for (int flip = 1; flip <= 3; flip++) {
            // idleFor moves the looper clock forward 5 s and runs the timers that come due, which
            // is what drives the flip.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals((shown + flip) % 3, flipper.getDisplayedChild());
            assertEquals((shown + flip) % 3, redDot(indicator));
        }

        // the login offered 1.1: it is downloaded in the background to files/newversion.apk
        File apk = new File(main.getFilesDir(), "newversion.apk");
        String finished = main.getString(R.string.download_finished);
        // The download runs off the main thread, so the test polls until the finished toast
        // appears.
        CategoryBrowseTest.waitFor("the update download", () -> finished.equals(ShadowToast.getTextOfLatestToast()));
        // The saved apk must match the served update file's length and carry versionName 1.1.
        assertEquals(new File("stubs/store/files/jalromextv-update.apk").length(), apk.length());
        assertEquals("1.1", main.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionName);
    }

    @Test
    public void eachButtonOpensItsPage() throws Exception {
        GameStructTable table = new GameStructTable();
        // With two structs, the poster opens the album list.
        table.insertAll(Arrays.asList(struct("1", "TOPIC"), struct("2", "GAME")));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(MyGameActivity.class.getName(), click(main, R.id.main_mygames).getComponent().getClassName());
        // The buttons record homeTab as asserted: 0 for my games, 2 for tops, 3 for categories and
        // 1 for the poster; search and settings are not checked.
        assertEquals(0, JalroMexApplication.homeTab);
        assertEquals(SearchActivity.class.getName(), click(main, R.id.main_search).getComponent().getClassName());
        assertEquals(SettingActivity.class.getName(), click(main, R.id.main_setting).getComponent().getClassName());
        assertEquals(TopsActivity.class.getName(), click(main, R.id.main_tops).getComponent().getClassName());
        assertEquals(2, JalroMexApplication.homeTab);
        assertEquals(CatagoryActivity.class.getName(), click(main, R.id.main_catagory).getComponent().getClassName());
        assertEquals(3, JalroMexApplication.homeTab);

        // the poster: several structs open the album list, one GAME struct its game, one topic its album
        assertEquals(AlbumListActivity.class.getName(), click(main, R.id.main_recommend).getComponent().getClassName());
        assertEquals(1, JalroMexApplication.homeTab);
        // The table is changed after the activity is built, and the next click follows the new
        // rows, so it is read at click time.
        table.deleteAll();
        table.insertAll(Arrays.asList(struct("2", "GAME")));
        Intent detail = click(main, R.id.main_recommend);
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // The appid extra comes from the struct's appFileId.
        assertEquals("1004", detail.getStringExtra("appid"));
        table.deleteAll();
        table.insertAll(Arrays.asList(struct("5", "TOPIC")));
        Intent album = click(main, R.id.main_recommend);
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        // A single topic struct passes its structId and structBackground on as the structid and
        // url extras.
        assertEquals("5", album.getStringExtra("structid"));
        assertEquals("http://service.example:50001/files/banner.png", album.getStringExtra("url"));
    }

    @Test
    public void statusBarFollowsTheDeviceAndBackTwiceExits() throws Exception {
        // Bluetooth is enabled before the build, so the first status shows it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.drawable.base_wifi_on, imageOf(main, R.id.status_wifi));
        assertEquals(R.drawable.base_bluetooth_on, imageOf(main, R.id.status_bluetooth));
        assertEquals(R.drawable.base_gamepad_off, imageOf(main, R.id.status_gamepad));
        // The clock shows a date, a space and hours:minutes, for example 2015-03-10 09:05.
        assertTrue(((TextView) main.findViewById(R.id.status_time)).getText().toString()
                .matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        Network.none(app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The icons change only when these broadcasts are delivered, which happens at the idle
        // below.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.base_wifi_off, imageOf(main, R.id.status_wifi));
        assertEquals(R.drawable.base_bluetooth_off, imageOf(main, R.id.status_bluetooth));

        // once the home screen has connected to the gamepad service, its gamepad list lights the icon
        CategoryBrowseTest.waitFor("the service connection",
                () -> main.getSharedPreferences("system_setting", 0).getBoolean("is_mulpty_set", false));
        // Each array holds one entry, so together they describe a single gamepad; one connected
        // gamepad turns the icon on.
        service.fireGamepadInfo(new int[] {7}, new String[] {"pad"}, new String[] {"/dev/input/event7"},
                new int[] {1}, new int[] {1}, new int[] {1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.base_gamepad_on, imageOf(main, R.id.status_gamepad));

        // The same down event is sent twice: the first press shows the backagain_exit toast and
        // leaves the page open, and the second finishes it.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.backagain_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
