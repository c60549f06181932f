/*
 * Toggles macro recording when the action fires and, when polled, switches its own label and
 * flashes its icon while recording runs. actionPerformed starts or stops recording on a new
 * thread, choosing by the execution model's recording flag, and does so only for a checked-out
 * user. eventRepeat is the periodic callback: it reads the same recording flag plus the flash
 * flag, updates name and icon to match, and returns the recording flag.
 */
package com.mc.classic.script.panel.scriptmodel.macroscript.actions;

import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptExecutionModel;
import com.mc.classic.script.panel.scriptmodel.macroscript.MacroScriptModel;
import com.mc.common.event.callback.IRepeatEvent;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ActionRecord extends ScriptAction implements IRepeatEvent {
    private static final String s_RECORD = Messages.MSG_COMPONENT_RECORD_2;
    private static final String s_STOP_RECORDING = Messages.MSG_COMPONENT_STOP_RECORDING_8;
    private MacroScriptModel m_macroScriptModel;
    private MacroScriptExecutionModel m_macroScriptExecutionModel;
    private MacroScriptExecutionControl m_macroScriptExecutionControl;

    public ActionRecord(MacroScriptModel macroScriptModel, boolean state) {
        super(   ActionRecord.s_RECORD,
                 "images/Record24.png",  //$NON-NLS-1$
                 "images/RecordStop24.png",  //$NON-NLS-1$
                 Messages.MSG_COMPONENT_START_RECORDING_7,
                 Messages.MSG_COMPONENT_STOP_RECORDING_9);

        setEnabled(state);
        m_macroScriptModel = macroScriptModel;
        // The execution model and control are fetched once from the given script model and kept,
        // so every later toggle and tick goes through these same two objects.
        m_macroScriptExecutionModel = macroScriptModel.getMacroScriptExecutionModel();
        m_macroScriptExecutionControl = macroScriptModel.getMacroScriptExecutionControl();
    }

    public void actionPerformed(ActionEvent event) {
        if (m_macroScriptModel.isCheckedOutUser()) {
            // The start or stop call runs on its own thread rather than the event thread; a user
            // who is not checked out gets no effect at all.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    // The action is disabled before the start or stop call, so further clicks on
                    // it are ignored while this toggle is in progress.
                    setEnabled(false);
                    if (!m_macroScriptExecutionModel.getRecordingNow()) {
                        m_macroScriptExecutionControl.startRecording();
                    }
                    else {
                        m_macroScriptExecutionControl.stopRecording();
                    }
                }
            });
            thread.start();
        }
    }

    /**
     * While recording, each tick inverts the flash flag through the control, so the icon
     * alternates: with flash on it shows the alternate icon and turns flash off, and the next tick
     * shows the primary icon and turns it back on.
     */
    public boolean eventRepeat(int tickCount) {
        if (!m_macroScriptExecutionModel.getRecordingNow()) {
            // When not recording the primary icon is restored, so the button does not stay on the
            // alternate frame left by the last flash.
            setIconPrimary();
            putValue(AbstractAction.NAME, ActionRecord.s_RECORD);
        }
        else {
            putValue(AbstractAction.NAME, ActionRecord.s_STOP_RECORDING);
            if (m_macroScriptExecutionModel.getFlashOn()) {
                setIconAlternate();
                m_macroScriptExecutionControl.setFlashOn(false);
            }
            else {
                setIconPrimary();
                m_macroScriptExecutionControl.setFlashOn(true);
            }
        }
        return m_macroScriptExecutionModel.getRecordingNow();
    }
}
