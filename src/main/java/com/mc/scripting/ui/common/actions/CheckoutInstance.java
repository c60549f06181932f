/*
 * Action that checks out the script behind a versioned controller, and it is enabled only when the
 * controller is tracked and can be checked out. The constructor refreshes versioning before it
 * decides whether the action is enabled. execute takes the model's versioning support and passes
 * it to runCheckout, which subclasses override to change what gets checked out. A version control
 * failure is logged, then either rethrown or shown as an error message, depending on whether a
 * message container was supplied.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;

import java.awt.event.ActionEvent;

/**
 * Performs check out of single script instance.
 * 
 */
public class CheckoutInstance extends ScriptingActionBase {

    private static final long serialVersionUID = 1L;
    private final VersionedScriptingController<?> m_controller;
    private final MessageContainer m_container;

    public CheckoutInstance(VersionedScriptingController<? extends ContainerModel> controller, ScriptingContext context) {
        // Without a container, check-out failures propagate out of execute instead of appearing as
        // messages.
        this(controller, null, context);
    }

    public CheckoutInstance(VersionedScriptingController<? extends ContainerModel> controller, MessageContainer container, ScriptingContext context) {
        super(context, Messages.MSG_COMPONENT_CHECK_OUT_7);
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        m_controller = controller;
        m_container = container;
        
        // Refreshing first means isTracked and canCheckOut below read updated versioning state.
        m_controller.updateVersioning();
        
        setEnabled(m_controller.isTracked() && m_controller.canCheckOut());
    }
    
    @Override
    protected void execute(ActionEvent e) throws Exception {
        try {
            VersioningSupport versioning = m_controller.getModel().getVersioning();
            runCheckout(versioning);
        } catch (VersionControlException ex) {
            Log.error("Unable to check out " + m_controller.getModel(), ex);
            // With no container there is nowhere to show the error, so after logging it is
            // rethrown to the caller.
            if (m_container == null) {
                throw ex;
            }
            String message = Messages.MSG_COMPONENT_UNABLE_TO_CHECK_OUT + m_controller.getName();
            m_container.addMessage(new ErrorMessage(message, m_context));
        }
    }

    protected void runCheckout(VersioningSupport versioning) throws VersionControlException {
        // Unversioned models are skipped silently, and no error is raised for them.
        if (versioning.isVersioned()) {
            versioning.checkOut();
        }
    }
    
    @Override
    protected boolean isShowBusy() {
        return false;
    }
}
