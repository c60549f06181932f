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
 * Generic Action for Checking in a given model. Already checks if the given
 * model can actually be checked in or not.
 * 
 */
public class CheckinInstance extends VersionedScriptingActionBase {
	private static final long serialVersionUID = 1L;
	protected final VersionedScriptingController<?> m_controller;
	protected final MessageContainer m_container;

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
	public CheckinInstance(
			VersionedScriptingController<? extends ContainerModel> controller,
			ScriptingContext context) {
		this(controller, null, context);
	}

	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            - a controller to be checked in.
	 * @param panelContainer
	 *            - a container for any messages this component produces.
	 * @param context
	 *            - enclosing context.
	 */
	public CheckinInstance(
			VersionedScriptingController<? extends ContainerModel> controller,
			MessageContainer panelContainer, ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_CHECK_IN);
		if (controller == null) {
			throw new IllegalArgumentException("No controller specified");
		}
		m_controller = controller;
		m_container = panelContainer;

		// Versioning state is refreshed before the enabled check so it doesn't rely on stale
		// state.
		m_controller.updateVersioning();
		setEnabled(m_controller.isTracked() && m_controller.canCheckIn()
				&& m_controller.isVersioned());
	}

	@Override
	protected void execute(ActionEvent e) throws Exception {
		try {
			// Synchronizing on the action keeps two executions of the same instance from checking
			// in at once.
			synchronized (this) {
				VersioningSupport versioning = m_controller.getModel()
						.getVersioning();
				// The conditions are tested again at run time because the state may have changed
				// since the action was enabled.
				if (m_controller.isTracked() && canCheckIn()
						&& m_controller.isVersioned()) {
					runCheckin(versioning);
				}
			}
		} catch (VersionControlException ex) {
			Log.error("Unable to check out " + m_controller, ex);
			// With no container the exception is rethrown to the caller; otherwise it is only
			// logged and shown as a message.
			if (m_container == null) {
				throw ex;
			} else {
				String message = Messages.MSG_COMPONENT_UNABLE_TO_CHECK_IN
						+ m_controller.getName();
				m_container.addMessage(new ErrorMessage(message, m_context));
			}
		}
	}

	/**
	 * Whether the checkin can run now; the cascade actions check for checked-out children instead,
	 * as their enabled state does.
	 */
	protected boolean canCheckIn() throws VersionControlException {
		return m_controller.canCheckIn();
	}

	/**
	 * Runs a checkin. Normally called by
	 * {@link #execute(java.awt.event.ActionEvent)} but can be called separately
	 * too.
	 * 
	 * @param versioning
	 *            - an object responsible for versioning.
	 * @throws VersionControlException
	 *             - if something goes wrong.
	 */
	protected void runCheckin(VersioningSupport versioning)
			throws VersionControlException {
		if (versioning.isVersioned()) {
			// A null comment is passed; subclasses override this method to supply one or to
			// cascade.
			versioning.checkIn(null);
		}
	}

	@Override
	protected boolean isShowBusy() {
		return false;
	}
}
