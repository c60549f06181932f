package com.mc.classic.script.panel.ui.panels.property;

import com.mc.obmodel.ResourceBundle;
import com.mc.obmodel.ResourceInstance;

/**
 *  This interface is implemented by component property panel with resource.
 */

public interface IResourceEnabled {
  /**
   * Save the property panel data to resource file. The new resource instance
   * is saved in the resource bundle and current resource instance is return.
   *
   * @param resource ResourceBundle
   * @param compInstance ResourceInstance
   *
   * @return ResourceInstance
   */

  ResourceInstance saveResource(ResourceBundle resource, ResourceInstance compInstance);
}
