/*
 * Plugs the monitoring editor into the studio: initialization is left to the base class, and each
 * createEditor call builds a new NewProductionMonitorEditor for the given parent panel and
 * selection.
 */
package com.mc.scripting.ui.monitoring;

import com.mc.classic.ui.ClassicUIFeatureProviderBase;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class MonitorFeatureProvider extends ClassicUIFeatureProviderBase {


    @Override
    public void initialize(MainFrame mainFrame) throws FeatureException {
        super.initialize(mainFrame);
    }

    public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException {
        PanelEditor editor = null;

        editor = new NewProductionMonitorEditor(parentPanel, parentSelection);

        return editor;
    }

}
