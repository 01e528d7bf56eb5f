package com.jalromex.android.tv.activity;

import static com.jalromex.android.tv.activity.SettingsTest.nextStarted;
import static com.jalromex.android.tv.activity.SettingsTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.Button;
import android.widget.TextView;

import com.calvanex.devicemanagementservice.GamepadServiceStandIn;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.common.JalroMexApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Collections;

import stubs.host.Network;
import stubs.store.StoreServer;

/** Gamepad settings, the input-method page, the service check on the home screen and its install. */
@RunWith(RobolectricTestRunner.class)
public class GamepadServiceTest {

    private Application app;
    private final GamepadServiceStandIn service = new GamepadServiceStandIn();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Network.wifi(app);
        SettingsTest.reset();
        StoreServer.start();
    }

    @After
    public void tearDown() throws Exception {
        SettingsTest.serviceChecksEnded();
        StoreServer.stop();
        SettingsTest.reset();
    }

    /** The host's part: the service app installed, its binder answering bindService. */
    private void installService(String version) {
        GamepadServiceStandIn.installPackage(app, version);
        // The installed package supplies the version the app checks, and the registered binder
        // answers bindService.
        service.registerBinder(app);
    }

    private static int icon(Activity page, int button) {
        // Index 2 of getCompoundDrawables is the right-hand drawable, which holds the check_on or
        // check_off image.
        return shadowOf(((Button) page.findViewById(button)).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    private static String label(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first Button under the view; returns null if there is none.
     */
    private static Button button(View view) {
        if (view instanceof Button) return (Button) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button b = button(((ViewGroup) view).getChildAt(i));
            if (b != null) return b;
        }
        return null;
    }

    @Test
    public void gamepadSettingsShowAndFlipServiceSettings() throws Exception {
        installService("1.4.0.5");
        service.setRemoteSetting("setting_wificonnect", true);
        service.setRemoteSetting("setting_connect", true);
        JalroMexApplication.serviceReady = true; // as the home screen's check leaves it
        GamepadSettingActivity page = Robolectric.setupActivity(GamepadSettingActivity.class);
        waitFor(() -> !service.getClientIds().isEmpty());
        View reconnect = page.findViewById(R.id.gamepad_setting_reconnect);
        assertEquals(R.drawable.check_on, icon(page, R.id.gamepad_setting_connect_wifi));
        assertEquals(R.drawable.check_off, icon(page, R.id.gamepad_setting_connect_usb));
        assertEquals(app.getString(R.string.gamepad_setting_active_on), label(reconnect, R.id.gamepad_setting_auto_reconnect));

        page.findViewById(R.id.gamepad_setting_connect_wifi).performClick();
        page.findViewById(R.id.gamepad_setting_connect_usb).performClick();
        page.findViewById(R.id.gamepad_setting_connect_bluetooth).performClick();
        // Each click flips one remote setting: wifi goes off, usb and bluetooth go on, and the
        // reconnect row turns setting_connect off.
        reconnect.performClick();
        assertFalse(service.getRemoteSetting("setting_wificonnect"));
        assertTrue(service.getRemoteSetting("setting_usbconnect"));
        assertTrue(service.getRemoteSetting("setting_bluetoothconnect"));
        assertFalse(service.getRemoteSetting("setting_connect"));
        assertEquals(R.drawable.check_off, icon(page, R.id.gamepad_setting_connect_wifi));
        assertEquals(R.drawable.check_on, icon(page, R.id.gamepad_setting_connect_usb));
        assertEquals(app.getString(R.string.gamepad_setting_active_off), label(reconnect, R.id.gamepad_setting_auto_reconnect));

        // The bluetooth row toggles the local adapter rather than a service setting, and two
        // clicks bring it back to its starting state.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        View bluetooth = page.findViewById(R.id.gamepad_setting_bluetooth);
        boolean wasOn = adapter.isEnabled();
        assertEquals(app.getString(wasOn ? R.string.gamepad_setting_active_on : R.string.gamepad_setting_active_off), label(bluetooth, R.id.setting_active));
        bluetooth.performClick();
        assertEquals(!wasOn, adapter.isEnabled());
        bluetooth.performClick();
        assertEquals(wasOn, adapter.isEnabled());

        page.findViewById(R.id.gamepad_setting_ime).performClick();
        assertEquals(ImeSettingActivity.class.getName(), nextStarted(page));
    }

    @Test
    public void withoutServiceRowsOpenInstallPage() {
        GamepadSettingActivity page = Robolectric.setupActivity(GamepadSettingActivity.class);
        // Without the service, the page shows a toast at once, and every row opens the install
        // page instead of changing a setting.
        assertEquals(app.getString(R.string.gamepad_setting_uninstall_ime), ShadowToast.getTextOfLatestToast());
        for (int row : new int[] { R.id.gamepad_setting_connect_wifi, R.id.gamepad_setting_connect_usb,
                R.id.gamepad_setting_connect_bluetooth, R.id.gamepad_setting_reconnect, R.id.gamepad_setting_ime }) {
            page.findViewById(row).performClick();
            assertEquals(InstallServiceActivity.class.getName(), nextStarted(page));
        }
        assertFalse(service.getRemoteSetting("setting_wificonnect"));
    }

    @Test
    public void imePageOpensLanguageSettingsAndClosesOnceImeIsDefault() {
        ImeSettingActivity page = Robolectric.setupActivity(ImeSettingActivity.class);
        assertFalse(page.isFinishing());
        // The first button on the page opens the system language settings, where the user picks an
        // input method.
        button(page.getWindow().getDecorView()).performClick();
        assertEquals(new ComponentName("com.android.settings", "com.android.settings.LanguageSettings"),
                shadowOf(page).getNextStartedActivity().getComponent());

        // The user picks the gamepad input method there and comes back.
        InputMethodInfo ime = new InputMethodInfo("com.calvanex.ime", "com.calvanex.ime.GamepadIme",
                app.getString(R.string.ime_name), null);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setInputMethodInfoList(Collections.singletonList(ime));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.getId());
        // onResume checks the default input method again; once the gamepad one is chosen, the page
        // shows a toast and finishes.
        page.onResume();
        assertEquals(app.getString(R.string.gamepad_setting_install_ime), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        // A current subtype's name, here styled text, leads the label: no longer the gamepad input method's name.
        SpannableString subtype = new SpannableString("English");
        subtype.setSpan(new StyleSpan(Typeface.BOLD), 0, subtype.length(), 0);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setCurrentInputMethodSubtype(
                new InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeNameOverride(subtype).build());
        assertFalse(Robolectric.setupActivity(ImeSettingActivity.class).isFinishing());
    }

    @Test
    public void homeOpensInstallPageForMissingOrOldServiceElseConnectsAndSetsConnectOnce() throws Exception {
        for (String version : new String[] { null, "1.4.0.4" }) {
            if (version != null) GamepadServiceStandIn.installPackage(app, version);
            JalroMexApplication.serviceReady = true;
            MainActivity home = Robolectric.setupActivity(MainActivity.class);
            String[] next = new String[1];
            // The check runs after setup, so the started activity is polled rather than read once.
            waitFor(() -> (next[0] = nextStarted(home)) != null);
            assertEquals(InstallServiceActivity.class.getName(), next[0]);
            assertFalse(JalroMexApplication.serviceReady);
        }
        installService("1.4.0.10"); // compared as numbers: 10 is after 5
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        // With a current service, home connects and turns setting_connect on, and it starts no
        // other page.
        waitFor(() -> service.getRemoteSetting("setting_connect"));
        assertTrue(JalroMexApplication.serviceReady);
        assertEquals(1, service.getClientIds().size());
        assertNull(nextStarted(home));

        // The setting is cleared and home opened again: a second client connects, but
        // setting_connect stays off, so it is written once rather than on every launch.
        service.setRemoteSetting("setting_connect", false);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> service.getClientIds().size() == 2);
        assertFalse("set once", service.getRemoteSetting("setting_connect"));
    }

    @Test
    public void installPageInstallsBundledServiceThenConnectsAndCloses() throws Exception {
        InstallServiceActivity page = Robolectric.setupActivity(InstallServiceActivity.class);
        assertEquals(app.getString(R.string.main_menu_servicenotinstalled), page.statusText.getText().toString());
        // The install button writes the bundled apk into the files dir and starts an ACTION_VIEW
        // intent for it.
        button(page.getWindow().getDecorView()).performClick();
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = shadowOf(page).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        String apk = install[0].getData().getPath();
        assertEquals(app.getFilesDir() + "/DeviceManagementService.apk", apk);
        PackageInfo archive = app.getPackageManager().getPackageArchiveInfo(apk, 0);
        assertEquals(GamepadServiceStandIn.PACKAGE, archive.packageName);
        // The page stays open until the package-added broadcast arrives.
        assertFalse(page.isFinishing());

        // The host's part: the system installer installs it and says so.
        installService(archive.versionName);
        // The page waits for this broadcast, with its "package:" data, before it connects and
        // finishes.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + archive.packageName)));
        waitFor(page::isFinishing);
        assertTrue(JalroMexApplication.serviceReady);
        assertEquals(1, service.getClientIds().size());
        assertEquals(app.getString(R.string.main_menu_installedsuccess), page.statusText.getText().toString());
        // The copied apk is left without write permission for others.
        assertFalse(Files.getPosixFilePermissions(Paths.get(apk)).contains(PosixFilePermission.OTHERS_WRITE));
    }
}
