package com.mc.scripting.ui.common.features.validation;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.ValidationSeverity;
import com.mc.common.util.CollectionUtils;
import com.mc.common.util.ListenerSupport;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;

/**
 * UI-level validation manager
 * that coordinates API-level validation of script/state/XML files
 */
public final class ScriptingValidationManager {

   private final ScriptingContext m_context;
   /**
    * Keyed by the model's relative path; holds at most one running task per path and is guarded by
    * synchronizing on itself.
    */
   private final Map<String, ScriptingValidationTask> m_validationTasks = new HashMap<String, ScriptingValidationTask>();
   /**
    * Latest messages per originator; each store replaces the previous collection for that
    * originator.
    */
   private final Map<ValidationRequestOriginator, Collection<ValidationOutput>> m_validationMessages = 
                                                                              new HashMap<ValidationRequestOriginator, Collection<ValidationOutput>>();
   private final ListenerSupport<ValidationMessageListener> m_listeners = new ListenerSupport<ValidationMessageListener>("validation listeners");
   

   /**
    * Constructor
    * @param context       validation context
    */
   public ScriptingValidationManager(ScriptingContext context) {
      if (context == null) {
         throw new IllegalArgumentException("No context specified");
      }
      
      m_context = context;
   }
   

   // PUBLIC METHODS

   /**
    * Validates a scripting container (script, state, XML);
    * the caller thread is blocked until validation is complete
    * @param model               container model to validate
    * @param devices             map of devices
    * @param rerunAction         action passed to the validation task
    * @param progressListener    progress listener; may be null
    * @return                    validation messages
    * @throws Exception
    */
   public Collection<ValidationOutput> validate(ContainerModel model, Map<String, DeviceModel> devices,
                                                Action rerunAction, ProgressListener progressListener) throws Exception {
      if (model == null) {
         throw new IllegalArgumentException("No script specified");
      }
      
      // Throws IllegalStateException when the same path is already under validation.
      ScriptingValidationTask validationTask = createValidationTask(model);
      return validationTask.validate(devices, rerunAction, progressListener);
   }

   /**
    * Validates a scripting container (script, state, XML);
    * the caller thread is blocked until validation is complete
    * @param model               container model to validate
    * @param silent              in silent mode, the validation task does not fire updates to listeners
    * @return                    validation messages
    * @throws Exception
    */
   public Collection<ValidationOutput> validate(ContainerModel model, boolean silent) throws Exception {
      if (model == null) {
         throw new IllegalArgumentException("No model specified");
      }
      
      ScriptingValidationTask validationTask = createValidationTask(model);
      // Silent mode suppresses update events; the messages are still returned to the caller.
      validationTask.setFireUpdates(!silent);
      return validationTask.validate();
   }
   
   
   /**
    * Reporter of validation status 
    * @param model      model to check
    * @return           true if the script/state/XML is currently being validated, false otherwise
    */
   public boolean isValidating(ContainerModel model) {
      synchronized(m_validationTasks) {
         return model != null && m_validationTasks.containsKey(model.getRelativePath());
      }
   }

   /**
    * Requests the validation to be stopped; see {@link ScriptingValidationTask#stopValidation()}
    * @param model      model to stop validation for
    */
   public void stopValidation(ContainerModel model) {
      if (model == null) {
         throw new IllegalArgumentException("No model specified");
      }
      
      synchronized(m_validationTasks) {
         ScriptingValidationTask validationTask = m_validationTasks.get(model.getRelativePath());
         if (validationTask != null) {
            validationTask.stopValidation();
         }
      }
   }
   
   /**
    * Stores the new validation messages of an originator and notifies the listeners about them
    * @param originator    object receiving the messages
    * @param messages      messages received
    */
   public void setValidationMessages(ValidationRequestOriginator originator, Collection<? extends ValidationOutput> messages) {
      if (originator == null) {
         throw new IllegalArgumentException("No originator specified");
      }
      if (messages == null) {
         throw new IllegalArgumentException("No messages specified");
      }
      
      // The raw cast lets a collection of a ValidationOutput subtype be stored; it is read back
      // only, never added to.
      CollectionUtils.putSyncronous((Map) m_validationMessages, originator, messages);

      fireValidationMessagesChanged(originator, (Collection<ValidationOutput>) messages);
   }

   /**
    * Adds a listener of validation-related UI events (validation start / completion, message changes)
    * @param listener   listener to add
    */
   public void addListener(ValidationMessageListener listener) {
      m_listeners.addListener(listener);
   }
   
   /**
    * Removes a listener of validation-related UI events
    * @param listener   listener to remove
    */
   public void removeListener(ValidationMessageListener listener) {
      m_listeners.removeListener(listener);
   }


   // PACKAGE-SCOPE METHODS

   /**
    * Called by validation tasks upon completion; intended to clean up
    * @param validationTask    validation task completed
    */
   void handleValidationTaskCompleted(ScriptingValidationTask validationTask) {
      if (validationTask == null) {
         throw new IllegalArgumentException("No validation task specified");
      }
      
      synchronized(m_validationTasks) {
         ContainerModel model = validationTask.getValidatedModel();
         // Frees the path so the same model can be validated again; a task that never reaches this
         // call keeps later requests for the path rejected.
         m_validationTasks.remove(model.getRelativePath());
      }
   }

   public boolean hasBuildErrors(ProjectModel project) {
      // Iterates over a copy so concurrent updates from validation threads do not disturb the
      // loop.
      Map<ValidationRequestOriginator, Collection<ValidationOutput>> validation = CollectionUtils.copySyncronous(m_validationMessages);
      for(ValidationRequestOriginator originator: validation.keySet()) {
         // Projects are compared by identity, not equals().
         if(originator.getProject() == project) {
            for(ValidationOutput output: validation.get(originator)) {
               // Warnings and other lower severities do not count as build errors.
               if(output.getSeverity() == ValidationSeverity.ERROR) return true;
            }
         }
      }

      return false;
   }


   // PRIVATE METHODS

   private ScriptingValidationTask createValidationTask(ContainerModel model) {
      ScriptingValidationTask result;
      
      synchronized(m_validationTasks) {
         // The check and the insertion share one lock, so two concurrent requests for the same
         // path cannot both create a task.
         if (m_validationTasks.containsKey(model.getRelativePath())) {
            throw new IllegalStateException("Script \"" + model + "\" is already being validated");
         }
         result = new ScriptingValidationTask(model, this, m_context);
         m_validationTasks.put(model.getRelativePath(), result);
      }
      
      return result;
   }

   private void fireValidationMessagesChanged(final ValidationRequestOriginator originator, final Collection<ValidationOutput> messages) {
      m_listeners.fire(new ListenerSupport.FireOp<ValidationMessageListener>() {
         @Override
         public void fire(ValidationMessageListener listener) {
            listener.validationMessagesChanged(originator, messages);
         }
      });
   }
   
   void fireValidationCompleted(final ContainerModel model) {
      m_listeners.fire(new ListenerSupport.FireOp<ValidationMessageListener>() {
         @Override
         public void fire(ValidationMessageListener listener) {
            listener.validationCompleted(model);
         }
      });
   }
   
   void fireValidationStarted(final ContainerModel model) {
      m_listeners.fire(new ListenerSupport.FireOp<ValidationMessageListener>() {
         @Override
         public void fire(ValidationMessageListener listener) {
            listener.validationStarted(model);
         }
      });
   }
   
   
   // NESTED CLASSES

   /**
    * Interface for classes interested in validation-related UI events
    */
   public interface ValidationMessageListener {
      /**
       * Method called whenever validation starts
       * @param model     model to validate
       */
      void validationStarted(ContainerModel model);
      
      /**
       * Method called whenever validation completes
       * @param model     model validated
       */
      void validationCompleted(ContainerModel model);

      /**
       * Method called whenever some scripting-related UI component
       * has received new or lost some validation messages
       * @param originator    object whose validation messages list is now updated
       * @param messages      new validation messages for the object, replacing the previous ones
       */
      void validationMessagesChanged(ValidationRequestOriginator originator, Collection<ValidationOutput> messages);
   }

}
