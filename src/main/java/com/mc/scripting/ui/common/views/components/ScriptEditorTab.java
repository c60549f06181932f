package com.mc.scripting.ui.common.views.components;

import com.mc.api.script.IScriptContext;
import com.mc.common.resource.Messages;
import com.mc.scripting.ui.common.ScriptingContext;
import com.mc.scripting.ui.common.controllers.ScriptingController;
import com.mc.scripting.ui.common.features.script.runner.ScriptRunManager;
import com.mc.scripting.ui.common.features.script.runner.actions.StopScript;
import com.mc.scripting.ui.common.models.ContainerModel;
import com.mc.scripting.ui.common.models.ScriptContainer;
import com.mc.scripting.ui.common.models.StateContainer;
import com.mc.ui.framework.components.dialogs.AskConfirmationDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;

import org.eclipse.osgi.util.NLS;

/**
 *	Editor tab, which represents one opened property page for editing some script.
 */
public class ScriptEditorTab extends EditorTab
{
	private static final long serialVersionUID = 1L;

	// --------------------------------------------------------------------------------------
	// PROTECTED MEMBERS
	// --------------------------------------------------------------------------------------

	/** Class path of the script for which this tab is opened */
	protected final String m_scriptClassPath;

	// --------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// --------------------------------------------------------------------------------------

	public ScriptEditorTab(ScriptingController<?> controller, Component editorPanel, ScriptingContext context)
	{
		super(controller, editorPanel, context);

		// The script class path is taken from the controller's model, so only script and state
		// containers can be shown in this tab.
		ContainerModel containerModel = controller.getModel();

		if (containerModel instanceof ScriptContainer)
		{
			m_scriptClassPath = ((ScriptContainer) containerModel).getScriptClass();
		}
		else if (containerModel instanceof StateContainer)
		{
			m_scriptClassPath = ((StateContainer) containerModel).getStateClass();
		}
		else
		{
			// Any other model type fails construction here, so m_scriptClassPath is always set
			// once the constructor returns.
			throw new IllegalArgumentException("Unsupported model type: " + containerModel);
		}

		// The tab header already names the script, so the inner editor's own title is hidden.
		m_titledEditor.setTitleVisible(false);
	}

	// --------------------------------------------------------------------------------------
	// IMPLEMENTATION OF CLOSABLE
	// --------------------------------------------------------------------------------------

	/**
	 * Can close the script editor page only if Editor can be closed
	 * and user confirms that running script can be stopped.
	 */
	@Override
	protected boolean canCloseTab()
	{
		// The parent's veto is checked first, so the user is never asked to stop a script when the
		// tab would stay open anyway.
		final boolean parentCanClose = super.canCloseTab();

		if (!parentCanClose)
		{
			return false;
		}

		ScriptRunManager scriptRunManager = ScriptRunManager.getInstance();

		// A non-null context means a run is active for this script's class path; null means
		// closing needs no confirmation.
		IScriptContext activeContext = scriptRunManager.getActiveContext(m_scriptClassPath);

		if (activeContext != null)
		{
			// there is a script running for the script

			return confirmStopScript();
		}
		return true;
	}

	/**
	 * Ask if the opened script tab can be closed.
	 * User can be asked for that, if there is some script running for that tab.
	 * @return true, when the tab can be closed, false otherwise
	 */
	private boolean confirmStopScript()
	{
		// The question names the controller, while the stop action later targets the script by its
		// class path.
		String mainQuestion = NLS.bind("Should \"{0}\" be stopped?", m_controller.getName());

		String explanation = "If you choose \"Stop\" the script will be stopped and tab will be closed.";

		final AskConfirmationDialog askConfirmationDialog = new AskConfirmationDialog(Messages.MSG_COMPONENT_STOP_SCRIPT, m_context.getMainFrame());

		askConfirmationDialog.setCaptionMessage(mainQuestion);
		askConfirmationDialog.setOKCaption(Messages.MSG_COMPONENT_STOP);
		askConfirmationDialog.setMessage(explanation);
		askConfirmationDialog.showDialog();

		try
		{
			// This blocks until the dialog is disposed; true means the user pressed the Stop
			// button.
			boolean shouldStop = askConfirmationDialog.waitUntilDisposeRequested();

			if (shouldStop)
			{
				// stop the script run and then close tab.
				new StopScript(m_scriptClassPath, m_context).actionPerformed(new ActionEvent(this, 0, "stop"));
			}
			// When the user declines, the script keeps running and the tab stays open.
			return shouldStop;
		}
		catch (InterruptedException e)
		{
			// interrupted while waiting for the answer, keep the tab open

			return false;
		}
	}
}
