/*
 * Tests the recording operation that ScriptRecordingManager keeps for each script name, here
 * always "tests.Login", on device 3. A listener collects the start, each input event and the stop
 * in order. Recording needs the device to be locked first, refuses a second start and ends when
 * the recording is cleared. After each test the recording is cleared and the device is unlocked if
 * a test left it locked, so every test starts with no operation and a free device.
 */
package com.mc.scripting.ui.common.features.script.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.mc.device.access.DeviceAccessContext;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.RecordingEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.SwipeSentEvent;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingEventListener.TextSentEvent;
import com.mc.scripting.ui.common.StudioFixture;

public class ScriptRecordingOperationTest {

    @ClassRule
    public static TemporaryFolder s_dataDir = new TemporaryFolder();

    /**
     * One device shared by all tests; tearDown keeps it unlocked between them.
     */
    private static DeviceModel s_device;

    /**
     * JUnit makes a new instance for each test, so each test gets its own manager.
     */
    private final ScriptRecordingManager m_manager = new ScriptRecordingManager();

    @BeforeClass
    public static void setUpStudio() {
        System.setProperty("studio.data.dir", s_dataDir.getRoot().getPath());
        StudioFixture.mainFrame();
        s_device = DeviceAccessContext.getDefaultContext().getDeviceManager().getDevice(3);
    }

    @After
    public void tearDown() {
        // Clearing stops any recording still running, as the third test shows, so a failed test
        // leaves no operation behind.
        m_manager.clearRecording("tests.Login");
        if (s_device.isLocked()) {
            s_device.unlock();
        }
    }

    /** Records the events of one recording, in order, until it is stopped. */
    private static class Recorder implements ScriptRecordingEventListener {
        /**
         * The list is synchronized and the stop is signalled by a latch, so events added on
         * another thread can be read once the latch is released.
         */
        final List<Object> m_events = Collections.synchronizedList(new ArrayList<Object>());
        final CountDownLatch m_stopped = new CountDownLatch(1);

        public void recordingEventOccured(RecordingEvent recordingEvent) {
            m_events.add(recordingEvent);
        }

        public void recordingStarted() {
            m_events.add("started");
        }

        public void recordingStopped() {
            m_events.add("stopped");
            m_stopped.countDown();
        }
    }

    /** What the user does on the acquired device while recording becomes the events of the script's recording. */
    @Test
    public void inputOnTheDeviceIsRecorded() throws Exception {
        ScriptRecordingOperation operation = m_manager.retrieveRecordingOperation("tests.Login");
        // The same script name must give back the same operation object.
        assertSame(operation, m_manager.retrieveRecordingOperation("tests.Login"));
        Recorder recorder = new Recorder();
        operation.addListener(recorder);
        // The device is locked before recording starts; without the lock, start is refused, as
        // deviceMustBeAcquiredToRecord shows.
        s_device.lock();

        operation.startRecording(s_device);
        s_device.getDeviceIF().enterText("anna");
        // A swipe from (10, 300) to (10, 100) lasting 400; the test later checks the end point and
        // the duration.
        s_device.getDeviceIF().swipe(new Point(10, 300), new Point(10, 100), 400);
        operation.stopRecording();
        // Waits up to 10 seconds for the stop to reach the listener before the events are read.
        assertTrue(recorder.m_stopped.await(10, TimeUnit.SECONDS));
        // Input after the stop must not be recorded; the count of 4 proves it.
        s_device.getDeviceIF().enterText("after the end");

        assertFalse(operation.isRecording());
        // The expected order is started, text, swipe, stopped.
        assertEquals(4, recorder.m_events.size());
        assertEquals("started", recorder.m_events.get(0));
        TextSentEvent text = (TextSentEvent) recorder.m_events.get(1);
        assertEquals("anna", text.getText());
        assertSame(s_device, text.getDevice());
        SwipeSentEvent swipe = (SwipeSentEvent) recorder.m_events.get(2);
        assertEquals(new Point(10, 100), swipe.getEndLocation());
        assertEquals(400, swipe.getDuration());
        assertEquals("stopped", recorder.m_events.get(3));
    }

    @Test(expected = IllegalStateException.class)
    public void deviceMustBeAcquiredToRecord() {
        // tearDown left the device unlocked, so starting must throw.
        m_manager.retrieveRecordingOperation("tests.Login").startRecording(s_device);
    }

    @Test
    public void secondStartIsRefusedAndClearingStopsTheRecording() {
        ScriptRecordingOperation operation = m_manager.retrieveRecordingOperation("tests.Login");
        s_device.lock();
        operation.startRecording(s_device);
        try {
            // A second start while recording must throw and leave the first recording running.
            operation.startRecording(s_device);
            throw new AssertionError("A second start must be refused");
        } catch (IllegalStateException e) {
            assertTrue(operation.isRecording());
        }

        m_manager.clearRecording("tests.Login");

        assertFalse(operation.isRecording());
        // Stopping an operation that clearing has already stopped is expected not to throw.
        operation.stopRecording();
    }

    @Test(expected = IllegalStateException.class)
    public void verificationNeedsARecording() {
        // Asking for verification with no recording started must throw.
        m_manager.retrieveRecordingOperation("tests.Login").requestVerification();
    }
}
