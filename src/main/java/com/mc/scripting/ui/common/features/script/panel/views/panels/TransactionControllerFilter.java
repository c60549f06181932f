/*
 * Controller filter that accepts only TransactionController instances, including subclasses; any
 * other controller, or null, is rejected.
 */
package com.mc.scripting.ui.common.features.script.panel.views.panels;

import com.mc.scripting.ui.monitoring.transactions.controllers.TransactionController;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

class TransactionControllerFilter implements ControllerFilter
{
  @Override
  public boolean include(Controller controller)
  {

    if (controller instanceof TransactionController)
    {
      return true;
    }

    return false;
  }
}
