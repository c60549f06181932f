/*
 * An editor tab for interpreted actions that guards closing while a script recording of the same
 * script class path is running. When the base class allows closing and a recording is active, the
 * user is asked whether to stop it. Choosing Stop starts stopping the recording in the background
 * and lets the tab close; any other answer keeps it open.
 */
package com.mc.scripting.ui.automation.views.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ImplementableInstanceController;
import com.mc.scripting.ui.common.features.script.recorder.ScriptRecordingOperation;
import com.mc.scripting.ui.common.features.script.recorder.actions.StopScriptRecording;
import com.mc.scripting.ui.common.views.components.editors.ImplementableFileEditorBase;
import com.mc.scripting.ui.common.views.tabs.impl.ImplementableInstanceTab;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import org.eclipse.osgi.util.NLS;

public class InterpretedActionTab extends ImplementableInstanceTab {

    private static final long serialVersionUID = 1L;

    public InterpretedActionTab(ImplementableInstanceController instanceController,
            ImplementableFileEditorBase<?> editorPanel, ScriptingContext context) {
        super(instanceController, editorPanel, context);
    }

    @Override
    protected boolean canCloseTab() {
        // The base class has the first veto; the recording check only runs when the base class
        // would already allow closing.
        boolean parentCanClose = super.canCloseTab();
        if (!parentCanClose) {
            return false;
        }

        // Recordings are looked up by the tab's script class path, so only a recording of this
        // script blocks closing.
        ScriptRecordingOperation recordingOperation = m_context.getScriptRecordingManager().retrieveRecordingOperation(
                m_scriptClassPath);

        // No recording, or one that has finished, lets the tab close at once.
        if (recordingOperation != null && recordingOperation.isRecording()) {
            return confirmStopRecording();
        }

        return true;
    }

    private boolean confirmStopRecording() {

        String mainQuestion = NLS.bind(
                "Should recording of \"{0}\" be stopped?",
                m_controller.getName());

        String explanation = "If you choose Stop active recording will be stopped and tab will be closed.";

        AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog("Stop Recording", m_context.getMainFrame());
        askConfirmationDialog.setCaptionMessage(mainQuestion);
        askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_STOP);
        askConfirmationDialog.setMessage(explanation);
        askConfirmationDialog.showDialog();
        try {
            // Blocks until the dialog is disposed; true means the user chose the Stop button.
            boolean shouldStop = askConfirmationDialog.waitUntilDisposeRequested();
            if (shouldStop) {
                // The stop runs in the background, so the tab closes without waiting for the
                // recording to end.
                new StopScriptRecording(null, m_scriptClassPath, m_context).runInBackground();
            }
            return shouldStop;
        }
        catch (InterruptedException e) {
            // If the wait is interrupted, the answer counts as "do not stop" and the tab stays
            // open.
            return false;
        }
    }

    /**
     * Releases editor resources through the editor panel when one is attached; with no panel it
     * does nothing.
     */
    public void cleanup() {
        if (getEditorPanel() != null) {
            getEditorPanel().cleanup();
        }
    }
}
