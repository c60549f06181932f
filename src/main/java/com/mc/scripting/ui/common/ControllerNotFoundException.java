/*
 * Checked exception for a container model with no matching controller; the message embeds the
 * model's string form, and the model stays reachable.
 */
package com.mc.scripting.ui.common;

import com.mc.scripting.ui.common.models.ContainerModel;

public class ControllerNotFoundException extends Exception {

  private static final long serialVersionUID = 1L;

  public final ContainerModel m_model;

  public ControllerNotFoundException(ContainerModel model) {
    super("Unable to find controller for \"" + model + "\"");

    m_model = model;
  }

  public ContainerModel getModel() {
    return m_model;
  }

}
