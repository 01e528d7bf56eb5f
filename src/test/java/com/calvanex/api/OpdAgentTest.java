package com.calvanex.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Looper;
import android.widget.ImageView;

import com.calvanex.api.a.BindingRecord;
import com.calvanex.api.a.KeyBinding;
import com.calvanex.api.a.PendingTask;
import com.calvanex.api.b.GamepadKeyEvent;
import com.calvanex.api.workmode.hid.KeyEventInjector;
import com.calvanex.devicemanagementservice.GamepadServiceStandIn;
import com.jalromex.android.tv.R;
import com.jalromex.android.tv.activity.AboutActivity;
import com.jalromex.android.tv.common.JalroMexApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.host.Network;

/** The gamepad SDK as a caller uses it, against the gamepad service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OpdAgentTest {

    private Application app;
    private GamepadServiceStandIn service;
    private final List<Integer> states = new ArrayList<Integer>();
    private OpdAgent agent;

    @Before
    public void setUp() throws Exception {
        // OpdAgent keeps a static singleton. Clearing it by reflection gives every test a new
        // agent with no earlier connection, listeners or settings.
        Field instance = OpdAgent.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        service = new GamepadServiceStandIn();
        agent = OpdAgent.getInstance();
        agent.init2(app);
        // Every connect-state event type is appended here, so tests can assert the whole sequence
        // in order.
        agent.setConnectStateListener(event -> states.add(event.getEventType()));
    }

    /** Installs and binds the stand-in and connects as the app does. */
    private int connect() {
        GamepadServiceStandIn.installPackage(app, "1.4.0.5");
        service.registerBinder(app);
        agent.connect();
        // bindService callbacks are posted to the main looper. Without idle(), the agent would not
        // be connected yet when the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(16385), states);
        assertEquals(1, service.getClientIds().size());
        return service.getClientIds().get(0);
    }

    @Test
    public void connectRegistersSendsWorkModeAndKeepsSettings() {
        int clientId = connect();
        // Right after connecting, the agent has sent work mode 1 for its client.
        assertEquals(Integer.valueOf(1), service.getClientWorkMode(clientId));

        agent.setRemoteSetting2("setting_wificonnect", true);
        assertTrue(service.getRemoteSetting("setting_wificonnect"));
        assertTrue(agent.getRemoteSetting2("setting_wificonnect"));
        agent.setRemoteSetting2("setting_wificonnect", false);
        assertFalse(agent.getRemoteSetting2("setting_wificonnect"));
        // A setting key the agent does not know is not passed on to the service.
        agent.setRemoteSetting2("setting_unknown", true);
        assertFalse(service.getRemoteSetting("setting_unknown"));
    }

    @Test
    public void missingServiceGives16386AndBindsNothing() {
        agent.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(16386), states);
        // With no service package installed, the agent reports 16386 and leaves no
        // ServiceConnection bound.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }

    @Test
    public void disconnectUnregistersAndUnbindsOnce() {
        connect();
        agent.setRemoteSetting2("setting_usbconnect", true);
        agent.disconnect();
        assertTrue(service.getClientIds().isEmpty());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // Settings do not survive a disconnect: a key set to true before it reads false
        // afterwards.
        assertFalse(agent.getRemoteSetting2("setting_usbconnect"));
        // A second disconnect must not unbind again, so the unbound count stays at one.
        agent.disconnect();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void lostServiceGives16384AndStopsCalls() {
        connect();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        // Calls the connection's loss callback directly, the way the system reports a dropped
        // binding.
        connection.onServiceDisconnected(new ComponentName(GamepadServiceStandIn.PACKAGE, "Lost"));
        assertEquals(Arrays.asList(16385, 16384), states);
        // After the loss, settings no longer reach the service and setWorkMode leaves the mode
        // number at 1.
        agent.setRemoteSetting2("setting_reconnect", true);
        assertFalse(service.getRemoteSetting("setting_reconnect"));
        agent.setWorkMode(3);
        assertEquals(1, agent.getWorkModeNumber());
    }

    @Test
    public void listsReachTheirListenersAndTheGamepadIcon() throws Exception {
        // gamepadCount is a static that the gamepad-info event overwrites. The finally block
        // restores the old value so later tests see it unchanged.
        int gamepadCount = JalroMexApplication.gamepadCount;
        try {
            Network.wifi(app);
            connect();
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            List<Object> devices = new ArrayList<Object>(), maps = new ArrayList<Object>();
            agent.setDeviceInfoListener(list -> devices.add(new ArrayList<Object>(list)));
            agent.setVirtualDeviceListener(map -> maps.add(new HashMap<Object, Object>(map)));

            // Each array holds one value per pad, in the same order. The asserts below show the
            // fourth array giving productId and the sixth giving vendorId, so Pad B gets 12 and
            // 22.
            service.fireGamepadInfo(new int[] { 5, 9 }, new String[] { "Pad A", "Pad B" },
                    new String[] { "/dev/a", "/dev/b" }, new int[] { 11, 12 }, new int[] { 1, 1 }, new int[] { 21, 22 });
            assertEquals(2, JalroMexApplication.gamepadCount);
            shadowOf(Looper.getMainLooper()).idle();
            // The count is set at once, but the icon change is posted to the main looper, so the
            // icon is checked only after idle().
            assertEquals(R.drawable.base_gamepad_on, gamepadIcon(about));
            DeviceInfo pad = (DeviceInfo) agent.getGamepads().get(1);
            assertEquals("Pad B", pad.name);
            assertEquals(22, pad.vendorId);
            assertEquals(12, pad.productId);
            // An empty list turns the icon back off.
            service.fireGamepadInfo(new int[0], new String[0], new String[0], new int[0], new int[0], new int[0]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(R.drawable.base_gamepad_off, gamepadIcon(about));

            // Device ids 5 and 9 are matched to controller indexes. The virtual device listener
            // receives a map from index to controller, and index 0 holds the same object that
            // getDevice(0) returns.
            service.fireDeviceIds(0, 5, 9);
            Map<?, ?> map = (Map<?, ?>) maps.get(0);
            assertEquals(2, map.size());
            assertSame(agent.getDevice(0), map.get(0));
            service.fireDeviceInfo(new int[] { 5, 7 }, new String[] { "Pad A", "Pad C" },
                    new String[] { "/dev/a", "/dev/c" }, new int[] { 11, 13 }, new int[] { 0, 0 }, new int[] { 21, 23 });
            List<?> list = (List<?>) devices.get(0);
            assertEquals(23, ((DeviceInfo) list.get(0)).deviceType);
            assertEquals(22, ((DeviceInfo) list.get(1)).deviceType);

            HashMap<Integer, Integer> matched = new HashMap<Integer, Integer>();
            matched.put(7, 3);
            // Matching only device 7, to index 3, replaces the earlier matches, so index 0 no
            // longer has a controller.
            assertTrue(agent.setMatchedDevices(matched));
            assertEquals(Collections.singleton(3), ((Map<?, ?>) maps.get(1)).keySet());
            assertNull(agent.getDevice(0));
        } finally {
            JalroMexApplication.gamepadCount = gamepadCount;
        }
    }

    @Test
    public void buttonAndAxisReachTheControllerOfTheirDevice() throws Exception {
        connect();
        service.fireDeviceIds(0, 5, 9);   // 9 gets index 0, 5 index 1
        CalvanexController pad5 = agent.getDevice(1), pad9 = agent.getDevice(0);
        List<Long> triggered = new CopyOnWriteArrayList<Long>();
        List<String> dispatched = new CopyOnWriteArrayList<String>();
        // A two-stage binding. Pressing 96 (priority 0) and holding it past its hold delay of 30
        // moves it to stage 1; pressing 97 (priority 1) then completes it, which triggers the task
        // once and calls the listener.
        KeyBinding binding = new KeyBinding(task(triggered, record(96, 0, 30), record(97, 1, 30)));
        binding.setListener(() -> dispatched.add("dispatched"));
        // The binding is added directly to pad 5's private listener list, so only that controller
        // sees it.
        listeners(pad5).add(binding);

        service.fireButton(5, 96, 0);
        waitFor(() -> keyEvents(pad5).containsKey(96));
        // The queued event carries the controller index (1 for device 5), not the raw device id 5.
        assertEquals(1, ((GamepadKeyEvent) keyEvents(pad5).get(96)).getDeviceId());
        assertTrue(keyEvents(pad9).isEmpty());
        waitFor(() -> (Integer) field(binding, "currentStage") == 1);   // the first stage was held past its delay
        service.fireButton(5, 97, 0);
        waitFor(() -> !dispatched.isEmpty());
        assertEquals(1, triggered.size());

        service.fireButton(7, 98, 0);   // an unmatched device reaches no controller
        assertFalse(keyEvents(pad5).containsKey(98) || keyEvents(pad9).containsKey(98));
        // The axis event goes only to the controller matched to device 9.
        service.fireAxis(9, 1, 0.5f, -0.5f, 0f);
        assertTrue(axisEvents(pad9).containsKey(1));
        assertTrue(axisEvents(pad5).isEmpty());
    }

    @Test
    public void mappedKeysCombineIntoTheirComboCode() throws Exception {
        connect();
        agent.defaultDeviceEnabled = true;
        service.fireDeviceIds(0, 5);
        Map<?, ?> events = keyEvents(agent.getDevice(0));
        // In these events, action 0 is a press and 1 a release, as in record().
        service.fireButton(5, 4116, 0);
        service.fireButton(5, 4119, 0);   // 1 | 4 = 5: the held 4116 is let go, 8235 pressed
        assertEquals(1, ((GamepadKeyEvent) events.get(4116)).getAction());
        assertEquals(0, ((GamepadKeyEvent) events.get(8235)).getAction());
        service.fireButton(5, 4119, 1);   // back to 4116 alone
        assertEquals(1, ((GamepadKeyEvent) events.get(8235)).getAction());
        assertEquals(0, ((GamepadKeyEvent) events.get(4116)).getAction());
        service.fireButton(5, 4116, 1);
        assertEquals(1, ((GamepadKeyEvent) events.get(4116)).getAction());
    }

    @Test
    public void comboKeysAndWorkModesReachTheService() throws Exception {
        int clientId = connect();
        service.fireDeviceIds(0, 5);
        Map<?, ?> events = keyEvents(agent.getDevice(0));

        // Combo-key names from the service switch the client's work mode: the mouse combo sets 3,
        // and mouse_hide sets it back to 1.
        service.fireComboKey("system_combokey_mouse");
        assertEquals(Integer.valueOf(3), service.getClientWorkMode(clientId));
        service.fireButton(5, 96, 0);   // the cursor mode takes the buttons
        assertTrue(events.isEmpty());
        service.fireComboKey("system_combokey_mouse_hide");
        assertEquals(Integer.valueOf(1), service.getClientWorkMode(clientId));
        service.fireButton(5, 96, 0);
        assertTrue(events.containsKey(96));

        // menu followed by show_button leaves both flags cleared, and a further menu sets
        // menuShown.
        service.fireComboKey("system_combokey_menu");
        service.fireComboKey("system_combokey_show_button");
        assertFalse(agent.menuShown);
        assertFalse(agent.buttonShown);
        service.fireComboKey("system_combokey_menu");
        assertTrue(agent.menuShown);

        // The static KeyEventInjector.instance is saved and restored around the mode-four calls,
        // so later tests start with the same injector.
        KeyEventInjector injector = KeyEventInjector.instance;
        try {
            agent.setModeFourKey("mode_four");
            agent.setWorkMode(4);
            assertEquals(Integer.valueOf(4), service.getClientWorkMode(clientId));
            assertEquals(4, agent.getWorkModeNumber());
        } finally {
            KeyEventInjector.instance = injector;
        }
        agent.setRemoteDeviceMode(2);
        // The service records the device mode as a pair whose first element is the mode passed in.
        assertArrayEquals(new int[] { 2, 11 }, service.getDeviceModes().get(0));
    }

    /**
     * Builds one step of a binding: a press of keyCode with its stage priority and hold delay, and
     * repeatDelay fixed at 5000.
     */
    private static BindingRecord record(int keyCode, int priority, int holdDelay) {
        BindingRecord record = new BindingRecord();
        record.keyCode = keyCode;
        record.keyAction = 0;   // a press
        record.priority = priority;
        record.holdDelay = holdDelay;
        record.repeatDelay = 5000;
        return record;
    }

    /**
     * A PendingTask whose trigger records each timestamp, so a test can count how often the
     * binding fired.
     */
    private static PendingTask task(List<Long> triggered, BindingRecord... records) {
        return new PendingTask() {
            public List getBindings() { return Arrays.asList(records); }
            public void trigger(long timestamp) { triggered.add(timestamp); }
            public String getName() { return "task"; }
        };
    }

    private static int gamepadIcon(AboutActivity about) {
        // Reads the resource id the status icon's drawable was created from, which tells
        // base_gamepad_on from base_gamepad_off.
        return shadowOf(((ImageView) about.findViewById(R.id.status_gamepad)).getDrawable()).getCreatedFromResId();
    }

    private static List<Object> listeners(CalvanexController controller) throws Exception {
        return (List<Object>) field(controller, "listeners");
    }

    private static Map<?, ?> keyEvents(CalvanexController controller) throws Exception {
        return (Map<?, ?>) field(controller, "pendingKeyEvents");
    }

    private static Map<?, ?> axisEvents(CalvanexController controller) throws Exception {
        return (Map<?, ?>) field(controller, "axisEvents");
    }

    /**
     * getDeclaredField looks only in the object's own class, so the field must be declared there
     * and not in a superclass.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private interface Condition { boolean holds() throws Exception; }

    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 3000 && !condition.holds(); i++) Thread.sleep(10); // 30 s at least
        // One last check after the loop, so a condition that never held fails the test instead of
        // passing silently.
        assertTrue(condition.holds());
    }
}
