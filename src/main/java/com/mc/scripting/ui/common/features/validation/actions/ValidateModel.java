/*
 * Action that validates one container model, rebuilding its project first if dirty, and shows the
 * outcome in an optional message container. execute adds a progress message whose stop button is a
 * StopValidation for the same model. It then calls rebuildProject and validateScript in turn
 * against a listener created with a factor of 2, and turns the result or the failure into a UI
 * message through ValidationUIUtils. Devices set through setDevice or setDevices go to the
 * validation manager together with this action as the rerun action.
 */
package com.mc.scripting.ui.common.features.validation.actions;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.common.Log;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.device.access.models.DeviceModel;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.BuildProject;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.utils.ValidationUIUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ValidateModel extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    protected final ContainerModel m_model;
    protected MessageContainer m_container = null;
    /**
     * Stays null until setDevice or setDevices is called, and is handed to the manager as null in
     * that case.
     */
    protected Map<String, DeviceModel> m_devices = null;

    public ValidateModel(ContainerModel model, ScriptingContext context) {
        super(context, "Validate Script");
        if (model == null) {
            throw new IllegalArgumentException("No script specified");
        }
        this.m_model = model;
    }

    public void setContainer(MessageContainer container) {
        this.m_container = container;
    }

    /**
     * Wraps a single device in a new map under the key "Primary"; only the map passed to
     * setDevices is checked for null, not the device.
     */
    public void setDevice(DeviceModel device) {
        Map<String, DeviceModel> devices = new HashMap<String, DeviceModel>();
        devices.put("Primary", device);
        setDevices(devices);
    }

    public void setDevices(Map<String, DeviceModel> devices) {
        if (devices == null) {
            throw new IllegalArgumentException("No devices specified");
        }
        this.m_devices = devices;
    }

    /**
     * No initial tick is reported here; a clean project just marks the listener completed.
     */
    public void rebuildProject(ProgressListener progressListener) throws BuildException {
        ProjectModel project = this.m_model.getProject();
        if (project.isDirty()) {
            BuildProject buildProject = new BuildProject(project, m_context);
            buildProject.buildProject(m_context.getOutputReciever(), progressListener);
        } else if (progressListener != null) {
            progressListener.notifyCompleted();
        }
    }

    /**
     * Passes this action as the rerun action, which the validation task stores in the originator
     * of the published messages; the output is also logged at debug level.
     */
    public Collection<ValidationOutput> validateScript(ProgressListener progressListener) throws Exception {
        ScriptingValidationManager scriptingValidationManager = this.m_context.getValidationManager();
        Collection<ValidationOutput> result = scriptingValidationManager.validate(this.m_model, this.m_devices, this, progressListener);
        Log.debug2("ValidateScript", this.m_model + " has returned following validation output : " + result);
        return result;
    }

    @Override
    protected void execute(ActionEvent event) throws Exception {
        // Show a message that we are busy...
        ProgressMessage progressMessage = new ProgressMessage("Scanning for problems: ", this.m_context);
        // The stop button is a StopValidation for the same model with no container assigned, so it
        // shows its own busy indicator while it waits.
        progressMessage.setStopAction(new StopValidation(this.m_model, this.m_context));
        progressMessage.setShowErrorPanel(false);
        if (m_container != null) {
            m_container.addMessage(progressMessage);
        }
        ProgressListener progressListener = new FractionedProgressListener(progressMessage.getProgressListener(), 2);

        // The listener is completed only after validation returns, so a failure in either step
        // leaves it in the error state set in the catch block.
        try {
            // Rebuild the project.
            rebuildProject(progressListener);

            // Validate the model.
            Collection<ValidationOutput> result = validateScript(progressListener);
            progressListener.notifyCompleted();

            // Process it.
            processValidationResult(result);
        } catch (Throwable th) {
            // There was a problem.
            if (progressListener != null) {
                progressListener.notifyError(th.getMessage());
            }
            // Throwables that are not Exceptions, such as Errors, are wrapped so they can be
            // rethrown under the method's throws Exception clause.
            Exception e = toException(th);

            // Notify processors.
            processValidationException(e);

            // Propagate further.
            throw e;
        }
    }

    protected void processValidationException(Exception e) {
        // Create the message.
        UIMessage message = new ExceptionMessage(e, this.m_context);

        // Add it.
        ValidationUIUtils.addMessage(this.m_container, message);
    }

    protected void processValidationResult(Collection<ValidationOutput> result) {
        // Create message.
        UIMessage message = ValidationUIUtils.createValidationMessage(result, this.m_context);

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
}
