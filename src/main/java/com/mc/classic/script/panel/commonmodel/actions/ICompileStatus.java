/*
 * Contract for an object that holds a compile result as one of the int constants below, plus the
 * tooltip and dialog text that describe it.
 */
package com.mc.classic.script.panel.commonmodel.actions;

public interface ICompileStatus {
	/**
	 * Lies below s_FAIL; ActionRun treats it, like any other out-of-range value, as a failure.
	 */
	static final int s_UNKNOWN = -1;

    static final int s_FAIL = 0;

    static final int s_PASS = 1;
    
    static final int s_WARNING = 2;

    int getCompileStatus();

    String getDialogMessage();

    String getToolTipText();

    void setCompileStatus(int status);

    void setCompileStatus(int status, String tooltipText);

    void setCompileStatus(int status, String tooltipText, String dialogMessage);

    void setDialogMessage(String dialogMessage);

    void setToolTipText(String toolTipText);
}
