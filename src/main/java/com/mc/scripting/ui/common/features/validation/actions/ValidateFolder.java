/*
 * Action that rebuilds a project when dirty and then validates every model whose relative path
 * starts with a given folder, gathering all outputs into one list. execute sets up a progress
 * message with a stop button, then calls rebuildProject and validateFolder against one shared
 * listener, and reports the combined result or the failure through ValidationUIUtils. The stop
 * button sets a flag checked between models and also stops the model being validated, tracked in
 * m_activeModel. A completed run is published to the manager under an originator named after the
 * folder, with this action as the rerun action.
 */
package com.mc.scripting.ui.common.features.validation.actions;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.util.NameUtils;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ModelFilter;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.ValidationRequestOriginator;
import com.mc.scripting.ui.common.features.validation.utils.ValidationUIUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.ui_messages.impl.BuildExceptionMessage;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;

public class ValidateFolder extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    private final String m_folderPath;
    private final ProjectModel m_project;
    private final MessageContainer m_container;
    /**
     * Set by the stop action and read by the loop before each model; once set it stays set for
     * this action instance.
     */
    private boolean m_isValidationStopped = false;

    /**
     * The model whose validation is in progress, so the stop action knows which validation to
     * interrupt; it is not cleared after the loop.
     */
    private ContainerModel m_activeModel = null;

    public ValidateFolder(String folderPath, ProjectModel project, ScriptingContext context) {
        this(folderPath, project, null, context);
    }

    public ValidateFolder(String folderPath, ProjectModel project, MessageContainer container, ScriptingContext context) {
        super(context, "Validate All Files");
        if (folderPath == null) {
            throw new IllegalArgumentException("No folder path specified");
        }
        if (project == null) {
            throw new IllegalArgumentException("No project specified");
        }
        this.m_folderPath = folderPath;
        this.m_project = project;
        this.m_container = container;
    }

    /**
     * Reports an initial tick of 1, then builds only when the project is dirty; a clean project
     * marks the listener completed at once so progress still advances.
     */
    public void rebuildProject(ProgressListener progressListener) throws BuildException {
        if (progressListener != null) {
            progressListener.notifyProgress(1);
        }

        if (m_project.isDirty()) {
            BuildProject buildProject = new BuildProject(m_project, m_context);
            buildProject.buildProject(m_context.getOutputReciever(), progressListener);
        } else if (progressListener != null) {
            progressListener.notifyCompleted();
        }
    }

    public Collection<ValidationOutput> validateFolder(ProgressListener progressListener) throws Exception {
        if (progressListener != null) {
            progressListener.notifyProgress(1);
        }

        // Get validation manager.
        ScriptingValidationManager validationManager = m_context.getValidationManager();

        // Extract all the models.
        // Start the long process.
        Collection<? extends ContainerModel> models = m_project.retrieveModels(new ModelFolderFilter(m_folderPath));
        // With zero models the loop never runs, so the percentage division by total is never
        // reached.
        int total = models.size();
        int current = 0;

        // Validate each model that is selected.
        Collection<ValidationOutput> result = new ArrayList<ValidationOutput>();
        for (ContainerModel model : models) {
            // Check if we have been stopped.
            if (this.m_isValidationStopped) {
                // Returns the outputs gathered so far without publishing them to the manager.
                progressListener.notifyCanceled();
                return result;
            }

            // Validate.
            this.m_activeModel = model;
            if (progressListener != null) {
                // Percentage before the current model starts: with 4 models the third one (current
                // 2) reports round(2 / 4 * 100) = 50.
                progressListener.notifyProgress(Math.round((1.0f * current / total) * 100));
            }
            Collection<ValidationOutput> currentResult = validationManager.validate(model, true);
            result.addAll(currentResult);
            current++;
        }

        // If we are here, we are done.
        if (progressListener != null) {
            progressListener.notifyCompleted();
        }

        // Process the validation result.
        ValidationRequestOriginator originator = new ValidationRequestOriginator(retrieveShortFolderName(), this.m_project, this);
        validationManager.setValidationMessages(originator, result);

        // Return the result for further processing.
        return result;
    }

    @Override
    protected void execute(ActionEvent event) throws Exception {
        // Construct a message...
        ProgressMessage progressMessage = new ProgressMessage("Scanning for problems: ", this.m_context);
        progressMessage.setShowErrorPanel(false);
        // The flag halts the loop before the next model, while StopValidation, run in the
        // background, interrupts the model being validated.
        progressMessage.setStopAction(new AbstractAction(Messages.MSG_COMPONENT_STOP) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Stop the thread.
                ValidateFolder.this.m_isValidationStopped = true;

                // Stop the active thread.
                ContainerModel activeModel = ValidateFolder.this.m_activeModel;
                if (activeModel != null) {
                    StopValidation stopValidation = new StopValidation(ValidateFolder.this.m_activeModel,
                            ValidateFolder.this.m_context);
                    stopValidation.runInBackground();
                }
            }
        });
        // The listener is created with a factor of 2, and rebuildProject and validateFolder both
        // report into it in that order.
        ProgressListener progressListener = new FractionedProgressListener(progressMessage.getProgressListener(), 2);

        // Show progress message.
        if (this.m_container != null) {
            m_container.addMessage(progressMessage);
        }

        // Any Throwable is reported on the progress listener, turned into a UI message and
        // rethrown as an Exception; throwables that are not Exceptions are wrapped by toException.
        try {
            // Rebuild the project.
            rebuildProject(progressListener);

            // Validate the model.
            Collection<ValidationOutput> result = validateFolder(progressListener);

            // Process it.
            processValidationResult(result);
        } catch (Throwable th) {
            // There was a problem.
            Exception e = toException(th);
            progressListener.notifyError(e.getMessage());

            // Notify processors.
            processValidationException(e);

            // Propagate further.
            throw e;
        }
    }

    /**
     * Build failures get a dedicated BuildExceptionMessage; every other exception becomes a
     * generic ExceptionMessage.
     */
    protected void processValidationException(Exception e) {
        // Create the message.
        UIMessage message;
        if (e instanceof BuildException) {
            message = new BuildExceptionMessage((BuildException) e, m_context);
        } else {
            message = new ExceptionMessage(e, m_context);
        }

        // Add it.
        ValidationUIUtils.addMessage(this.m_container, message);
    }

    protected void processValidationResult(Collection<ValidationOutput> result) {
        // Create message.
        UIMessage message = ValidationUIUtils.createValidationMessage(result, m_context);

        // Update it.
        ValidationUIUtils.addMessage(this.m_container, message);
    }

    protected Exception toException(Throwable th) {
        if (th instanceof Exception) {
            return (Exception) th;
        } else {
            return new Exception(th);
        }
    }

    @Override
    protected boolean isShowBusy() {
        return false;
    }

    /**
     * For a folder path longer than one character, the "/src" plus package-path prefix is
     * stripped; with a normalized root of /src/com/x and folder /src/com/x/tests the name is
     * /tests. A folder outside that root is used whole, and a path of length 0 or 1 yields the
     * project name.
     */
    private String retrieveShortFolderName() {
        if (this.m_folderPath.length() > 1) {
            String projectRoot = "/src" + NameUtils.getNormalizedPath(this.m_project.getPackagePath());
            String folderPath = NameUtils.getNormalizedPath(this.m_folderPath);
            if (folderPath.startsWith(projectRoot)) {
                return folderPath.substring(projectRoot.length());
            } else {
                return folderPath;
            }
        } else {
            return m_project.getName();
        }
    }

    /**
     * Keeps models whose normalized relative path begins with the normalized folder path; the
     * folder is normalized once at construction and each model path on every call.
     */
    private static class ModelFolderFilter implements ModelFilter {

        private final String m_folderPath;

        private ModelFolderFilter(String folderPath) {
            super();
            this.m_folderPath = NameUtils.getNormalizedPath(folderPath);
        }

        @Override
        public boolean include(ContainerModel model) {
            String modelPath = NameUtils.getNormalizedPath(model.getRelativePath());
            return modelPath.startsWith(this.m_folderPath);
        }
    }
}
