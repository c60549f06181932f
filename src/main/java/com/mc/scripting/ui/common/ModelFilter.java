package com.mc.scripting.ui.common;

import com.mc.scripting.ui.common.models.ContainerModel;

/**
 * Decides which container models stay in a filtered list.
 */
public interface ModelFilter {

  /**
   * Determines whether or not model should be included in a filtered list
   *
   * @param model The model object to include or exclude
   * @return true to include, false to exclude
   */
  boolean include(ContainerModel model);
}
