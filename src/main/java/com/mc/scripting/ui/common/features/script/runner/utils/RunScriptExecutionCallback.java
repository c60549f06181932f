/*
 * Receives script and step lifecycle events from a script run and mirrors them in the UI. Each
 * event prints a trace line to standard output. Step events update the run label of the
 * RunnableContainer and, for interpreted steps, move the active position in the matching open
 * editor. The finish event clears the status only for the script this callback was created for,
 * and always clears the editor's position. The editor is found by walking the open tabs of the
 * TabManager that holds the container.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.callback.ScriptCallback;
import com.mc.api.util.XYPosition;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.EditorSupportsActiveDevice;
import com.mc.scripting.ui.common.views.EditorSupportsActivePosition;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.scripting.ui.common.views.components.EditorTab;
import com.mc.ui.framework.components.tabs.Tab;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.utils.ComponentUtils;

import java.awt.Component;

/**
 * ScriptCallback, responsible for updating status of a script run.
 */
public class RunScriptExecutionCallback implements ScriptCallback {

   /**
    * The script this callback was created for; only a finish event from this exact script class
    * resets the run status.
    */
   protected final ScriptContainer m_script;
   protected final ScriptingContext m_context;
   /**
    * May be null: ScriptRunUtils.updateStatus then does nothing, and retrieveEditor finds no
    * editor because null is not a Component.
    */
   protected final RunnableContainer m_runnableContainer;

   public RunScriptExecutionCallback(final ScriptContainer script, final RunnableContainer runnableContainer, final ScriptingContext context) {
      if (script == null) {
         throw new IllegalArgumentException("No script specified");
      }
      if (context == null) {
         throw new IllegalArgumentException("No context specified");
      }
      m_script = script;
      m_context = context;
      m_runnableContainer = runnableContainer;
   }

   @Override
   public void scriptStarted(final IScriptContext context) {
      // Contexts that are not in a running state start without a trace line.
      if (context.isRunning()) {
         System.out.println("Entered script: " + context.getScriptName());
      }
   }

   @Override
   public void scriptFinished(final IScriptContext context) {
      System.out.println("Finished script: " + context.getScriptName());
      // Nested or called scripts also finish through this callback, so the label is reset only
      // when the outermost script's class finishes.
      if (isCurrentScript(context)) {
         ScriptRunUtils.updateStatus(m_runnableContainer, "", false);
      }
      final EditorSupportsActivePosition activeEditor = retrieveEditor(context);
      if (activeEditor != null) {
         // Clears the highlighted line once the run finishes, whatever script finished.
         activeEditor.setActivePosition(null);
      }
   }

   @Override
   public void stepStarted(final IScriptContext context, final ScriptStepDescriptor step) {
      if (context.isRunning()) {
         // Shows "name - display name" when the two differ and only the display name otherwise;
         // for example name "init" with display "Initialize" prints "init - Initialize".
         System.out.println("     Entered step: " + (!step.getDisplayName().equals(step.getName()) ? step.getName() + " - " + step.getDisplayName() : step.getDisplayName()));
         final String stepName = step.getDisplayName();
         // An empty or null display name leaves the previous status label in place.
         if (stepName != null && stepName.length() > 0) {
            ScriptRunUtils.updateStatus(m_runnableContainer, Messages.MSG_COMPONENT_EXECUTING + " " + stepName + "...", true);
         }
         if (step instanceof InterpretedScriptStepDescriptor) {
            final EditorSupportsActivePosition activeEditor = retrieveEditor(context);
            if (activeEditor != null) {
               final InterpretedScriptStepDescriptor interpretedStep = (InterpretedScriptStepDescriptor) step;
               // Only interpreted steps carry a source location, so only they move the editor's
               // highlighted position.
               activeEditor.setActivePosition(new XYPosition(interpretedStep.getLocation()));
            }
         }
      }
      else if (context.isPaused()) {
         // A step reported while paused sets the paused label but keeps isRunning true, so the UI
         // still treats the run as active.
         ScriptRunUtils.updateStatus(m_runnableContainer, Messages.MSG_COMPONENT_PAUSED, true);
      }
   }

   @Override
   public void stepFinished(final IScriptContext context, final ScriptStepDescriptor step, final ScriptReturn.ScriptReturnCode status) {
      System.out.println("    Finished step: " + (!step.getDisplayName().equals(step.getName()) ? step.getName() + " - " + step.getDisplayName() : step.getDisplayName()));
   }

   /**
    * Looks for the open editor tab whose ScriptContainer's script class matches the context's
    * class, ignoring case. For editors that hold one editor per device, it picks the one for the
    * run's primary device. It returns the first match that can show an active position, and null
    * when none does.
    */
   private EditorSupportsActivePosition retrieveEditor(final IScriptContext context) {
      if (m_runnableContainer instanceof Component) {
         final String contextScriptName = context.getScriptClassName();
         final TabManager tabManager = ComponentUtils.findTabManager((Component) m_runnableContainer);
         if (tabManager != null) {
            for (final Tab tab : tabManager.getOpenTabs()) {
               if (tab instanceof EditorTab) {
                  final EditorTab editorTab = (EditorTab) tab;
                  final ScriptingController<?> controller = editorTab.getController();
                  if (controller.getModel() instanceof ScriptContainer) {
                     final ScriptContainer scriptContainer = (ScriptContainer) controller.getModel();
                     final String scriptName = scriptContainer.getScriptClass();
                     if (scriptName != null && scriptName.equalsIgnoreCase(contextScriptName)) {
                        Component editorPanel = editorTab.getEditorPanel();
                        if (editorPanel instanceof EditorSupportsActiveDevice) {
                           // Maps the API-side primary device to the UI DeviceModel by ID so that
                           // the per-device editor can be chosen.
                           final DeviceModel device = m_context.getDeviceManager().getDevice(context.getPrimaryDevice().getID());
                           editorPanel = ((EditorSupportsActiveDevice) editorPanel).getEditor(device);
                        }
                        // A matching tab whose panel cannot show positions is skipped, and the
                        // search goes on with the next tab.
                        if (editorPanel instanceof EditorSupportsActivePosition) {
                           return (EditorSupportsActivePosition) editorPanel;
                        }
                     }
                  }
               }
            }
         }
      }
      return null;
   }

   protected boolean isCurrentScript(final IScriptContext context) {
      final String stepScriptClass = context.getScriptClassName();
      final String currentScriptClass = m_script.getScriptClass();
      // Unlike retrieveEditor, this check is case-sensitive, and it assumes the context's class
      // name is non-null.
      return stepScriptClass.equals(currentScriptClass);
   }
}
