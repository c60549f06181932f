/*
 * Swing action that stops the script identified by a class path and waits until the shared
 * ScriptRunManager reports a stop. When the manager has an active context for that class path, a
 * listener with a one-count latch is registered, the stopping status is shown, the stop is
 * requested, and the calling thread blocks until a scriptStopped notification arrives. The
 * executor-level stop is then requested whether or not a context was active.
 */
package com.mc.scripting.ui.common.features.script.runner.actions;

import com.mc.api.script.result.ScriptResult;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunListener;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunListenerAdapter;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.common.views.RunnableContainer;

import java.awt.event.ActionEvent;
import java.util.concurrent.CountDownLatch;

public class StopScript extends ScriptingActionBase
{

   //==============================================================================
   // Static members
   //==============================================================================

   private static final long serialVersionUID = 1L;

   //==============================================================================
   // Instance members
   //==============================================================================
   
   protected final String m_scriptClassPath;
   
   protected RunnableContainer m_container = null;
      
   //==============================================================================
   // Constructors
   //==============================================================================

   public StopScript(String scriptClassPath,
                     ScriptingContext context)
   {
      super(context,
            "Stop script");
      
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
      final ScriptRunManager scriptRunManager = ScriptRunManager.getInstance();

      // Unlike pause and resume, this checks for a context belonging to this class path, not for
      // any active script.
      if (scriptRunManager.getActiveContext(m_scriptClassPath) != null)
      {
         // With a count of one, the first scriptStopped notification releases the wait, and later
         // ones have no further effect.
         final CountDownLatch scriptStopLatch = new CountDownLatch(1);
         
         ScriptRunListener runListener = new ScriptRunListenerAdapter()
         {  
            @Override
            public void scriptStopped(String scriptClasspath,
                                      ScriptResult result)
            {
               // The class path argument is not compared, so a stop notification for any script
               // releases the latch.
               scriptStopLatch.countDown();
            }
         };
         
         // The listener is registered before stopScript is called, so a notification sent during
         // or right after the stop request cannot be missed.
         scriptRunManager.addScriptListner(runListener);
         
         ScriptRunUtils.updateStatus(m_container,
                                     Messages.MSG_COMPONENT_STOPPING + "...",
                                     true);
         
         scriptRunManager.stopScript(m_scriptClassPath);
         
         // The wait has no timeout, so if no scriptStopped notification ever arrives, the thread
         // executing this action stays blocked.
         scriptStopLatch.await();
      }
      
      scriptRunManager.stopExecutorScript();
   }
   
   @Override
   protected boolean isShowBusy()
   {
      // True only when setContainer has not been given a container, whereas RunScript always
      // returns false.
      return (m_container == null);
   }

}
