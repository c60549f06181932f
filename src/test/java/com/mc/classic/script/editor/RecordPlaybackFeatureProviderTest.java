/*
 * Drives a record/playback session end to end. The test creates a script set flagged for
 * record/playback and commits it, opens it in the provider's editor on the Swing event thread, and
 * takes the editor's script model. Outside the event thread it attaches the first tracked device
 * and records two touches. It then checks the single step that results and its place in the drawn
 * document, and finally re-selects the script to confirm the device keeps slot 0.
 */
package com.mc.classic.script.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

import org.junit.Test;

import com.mc.classic.script.editor.shared.recordplayback.script.ui.panels.general.RecordPlaybackScriptEditor;
import com.mc.classic.script.panel.commands.element.ElementVisual;
import com.mc.classic.script.panel.commands.element.SendKeys;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.classic.ui.ClassicUICommons;
import com.mc.classic.ui.deviceaccess.devicemodel.model.LegacyDeviceModel;
import com.mc.obmodel.DataAccess;
import com.mc.obmodel.Device;
import com.mc.obmodel.Script;
import com.mc.obmodel.Scriptset;
import com.mc.scripting.ui.common.StudioFixture;
import com.mc.studio.MainFrame;
import com.nwoods.jgo.JGoDocument;

public class RecordPlaybackFeatureProviderTest {

    /** The provider's editor opens a record/playback script; two touches on the device become its one SendKeys step;
     * the device keeps its slot when the script is loaded again. */
    @Test
    public void touchesOnTheDeviceAreRecordedAsAShownStep() throws Exception {
        // The shared studio frame must exist and the provider must be initialized with it before
        // createEditor is called below.
        final MainFrame mainFrame = StudioFixture.mainFrame();
        final RecordPlaybackFeatureProvider provider = new RecordPlaybackFeatureProvider();
        provider.initialize(mainFrame);
        DataAccess dataAccess = mainFrame.getDataAccess();
        // The script set and its script are created in one transaction so that both exist together
        // once commit returns; the editor looks the set up by ID afterwards.
        dataAccess.beginTransaction("Record script");
        Scriptset scriptset = new Scriptset(dataAccess, true);
        scriptset.setName("Recorded");
        scriptset.setIsRecordplaybackScript(true);
        final Script script = new Script(dataAccess, true);
        script.setScriptset(scriptset);
        scriptset.setLatestScript(script);
        dataAccess.commit();

        // The editor key is "S" followed by the temporary ID when it is non-zero, otherwise the
        // stored ID; for example, temp ID 0 and ID 17 give "S17".
        final String scriptID = "S" + (scriptset.getObjectTempID() != 0 ? scriptset.getObjectTempID() : scriptset.getID());
        // A one-element array carries the model out of the lambda, which cannot assign a local
        // variable.
        final ScriptModel[] models = new ScriptModel[1];
        // invokeAndWait builds and selects the editor on the event thread and returns only when
        // that work is done, so models[0] is set when the next statement runs.
        SwingUtilities.invokeAndWait(() -> {
            try {
                RecordPlaybackScriptEditor editor = (RecordPlaybackScriptEditor) provider.createEditor(
                        mainFrame.getRootPanel(), mainFrame.getRootSelection());
                editor.selectScript(scriptID);
                models[0] = (ScriptModel) editor.getScriptSelectPanel().getSelectedScriptPanel().getCommonModel();
                models[0].setActiveScript(script);
            } catch (Exception e) {
                // Checked exceptions cannot leave the Runnable, so they are wrapped; invokeAndWait
                // reports them as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        ScriptModel model = models[0];
        // Takes the first tracked device; the test needs the fixture to track at least one.
        Device device = dataAccess.getTrackingObjects(Device.class)[0];
        model.getCommonControl().associateDevice(ClassicUICommons.getInstance().getGlobalDeviceModelSupport().getDeviceModel(device));
        LegacyDeviceModel recordingDevice = model.getDeviceTracker().getDeviceList().get(0);
        // The device model is locked for the length of the recording and unlocked in the last
        // statement.
        recordingDevice.getDeviceModel().lock();
        model.getScriptExecutionControl().startRecording(recordingDevice);
        // The two touches fall between startRecording and stopRecording, so both are captured by
        // the same recording.
        recordingDevice.getDeviceIF().touch(new Point(40, 90));
        recordingDevice.getDeviceIF().touch(new Point(120, 300));
        model.getScriptExecutionControl().stopRecording();

        // Both touches must merge into one SendKeys step instead of two separate steps.
        assertEquals(1, model.getAllElements().size());
        ElementVisual step = model.getAllElements().get(0);
        // Each touch is written as <T x,y> and the touches are joined in the order they happened.
        assertEquals("<T 40,90><T 120,300>", ((SendKeys) step).getVkeyString());
        assertTrue(step.getBoundingRect().height > 0);
        JGoDocument document = model.getScriptDisplay().getDocument();
        // The step's bounds must lie inside the area spanned by the document's top-left corner and
        // size, so the step is drawn where it can be seen.
        assertTrue(new Rectangle(document.getDocumentTopLeft(), document.getDocumentSize()).contains(step.getBoundingRect()));
        // selected again, as saving it does, the script keeps its device in slot 0, so it still runs
        model.getMetaControl().setActiveScript(script);
        assertEquals(0, model.getDeviceTracker().getDeviceList().get(0).getSlotIndex());
        // Releases the lock taken before recording.
        recordingDevice.getDeviceModel().unlock();
    }
}
