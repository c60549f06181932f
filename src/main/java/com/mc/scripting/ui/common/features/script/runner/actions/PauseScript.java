/*
 * Swing action that asks the shared ScriptRunManager to pause the script identified by a class
 * path. The class path is fixed at construction and may not be null. The status container is
 * optional and is attached afterwards through setContainer, before the action fires. On execution
 * the action does nothing unless the manager reports an active script; otherwise it first shows
 * the paused status and then requests the pause for this class path.
 */
package com.mc.scripting.ui.common.features.script.runner.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.common.views.RunnableContainer;

import java.awt.event.ActionEvent;

public class PauseScript extends ScriptingActionBase
{

   //==============================================================================
   // Static members
   //==============================================================================

   private static final long serialVersionUID = 1L;

   //==============================================================================
   // Instance members
   //==============================================================================

   protected final String m_scriptClassPath;

   /**
    * Stays null until setContainer is called, and is passed as-is to ScriptRunUtils.updateStatus.
    */
   protected RunnableContainer m_container = null;

   //==============================================================================
   // Constructors
   //==============================================================================

   public PauseScript(String scriptClassPath,
                      ScriptingContext context)
   {
      super(context,
            "Pause Script");

      if (scriptClassPath == null) { throw new IllegalArgumentException("No script class path specified"); }

      m_scriptClassPath = scriptClassPath;
   }

   //==============================================================================
   // Methods
   //==============================================================================

   public void setContainer(RunnableContainer container)
   {
      m_container = container;
   }

   @Override
   protected void execute(ActionEvent e) throws Exception
   {
      ScriptRunManager scriptRunManager = ScriptRunManager.getInstance();

      // The guard only checks whether any script is active; it does not check that the active
      // script is the one at m_scriptClassPath.
      if (scriptRunManager.hasActiveScript())
      {
         ScriptRunUtils.updateStatus(m_container,
                                     Messages.MSG_COMPONENT_PAUSED,
                                     true);

         scriptRunManager.pauseScript(m_scriptClassPath);
      }
   }

}
