/*
 * Action that stops an in-progress validation of one container model and blocks until the manager
 * reports that validation finished. It subscribes a completion listener, shows a stopping status
 * in the optional container, asks the manager to stop, then waits on a latch the listener
 * releases.
 */
package com.mc.scripting.ui.common.features.validation.actions;

import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.actions.ScriptingActionBase;
import com.mc.scripting.ui.common.features.script.runner.utils.ScriptRunUtils;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.utils.ValidationMessageAdaptor;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.views.RunnableContainer;

import java.awt.event.ActionEvent;
import java.util.concurrent.CountDownLatch;

public class StopValidation extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;

    protected final ContainerModel m_model;
    protected RunnableContainer m_container = null;

    public StopValidation(ContainerModel model, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_STOP);
        if (model == null) {
            throw new IllegalArgumentException("No model specified");
        }
        this.m_model = model;
    }

    public void setContainer(RunnableContainer container) {
        this.m_container = container;
    }

    @Override
    protected void execute(ActionEvent e) throws Exception {
        ScriptingValidationManager validationManager = this.m_context.getValidationManager();
        // When the model is not being validated the action does nothing, so no latch is ever
        // awaited.
        if (validationManager.isValidating(m_model)) {
            // Subscribe for updates.
            CountDownLatch validateStopLatch = new CountDownLatch(1);
            // Counts down only for this exact model instance, compared by identity, so completions
            // of other models' validations are ignored.
            ScriptingValidationManager.ValidationMessageListener validationListener = new ValidationMessageAdaptor() {
                @Override
                public void validationCompleted(ContainerModel model) {
                    if (model == StopValidation.this.m_model) {
                        validateStopLatch.countDown();
                    }
                };
            };
            // Registered before stopValidation is called, so a completion fired while the stop is
            // being issued still releases the latch.
            validationManager.addListener(validationListener);

            // We are not showing any progress for action, so show status.
            ScriptRunUtils.updateStatus(this.m_container, Messages.MSG_COMPONENT_STOPPING + "...", true);

            // Stop it.
            validationManager.stopValidation(m_model);

            // Wait validation completion.
            validateStopLatch.await();

            validationManager.removeListener(validationListener);
        }
    }

    /**
     * With a container assigned, the stopping status shown there takes the place of a busy
     * indicator.
     */
    @Override
    protected boolean isShowBusy() {
        // Busy only if we are not assigned to a container.
        return (this.m_container == null);
    }
}
