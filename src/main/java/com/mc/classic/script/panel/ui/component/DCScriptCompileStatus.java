/*
 * Stores a compile status with its tooltip and failure message for callers to set and read. The
 * shorter setCompileStatus forms pass null for the texts they omit, so each such call replaces all
 * three fields; for example, setCompileStatus(s_PASS, text) after a failure also clears the old
 * dialog message. The single-text setters change only their own text.
 */
package com.mc.classic.script.panel.ui.component;

import com.mc.classic.script.panel.commonmodel.actions.ICompileStatus;
import com.mc.studio.MainFrame;

/**
 * Compile status kept without a button: the status, the tooltip of each status and the message
 * shown for a failure.
 */
public class DCScriptCompileStatus implements ICompileStatus {

    private final MainFrame m_mainFrame;
    /**
     * Reads as s_UNKNOWN, with both texts null, until the first set.
     */
    private int m_compileStatus = s_UNKNOWN;
    private String m_dialogMessage;
    private String m_toolTipText;

    public DCScriptCompileStatus(MainFrame mainFrame) {
        m_mainFrame = mainFrame;
    }

    public MainFrame getMainFrame() {
        return m_mainFrame;
    }

    public int getCompileStatus() {
        return m_compileStatus;
    }

    public String getDialogMessage() {
        return m_dialogMessage;
    }

    public String getToolTipText() {
        return m_toolTipText;
    }

    public void setCompileStatus(int status) {
        setCompileStatus(status, null, null);
    }

    public void setCompileStatus(int status, String tooltipText) {
        setCompileStatus(status, tooltipText, null);
    }

    public void setCompileStatus(int status, String tooltipText, String dialogMessage) {
        m_compileStatus = status;
        m_toolTipText = tooltipText;
        m_dialogMessage = dialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        m_dialogMessage = dialogMessage;
    }

    public void setToolTipText(String toolTipText) {
        m_toolTipText = toolTipText;
    }
}
