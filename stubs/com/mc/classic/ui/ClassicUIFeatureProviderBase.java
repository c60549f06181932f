// Stand-in for the maker's classic UI library: base of the classic feature providers, hooked to the studio main frame.
package com.mc.classic.ui;

import com.mc.classic.ui.util.ObjectMother;
import com.mc.studio.MainFrame;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.features.manager.FeatureProvider;

/**
 * Registers the main frame the host hands in, so the classic components reach it through
 * ObjectMother; subclasses create the editors.
 */
public abstract class ClassicUIFeatureProviderBase implements FeatureProvider {

    public void initialize(MainFrame mainFrame) throws FeatureException {
        ObjectMother.getInstance().setMainFrame(mainFrame);
    }

    public void uninitialize() {
    }
}
