package com.mc.scripting.ui.manual;

import com.mc.scripting.ui.common.utils.TestCenterFeatureProviderBase;
import com.mc.scripting.ui.manual.views.TestCenterManualEditor;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

/**
 * Feature provider for the manual test center; its only own behaviour is choosing the editor
 * class.
 */
public class MTCMFeatureProvider extends TestCenterFeatureProviderBase {
    /**
     * Creates the editor for exposing the features of the feature provider
     *
     * @param parentPanel parent panel
     * @param parentSelection selection
     */
    public PanelEditor createEditor( PanelParent parentPanel, PanelSelect parentSelection ) throws FeatureException {

        // A new editor is built on every call, bound to the given panel and selection.
        return new TestCenterManualEditor( parentPanel, parentSelection );
    }
}
