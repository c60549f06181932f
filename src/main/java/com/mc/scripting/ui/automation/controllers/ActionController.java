/*
 * Base class for action controllers: it ties an ActionContainer model to the shared
 * script-controller behaviour and supplies the action icon at 16 and 24 pixel sizes.
 */
package com.mc.scripting.ui.automation.controllers;

import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.ScriptingUIDefines;
import com.mc.scripting.ui.common.controllers.ControllerDetailsProvider;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptController;
import com.mc.scripting.ui.common.models.ActionContainer;
import com.mc.scripting.ui.common.views.ControllerIcon;

public abstract class ActionController<T extends ActionContainer> extends ScriptController<T> implements ControllerDetailsProvider {
  protected ActionController(T action, ProjectController project, ScriptingContext context ) {
    super( action, project, context );
    
  }
  /**
   * Reads the script class from the model on every call, so the result always reflects the model's
   * current value.
   */
  public String getScriptClass() {
    return m_model.getScriptClass();
  }
  @Override
  protected ControllerIcon getIconBase() {
    return new ControllerIcon( ScriptingUIDefines.s_actionIcon16, ScriptingUIDefines.s_actionIcon24 );
  }
}
