/*
 * Base for proof panels; each concrete panel hands back the controller that saves, loads and
 * discards its result.
 */
package com.mc.scripting.ui.testcycles.features.runtime.views.panels.testcase.result;

import javax.swing.JPanel;

public abstract class ResultPanel extends JPanel {
    private static final long serialVersionUID = 1;


    public abstract ResultPanelController getPanelController();
}
