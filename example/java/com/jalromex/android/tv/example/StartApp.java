/*
 * Runs the app's start-up end to end under Robolectric. The host's services are prepared first,
 * then the splash activity is launched, and the test polls until the splash asks to start its next
 * activity. That captured intent then builds the home activity, whose poster titles and visible
 * texts are printed. Both phases share the main looper, which the test advances itself with idle
 * and idleFor.
 */
package com.jalromex.android.tv.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvanex.devicemanagementservice.GamepadServiceStandIn;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.LogoActivity;
import com.jalromex.android.tv.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.host.Network;
import stubs.store.StoreServer;

/**
 * The start: does the host's part (the store stand-in, the gamepad service stand-in installed and bound),
 * launches LogoActivity under Robolectric, lets the app's own threads run until the splash starts
 * MainActivity, opens it with that intent and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started before anything else and stopped only at the end of start; any failure in
        // between skips the stop.
        StoreServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Network.wifi(app);
        // The package is installed and the binder registered before the splash is built, so the
        // service is already present when the app looks for it.
        GamepadServiceStandIn.installPackage(app, "1.4.0.5");
        new GamepadServiceStandIn().registerBinder(app);

        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        Intent next = null;
        // Polls at most 300 times. Each round sleeps 100 ms of real time so the app's own threads
        // can progress, then runs main-looper messages due within the next 100 ms. The splash
        // therefore gets about 30 seconds before the AssertionError below.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(logo).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash did not start the home screen");
        System.out.println("Splash started " + next.getComponent().getShortClassName()
                + (next.hasExtra("upgradeInfo") ? " with an upgrade offered" : ""));

        // Built from the captured intent, so MainActivity receives the same extras, including
        // upgradeInfo when the splash offered one.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewFlipper flipper = main.findViewById(R.id.main_recommend_flipper);
        System.out.print("Home screen posters:");
        for (int i = 0; i < flipper.getChildCount(); i++)
            System.out.print(" [" + ((TextView) ((ViewGroup) flipper.getChildAt(i)).getChildAt(1)).getText() + "]");
        System.out.println("\nHome screen texts shown:");
        print(main.getWindow().getDecorView());
        StoreServer.stop();
    }

    /**
     * Walks the view tree depth first and prints each non-empty TextView; a view that is not shown
     * ends the walk of its whole subtree, since its children cannot be shown either.
     */
    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
