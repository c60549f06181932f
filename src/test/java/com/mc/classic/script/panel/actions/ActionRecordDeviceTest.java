/*
 * Checks that the record action, started from the global device list, records in an open
 * record/playback editor on that script's own device entry. The test stores a record/playback
 * script set and builds the editor on the Swing thread, where it selects the script and takes its
 * model. It then associates the first listed device with the model and runs the action. It waits
 * for recording to start and checks that the tracker's selected device is the model's entry for
 * that device.
 */
package com.mc.classic.script.panel.actions;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.classic.script.editor.RecordPlaybackFeatureProvider;
import com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general.RecordPlaybackScriptEditor;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;

public class ActionRecordDeviceTest {

    /** "Start recording" on a device of the device list records on the script's own model of it, whose screen the script shows. */
    @Test
    public void recordingFromTheDeviceListUsesTheScriptsDevice() throws Exception {
        MainFrame mainFrame = StudioFixture.mainFrame();
        RecordPlaybackFeatureProvider provider = new RecordPlaybackFeatureProvider();
        provider.initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        dataAccess.beginTransaction("Write script");
        Scriptset scriptset = new Scriptset(dataAccess, true);
        scriptset.setName("Record");
        scriptset.setIsRecordplaybackScript(true);
        Script script = new Script(dataAccess, true);
        script.setScriptset(scriptset);
        scriptset.setLatestScript(script);
        dataAccess.commit();
        JFrame frame = new JFrame();
        // A one-element array carries the model out of the lambda, because locals captured by a
        // lambda must be effectively final.
        ScriptModel[] models = new ScriptModel[1];
        try {
            SwingUtilities.invokeAndWait(() -> {
                try {
                    RecordPlaybackScriptEditor editor = (RecordPlaybackScriptEditor) provider.createEditor(
                            mainFrame.getRootPanel(), mainFrame.getRootSelection());
                    frame.add(editor);
                    frame.pack();
                    frame.setVisible(true);
                    editor.panelVisible();
                    // The key is S followed by the set's temporary ID while that ID is nonzero,
                    // and by its stored ID otherwise.
                    editor.selectScript("S" + (scriptset.getObjectTempID() != 0 ? scriptset.getObjectTempID() : scriptset.getID()));
                    models[0] = (ScriptModel) editor.getScriptSelectPanel().getSelectedScriptPanel().getCommonModel();
                    models[0].setActiveScript(script);
                } catch (Exception e) {
                    // Wrapping lets checked exceptions leave the Runnable, and invokeAndWait
                    // rethrows them as InvocationTargetException, which fails the test.
                    throw new IllegalStateException(e);
                }
            });
            ScriptModel model = models[0];
            LegacyDeviceModel listed = ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getGlobalDeviceList().get(0);
            model.getMetaControl().associateDevice(listed);
            // The device model is locked before the action runs and unlocked only after recording
            // has been stopped.
            listed.getDeviceModel().lock();
            ActionRecordDevice action = new ActionRecordDevice(mainFrame);
            action.setDeviceModel(listed);
            action.execute(null);
            // Polls because recording need not have started when execute returns: up to 50 checks
            // 100 ms apart, about five seconds.
            for (int i = 0; i < 50 && !model.getScriptExecutionModel().getRecordingNow(); i++) {
                Thread.sleep(100);
            }

            assertTrue(model.getScriptExecutionModel().getRecordingNow());
            assertSame(model.getDeviceTracker().getDeviceByID(listed.getDeviceID()), model.getDeviceTracker().getSelectedDevice());
            model.getScriptExecutionControl().stopRecording();
            listed.getDeviceModel().unlock();
        } finally {
            // The frame is disposed on the Swing thread even when an assertion fails.
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }
}
