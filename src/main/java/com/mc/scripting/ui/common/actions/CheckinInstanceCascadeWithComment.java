package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.scripting.ui.common.views.components.dialogs.CheckinCommentDialog;
import com.mc.ui.framework.ui_messages.MessageContainer;

import javax.swing.Action;

/**
 * Generic Action for Checking in a given model. Already checks if the given
 * model can actually be checked in or not.
 * 
 */
public class CheckinInstanceCascadeWithComment extends
        CheckinInstanceCascade {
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
	public CheckinInstanceCascadeWithComment(
			VersionedScriptingController<? extends ContainerModel> controller,
			ScriptingContext context) {
		super(controller, context);
		// Only the display name changes; the enabled state comes from the cascade superclass.
		putValue(Action.NAME, "Check In with Comment...");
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
	public CheckinInstanceCascadeWithComment(
			VersionedScriptingController<? extends ContainerModel> controller,
			MessageContainer container, ScriptingContext context) {
		super(controller, container, context);

		putValue(Action.NAME, "Check In with Comment...");
	}

	@Override
	protected void runCheckin(VersioningSupport versioning)
			throws VersionControlException {
		CheckinCommentDialog dialog = new CheckinCommentDialog(
				m_context.getMainFrame());
		// The dialog is shown first; the wait below then blocks until the user closes it.
		dialog.showDialog();
		boolean okClicked;
		try {
			okClicked = dialog.waitUntilDisposeRequested();
		} catch (InterruptedException e) {
			okClicked = false;
		}
		// Cancelling skips the checkin without any error or message.
		if (okClicked) {
			versioning.checkInCascade(dialog.getCheckinComment());
		}
	}
}
