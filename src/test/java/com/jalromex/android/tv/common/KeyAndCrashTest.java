/*
 * Covers two app-wide hooks. The first test opens the home page with a gamepad service installed
 * and registered, hands keypress broadcasts straight to the page's only receiver, and checks which
 * page each key starts. Its finally block waits out the home page's service checks and restores
 * the static state they touched. The second lets a thread die with an exception, then reads the
 * crash log for the appended entry and checks that the process was killed. Afterwards it puts the
 * log, and any folders it made, back as they were.
 */
package com.jalromex.android.tv.common;

import static com.jalromex.android.tv.activity.SettingsTest.nextStarted;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.calvanex.devicemanagementservice.GamepadServiceStandIn;
import com.jalromex.android.tv.activity.BaseFragmentActivity;
import com.jalromex.android.tv.activity.MainActivity;
import com.jalromex.android.tv.activity.SearchActivity;
import com.jalromex.android.tv.activity.SettingActivity;
import com.jalromex.android.tv.activity.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import stubs.host.Network;

/** The gamepad key broadcasts and the crash log. */
@RunWith(RobolectricTestRunner.class)
public class KeyAndCrashTest {

    private static Intent keypress(int key, int action) {
        // The broadcast action, plus the key and action extras the receiver reads.
        return new Intent("com.jalromex.bluetooth.keypress").putExtra("key", key).putExtra("action", action);
    }

    /** The host's part: Android hands the broadcast to the page's receiver with the page as its context. */
    private static void deliver(Activity registeredBy, Intent intent) {
        List<BroadcastReceiver> receivers = shadowOf(registeredBy.getApplication()).getReceiversForIntent(intent);
        // Exactly one receiver must match; none, or a second registration, fails here before
        // anything is delivered.
        assertEquals(1, receivers.size());
        receivers.get(0).onReceive(registeredBy, intent);
    }

    @Test
    public void keyBroadcastsOpenSearchAndSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Network.wifi(app);
        SettingsTest.reset();
        // A gamepad service package and binder are put in place before the home page starts.
        GamepadServiceStandIn.installPackage(app, "1.4.0.5");
        new GamepadServiceStandIn().registerBinder(app);
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        try {
            deliver(home, keypress(99, KeyEvent.ACTION_DOWN));
            deliver(home, keypress(99, KeyEvent.ACTION_UP));
            assertEquals(SearchActivity.class.getName(), nextStarted(home));
            // Null here shows that the down and up of key 99 together started search only once.
            assertNull(nextStarted(home));
            // Key 100 opens settings on its down event alone.
            deliver(home, keypress(100, KeyEvent.ACTION_DOWN));
            assertEquals(SettingActivity.class.getName(), nextStarted(home));
        } finally {
            // Service checks are awaited first so none runs into the next test; skipResume is
            // cleared by hand because reset() does not touch it.
            SettingsTest.serviceChecksEnded();
            BaseFragmentActivity.skipResume = false;
            SettingsTest.reset();
        }
    }

    @Test
    public void uncaughtExceptionIsAppendedToLogWithAppAndDeviceLines() throws Exception {
        File dir = new File(StoragePaths.logPath);
        File log = new File(dir, "androidLog.txt");
        // Climbs from the log folder to the outermost folder that does not exist yet, so cleanup
        // removes exactly what mkdirs adds.
        File created = dir; // the outermost folder this test creates
        while (!created.getParentFile().exists()) created = created.getParentFile();
        boolean dirExisted = dir.exists();
        // Any existing log is kept so it can be written back afterwards.
        byte[] saved = log.exists() ? Files.readAllBytes(log.toPath()) : null;
        try {
            dir.mkdirs();
            // A known first line, used to show that the crash entry is appended rather than
            // written over the file.
            Files.write(log.toPath(), "earlier entry\n".getBytes(StandardCharsets.UTF_8));
            // The thread has no handler of its own, so its exception goes to the default
            // uncaught-exception handler.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash under test");
            });
            thread.start();
            // The handler runs on the dying thread before it ends, so once join returns the log is
            // complete.
            thread.join();
            String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            assertTrue(text.startsWith("earlier entry\n"));
            assertTrue(text.contains("App Name = com.jalromex.android.tv\n"));
            assertTrue(text.contains("App Version = 1.0\n"));
            assertTrue(text.contains("MODEL = robolectric\n"));
            assertTrue(text.contains("java.lang.IllegalStateException: crash under test"));
            // Under Robolectric the kill is only recorded, so the test process keeps running.
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        } finally {
            if (saved != null) Files.write(log.toPath(), saved);
            else log.delete();
            // Deletes from the log folder up to, but not including, the parent of the first folder
            // created; delete fails quietly on any folder that is not empty.
            if (!dirExisted)
                for (File d = dir; d != null && !d.equals(created.getParentFile()); d = d.getParentFile()) d.delete();
        }
    }
}
