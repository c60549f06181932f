/*
 * Shows validation messages on the matching editors. Once initialize has registered it with the
 * context's validation manager, each message update first clears every mark it set on the previous
 * update, whichever originator that came from. It then groups the new messages by the file path in
 * their cause. Each group goes to the controller whose model's main file has the same normalized
 * path. Messages without a cause or path, and paths with no matching controller, are dropped;
 * start and completion events are ignored.
 */
package com.mc.scripting.ui.common.features.validation;

import com.mc.api.common.validate.ValidationCause;
import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.util.NameUtils;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ProjectController;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.FileBasedModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.utils.ModelRetrievalUtils;
import com.mc.ui.framework.controllers.Controller;
import com.mc.ui.framework.controllers.ControllerFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Class serving as the central place for dispatching script validation messages to controllers
 */
public class ScriptingValidationDispatcher implements ScriptingValidationManager.ValidationMessageListener {

   private final ScriptingContext m_context;
   /**
    * Controllers marked by the most recent update, kept so the next update can clear them; it is
    * rebuilt on every call of validationMessagesChanged.
    */
   private final Collection<ScriptingController<?>> m_lastMarkedControllers = new ArrayList<ScriptingController<?>>();


   /**
    * Constructor
    * @param context       scripting context
    */
   public ScriptingValidationDispatcher(ScriptingContext context) {
      if (context == null) {
         throw new IllegalArgumentException("No context specified");
      }
      
      m_context = context;
   }
   
   /**
    * After construction, initializes the objects: adds itself as a message listener to validation messages
    */
   public void initialize() {
      // Must be called after construction before any messages reach this dispatcher; the
      // constructor itself does not register.
      ScriptingValidationManager validationManager = m_context.getValidationManager();
      validationManager.addListener(this);
   }
   

   // OVERRIDDEN METHODS
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void validationMessagesChanged(ValidationRequestOriginator originator, Collection<ValidationOutput> messages) {
      // Clear all marks we've set
      Collection<ValidationOutput> emptyCollection = Collections.emptySet();
      // Clearing happens before the project lookup, so if the project cannot be resolved the old
      // marks are still removed and nothing new is shown.
      for (ScriptingController<?> controller : m_lastMarkedControllers) {
         controller.setValidationErrors(emptyCollection);
      }
      m_lastMarkedControllers.clear();
      
      // Set explicit marks
      ProjectModel project = originator.getProject();
      ProjectController projectController = m_context.resolveProject(project);
      if (projectController != null) {
         Map<String, Collection<ValidationOutput>> messagesByPath = arrangeByPath(messages);
         
         for (Map.Entry<String, Collection<ValidationOutput>> entry : messagesByPath.entrySet()) {
            // One controller lookup per distinct path, not per message.
            ScriptingController<?> controller = findControllerByPath(entry.getKey(), projectController);
            if (controller != null) {
               controller.setValidationErrors(entry.getValue());
               m_lastMarkedControllers.add(controller);
            }
         }
      }
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void validationStarted(ContainerModel model) {
   }
   
   /**
    * {@inheritDoc}
    */
   @Override
   public void validationCompleted(ContainerModel model) {
   }


   // PRIVATE METHODS

   private ScriptingController<?> findControllerByPath(String path, ProjectController projectController) {
      ControllerFilter filter = new ControllerFilterByPath(path);
      return projectController.retrieveController(true, filter);
   }
   
   /**
    * Groups messages by their cause's file path, keeping input order within each group; for
    * example two messages citing a/B.java and one with no cause give {"a/B.java": [first,
    * second]}.
    */
   private Map<String, Collection<ValidationOutput>> arrangeByPath(Collection<ValidationOutput> messages) {
      Map<String, Collection<ValidationOutput>> result = new HashMap<String, Collection<ValidationOutput>>();
      
      for (ValidationOutput message : messages) {
         ValidationCause cause = message.getCause();
         
         String path = (cause != null) ? cause.getFilePath() : null;
         if (path != null) {
            Collection<ValidationOutput> pathOutputs = result.get(path);
            if (pathOutputs == null) {
               pathOutputs = new ArrayList<ValidationOutput>();
               result.put(path, pathOutputs);
            }
            
            pathOutputs.add(message);
         }
      }
      
      return result;
   }
   
   
   // NESTED CLASSES
   
   private static class ControllerFilterByPath implements ControllerFilter {

      private final String m_path;
      
      /**
       * Constructor
       * @param path       path to the file controlled by the controller; normalized before comparison
       */
      ControllerFilterByPath(String path) {
         // The path is normalized once here; include normalizes each model's path the same way
         // before comparing, so both sides go through identical normalization.
         m_path = NameUtils.getNormalizedPath(path);
      }

      @Override
      public boolean include(Controller controller) {
         // Controllers that are not ScriptingControllers, or whose model is not file based, never
         // match.
         if (controller instanceof ScriptingController<?>) {
            ScriptingController<?> scriptController = (ScriptingController<?>) controller;
            ContainerModel model = scriptController.getModel();
            if (model instanceof FileBasedModel) {
               String modelPath = ModelRetrievalUtils.getMainFilePath((FileBasedModel) model);
               modelPath = NameUtils.getNormalizedPath(modelPath);
               return m_path.equals(modelPath);
            }
         }
         
         return false;
      }
      
   }
}
