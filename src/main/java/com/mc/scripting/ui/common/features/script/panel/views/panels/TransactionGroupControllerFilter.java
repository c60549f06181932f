/*
 * Controller filter that accepts only TransactionGroupController instances, including subclasses;
 * any other controller, or null, is rejected by the instanceof check.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.scripting.ui.monitoring.transactionGroups.controllers.TransactionGroupController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

class TransactionGroupControllerFilter implements ControllerFilter
{
  @Override
  public boolean include(Controller controller)
  {
    if (controller instanceof TransactionGroupController)
    {
      return true;
    }

    return false;
  }
}
