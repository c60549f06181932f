/*
 * Runs a script through the same flow as RunScript (prerequisite check, build, parameter
 * population, run and result reporting), but attaches a debug execution callback to each run
 * descriptor. Only the label and the callback factory differ; every other step is inherited.
 */
package com.mc.scripting.ui.common.features.script.runner.actions;

import com.mc.api.script.callback.ScriptCallback;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.script.runner.utils.DebugScriptExecutionCallback;
import com.mc.scripting.ui.common.models.ScriptContainer;

public class DebugScript extends RunScript
{

   //==============================================================================
   // Static members
   //==============================================================================

   private static final long serialVersionUID = 1L;

   //==============================================================================
   // Constructors
   //==============================================================================

   public DebugScript(ScriptContainer script,
                      ScriptingContext context)
   {
      super(script,
            context);

      // This runs after the superclass constructor, so the debug label is the NAME value in effect
      // for the action.
      putValue(NAME,
               Messages.MSG_COMPONENT_DEBUG);
   }

   //==============================================================================
   // Methods
   //==============================================================================

   @Override
   protected ScriptCallback createScriptCallback()
   {
      // createRunDescriptor calls this once per execution, so each run gets a new callback bound
      // to the container set at that time.
      return new DebugScriptExecutionCallback(m_script,
                                              m_container,
                                              m_context);
   }

}
