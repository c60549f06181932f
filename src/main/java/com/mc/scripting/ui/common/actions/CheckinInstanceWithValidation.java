package com.mc.scripting.ui.common.actions;

import com.mc.api.common.validate.ValidationOutput;
import com.mc.api.common.validate.ValidationSeverity;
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

import java.util.Collection;

import javax.swing.Action;

/**
 * ScriptingAction to represent/handle the Check in with Validation option. It
 * invokes a ValidateModel Action and once it is successful in building and
 * validating the given module, it invokes the Checkin action. The validation
 * messages are added to the given message panel.
 * 
 */
public class CheckinInstanceWithValidation extends CheckinInstance {
	private static final long serialVersionUID = 1L;
	protected final ValidateModel m_validateModel;
	
	/**
	 * Constructor.
	 * 
	 * @param controller
	 *            - a controller to be checked in.
	 * @param context
	 *            - enclosing context.
	 * @param validateModel
	 *            - a model to call for validation.
	 */
	public CheckinInstanceWithValidation(VersionedScriptingController<? extends ContainerModel> controller,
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
	public CheckinInstanceWithValidation(VersionedScriptingController<? extends ContainerModel> controller,
	                                     MessageContainer container, ScriptingContext context,
	                                     ValidateModel validateModel) {
		super(controller, container, context);
		m_validateModel = validateModel;
		putValue(Action.NAME, "Check In with Validation");
	}

	/**
	 * Processes an exception that occurs during the validation phase. The
	 * default implementation adds the exception to the message container.
	 * 
	 * @param throwable
	 *            the exception to process.
	 */
	protected void processValidationException(Exception throwable) {
		UIMessage message = new ExceptionMessage(throwable, m_context);
		ValidationUIUtils.addMessage(m_container, message);
	}

	/**
	 * Performs the validation phase: rebuilds the project, validates the script
	 * and adds the validation output to the message container.
	 * 
	 * @param progressListener
	 *            - an object to feedback compilation progress.
	 * @return true if no validation errors were found.
	 * @throws Exception
	 *             - if something goes wrong.
	 */
	protected boolean validate(ProgressListener progressListener) throws Exception {
		// build script
		m_validateModel.rebuildProject(progressListener);

		// validate
		Collection<ValidationOutput> validationObjects = m_validateModel
				.validateScript(progressListener);
		// Completion is reported before the results are examined, because the work behind the
		// progress bar is already done.
		progressListener.notifyCompleted();
		Log
				.debug2(
						"runCheckin",
						m_controller.getModel()
								+ " has returned following validation output : "
								+ validationObjects);

		boolean errors = false;
		UIMessage message;
		// A null result counts as no errors, so the checkin proceeds.
		if (validationObjects != null) {
			for (ValidationOutput validationObject : validationObjects) {
				// Only ERROR severity blocks; warnings and lower still allow the checkin.
				if (ValidationSeverity.ERROR == validationObject.getSeverity()) {
					errors = true;
					break;
				}
			}
		}
		// even if errors - still add them to panel
		message = ValidationUIUtils.createValidationMessage(validationObjects,
				m_context);
		ValidationUIUtils.addMessage(m_container, message);
		// ensure no errors occurred
		return !errors;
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
			if (m_container != null) { //add this message if possible
				m_container.addMessage(progressMessage);
			}
			// The listener is split into two fractions, one for the rebuild and one for
			// validation.
			ProgressListener progressListener = new FractionedProgressListener(
					progressMessage.getProgressListener(), 2);
			try {
				// Unlike the cascade variant, no status event is fired when validation fails.
				if (validate(progressListener)) {
					versioning.checkIn(null);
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

				throw new VersionControlException(
						"Errors occurred while validating the resource", e);
			}
		}
	}

	/**
	 * Converts a Throwable object to an Exception object.
	 * 
	 * @param tx
	 *            The throwable to convert.
	 * @return The converted exception object (or the original object if it is
	 *         already an Exception object).
	 */
	protected Exception toException(Throwable tx) {
		Exception e;
		if (tx instanceof Exception) {
			e = (Exception) tx;
		} else {
			// A non-Exception throwable is wrapped as the cause so its trace is kept.
			e = new Exception(tx);
		}
		return e;
	}

}
