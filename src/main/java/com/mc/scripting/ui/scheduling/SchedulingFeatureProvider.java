/*
 * Supplies the scheduling feature's sidebar panel editor; each createEditor call builds a new
 * TestCenterScheduleEditor that is bound to the given parent panel and selection.
 */
package com.mc.scripting.ui.scheduling;

import com.mc.scripting.ui.common.utils.TestCenterFeatureProviderBase;
import com.mc.scripting.ui.scheduling.views.TestCenterScheduleEditor;
import com.mc.studio.features.manager.FeatureException;
import com.mc.studio.views.sidebar.panels.PanelEditor;
import com.mc.studio.views.sidebar.panels.PanelParent;
import com.mc.studio.views.sidebar.panels.PanelSelect;

public class SchedulingFeatureProvider extends TestCenterFeatureProviderBase {

  @Override
  public PanelEditor createEditor(final PanelParent parentPanel, final PanelSelect parentSelection) throws FeatureException {
    return new TestCenterScheduleEditor(parentPanel, parentSelection);
  }

}
