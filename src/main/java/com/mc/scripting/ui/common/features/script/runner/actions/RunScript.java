/*
 * Swing action that prepares, builds and runs a script and reports the outcome in a runnable
 * container. Callers configure it through the setters (devices, parameters, start point, upload
 * and append flags, capture descriptor, container) before it fires. execute first builds a run
 * descriptor, which checks device prerequisites and attaches a callback from createScriptCallback.
 * It then stops recording on the devices, clears output, rebuilds a dirty project, populates
 * parameters and hands the descriptor to the shared ScriptRunManager. Results and failures become
 * UI messages in the container, and once a descriptor exists the status line is cleared however
 * the run ends.
 */
package com.mc.scripting.ui.common.features.script.runner.actions;

import com.mc.api.common.io.OutputReceiver;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.script.result.ScriptResultCaptureDescriptor;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.CommonUtils;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunDescriptor;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.utils.RunScriptExecutionCallback;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptParametersValidator;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptPrerequisistsValidator;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RunScript extends ScriptingActionBase
{

   //==============================================================================
   // Static members
   //==============================================================================

   private static final long serialVersionUID = 1L;

   //==============================================================================
   // Instance members
   //==============================================================================

   protected final ScriptContainer m_script;

   protected RunnableContainer m_container = null;
   /**
    * Null until setDevice or setDevices is called. It is passed to the prerequisite validator and
    * later iterated in execute.
    */
   protected Map<String, DeviceModel> m_devices = null;
   /**
    * Defaults to an empty immutable map, so a run without setScriptParameters still gives the
    * descriptor a non-null map.
    */
   protected Map<String, String> m_parameters = Collections.emptyMap();
   /**
    * Defaults to (0, 0), and is passed to the descriptor as the run-from-here point.
    */
   protected Point m_start = new Point();
   protected boolean m_uploadResults = false;
   protected boolean m_appendResult = false;
   protected ScriptResultCaptureDescriptor m_captureDescriptor = null;

   // email addresses meant to receive the execution summary
   protected String m_emailSummaryReceip = null;

   //==============================================================================
   // Constructors
   //==============================================================================

   public RunScript(ScriptContainer script,
                    ScriptingContext context)
   {
      super(context,
            Messages.MSG_COMPONENT_RUN_3);

      if (script == null)
      {
         throw new IllegalArgumentException("No script specified");
      }

      m_script = script;
   }

   //==============================================================================
   // Methods
   //==============================================================================

   public void setContainer(RunnableContainer container)
   {
      m_container = container;
   }

   public void setDevice(DeviceModel device)
   {
      // The single device is stored under the key "Primary" in a new map, which replaces any
      // devices set before. A null device is accepted, because setDevices only rejects a null map.
      Map<String, DeviceModel> devices = new HashMap<String, DeviceModel>();
      devices.put("Primary", device);

      setDevices(devices);
   }

   public void setDevices(Map<String, DeviceModel> devices)
   {
      if (devices == null)
      {
         throw new IllegalArgumentException("No devices specified");
      }

      m_devices = devices;
   }

   public void setScriptParameters(Map<String, String> parameters)
   {
      if (parameters == null)
      {
         throw new IllegalArgumentException("No parameters specified");
      }

      // The caller's map is kept by reference, so later changes to it show up in the next
      // descriptor.
      m_parameters = parameters;
   }

   public void setStart(Point start)
   {
      if (start == null)
      {
         throw new IllegalArgumentException("No start specified");
      }

      // The caller's mutable Point is kept by reference, so moving it later changes the start of
      // the next run.
      m_start = start;
   }

   public void setAutoUploadResults(boolean uploadResults)
   {
      m_uploadResults = uploadResults;
   }

   public void setAppendToLastResult(boolean appendResult)
   {
      m_appendResult = appendResult;
   }

   public void setCaptureDescriptor(ScriptResultCaptureDescriptor captureDescriptor)
   {
      m_captureDescriptor = captureDescriptor;
   }

   public void rebuildProject() throws BuildException
   {
      ProjectModel project = m_script.getProject();

      // Only a dirty project is rebuilt; a clean one runs as last built. A BuildException
      // propagates to execute, where it is reported and rethrown.
      if (project.isDirty())
      {
         ScriptRunUtils.updateStatus(m_container,
                                     Messages.MSG_COMPONENT_BUILDING + "...",
                                     true);

         BuildProject buildProject = new BuildProject(project,
                                                      m_context);

         // Build output goes to the context's output receiver, which execute clears just before
         // calling this method.
         buildProject.buildProject(m_context.getOutputReciever(),
                                   null);
      }
   }

   public ScriptResult runScript(ScriptRunDescriptor runDescriptor) throws Exception
   {
      if (runDescriptor == null)
      {
         throw new IllegalArgumentException("No run descriptor specified");
      }

      ScriptRunUtils.updateStatus(m_container,
                                  Messages.MSG_COMPONENT_RUNNING + "...",
                                  true);

      ScriptRunManager scriptRunManager = ScriptRunManager.getInstance();
      // Whatever the manager returns is logged and returned. A null result is allowed and is
      // logged as "null result".
      ScriptResult result = scriptRunManager.run(m_script,
                                                 runDescriptor,
                                                 m_context);

      Log.debug2("ScriptRunner",
                 m_script +
                 " has returned: " +
                 ((result != null) ? result.toString() : "null result"));

      return result;
   }

   public void clearOutputStreams()
   {
      OutputReceiver outputReciever = m_context.getOutputReciever();
      outputReciever.clearStreams();
   }

   @Override
   protected void execute(ActionEvent event) throws Exception
   {
      ScriptRunDescriptor runDescriptor = createRunDescriptor();

      if (runDescriptor != null)
      {
         try
         {
            // Outside MAM mode the descriptor's timer consistency flag is left as it is. For
            // example, an event fired with ActionEvent.ACTION_PERFORMED (1001) turns the check on,
            // while an event built with ID 0 turns it off.
            if (CommonUtils.isMAMMode())
            {
               int eventID = event.getID();

               if (eventID > 0)
               {
                  // Timer consistency check only for events with a positive ID
                  runDescriptor.setTimerConsistencyCheck(true);
               }
               else
               {
                  runDescriptor.setTimerConsistencyCheck(false);
               }
            }

            //Fire stop recording action on each device, even if the script is not going to run
            for (DeviceModel device : m_devices.values())
            {
               device.getDeviceIF().getKeyManager().fireStopRecording();
            }

            // Clearing comes before the build, so the build and the script write into freshly
            // cleared streams.
            clearOutputStreams();
            rebuildProject();

            ScriptParametersValidator parametersValidator = new ScriptParametersValidator(m_script);
            // A false result means the parameters were not populated. The script is then not run,
            // no result message is added, and only the status reset in the finally block happens.
            boolean parametersSet = parametersValidator.populateParameters(runDescriptor);

            if (parametersSet)
            {
               ScriptResult result = runScript(runDescriptor);
               processScriptResult(result);
            }
         }
         catch (Throwable th)
         {
            // Any failure from recording, building, validation or the run is turned into an
            // Exception, shown as a UI message and then rethrown to the caller of execute.
            Exception e = toException(th);

            processScriptException(e);

            throw e;
         }
         finally
         {
            // This runs whenever a descriptor was created, and clears the status and its busy flag
            // even after a failure. When createRunDescriptor returns null the block is skipped,
            // but that path returns before the loading status is set.
            ScriptRunUtils.updateStatus(m_container,
                                        null,
                                        false);
         }
      }
   }

   protected boolean scriptAlreadyRunning()
   {
      return ScriptRunManager.getInstance().hasActiveScript();
   }

   protected void processScriptException(Exception e)
   {
      // A message is only added when the container is a Swing Component, because the tab manager
      // is looked up from the component hierarchy. For any other container, including null, the
      // exception is only rethrown by execute.
      if (m_container instanceof Component)
      {
         TabManager tabManager = ComponentUtils.findTabManager((Component)m_container);

         UIMessage<?> message = ScriptRunUtils.createExceptionMessage(e,
                                                                      tabManager,
                                                                      m_context);
         ScriptRunUtils.addMessage(m_container,
                                   message);
      }
   }

   protected void processScriptResult(ScriptResult result)
   {
      Log.info(getClass(), "processScriptResult - Processing script results started...");

      // This uses the same Component check as for exceptions; for any other container no result
      // message is added.
      if (m_container instanceof Component)
      {
         TabManager tabManager = ComponentUtils.findTabManager((Component)m_container);

         UIMessage<?> message = ScriptRunUtils.createResultMessage(m_script,
                                                                   result,
                                                                   tabManager,
                                                                   m_context);
         ScriptRunUtils.addMessage(m_container,
                                   message);
      }

      Log.info(getClass(), "processScriptResult - Processing script results finished...");
   }

   protected Exception toException(Throwable th)
   {
      Exception e = null;

      // An Exception is returned unchanged. Any other Throwable, such as an OutOfMemoryError, is
      // wrapped as the cause of a new Exception.
      if (th instanceof Exception)
      {
         e = (Exception)th;
      }
      else
      {
         e = new Exception(th);
      }

      return e;
   }

   protected ScriptRunDescriptor createRunDescriptor()
   {
      ScriptPrerequisistsValidator prerequisistsValidator = new ScriptPrerequisistsValidator();
      // A non-null message means a prerequisite failed. The error is reported to the container and
      // null is returned, so execute skips the whole run.
      String errorMessage = prerequisistsValidator.validateScriptRunPrerequisistes(m_devices);

      if (errorMessage != null)
      {
         ScriptRunUtils.reportError(m_container,
                                    errorMessage,
                                    m_context);
         return null;
      }

      ScriptRunUtils.updateStatus(m_container,
                                  Messages.MSG_COMPONENT_LOADING_4 + "...",
                                  true);

      // The callback comes from an overridable factory, which is the only hook DebugScript uses to
      // change the run.
      ScriptCallback scriptCallback = createScriptCallback();

      // A new descriptor is filled from the current field values on every execution, so setter
      // changes made between executions take effect on the next run.
      ScriptRunDescriptor runContext = new ScriptRunDescriptor(ScriptRunDescriptor.toDeviceMap(m_devices));
      runContext.setRunFromHere(m_start);
      runContext.setCaptureDescriptor(m_captureDescriptor);
      runContext.addCallback(scriptCallback);
      runContext.setScriptParameters(m_parameters);
      runContext.setAutoUploadResults(m_uploadResults);
      runContext.setAppendResult(m_appendResult);
      runContext.setProjectVersion(m_script.getProject().getProjectVersion());

      return runContext;
   }

   protected ScriptCallback createScriptCallback()
   {
      return new RunScriptExecutionCallback(m_script,
                                            m_container,
                                            m_context);
   }

   /**
    * Always false for this action; StopScript instead ties the value to whether a container is
    * set.
    */
   protected boolean isShowBusy()
   {
      return false;
   }

   public void setExecutionSummaryToEmails(String emailAddresses)
   {
      m_emailSummaryReceip = emailAddresses;
   }
}
