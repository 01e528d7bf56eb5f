/*
 * Drives the settings page under Robolectric against a local store server: a version check that
 * downloads and installs, reports being up to date, or reports no network, plus the rows that open
 * other pages. Each test starts from reset() with a running StoreServer, and tearDown stops the
 * server and calls reset() again, so the static fields it clears start empty every time. The check
 * runs on app threads and posts back to the paused main looper, so tests poll with waitFor. back()
 * shows whether the page is holding Back while a check is running.
 */
package com.jalromex.android.tv.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.calvanex.api.OpdAgent;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.common.KeyReceiverRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.host.Network;
import stubs.store.StoreServer;

/** The settings page, its version check and update, its other rows, the About page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private Application app;
    /**
     * Where the check keeps a downloaded package, in the app's files directory; tests seed or
     * inspect this file to choose which branch the check takes.
     */
    private File apk;

    /** The static state these tests touch, as a fresh start of the app has it. */
    public static void reset() {
        // Nulls OpdAgent's instance field by reflection, which drops any agent an earlier test
        // left behind.
        ReflectionHelpers.setStaticField(OpdAgent.class, "instance", null);
        JalroMexApplication.serviceReady = false;
        JalroMexApplication.infoJson = null;
        KeyReceiverRegistrar.instance = null;
        // registered is cleared by reflection, while instance is assigned directly on the line
        // above.
        ReflectionHelpers.setStaticField(KeyReceiverRegistrar.class, "registered", false);
    }

    /** Lets the app's threads and the main looper run until done, 30 s at least (turns, as idleFor moves the clock). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // 1200 turns of at least 25 ms of real sleep give the 30 s floor; each turn also moves the
        // looper clock 50 ms, so posted delays see up to 60 s.
        for (int i = 0; i < 1200; i++) {
            // Checked before sleeping, so a condition that is already true returns without moving
            // the clock at all.
            if (done.getAsBoolean()) return;
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        throw new AssertionError("timed out");
    }

    /** Waits for the home screen's service checks (a second's sleep, then a connect): none runs into the next test. */
    public static void serviceChecksEnded() throws InterruptedException {
        // Joins each live ServiceCheckThread for up to 30 s; one that has already ended returns at
        // once, and one still running after 30 s is left running without failing.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof ServiceCheckThread) thread.join(30000);
    }

    /**
     * Pops one started intent and gives its target class, or null when none is left; successive
     * calls walk through everything the page started.
     */
    public static String nextStarted(Activity page) {
        Intent next = shadowOf(page).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before the page is launched so the check sees a network; noNetworkCheckOnlySaysSo
        // replaces it with Network.none.
        Network.wifi(app);
        reset();
        apk = new File(app.getFilesDir(), "newversion.apk");
        StoreServer.start();
    }

    @After
    public void tearDown() {
        StoreServer.stop();
        // Runs after the server stops so that whatever runs next finds OpdAgent, the registrar and
        // the application fields cleared.
        reset();
    }

    /** Back pressed and released; true when it closed the page. */
    private static boolean back(Activity page) {
        // Both down and up are sent, as a real press would; isFinishing then tells whether the
        // page let Back close it.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return page.isFinishing();
    }

    private static SettingActivity checkVersion() {
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        // The main looper is not idled here, so the check's answer cannot have arrived yet.
        page.findViewById(R.id.setting_checkversion).performClick();
        return page;
    }

    private Intent waitForInstaller(Activity page) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it polled, because locals captured
        // by a lambda must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity consumes the intent, so it is stored at the moment it appears
        // rather than lost to a second call.
        waitFor(() -> (next[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, next[0].getAction());
        assertEquals("application/vnd.android.package-archive", next[0].getType());
        assertEquals(apk.getPath(), next[0].getData().getPath());
        return next[0];
    }

    @Test
    public void offeredUpdateIsDownloadedWithDialogThenInstalled() throws Exception {
        SettingActivity page = checkVersion();
        // The manifest's versionName 1.0 is shown and sent; the stand-in offers 1.1.
        assertEquals("1.0", ((TextView) page.findViewById(R.id.setting_version_name)).getText().toString());
        // Pressed before the looper is idled, while the check's answer is still queued, so the
        // page must refuse to close.
        assertFalse("Back waits while the check runs", back(page));
        // Idling delivers the posted answer, which switches the loading text to the updating
        // message.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.setting_updating),
                ((TextView) page.findViewById(R.id.main_loading_text)).getText().toString());

        waitForInstaller(page);
        // Parsing the file's package info shows that a complete package of version 1.1 arrived,
        // not just some file.
        assertEquals("1.1", app.getPackageManager().getPackageArchiveInfo(apk.getPath(), 0).versionName);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Progress at 100 with the dialog no longer showing means the download ran to its end
        // before the installer started.
        assertEquals(100, dialog.getProgress());
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.main_loading_layout).getVisibility());
        assertTrue("Back works again", back(page));
    }

    @Test
    public void latestVersionSaysSoAndDropsStaleApk() throws Exception {
        // With the app at 1.1, the offered version is not newer, which takes the up-to-date
        // branch.
        JalroMexApplication.appVersionName = "1.1";
        // A leftover apk of three arbitrary bytes, which this branch must delete.
        Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
        SettingActivity page = checkVersion();
        String latest = app.getString(R.string.setting_item_latest_version);
        // The check drops the apk and frees Back after it posts the answer that the toast shows.
        waitFor(() -> latest.equals(ShadowToast.getTextOfLatestToast()) && !page.settingLayout.checkingVersion);
        assertFalse(apk.exists());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(page).getNextStartedActivity());
        assertEquals(View.GONE, page.findViewById(R.id.main_loading_layout).getVisibility());
        assertTrue(back(page));
    }

    @Test
    public void updateAlreadyDownloadedIsInstalledAtOnce() throws Exception {
        // Copies the same package the server offers, so the check finds it ready and goes straight
        // to the installer.
        Files.copy(new File("stubs/store/files/jalromextv-update.apk").toPath(), apk.toPath());
        // The modification time is kept to show the file is never rewritten.
        long before = apk.lastModified();
        SettingActivity page = checkVersion();
        waitForInstaller(page);
        assertNull("nothing downloaded", ShadowDialog.getLatestDialog());
        assertEquals(before, apk.lastModified());
        waitFor(() -> !page.settingLayout.checkingVersion); // the check frees Back just after it starts the installer
        assertTrue(back(page));
    }

    @Test
    public void noNetworkCheckOnlySaysSo() {
        // With no network the toast and the hidden loader are asserted without idling, so this
        // path finishes inside performClick.
        Network.none(app);
        SettingActivity page = checkVersion();
        assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.main_loading_layout).getVisibility());
        assertTrue(back(page));
    }

    @Test
    public void theRowsOpenTheirPages() {
        SettingActivity page = Robolectric.setupActivity(SettingActivity.class);
        // While serviceReady is false this row leads to InstallServiceActivity; once it is set,
        // the same row opens ImeSettingActivity.
        page.findViewById(R.id.setting_gamepad_autosetting).performClick();
        assertEquals(InstallServiceActivity.class.getName(), nextStarted(page));
        JalroMexApplication.serviceReady = true;
        page.findViewById(R.id.setting_gamepad_autosetting).performClick();
        assertEquals(ImeSettingActivity.class.getName(), nextStarted(page));
        page.findViewById(R.id.setting_gamepad_supersetting).performClick();
        assertEquals(GamepadSettingActivity.class.getName(), nextStarted(page));
        page.findViewById(R.id.setting_about).performClick();
        assertEquals(AboutActivity.class.getName(), nextStarted(page));

        TextView name = Robolectric.setupActivity(AboutActivity.class).findViewById(R.id.about_appneme);
        assertTrue(name.isShown());
        // The text the About page shows is compared with the same view inflated straight from its
        // layout, so the page must not change what the layout sets.
        TextView named = View.inflate(app, R.layout.activity_about, null).findViewById(R.id.about_appneme);
        assertEquals(named.getText().toString(), name.getText().toString());
    }
}
