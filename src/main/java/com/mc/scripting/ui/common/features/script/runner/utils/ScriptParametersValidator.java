package com.mc.scripting.ui.common.features.script.runner.utils;

import com.mc.api.script.ScriptParameter;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunDescriptor;
import com.mc.scripting.ui.common.models.InterpretedScriptContainer;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.views.components.dialogs.SetParametersDialog;

import java.util.Collection;
import java.util.Map;

/**
 * Processes script parameters.
 */
public class ScriptParametersValidator {

   private final ScriptContainer m_script;

   public ScriptParametersValidator(ScriptContainer script) {
      if (script == null) {
         throw new IllegalArgumentException("No script specified");
      }
      m_script = script;
   }

   /**
    * Processes parameters contained in the specified script run descriptor. If script has parameters that are not
    * defined by the script run descriptor - prompts for them.
    */
   public boolean populateParameters(ScriptRunDescriptor scriptDescriptor) {
      // If interpreted script, load missing parameters
      if (m_script instanceof InterpretedScriptContainer) {
         Collection<ScriptParameter<?>> parameters = ((InterpretedScriptContainer) m_script).getParameters();
         // The dialog is shown only when at least one declared parameter has no key in the
         // descriptor; values that are present are not checked.
         if (hasUndefinedParameters(parameters, scriptDescriptor.getScriptParameters())) {
            // Prompt user for missing parameters
            SetParametersDialog setParametersDialog = new SetParametersDialog(parameters);
            try {
               Map<String, String> newParameters = setParametersDialog.promptParameters();
               // A null result means the dialog was dismissed, and the run must not go ahead.
               if (newParameters == null) {
                  return false;
               }
               // The dialog result replaces the whole parameter map, not only the missing entries.
               scriptDescriptor.setScriptParameters(newParameters);
               return true;
            }
            catch (InterruptedException e) {
               // User canceled
               return false;
            }
         }
      }
      // Scripts that are not interpreted declare no parameters here and always pass.
      return true;
   }

   /**
    * Checks if script defined a value for all parameters.
    */
   private boolean hasUndefinedParameters(Collection<ScriptParameter<?>> parameters,
         Map<String, String> assignedParameters) {
      for (ScriptParameter<?> parameter : parameters) {
         if (!assignedParameters.containsKey(parameter.getName())) {
            return true;
         }
      }
      return false;
   }
}
