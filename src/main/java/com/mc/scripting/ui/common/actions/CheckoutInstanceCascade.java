/*
 * Check-out action that, for a versioned model, checks out its cascade of user-editable files
 * instead of the single instance. Construction, enablement and error handling are inherited
 * unchanged.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.ui_messages.MessageContainer;

public class CheckoutInstanceCascade extends CheckoutInstance {

    private static final long serialVersionUID = 1L;

    public CheckoutInstanceCascade(VersionedScriptingController<? extends ContainerModel> controller, MessageContainer container, ScriptingContext context) {
        super(controller, container, context);
    }

    public CheckoutInstanceCascade(VersionedScriptingController<? extends ContainerModel> controller, ScriptingContext context) {
        super(controller, context);
    }
    
    @Override
    protected void runCheckout(VersioningSupport versioning) throws VersionControlException {
        // This is the same isVersioned guard as the parent's, so an unversioned model is still a
        // no-op.
        if (versioning.isVersioned()) {
            versioning.checkOutCascadeUserEditableFiles();
        }
    }
}
