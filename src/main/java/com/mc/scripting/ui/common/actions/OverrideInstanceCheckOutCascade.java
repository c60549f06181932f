/*
 * Reuses the parent action's enablement test and error handling unchanged and swaps in only the
 * checkout step. A failure of the cascading override is therefore reported exactly as a single
 * checkout failure is.
 */
package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.ui_messages.MessageContainer;

/**
 * Subclass whose checkout step overrides the lock of the model and of all its child files.
 */
@SuppressWarnings("serial")
public class OverrideInstanceCheckOutCascade extends OverrideInstanceCheckOut {

    private static final long serialVersionUID = 1L;

    public OverrideInstanceCheckOutCascade(final VersionedScriptingController<? extends ContainerModel> controller, final MessageContainer container, final ScriptingContext context) {
        super(controller, container, context);
    }
    public OverrideInstanceCheckOutCascade(final VersionedScriptingController<? extends ContainerModel> controller, final ScriptingContext context) {
        super(controller, context);
    }

    /**
     * As in the parent, an unversioned model is skipped without error.
     */
    @Override
    protected void runCheckout(VersioningSupport versioning) throws VersionControlException {
        if (versioning.isVersioned()) {
            versioning.overrideCheckOutCascade();
        }
    }
}
