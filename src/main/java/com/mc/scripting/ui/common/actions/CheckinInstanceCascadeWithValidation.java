package com.mc.scripting.ui.common.actions;

import com.mc.api.versioncontrol.exception.VersionControlException;
import com.mc.common.Log;
import com.mc.common.util.concurrency.FractionedProgressListener;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.VersionedScriptingController;
import com.mc.scripting.ui.common.features.validation.actions.StopValidation;
import com.mc.scripting.ui.common.features.validation.actions.ValidateModel;
import com.mc.scripting.ui.common.features.validation.utils.ValidationUIUtils;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.versioning.VersioningSupport;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.UIMessage;
import com.mc.ui.framework.ui_messages.impl.ExceptionMessage;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;

/**
 * ScriptingAction to represent/handle the Check in with Validation option. It
 * invokes a ValidateModel Action and once it is successful in building and
 * validating the given module, it invokes the Checkin action. The validation
 * messages are added to the given message panel.
 * 
 */
public class CheckinInstanceCascadeWithValidation extends
        CheckinInstanceWithValidation {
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
	 * @param validateModel
	 *            - a model to call for validation.
	 */
	public CheckinInstanceCascadeWithValidation(
	        VersionedScriptingController<? extends ContainerModel> controller,
	        ScriptingContext context, ValidateModel validateModel) {
		this(controller, null, context, validateModel);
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
	 * @param validateModel
	 *            - a model to call for validation.
	 */
	public CheckinInstanceCascadeWithValidation(
	        VersionedScriptingController<? extends ContainerModel> controller,
	        MessageContainer container, ScriptingContext context,
	        ValidateModel validateModel) {
		super(controller, container, context, validateModel);
		// This overrides the enabled state set by the superclass, as the plain cascade action
		// does.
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
			// rebuild project and validate script before checking in
			ProgressMessage progressMessage = new ProgressMessage(
			        "Scanning for problems: ", m_context);
			progressMessage.setStopAction(new StopValidation(m_controller
			        .getModel(), m_context));
			progressMessage.setShowErrorPanel(false);
			if (m_container != null) { // add this message if possible
				m_container.addMessage(progressMessage);
			}
			// The listener is split into two fractions, one for the rebuild and one for
			// validation.
			ProgressListener progressListener = new FractionedProgressListener(
			        progressMessage.getProgressListener(), 2);
			try {
				// Validation errors block the checkin; the status change event is still fired so
				// the views refresh.
				if (validate(progressListener)) {
					versioning.checkInCascade(null);
				} else {
					versioning.fireVCStatusChanged();
				}
			} catch (Throwable tx) {
				if (progressListener != null) {
					progressListener.notifyError(tx.getMessage());
				}
				Exception e = toException(tx);
				// processValidationException already adds a message by default, so the same
				// exception appears twice in the container.
				processValidationException(e);
				UIMessage message = new ExceptionMessage(e, m_context);
				ValidationUIUtils.addMessage(m_container, message);

				// The cause is kept so callers can see the original failure.
				throw new VersionControlException(
				        "Errors occurred while validating the resource", e);
			}
		}
	}

}
