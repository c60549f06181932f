/*
 * Swing action behind the run command, which also holds a compile status so validation can decide
 * whether a click runs anything. A pass status starts the script on a new thread through the
 * shared execution control. A fail or warning status only shows the stored dialog message. Each
 * status has its own icon and tooltip: primary for pass, alternate for fail, and a warning icon
 * kept here. setCompileStatus and setToolTipText keep the stored tooltip and the displayed icon in
 * step.
 */
package com.mc.classic.script.panel.commonmodel.actions;

import com.mc.classic.script.panel.commonmodel.ICommonExecutionControl;
import com.mc.classic.script.panel.commonmodel.ICommonModel;
import com.mc.common.Config;
import com.mc.common.resource.Messages;
import com.mc.studio.DialogCommon;
import com.mc.ui.framework.UIDefines;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;

public class ActionRun extends ScriptAction implements ICompileStatus {
    ICommonExecutionControl m_commonExecutionControl;

    /**
     * Starts at Java's default 0, which equals s_FAIL, so a click before any status is set opens
     * the compile dialog instead of running.
     */
    protected int m_compileStatus;

    protected String m_dialogMessage;

    protected ImageIcon m_iconWarning;

    protected String m_tooltipWarning;

    private DialogCommon m_dialog;

    private static final Dimension s_DIM_DIALOG_SIZE = new Dimension(650, 150);

    public ActionRun(ICommonModel commonModel, boolean isEnabled) {
        // The base class receives the run icon as primary (pass) and the fail icon as alternate,
        // each with its own tooltip.
        super(Messages.MSG_COMPONENT_RUN_2, "images/ScriptRun24.png", "images/ScriptRunFail24.png",
                Messages.MSG_COMPONENT_RUN_THE_SCRIPT, Messages.MSG_COMPONENT_THERE_ARE_ERRORS_PREVENTING_THE_SCRIPT_FROM_RUNNING);
        m_dialog = commonModel.getMainFrame().getDialogCommon();
        // The warning icon and tooltip live in this class because the base class only knows two
        // states; the tooltip starts as the validation-in-progress text.
        m_iconWarning = new ImageIcon(Config.getFullUrl("images/ScriptRunWarn24.png"));
        m_tooltipWarning = Messages.MSG_COMPONENT_SCRIPT_VALIDATION_IS_IN_PROCESS_2;
        setEnabled(isEnabled);
        m_commonExecutionControl = commonModel.getCommonExecutionControl();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        switch (m_compileStatus) {
            // A warning blocks running just as a failure does; both only show the last dialog
            // message in a fixed-size scrolling dialog.
            case s_FAIL:
            case s_WARNING:
                m_dialog.scrollMessage(new ImageIcon(UIDefines.IMG_FAIL16), Messages.MSG_COMPONENT_COMPILE_STATUS_2, m_dialogMessage, s_DIM_DIALOG_SIZE);
            break;
            case s_PASS: {
                // The action is disabled on the event thread before the worker starts.
                setEnabled(false);
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        m_commonExecutionControl.run();
                    }
                });
                t.start();
            }
        }
    }

    @Override
    public int getCompileStatus() {
        return (m_compileStatus);
    }

    @Override
    public String getDialogMessage() {
        return (m_dialogMessage);
    }

    @Override
    public String getToolTipText() {
        switch (m_compileStatus) {
            case s_FAIL:  return (m_tooltipAlt);
            case s_PASS:  return (m_tooltipPrimary);
            case s_WARNING: return m_tooltipWarning;
            default:      return ("");
          }
    }

    @Override
    public void setCompileStatus(int status) {
        // These shorter forms pass null, so they clear the tooltip of the chosen state and the
        // dialog message; for example, setCompileStatus(s_PASS) leaves the primary tooltip null.
        setCompileStatus(status, null, null);
    }

    @Override
    public void setCompileStatus(int status, String tooltipText) {
        setCompileStatus(status, tooltipText, null);
    }

    @Override
    public void setCompileStatus(int status, String tooltipText, String dialogMessage) {
        // The dialog message is replaced on every call, including with null.
        m_dialogMessage = dialogMessage;
        m_compileStatus = status;
        // Any value outside 0..2 is treated as a failure: s_UNKNOWN (-1) or 5 becomes s_FAIL,
        // which shows the alternate icon and stops a click from running.
        if (status < s_FAIL || status > s_WARNING) {
            m_compileStatus = s_FAIL;
        }
        switch (m_compileStatus) {
            case s_FAIL:
                m_tooltipAlt = tooltipText;
                setIconAlternate();
                break;
            case s_PASS:
                m_tooltipPrimary = tooltipText;
                setIconPrimary();
                break;
            case s_WARNING:
                m_tooltipWarning = tooltipText;
                setIconWarning();
                break;
        }
    }

    @Override
    public void setDialogMessage(String dialogMessage) {
        m_dialogMessage = dialogMessage;
    }

    /**
     * Keeps the current icon when no warning icon loaded, but always replaces the tooltip with the
     * warning text.
     */
    public void setIconWarning() {
        if (m_iconWarning != null) {
            putValue(Action.SMALL_ICON, m_iconWarning);
        }
        putValue(Action.SHORT_DESCRIPTION, m_tooltipWarning);
    }

    @Override
    public void setToolTipText(String toolTipText) {
        // Changes only the tooltip of the current state and applies that state's icon again so the
        // shown description updates.
        switch (m_compileStatus) {
            case s_FAIL:
                m_tooltipAlt = toolTipText;
                setIconAlternate();
                break;
            case s_PASS:
                m_tooltipPrimary = toolTipText;
                setIconPrimary();
                break;
            case s_WARNING:
                m_tooltipWarning = toolTipText;
                setIconWarning();
                break;
        }
    }
}
