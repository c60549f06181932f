/*
 * Toolbar action that adds a wait-image step to a script being recorded, and that is also polled
 * as a repeating event to set its own label, icon and enabled state. eventRepeat reads the
 * recording and flash flags from the execution model cached in the constructor. It returns false
 * once recording stops, which ends the polling.
 */
package com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.script.actions;

import com.mc.classic.script.editor.shared.recordplayback.script.scriptmodel.RecordPlayBackScriptRecordControl;
import com.mc.classic.script.panel.commonmodel.actions.ScriptAction;
import com.mc.classic.script.panel.scriptmodel.script.ScriptExecutionControl;
import com.mc.classic.script.panel.scriptmodel.script.ScriptExecutionModel;
import com.mc.classic.script.panel.scriptmodel.script.ScriptModel;
import com.mc.common.event.callback.IRepeatEvent;
import com.mc.common.resource.Messages;

import java.awt.event.ActionEvent;

public class ActionInsertWaitImage extends ScriptAction implements IRepeatEvent {
    private static final String s_INSERT_WAIT_IMAGE = Messages.MSG_COMPONENT_INSERT_WAIT_IMAGE;
    private ScriptModel m_scriptModel;
    private ScriptExecutionModel m_scriptExecutionModel;
    private ScriptExecutionControl m_scriptExecutionControl;

    public ActionInsertWaitImage(ScriptModel scriptModel, boolean defaultEnabled) {
        super(s_INSERT_WAIT_IMAGE, "images/WaitImage24.png", "images/WaitImage24.png", s_INSERT_WAIT_IMAGE, "");
        setEnabled(defaultEnabled);
        m_scriptModel = scriptModel;
        m_scriptExecutionModel = scriptModel.getScriptExecutionModel();
        m_scriptExecutionControl = scriptModel.getScriptExecutionControl();
    }


    // Inserts a wait-image step into the recording on a background thread
    @Override
    public void actionPerformed(ActionEvent e) {

        // Nothing happens unless the script is checked out by this user; the insert runs on a new
        // thread, so the caller's thread is not held while it works.
        if (m_scriptModel.isCheckedOutUser()) {
            new Thread(new Runnable() {
                public void run() {
                    // The action is disabled while the insert runs; if recording has already
                    // stopped, the early return leaves it disabled, which matches what eventRepeat
                    // sets when not recording.
                    setEnabled(false);
                    if (!m_scriptExecutionModel.getRecordingNow())
                        return;

                    // The cast assumes the execution model holds a record/playback record control;
                    // any other type throws ClassCastException on this worker thread.
                    RecordPlayBackScriptRecordControl scriptRecordControl  = (RecordPlayBackScriptRecordControl) m_scriptExecutionModel.getScriptRecordControl();
                    scriptRecordControl.insertWaitImage();
                    setEnabled(true);
                }
            }).start();
        }
    }

    //-------------------------------------------------------------------------------
    // Determine if event should repeat ---------------------------------------------
    //-------------------------------------------------------------------------------
    @Override
    public boolean eventRepeat(int repeatNumber) {

        if (!m_scriptExecutionModel.getRecordingNow()) {
            setIconPrimary();
            putValue(NAME, s_INSERT_WAIT_IMAGE);
            setEnabled(false);
        } else {
            // While recording, the label is cleared so only the icon shows, and each call picks
            // the alternate or primary icon from the flash flag.
            putValue(NAME, "");
            if (m_scriptExecutionModel.getFlashOn()) {
                setIconAlternate();
                setEnabled(true);
            } else {
                setIconPrimary();
                m_scriptExecutionControl.setFlashOn(false);
            }
        }
        // when returning false, the event will stop repeating. 
        // return false when not recording.
        return m_scriptExecutionModel.getRecordingNow();
    }


 }
