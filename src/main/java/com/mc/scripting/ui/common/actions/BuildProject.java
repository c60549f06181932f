package com.mc.scripting.ui.common.actions;

import com.mc.afsutils.AFSBuildProject;
import com.mc.afsutils.AFSCopyResources;
import com.mc.api.common.io.OutputReceiver;
import com.mc.api.project.compile.CompilationOutput;
import com.mc.common.Log;
import com.mc.common.resource.Messages;
import com.mc.common.util.concurrency.ProgressListener;
import com.mc.scripting.ui.common.BuildException;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.features.validation.ScriptingValidationManager;
import com.mc.scripting.ui.common.features.validation.ValidationRequestOriginator;
import com.mc.scripting.ui.common.models.project.ProjectModel;
import com.mc.scripting.ui.common.ui_messages.impl.BuildExceptionMessage;
import com.mc.ui.framework.ui_messages.MessageContainer;
import com.mc.ui.framework.ui_messages.impl.ProgressMessage;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Used to build a project.
 * 
 */
public class BuildProject extends ScriptingActionBase {
	private static final long serialVersionUID = 1L;

	private final ProjectModel m_project;
	private final MessageContainer m_container;

	/**
	 * Constructor.
	 * 
	 * @param project
	 *            - a project to be built.
	 * @param context
	 *            - enclosing context.
	 */
	public BuildProject(ProjectModel project, ScriptingContext context) {
		this(project, null, context);
	}

	/**
	 * Constructor.
	 * 
	 * @param project
	 *            - a project to be built.
	 * @param panelContainer
	 *            - a container for any messages this component produces.
	 * @param context
	 *            - enclosing context.
	 */
	public BuildProject(ProjectModel project, MessageContainer panelContainer,
	        ScriptingContext context) {
		super(context, Messages.MSG_COMPONENT_BUILD_PROJECT, null);
		if (project == null) {
			throw new IllegalArgumentException("No project specified");
		}
		m_project = project;
		m_container = panelContainer;
	}

	@Override
	protected void execute(ActionEvent e) throws BuildException {
		// With no container, progress and failures are not shown here; a BuildException is caught
		// and dropped.
		OutputReceiver outputReciever = m_context.getOutputReciever();
		ProgressMessage progressMessage = new ProgressMessage(
				Messages.MSG_COMPONENT_BUILDING + ": ", m_context);
		progressMessage.setShowErrorPanel(false);
		ProgressListener progressListener = progressMessage
				.getProgressListener();
		if (m_container != null) { // add this message if possible
			m_container.addMessage(progressMessage);
		}

		try {
			buildProject(outputReciever, progressListener);
		} catch (BuildException ex) {
			if (m_container != null) { // add this message if possible
				m_container.addMessage(new BuildExceptionMessage(ex, m_context));
			}
		}
	}

	/**
	 * Builds a project. If the process fails then an exception will be thrown.
	 * If listener is provided then it will be notified of the same errors as
	 * thrown to the caller.
	 * 
	 * @param outputReciever
	 *            - output receiver for compilation process.
	 * @param listener
	 *            - listener for the compilation process.
	 * @throws BuildException
	 *             - if something goes wrong.
	 */
	public void buildProject(final OutputReceiver outputReciever,
			final ProgressListener listener) throws BuildException {
		// lastError is never set in this method, so the finally block never posts a message from
		// here; failures reach the container through execute instead.
		AtomicReference<BuildException> lastError = new AtomicReference<BuildException>();
		try {
			// Clearing first means the buffers logged and copied into the exception hold only this
			// build's output.
			outputReciever.clearStreams();
			// The resource jars are copied before compiling, so a copy failure aborts the build
			// before the compiler runs.
			AFSCopyResources.copyDAJars(m_project.getAFSProject());

			Collection<CompilationOutput> result = AFSBuildProject
					.compileProject(m_project.getAFSProject(), outputReciever,
							listener);

			ScriptingValidationManager validationManager = m_context
					.getValidationManager();
			ValidationRequestOriginator originator = new ValidationRequestOriginator(
					"Project Build", m_project, this);
			// Every compilation output is handed to the validation manager, whether or not the
			// build succeeded, so old build messages for this project are replaced each run.
			validationManager.setValidationMessages(originator, (Collection) result);

			// Any compilation output counts as a failure: only an empty result marks the project
			// clean and completes the listener.
			if (!result.isEmpty()) {
				Log.error(
						getClass(),
						"Build command: \n" + outputReciever.getOutputBuffer()
								+ "\n\nError:\n"
								+ outputReciever.getErrorBuffer());

				String errorDetails = buildErrorDetails(outputReciever);
				throw new BuildException(
						Messages.MSG_COMPONENT_UNABLE_TO_BUILD_THE_PROJECT,
						errorDetails);
			} else {
				m_project.setDirty(false);
				if (listener != null) {
					listener.notifyCompleted();
				}
			}
		} catch (BuildException e) {
			Log.error("Unable to build " + m_project, e);
			if (listener != null) {
				listener.notifyError(e.getMessage());
			}
			throw e;
		} catch (Exception e) {
			Log.error("Unable to build " + m_project, e);
			if (listener != null) {
				listener.notifyError(e.getMessage());
			}
			throw new BuildException(
					Messages.MSG_COMPONENT_UNABLE_TO_BUILD_THE_PROJECT, e);
		} finally {
			if (lastError.get() != null && m_container != null) {
				m_container.addMessage(new BuildExceptionMessage(
						lastError.get(), m_context));
			}
		}
	}

	/**
	 * Builds error details out of buffers that should contain output.
	 * 
	 * @param buildEnvironment
	 *            - a build environment holding the output.
	 * @return a formatted error details string.
	 */
	private String buildErrorDetails(OutputReceiver buildEnvironment) {
		String outputBuffer = buildEnvironment.getOutputBuffer();
		String errorBuffer = buildEnvironment.getErrorBuffer();
		// Output and error text are joined by a blank line; either part may be empty.
		return outputBuffer + "\n\n" + errorBuffer;
	}

	@Override
	protected boolean isShowBusy() {
		return false;
	}

}
