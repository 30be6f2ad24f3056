/*
 * Drives the WimaxNeTest activity under Robolectric against a WimaxManager registered as the
 * "WiMax" system service and a directory named by the WIMAX_NE_DIR environment variable. Each test
 * first arranges radio state or sticky broadcasts, then opens the screen, clicks its buttons and
 * feeds WIMAX_STATE_CHANGE broadcasts through send. It then reads back the field texts, the button
 * states, the wake lock, the radio's on/off state and the FUNCTION:RESULT pairs the activity
 * broadcast with action SEND_RESULT_TO_RIL. setUp only builds the controller, so anything that
 * must come before creation goes between setUp and open.
 */
package com.landeren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wimax.WimaxManager;
import android.net.wimax.WimaxState;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.TextView;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class WimaxNeTestTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance per test, so each test gets a fresh radio that starts
     * switched off.
     */
    private final WimaxManager radio = new WimaxManager();
    /**
     * WIMAX_NE_DIR must be set, because new File(null) throws NullPointerException and fails every
     * test at construction; the tests expect the activity to look for the cal and cert files here.
     */
    private final File store = new File(System.getenv("WIMAX_NE_DIR"));
    private ActivityController<WimaxNeTest> controller;
    private WimaxNeTest screen;

    @Before
    public void setUp() {
        // The host's part: the phone's "WiMax" service, and the modem's empty store.
        shadowOf(app).setSystemService("WiMax", radio);
        // The directory must exist for checkStore's FileWriter, and both files are deleted so that
        // a file left by an earlier test cannot turn the first check's "Fail" into "Success".
        store.mkdirs();
        new File(store, "cert").delete();
        new File(store, "cal").delete();
        controller = Robolectric.buildActivity(WimaxNeTest.class);
    }

    private void open() {
        screen = controller.setup().get();
    }

    // Sent as the phone's radio sends it: sticky, with a WimaxState extra.
    private void send(WimaxState state) {
        // The cast selects putExtra(String, Parcelable); an enum is also Serializable, so without
        // it the call would be ambiguous. Being sticky, the last intent also reaches a receiver
        // registered later.
        app.sendStickyBroadcast(new Intent("android.net.wimax.WIMAX_STATE_CHANGE")
                .putExtra("WimaxState", (Parcelable) state));
        // Runs the queued delivery so the receiver has reacted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    /**
     * This and buttonsDisabled are not opposites: a mix of enabled and disabled buttons fails
     * both.
     */
    private boolean buttonsEnabled() {
        return screen.mWimaxOn.isEnabled() && screen.mCalibOn.isEnabled() && screen.mCert.isEnabled();
    }

    private boolean buttonsDisabled() {
        return !screen.mWimaxOn.isEnabled() && !screen.mCalibOn.isEnabled() && !screen.mCert.isEnabled();
    }

    // What reached the RIL test bridge, as FUNCTION:RESULT.
    private List<String> results() {
        List<String> sent = new ArrayList<>();
        // Every broadcast sent during the test is recorded in order, including the state changes,
        // so only the activity's results are kept, e.g. "36:P".
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (WimaxNeTest.SEND_RESULT_TO_RIL.equals(i.getAction())) {
                sent.add(i.getStringExtra("FUNCTION") + ":" + i.getStringExtra("RESULT"));
            }
        }
        return sent;
    }

    private void assertFieldsEmpty() {
        // The joined text is empty only when all three fields are.
        assertEquals("", text(R.id.wimax_val) + text(R.id.cal_val) + text(R.id.wimax_cert_val));
    }

    @Test
    public void openSwitchesWimaxOffAndHoldsTheScreen() {
        // The radio starts on so that the test shows opening the screen switches it off.
        radio.setWimaxEnabled(true);
        open();
        assertFieldsEmpty();
        assertTrue(buttonsEnabled());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(radio.isWimaxEnabled());
    }

    @Test
    public void connectTestPasses() {
        radio.setWimaxEnabled(true);
        open();
        click(R.id.wimax_on);
        assertTrue(radio.isWimaxEnabled());
        assertTrue(buttonsDisabled());
        WimaxState[] states = {WimaxState.INITIALIZING, WimaxState.INITIALIZED, WimaxState.SCANNING,
                WimaxState.READY, WimaxState.CONNECTING, WimaxState.OBTAINING_IPADDR};
        String[] shown = {"Initializing", "Intialized", "Scanning", "Ready", "Connecting", "Success"};
        for (int i = 0; i < states.length; i++) {
            send(states[i]);
            assertEquals(shown[i], text(R.id.wimax_val));
        }
        // Reaching OBTAINING_IPADDR ends the test with the radio already off, and the later
        // DISCONNECTED does not change "Success".
        assertFalse(radio.isWimaxEnabled());
        send(WimaxState.DISCONNECTED);
        assertEquals("Success", text(R.id.wimax_val));
        assertTrue(buttonsEnabled());
        send(WimaxState.OBTAINING_IPADDR); // idle again: a later event sends nothing
        assertEquals(List.of("36:P"), results());
    }

    @Test
    public void connectTestFailsAndIdleEventsChangeNothing() {
        send(WimaxState.CONNECTING); // sticky: delivered again at registration
        open();
        // No test is running, so neither the sticky CONNECTING delivered at registration nor this
        // DISCONNECTED shows or sends anything.
        send(WimaxState.DISCONNECTED);
        assertFieldsEmpty();
        assertEquals(List.of(), results());

        click(R.id.wimax_on);
        // During a running test, DISCONNECTED means failure; the two later events are ignored, so
        // exactly one "36:F" is sent.
        send(WimaxState.DISCONNECTED);
        assertEquals("Failed", text(R.id.wimax_val));
        assertTrue(buttonsEnabled());
        send(WimaxState.DISCONNECTED);
        send(WimaxState.OBTAINING_IPADDR);
        assertEquals("Failed", text(R.id.wimax_val));
        assertEquals(List.of("36:F"), results());
    }

    /**
     * The steps shared by the calibration and certificate checks: with the file missing the first
     * click shows "Fail", then after the file is written a second click shows "Success". For cal
     * this gives ["9:F", "9:P"] in that order.
     */
    private void checkStore(int button, int field, String file, String function) throws Exception {
        open();
        click(button);
        assertEquals("Fail", text(field));
        try (FileWriter w = new FileWriter(new File(store, file))) {
            w.write("stored");
        }
        click(button);
        assertEquals("Success", text(field));
        assertTrue(buttonsEnabled());
        assertEquals(List.of(function + ":F", function + ":P"), results());
    }

    @Test
    public void calibrationCheck() throws Exception {
        checkStore(R.id.cal_on, R.id.cal_val, "cal", "9");
    }

    @Test
    public void certificateCheck() throws Exception {
        checkStore(R.id.check_cert, R.id.wimax_cert_val, "cert", "18");
    }

    @Test
    public void leavingStopsTheTestAndReturningClearsTheFields() {
        open();
        click(R.id.wimax_on);
        send(WimaxState.SCANNING);
        // Pausing mid-test releases the wake lock, switches the radio off, re-enables the buttons
        // and unregisters the receiver, so the OBTAINING_IPADDR after it leaves "Scanning" and
        // sends nothing.
        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertFalse(radio.isWimaxEnabled());
        assertTrue(buttonsEnabled());
        assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
        send(WimaxState.OBTAINING_IPADDR);
        assertEquals("Scanning", text(R.id.wimax_val));
        assertEquals(List.of(), results());

        // Resuming clears the old "Scanning" and holds a wake lock again.
        controller.resume();
        assertFieldsEmpty();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void turningThePhoneKeepsTheRunningTest() {
        open();
        click(R.id.wimax_on);
        send(WimaxState.SCANNING);
        // A copy of the current configuration with only the orientation changed.
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(turned);
        // Robolectric recreates the activity unless it handles the change itself, so the same
        // object shows the running test survived the turn.
        assertSame(screen, controller.get());
        assertEquals("Scanning", text(R.id.wimax_val));
        send(WimaxState.OBTAINING_IPADDR);
        // The test begun before the turn still completes and reports its pass.
        assertEquals(List.of("36:P"), results());
    }
}
