/*
 * Plugs the proof center into the studio's feature framework by supplying its editor panel; all
 * other feature behavior comes from the shared test-center provider base.
 */
package com.mc.scripting.ui.proofcenter;

import com.mc.scripting.ui.common.utils.TestCenterFeatureProviderBase;
import com.mc.scripting.ui.proofcenter.views.ProofcenterEditor;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class ProofcenterFeatureProvider extends TestCenterFeatureProviderBase
{
	/**
	 * Builds a new editor bound to the given sidebar parent and selection on every call.
	 */
	public PanelEditor createEditor(PanelParent parentPanel, PanelSelect parentSelection) throws FeatureException
	{
		return new ProofcenterEditor(parentPanel, parentSelection);
	}
}
