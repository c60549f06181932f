package com.mc.scripting.ui.common;

import com.mc.scripting.ui.common.models.ContainerModel;

/**
 * Callback applied to each container model during a traversal.
 */
public interface ModelVisitor {

  /**
   * Invoked to visit a given container model
   *
   * @param model The model being visited
   */
  void visit(ContainerModel model);
}
