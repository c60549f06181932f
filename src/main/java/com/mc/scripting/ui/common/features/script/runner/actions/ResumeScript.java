/*
 * Swing action that asks the shared ScriptRunManager to resume the script identified by a class
 * path, mirroring the pause action. The class path must be non-null at construction. The status
 * container is optional and is attached later with setContainer. Execution does nothing unless the
 * manager reports an active script; otherwise it puts back the running status, with a trailing
 * ellipsis, and then requests the resume.
 */
package com.mc.scripting.ui.common.features.script.runner.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.common.views.RunnableContainer;

import java.awt.event.ActionEvent;

public class ResumeScript extends ScriptingActionBase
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
    * Null until setContainer is called, and handed unchanged to ScriptRunUtils.updateStatus.
    */
   protected RunnableContainer m_container = null;

   //==============================================================================
   // Constructors
   //==============================================================================

   public ResumeScript(String scriptClassPath,
                       ScriptingContext context)
   {
      super(context,
            "Resume Script");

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
                                     Messages.MSG_COMPONENT_RUNNING + "...",
                                     true);

         scriptRunManager.resumeScript(m_scriptClassPath);
      }
   }

}
