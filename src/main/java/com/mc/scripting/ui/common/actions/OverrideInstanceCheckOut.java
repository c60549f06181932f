/*
 * Action that forcibly takes over the checkout of a locked, versioned model. It is offered only
 * when the controller tracks the model, is allowed to check it out and finds it locked. execute
 * fetches the model's versioning and passes it to runCheckout, the one step subclasses replace. A
 * version-control failure becomes an error message in the container, or is rethrown when no
 * container was given.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.ErrorMessage;

import java.awt.event.ActionEvent;

@SuppressWarnings("serial")
public class OverrideInstanceCheckOut extends ScriptingActionBase {

    private static final long                       serialVersionUID = 1L;
    private final VersionedScriptingController<?>   m_controller;
    private final MessageContainer                  m_container;

    
    
    public OverrideInstanceCheckOut(final VersionedScriptingController<? extends ContainerModel> controller, final ScriptingContext context) {
        this(controller, null, context);
    }
    
    public OverrideInstanceCheckOut(final VersionedScriptingController<? extends ContainerModel> controller, final MessageContainer container, final ScriptingContext context) {
        super(context, "Override Checkout");
        if (controller == null) {
            throw new IllegalArgumentException("No controller specified");
        }
        m_controller = controller;
        m_container = container;
        setEnabled(m_controller.isTracked() && m_controller.canCheckOut() && m_controller.isLocked());
    }
   
    /**
     * Only VersionControlException is caught here. Any other exception from getVersioning or the
     * checkout propagates unchanged.
     */
    protected void execute(final ActionEvent e) throws Exception {
        try {
            VersioningSupport versioning = m_controller.getModel().getVersioning();
            runCheckout(versioning);
        } catch (final VersionControlException ex) {
            Log.error("Unable to check out " + m_controller.getModel(), ex);
            if (m_container == null) {
                throw ex;
            } else {
                final String message = "Unable to override check out of " + m_controller.getName();
                m_container.addMessage(new ErrorMessage(message, m_context));
            }
        }
    }

    /**
     * Does nothing for unversioned models, so the action then finishes without effect or error.
     */
    protected void runCheckout(VersioningSupport versioning) throws VersionControlException {
        if (versioning.isVersioned()) {
            versioning.overrideCheckOut();
        }
    }
}
