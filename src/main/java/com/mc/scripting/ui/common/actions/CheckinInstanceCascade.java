package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.ui_messages.MessageContainer;

/**
 * Generic Action for Checking in a given model. Already checks if the given
 * model can actually be checked in or not.
 * 
 */
public class CheckinInstanceCascade extends CheckinInstance {
	private static final long serialVersionUID = 1L;

	/**
	 * Constructor. An action will stay silent (i.e. it will throw exceptions
	 * instead of reporting them to the message panel) in the event of a failed
	 * checkin.
	 * 
	 * @param controller
	 *            - a controller to be checked in.
	 * @param context
	 *            - enclosing context.
	 */
	public CheckinInstanceCascade(
			VersionedScriptingController<? extends ContainerModel> controller,
			ScriptingContext context) {
		this(controller, null, context);
	}

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            - a controller to be checked in.
	 * @param container
	 *            - a container for any messages this component produces.
	 * @param context
	 *            - enclosing context.
	 */
	public CheckinInstanceCascade(
			VersionedScriptingController<? extends ContainerModel> controller,
			MessageContainer container, ScriptingContext context) {
		super(controller, container, context);

		// This replaces the enabled state set by the superclass: it requires checked-out children
		// instead of canCheckIn.
		try {
			setEnabled(m_controller.isTracked()
					&& hasCheckedOutChildren(m_controller.getModel()));
		} catch (VersionControlException e) {
			Log.error("Unable to check versioning state of " + m_controller, e);
			setEnabled(false);
		}
	}

	@Override
	protected boolean canCheckIn() throws VersionControlException {
		return hasCheckedOutChildren(m_controller.getModel());
	}

	@Override
	protected void runCheckin(VersioningSupport versioning)
			throws VersionControlException {
		if (versioning.isVersioned()) {
			// The cascade checks in the model together with its checked-out children, with no
			// comment.
			versioning.checkInCascade(null);
		}
	}
}
