/*
 * Static helpers used by the script run flow. They turn run results and exceptions into UI
 * messages, build friendly script names and "open instance" actions, and map a running script back
 * to its editor controller by relative source path. The status and message updates are handed to
 * UIThreadUtils.runInUIThread, so callers on worker threads can use them. A null RunnableContainer
 * makes those calls do nothing.
 */
package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.device.Device;
import com.mc.api.device.exception.DeviceInUseException;
import com.mc.api.script.IScriptContext;
import com.mc.api.script.ScriptReturn;
import com.mc.api.script.exception.NoSuchScriptException;
import com.mc.api.script.result.ScriptResult;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.OpenInstance;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.runner.views.messages.DeviceInUseMessage;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.ui_messages.impl.BuildExceptionMessage;
import com.mc.scripting.ui.common.ui_messages.impl.ScriptResultMessage;
import com.mc.scripting.ui.common.views.RunnableContainer;
import com.mc.ui.framework.Context;
import com.mc.ui.framework.components.tabs.TabManager;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.utils.UIThreadUtils;

import javax.swing.Action;

/**
 * Utility methods pertaining to script run operations.
 */
public class ScriptRunUtils {

   /**
    * Creates message representing results of script run.
    */
   public static UIMessage createResultMessage(final ScriptContainer script, final ScriptResult result,
         final TabManager tabManager, final ScriptingContext context) {
      // A null result is reported as a plain error rather than thrown.
      if (result != null) {
         final ScriptReturn scriptReturn = result.getReturn();
         // A wrapped exception is shown only when the run did not complete or ended in error; a
         // completed run that still carries an exception gets the normal result message.
         if (scriptReturn.getWrappedException() != null && (scriptReturn.isNotCompleted() || scriptReturn.isError())) {
            return createExceptionMessage(scriptReturn.getWrappedException(), tabManager, context);
         }
         return new ScriptResultMessage(script, result, tabManager, context);
      }
      return new ErrorMessage("No results returned", context);
   }

   /**
    * Creates a {@link UIMessage} based on thrown exception.
    */
   public static UIMessage createExceptionMessage(final Throwable th, final TabManager tabManager,
         final ScriptingContext context) {
      // Checks run in this order and the first match wins; any other throwable falls back to a
      // generic exception message.
      if (th instanceof DeviceInUseException) {
         final DeviceInUseException ex = (DeviceInUseException) th;
         return new DeviceInUseMessage(retrieveScriptName(ex.getContext()), ex.getContext().getScriptClassName(),
               context);
      }
      if (th instanceof BuildException) {
         return new BuildExceptionMessage((BuildException) th, context);
      }
      if (th instanceof NoSuchScriptException) {
         final NoSuchScriptException noScriptException = (NoSuchScriptException) th;
         final ErrorMessage errorMessage = new ErrorMessage(noScriptException.getMessage(), context);
         // The action may be null when no controller or tab manager is found, and the error
         // message is then set with a null action.
         errorMessage.setAction(createOpenInstanceAction(noScriptException.getScriptContext(), tabManager, context));
         return errorMessage;
      }
      return new ExceptionMessage(th, context);
   }

   /**
    * Builds user-friendly name of a script instance based on {@link IScriptContext}.
    */
   public static String retrieveScriptName(final IScriptContext context) {
      if (context != null) {
         final String scriptName = context.getScriptName();
         // Keeps only the text after the last dot, for example "pkg.sub.MyScript" gives
         // "MyScript", before making it user-friendly; a name with no dot is used whole.
         final int lastDot = scriptName.lastIndexOf('.');
         if (lastDot >= 0) {
            return NameUtils.toUserFriendlyName(scriptName.substring(lastDot + 1));
         }
         return NameUtils.toUserFriendlyName(scriptName);
      }
      // A null context gives the localized "unknown" text instead of failing.
      return Messages.MSG_COMPONENT_UNKNOWN_8;
   }

   /**
    * Creates an {@link OpenInstance} action for the script instance.
    */
   public static OpenInstance createOpenInstanceAction(final IScriptContext scriptContext, final TabManager tabManager,
         final ScriptingContext context) {
      final ScriptingController<?> controller = findController(scriptContext, context);
      // Both a matching controller and a tab manager are needed to open a tab; otherwise null is
      // returned.
      if (controller != null && tabManager != null) {
         final OpenInstance result = new OpenInstance(controller, tabManager, context);
         // Preselects the run's primary device in the opened instance, mapped to its UI model by
         // ID.
         result.setSelectedDevice(resolveDevice(scriptContext.getPrimaryDevice(), context));
         result.putValue(Action.NAME, Messages.MSG_COMPONENT_OPEN + " " + controller.getName());
         return result;
      }
      return null;
   }

   /**
    * Updates state of the {@link RunnableContainer} sender.
    */
   public static void updateStatus(final RunnableContainer sender, final String status, final boolean isRunning) {
      if (sender == null) {
         return;
      }
      // Both the label and the running flag are set inside one UI-thread task.
      UIThreadUtils.runInUIThread(new Runnable() {
         @Override
         public void run() {
            sender.setRunLabel(status);
            sender.setIsRunning(isRunning);
         }
      });
   }

   /**
    * Reports an error on the {@link RunnableContainer} sender.
    */
   public static void reportError(final RunnableContainer sender, final String errorMessage, final Context context) {
      addMessage(sender, new ErrorMessage(errorMessage, context));
   }

   /**
    * Adds {@link UIMessage}.
    */
   public static void addMessage(final RunnableContainer sender, final UIMessage message) {
      if (sender == null) {
         return;
      }
      UIThreadUtils.runInUIThread(new Runnable() {
         @Override
         public void run() {
            sender.addMessage(message);
         }
      });
   }

   /**
    * Retrieves the controller corresponding to the script context.
    */
   public static ScriptingController<?> findController(final IScriptContext scriptContext,
         final ScriptingContext context) {
      // Uses the runtime class of the live script object, not a stored name, to work out the
      // source path to match.
      final Class<?> clazz = scriptContext.getScript().getClass();
      final String relativePath = NameUtils.retrieveRelativePath("/src", clazz.getName());
      // Projects are searched in order, and the first project that yields a controller wins.
      for (final ProjectController project : context.getProjects()) {
         final ScriptingController<?> controller = project.retrieveController(new ControllerFilter() {
            @Override
            public boolean include(final Controller controller) {
               if (controller instanceof ScriptingController) {
                  final ScriptingController<?> scriptingController = (ScriptingController<?>) controller;
                  // Backslashes become forward slashes on both sides and the compare ignores case,
                  // so "a\\B" and "a/b" match.
                  return relativePath.replace("\\", "/")
                        .equalsIgnoreCase(scriptingController.getRelativePath().replace("\\", "/"));
               }
               return false;
            }
         });
         if (controller != null) {
            return controller;
         }
      }
      return null;
   }

   /**
    * Resolves {@link Device} into {@link DeviceModel}.
    */
   private static DeviceModel resolveDevice(final Device primaryDevice, final ScriptingContext context) {
      // Assumes primaryDevice is non-null; the device manager looks up the DeviceModel by the
      // device's ID.
      return context.getDeviceManager().getDevice(primaryDevice.getID());
   }
}
